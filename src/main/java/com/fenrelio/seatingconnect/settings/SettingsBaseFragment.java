/*
 * Base for the settings screens. In onCreate() it checks that the parent fragment implements
 * LiveViewFragment.LiveViewCallbacks. It keeps at most one connection-error dialog in a private
 * field, which subclasses open with showConnectionError() and close with dismissAlertDialog().
 * Because the field is private, a subclass's own chair-off dialog is kept separately and is not
 * affected.
 */
package com.fenrelio.seatingconnect.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.liveview.LiveViewFragment;
import com.fenrelio.seatingconnect.main.ActivityAwareFragment;

public class SettingsBaseFragment extends ActivityAwareFragment {

    /**
     * Non-null exactly while the connection-error dialog is open, as long as every way of closing
     * it clears the field.
     */
    private AlertDialog alertDialog;

    /**
     * Returns early while a dialog is open, so repeated disconnects never stack dialogs. Both
     * buttons, and cancelling with back or an outside tap, clear the field so the next error can
     * show.
     */
    protected void showConnectionError(){
        if(alertDialog != null){
            return;
        }
        // Built from getContext(), so it needs the fragment to be attached when called.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.settings_connection_error);
        builder.setNegativeButton(R.string.settings_confirm_goto_bluetooth, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((LiveViewFragment.LiveViewCallbacks)getParentFragment()).showBluetoothSettings();
                alertDialog = null;
            }
        });
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog = null;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                alertDialog = null;
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fails fast when the parent fragment does not implement the callbacks
            LiveViewFragment.LiveViewCallbacks callbacks = (LiveViewFragment.LiveViewCallbacks) getParentFragment();
        } catch (ClassCastException ex) {
            throw new RuntimeException("ParentFragment must implement " + LiveViewFragment.LiveViewCallbacks.class.getSimpleName());
        }
    }

    /**
     * Can be called with no dialog open, in which case it only leaves the field null. Subclasses
     * call it on connect and on resume.
     */
    protected void dismissAlertDialog(){
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }
}
