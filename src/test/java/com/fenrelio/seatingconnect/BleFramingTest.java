package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.widget.TextView;

import com.fenrelio.seatingconnect.ble.BleService;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BleFramingTest {
    private Session s;

    /** One notification carrying the text as it stands, terminators included. */
    private void raw(String text) {
        BluetoothGatt gatt = s.module.gatt();
        BluetoothGattCharacteristic c = gatt.getService(BleService.vspServiceUuid).getCharacteristic(BleService.txCharacteristicUuid);
        c.setValue(text);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
    }

    private boolean pinShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && s.activity.getString(R.string.pin_entry_dime)
                .equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void splitAndJoinedLinesAreEachHandledOnce() {
        s = new Session().start().connect();
        s.idle();
        raw("DIME8765");
        raw("4321\u0004DIME\u0004DIMES");
        s.module.awaitCommand("DIME87654321.");
        assertEquals("87654321", PreferencesHelper.getDime());
        assertFalse(pinShowing());

        raw("ET\u0004");
        s.waitFor(this::pinShowing);
        assertEquals(1, Collections.frequency(s.module.commands(), "DIME."));
        assertEquals(1, Collections.frequency(s.module.commands(), "DIME87654321."));
    }
}
