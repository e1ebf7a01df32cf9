package dk.lanlato.kotoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.ArrayList;
import java.util.List;

import dk.lanlato.kotoring.world.Balloon;
import dk.lanlato.kotoring.world.Disco;
import dk.lanlato.kotoring.world.FlowerSpinner;
import dk.lanlato.kotoring.world.Ground;
import dk.lanlato.kotoring.world.House;
import dk.lanlato.kotoring.world.Kotori;
import dk.lanlato.kotoring.world.MoonPhase;
import dk.lanlato.kotoring.world.Owl;
import dk.lanlato.kotoring.world.SunAndMoon;
import dk.lanlato.kotoring.world.TreeAndHills;
import dk.lanlato.kotoring.world.Tumbleweeds;
import dk.lanlato.kotoring.world.UIMain;
import dk.lanlato.kotoring.world.UIStatsAndInfo;
import dk.lanlato.kotoring.world.Vegetation;
import dk.lanlato.kotoring.world.Weather;
import dk.lanlato.kotoring.world.WorldPart;

/**
 * The world Kotori lives in, both in the app and as the live wallpaper: it builds the world parts,
 * draws them every frame, keeps them and KotoriCore going while shown and catches them up on the
 * time they were away.
 */
public class KotoriLiveWallpaper implements ApplicationListener, AndroidWallpaperListener {
	/** The wallpaper's x pixel offset while the home screen pages scroll; 0 in the app. */
	public static float pixeloffset;
	/**
	 * Wall-clock time of the last pause in ms. resume uses it to work out the seconds away; 0,
	 * never saved, means no catch-up.
	 */
	private static final String PREF_PAUSE_TIME = "pref_pauseTime";

	private final Context context;
	private final boolean isRunningAsLiveWallpaper;
	/** Back to front. */
	private final List<WorldPart> parts = new ArrayList<WorldPart>();
	/**
	 * Every receiver registered in create, so dispose can unregister each one.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	/**
	 * Kept apart from the list so resume can restore it before the other parts.
	 */
	private Ground ground;
	private UIMain uiMain;
	private Batch batch;
	/**
	 * Set by pause and cleared by resume, so a second pause neither saves again nor moves the
	 * stored pause time.
	 */
	private boolean paused;

	public KotoriLiveWallpaper(Context context, boolean isRunningAsLiveWallpaper) {
		this.context = context;
		this.isRunningAsLiveWallpaper = isRunningAsLiveWallpaper;
	}

	@Override
	public void create() {
		batch = new SpriteBatch();
		ground = new Ground();
		final Kotori kotori = new Kotori();
		// List order is draw order: SunAndMoon is drawn first and UIStatsAndInfo last, on top of
		// the rest.
		parts.add(new SunAndMoon());
		parts.add(new MoonPhase());
		parts.add(new Balloon());
		parts.add(new Weather());
		parts.add(new TreeAndHills());
		parts.add(new Owl());
		parts.add(ground);
		parts.add(new House());
		parts.add(new FlowerSpinner());
		parts.add(new Vegetation());
		parts.add(new Tumbleweeds());
		parts.add(new Disco());
		parts.add(kotori);
		parts.add(new UIStatsAndInfo());

		final Stage stage = new Stage(new ScreenViewport());
		uiMain = new UIMain(stage, isRunningAsLiveWallpaper);
		uiMain.addDisposeable(stage);
		// The stage gets each input event first; Kotori gets only what the stage does not handle.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, kotori));

		// Battery and music broadcasts reach only receivers registered at run time; the unlock of
		// the phone clears the call and SMS counts.
		register(new StatusBattery(), Intent.ACTION_BATTERY_CHANGED);
		register(new StatusMusic(), StatusMusic.ACTION_PLAYSTATE_CHANGED);
		register(new StatusCall(), Intent.ACTION_USER_PRESENT);
		register(new StatusSMS(), Intent.ACTION_USER_PRESENT);

		// create ends with resume, so the first frame starts from the saved state, caught up on
		// the time since the last pause.
		resume();
	}

	private void register(BroadcastReceiver receiver, String action) {
		// Exported, so broadcasts sent by other apps, such as the music player's, reach the
		// receiver.
		context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
		receivers.add(receiver);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render() {
		// White shows wherever no part draws.
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		for (WorldPart part : parts) {
			part.render(batch);
		}
		batch.end();
		// The UI stage draws with its own batch.
		uiMain.render(batch);
	}

	/**
	 * Stops the heartbeat and saves the parts. Both the backend and the wallpaper engine pause the
	 * listener, so a second pause is let pass.
	 */
	@Override
	public void pause() {
		if (paused) return;
		paused = true;
		KotoriCore.instance().tack();
		for (WorldPart part : parts) {
			part.save(context);
		}
		// commit writes at once, so the pause time is stored before the process may be stopped.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(PREF_PAUSE_TIME, System.currentTimeMillis()).commit();
	}

	/** Restores the parts, the ground first, and catches them and Kotori up on the time away. */
	@Override
	public void resume() {
		paused = false;
		ground.restore(context);
		for (WorldPart part : parts) {
			if (part != ground) part.restore(context);
		}
		uiMain.restore(context);

		final long pauseTime = PreferenceManager.getDefaultSharedPreferences(context).getLong(PREF_PAUSE_TIME, 0);
		// Whole seconds away. Example: paused at 10 000 ms and resumed at 3 610 500 ms gives 3600;
		// the 500 ms are dropped.
		final long seconds = pauseTime == 0 ? 0 : (System.currentTimeMillis() - pauseTime) / 1000;
		for (WorldPart part : parts) {
			part.diff(seconds);
		}
		// Kotori moves on by the same seconds as the world parts.
		KotoriCore.instance().tick(context, seconds);
	}

	@Override
	public void dispose() {
		// Unregisters exactly the receivers that create registered.
		for (BroadcastReceiver receiver : receivers) {
			context.unregisterReceiver(receiver);
		}
		for (WorldPart part : parts) {
			part.dispose();
		}
		uiMain.dispose();
		batch.dispose();
	}

	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// Only the x offset is kept; the y values and steps are not used.
		pixeloffset = xPixelOffset;
	}
}
