package com.fenrelio.seatingconnect.main;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.app.b_2;
import android.support.v7.app.c_2;
import android.view.Menu;
import android.view.MenuInflater;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;

/**
 * Base for screens that talk to the host. Creation fails unless the host implements BleConnection
 * and extends c_2.
 */
public class ActivityAwareFragment extends i {

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // ensure the host activity implements what we need
        if (!(l() instanceof BleConnection)) {
            // Failing here means later unchecked casts to BleConnection cannot throw mid-use.
            throw new RuntimeException("Activity must implement " + BleConnection.class.getSimpleName());
        }

        if (!(l() instanceof c_2)) {
            throw new RuntimeException("Activity must extend " + c_2.class.getSimpleName());
        }

        // let the fragment contribute to the menu
        d(true);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // start from an empty menu
        menu.clear();

        super.a(menu, inflater);
    }

    /**
     * Hosts that are not a MainView ignore this call and the other MainView helpers.
     */
    protected void notifyListener(FabClickListener listener) {
        if (l() instanceof MainView) {
            ((MainView) l()).setFabListener(listener);
        }
    }

    protected void setHomeUpEnabled(boolean enabled) {
        if (l() instanceof c_2) {
            c_2 activity = (c_2) l();
            activity.g_().a(enabled);
        }
    }

    protected void selectMenuItem(int id) {
        if (l() instanceof MainView) {
            ((MainView) l()).setFabIcon(id);
        }
    }

    protected void setActionBarTitle(String title) {
        if (l() instanceof c_2) {
            c_2 activity = (c_2) l();
            activity.g_().a(title);
        }
    }

    protected void showErrorDialog(String errorMessage) {
        b_2.a_2 builder = new b_2.a_2(k());
        builder.b(errorMessage);
        builder.a(R.string.dialog_ok, null);
        builder.c();
    }

    protected void showProgress() {
        if (l() instanceof MainView) {
            ((MainView) l()).setFabVisible(true);
        }
    }

    protected void hideProgress() {
        if (l() instanceof MainView) {
            ((MainView) l()).setFabVisible(false);
        }
    }

    protected boolean isBleConnected() {
        // Unchecked cast; it relies on the BleConnection check made at creation.
        return ((BleConnection) l()).isScanning();
    }

}
