package dk.lanlato.kotoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the battery state that Kotori talks about, from ACTION_BATTERY_CHANGED. Low is at or
 * below 15% while not charging; almost full is at or above 90% while charging; full is the
 * charger's full status.
 */
public class StatusBattery extends BroadcastReceiver {
	static final int LOW_PERCENT = 15;
	static final int ALMOST_FULL_PERCENT = 90;

	public static boolean lowBattery;
	public static boolean fullBattery;
	public static boolean almostFullBattery;
	public static boolean charging;

	@Override
	public void onReceive(Context context, Intent intent) {
		final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// With no scale extra the level is read as a percent. Example: level 30 of scale 200 gives
		// 15%.
		final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		// Integer division rounds down: level 31 of 200 gives 15%, level 32 gives 16%.
		final int percent = level * 100 / scale;

		charging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		// Full is its own status, so a full battery counts as neither charging nor almost full.
		fullBattery = status == BatteryManager.BATTERY_STATUS_FULL;
		almostFullBattery = charging && percent >= ALMOST_FULL_PERCENT;
		lowBattery = !charging && percent <= LOW_PERCENT;
	}
}
