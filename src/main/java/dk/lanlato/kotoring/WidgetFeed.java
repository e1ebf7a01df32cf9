/*
 * Widget variant whose action makes the shared KotoriCore give food, passing false, named
 * feedKotori and labelled with the giveFood string.
 */
package dk.lanlato.kotoring;

import android.content.Context;

public class WidgetFeed extends KotoriWidget {
	public static String ACTION_FEED_KOTORI = "feedKotori";

	@Override
	public String actionName() {
		return ACTION_FEED_KOTORI;
	}

	@Override
	public void action() {
		KotoriCore.instance().giveFood(false);
	}

	@Override
	public String buttonText(Context context) {
		return context.getString(R.string.giveFood);
	}

}
