package unnamed;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the currency widget's onUpdate with the widget ids: fetches the rates and redraws
 * those widgets off the main thread, then stops.
 */
public class RateUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final int[] widgetIds = intent == null ? null : intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		new Thread() {
			@Override
			public void run() {
				new RatesUpdater(RateUpdateService.this, widgetIds).run();
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
