/*
 * Hosts the same listener as a live wallpaper service, passing true to it. Compass, wakelock and
 * accelerometer are off, and touch events are forwarded. Each engine pauses the listener and saves
 * the core state when it pauses, and restores that state when it resumes.
 */
package dk.lanlato.kotoring;

import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class AndroidWallpaperLauncher extends AndroidLiveWallpaperService {
	private KotoriLiveWallpaper kotoriLiveWallpaper;
	/**
	 * Set only after initialize succeeds and cleared when the service is destroyed; the activity
	 * reads it to decide whether to restore state itself.
	 */
	public static boolean hasInstance;

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = false;
		config.useWakelock = false;
		config.useAccelerometer = false;
		config.getTouchEventsForLiveWallpaper = true;
		kotoriLiveWallpaper = new KotoriLiveWallpaper(getApplicationContext(), true);
		initialize(kotoriLiveWallpaper, config);
		hasInstance = true;
	}

	@Override
	public void onDestroy() {
		hasInstance = false;
		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new AndroidWallpaperEngine() {

			@Override
			public void onPause() {
				super.onPause();
				getLiveWallpaper().getApplicationListener().pause();
				KotoriCore.instance().save(getApplicationContext());
			}

			@Override
			public void onResume() {
				super.onResume();
				KotoriCore.instance().restore(getApplicationContext());
			}
		};
	}
}
