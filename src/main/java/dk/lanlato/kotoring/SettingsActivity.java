/*
 * Builds the settings screen from the preferences resource and ties the reset entry to a yes/no
 * dialog. Only the yes button calls KotoriCore.resetGaikoku, and it passes the application
 * context. The no button has no listener, so it only closes the dialog.
 */
package dk.lanlato.kotoring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The preferences that the world and KotoriCore read, and the reset of Kotori.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// findPreference gives null when the resource has no pref_reset key, so that key must stay
		// in R.xml.preferences.
		findPreference("pref_reset").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new AlertDialog.Builder(SettingsActivity.this)
						.setTitle(R.string.title_reset_kotori)
						.setMessage(R.string.title_reset_kotori_confirm_desc)
						.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								KotoriCore.instance().resetGaikoku(getApplicationContext());
							}
						})
						.setNegativeButton(R.string.title_no, null)
						.show();
				// Returning true marks the click as handled; the dialog is shown and this method
				// returns before the user answers.
				return true;
			}
		});
	}
}
