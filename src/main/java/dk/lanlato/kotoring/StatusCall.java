/*
 * Counts rings in the static callCount and adds each ring to KotoriCore's own total; an unlock or
 * a call that is answered zeroes only callCount.
 */
package dk.lanlato.kotoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Counts the calls that rang since the phone was last answered or unlocked.
 */
public class StatusCall extends BroadcastReceiver {
	public static int callCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The unlock intent has no state extra, so it is handled first and the method returns.
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			callCount = 0;
			return;
		}
		final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			callCount++;
			KotoriCore.instance().incrementCallsReceived();
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			callCount = 0;
		}
	}
}
