package dk.lanlato.kotoring;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that the call and SMS receivers need, when they are not granted yet.
 */
public class PermissionsChecker {
	/**
	 * READ_PHONE_STATE for the call receiver, RECEIVE_SMS for the message receiver.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS};

	public static void check(Activity activity) {
		final List<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (!missing.isEmpty()) {
			// Asks only for the ones not granted, with request code 0; nothing is asked when all
			// are granted.
			activity.requestPermissions(missing.toArray(new String[0]), 0);
		}
	}
}
