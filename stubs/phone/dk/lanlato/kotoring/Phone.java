package dk.lanlato.kotoring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for a phone, run under Robolectric: it installs and launches Kotori as a phone would
 * (or starts it as the live wallpaper), lets frames run, performs the actions it is given and
 * prints after each what a person would see. The device is a phone of 1080x1920 pixels at
 * density 3 (robolectric.properties). Run it with
 * {@code mvn -q test -Dtest=Phone -Dphone="installed 1; tap Continue trial; tap Give food; wait 2"}.
 * The tests drive it the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private ServiceController<AndroidWallpaperLauncher> wallpaper;
	private WallpaperService.Engine engine;
	/** The store's purchase screen, open over the screen in front, which it keeps paused. */
	private Intent store;
	private String widgetText;
	private long wallClockOffset;

	@Test
	public void run() {
		boolean started = false;
		for (String action : System.getProperty("phone", "").split(";")) {
			action = action.trim();
			if (action.isEmpty()) continue;
			if (!started && !action.startsWith("installed") && !action.equals("wallpaper")) {
				launch();
				System.out.println(screen());
			}
			started |= !action.startsWith("installed");
			System.out.println("> " + action);
			final String screen = perform(action);
			if (started) System.out.println(screen);
		}
		if (!started) {
			launch();
			System.out.println(screen());
		}
	}

	/** Everything the phone keeps between runs is cleared, as on a phone that never had Kotori. */
	@Before
	public void reset() {
		DateTimeUtils.setCurrentMillisSystem();
		KotoriCore.ticks = 0;
		if (KotoriCore.instance != null) KotoriCore.instance.executor.shutdownNow();
		KotoriCore.instance = null;
		KotoriCore.MAX_UPTIME = KotoriCore._MAX_UPTIME;
		KotoriCore.MAX_SLEEPTIME = KotoriCore._MAX_SLEEPTIME;
		StatusBattery.lowBattery = StatusBattery.fullBattery = StatusBattery.almostFullBattery = StatusBattery.charging = false;
		StatusMusic.musicPlaying = false;
		StatusCall.callCount = 0;
		StatusSMS.smsCount = 0;
		KotoriLiveWallpaper.pixeloffset = 0;
		AndroidWallpaperLauncher.hasInstance = false;
	}

	/** Kotori is closed, so that its heartbeat stops. */
	@After
	public void close() {
		while (!screens.isEmpty()) {
			screens.pop().pause().stop().destroy();
		}
		if (wallpaper != null) {
			engine.onVisibilityChanged(false);
			wallpaper.destroy();
			wallpaper = null;
		}
	}

	public String perform(String action) {
		final String[] words = action.split("\\s+");
		final String rest = action.substring(words[0].length()).trim();
		switch (words[0]) {
			case "installed": installed(Double.parseDouble(rest)); break;
			case "tap": tap(rest); break;
			case "type": type(rest); break;
			case "touch": touch(Integer.parseInt(words[1]), Integer.parseInt(words[2])); break;
			case "wait": await(Double.parseDouble(rest)); break;
			case "away": away(Long.parseLong(rest)); break;
			case "send": send(words[1], Arrays.copyOfRange(words, 2, words.length)); break;
			case "widget": widget(rest.equals("bath") ? WidgetBath.class : WidgetFeed.class); break;
			case "wallpaper": wallpaper(); break;
			case "scroll": scroll(Integer.parseInt(rest)); break;
			case "back": back(); break;
			default: throw new IllegalArgumentException("the phone can't do: " + action);
		}
		return screen();
	}

	/** The app was installed this many hours ago. */
	public void installed(double hours) {
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
				new DateTime().minusMinutes((int) (hours * 60)).getMillis();
	}

	/** The launcher icon is tapped. */
	public AndroidLauncher launch() {
		final ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		screens.push(controller);
		settle();
		return controller.get();
	}

	/** Frames run, and the trial check on its own thread gets time to answer. */
	private void settle() {
		for (int i = 0; i < 20 && visibleDialog() == null; i++) {
			await(0.1);
		}
		frames(100);
	}

	/** Frames run while the device clock moves on. */
	public void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Frames run for this many seconds, paced by the real clock, on which Kotori's heartbeat runs. */
	public void await(double seconds) {
		for (long millis = (long) (seconds * 1000); millis > 0; millis -= 100) {
			frames(Math.min(100, millis));
			try {
				Thread.sleep(Math.min(100, millis));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public Activity front() {
		return screens.isEmpty() ? null : screens.peek().get();
	}

	public Dialog visibleDialog() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** A finger on a button of the open dialog, of the world's UI, or of an Android screen. */
	public void tap(String text) {
		if (store != null) throw new IllegalStateException("the store's screen is in the way");
		final Dialog dialog = visibleDialog();
		if (dialog != null) {
			final View view = find(dialog.getWindow().getDecorView(), text);
			if (view == null) throw new IllegalStateException("the dialog has no \"" + text + "\" and is in the way");
			view.performClick();
		} else if (front() instanceof PreferenceActivity) {
			final PreferenceScreen preferences = ((PreferenceActivity) front()).getPreferenceScreen();
			int i = 0;
			while (i < preferences.getPreferenceCount() && !text.equalsIgnoreCase(String.valueOf(preferences.getPreference(i).getTitle()))) {
				i++;
			}
			if (i == preferences.getPreferenceCount()) throw new IllegalStateException("no \"" + text + "\" setting");
			preferences.onItemClick(null, null, i, 0);
		} else if (wallpaper == null && front() instanceof com.badlogic.gdx.backends.android.AndroidApplication) {
			final TextButton button = button(text);
			if (button == null) throw new IllegalStateException("no \"" + text + "\" button on the screen");
			final Vector2 centre = button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
			stage().stageToScreenCoordinates(centre);
			touch((int) centre.x, (int) centre.y);
		} else {
			final View view = front() == null ? null : find(front().getWindow().getDecorView(), text);
			if (view == null) throw new IllegalStateException("no \"" + text + "\" on the screen");
			view.performClick();
		}
		frames(100);
		changeScreens();
	}

	/** Text typed into the open dialog's field, then OK. */
	public void type(String text) {
		final Dialog dialog = visibleDialog();
		final TextView field = dialog == null ? null : texts(dialog.getWindow().getDecorView(), new ArrayList<>()).stream()
				.filter(view -> view instanceof EditText).findFirst().orElse(null);
		if (field == null) throw new IllegalStateException("there is no field to type in");
		field.setText(text);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frames(100);
	}

	/** A finger down and up on the screen, y counted from the top. */
	public void touch(int x, int y) {
		final long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			if (wallpaper != null) {
				engine.onTouchEvent(event);
			} else {
				front().dispatchTouchEvent(event);
			}
			frames(50);
		}
		changeScreens();
	}

	/**
	 * The screen in front is left, the device clock moves on, and it comes back. The wall clock
	 * that the trial and the dates read (joda-time's) moves on as far.
	 */
	public void away(long seconds) {
		DateTimeUtils.setCurrentMillisOffset(wallClockOffset += seconds * 1000);
		if (wallpaper != null) {
			engine.onVisibilityChanged(false);
			frames(seconds * 1000);
			engine.onVisibilityChanged(true);
		} else {
			screens.peek().pause().stop();
			frames(seconds * 1000);
			screens.peek().restart().resume();
		}
		settle();
	}

	/** A broadcast as the phone sends it, with extras given as key=value. */
	public void send(String action, String... extras) {
		final Intent intent = new Intent(action);
		for (String pair : extras) {
			final String[] extra = pair.split("=", 2);
			if (extra[1].equals("true") || extra[1].equals("false")) {
				intent.putExtra(extra[0], Boolean.parseBoolean(extra[1]));
			} else if (extra[1].matches("-?\\d+")) {
				intent.putExtra(extra[0], Integer.parseInt(extra[1]));
			} else {
				intent.putExtra(extra[0], extra[1]);
			}
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		await(1.5);
	}

	/** The widget is placed on the home screen and its button pressed. */
	public void widget(Class<? extends KotoriWidget> type) {
		final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		final View view = widgets.getViewFor(widgets.createWidget(type, R.layout.widget));
		final Button button = view.findViewById(R.id.button);
		widgetText = button.getText().toString();
		button.performClick();
		frames(100);
	}

	/** Kotori starts as the live wallpaper, shown on the home screen. */
	public void wallpaper() {
		wallpaper = Robolectric.buildService(AndroidWallpaperLauncher.class).create();
		engine = wallpaper.get().onCreateEngine();
		engine.onVisibilityChanged(true);
		frames(500);
	}

	/** The home screen pages scroll the wallpaper to this pixel offset. */
	public void scroll(int pixels) {
		engine.onOffsetsChanged(0, 0, 0, 0, pixels, 0);
		frames(100);
	}

	/**
	 * The screen in front is left; the one below comes back. The store's screen gives the screen
	 * that opened it the result cancelled, as a phone does when the user leaves without paying.
	 */
	public void back() {
		if (store != null) {
			shadowOf(front()).receiveResult(store, Activity.RESULT_CANCELED, null);
			store = null;
		} else {
			screens.pop().pause().stop().destroy();
			if (screens.isEmpty()) return;
			screens.peek().restart();
		}
		screens.peek().resume();
		settle();
	}

	/** What a person sees. */
	public String screen() {
		final StringBuilder out = new StringBuilder();
		if (widgetText != null) {
			out.append("widget: [").append(widgetText).append("]\n");
			widgetText = null;
		}
		if (store != null) {
			out.append("== store: purchase ==\n");
		} else if (wallpaper != null || front() instanceof AndroidLauncher) {
			out.append(wallpaper != null ? "== live wallpaper ==" : "== Kotori ==").append('\n');
			out.append(KotoriCore.instance().getStatusText()).append('\n');
			out.append("Kotori says: ").append(KotoriCore.instance().getCurrentShout(0)).append('\n');
			if (KotoriCore.instance().hasMovementBlock()) out.append("Kotori flies\n");
			if (wallpaper != null) out.append("pixel offset: ").append(KotoriLiveWallpaper.pixeloffset).append('\n');
			if (wallpaper == null) {
				out.append("buttons:");
				for (TextButton button : buttons(stage().getRoot(), new ArrayList<>())) out.append(" [").append(button.getText()).append(']');
				out.append('\n');
			}
		} else if (front() instanceof PreferenceActivity) {
			out.append("== ").append(front().getTitle()).append(" ==\n");
			final PreferenceScreen preferences = ((PreferenceActivity) front()).getPreferenceScreen();
			for (int i = 0; i < preferences.getPreferenceCount(); i++) {
				final Preference preference = preferences.getPreference(i);
				final Object value = preferences.getSharedPreferences().getAll().get(preference.getKey());
				out.append(preference.getTitle()).append(" (").append(preference.getSummary()).append(")")
						.append(value == null ? "" : ": " + value).append('\n');
			}
		} else if (front() != null) {
			out.append("== ").append(front().getClass().getSimpleName()).append(" ==\n");
			print(front().getWindow().getDecorView(), out);
			if (front() instanceof com.badlogic.gdx.backends.android.AndroidApplication) {
				out.append("drawing: ").append(Gdx.app.getApplicationListener().getClass().getSimpleName()).append('\n');
			}
		} else {
			out.append("== home screen ==\n");
		}
		final Dialog dialog = visibleDialog();
		if (dialog != null) {
			out.append("dialog:\n");
			print(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private Stage stage() {
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().first();
	}

	/** A screen that finished closes; a screen that was started opens over the one in front. */
	private void changeScreens() {
		if (front() != null && front().isFinishing()) back();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The system's own screens, such as the permission request, are not Kotori's; the store's is shown.
		while (intent != null && intent.getComponent() == null && !BillingProcessor.STORE_PACKAGE.equals(intent.getPackage())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) return;
		final ActivityController<? extends Activity> below = screens.peek();
		if (below != null) below.pause();
		if (intent.getComponent() == null) {
			store = intent;
			return;
		}
		final ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (below != null) below.stop();
		screens.push(controller);
		frames(500);
	}

	/** The text buttons of the world's UI. */
	private static List<TextButton> buttons(Group group, List<TextButton> out) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextButton) {
				out.add((TextButton) actor);
			} else if (actor instanceof Group) {
				buttons((Group) actor, out);
			}
		}
		return out;
	}

	private TextButton button(String text) {
		for (TextButton button : buttons(stage().getRoot(), new ArrayList<>())) {
			if (text.equalsIgnoreCase(button.getText().toString())) return button;
		}
		return null;
	}

	/** The texts shown in a window, buttons in brackets. */
	private static List<TextView> texts(View view, List<TextView> out) {
		if (view instanceof TextView && view.isShown()) out.add((TextView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static TextView find(View root, String text) {
		for (TextView view : texts(root, new ArrayList<>())) {
			if (text.equalsIgnoreCase(view.getText().toString())) return view;
		}
		return null;
	}

	private static void print(View root, StringBuilder out) {
		for (TextView view : texts(root, new ArrayList<>())) {
			if (view.getText().length() > 0) {
				out.append(view instanceof Button ? "[" + view.getText() + "]" : view.getText()).append('\n');
			}
		}
	}
}
