package com.fenrelio.seatingconnect.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.MainActivity;

/**
 * Creates the notification channels and posts the alerts the module pushes.
 */
public class NotificationHelper {
    /**
     * CommandThread cancels the pressure relief notification by this id when PRDUR arrives.
     */
    public static final int PRESSURE_RELIEF_ID = 1;
    private static final int LOW_BATTERY_ID = 2;
    private static final int AUTOMATIC_TRANSMISSION_ID = 3;

    /**
     * Channels exist only from SDK 26; before that the channel ids are ignored.
     */
    public static void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = App.getAppContext();
        NotificationManager manager = getManager();
        manager.createNotificationChannel(new NotificationChannel(
                context.getString(R.string.notification_ble_service_channel),
                context.getString(R.string.notification_channel_name_ble),
                NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel(
                context.getString(R.string.notification_channel_alerts),
                context.getString(R.string.notification_channel_name_alerts),
                NotificationManager.IMPORTANCE_HIGH));
    }

    public static void showLowBatteryNotification(boolean critical) {
        showNotification(LOW_BATTERY_ID, R.string.notification_low_battery_title,
                critical ? R.string.notification_low_battery_critical : R.string.notification_low_battery, 0);
    }

    /**
     * Opens the communication tab, where auto-transmit is set.
     */
    public static void showAutomaticTransmissionNotification() {
        showNotification(AUTOMATIC_TRANSMISSION_ID, R.string.notification_auto_transmission_title,
                R.string.notification_auto_transmission, R.id.navigation_communication);
    }

    /**
     * Opens the live view tab.
     */
    public static void showPressureReliefNotification() {
        showNotification(PRESSURE_RELIEF_ID, R.string.notification_pressure_relief_title,
                R.string.notification_pressure_relief, R.id.navigation_live_view);
    }

    public static void cancelNotification(int id) {
        getManager().cancel(id);
    }

    /**
     * Built like BleService's own notification. A navigationItemId of 0 opens MainActivity without
     * selecting a tab.
     */
    private static void showNotification(int id, int titleId, int textId, int navigationItemId) {
        Context context = App.getAppContext();
        String text = context.getString(textId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_alerts));
        Intent intent = new Intent(context, MainActivity.class);
        if (navigationItemId != 0) {
            intent.putExtra("notification_arg", navigationItemId);
        }
        // The id is the request code, so each kind keeps its own PendingIntent and extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(context.getString(titleId))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent);

        getManager().notify(id, builder.build());
    }

    private static NotificationManager getManager() {
        return (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
