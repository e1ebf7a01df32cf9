/*
 * Runs the wallpaper listener as an ordinary activity, passing false where the wallpaper service
 * passes true. Permissions and the trial are checked on create, and the core state is saved on
 * every pause. Activity results go to the trial checker first.
 */
package dk.lanlato.kotoring;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {
	private KotoriLiveWallpaper kotoriLiveWallpaper;
	private TrialChecker trialChecker;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		trialChecker = new TrialChecker(this);

		PermissionsChecker.check(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		kotoriLiveWallpaper = new KotoriLiveWallpaper(getApplicationContext(), false);
		initialize(kotoriLiveWallpaper, config);
	}

	@Override
	protected void onPause() {
		super.onPause();
		KotoriCore.instance().save(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The wallpaper engine restores the state itself in its own onResume, so the activity
		// restores only while no wallpaper service is alive.
		if (!AndroidWallpaperLauncher.hasInstance) {
			KotoriCore.instance().restore(getApplicationContext());
		}

		trialChecker.check(this);
	}

	@Override
	protected void onDestroy() {
		trialChecker.release();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The trial checker reports whether it consumed the result; only results it did not handle
		// reach the default handling.
		if (!trialChecker.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
