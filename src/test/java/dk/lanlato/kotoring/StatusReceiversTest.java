/*
 * Calls each receiver's onReceive directly with built intents, then checks the static fields and
 * KotoriCore's totals. The counts asserted assume that the reset before each test starts them at
 * zero.
 */
package dk.lanlato.kotoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the phone-event receivers. */
@RunWith(RobolectricTestRunner.class)
public class StatusReceiversTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		new Phone().reset();
	}

	private void battery(int level, int status) {
		// A scale of 200 makes the percent level*100/200, half the level: 30 gives 15, 32 gives 16
		// and 180 gives 90.
		new StatusBattery().onReceive(context, new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
	}

	@Test
	public void batteryThresholds() {
		// 15% while discharging is low, since the bound is inclusive; 16% is not.
		battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertTrue(StatusBattery.lowBattery);
		battery(32, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFalse(StatusBattery.lowBattery);
		// Charging at 15% is neither low nor almost full.
		battery(30, BatteryManager.BATTERY_STATUS_CHARGING);
		assertFalse(StatusBattery.lowBattery);
		assertTrue(StatusBattery.charging);
		assertFalse(StatusBattery.almostFullBattery);
		// 90% while charging is almost full. The full status sets fullBattery and clears charging,
		// because charging is true only for the charging status.
		battery(180, BatteryManager.BATTERY_STATUS_CHARGING);
		assertTrue(StatusBattery.almostFullBattery);
		battery(200, BatteryManager.BATTERY_STATUS_FULL);
		assertTrue(StatusBattery.fullBattery);
		assertFalse(StatusBattery.charging);
	}

	@Test
	public void callsAreCountedUntilAnsweredOrUnlocked() {
		final Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		new StatusCall().onReceive(context, ringing);
		new StatusCall().onReceive(context, ringing);
		assertEquals(2, StatusCall.callCount);
		// An idle state leaves the count at 2.
		new StatusCall().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		assertEquals(2, StatusCall.callCount);
		// Going off hook zeroes the count.
		new StatusCall().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		assertEquals(0, StatusCall.callCount);
		new StatusCall().onReceive(context, ringing);
		// An unlock zeroes the count, while KotoriCore keeps all three rings.
		new StatusCall().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(0, StatusCall.callCount);
		assertEquals(3, KotoriCore.instance().getCallsReceived());
	}

	@Test
	public void messagesAreCountedUntilUnlocked() {
		// Any intent other than an unlock counts as a message; the unlock zeroes smsCount but
		// leaves KotoriCore's total at 2.
		new StatusSMS().onReceive(context, new Intent("android.provider.Telephony.SMS_RECEIVED"));
		new StatusSMS().onReceive(context, new Intent("android.provider.Telephony.SMS_RECEIVED"));
		assertEquals(2, StatusSMS.smsCount);
		new StatusSMS().onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(0, StatusSMS.smsCount);
		assertEquals(2, KotoriCore.instance().getSmsReceived());
	}
}
