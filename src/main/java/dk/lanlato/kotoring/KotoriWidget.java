package dk.lanlato.kotoring;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * A home-screen widget with one button that does something for Kotori.
 */
public abstract class KotoriWidget extends AppWidgetProvider {

	/** The broadcast that the widget's button sends. */
	public abstract String actionName();

	/** What the button does for Kotori. */
	public abstract void action();

	/**
	 * The label shown on the widget's button.
	 */
	public abstract String buttonText(Context context);

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.button, buttonText(context));
		// The intent names this provider's own class, so the click comes back to its onReceive
		// with actionName as the action.
		final Intent intent = new Intent(context, getClass()).setAction(actionName());
		// Request code 0 for every widget of a class; the intent is immutable as nothing adds to
		// it.
		views.setOnClickPendingIntent(R.id.button, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super handles the standard widget broadcasts such as updates; only the button's action
		// is handled below.
		super.onReceive(context, intent);
		if (actionName().equals(intent.getAction())) {
			// As in AndroidLauncher.onResume: a running live wallpaper keeps KotoriCore up to date.
			if (!AndroidWallpaperLauncher.hasInstance) {
				KotoriCore.instance().restore(context);
			}
			action();
			// Saved at once, so the change is in preferences for the next restore.
			KotoriCore.instance().save(context);
		}
	}
}
