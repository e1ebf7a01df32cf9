package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Stand-in for libGDX's Android backend, which needs the device's GPU and an EGL surface that
 * can't be had here. It runs an ApplicationListener as the backend does: create() on the first
 * frame after the first resume, then render() about 30 times a second on the main looper while
 * resumed, pause() before a pause returns, resume() on the first frame after a later resume, and
 * dispose() on destroy. Gdx.graphics reports the display and a delta time from SystemClock, Gdx.gl
 * draws nothing, Gdx.files reads the assets from the classpath and Gdx.input keeps its processor.
 */
class AndroidHost implements Application, Runnable {
	/**
	 * Frames are posted every 33 ms of looper time. The Android backend instead renders as fast as
	 * its GL surface allows.
	 */
	private static final long FRAME_MILLIS = 33;

	/** A renderer that draws nothing: ints answer 1, booleans true, strings "2.0", and every int
	 * buffer handed in gets 1, so that shaders compile and link. */
	private static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
			(proxy, method, args) -> {
				if (args != null) {
					for (Object arg : args) {
						if (arg instanceof IntBuffer) ((IntBuffer) arg).put(0, 1);
					}
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? 1 : type == boolean.class ? true : type == String.class ? "2.0" : null;
			});

	final ApplicationListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DisplayGraphics graphics;
	private final Files files = new HeadlessFiles();
	private final MockInput input = new MockInput() {
		private InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}

		@Override
		public InputProcessor getInputProcessor() {
			return processor;
		}
	};
	private boolean created;
	private boolean resumed;
	private boolean resumePending;
	private long lastFrame;
	private int logLevel = LOG_INFO;
	private ApplicationLogger logger;

	AndroidHost(Context context, ApplicationListener listener) {
		GdxNativesLoader.load();
		this.listener = listener;
		this.graphics = new DisplayGraphics(context.getResources().getDisplayMetrics());
		makeCurrent();
	}

	private void makeCurrent() {
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.files = files;
		Gdx.gl = Gdx.gl20 = GL;
	}

	void resume() {
		if (resumed) return;
		resumed = true;
		resumePending = created;
		lastFrame = 0;
		handler.post(this);
	}

	void pause() {
		if (!resumed) return;
		resumed = false;
		handler.removeCallbacks(this);
		if (created) {
			makeCurrent();
			listener.pause();
		}
	}

	void destroy() {
		pause();
		if (created) {
			makeCurrent();
			listener.dispose();
		}
	}

	/** One frame. */
	@Override
	public void run() {
		makeCurrent();
		long now = SystemClock.uptimeMillis();
		graphics.delta = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
		lastFrame = now;
		if (!created) {
			created = true;
			listener.create();
			listener.resize(graphics.getWidth(), graphics.getHeight());
		} else if (resumePending) {
			listener.resume();
		}
		resumePending = false;
		listener.render();
		handler.postDelayed(this, FRAME_MILLIS);
	}

	/** Hands a finger on the screen to the input processor, y counted from the top. */
	boolean touch(MotionEvent event) {
		InputProcessor processor = input.getInputProcessor();
		if (processor == null) return false;
		makeCurrent();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return processor.touchDown(x, y, 0, Input.Buttons.LEFT);
			case MotionEvent.ACTION_MOVE:
				return processor.touchDragged(x, y, 0);
			case MotionEvent.ACTION_UP:
				return processor.touchUp(x, y, 0, Input.Buttons.LEFT);
			default:
				return false;
		}
	}

	/** The device's display, and the time between the last two frames. */
	private static class DisplayGraphics extends MockGraphics {
		private final DisplayMetrics metrics;
		float delta;

		DisplayGraphics(DisplayMetrics metrics) {
			this.metrics = metrics;
		}

		@Override
		public int getWidth() {
			return metrics.widthPixels;
		}

		@Override
		public int getHeight() {
			return metrics.heightPixels;
		}

		@Override
		public int getBackBufferWidth() {
			return metrics.widthPixels;
		}

		@Override
		public int getBackBufferHeight() {
			return metrics.heightPixels;
		}

		@Override
		public float getDensity() {
			return metrics.density;
		}

		@Override
		public float getDeltaTime() {
			return delta;
		}

		@Override
		public float getRawDeltaTime() {
			return delta;
		}
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		// Audio is null in this stub, unlike the Android backend, which gives a working Audio.
		return null;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		// Net is null here, whereas the backend provides an Android Net implementation.
		return null;
	}

	@Override
	public void log(String tag, String message) {
		// Messages go straight to android.util.Log, and a logger set with setApplicationLogger is
		// only stored. The backend logs through the set logger.
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger logger) {
		this.logger = logger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return logger;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		// This is always 0 here. The backend reports the native heap allocated on the device.
		return 0;
	}

	@Override
	public Preferences getPreferences(String name) {
		// Preferences are files under .prefs/ here, not Android SharedPreferences as in the
		// backend.
		return new HeadlessPreferences(name, ".prefs/");
	}

	@Override
	public Clipboard getClipboard() {
		return null;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	@Override
	public void exit() {
		// exit only pauses the listener here, while the backend finishes the activity.
		pause();
	}

	/**
	 * Lifecycle listeners are ignored here. The backend keeps them and calls them on pause, resume
	 * and dispose.
	 */
	@Override
	public void addLifecycleListener(LifecycleListener listener) {
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
	}
}
