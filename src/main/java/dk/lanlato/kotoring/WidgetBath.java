/*
 * Widget variant whose action makes the shared KotoriCore give a bath, named bathKotori and
 * labelled with the giveBath string.
 */
package dk.lanlato.kotoring;

import android.content.Context;

public class WidgetBath extends KotoriWidget {
	public static String ACTION_BATH_KOTORI = "bathKotori";

	@Override
	public String actionName() {
		return ACTION_BATH_KOTORI;
	}

	@Override
	public void action() {
		KotoriCore.instance().giveBath();
	}

	@Override
	public String buttonText(Context context) {
		return context.getString(R.string.giveBath);
	}

}
