/*
 * Shows the current angle and the relief threshold for five seat axes, filled from LIVESEATING and
 * PRESSURE_ANGLE_THRESHOLDS broadcasts. While connected, onResume() requests the thresholds with
 * PRESSURE_RELIEF_UPDATES_REQ and sets pendingUpdate. The button broadcasts
 * SAVE_PRESSURE_RELIEF_SETTINGS and clears the flag. A save result reloads the thresholds and sets
 * the flag again, and onPause() sends CANCEL_PRESSURE_RELIEF_SETTINGS whenever the flag is set.
 * The receiver is live only between onStart() and onStop().
 */
package com.fenrelio.seatingconnect.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;

public class SeatingRegimenFragment extends SettingsBaseFragment {

    @BindView(R.id.recline_current_angle)
    TextView reclineCurrentAngle;
    @BindView(R.id.recline_relief_angle)
    TextView reclineReliefAngle;

    @BindView(R.id.tilt_current_angle)
    TextView tiltCurrentAngle;
    @BindView(R.id.tilt_relief_angle)
    TextView tiltReliefAngle;

    @BindView(R.id.lift_current_angle)
    TextView liftCurrentAngle;
    @BindView(R.id.lift_relief_angle)
    TextView liftReliefAngle;

    @BindView(R.id.leg_current_angle)
    TextView legCurrentAngle;
    @BindView(R.id.leg_relief_angle)
    TextView legReliefAngle;

    @BindView(R.id.legext_current_angle)
    TextView legExtCurrentAngle;
    @BindView(R.id.legext_relief_angle)
    TextView legExtReliefAngle;

    @BindView(R.id.update_thresholds_button)
    AppCompatButton updateThresholdsButton;

    /**
     * Any broadcast but the relief timer first closes an open chair-off dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (alertDialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)){
                // Unlike PressureReliefFragment, connecting here also reloads the thresholds.
                // pendingUpdate is left unchanged.
                updateThresholdsButton.setEnabled(true);
                dismissAlertDialog();
                requestThresholdsRefresh();
            }else if(intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)){
                updateThresholdsButton.setEnabled(false);
                showConnectionError();
            }else if(intent.getAction().equals(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS)){
                updateReliefThresholds(intent);
            }else if(intent.getAction().equals(BroadcastActions.LIVESEATING)) {
                // Only this screen registers for LIVESEATING, and it uses those broadcasts for the
                // current-angle column.
                updateCurrentAngles(intent);
            }else if(intent.getAction().equals(BroadcastActions.SAVE_PRESSURE_RELIEF_FAILURE) ||
                    intent.getAction().equals(BroadcastActions.SAVE_PRESSURE_RELIEF_SUCCESS)){
                // After a save succeeds or fails, the thresholds are reloaded and pendingUpdate is
                // set, so onPause() sends the cancel broadcast unless another save is requested.
                requestThresholdsRefresh();
                pendingUpdate = true;
            } else if (intent.getAction().equals(BroadcastActions.CHAIR_OFF)) {
                // context is the receiver's argument; the dialog is built only when the fragment's
                // own context is non-null.
                if (context != null) {
                    Context ctx = getContext();
                    if (ctx != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle(getString(R.string.compliance_user_error_title));
                        builder.setMessage(getString(R.string.chair_turned_off));
                        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialog = null;
                            }
                        });
                        // Kept so the next non-timer broadcast can close it. OK only clears the
                        // field.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
            }
        }
    };

    /**
     * Holds only the chair-off dialog. It is separate from the base class's private
     * connection-error dialog.
     */
    private AlertDialog alertDialog;

    /**
     * Set when thresholds are requested in onResume() or a save result arrives. Cleared by a save
     * request, or after onPause() sends the cancel broadcast.
     */
    private boolean pendingUpdate;

    /**
     * Each axis is updated only when its extra is present and at least 0, so a partial broadcast
     * leaves the other axes showing older values. Leg extension and lift are read from keys with
     * the ARG_ prefix.
     */
    private void updateCurrentAngles(Intent intent){
        int rec = intent.getIntExtra("REC_DEG", -1);
        if(rec >= 0){
            reclineCurrentAngle.setText(String.valueOf(rec));
        }

        int tilt = intent.getIntExtra("TILT_DEG", -1);
        if(tilt >= 0){
            tiltCurrentAngle.setText(String.valueOf(tilt));
        }

        int leg = intent.getIntExtra("LEG_DEG", -1);
        if(leg >= 0){
            legCurrentAngle.setText(String.valueOf(leg));
        }

        int legExt = intent.getIntExtra("ARG_LEG_EXT_DEG", -1);
        if(legExt >= 0){
            legExtCurrentAngle.setText(String.valueOf(legExt));
        }

        int lift = intent.getIntExtra("ARG_LIFT_DEG", -1);
        if(lift >= 0){
            liftCurrentAngle.setText(String.valueOf(lift));
        }
    }

