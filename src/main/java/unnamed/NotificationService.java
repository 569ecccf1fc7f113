/*
 * An Android service whose only real work is cancelling the notification with id notificationId
 * when it is destroyed. onCreate fetches the NotificationManager that removeNotification needs,
 * and the other lifecycle callbacks only log and return.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service
{
    private IBinder             binder;
    private int                 notificationId;
    private NotificationManager notificationManager;
    private String              logTag;

    public class LocalBinder extends Binder
    {
        NotificationService service;
        
        NotificationService getService()
        {
            return service;
        }
    }

    /**
     * Relies on onCreate having run first, because notificationManager is assigned only there;
     * cancelling an id that is not showing changes nothing visible.
     */
    public void removeNotification()
    {
        notificationManager.cancel(notificationId);
        Log.i(logTag, "removeNotification");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(logTag, "onBind");
        return binder;
    }

    @Override
    public void onCreate()
    {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.i(logTag, "onCreate");
    }

    @Override
    public void onDestroy()
    {
        // The notification is removed after the superclass teardown, which still works because
        // notificationManager stays assigned until the object is gone.
        super.onDestroy();
        removeNotification();
        Log.i(logTag, "onDestroy");
    }

    @Override
    public void onStart(Intent intent, int startid)
    {
        super.onStart(intent, startid);
        Log.i(logTag, "onStart");
    }
}
