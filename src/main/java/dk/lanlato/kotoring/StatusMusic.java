package dk.lanlato.kotoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps whether music plays, from the music player's play-state broadcast and its "playing" extra.
 */
public class StatusMusic extends BroadcastReceiver {
	/**
	 * A broadcast action sent by music players, not an SDK constant.
	 */
	public static final String ACTION_PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

	public static boolean musicPlaying;

	@Override
	public void onReceive(Context context, Intent intent) {
		// No "playing" extra counts as not playing.
		musicPlaying = intent.getBooleanExtra("playing", false);
	}
}
