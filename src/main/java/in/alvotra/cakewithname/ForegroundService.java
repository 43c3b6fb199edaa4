/*
 * Each time the service is started, it posts a low-importance notification with the app name and a
 * share icon and moves itself to the foreground. It offers no binding.
 */
package in.alvotra.cakewithname;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Keeps the app in the foreground, with a notification, while ShareActivity is paused. Stopping
 * the service removes the notification.
 */
public class ForegroundService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channel = "foreground";
        // Notification channels exist only from Android O; below it, the channel id given to the
        // builder goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channel, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The id is fixed at 1, so repeated starts replace one notification rather than adding
        // more.
        startForeground(1, new NotificationCompat.Builder(this, channel)
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .setContentTitle(getString(R.string.app_name))
                .build());
        // With START_NOT_STICKY, the system does not restart the service on its own if the process
        // is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
