/*
 * Unit tests of KotoriCore's rules, run on the shared singleton. Before each test, born resets the
 * phone, restores the core from preferences, fixes the age at 1000 and empties the shout queue.
 * The tests then set fields and call increment, give and shout methods directly. Because
 * KotoriCore.instance() is shared, a test that skipped born would start from the levels the last
 * test left.
 */
package dk.lanlato.kotoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of Kotori's life that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class KotoriCoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private KotoriCore core;

	@Before
	public void born() {
		new Phone().reset();
		core = KotoriCore.instance();
		core.restore(context);
		// A fixed age keeps the results below from depending on whatever age was restored from
		// preferences.
		core.ageLvl = 1000;
		core.clearShouts();
	}

	/**
	 * peekFirst on an empty deque gives null, which the tests use to check that nothing was said.
	 */
	private String says() {
		return core.currentShouts.peekFirst();
	}

	@Test
	public void feedingStopsShortOfFullAndNotWhenDead() {
		// Worked case: one below MAX - MAX/4, a feed of MAX/4 lands at MAX - 1 and nomnom is said.
		// At exactly MAX - MAX/4 the feed would reach MAX, so food stays put and the not-hungry
		// line is said.
		core.foodLvl = KotoriCore.MAX_FOODLVL - KotoriCore.MAX_FOODLVL / 4 - 1;
		core.giveFood();
		assertEquals(KotoriCore.MAX_FOODLVL - 1, core.foodLvl);
		assertEquals(context.getString(R.string.kotori_txt_nomnom), says());

		core.foodLvl = KotoriCore.MAX_FOODLVL - KotoriCore.MAX_FOODLVL / 4;
		core.giveFood();
		assertEquals(KotoriCore.MAX_FOODLVL - KotoriCore.MAX_FOODLVL / 4, core.foodLvl);
		assertEquals(context.getString(R.string.kotori_txt_nothungry), says());

		// With food below zero the feed is ignored and nothing is queued.
		core.foodLvl = -1;
		core.clearShouts();
		core.giveFood();
		assertEquals(-1, core.foodLvl);
		assertEquals(null, says());
	}

	@Test
	public void aBathWhileFlyingGetsTheOtherLineAndNoBath() {
		core.bathLvl = 10;
		// While the movement block is on, the bath is refused, the level stays at 10 and bathing2
		// is said.
		core.setMovementBlock(true);
		core.giveBath();
		assertEquals(10, core.bathLvl);
		assertEquals(context.getString(R.string.kotori_txt_bathing2), says());

		core.setMovementBlock(false);
		core.giveBath();
		assertEquals(KotoriCore.MAX_BATHLVL, core.bathLvl);
		assertEquals(KotoriCore.STATE.BATHING, core.getState());
		// Running BATHING_LENGTH seconds ends the bathing state.
		core.increment(KotoriCore.BATHING_LENGTH);
		assertFalse(core.getState() == KotoriCore.STATE.BATHING);
	}

	@Test
	public void withoutFoodKotoriDiesUnlessGodModeIsOn() {
		core.foodLvl = 5;
		// Food falls one per second, so 5 - 10 = -5 kills Kotori. After death, upTime stays 0
		// however much time is run.
		core.increment(10);
		assertTrue(core.isDead());
		assertEquals(KotoriCore.STATE.DEAD, core.getState());
		core.increment(100);
		assertEquals(0, core.upTime);
		assertEquals(context.getString(R.string.kotori_txt_mood_dead), core.getMoodInfo());

		core.foodLvl = 5;
		core.godMode = true;
		// With godMode on, the same 10 seconds stop food at MIN_FOODLVL instead.
		core.increment(10);
		assertFalse(core.isDead());
		assertEquals(KotoriCore.MIN_FOODLVL, core.foodLvl);
	}

	@Test
	public void statesRankSleepBathSmellTirednessHunger() {
		// The asserts walk the ranking of states. Sleep beats everything unless a sleep block is
		// set. Then come the bath block and smell. Past half of MAX_UPTIME, tiredness gives
		// SITTING and hides hunger. At upTime 0 hunger shows, and with full food POSING is left.
		core.upTime = KotoriCore.MAX_UPTIME + 1;
		assertEquals(KotoriCore.STATE.SLEEPING, core.getState());
		core.setSleepBlock(10);
		assertEquals(KotoriCore.STATE.SITTING, core.getState());

		core.setSleepBlock(0);
		core.upTime = KotoriCore.MAX_UPTIME / 2 + 1;
		core.bathLvl = 0;
		core.foodLvl = 0;
		core.bathBlock = 5;
		assertEquals(KotoriCore.STATE.BATHING, core.getState());
		core.bathBlock = 0;
		assertEquals(KotoriCore.STATE.SMELLY, core.getState());
		core.bathLvl = KotoriCore.MAX_BATHLVL;
		assertEquals(KotoriCore.STATE.SITTING, core.getState());
		core.upTime = 0;
		assertEquals(KotoriCore.STATE.HUNGRY, core.getState());
		core.foodLvl = KotoriCore.MAX_FOODLVL;
		assertEquals(KotoriCore.STATE.POSING, core.getState());
	}

	@Test
	public void theShoutQueueHasNoRepeatsAtMostFourAndUrgentReplacesIt() {
		// The repeated a is dropped and e does not fit after four, which leaves [a, b, c, d]. An
		// urgent shout replaces the whole queue, and repeating it adds nothing.
		for (String shout : new String[] {"a", "b", "a", "c", "d", "e"}) {
			core.makeShout(shout);
		}
		assertEquals("[a, b, c, d]", core.currentShouts.toString());
		core.makeUrgentShout("now");
		assertEquals("[now]", core.currentShouts.toString());
		core.makeUrgentShout("now");
		assertEquals("[now]", core.currentShouts.toString());
	}

	@Test
	public void anUrgentShoutWakesASleeperOnlyWhenAskedTo() {
		// Past MAX_UPTIME Kotori sleeps, and with wakeUpOnUrgent off, an urgent shout neither sets
		// a sleep block nor shows.
		core.upTime = KotoriCore.MAX_UPTIME + 1;
		core.makeUrgentShout("ring");
		assertEquals(0, core.getSleepBlock());
		assertEquals(null, core.getCurrentShout(1));

		// With wakeUpOnUrgent set, the urgent shout sets a sleep block of 60 and is shown.
		core.wakeUpOnUrgent = true;
		core.makeUrgentShout("ring ring");
		assertEquals(60, core.getSleepBlock());
		assertEquals("ring ring", core.getCurrentShout(1));
	}

	@Test
	public void aShoutIsShownForTenSeconds() {
		core.makeShout("first");
		core.makeShout("second");
		// The argument is the seconds passed: after SHOUT_LENGTH and then one more second the
		// first shout is still shown, and the next call gives the second.
		assertEquals("first", core.getCurrentShout(KotoriCore.SHOUT_LENGTH));
		assertEquals("first", core.getCurrentShout(1));
		assertEquals("second", core.getCurrentShout(0));
	}

	@Test
	public void aSleepCycleEndsAfterAwakeAndAsleepTimeWithNewLimits() {
		core.foodLvl = KotoriCore.MAX_FOODLVL;
		core.bathLvl = KotoriCore.MAX_BATHLVL;
		// Full food and bath keep Kotori alive through the cycle. After the awake plus asleep time
		// Kotori still sleeps, and two more seconds start a new day at upTime 0 with limits drawn
		// inside their bounds.
		core.increment(KotoriCore.MAX_UPTIME + KotoriCore.MAX_SLEEPTIME);
		assertFalse(core.isAwake());
		core.increment(2);
		assertEquals(0, core.upTime);
		assertTrue(core.isAwake());
		assertTrue(KotoriCore.MAX_UPTIME >= KotoriCore._MIN_UPTIME && KotoriCore.MAX_UPTIME <= KotoriCore._MAX_UPTIME);
		assertTrue(KotoriCore.MAX_SLEEPTIME >= KotoriCore._MIN_SLEEPTIME && KotoriCore.MAX_SLEEPTIME <= KotoriCore._MAX_SLEEPTIME);
	}

	@Test
	public void strengthGrowsByAnHourAndStopsAtTheMaximum() {
		core.strengthLvl = 0;
		// One step adds MAX_STRENGTHLVL/24, and from one below the maximum the step is cut at the
		// maximum.
		core.incrementStrengthLvl();
		assertEquals(KotoriCore.MAX_STRENGTHLVL / 24, core.strengthLvl);
		core.strengthLvl = KotoriCore.MAX_STRENGTHLVL - 1;
		core.incrementStrengthLvl();
		assertEquals(KotoriCore.MAX_STRENGTHLVL, core.strengthLvl);
	}

	@Test
	public void theCounterLineNamesAFewCallsAndMessages() {
		core.callsReceived = 2;
		core.smsReceived = 3;
		// forceRandomShout picks at random, so up to 1000 tries are made to reach kotori_txt_50,
		// each also checking that no null entered the queue. The counter line must then carry the
		// call count 2.
		for (int i = 0; i < 1000 && !core.currentShouts.contains(context.getString(R.string.kotori_txt_50)); i++) {
			core.forceRandomShout();
			assertFalse(core.currentShouts.contains(null));
		}
		assertTrue(core.currentShouts.contains(context.getString(R.string.kotori_txt_50)));
		assertTrue(core.currentShouts.contains(context.getString(R.string.kotori_txt_53) + " 2 " + context.getString(R.string.kotori_txt_60)));
	}

	@Test
	public void aResetWithoutAContextStillBringsANewborn() {
		// A null context must still give a newborn age.
		core.resetGaikoku(null);
		assertEquals(KotoriCore.BORN_AGELVL, core.ageLvl);
	}

	@Test
	public void stateIsSavedAndRestored() {
		core.ageLvl = 12345;
		core.foodLvl = 777;
		core.callsReceived = 4;
		core.save(context);
		// The phone reset between save and restore makes the check rest on what save wrote to
		// preferences.
		new Phone().reset();
		KotoriCore.instance().restore(context);
		assertEquals(12345, KotoriCore.instance().ageLvl);
		assertEquals(777, KotoriCore.instance().foodLvl);
		assertEquals(4, KotoriCore.instance().getCallsReceived());
	}
}
