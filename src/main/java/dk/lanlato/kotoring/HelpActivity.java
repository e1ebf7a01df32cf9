/*
 * Shows the help layout and switches its description and information text views to a font bundled
 * in the app assets.
 */
package dk.lanlato.kotoring;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import dk.lanlato.R;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		final TextView textViewDescription = findViewById(R.id.textViewDescription);
		final TextView textViewInformation = findViewById(R.id.textViewInformation);
		// Each call builds a separate Typeface from the same asset file; the path must exist in
		// assets or loading fails.
		textViewDescription.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mechanic_Pencil.ttf"));
		textViewInformation.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Mechanic_Pencil.ttf"));
	}

}
