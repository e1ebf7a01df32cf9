/*
 * End-to-end tests that drive the app through a Phone object. They launch activities, tap labels,
 * touch screen points, pass time away, run widgets and send broadcasts. Then they read
 * KotoriCore's singleton, the shared preferences and the screen text. Each test runs between
 * phone.reset and phone.close. open() gets past the trial dialog. landed() waits out flights,
 * which Kotori may start by itself; a flight refuses baths and changes what a touch does.
 */
package dk.lanlato.kotoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import dk.lanlato.kotoring.world.Kotori;

/** Each job of Kotori, run from its start on the phone stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KotoriJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Phone phone = new Phone();

	@Before
	public void reset() {
		phone.reset();
	}

	@After
	public void close() {
		phone.close();
	}

	private KotoriCore core() {
		return KotoriCore.instance();
	}

	private String says() {
		// The shout shown now, with no time counted as passed.
		return core().getCurrentShout(0);
	}

	/** Installed an hour ago, opened, and the trial continued. */
	private void open() {
		// One hour after install is inside the trial, since three hours leaves nine below, so the
		// continue button is offered.
		phone.installed(1);
		phone.launch();
		phone.tap(context.getString(R.string.trialPeriodContinueTrial));
	}

	/** Frames run until a flight, which may have started by itself, is over. */
	private void landed() {
		// Steps 500 frames at a time until the movement block clears; if a flight never ended,
		// this would loop forever.
		while (core().hasMovementBlock()) {
			phone.frames(500);
		}
	}

	private TrialChecker trialChecker() throws Exception {
		// AndroidLauncher keeps its TrialChecker in a private field, read here by reflection, so
		// the front activity must be an AndroidLauncher.
		final Field field = AndroidLauncher.class.getDeclaredField("trialChecker");
		field.setAccessible(true);
		return (TrialChecker) field.get(phone.front());
	}

	@Test
	public void openingTheAppDrawsTheWorldSaysHelloAndShowsTheTrial() {
		// With no install time set, the trial shows as ended. The launch also asks first for
		// READ_PHONE_STATE, the first entry of PermissionsChecker.PERMISSIONS.
		phone.launch();
		assertTrue(Gdx.app.getApplicationListener() instanceof KotoriLiveWallpaper);
		assertTrue(phone.screen(), phone.screen().contains(core().getStatusText()));
		assertEquals(context.getString(R.string.kotori_txt_hello), says());
		assertTrue(phone.screen().contains(context.getString(R.string.trialPeriodEnded)));
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(phone.front()).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void feedingRaisesFoodUntilFull() {
		open();
		final int food = core().foodLvl;
		phone.tap(context.getString(R.string.giveFood));
		assertTrue(core().foodLvl > food);
		assertEquals(context.getString(R.string.kotori_txt_nomnom), says());
		// The second feed, right after the first, would reach the full mark, so it is refused with
		// the not-hungry line.
		phone.tap(context.getString(R.string.giveFood));
		assertEquals(context.getString(R.string.kotori_txt_nothungry), says());
	}

	@Test
	public void aBathFillsTheBathLevelAndNotWhileFlying() {
		open();
		landed();
		// A touch high on the screen at y 400 starts a flight, so the bath tap after it gets
		// bathing2.
		phone.touch(540, 400);
		phone.tap(context.getString(R.string.giveBath));
		assertEquals(context.getString(R.string.kotori_txt_bathing2), says());

		landed();
		phone.tap(context.getString(R.string.giveBath));
		assertEquals(context.getString(R.string.kotori_txt_bathing1), says());
		assertEquals(KotoriCore.STATE.BATHING, core().getState());
		// The margin of 5 allows for the frames and seconds that ran after the bath began.
		assertTrue(core().bathLvl > KotoriCore.MAX_BATHLVL - 5);
	}

	@Test
	public void teasingMakesKotoriTalk() {
		open();
		core().ageLvl = 1000;
		// A tease does not always speak, so up to 20 taps are tried, each after clearing the
		// queue.
		for (int i = 0; i < 20 && core().currentShouts.isEmpty(); i++) {
			core().clearShouts();
			phone.tap(context.getString(R.string.tease));
		}
		assertNotNull(says());
	}

	@Test
	public void helpShowsBothTextsInTheHelpFont() {
		open();
		phone.tap(context.getString(R.string.helpAndInformation));
		final Activity help = phone.front();
		assertTrue(help instanceof HelpActivity);
		for (int id : new int[] {dk.lanlato.R.id.textViewDescription, dk.lanlato.R.id.textViewInformation}) {
			final TextView text = help.findViewById(id);
			assertTrue(text.getText().length() > 20);
			assertNotEquals(Typeface.DEFAULT, text.getTypeface());
		}
	}

	@Test
	public void settingsChangeTheWorldAndResetGivesARebornKotori() {
		open();
		// Five days of age, so after the reset the day count must fall to 1.
		core().ageLvl = 5 * 86400;
		phone.tap(context.getString(R.string.settings));
		assertTrue(phone.front() instanceof SettingsActivity);
		// The settings screen must show 9 top-level entries; adding or removing one in the
		// resource changes this count.
		assertEquals(9, ((PreferenceActivity) phone.front()).getPreferenceScreen().getPreferenceCount());
		phone.tap(context.getString(R.string.title_reset_kotori));
		phone.tap(context.getString(R.string.title_yes));
		// After the reset is confirmed, the test taps the die entry and enters a name. It then
		// expects godMode on, and expects the typed name in front of kotori_txt_43 in a shout.
		phone.tap(context.getString(R.string.title_die));
		phone.tap(context.getString(R.string.title_your_name));
		phone.type("Alice");
		phone.back();
		assertTrue(phone.front() instanceof AndroidLauncher);
		assertTrue(core().godMode);
		assertTrue(core().getAgeLvlInDays() == 1);
		// Food must be within 5 of BORN_FOODLVL, allowing for the time that ran after the rebirth.
		assertEquals(KotoriCore.BORN_FOODLVL, core().foodLvl, 5);
		assertEquals(context.getString(R.string.kotori_txt_reborn), says());
		core().ageLvl = 1000;
		// With 400 calls and an age of 1000, forceRandomShout is tried up to 1000 times until the
		// line with the name appears.
		core().callsReceived = 400;
		for (int i = 0; i < 1000 && !core().currentShouts.contains("Alice" + context.getString(R.string.kotori_txt_43)); i++) {
			core().forceRandomShout();
		}
		assertTrue(core().currentShouts.contains("Alice" + context.getString(R.string.kotori_txt_43)));
	}

	@Test
	public void theHouseButtonOpensTheHouse() {
		open();
		phone.tap(context.getString(R.string.house));
		assertTrue(phone.front() instanceof AndroidHousingLauncher);
		final KotoriHousing housing = (KotoriHousing) Gdx.app.getApplicationListener();
		// The house listener's texture and stage must be set once the house is open.
		assertNotNull(housing.texHouse);
		assertNotNull(housing.stage);
	}

	@Test
	public void timeAwayAgesKotoriAndStarvesItUnlessGodModeIsOn() {
		open();
		final int food = core().foodLvl;
		// Two hours away adds 7200 to the age and takes 7200 from food, one per second, within 10
		// for the seconds spent running.
		phone.away(7200);
		assertEquals(7200, core().ageLvl, 10);
		assertEquals(food - 7200, core().foodLvl, 10);

		// MAX_FOODLVL seconds away drains any food below zero, so Kotori dies and the screen shows
		// the dead mood.
		phone.away(KotoriCore.MAX_FOODLVL);
		assertTrue(core().isDead());
		assertTrue(phone.screen().contains(context.getString(R.string.kotori_txt_mood_dead)));
	}

	@Test
	public void godModeNeverDies() {
		// The preference is set before open so the core reads it; even twice MAX_FOODLVL seconds
		// away then leaves Kotori alive.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_canDie", true).commit();
		open();
		phone.away(KotoriCore.MAX_FOODLVL * 2);
		assertFalse(core().isDead());
	}

	@Test
	public void theHeartbeatAgesKotoriEachSecondWhileShown() {
		open();
		final int age = core().ageLvl;
		// A wait of 2.5 s must take in at least one one-second beat.
		phone.await(2.5);
		assertTrue(core().ageLvl >= age + 1);
		// The one heartbeat runs on; no other waits behind it.
		assertTrue(core().executor.shutdownNow().isEmpty());
	}

	@Test
	public void aTouchInTheSkyStartsAFlightAndRaisesStrength() throws Exception {
		open();
		landed();
		// A take-off, touched or by itself, puts the next flight by itself 30-60 s away.
		phone.touch(540, 400);
		landed();
		final int strength = core().strengthLvl;
		// A touch low on the screen at y 1500 starts no flight. At y 400 it does, and strength
		// rises by about one hourly step, MAX_STRENGTHLVL/24, with 5 to spare.
		phone.touch(540, 1500);
		assertFalse(core().hasMovementBlock());
		phone.touch(540, 400);
		assertTrue(core().hasMovementBlock());
		assertTrue(core().strengthLvl >= strength + KotoriCore.MAX_STRENGTHLVL / 24 - 5);

		// On a screen of density 1, where Kotori flies 0.55 px a frame, from right of the middle.
		landed();
		// Kotori's speed and x position are static fields, so they are set by reflection. At 90%
		// of the width Kotori is right of the middle, and a sky touch must still start a flight.
		// The finally puts back the speed read before.
		final Field speed = Kotori.class.getDeclaredField("MOVEMENT_SPEED_X");
		final Field x = Kotori.class.getDeclaredField("currPosX");
		speed.setAccessible(true);
		x.setAccessible(true);
		final float phoneSpeed = speed.getFloat(null);
		speed.setFloat(null, 0.55f);
		try {
			x.setFloat(null, Gdx.graphics.getWidth() * 0.9f);
			phone.touch(540, 400);
			assertTrue(core().hasMovementBlock());
		} finally {
			speed.setFloat(null, phoneSpeed);
		}
	}

	@Test
	public void theWallpaperShowsTheWorldWithoutButtonsScrollsAndSavesOnPause() {
		// As a wallpaper there is no food button, and a scroll of -300 reaches pixeloffset. An
		// hour away adds 3600 to upTime, and closing pauses the world, which saves it as
		// pref_uptime.
		phone.wallpaper();
		assertTrue(AndroidWallpaperLauncher.hasInstance);
		assertFalse(phone.screen().contains("[" + context.getString(R.string.giveFood) + "]"));
		phone.scroll(-300);
		assertEquals(-300, KotoriLiveWallpaper.pixeloffset, 0);
		phone.touch(540, 400);
		assertTrue(core().hasMovementBlock());
		phone.away(3600);
		assertEquals(3600, core().upTime, 10);
		phone.close();
		assertEquals(3600, PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_uptime", 0), 10);
	}

	@Test
	public void theFeedWidgetFeedsKotoriAndSaves() {
		open();
		// Food 100 is saved first because the widget restores KotoriCore from preferences when no
		// wallpaper runs. The saved food must then be 100 plus one feed of MAX_FOODLVL/4.
		core().foodLvl = 100;
		core().save(context);
		phone.widget(WidgetFeed.class);
		assertTrue(phone.screen().contains("[" + context.getString(R.string.giveFood) + "]"));
		assertEquals(context.getString(R.string.kotori_txt_nomnom), says());
		assertEquals(100 + KotoriCore.MAX_FOODLVL / 4, PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_food", 0), 5);
	}

	@Test
	public void theBathWidgetBathesKotoriAndSaves() {
		// Without open, the bath widget alone must bathe Kotori and save a full bath level.
		phone.widget(WidgetBath.class);
		assertEquals(context.getString(R.string.kotori_txt_bathing1), says());
		assertEquals(KotoriCore.MAX_BATHLVL, PreferenceManager.getDefaultSharedPreferences(context).getInt("pref_bath", 0));
	}

	@Test
	public void phoneEventsMakeKotoriSpeakWithCounts() {
		open();
		core().ageLvl = 1000;
		// Two rings give the call line with count 2. After an answer, one text message gives the
		// message line with count 1. An unlock then zeroes smsCount.
		phone.send("android.intent.action.PHONE_STATE", "state=RINGING");
		phone.send("android.intent.action.PHONE_STATE", "state=RINGING");
		assertEquals("Master" + context.getString(R.string.kotori_txt_68) + " 2 " + context.getString(R.string.kotori_txt_69), says());
		assertEquals(2, core().getCallsReceived());
		phone.send("android.intent.action.PHONE_STATE", "state=OFFHOOK");
		phone.send("android.provider.Telephony.SMS_RECEIVED");
		assertEquals("Master" + context.getString(R.string.kotori_txt_70) + " 1 " + context.getString(R.string.kotori_txt_71), says());
		phone.send("android.intent.action.USER_PRESENT");
		assertEquals(0, StatusSMS.smsCount);
		// A play-state broadcast with playing=true brings kotori_txt_67; the queue is then cleared
		// so that only the battery line is looked for.
		phone.send("com.android.music.playstatechanged", "playing=true");
		assertEquals(context.getString(R.string.kotori_txt_67), says());
		phone.send("com.android.music.playstatechanged", "playing=false");
		core().clearShouts();
		// A level of 10 out of 100 must queue the battery line kotori_txt_63.
		phone.send("android.intent.action.BATTERY_CHANGED", "level=10", "scale=100", "status=3");
		assertTrue(core().currentShouts.contains("Master" + context.getString(R.string.kotori_txt_63)));
	}

	@Test
	public void withinTheTrialTheDialogCountsHoursAndContinues() {
		// Three hours after install the dialog shows 9 hours left. After continue, the dialog is
		// gone, the app stays open and the feed button can be tapped.
		phone.installed(3);
		phone.launch();
		assertTrue(phone.screen().contains(context.getString(R.string.trialPeriodLeft, 9)));
		phone.tap(context.getString(R.string.trialPeriodContinueTrial));
		assertNull(phone.visibleDialog());
		assertFalse(phone.front().isFinishing());
		phone.tap(context.getString(R.string.giveFood));
	}

	@Test
	public void afterTheTrialCancelClosesTheApp() {
		// Thirteen hours is past the trial, and cancel closes the app to the home screen.
		phone.installed(13);
		phone.launch();
		phone.tap(context.getString(R.string.trialPeriodCancel));
		assertNull(phone.front());
		assertTrue(phone.screen().contains("== home screen =="));
	}

	@Test
	public void anUnpaidPurchaseBringsTheEndedTrialBack() {
		// Leaving the store without paying brings the error line and the ended-trial dialog back.
		// With the dialog up, tapping the feed button throws.
		phone.launch();
		phone.tap(context.getString(R.string.trialPeriodPurchaseUnlock));
		assertTrue(phone.screen().contains("== store: purchase =="));
		phone.back();
		assertEquals(context.getString(R.string.kotori_txt_error), says());
		assertTrue(phone.screen().contains(context.getString(R.string.trialPeriodEnded)));
		assertThrows(IllegalStateException.class, () -> phone.tap(context.getString(R.string.giveFood)));
	}

	@Test
	public void aPurchaseDismissesTheDialogWithThanks() throws Exception {
		phone.launch();
		// A purchase of SKU_UNLOCK reported on the checker's billing object closes the dialog,
		// brings the purchase line and makes unlocked() true.
		trialChecker().bp.purchaseMadeByTest(TrialChecker.SKU_UNLOCK);
		assertNull(phone.visibleDialog());
		assertEquals(context.getString(R.string.kotori_txt_purchase), says());
		assertTrue(trialChecker().unlocked());
	}
}
