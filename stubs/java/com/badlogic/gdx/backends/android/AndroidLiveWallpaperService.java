package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;

/**
 * Stand-in for libGDX's Android backend (its GPU and EGL surface can't be had here): a wallpaper
 * service that runs an ApplicationListener in an {@link AndroidHost}. Its engine pauses and
 * resumes the host with its visibility, hands on page offsets and, when asked for, touches.
 */
public abstract class AndroidLiveWallpaperService extends WallpaperService {
	private AndroidHost host;
	private AndroidApplicationConfiguration config;

	@Override
	public void onCreate() {
		super.onCreate();
		onCreateApplication();
	}

	public void onCreateApplication() {
	}

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		this.config = config;
		host = new AndroidHost(this, listener);
	}

	public Application getLiveWallpaper() {
		return host;
	}

	@Override
	public Engine onCreateEngine() {
		return new AndroidWallpaperEngine();
	}

	@Override
	public void onDestroy() {
		host.destroy();
		super.onDestroy();
	}

	public class AndroidWallpaperEngine extends Engine {

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				onResume();
			} else {
				onPause();
			}
		}

		public void onPause() {
			host.pause();
		}

		public void onResume() {
			host.resume();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			if (host.listener instanceof AndroidWallpaperListener) {
				((AndroidWallpaperListener) host.listener).offsetChange(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			if (config.getTouchEventsForLiveWallpaper) {
				host.touch(event);
			}
		}
	}
}
