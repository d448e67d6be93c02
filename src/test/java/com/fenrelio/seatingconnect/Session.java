package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.fenrelio.seatingconnect.liveview.LiveViewFragment;
import com.fenrelio.seatingconnect.liveview.LiveViewHostFragment;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.main.MainActivity;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;
import com.fenrelio.seatingconnect.start.Host;
import com.fenrelio.seatingconnect.stubs.SeatingModule;

import org.robolectric.fakes.RoboMenuItem;

/** One run of the app as a person uses it: the host, the module stand-in, and the steps the jobs share. */
public class Session {
    public final Host host = new Host();
    public final SeatingModule module = new SeatingModule("AA:BB:CC:DD:EE:01", "SEATCON-01");
    public MainActivity activity;

    /** First start with the privacy policy accepted through its switch. */
    public Session start() {
        activity = host.launch();
        SwitchCompat accept = (SwitchCompat) dialogView(R.id.privacyPolicySwitch);
        accept.setChecked(true);
        host.serve();
        return this;
    }

    public View dialogView(int id) {
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getDialog().findViewById(id);
    }

    public LiveViewHostFragment liveHost() {
        return (LiveViewHostFragment) activity.getSupportFragmentManager().findFragmentByTag(LiveViewHostFragment.class.getSimpleName());
    }

    /** Live view, or the settings screen it opened, in the Live view tab. */
    public <T extends Fragment> T screen(Class<T> type) {
        return type.cast(liveHost().getChildFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants location, turns it on and opens the Bluetooth screen from the status bar. */
    public View openBluetooth() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        screen(LiveViewFragment.class).getView().findViewById(R.id.connectionStatusView).performClick();
        idle();
        return screen(BluetoothFragment.class).getView();
    }

    /** Opens the Bluetooth screen, scans, taps the module and runs the handshake. */
    public Session connect() {
        View bluetooth = openBluetooth();
        bluetooth.findViewById(R.id.connectionStatusView).performClick();
        idle();
        deviceList(bluetooth).getChildAt(0).performClick();
        module.awaitCommand("SEATING.");
        module.send("DIME");
        module.awaitCommand("DIME.");
        boolean[] connected = {false};
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connected[0] = true;
            }
        }, new IntentFilter(BroadcastActions.DEVICE_CONNECTED));
        module.send("DATE");
        waitFor(() -> connected[0]);
        return this;
    }

    /** Opens a settings screen from the Live view overflow menu. */
    public void openSettings(int menuItem) {
        screen(LiveViewFragment.class).onOptionsItemSelected(new RoboMenuItem(menuItem));
        idle();
    }

    /** The Bluetooth screen's device list, laid out so that its rows exist. */
    public RecyclerView deviceList(View bluetooth) {
        RecyclerView list = bluetooth.findViewById(R.id.bluetoothRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
