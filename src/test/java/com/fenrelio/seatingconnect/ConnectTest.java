/*
 * Covers finding and connecting to a seating module over Bluetooth LE. The first test follows the
 * full path: location permission, a filtered scan list, then the DIME and DATE handshake with the
 * module until the status reads connected. The second test checks two things on the Bluetooth
 * screen. A chair-off warning stays up when other broadcasts arrive, and a tap on a row connects
 * to the device shown in that row.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrelio.seatingconnect.liveview.LiveViewFragment;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Registers a named device with the default adapter and queues it as a scan result. It must
     * run before the scan starts for the device to be listed.
     */
    private static void advertise(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0L));
    }

    /**
     * Reads a TextView's text as a plain String, for comparing with resource strings.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void scanListsSeatingModulesAndHandshakeConnects() {
        Session s = new Session();
        advertise("AA:BB:CC:DD:EE:02", "Headphones");
        advertise("AA:BB:CC:DD:EE:03", "my Suncast 2");
        s.start();
        // The GPS provider is turned on before the scan is started from the Bluetooth screen.
        shadowOf((LocationManager) s.host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        s.screen(LiveViewFragment.class).getView().findViewById(R.id.connectionStatusView).performClick();
        s.idle();
        View bluetooth = s.screen(BluetoothFragment.class).getView();
        bluetooth.findViewById(R.id.connectionStatusView).performClick();
        // The scan tap must ask for coarse location first. Granting it on the application does not
        // call back into the activity, so the result is also delivered by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(s.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        shadowOf(s.host.app).grantPermissions(request.requestedPermissions);
        s.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        s.idle();

        RecyclerView list = s.deviceList(bluetooth);
        List<String> names = new ArrayList<>();
        View module = null;
        // Collects every row name and keeps the row titled "SEATCON-01". If that row is missing,
        // module stays null and the click below fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.txtDeviceName));
            if (names.get(i).equals("SEATCON-01")) module = list.getChildAt(i);
        }
        // Two rows, one of which must be the SEATCON-01 row used below and one "my Suncast 2". So
        // the advertised "Headphones" device is left out of the list.
        assertEquals(2, names.size());
        assertTrue(names.contains("my Suncast 2"));
        module.performClick();

        // Handshake order: the app opens with "SEATING.". The module's DIME value is stored in
        // preferences. A bare "DIME" query is answered with the stored value and a trailing dot.
        s.module.awaitCommand("SEATING.");
        s.module.send("DIME12345678");
        s.waitFor(() -> PreferencesHelper.getDime().equals("12345678"));
        s.module.send("DIME");
        s.module.awaitCommand("DIME12345678.");
        s.module.send("DIMESET");
        // "DIMESET" must bring up the PIN dialog with the DIME prompt. The dialog is kept so the
        // test can check later that it closes.
        s.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals(s.activity.getString(R.string.pin_entry_dime), text(pin.getWindow().getDecorView(), android.R.id.message));

        // The app answers "DATE" with today's date as MM/dd/yyyy followed by "_". For example, the
        // 5th of March 2024 gives "DATE03/05/2024_".
        String date = "DATE" + new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + "_";
        s.module.send("DATE");
        s.module.awaitCommand(date);
        String connected = s.activity.getString(R.string.conn_status_connected);
        s.waitFor(() -> text(bluetooth, R.id.connectionStatus).equals(connected));
        List<String> commands = s.module.commands();
        // The command right after the date must be a time in hh:mm:ss with a trailing dot. Once
        // connected, the PIN dialog is gone, scanning is still on and the device name is shown.
        assertTrue(commands.get(commands.indexOf(date) + 1).matches("\\d\\d:\\d\\d:\\d\\d\\."));
        assertFalse(pin.isShowing());
        assertTrue(s.activity.isScanning());
        assertEquals("SEATCON-01", text(bluetooth, R.id.myDeviceName));
    }

    @Test
    public void theBluetoothScreenKeepsTheChairOffWarningAndTapsTheRowShown() {
        Session s = new Session();
        // Two devices are advertised, and three rows are expected in the list further down.
        advertise("AA:BB:CC:DD:EE:04", "SEATING 4");
        advertise("AA:BB:CC:DD:EE:05", "SEATING 5");
        View bluetooth = s.start().openBluetooth();

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(s.activity);
        // After the chair-off broadcast shows its warning, a later pressure relief timing
        // broadcast must not close it.
        broadcasts.sendBroadcast(new Intent(BroadcastActions.CHAIR_OFF));
        s.idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(s.activity.getString(R.string.chair_turned_off), text(warning.getWindow().getDecorView(), android.R.id.message));
        broadcasts.sendBroadcast(new Intent(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF));
        s.idle();
        assertTrue(warning.isShowing());

        bluetooth.findViewById(R.id.connectionStatusView).performClick();
        s.idle();
        RecyclerView list = s.deviceList(bluetooth);
        assertEquals(3, list.getChildCount());
        // Remembers the third row's name. After the first row is tapped, the list is read again
        // and the row is found by that name rather than by position. The selected device must
        // match the row that was actually tapped.
        String last = text(list.getChildAt(2), R.id.txtDeviceName);
        list.getChildAt(0).performClick();
        s.idle();
        list = s.deviceList(bluetooth);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txtDeviceName).equals(last)) list.getChildAt(i).performClick();
        }
        assertEquals(last, s.activity.getDevice().getName());
    }
}
