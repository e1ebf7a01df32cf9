/*
 * Simulates a virtual pet whose needs are counted in seconds: food, bath and strength drain while
 * age and awake time grow, and an awake/sleep cycle with randomised lengths decides which state it
 * shows. All of the pet's data lives in the one object that instance() returns; only the tuning
 * constants, the cycle lengths and the tick counter are static. tick(Context, float) applies the
 * elapsed time and starts a once-per-second heartbeat on a single-thread executor, which keeps
 * calling increment() until tack() brings the tick count back to zero. Each increment may queue
 * speech lines ("shouts") into a short FIFO that the display drains through getCurrentShout.
 * restore must run before any text is shown, because it loads the localized strings and the saved
 * counters from the default shared preferences; save writes the counters back.
 */
package dk.lanlato.kotoring;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.math.MathUtils;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class KotoriCore {
    /**
     * All time values below are in seconds: 3600 is one hour, so an awake phase lasts between one
     * and four hours and a sleep phase between thirty minutes and two hours.
     */
    static final int _MIN_UPTIME = 3600;
    static final int _MIN_SLEEPTIME = 1800;
    static final int _MAX_SLEEPTIME = 7200;
    static final int _MAX_UPTIME = 14400;
    /**
     * Both random rolls are scaled to CHANCE. With SHOUT_TRESHOLD 40, a random shout fires on
     * about 4% of increments; with OWL_SHOUT_TRESHOLD 250, an owl line appears on about 25% of
     * rerolls.
     */
    static int CHANCE = 1000;
    static int SHOUT_TRESHOLD = 40;
    static int OWL_SHOUT_TRESHOLD = 250;
    static int ticks = 0;
    static int STRENGTH_MULTIPLIER = 2;

    /**
     * These start at the longest lengths and are redrawn by increment at the end of each sleep
     * phase, so every cycle can have different lengths.
     */
    static int MAX_UPTIME = _MAX_UPTIME;
    static int MAX_SLEEPTIME = _MAX_SLEEPTIME;
    /**
     * 57600 seconds is sixteen hours of food. The born level is two thirds of that, 38400.
     */
    static int MAX_FOODLVL = 60 * 60 * 16;
    static int BORN_FOODLVL = (int) (MAX_FOODLVL / 1.5);
    static int MIN_FOODLVL = 0;
    /**
     * 86400 seconds is one day until fully dirty. The born level is 57600.
     */
    static int MAX_BATHLVL = 60 * 60 * 24;
    static int BORN_BATHLVL = (int) (MAX_BATHLVL / 1.5);
    static int BATHING_LENGTH = 10;
    static int BORN_AGELVL = 1;
    static boolean BORN_GOD_MODE = false;
    /**
     * Strength drains from a one-day maximum of 86400. The born level of 28800 shows as 33%.
     */
    static int MAX_STRENGTHLVL = 60 * 60 * 24;
    static int BORN_STRENGTHLVL = MAX_STRENGTHLVL / 3;
    static int SHOUT_LENGTH = 10;
    /**
     * Drives the warning in doUrgentShout during the last 900 seconds (15 minutes) before the pet
     * falls asleep.
     */
    static int SHOUT_BEGIN = 900;
    /**
     * Seconds until hasQuote turns true again after readQuote.
     */
    static int QUOTE_NEXT_MAX =  60 * 60 * 24;
    String currentOwlShout;
    /**
     * Seconds the current head of currentShouts has been shown. It is shared by all queued shouts
     * and reset when a shout is removed or the queue is cleared.
     */
    float shoutElapsed;
    float shoutOwlElapsed;
    /**
     * FIFO of pending lines. makeShout ignores duplicates and caps the queue at four entries.
     */
    LinkedList<String> currentShouts;
    int ageLvl = BORN_AGELVL;
    int upTime = 0;
    /**
     * Seconds of bathing left. While it is positive, getState reports BATHING and isFlyReady is
     * false.
     */
    int bathBlock;
    boolean movementBlock;
    int bathLvl = BORN_BATHLVL;
    int foodLvl = BORN_FOODLVL;
    int strengthLvl = BORN_STRENGTHLVL;
    int smsReceived;
    int emailsReceived;
    int callsReceived;
    boolean godMode = BORN_GOD_MODE;
    int quoteNext = QUOTE_NEXT_MAX;
    /**
     * Seconds of being woken during sleep. While it is positive, a sleeping pet shows as SITTING,
     * still shows its shouts and can be fed.
     */
    int sleepBlock;

    String localStrength1;
    String localStrength2;
    String localStrength3;
    String localStrength4;
    String localStrength5;
    String localStrengthDead;
    String localMood1;
    String localMood2;
    String localMood3;
    String localMood4;
    String localMood5;
    String localMoodDead;
    String localDays;
    String localAge;
    String localAwake;
    String localMood;
    String localHours;
    String localBathing1;
    String localBathing2;
    String localNomNom;
    String localNotHungry;
    String localStrength;
    String localMoodTired;
    String localTxt43;
    String localTxt44;
    String localTxt45;
    String localTxt46;
    String localTxt47;
    String localTxt48;
    String localTxt49;
    String localTxt50;
    String localTxt51;
    String localTxt52;
    String localTxt53;
    String localTxt54;
    String localTxt55;
    String localTxt56;
    String localTxt57;
    String localTxt58;
    String localTxt59;
    String localTxt60;
    String localTxt61;
    String localTxt62;
    String localTxt63;
    String localTxt64;
    String localTxt65;
    String localTxt66;
    String localTxt67;
    String localTxt68;
    String localTxt69;
    String localTxt70;
    String localTxt71;
    String localTxt72;
    String localTxt73;
    String localTxt74;
    /**
     * Both are read from preferences by loadSettings. userName defaults to "Master" and is
     * prefixed to many shouts.
     */
    String userName;
    boolean wakeUpOnUrgent;
    /**
     * One worker thread, so scheduled heartBeat runs execute one after another, never in parallel.
     */
    ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    static KotoriCore instance;

    /**
     * Runs on the executor's single thread and keeps looping, one increment per second, while
     * ticks stays positive.
     */
    private static Runnable heartBeat = new Runnable(){
        @Override
        public void run() {
            // ticks is static and read again on each pass, so a tack() from another thread ends
            // the loop within about one second.
            while  (ticks >0 ){
                KotoriCore.instance().increment();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

        }
    };
    /**
     * Both arrays are replaced by loadLocalization. Until then each holds one entry, so a random
     * pick stays in range.
     */
    String[] randomTalking = {
            ""
    };

    String[] randomOwlTalking = {
            ""
    };

    /**
     * Package-private; callers outside the package go through instance().
     */
    KotoriCore() {
        currentShouts = new LinkedList<String>();
    }

    /**
     * Catches up on elapsed time in one step and then starts the per-second heartbeat. Settings
     * are reloaded first, so godMode and wakeUpOnUrgent are current before increment checks them.
     */
    public void tick(Context context,float diff){
        ticks++;
        instance().loadSettings(context);
        instance().increment(diff);
        tick();
        Log.d(getClass().getName(),"tick time delta:" + diff);
    }


    /**
     * Each call queues another heartBeat run one second later. Because the executor has one
     * thread, extra runs wait until the running loop ends.
     */
    public void tick(){
        executor.schedule(heartBeat,1000, TimeUnit.MILLISECONDS);
        Log.d(getClass().getName(),"tick "+ticks);
    }

    /**
     * Lowers the shared count. When it reaches zero, the heartBeat loop exits after its current
     * sleep.
     */
    public void tack(){
        ticks--;

    }

    /**
     * Creates the shared object on first use. All later calls return that same object.
     */
    public static KotoriCore instance() {
        if (instance == null) {
            instance = new KotoriCore();
        }
        return instance;
    }

    /**
     * Loads localized text, then the saved counters, falling back to the born values for any key
     * not yet stored.
     */
    public void restore(Context context) {
        loadLocalization(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ageLvl = prefs.getInt("pref_age", BORN_AGELVL);
        upTime = prefs.getInt("pref_uptime", 0);
        foodLvl = prefs.getInt("pref_food", BORN_FOODLVL);
        strengthLvl = prefs.getInt("pref_strength", BORN_STRENGTHLVL);
        bathLvl = prefs.getInt("pref_bath", BORN_BATHLVL);
        smsReceived = prefs.getInt("pref_smsReceived", 0);
        emailsReceived = prefs.getInt("pref_emailsReceived", 0);
        callsReceived = prefs.getInt("pref_callsReceived", 0);

        // On the very first run the welcome lines are queued and the flag is committed, so they
        // appear once per install. clearShouts keeps them while ageLvl is still 10 or less.
        boolean firstTime = prefs.getBoolean("pref_firstLaunch", true);
        if (firstTime) {
            makeUrgentShout(context.getString(R.string.kotori_txt_hello));
            makeShout(context.getString(R.string.kotori_txt_remember));
            prefs.edit().putBoolean("pref_firstLaunch", false).commit();
        }

        loadSettings(context);
    }

    /**
     * Only these counters persist. quoteNext, sleepBlock, bathBlock, movementBlock and the shout
     * queue live only in memory.
     */
    public void save(Context ctx) {
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        prefs.putInt("pref_age", ageLvl);
        prefs.putInt("pref_uptime", upTime);
        prefs.putInt("pref_bath", bathLvl);
        prefs.putInt("pref_food", foodLvl);
        prefs.putInt("pref_strength", strengthLvl);
        // Stored under the same key that loadSettings reads godMode from.
        prefs.putBoolean("pref_canDie", godMode);
        prefs.putInt("pref_callsReceived", callsReceived);
        prefs.putInt("pref_emailsReceived", emailsReceived);
        prefs.putInt("pref_smsReceived", smsReceived);
        prefs.commit();
    }

    /**
     * Reads the user-changeable options. It runs on every tick(Context, float), so changes apply
     * without a restart.
     */
    public void loadSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        godMode = prefs.getBoolean("pref_canDie", BORN_GOD_MODE);
        userName = prefs.getString("pref_username", "Master");
        wakeUpOnUrgent = prefs.getBoolean("pref_wakeUpUrgent", false);
    }

    /**
     * Resolves every user-visible string once, so the simulation methods can build text without a
     * Context.
     */
    private void loadLocalization(Context context) {
        randomTalking = new String[]{
                context.getString(R.string.kotori_txt_1),
                context.getString(R.string.kotori_txt_2),
                context.getString(R.string.kotori_txt_3),
                context.getString(R.string.kotori_txt_4),
                context.getString(R.string.kotori_txt_5),
                context.getString(R.string.kotori_txt_6),
                context.getString(R.string.kotori_txt_7),
                context.getString(R.string.kotori_txt_8),
                context.getString(R.string.kotori_txt_9),
                context.getString(R.string.kotori_txt_10),
                context.getString(R.string.kotori_txt_11),
                context.getString(R.string.kotori_txt_12),
                context.getString(R.string.kotori_txt_13),
                context.getString(R.string.kotori_txt_14, Character.toString(Build.MANUFACTURER.charAt(0)).toUpperCase() + Build.MANUFACTURER.substring(1) + "."),
                context.getString(R.string.kotori_txt_15),
                context.getString(R.string.kotori_txt_16),
                context.getString(R.string.kotori_txt_17),
                context.getString(R.string.kotori_txt_18),
                context.getString(R.string.kotori_txt_19),
                context.getString(R.string.kotori_txt_20),
                context.getString(R.string.kotori_txt_21),
                context.getString(R.string.kotori_txt_22),
                context.getString(R.string.kotori_txt_23),
                context.getString(R.string.kotori_txt_24, Character.toString(Build.DEVICE.charAt(0)).toUpperCase() + Build.DEVICE.substring(1)),
                context.getString(R.string.kotori_txt_25, Character.toString(Build.MANUFACTURER.charAt(0)).toUpperCase() + Build.MANUFACTURER.substring(1)),
                context.getString(R.string.kotori_txt_26),
                context.getString(R.string.kotori_txt_27),
                context.getString(R.string.kotori_txt_28),
                context.getString(R.string.kotori_txt_29),
                context.getString(R.string.kotori_txt_30),
                context.getString(R.string.kotori_txt_31),
                context.getString(R.string.kotori_txt_32),
                context.getString(R.string.kotori_txt_33),
                context.getString(R.string.kotori_txt_34),
                context.getString(R.string.kotori_txt_35),
                context.getString(R.string.kotori_txt_36),
                context.getString(R.string.kotori_txt_37),
                context.getString(R.string.kotori_txt_38),
                context.getString(R.string.kotori_txt_39),
                context.getString(R.string.kotori_txt_40),
                context.getString(R.string.kotori_txt_41),
                context.getString(R.string.kotori_txt_42)
        };

        // 26 lines, from which getCurrentOwlShout picks at random.
        randomOwlTalking = new String[]{
                context.getString(R.string.owl_txt_1),
                context.getString(R.string.owl_txt_2),
                context.getString(R.string.owl_txt_3),
                context.getString(R.string.owl_txt_4),
                context.getString(R.string.owl_txt_5),
                context.getString(R.string.owl_txt_6),
                context.getString(R.string.owl_txt_7),
                context.getString(R.string.owl_txt_8),
                context.getString(R.string.owl_txt_9),
                context.getString(R.string.owl_txt_10),
                context.getString(R.string.owl_txt_11),
                context.getString(R.string.owl_txt_12),
                context.getString(R.string.owl_txt_13),
                context.getString(R.string.owl_txt_14),
                context.getString(R.string.owl_txt_15),
                context.getString(R.string.owl_txt_16),
                context.getString(R.string.owl_txt_17),
                context.getString(R.string.owl_txt_18),
                context.getString(R.string.owl_txt_19),
                context.getString(R.string.owl_txt_20),
                context.getString(R.string.owl_txt_21),
                context.getString(R.string.owl_txt_22),
                context.getString(R.string.owl_txt_23),
                context.getString(R.string.owl_txt_24),
                context.getString(R.string.owl_txt_25),
                context.getString(R.string.owl_txt_26)};

        localAge = context.getString(R.string.status_txt_age);
        localAwake = context.getString(R.string.status_txt_awake);
        localDays = context.getString(R.string.status_txt_days);
        localHours = context.getString(R.string.status_txt_hours);

        localStrength1 = context.getString(R.string.kotori_txt_strength_1);
        localStrength2 = context.getString(R.string.kotori_txt_strength_2);
        localStrength3 = context.getString(R.string.kotori_txt_strength_3);
        localStrength4 = context.getString(R.string.kotori_txt_strength_4);
        localStrength5 = context.getString(R.string.kotori_txt_strength_5);
        localStrengthDead = context.getString(R.string.kotori_txt_strength_dead);
        localMood = context.getString(R.string.kotori_txt_mood);
        localMood1 = context.getString(R.string.kotori_txt_mood_1);
        localMood2 = context.getString(R.string.kotori_txt_mood_2);
        localMood3 = context.getString(R.string.kotori_txt_mood_3);
        localMood4 = context.getString(R.string.kotori_txt_mood_4);
        localMood5 = context.getString(R.string.kotori_txt_mood_5);
        localMoodDead = context.getString(R.string.kotori_txt_mood_dead);
        localMoodTired = context.getString(R.string.kotori_txt_mood_tired);
        localStrength = context.getString(R.string.kotori_txt_strength);

        localBathing1 = context.getString(R.string.kotori_txt_bathing1);

        localBathing2 = context.getString(R.string.kotori_txt_bathing2);

        localNomNom = context.getString(R.string.kotori_txt_nomnom);

        localNotHungry = context.getString(R.string.kotori_txt_nothungry);


        localTxt43 = context.getString(R.string.kotori_txt_43);

        localTxt44 = context.getString(R.string.kotori_txt_44);

        localTxt45 = context.getString(R.string.kotori_txt_45);

        localTxt46 = context.getString(R.string.kotori_txt_46);

        localTxt47 = context.getString(R.string.kotori_txt_47);

        localTxt48 = context.getString(R.string.kotori_txt_48);

        localTxt49 = context.getString(R.string.kotori_txt_49);

        localTxt50 = context.getString(R.string.kotori_txt_50);

        localTxt51 = context.getString(R.string.kotori_txt_51);

        localTxt52 = context.getString(R.string.kotori_txt_52);

        localTxt53 = context.getString(R.string.kotori_txt_53);

        localTxt54 = context.getString(R.string.kotori_txt_54);

        localTxt55 = context.getString(R.string.kotori_txt_55);

        localTxt56 = context.getString(R.string.kotori_txt_56);


        localTxt57 = context.getString(R.string.kotori_txt_57);

        localTxt58 = context.getString(R.string.kotori_txt_58);

        localTxt59 = context.getString(R.string.kotori_txt_59);


        localTxt60 = context.getString(R.string.kotori_txt_60);

        localTxt61 = context.getString(R.string.kotori_txt_61);


        localTxt62 = context.getString(R.string.kotori_txt_62);

        localTxt63 = context.getString(R.string.kotori_txt_63);

        localTxt64 = context.getString(R.string.kotori_txt_64);

        localTxt65 = context.getString(R.string.kotori_txt_65);

        localTxt66 = context.getString(R.string.kotori_txt_66);

        localTxt67 = context.getString(R.string.kotori_txt_67);

        localTxt68 = context.getString(R.string.kotori_txt_68);

        localTxt69 = context.getString(R.string.kotori_txt_69);

        localTxt70 = context.getString(R.string.kotori_txt_70);

        localTxt71 = context.getString(R.string.kotori_txt_71);

        localTxt72 = context.getString(R.string.kotori_txt_72);

        localTxt73 = context.getString(R.string.kotori_txt_73);

        localTxt74 = context.getString(R.string.kotori_txt_74);
    }


    /**
     * Puts every counter back to its born value. With a null context nothing is saved and no
     * rebirth shout is queued. godMode, quoteNext and the blocks keep their values.
     */
    public void resetGaikoku(Context ctx) {
        ageLvl = BORN_AGELVL;
        upTime = 0;
        foodLvl = BORN_FOODLVL;
        strengthLvl = BORN_STRENGTHLVL;
        bathLvl = BORN_BATHLVL;
        smsReceived = 0;
        callsReceived = 0;
        emailsReceived = 0;
        // The rebirth shout is urgent, so it replaces whatever is queued.
        if (ctx != null ) {
            save(ctx);
            makeShout(ctx.getString(R.string.kotori_txt_reborn), true);
        }
    }

    /**
     * Advances every timer by delta seconds. Each float result is cast back to int on assignment,
     * so fractions are dropped at each call: delta 0.9 adds nothing to upTime.
     */
    public void increment(float delta) {
        // A dead pet is frozen: only upTime is zeroed and no shouts are made.
        if (isDead()) {
            upTime = 0;
            return;
        }
        upTime += delta;
        ageLvl += delta;
        foodLvl -= delta;
        bathLvl -= delta;
        quoteNext -= delta;
        // The clamp acts one call late. Strength 1 with delta 5 becomes -4, and the next call sets
        // it to 0; getStrengthLvlPercentFloat hides the negative value meanwhile.
        if (strengthLvl > 0) {
            strengthLvl -= delta;
        } else {
            strengthLvl = 0;
        }
        // Both blocks count down only while positive and are then clamped at zero, so a large
        // delta cannot leave them negative.
        if (hasSleepBlock()) {
            sleepBlock -= delta;
        }
        if (sleepBlock < 0) {
            sleepBlock = 0;
        }
        if (hasBathBlock()){
            bathBlock -= delta;
        }
        if (bathBlock < 0) {
            bathBlock = 0;
        }
        // Ends a full cycle. With lengths 14400 and 7200, the pet is awake for upTime 0 to 14399,
        // asleep from 14401, and starts a new cycle once upTime passes 21600.
        if (isSleeping() && upTime > (MAX_UPTIME + MAX_SLEEPTIME)) {
            upTime = 0;
            MAX_UPTIME = MathUtils.random(_MIN_UPTIME, _MAX_UPTIME );
            MAX_SLEEPTIME = MathUtils.random(_MIN_SLEEPTIME, _MAX_SLEEPTIME);
        }
        // In god mode food never drops below zero, so isDead stays false. bathLvl has no such
        // floor and can go negative.
        if (godMode && foodLvl < MIN_FOODLVL) {
            foodLvl = MIN_FOODLVL;
        }

        // Both shout checks run on every increment, so while the heartbeat runs they are evaluated
        // once per second.
        doRandomShout();
        doUrgentShout();
    }
    /**
     * Heartbeat step: one second of simulated time.
     */
    public void increment() {
        increment(1);
    }
    /**
     * Adds one twenty-fourth of the maximum, 3600 seconds, capped at the maximum. From 84000 the
     * sum 87600 would pass 86400, so the level is set to 86400.
     */
    public void incrementStrengthLvl() {
        if (strengthLvl + (MAX_STRENGTHLVL / 24) < MAX_STRENGTHLVL) {
            strengthLvl += (MAX_STRENGTHLVL / 24);
        } else {
            strengthLvl = MAX_STRENGTHLVL;
        }
    }

    /**
     * True once more than QUOTE_NEXT_MAX seconds of increments have passed since the last
     * readQuote.
     */
    public boolean hasQuote() {
        return quoteNext < 0;
    }

    public void readQuote() {
        quoteNext = QUOTE_NEXT_MAX;
    }

    public boolean hasMovementBlock() {
        return movementBlock;
    }

    /**
     * While set, giveBath refuses to bathe and queues the refusal line.
     */
    public void setMovementBlock(boolean movementBlock) {
        this.movementBlock = movementBlock;
    }

    public int getSleepBlock() {
        return sleepBlock;
    }

    /**
     * makeUrgentShout sets this to 60 to wake a sleeping pet for one minute.
     */
    public void setSleepBlock(int sleepBlock) {
        this.sleepBlock = sleepBlock;
    }

    public int getCallsReceived() {
        return callsReceived;
    }

    public void incrementCallsReceived() {
        callsReceived++;
    }

    public int getSmsReceived() {
        return smsReceived;
    }

    public void incrementSmsReceived() {
        smsReceived++;
    }

    private boolean hasBathBlock() {
        return bathBlock > 0;
    }

    private boolean hasSleepBlock() {
        return sleepBlock > 0;
    }

    /**
     * Smelly below one third of the bath maximum, that is under 28800 seconds.
     */
    private boolean isSmelly() {
        return bathLvl < (MAX_BATHLVL / 3);
    }

    /**
     * Tired after half the current awake length. With MAX_UPTIME 14400 that means upTime over
     * 7200.
     */
    private boolean isTired() {
        return upTime > MAX_UPTIME / 2;
    }

    /**
     * Hungry below one third of the food maximum, that is under 19200.
     */
    private boolean isHungry() {
        return foodLvl < MAX_FOODLVL / 3;
    }

    /**
     * With upTime exactly equal to MAX_UPTIME, neither this nor isAwake holds for that second.
     */
    private boolean isSleeping() {
        return upTime > MAX_UPTIME;
    }

    /**
     * God mode makes starvation impossible. Otherwise any food level below zero counts as dead.
     */
    public boolean isDead() {
        return foodLvl < MIN_FOODLVL && !godMode;
    }

    public boolean isAwake() {
        return upTime < MAX_UPTIME && !isDead();
    }

    /**
     * Awake with no wake-up or bathing time left.
     */
    public boolean isFlyReady(){
        return isAwake() && sleepBlock == 0 && bathBlock == 0;
    }

    /**
     * Builds "mood word + food mood + tired word". The tired word is empty unless isTired holds.
     */
    public String getMoodInfo() {
        String sleep = "";
        if (isTired()) {
            sleep = localMoodTired;
        }

        String mood;
        // Food bands from hungriest to fullest: under 19200, under 23040, under 28800, under
        // 38400, else content. The born level of 38400 lands in the top band; 25000 lands in the
        // middle one.
        if (isHungry()) {
            mood = localMood5;
        } else if (foodLvl < MAX_FOODLVL / 2.5) {
            mood = localMood4;
        } else if (foodLvl < MAX_FOODLVL / 2) {
            mood = localMood3;
        } else if (foodLvl < MAX_FOODLVL / 1.5) {
            mood = localMood2;
        } else {
            mood = localMood1;
        }

        String status;

        // Same test as isDead, so a dead pet shows only the dead line.
        if (foodLvl < MIN_FOODLVL && !godMode) {
            status = localMoodDead;
        } else {
            status = localMood + " " + mood + " " + sleep;
        }

        return status;
    }

    /**
     * Integer division counts whole days from one. ageLvl 1 gives day 1 and 86400 gives day 2.
     */
    public int getAgeLvlInDays() {
        int days = ageLvl / 86400;
        return  days + 1;
    }

    /**
     * ageLvl 129600 prints 1.5 days and upTime 5400 prints 1.5 hours. The decimal separator
     * follows the default locale.
     */
    public String getStatusText() {
        float ageInDays = ageLvl / 86400.0f;
        float uptimeInHours = upTime / 3600.0f;
        return String.format("%s %.1f %s   %s %.1f %s\n%s   %s",
                localAge,ageInDays, localDays,
                localAwake,uptimeInHours, localHours,
                KotoriCore.instance().getMoodInfo(),
                KotoriCore.instance().getStrengthInfo()
        );
    }

    public String getStrengthInfo() {
        int curStrength = getStrengthLvlPercent();
        String status;
        if (isDead()) {
            status = localStrengthDead;
        } else {
            status = localStrength + " " + curStrength + "%";
        }

        return status;
    }

    /**
     * Integer percent of the maximum, truncated: 28800 gives 33.
     */
    public int getStrengthLvlPercent() {
        return strengthLvl * 100 / MAX_STRENGTHLVL;
    }

    /**
     * Turns the percent into a 0 to 1 fraction, 33 giving 0.33. A negative strength gives a
     * negative percent, which is clamped to 0.
     */
    public float getStrengthLvlPercentFloat() {
        float percent = getStrengthLvlPercent() * 0.01f;
        if (!(percent > 0.0f)) {
            percent = 0;
        }
        return percent;
    }
    /**
     * Bathing only works while awake. On success the queue is cleared so the bathing line shows at
     * once, bathing lasts BATHING_LENGTH seconds and cleanliness is full.
     */
    public void giveBath() {
        if (!isAwake()) {
            return;
        }

        if (!hasMovementBlock()) {
            clearShouts();
            makeUrgentShout(localBathing1);
            bathBlock = BATHING_LENGTH;
            bathLvl = MAX_BATHLVL;
        } else {
            makeUrgentShout(localBathing2);
        }
    }

    /**
     * Each meal adds a quarter of the maximum, 14400. From 40000 it is accepted (54400), but from
     * 45000 it is refused because 59400 would pass 57600. Shouts are cleared in both cases.
     */
    public void giveFood(boolean icon) {
        int amount = MAX_FOODLVL / 4;
        if (isDead()) {
            return;
        } else {
            clearShouts();
            // Feeding is allowed while awake or while woken by a sleep block.
            boolean correctTime = isAwake() || hasSleepBlock();
            if ((foodLvl + amount) < MAX_FOODLVL && correctTime) {

                foodLvl += amount;

                makeUrgentShout(localNomNom);
            } else {

                makeUrgentShout(localNotHungry);
            }
        }
    }
    public void giveFood() {
        giveFood(true);
    }

    /**
     * During the first SHOUT_LENGTH seconds of age nothing is cleared, so the first-launch lines
     * from restore survive.
     */
    void clearShouts() {
        if (ageLvl > SHOUT_LENGTH) {
            currentShouts.clear();
            shoutElapsed = 0;
        }
    }
    /**
     * If the user allows it, an urgent line wakes a sleeping pet for 60 seconds, but only when no
     * wake-up is already running, so repeated urgent lines do not extend it.
     */
    public void makeUrgentShout(String shout) {

        if (instance().getSleepBlock()==0 && isSleeping() && wakeUpOnUrgent ) {
            instance().setSleepBlock(60);
        }
        makeShout(shout, true);
    }
    public void makeShout(String shout) {
        makeShout(shout, false);
    }

    /**
     * A line already queued is ignored, even when urgent, so the queue is not cleared again.
     * Otherwise an urgent line empties the queue first. A line is added only while the size is 3
     * or less, so the queue tops out at four.
     */
    void makeShout(String shout, boolean urgent) {
        if (!currentShouts.contains(shout)) {
            if (urgent) {
                currentShouts.clear();
            }
            if (currentShouts.size() <= 3) {
                currentShouts.addLast(shout);
            }
        }
    }
    /**
     * The test comes before the elapsed time is added, so a new line is rolled once more than
     * SHOUT_LENGTH seconds have passed. Between rolls the same line, or null, is returned.
     */
    public String getCurrentOwlShout(float delta) {

        if (shoutOwlElapsed > SHOUT_LENGTH) {
            shoutOwlElapsed = 0;
            // MathUtils.random(int) includes both ends, 0 to 1000, so values 0 to 249 pick an owl
            // line.
            int pick = MathUtils.random(CHANCE);
            if (pick < OWL_SHOUT_TRESHOLD) {
                // then you get a shout...
                currentOwlShout = randomOwlTalking[MathUtils.random(randomOwlTalking.length-1)];
            }
            else {
                currentOwlShout = null;
            }
        }
        shoutOwlElapsed += delta;
        return currentOwlShout;
    }

    /**
     * Shows the head while awake or woken. The head is dropped once it has been shown for more
     * than SHOUT_LENGTH seconds, and it is still returned on that last call. Asleep or empty, the
     * result is null.
     */
    public String getCurrentShout(float delta) {
        String ret = null;
        if ((isAwake() || hasSleepBlock()) && currentShouts.size() > 0) {
            ret = currentShouts.getFirst();
            shoutElapsed += delta;
            if (shoutElapsed > SHOUT_LENGTH) {
                currentShouts.removeFirst();
                shoutElapsed = 0;
            }
        }
        return ret;
    }

    /**
     * MathUtils.random() is below 1, so the pick is always under CHANCE and this always gets past
     * the roll.
     */
    public void forceRandomShout() {
        clearShouts();
        doRandomShout(CHANCE);
    }

    public void doRandomShout() {
        doRandomShout(SHOUT_TRESHOLD);
    }
    /**
     * A lower threshold means fewer shouts. The roll passes only when pick is at most treshold.
     */
    public void doRandomShout(int treshold) {

        if (isDead()) return;

        float pick = MathUtils.random() * CHANCE;
        if (pick > treshold) {
            return;
        }

        // Both ends are included: 1 picks the counter lines, 2 the date lines only, 3 the
        // greeting, and 4 to 10 (seven of ten) a random line.
        int shoutChoice = MathUtils.random(1, 10);
        switch (shoutChoice) {
            case 1: // SMS & Call Counter
                int calls = KotoriCore.instance().getCallsReceived();
                int sms = KotoriCore.instance().getSmsReceived();
                int total = calls + sms;
                // The total of calls and messages picks one rating line. A total of exactly 2
                // matches no branch, so only the two count lines follow.
                if (total > 300)
                    makeShout(userName + localTxt43);
                else if (total > 200)
                    makeShout(userName + localTxt44);
                else if (total > 100)
                    makeShout(userName + localTxt45);
                else if (total > 50)
                    makeShout(localTxt46);
                else if (total > 30)
                    makeShout(localTxt47);
                else if (total > 15)
                    makeShout(localTxt48);
                else if (total > 10)
                    makeShout(localTxt49);
                else if (total > 2)
                    makeShout(localTxt50);
                else if (total < 2)
                    makeShout(localTxt51);
                // These can be dropped if the queue is already full, because makeShout caps it at
                // four.
                makeShout(localTxt52 + " " + sms + " " + localTxt60);
                makeShout(localTxt53 + " " + calls + " " + localTxt60);

                break;
            case 2: // only the date shouts below
                break;
            case 3: // greetings
                // A greeting is made for hours 7 to 15 or 21 to 2; other hours make nothing. This
                // case returns, so no date line follows.
                int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour > 6 && hour < 16) {
                    makeShout(userName + " " + localTxt58);
                } else if (hour > 20 || hour < 3) {
                    makeShout(userName + " " + localTxt59);
                }
                return;

            default: // random talk
                makeShout(randomTalking[MathUtils.random(randomTalking.length-1)]);
                return;
        }


        // Cases 1 and 2 reach this point. random(4) gives 0 to 4: 1 is the English weekday, 2 the
        // English month, 3 the year, and 0 or 4 falls to the December check.
        int day = MathUtils.random(4);
        if (day == 1) {
            makeShout(localTxt54 + " " + DateTimeFormat.forPattern("EEEE").withLocale(
                    Locale.ENGLISH).print(new DateTime()) + " " + localTxt61);
        } else if (day == 2) {
            makeShout(localTxt55 + " " + DateTimeFormat.forPattern("MMMM").withLocale(
                    Locale.ENGLISH).print(new DateTime()) + " " + localTxt62);
        } else if (day == 3) {
            makeShout(new DateTime().year().getAsString() + localTxt56);
        } else {
            // Queued only on December 1 to 26; otherwise this roll queues nothing.
            if (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER && Calendar.getInstance().get(Calendar.DATE) <= 26) {
                makeShout(localTxt57);
            }
        }
    }

    /**
     * Checks conditions in a fixed priority and queues at most one line per call. The battery
     * lines are normal shouts; the others are urgent, and because of the duplicate check a
     * repeated urgent line does not keep clearing the queue.
     */
    void doUrgentShout() {
        if (isDead())
            return;
        else if (StatusBattery.lowBattery) {
            makeShout(userName + localTxt63);
        } else if (StatusBattery.fullBattery) {
            makeShout(userName + localTxt64);
        } else if (StatusBattery.almostFullBattery) {
            makeShout(userName + localTxt65);
        } else if (StatusBattery.charging) {
            makeShout(localTxt66);
        }
        else if (StatusMusic.musicPlaying) {
            makeUrgentShout(localTxt67);
        } else if (StatusCall.callCount > 0) {
            makeUrgentShout(userName + localTxt68 + " " + StatusCall.callCount + " " + localTxt69);
        } else if (StatusSMS.smsCount > 0) {
            makeUrgentShout(userName + localTxt70 + " " + StatusSMS.smsCount + " " + localTxt71);
        } else if ( MAX_UPTIME - upTime < SHOUT_BEGIN  && MAX_UPTIME - upTime > 0) {
            makeShout(localTxt72);
        } else if (isHungry()) {
            makeUrgentShout(localTxt73);
        }
        else if (isSmelly()) {
            makeUrgentShout(localTxt74);
        }
    }

	/**
	 * The first matching test wins: DEAD, then woken (SITTING), SLEEPING, BATHING, SMELLY, tired
	 * (SITTING), HUNGRY, else POSING. A hungry pet shows HUNGRY only while it is neither smelly
	 * nor tired.
	 */
	public STATE getState() {
        return (isDead()) ? STATE.DEAD :
                hasSleepBlock() && isSleeping() ? STATE.SITTING :
                        isSleeping() ? STATE.SLEEPING :
                                hasBathBlock() ? STATE.BATHING :
                                        isSmelly() ? STATE.SMELLY :
                                                isTired() ? STATE.SITTING :
                                                        isHungry() ? STATE.HUNGRY :
                                                                STATE.POSING;
    }

    /**
     * SITTING is returned for both a woken sleeper and a tired awake pet.
     */
    public enum STATE {
        SLEEPING, SITTING, BATHING, SMELLY, HUNGRY, POSING, DEAD
    }
}
