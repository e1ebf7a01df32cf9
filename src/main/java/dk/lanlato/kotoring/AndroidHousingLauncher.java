/*
 * Runs KotoriHousing as a screen of its own, under the libGDX Android backend with a default
 * configuration.
 */
package dk.lanlato.kotoring;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Activity that shows Kotori's house full screen.
 */
public class AndroidHousingLauncher extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(new KotoriHousing(), new AndroidApplicationConfiguration());
	}
}
