package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;

/**
 * Stand-in for libGDX's Android backend (its GPU and EGL surface can't be had here): an Activity
 * that runs an ApplicationListener in an {@link AndroidHost} and hands it the activity's life
 * cycle and touches.
 */
public class AndroidApplication extends Activity {
	private AndroidHost host;

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		// The config is ignored here; libGDX's Android backend applies it.
		host = new AndroidHost(this, listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		host.resume();
	}

	@Override
	protected void onPause() {
		host.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		host.destroy();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return host.touch(event) || super.dispatchTouchEvent(event);
	}
}
