/*
 * Covers the two ways a link ends. A user disconnect sends "DISCON." once, closes the GATT link,
 * stops scanning and forgets the device. When the module asks for a disconnect, the app sends
 * "DISCON." as well, but the device stays listed as not connected until a tap on it forgets it.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrelio.seatingconnect.settings.BluetoothFragment;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisconnectTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void disconnectDropsTheLinkAndTapForgetsTheIdleDevice() {
        Session s = new Session().start().connect();
        View bluetooth = s.screen(BluetoothFragment.class).getView();
        // The first link's GATT handle is kept before disconnecting, because a later reconnect
        // gives the module a new one.
        BluetoothGatt first = s.module.gatt();
        // The status row shows the disconnect label only once the link is up. Tapping it before
        // that would test something else.
        s.waitFor(() -> text(bluetooth, R.id.myDeviceConnectionStatus).equals(s.activity.getString(R.string.conn_status_disconnect)));

        bluetooth.findViewById(R.id.myDeviceConnectionStatus).performClick();
        s.idle();
        assertEquals(1, Collections.frequency(s.module.commands(), "DISCON."));
        assertFalse(shadowOf(first).isConnected());
        assertFalse(s.activity.isScanning());
        assertNull(PreferencesHelper.getDeviceAddress());
        assertEquals(s.activity.getString(R.string.bluetooth_no_device), text(bluetooth, R.id.myDeviceName));

        // The scan that follows lists the module again: connect, then the module asks to disconnect.
        RecyclerView list = s.deviceList(bluetooth);
        // Reconnecting must send a second "SEATING.". The module's "DIMEDISCONNECT" then produces
        // a second "DISCON.".
        list.getChildAt(0).performClick();
        s.waitFor(() -> Collections.frequency(s.module.commands(), "SEATING.") == 2);
        s.module.send("DIMEDISCONNECT");
        s.waitFor(() -> Collections.frequency(s.module.commands(), "DISCON.") == 2);
        s.idle();
        assertFalse(shadowOf(s.module.gatt()).isConnected());
        // Unlike the user disconnect above, the device name stays on screen and only the status
        // changes to not connected.
        assertEquals("SEATCON-01", text(bluetooth, R.id.myDeviceName));
        assertEquals(s.activity.getString(R.string.conn_status_not_connected), text(bluetooth, R.id.myDeviceConnectionStatus));

        bluetooth.findViewById(R.id.myDeviceLayout).performClick();
        s.idle();
        assertNull(PreferencesHelper.getDeviceAddress());
        assertEquals(s.activity.getString(R.string.bluetooth_no_device), text(bluetooth, R.id.myDeviceName));
        // Forgetting the idle device clears the stored address without sending a third "DISCON.".
        assertEquals(2, Collections.frequency(s.module.commands(), "DISCON."));
    }
}
