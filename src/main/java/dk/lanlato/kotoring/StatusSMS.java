package dk.lanlato.kotoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Counts the text messages received since the phone was last unlocked.
 */
public class StatusSMS extends BroadcastReceiver {
	public static int smsCount;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			smsCount = 0;
			return;
		}
		// Any action but the unlock counts as one message; KotoriCore's total is not cleared by an
		// unlock.
		smsCount++;
		KotoriCore.instance().incrementSmsReceived();
	}
}
