/*
 * Checks the notifications posted for the module's PUSH lines, using fixed ids: 2 for battery, 3
 * for auto transmission and 1 for pressure relief. Pressure relief notifications appear only after
 * the switch on the Communication tab is turned on, and a relief duration line cancels them. The
 * second test checks that tapping a notification brings the app back on the tab it belongs to.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ModuleNotificationsTest {
    /**
     * Shadow of the system notification manager. Each test sets it before calling text.
     */
    private ShadowNotificationManager notifications;

    @Test
    public void modulePushesPostNotificationsAndReliefIsGatedAndCancelled() {
        Session s = new Session().start().connect();
        notifications = shadowOf((NotificationManager) s.host.app.getSystemService(Context.NOTIFICATION_SERVICE));
        s.module.send("PUSHCRIT");
        // The critical and the low battery pushes share id 2, so the second replaces the first's
        // text.
        s.waitFor(() -> s.host.app.getString(R.string.notification_low_battery_critical).equals(text(2)));
        s.module.send("PUSHVERY");
        s.waitFor(() -> s.host.app.getString(R.string.notification_low_battery).equals(text(2)));
        s.module.send("PUSHPRES");
        s.module.send("PUSHAUTO");
        // "PUSHPRES" is sent before "PUSHAUTO". If lines are handled in order, id 3 appearing
        // means the relief push has been handled, so an empty id 1 shows it was held back.
        s.waitFor(() -> notifications.getNotification(3) != null);
        assertEquals(s.host.app.getString(R.string.notification_auto_transmission), text(3));
        assertNull(notifications.getNotification(1));

        ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_communication);
        s.idle();
        s.activity.getSupportFragmentManager().findFragmentByTag(CommunicationFragment.class.getSimpleName()).getView()
                .findViewById(R.id.pressure_relief_notification_switch).performClick();
        s.module.send("PUSHPRES");
        s.waitFor(() -> notifications.getNotification(1) != null);
        assertEquals(s.host.app.getString(R.string.notification_pressure_relief), text(1));
        s.module.send("PRDUR0130");
        // A duration line such as "PRDUR0130" cancels the pending relief notification.
        s.waitFor(() -> notifications.getNotification(1) == null);
    }

    @Test
    public void tappingANotificationOpensItsTab() {
        Session s = new Session().start().connect();
        notifications = shadowOf((NotificationManager) s.host.app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The activity is paused and stopped before the push arrives, so the notification's intent
        // is what brings it back.
        s.host.activity.pause().stop();
        s.host.serve();
        s.module.send("PUSHAUTO");
        s.waitFor(() -> notifications.getNotification(3) != null);
        Intent tapped = shadowOf(notifications.getNotification(3).contentIntent).getSavedIntent();
        // The intent saved in the tapped notification is delivered to the restarted activity,
        // which must select the Communication tab.
        s.host.activity.newIntent(tapped).restart().resume();
        s.host.serve();
        assertEquals(R.id.navigation_communication, ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).getSelectedItemId());
    }

    /**
     * Returns null when the id has no notification, so waitFor comparisons stay false instead of
     * throwing.
     */
    private String text(int id) {
        Notification n = notifications.getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
