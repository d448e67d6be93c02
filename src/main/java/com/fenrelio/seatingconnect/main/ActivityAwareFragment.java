/*
 * Base fragment that gives screens guarded access to their host activity. onCreate rejects a host
 * that does not implement BleConnection or extend AppCompatActivity by throwing, then opts the
 * fragment into the options menu. The protected helpers forward FAB and action-bar changes to the
 * host. FAB calls are silently dropped when the host is not a MainView.
 */
package com.fenrelio.seatingconnect.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;

/**
 * Base for screens that talk to the host. Creation fails unless the host implements BleConnection
 * and extends AppCompatActivity.
 */
public class ActivityAwareFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ensure the host activity implements what we need
        if (!(getActivity() instanceof BleConnection)) {
            // Throwing here stops fragment creation at once, so isBleConnected can cast the host
            // without checking its type.
            throw new RuntimeException("Activity must implement " + BleConnection.class.getSimpleName());
        }

        if (!(getActivity() instanceof AppCompatActivity)) {
            throw new RuntimeException("Activity must extend " + AppCompatActivity.class.getSimpleName());
        }

        // let the fragment contribute to the menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // start from an empty menu
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void setFabListener(FabClickListener listener) {
        if (getActivity() instanceof MainView) {
            ((MainView) getActivity()).setFabListener(listener);
        }
    }

    protected void setHomeUpEnabled(boolean enabled) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // getSupportActionBar() returns null when the host has no action bar, so the host's
            // theme must supply one for this and setActionBarTitle to work.
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    protected void setFabIcon(int id) {
        if (getActivity() instanceof MainView) {
            ((MainView) getActivity()).setFabIcon(id);
        }
    }

    protected void setActionBarTitle(String title) {
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.getSupportActionBar().setTitle(title);
        }
    }

    protected void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(errorMessage);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.show();
    }

    protected void showFab() {
        if (getActivity() instanceof MainView) {
            ((MainView) getActivity()).setFabVisible(true);
        }
    }

    protected void hideFab() {
        if (getActivity() instanceof MainView) {
            ((MainView) getActivity()).setFabVisible(false);
        }
    }

    protected boolean isBleConnected() {
        // Returns whatever the host's isScanning() reports; getActivity() is null before attach
        // and after detach, so call this only while attached.
        return ((BleConnection) getActivity()).isScanning();
    }

}
