/*
 * Lets the user edit a pressure-relief cycle and sends it out as a local broadcast. The cycle has
 * two parts: a duration counter and an interval picked from a string array. While connected,
 * onResume() asks for the current times. The receiver, registered from onStart() to onStop(),
 * fills the screen from the PRESSURE_RELIEF_TIMES reply and turns the save button on or off as the
 * device connects or disconnects. The stepper arrows get their listeners only once a reply carries
 * a value, so they do nothing before that. Save broadcasts UPDATE_PRESSURE_RELIEF_CYCLE and then
 * goes back; cancel only goes back.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;

import java.util.Arrays;

public class PressureReliefFragment extends SettingsBaseFragment implements View.OnClickListener {
    /**
     * Computed once, when the class is first loaded, from the same array the constructor reads. It
     * is the upper bound used by stepInterval() and by the range check in updateFromIntent().
     */
    private static final int maxIntervalIndex = App.getAppContext().getResources().getStringArray(R.array.pressure_interval_array).length - 1;

    /**
     * Holds only the chair-off dialog. The base class keeps its own private field for the
     * connection-error dialog, so dismissAlertDialog() never touches this one.
     */
    private AlertDialog alertDialog;

    @BindView(R.id.save_button)
    AppCompatButton saveButton;
    @BindView(R.id.cancel_button)
    AppCompatButton cancelButton;

    @BindView(R.id.interval)
    Spinner intervalSpinner;
    @BindView(R.id.duration_value)
    TextView durationValueText;
    @BindView(R.id.duration_decrement)
    ImageView durationDecrement;
    @BindView(R.id.duration_increment)
    ImageView durationIncrement;

    @BindView(R.id.interval_value)
    TextView intervalValueText;
    @BindView(R.id.interval_decrement)
    ImageView intervalDecrement;
    @BindView(R.id.interval_increment)
    ImageView intervalIncrement;

    /**
     * Any broadcast but the relief timer first closes an open chair-off dialog, so each event
     * replaces the previous one.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (alertDialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            // Connecting turns save back on and closes the base class's connection-error dialog.
            // Unlike onResume(), it does not ask for fresh times.
            if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)){
                saveButton.setEnabled(true);
                dismissAlertDialog();
            }else if(intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)){
                // showConnectionError() returns at once if its dialog is already open, so repeated
                // disconnects show one dialog.
                saveButton.setEnabled(false);
                showConnectionError();
            }else if(intent.getAction().equals(BroadcastActions.PRESSURE_RELIEF_TIMES)){
                updateFromIntent(intent);
            } else if (intent.getAction().equals(BroadcastActions.CHAIR_OFF)) {
            // context is the receiver's argument; the dialog itself is built from the fragment's
            // own context.
            if (context != null) {
                // No chair-off dialog is shown when getContext() yields null.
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
                    // Kept in the field so the next non-timer broadcast can close it. The OK
                    // button only clears the field, because the dialog closes itself.
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        }
        }
    };

    /**
     * Filled in the constructor. Its positions are the values that intervalIndex steps through.
     */
    private String[] intervalOptions;
    /**
     * Starts at 0, the first option, until a reply sets it.
     */
    private int intervalIndex;

    /**
     * stepDuration() keeps changes within 0 to 15. A value from a broadcast is stored as received.
     */
    private int reliefDuration;

    public PressureReliefFragment(){
        intervalOptions = App.getAppContext().getResources().getStringArray(R.array.pressure_interval_array);
    }

    private void updateFromIntent(Intent intent){
        // The default of -1 means the extra is missing. Any negative value is ignored, which
        // leaves the current value and listeners as they were.
        int duration = intent.getIntExtra("DURATION", -1);
        if(duration >=0){
            reliefDuration = duration;
            durationValueText.setText(String.valueOf(reliefDuration));
            durationDecrement.setOnClickListener(this);
            durationIncrement.setOnClickListener(this);
        }
        int interval = intent.getIntExtra("INTERVAL", -1);
        if(interval >= 0){
            // For example, INTERVAL 3 gives the label "60", and indexOf then returns that label's
            // position in intervalOptions. A label not found in the array gives -1.
            String label = ReliefInterval.fromValue(interval);
            intervalIndex = Arrays.asList(intervalOptions).indexOf(label);
            // indexOf never returns more than maxIntervalIndex, so the else branch handles -1 by
            // falling back to the first option.
            if(intervalIndex >= 0 && intervalIndex <= maxIntervalIndex){
                intervalValueText.setText(intervalOptions[intervalIndex]);
            } else {
                intervalIndex = 0;
                intervalValueText.setText(intervalOptions[intervalIndex]);
            }
            // The listeners are attached here rather than in setUpViews(), so the interval arrows
            // work only after an interval has been received.
            intervalDecrement.setOnClickListener(this);
            intervalIncrement.setOnClickListener(this);
        }
    }

    /**
     * Called from onCreateView() after binding. Save and cancel are wired at once; the steppers
     * are wired later by updateFromIntent().
     */
    private void setUpViews() {
        setHomeUpEnabled(true);
        setActionBarTitle(getString(R.string.pressure_relief_title));
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * PRESSURE_ANGLE_THRESHOLDS and TIME_TILL_NEXT_PRESSURE_RELIEF match no branch in the
     * receiver. The first only closes the chair-off dialog.
     */
    private void registerReceiver(){
        // Register for the particular broadcast based on ACTION string
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS);
        filter.addAction(BroadcastActions.PRESSURE_RELIEF_TIMES);
        filter.addAction(BroadcastActions.DEVICE_CONNECTED);
        filter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        filter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
        filter.addAction(BroadcastActions.CHAIR_OFF);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(receiver, filter);
    }

    private void requestStatusUpdate(){
        // The reply comes back as PRESSURE_RELIEF_TIMES. onStart() registers the receiver before
        // onResume() sends this request, so the reply is caught.
        Intent intent = new Intent(BroadcastActions.PRESSURE_RELIEF_TIMES_REQ);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    private void sendSaveSettings(){
        Intent intent = new Intent(BroadcastActions.UPDATE_PRESSURE_RELIEF_CYCLE);
        intent.putExtra("TIME_BETWEEN", intervalSpinner.getSelectedItemPosition());
        intent.putExtra("RELIEF_DURATION", reliefDuration);
        intent.putExtra("RELIEF_RESET", 0);
        // Replaces the spinner position put above with the selected interval's value
        intent.putExtra("TIME_BETWEEN", ReliefInterval.fromLabel(intervalOptions[intervalIndex]));
        // For example, if intervalIndex points at "120", fromLabel() gives 2 and TIME_BETWEEN is
        // sent as 2. A label with no match is sent as 0.
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pressure_relief, container, false);
        // Binding must come before setUpViews(), which uses the bound buttons.
        ButterKnife.bind(this, view);
        setUpViews();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up button behaves like back. super is still called and its result returned.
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
        // After this no broadcasts reach the fragment, so any reply sent while it is stopped is
        // lost.
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(receiver);
    }

    /**
     * Keeps intervalIndex within 0 to maxIntervalIndex. A press at either end changes nothing,
     * including the text.
     */
    private void stepInterval(boolean up) {
        if (up && intervalIndex < maxIntervalIndex) {
            intervalIndex++;
            intervalValueText.setText(intervalOptions[intervalIndex]);
        } else if (!up && intervalIndex > 0) {
            intervalIndex--;
            intervalValueText.setText(intervalOptions[intervalIndex]);
        }
    }

    /**
     * The early return skips setText when a limit is reached. For example, at 15 an increment does
     * nothing; at 3 a decrement shows 2.
     */
    private void stepDuration(boolean up){
        if(up && reliefDuration < 15){
            reliefDuration++;
        }else if(!up && reliefDuration > 0){
            reliefDuration--;
        }else{
            return;
        }
        durationValueText.setText(String.valueOf(reliefDuration));
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound fields. Save sends its broadcast before
        // leaving the screen.
        if(view == saveButton){
            sendSaveSettings();
            getActivity().onBackPressed();
        }else if(view == cancelButton){
            getActivity().onBackPressed();
        }else if(view == durationIncrement || view == durationDecrement){
            stepDuration(view == durationIncrement);
        }else if(view == intervalIncrement || view == intervalDecrement){
            stepInterval(view == intervalIncrement);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the save button's state on every resume. When connected it also closes any
        // connection-error dialog and requests the current times; otherwise it shows the error.
        if(isBleConnected()) {
            dismissAlertDialog();
            saveButton.setEnabled(true);
            requestStatusUpdate();
        } else {
            saveButton.setEnabled(false);
            showConnectionError();
        }
    }

 }
