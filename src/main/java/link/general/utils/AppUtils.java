/*
 * Holds two static helpers. One forces the UK locale on both the process default and the context's
 * resources. The other, on Android O and later, registers a low-importance channel for upload
 * notifications and points the builder at it.
 */
package link.general.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

import link.babysdays.R;

/** App-wide settings of screens and notifications. */
public class AppUtils {

    public static final String UPLOAD_CHANNEL_ID = "uploads";

    /** Dates and numbers in the nursery's (UK) format. */
    public static void setLocalization(Context context) {
        if (context == null) return;
        // Changes the default locale for the whole process, affecting every format call that gives
        // no explicit locale.
        Locale.setDefault(Locale.UK);
        // Works on a copy so the configuration held by the resources is not changed in place
        // before updateConfiguration applies it.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.UK);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /** Puts the builder's notifications (upload progress) on the app's upload channel. */
    public static void setNotifyChannel(Context context, NotificationManager manager, Notification.Builder builder) {
        // Notification channels exist only from Android O; on older versions the builder is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(UPLOAD_CHANNEL_ID,
                    context.getString(R.string.notification_channel_uploads), NotificationManager.IMPORTANCE_LOW);
            // Calling this again with the same id does not add a second channel.
            manager.createNotificationChannel(channel);
            builder.setChannelId(UPLOAD_CHANNEL_ID);
        }
    }
}
