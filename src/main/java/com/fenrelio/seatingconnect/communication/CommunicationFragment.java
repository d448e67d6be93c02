/*
 * Runs the Communication page: the pressure-relief notification switch, the auto-transmit switch
 * with its interval stepper, a comma-separated email list for requesting a transmission, and two
 * contacts that can be dialled. onCreateView binds the views, fills them from PreferencesHelper
 * and then attaches listeners. onStart registers the local broadcast receiver and, when connected,
 * broadcasts AUTOTRANSMIT_REQ. The receiver, the switch handler and the stepper share
 * autotransmitInterval and autotransmitKnown, and onStop broadcasts AUTOTRANSMIT_UPDATE with the
 * interval before it unregisters. Text edits are debounced by DelayedTextWatcher and saved to
 * preferences once typing pauses.
 */
package com.fenrelio.seatingconnect.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.main.ActivityAwareFragment;
import com.fenrelio.seatingconnect.util.CommonUtils;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

/**
 * Contains the view for the Communication page.
 */
public class CommunicationFragment extends ActivityAwareFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Auto-transmit interval, where 0 means off. The step buttons keep it within 1..90, and
     * turning the switch on from 0 starts it at 30. onStop() sends it back while connected, once
     * the device has reported it or the user has changed it.
     */
    private int autotransmitInterval;
    /**
     * Set true when AUTOTRANSMIT arrives or when the user flips the switch while connected, and
     * never set back to false here. After the first report, every stop while connected sends the
     * interval again.
     */
    private boolean autotransmitKnown;

    /**
     * Each toggle is written to preferences in onCheckedChanged, and nothing is broadcast for it.
     */
    @BindView(R.id.pressure_relief_notification_switch)
    SwitchCompat pressureReliefNotifications;

    @BindView(R.id.autotransmit_switch)
    SwitchCompat autotransmitSwitch;
    /**
     * The two arrows act as buttons only while setAutotransmitControlsEnabled(true) has made this
     * fragment their click listener.
     */
    @BindView(R.id.autotransmit_decrement)
    ImageView autotransmitDecrement;
    @BindView(R.id.autotransmit_increment)
    ImageView autotransmitIncrement;
    /**
     * Hidden while auto-transmit is off. When shown, its text comes from a plurals resource keyed
     * by the interval.
     */
    @BindView(R.id.autotransmit_value)
    TextView autotransmitValueText;

    /**
     * Comma-separated addresses, checked by validateEmailAddresses both before saving and before
     * sending.
     */
    @BindView(R.id.email_addresses)
    EditText emailAddresses;
    /**
     * Its click listener is removed while a transmission request is pending and put back on
     * TRANSMISSION_SENT, or on DEVICE_CONNECTED when not bonded. Repeated taps therefore cannot
     * broadcast GENERATE_TRANSMISSION twice.
     */
    @BindView(R.id.generate_transmission_button)
    AppCompatImageButton generateEmail;

    @BindView(R.id.call_primary_button)
    AppCompatImageButton callPrimaryContact;
    @BindView(R.id.primary_contact_number)
    EditText primaryContactNumber;
    @BindView(R.id.primary_contact_name)
    EditText primaryContactName;

    @BindView(R.id.call_secondary_button)
    AppCompatImageButton callSecondaryContact;
    @BindView(R.id.secondary_contact_number)
    EditText secondaryContactNumber;
    @BindView(R.id.secondary_contact_name)
    EditText secondaryContactName;

    /**
     * The single dialog this fragment is showing, or null. Each dialog's OK button clears it, and
     * onPause and most broadcasts dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Any incoming broadcast but the relief timer first dismisses the dialog that is open, so the
     * field only ever tracks one dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_TILL_NEXT_PRESSURE_RELIEF has no branch below, so it leaves the page and any
            // dialog as they are. Every other action clears the current dialog first, so a new
            // dialog never stacks over an old one.
            if (dialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
                dialog.dismiss();
                dialog = null;
            }

            if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)) {
                // Broadcasts AUTOTRANSMIT_REQ. The interval that comes back is handled by the
                // AUTOTRANSMIT branch below.
                requestStatus();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The host was checked to be a BleConnection in onAttach. The generate button is
                // re-enabled here only when that connection is not bonded.
                if (!((BleConnection) getContext()).isBonded()) {
                    setGenerateEmailEnabled(true);
                }

            } else if (intent.getAction().equals(
                    BroadcastActions.DEVICE_DISCONNECTED)) {
                // Any earlier dialog was already dismissed at the top of onReceive, so this one
                // replaces it.
                showBluetoothDisconnectedDialog();
            } else if (intent.getAction().equals(BroadcastActions.TRANSMISSION_SENT)) {
                // Re-enables the button that requestEmailTransmission disabled before broadcasting
                // GENERATE_TRANSMISSION.
                setGenerateEmailEnabled(true);
            } else if (intent.getAction().equals(BroadcastActions.AUTOTRANSMIT)) {
                // Example: an extra of 15 turns the switch on and shows 15. An extra of 0, or a
                // missing extra (which defaults to 0), turns the switch off and hides the stepper.
                autotransmitInterval = intent.getIntExtra("ARG_AUTOINTERVAL", 0);
                autotransmitKnown = true;
                if (autotransmitInterval == 0) {
                    // If the switch was on, this setChecked also runs onCheckedChanged through the
                    // attached listener. The explicit disable below covers the case where it was
                    // already off.
                    autotransmitSwitch.setChecked(false);
                    setAutotransmitControlsEnabled(false);
                } else {
                    // If the switch was off, the listener runs onCheckedChanged, which enables the
                    // stepper and keeps this non-zero interval. If it was already on, only the
                    // label update below is needed.
                    autotransmitSwitch.setChecked(true);
                    autotransmitSwitch.setOnCheckedChangeListener(CommunicationFragment.this);
                    showAutotransmitInterval(autotransmitInterval);
                }
            }
            else if (intent.getAction().equals(BroadcastActions.CHAIR_OFF) && context != null) {
                // The dialog is only built when getContext() returns non-null.
                Context ctx = getContext();
                if (ctx == null) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(getString(R.string.compliance_user_error_title));
                builder.setMessage(getString(R.string.chair_turned_off));
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the field so that onPause and later broadcasts do not try to
                        // dismiss a dialog that is already closed.
                        CommunicationFragment.this.dialog = null;
                    }
                });

                // Stored in the field so the next broadcast or onPause can close it.
                dialog = builder.create();
                dialog.show();
            }
        }
    };

    /**
     * Fills the views from saved preferences. Empty saved names and numbers leave the layout text
     * untouched, while email is always set. Auto-transmit controls start disabled until
     * AUTOTRANSMIT reports the device's interval.
     */
    private void loadSavedValues() {
        // Read before bindListeners attaches the switch listener, so this setChecked does not
        // write the value straight back to preferences.
        pressureReliefNotifications.setChecked(PreferencesHelper.getNotifications());

        // This also resets autotransmitInterval to 0, so a recreated view starts switched off
        // until the device reports its interval.
        setAutotransmitControlsEnabled(false);

        String savedEmailAddresses = PreferencesHelper.getEmailAddresses();
        if (!savedEmailAddresses.isEmpty()) {
            emailAddresses.setText(savedEmailAddresses);
        } else {
            emailAddresses.setText("");
        }

        String savedNamePrimary = PreferencesHelper.getNamePrimary();
        if (!savedNamePrimary.isEmpty()) {
            primaryContactName.setText(savedNamePrimary);
        }

        String savedPhonePrimary = PreferencesHelper.getPhonePrimary();
        if (!savedPhonePrimary.isEmpty()) {
            primaryContactNumber.setText(savedPhonePrimary);
        }

        String savedNameSecondary = PreferencesHelper.getNameSecondary();
        if (!savedNameSecondary.isEmpty()) {
            secondaryContactName.setText(savedNameSecondary);
        }

        String savedPhoneSecondary = PreferencesHelper.getPhoneSecondary();
        if (!savedPhoneSecondary.isEmpty()) {
            secondaryContactNumber.setText(savedPhoneSecondary);
        }
    }

    /**
     * Text fields save only after 2 s without edits. Email and phone values are saved only when
     * they validate, and names are saved as typed. An invalid phone number gets an error only
     * while isAdded() is true.
     */
    private void bindListeners() {
        pressureReliefNotifications.setOnCheckedChangeListener(this);
        autotransmitSwitch.setOnCheckedChangeListener(this);
        generateEmail.setOnClickListener(this);

        callPrimaryContact.setOnClickListener(this);
        callSecondaryContact.setOnClickListener(this);

        // Each field gets its own DelayedTextWatcher, so the timer for one field never cancels the
        // pending save of another.
        emailAddresses.addTextChangedListener(
                new DelayedTextWatcher(
                        new DelayedTextWatcher.Listener() {
                            @Override
                            public void onSettled() {
                                // An invalid list is not saved, and validateEmailAddresses gives
                                // the field focus and an error.
                                if (validateEmailAddresses()) {
                                    PreferencesHelper.saveEmailAddresses(emailAddresses.getText().toString());
                                }
                            }
                        }
                )
        );

        primaryContactName.addTextChangedListener(
                new DelayedTextWatcher(
                        new DelayedTextWatcher.Listener() {
                            @Override
                            public void onSettled() {
                                PreferencesHelper.saveNamePrimary(primaryContactName.getText().toString());
                            }
                        }
                )
        );

        primaryContactNumber.addTextChangedListener(
                new DelayedTextWatcher(
                        new DelayedTextWatcher.Listener() {
                            @Override
                            public void onSettled() {
                                // Clearing the field fails validation because an empty string is
                                // not a global number. The previously saved number then stays in
                                // preferences, and the field shows an error.
                                String number = primaryContactNumber.getText().toString();
                                if (isValidPhoneNumber(number)) {
                                    PreferencesHelper.savePhonePrimary(number);
                                } else if (isAdded()) {
                                    // getString needs an attached fragment, and the 2 s delay can
                                    // fire after the fragment has been detached.
                                    primaryContactNumber.setError(getString(R.string.contact_error_invalid_primary_phone));
                                }
                            }
                        }
                )
        );

        secondaryContactName.addTextChangedListener(
                new DelayedTextWatcher(
                        new DelayedTextWatcher.Listener() {
                            @Override
                            public void onSettled() {
                                PreferencesHelper.saveNameSecondary(secondaryContactName.getText().toString());
                            }
                        }
                )
        );

        secondaryContactNumber.addTextChangedListener(
                new DelayedTextWatcher(
                        new DelayedTextWatcher.Listener() {
                            @Override
                            public void onSettled() {
                                // Same rules as the primary number, but using the secondary
                                // preference and its own error text.
                                String number = secondaryContactNumber.getText().toString();
                                if (isValidPhoneNumber(number)) {
                                    PreferencesHelper.savePhoneSecondary(number);
                                } else if (isAdded()) {
                                    secondaryContactNumber.setError(getString(R.string.contact_error_invalid_secondary_phone));
                                }
                            }
                        }
                )
        );
    }

    /**
     * Registered in onStart() and unregistered in onStop(). The two calls must stay paired so the
     * receiver is never registered twice.
     */
    private void registerReceivers() {
        // TIME_TILL_NEXT_PRESSURE_RELIEF is registered, but onReceive uses it only to skip the
        // dialog dismissal.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.DEVICE_CONNECTED);
        intentFilter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        intentFilter.addAction(BroadcastActions.AUTOTRANSMIT);
        intentFilter.addAction(BroadcastActions.TRANSMISSION_SENT);
        intentFilter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
        intentFilter.addAction(BroadcastActions.CHAIR_OFF);
        // onStop unregisters through getInstance(getContext()), which resolves to the same
        // application-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(receiver, intentFilter);
    }

    /**
     * When connected and the list validates, disables the generate button and then broadcasts
     * GENERATE_TRANSMISSION. An invalid list sends nothing and leaves the button enabled. Without
     * a connection it shows an error dialog instead.
     */
    private void requestEmailTransmission() {
        if (isBleConnected()) {
            if (validateEmailAddresses()) {
                setGenerateEmailEnabled(false);
                Intent intent = new Intent(BroadcastActions.GENERATE_TRANSMISSION);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
            }
        } else {
            showErrorDialog(getString(R.string.alert_no_bluetooth));
        }
    }

    private boolean validateEmailAddresses() {
        String emails = emailAddresses.getText().toString();
        boolean isValid = true;

        if (isAdded() && emails.isEmpty()) {
            isValid = false;
        } else {
            String[] splitEmails = emails.split(",");
            for (int i = 0; i < splitEmails.length; i++) {
                if (isAdded()
                        && !(splitEmails[i].isEmpty())
                        && !CommonUtils.isValidEmail(splitEmails[i].trim())) {
                    isValid = false;
                    break;
                }
            }
        }

        // isValid can only become false while the fragment is attached, so the getString below
        // always has a context.
        if (!isValid) {
            emailAddresses.requestFocus();
            emailAddresses.setError(getString(R.string.comms_error_invalid_email));
        }

        return isValid;
    }

    /**
     * Nothing is returned. The answer, if one comes, arrives as an AUTOTRANSMIT broadcast.
     */
    private void requestStatus() {
        Intent intent = new Intent(BroadcastActions.AUTOTRANSMIT_REQ);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Sends the local value. This is 0 when the switch is off, because disabling the controls
     * zeroes it.
     */
    private void sendAutotransmitInterval() {
        Intent intent = new Intent(BroadcastActions.AUTOTRANSMIT_UPDATE);
        intent.putExtra("ARG_AUTOINTERVAL", autotransmitInterval);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    /**
     * The dialog is kept in the field so that a later broadcast or onPause() can dismiss it.
     */
    private void showBluetoothDisconnectedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.compliance_user_error_title));
        builder.setMessage(getString(R.string.bluetooth) + " " +
                getString(R.string.conn_status_not_connected));
        builder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommunicationFragment.this.dialog = null;
                    }
                }
        );

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Null counts as invalid, and so does anything PhoneNumberUtils.isGlobalPhoneNumber rejects,
     * including the empty string.
     */
    private boolean isValidPhoneNumber(String number) {
        if (number == null) {
            return false;
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            return false;
        }

        return true;
    }

    /**
     * The parameter shadows the field. The count selects the plural form and is also the format
     * argument, so 1 uses the singular label and 30 the plural.
     */
    private void showAutotransmitInterval(int autotransmitInterval) {
        Resources resources = getResources();
        autotransmitValueText.setText(resources.getQuantityString(
                R.plurals.comms_autotransmit_interval_label,
                autotransmitInterval,
                autotransmitInterval));
    }

    /**
     * Enabling makes this fragment the arrows' click listener, tints both arrows and their
     * backgrounds with colorPrimary, and shows the interval. Disabling removes the listeners,
     * tints with seatConnectDisabled, hides the label and zeroes the interval.
     */
    private void setAutotransmitControlsEnabled(boolean enabled) {
        if (enabled) {
            autotransmitIncrement.setOnClickListener(this);
            autotransmitIncrement.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorPrimary));
            autotransmitIncrement.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);

            autotransmitDecrement.setOnClickListener(this);
            autotransmitDecrement.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorPrimary));
            autotransmitDecrement.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);

            showAutotransmitInterval(autotransmitInterval);
            autotransmitValueText.setVisibility(View.VISIBLE);
        } else {
            autotransmitIncrement.setOnClickListener(null);
            autotransmitIncrement.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.seatConnectDisabled),
                    PorterDuff.Mode.SRC_IN);
            autotransmitIncrement.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.seatConnectDisabled),
                    PorterDuff.Mode.SRC_IN);

            autotransmitDecrement.setOnClickListener(null);
            autotransmitDecrement.setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.seatConnectDisabled),
                    PorterDuff.Mode.SRC_IN);
            autotransmitDecrement.getBackground().setColorFilter(
                    ContextCompat.getColor(getContext(), R.color.seatConnectDisabled),
                    PorterDuff.Mode.SRC_IN);

            autotransmitValueText.setVisibility(View.GONE);
            // Zeroing here is what lets onCheckedChanged start again at 30 the next time the
            // switch is turned on. It is also the 0 that onStop would send.
            autotransmitInterval = 0;
        }
    }

    /**
     * The button is enabled or disabled only by setting or clearing its click listener; its
     * appearance is not changed.
     */
    private void setGenerateEmailEnabled(boolean enabled) {
        if (enabled) {
            generateEmail.setOnClickListener(this);
        } else {
            generateEmail.setOnClickListener(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.fragment_communication,
                container,
                false);

        // Must run before loadSavedValues and bindListeners, which both use the bound view fields.
        ButterKnife.bind(this, layout);

        setActionBarTitle(getString(R.string.actionbar_communication_title));
        setHomeUpEnabled(false);

        // Values are loaded before listeners are attached, so these setText and setChecked calls
        // neither save anything nor start debounce timers.
        loadSavedValues();
        bindListeners();

        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the interface to communicate with the BLE service
        try {
            // The cast is the whole check. A host that is not a BleConnection fails here with a
            // RuntimeException, rather than later at the cast in the DEVICE_CONNECTED branch.
            BleConnection bleConnection = (BleConnection)getContext();
        } catch (ClassCastException e) {
            throw new RuntimeException("Context must implement "
                    + BleConnection.class);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is registered before requestStatus, so an AUTOTRANSMIT answer cannot arrive
        // before anything is listening.
        registerReceivers();
        if (isBleConnected()) {
            requestStatus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isBleConnected() && autotransmitKnown) {
            // Sends the local interval before the receiver is unregistered. Before the device has
            // answered, 0 would switch its auto-transmit off.
            sendAutotransmitInterval();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this callback, and each is recognised by identity.
        if (buttonView == pressureReliefNotifications) {
            PreferencesHelper.saveNotifications(isChecked);
        } else if (buttonView == autotransmitSwitch) {
            if (isBleConnected()) {
                autotransmitKnown = true;
                // A non-zero interval reported by AUTOTRANSMIT is kept when the switch turns on.
                // Only 0 is replaced by the default.
                if (isChecked && autotransmitInterval == 0) {
                    autotransmitInterval = 30;
                }
                setAutotransmitControlsEnabled(isChecked);
            } else {
                showErrorDialog(getString(R.string.alert_no_bluetooth));
                setAutotransmitControlsEnabled(false);
                // The listener is detached while the switch is flipped back, so this setChecked
                // does not re-enter onCheckedChanged and open a second error dialog.
                autotransmitSwitch.setOnCheckedChangeListener(null);
                autotransmitSwitch.setChecked(!isChecked);
                autotransmitSwitch.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String phoneNumberString;

        // Views are recognised by identity. The stepper arrows only reach this method while
        // setAutotransmitControlsEnabled(true) has registered them.
        if (v == generateEmail) {
            requestEmailTransmission();
        } else if (v == callPrimaryContact) {
            phoneNumberString = primaryContactNumber.getText().toString();
            // A valid number is passed to CommonUtils.dialPhoneNumber. An invalid one instead
            // focuses the field and sets an error, and the isAdded check keeps getString from
            // running while detached.
            if (isValidPhoneNumber(phoneNumberString)) {
                if (phoneNumberString.isEmpty()) {
                    phoneNumberString = null;
                }
                CommonUtils.dialPhoneNumber(getContext(), phoneNumberString);
            } else {
                if (!isAdded()) {
                    return;
                }

                primaryContactNumber.requestFocus();
                primaryContactNumber.setError(
                        getString(R.string.contact_error_invalid_primary_phone));
            }
        } else if (v == callSecondaryContact) {
            // Same handling as the primary contact, but for the secondary number and its own error
            // text.
            phoneNumberString = secondaryContactNumber.getText().toString();
            if (isValidPhoneNumber(phoneNumberString)) {
                if (phoneNumberString.isEmpty()) {
                    phoneNumberString = null;
                }
                CommonUtils.dialPhoneNumber(getContext(), phoneNumberString);
            } else {
                if (!isAdded()) {
                    return;
                }

                secondaryContactNumber.requestFocus();
                secondaryContactNumber.setError(
                        getString(R.string.contact_error_invalid_secondary_phone));
            }
        } else if (v == autotransmitDecrement
                || v == autotransmitIncrement) {
            boolean increment = (v == autotransmitIncrement);
            adjustAutotransmitInterval(increment);
        }
    }

    /**
     * Steps by one within 1..90. At a bound nothing changes and the label is not redrawn; for
     * example, 90 with increment stays 90, while 2 with decrement becomes 1 and the label shows 1.
     * The device receives the new value only in onStop.
     */
    private void adjustAutotransmitInterval(boolean increment) {
        if (increment && autotransmitInterval < 90) {
            autotransmitInterval++;
        } else if (!increment && autotransmitInterval > 1) {
            autotransmitInterval--;
        } else {
            return;
        }

        showAutotransmitInterval(autotransmitInterval);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes any open dialog when the page pauses, and clears the field so later code does not
        // dismiss it again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Debounces edits. Each text change cancels the pending callback and reschedules it for 2000
     * ms later, so onSettled runs once, 2 s after the last change; edits at 0 s and 1.5 s give a
     * single onSettled at about 3.5 s. The no-argument Handler uses the Looper of the thread that
     * created the watcher, so onSettled runs on that thread.
     */
    public static class DelayedTextWatcher implements TextWatcher {
        private Handler handler = new Handler();
        private Listener listener;
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // With a null listener, the delayed callback does nothing.
                if (listener != null) {
                    listener.onSettled();
                }
            }
        };

        public DelayedTextWatcher(Listener l) {
            listener = l;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 2000);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        /**
         * Called on the Handler's thread once the text has stopped changing for 2 s.
         */
        public interface Listener {
            public void onSettled();
        }
    }
}