    /**
     * Called from onCreateView() after binding. onResume() sets the button state again right
     * after.
     */
    private void setUpViews() {
        setHomeUpEnabled(true);
        setActionBarTitle(getString(R.string.seating_regimen_title));

        // Initial button state. The receiver and onResume() keep it in step with later connection
        // changes.
        if(isBleConnected()){
            updateThresholdsButton.setEnabled(true);
        }else{
            updateThresholdsButton.setEnabled(false);
        }

        updateThresholdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save broadcast carries no values from this screen.
                sendUpdateThresholds();
            }
        });
    }

    /**
     * Called only from onPause(), and only while pendingUpdate is set.
     */
    private void sendCancelRequest(){
        Intent cancelIntent = new Intent(BroadcastActions.CANCEL_PRESSURE_RELIEF_SETTINGS);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(cancelIntent);
    }

    private void sendUpdateThresholds(){
        Intent intent = new Intent(BroadcastActions.SAVE_PRESSURE_RELIEF_SETTINGS);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
        // Clearing the flag means a pause before the save result arrives sends no cancel. If the
        // result is received, it sets the flag again.
        pendingUpdate = false;
    }

    private void requestThresholdsRefresh(){
        Intent intent = new Intent(BroadcastActions.PRESSURE_RELIEF_UPDATES_REQ);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    /**
     * TIME_TILL_NEXT_PRESSURE_RELIEF matches no branch in the receiver, and it leaves the chair-off
     * dialog open.
     */
    private void registerReceiver(){
        // Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.SAVE_PRESSURE_RELIEF_FAILURE);
        filter.addAction(BroadcastActions.SAVE_PRESSURE_RELIEF_SUCCESS);
        filter.addAction(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS);
        filter.addAction(BroadcastActions.LIVESEATING);
        filter.addAction(BroadcastActions.DEVICE_CONNECTED);
        filter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        filter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
        filter.addAction(BroadcastActions.CHAIR_OFF);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(receiver, filter);
    }

    /**
     * Recline and tilt accept 0, while leg, lift and extension need a value above 0. For example,
     * LEG_THRESH 0 leaves the leg threshold text unchanged.
     */
    private void updateReliefThresholds(Intent intent){
        int rec = intent.getIntExtra("REC_THRESH", -1);
        if(rec >= 0){
            reclineReliefAngle.setText(String.valueOf(rec));
        }

        int tilt = intent.getIntExtra("TILT_THRESH", -1);
        if(tilt >= 0){
            tiltReliefAngle.setText(String.valueOf(tilt));
        }

        int leg = intent.getIntExtra("LEG_THRESH", -1);
        if(leg > 0){
            legReliefAngle.setText(String.valueOf(leg));
        }

        int lift = intent.getIntExtra("LIFT_THRESH", -1);
        if(lift > 0){
            liftReliefAngle.setText(String.valueOf(lift));
        }

        int legext = intent.getIntExtra("EXT_THRESH", -1);
        if(legext > 0){
            legExtReliefAngle.setText(String.valueOf(legext));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seating_regimen, container, false);
        // Binding must come before setUpViews(), which uses the bound button.
        ButterKnife.bind(this, view);
        setUpViews();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up button behaves like back, and super's result is still returned.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The receiver registered here is removed in onStop(). Keep the two paired so it is never
     * registered twice.
     */
    @Override
    public void onStart(){
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A save result that arrives after this point is not received, so it cannot set
        // pendingUpdate.
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button state is set on every resume. When connected, it also closes the
        // connection-error dialog and starts a threshold load that a later pause will cancel.
        if(isBleConnected()) {
            updateThresholdsButton.setEnabled(true);
            dismissAlertDialog();
            requestThresholdsRefresh();
            pendingUpdate = true;
        } else {
            updateThresholdsButton.setEnabled(false);
            showConnectionError();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // For example, if the user resumes while connected (flag set) and leaves without saving,
        // this sends a cancel. If they save and the success broadcast arrives, the flag is set
        // again, so leaving still sends a cancel. The flag is cleared so the cancel goes out only
        // once.
        if(pendingUpdate){
            sendCancelRequest();
            pendingUpdate = false;
        }
    }
}
