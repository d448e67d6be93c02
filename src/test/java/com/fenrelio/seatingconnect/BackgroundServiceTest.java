/*
 * Robolectric tests of BleService after the activity has stopped and only the service remains.
 * They check that the service keeps a foreground notification titled with notification_ble_title.
 * They also check that it reconnects after the link drops, closes a pending reconnect link when a
 * new connection is started, and opens no new link after onDestroy. Reconnects are counted by how
 * many GATT objects the shadow device has handed out and how often SEATING. has been sent.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothGatt;

import com.fenrelio.seatingconnect.ble.BleService;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    @Test
    public void unboundServiceStaysInForegroundAndReconnects() {
        Session s = new Session().start().connect();
        // Stopping the activity leaves the service running without the screen, which is the state
        // under test.
        s.host.activity.pause().stop();
        BleService service = s.host.serve();
        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        assertFalse(shadow.isForegroundStopped());
        assertEquals(s.host.app.getString(R.string.notification_ble_title), notification.extras.getString(Notification.EXTRA_TITLE));

        // GATT count before the drop. Exactly one more afterwards means exactly one reconnect.
        int gatts = shadowOf(s.module.device).getBluetoothGatts().size();
        s.module.drop();
        // A second SEATING. shows the new link got as far as sending commands again.
        s.waitFor(() -> Collections.frequency(s.module.commands(), "SEATING.") == 2);
        assertEquals(gatts + 1, shadowOf(s.module.device).getBluetoothGatts().size());
    }

    @Test
    public void aScanWhileAReconnectIsPendingClosesThePendingLink() {
        Session s = new Session().start().connect();
        s.host.activity.pause().stop();
        s.host.serve();
        // With the module out of range, the reconnect opens a GATT that never connects and stays
        // pending.
        s.module.inRange = false;
        int gatts = shadowOf(s.module.device).getBluetoothGatts().size();
        s.module.drop();
        s.waitFor(() -> shadowOf(s.module.device).getBluetoothGatts().size() == gatts + 1);
        // Kept so the test can check that it gets closed once the new connection replaces it.
        BluetoothGatt pending = s.module.gatt();

        s.host.activity.restart().resume();
        s.host.serve();
        s.module.inRange = true;
        s.screen(BluetoothFragment.class).getView().findViewById(R.id.connectionStatusView).performClick();
        // A different GATT means the connection started from the status view has replaced the
        // pending one.
        s.waitFor(() -> s.module.gatt() != pending);
        assertTrue(shadowOf(pending).isClosed());
    }

    @Test
    public void aDestroyedServiceDoesNotReconnect() {
        Session s = new Session().start().connect();
        s.host.activity.pause().stop();
        BleService service = s.host.serve();
        int gatts = shadowOf(s.module.device).getBluetoothGatts().size();
        // Calling onDestroy directly must send DISCON. and must not open another GATT.
        service.onDestroy();
        s.idle();
        assertTrue(s.module.commands().contains("DISCON."));
        assertEquals(gatts, shadowOf(s.module.device).getBluetoothGatts().size());
    }
}
