package com.caltedex.tasbihcounter.Utility;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import com.caltedex.tasbihcounter.R;

/**
 * The app's notification channel, on which FloatingViewService posts its foreground notification.
 */
public class NotificationManager {
    private static final String MAIN_NOTIFICATION_ID = "com.caltedex.tasbihcounter.main";
    private Context context;

    public NotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Channels exist from Android O on; creating one that exists again only updates its name.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void createMainNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(MAIN_NOTIFICATION_ID,
                context.getString(R.string.notification_channel),
                android.app.NotificationManager.IMPORTANCE_LOW);
        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
    }

    public String getMainNotificationId() {
        return MAIN_NOTIFICATION_ID;
    }
}
