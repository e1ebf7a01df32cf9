package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's Android backend: an ApplicationListener that also implements this gets
 * the live wallpaper's page offsets.
 */
public interface AndroidWallpaperListener {
	/**
	 * Only offsetChange here; libGDX's interface also has previewStateChange.
	 */
	void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
}
