package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's Android backend (its GPU and EGL surface can't be had here): the settings
 * that Kotori gives its application. Only touch events for the live wallpaper change anything.
 */
public class AndroidApplicationConfiguration {
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	public boolean useWakelock = false;
	public boolean getTouchEventsForLiveWallpaper = false;
}
