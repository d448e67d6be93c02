package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.fenrelio.seatingconnect.ble.BleService;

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
        s.host.activity.pause().stop();
        BleService service = s.host.serve();
        ShadowService shadow = shadowOf(service);
        Notification notification = shadow.getLastForegroundNotification();
        assertNotNull(notification);
        assertFalse(shadow.isForegroundStopped());
        assertEquals(s.host.app.getString(R.string.notification_ble_title), notification.extras.getString(Notification.EXTRA_TITLE));

        int gatts = shadowOf(s.module.device).getBluetoothGatts().size();
        s.module.drop();
        s.waitFor(() -> Collections.frequency(s.module.commands(), "SEATING.") == 2);
        assertEquals(gatts + 1, shadowOf(s.module.device).getBluetoothGatts().size());
    }
}
