/*
 * Hosts the main screen: a bottom navigation bar swaps three content fragments, one floating
 * action button serves whichever fragment last called setFabListener, and a progress bar and
 * dialogs follow the Bluetooth state. The BLE work lives in BleService, which the activity starts
 * and binds in onStart once the privacy policy is accepted and unbinds in onStop; each
 * BleConnection method passes through to the service only while bound. Status comes two ways:
 * local broadcasts reach statusReceiver while the activity is started, and Otto bus events reach
 * the @Subscribe methods while it is resumed. Notes are saved and deleted through a headless
 * NoteStorageFragment that is found or added by tag.
 */
package com.fenrelio.seatingconnect.main;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;
import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;
import com.fenrelio.seatingconnect.ble.BleService;
import com.fenrelio.seatingconnect.ble.CommandThread;
import com.fenrelio.seatingconnect.communication.CommunicationFragment;
import com.fenrelio.seatingconnect.events.EventBusHolder;
import com.fenrelio.seatingconnect.events.messages.CompletedEvent;
import com.fenrelio.seatingconnect.events.messages.IndexChangedEvent;
import com.fenrelio.seatingconnect.liveview.LiveViewHostFragment;
import com.fenrelio.seatingconnect.model.Contact;
import com.fenrelio.seatingconnect.notes.AddNoteDialogFragment;
import com.fenrelio.seatingconnect.notes.NoteSelectionListener;
import com.fenrelio.seatingconnect.notes.SeatingNoteAdapter;
import com.fenrelio.seatingconnect.notes.SeatingNotesFragment;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

/**
 * Entry point. Handles BLE communication and all app navigation.
 *
 */
public class MainActivity extends AppCompatActivity implements BleConnection,
        PrivacyPolicyDialogFragment.PrivacyPolicyListener,
        MainView, SeatingNoteAdapter.OnNoteActionListener,
        NoteSelectionListener,
        BluetoothFragment.ConnectionListener {

    /**
     * Holds the latest dialog from showDialog; it is cleared when OK is tapped, and dismissDialog
     * closes it on disconnect, PIN completion, save results and onPause.
     */
    private AlertDialog dialog;
    /**
     * Set in onCreate, so note callbacks that arrive later can use it without a null check.
     */
    private NoteStorageFragment stateFragment;
    @BindView(R.id.myCoordinatorLayout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.progressBarMain) ProgressBar progressBarMain;
    @BindView(R.id.navigation) BottomNavigationView navigation;
    /**
     * May be null, and fab clicks then do nothing.
     */
    private FabClickListener fabListener;
    private BleService bleService;
    /**
     * True only between onServiceConnected and onServiceDisconnected or onStop; every call that
     * forwards to bleService checks it first.
     */
    private boolean bound;
    private FirebaseAnalytics analytics;

    /**
     * Status receiver for UI updates
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents that match the filter from registerStatusReceiver arrive, so getAction
            // is always one of those actions, and the first branch that matches wins.
            if (intent.getAction().equals(BroadcastActions.SCAN_START)) {
                progressBarMain.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(BroadcastActions.SCAN_END)) {
                //as long as the user is not connected and ready, then hide the progress bar.
                if (!isReady()) progressBarMain.setVisibility(View.GONE);
            } else if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTING)) {
                progressBarMain.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)) {
                // A bonded device keeps the progress bar showing. Only an unbonded connection
                // hides it here; before the service binds, the delegate reads as unbonded.
                if (!isBonded()) progressBarMain.setVisibility(View.GONE);
            } else if (intent.getAction().equals(BroadcastActions.GENERATE_TRANSMISSION)) {
                progressBarMain.setVisibility(View.VISIBLE);
                // Navigation stays locked while a transmission is built, and TRANSMISSION_SENT
                // unlocks it again.
                setNavigationEnabled(false);
            } else if (intent.getAction().equals(BroadcastActions.TRANSMISSION_SENT)) {
                progressBarMain.setVisibility(View.GONE);
                setNavigationEnabled(true);
            } else if (intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)) {
                // The bar is hidden only when Bluetooth is off and the link is not ready; while
                // unbound both read false, so the bar is hidden.
                if (!isEnabled() && !isReady()) progressBarMain.setVisibility(View.GONE);
                dismissDialog();
            } else if (intent.getAction().equals(BroadcastActions.DEVICE_DIME_DISCONNECT) || intent.getAction().equals(BroadcastActions.PIN_ENTRY_COMPLETE)) {
                dismissDialog();
            } else if (intent.getAction().equals(BroadcastActions.PIN_ENTRY_DIME)) {
                // A PIN dialog stays up until OK, PIN_ENTRY_COMPLETE, a DIME disconnect, a plain
                // disconnect or onPause closes it.
                showDialog(R.string.pin_entry_dime_title, R.string.pin_entry_dime);
            } else if (intent.getAction().equals(BroadcastActions.PIN_ENTRY_PR)) {
                showDialog(R.string.pin_entry_pr_title, R.string.pin_entry_pr);
            } else if (intent.getAction().equalsIgnoreCase(BroadcastActions.SAVE_PRESSURE_RELIEF_SUCCESS)) {
                // Any PIN prompt still on screen is closed before the result snackbar shows.
                dismissDialog();
                showSnackbar(R.string.seating_regimen_save_success);
            } else if (intent.getAction().equalsIgnoreCase(BroadcastActions.SAVE_PRESSURE_RELIEF_FAILURE)) {
                dismissDialog();
                showSnackbar(R.string.seating_regimen_save_failure);
            } else if (intent.getAction().equalsIgnoreCase(BroadcastActions.BLUETOOTH_DISABLED)) {
                // Dialogs of this kind are not kept in dialog, so dismissDialog never closes them;
                // only the user does.
                showLimitedFunctionalityDialog(getString(R.string.bluetooth_not_enabled));
            } else if (intent.getAction().equalsIgnoreCase(BroadcastActions.LOCATION_DISABLED)) {
                showLimitedFunctionalityDialog(getString(R.string.location_not_enabled));
            }
        }
    };

    /**
     * Service connection to bind to the {@link BleService}
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to BleService.LocalBinder to reach the service object directly.
            BleService.LocalBinder binder = (BleService.LocalBinder) service;
            bleService = binder.getService();
            bound = true;
            // If the service is already scanning when the bind completes, a DEVICE_CONNECTED
            // broadcast goes out; statusReceiver is registered in onStart before the bind starts,
            // so it receives this too.
            if (bleService.isScanning()) {
                // Send out status message
                Intent i = new Intent(BroadcastActions.DEVICE_CONNECTED);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(i);

                // When bonded, the progress bar shows and the communication tab is forced;
                // navigation is turned on for the setSelectedItemId call and off again, so the bar
                // ends up locked on that tab.
                if (isBonded()) {
                    progressBarMain.setVisibility(View.VISIBLE);
                    if (navigation.getSelectedItemId() != R.id.navigation_communication) {
                        setNavigationEnabled(true);
                        navigation.setSelectedItemId(R.id.navigation_communication);
                        setNavigationEnabled(false);
                    }

                } else {
                    // When not bonded, navigation is left usable.
                    setNavigationEnabled(true);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the connection is lost unexpectedly, not after
            // unbindService, so onStop clears bound itself.
            bound = false;
            bleService = null;
        }
    };

    @Override
    public boolean isScanning() {
        // This and the other BleConnection methods below follow one pattern: unbound, they return
        // false or null or do nothing, so a caller cannot tell an unbound service from Bluetooth
        // being off.
        if (bound) {
            return bleService.isScanning();
        } else {
            return false;
        }
    }

    @Override
    public boolean isEnabled() {
        if (bound) {
            return bleService.isEnabled();
        } else {
            return false;
        }
    }

    @Override
    public void disconnect() {
        if (bound) {
            bleService.disconnect();
        }
    }

    @Override
    public void setFabVisible(boolean show) {
        if (show) {
            fab.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE also frees the button's space in the layout.
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFabIcon(int icon) {
        fab.setImageResource(icon);
    }

    @Override
    public void setFabListener(FabClickListener listener) {
        // Replaces any earlier listener; passing null makes fab clicks do nothing.
        fabListener = listener;
    }

    /**
     * Show a dialog with a message and an optional title.
     * @param topic string resource of the title, or 0 for no title
     * @param resourceId string resource of the message
     */
    private void showDialog(int topic, int resourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(resourceId));
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // After OK the field is cleared, so a later dismissDialog finds nothing to close.
                MainActivity.this.dialog = null;
            }
        });
        // A topic of 0 means no title, since 0 is never a valid resource id.
        if (topic != 0) {
            builder.setTitle(getString(topic));
        }
        dialog = builder.create();
        dialog.show();
    }

    private void showLimitedFunctionalityDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.title_limited_functionality));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // show builds and shows the dialog in one step; the result is not kept.
        builder.show();
    }

    /**
     * Show a message via a snackbar
     * @param resourceId of message to display
     */
    private void showSnackbar(int resourceId) {
        // Anchoring to the CoordinatorLayout lets the layout move the floating action button clear
        // of the snackbar.
        Snackbar.make(coordinatorLayout, resourceId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Bottom navigation listener to handle navigation
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each tab first looks for a fragment under its simple class name, which is the tag
            // the replace below gives it, and builds a new one only if none is found, for example
            // when a different tab was shown before.
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = null;
            switch (item.getItemId()) {
                case R.id.navigation_live_view:
                    fragment = fm.findFragmentByTag(LiveViewHostFragment.class.getSimpleName());
                    if (fragment == null) fragment = new LiveViewHostFragment();
                    break;
                case R.id.navigation_notes:
                    fragment = fm.findFragmentByTag(SeatingNotesFragment.class.getSimpleName());
                    if (fragment == null) fragment = new SeatingNotesFragment();
                    break;
                case R.id.navigation_communication:
                    fragment = fm.findFragmentByTag(CommunicationFragment.class.getSimpleName());
                    if (fragment == null) fragment = new CommunicationFragment();
                    break;
            }
            // An unknown item id leaves fragment null, and returning false tells the view not to
            // mark the item selected.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, fragment, fragment.getClass().getSimpleName())
                        .commit();
                return true;
            }
            return false;
        }
    };

    /**
     * Enable and disable navigation items based on communication state
     * @param enabled false to disable items
     */
    private void setNavigationEnabled(boolean enabled) {
        Menu menu = navigation.getMenu();
        navigation.setEnabled(enabled);
        // Covers items 0 to 2, so the menu must hold at least three items or getItem fails; any
        // items past the third keep their state.
        for (int i = 0; i < 3; i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(enabled);
        }
    }

    @Override
    public boolean isReady() {
        if (bound) {
            return bleService.isReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean isBonded() {
        if (bound) {
            return bleService.isBonded();
        } else {
            return false;
        }
    }

    @Override
    public void connect(final BluetoothDevice device) {
        if (bound) {
            bleService.connect(device);
        }
    }

    @Override
    public void close() {
        if (bound) {
            bleService.close();
        }
    }

    @Override
    public BluetoothDevice getDevice() {
        if (bound) {
            return bleService.getDevice();
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first; then a BackStackFragment gets the first chance, and only
        // if popBackStack returns false does the default back handling run.
        hideKeyboard();
        Fragment fragment = getCurrentFragment();
        boolean handled = false;
        if (fragment instanceof BackStackFragment) {
            handled = ((BackStackFragment) fragment).popBackStack();
        }
        if (!handled) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the views are looked up in the inflated layout; this
        // fills the five @BindView fields through MainActivity_ViewBinding.
        ButterKnife.bind(this);

        FragmentManager fm = getSupportFragmentManager();
        // A recreated activity reuses the NoteStorageFragment the manager restored instead of
        // adding a second one.
        stateFragment = (NoteStorageFragment) fm.findFragmentByTag(NoteStorageFragment.class.getSimpleName());
        if (stateFragment == null) {
            stateFragment = new NoteStorageFragment();
            fm.beginTransaction().add(stateFragment, NoteStorageFragment.class.getSimpleName()).commit();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabListener != null) fabListener.onFabClick();
            }
        });
        navigation = findViewById(R.id.navigation);
        // Every setSelectedItemId call in this class also runs this listener and so swaps the
        // fragment.
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so onStart reads this target and not the one before.
        setIntent(intent);
        // A value above zero is taken as a navigation menu item id; -1 is the default when the
        // extra is absent.
        int notificationArg = intent.getIntExtra("notification_arg", -1);
        if (notificationArg > 0) {
            navigation.setSelectedItemId(notificationArg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so the two @Subscribe handlers below run only in the
        // foreground; onPause unregisters to keep the calls paired.
        EventBusHolder.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusHolder.getBus().unregister(this);
        // Closes the tracked dialog so it does not stay open after the activity leaves the
        // foreground.
        dismissDialog();
    }

    @Subscribe
    public void onPostTransmissionResponse(CompletedEvent event) {
        showSnackbar(R.string.autotransmit_success);
        progressBarMain.setVisibility(View.GONE);
    }

    @Subscribe
    public void onPostTransmissionError(IndexChangedEvent e) {
        // An IndexChangedEvent is handled here as a failed transmission; which message shows
        // depends on the static CommandThread.goSent flag at the moment the event is delivered.
        showSnackbar(CommandThread.goSent ? R.string.autotransmit_failure_BT : R.string.autotransmit_failure);
        progressBarMain.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty result arrays when a permission request is interrupted; those are
        // ignored.
        if (grantResults == null || grantResults.length == 0) return;
        switch (requestCode) {
            // Code 1 is the request code used by requestLocationPermission.
            case 1: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A connection starts only when bound and no device is saved, meaning the
                    // stored name equals the bluetooth_no_device placeholder string.
                    if (bound && PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device))) {
                        bleService.onConnectRequested(true);
                        if (bleService.isEnabled()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBarMain.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                } else {
                    // A denied permission leaves the app running with limited features instead of
                    // closing it.
                    showLimitedFunctionalityDialog(getString(R.string.message_limited_permissions_functionality));
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered before the service is bound, so the broadcast sent from onServiceConnected is
        // not missed.
        registerStatusReceiver();
        // Stays false until the privacy dialog's switch saves true; until then BleService is not
        // started and the dialog is shown instead.
        boolean showPrivacyPolicy = PreferencesHelper.getPrivacyPolicy();
        if (showPrivacyPolicy) {
            startAndBindBleService();
            // Example: an intent whose notification_arg is R.id.navigation_notes opens the notes
            // tab; without the extra, live view is chosen only if the bar is enabled, so a locked
            // bar keeps its current tab.
            int notificationArg = getIntent().getIntExtra("notification_arg", -1);
            if (notificationArg > 0) {
                navigation.setSelectedItemId(notificationArg);
            } else if (navigation.isEnabled()) {
                navigation.setSelectedItemId(R.id.navigation_live_view);
            }
        } else {
            PrivacyPolicyDialogFragment dialog = new PrivacyPolicyDialogFragment();
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onPrivacyPolicyAccepted() {
        // The activity is already started when the policy is accepted, so onStart's accepted
        // branch is repeated here, minus the notification check.
        startAndBindBleService();
        navigation.setSelectedItemId(R.id.navigation_live_view);
    }

    @Override
    protected void onStop() {
        if (bound) {
            // bound is cleared by hand because unbindService does not trigger
            // onServiceDisconnected; bleService keeps its reference, but every forwarding method
            // checks bound first.
            bound = false;
            unbindService(serviceConnection);
        }
        try {
            // Any exception from unregistering is ignored so that super.onStop still runs.
            LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(statusReceiver);
        } catch (Exception e) {
        }
        super.onStop();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.BLUETOOTH_DISABLED);
        intentFilter.addAction(BroadcastActions.LOCATION_DISABLED);
        intentFilter.addAction(BroadcastActions.SCAN_START);
        intentFilter.addAction(BroadcastActions.SCAN_END);
        intentFilter.addAction(BroadcastActions.DEVICE_CONNECTING);
        intentFilter.addAction(BroadcastActions.DEVICE_CONNECTED);
        intentFilter.addAction(BroadcastActions.PIN_ENTRY_DIME);
        intentFilter.addAction(BroadcastActions.PIN_ENTRY_PR);
        intentFilter.addAction(BroadcastActions.PIN_ENTRY_COMPLETE);
        intentFilter.addAction(BroadcastActions.SAVE_PRESSURE_RELIEF_SUCCESS);
        intentFilter.addAction(BroadcastActions.SAVE_PRESSURE_RELIEF_FAILURE);
        intentFilter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        intentFilter.addAction(BroadcastActions.DEVICE_DIME_DISCONNECT);
        intentFilter.addAction(BroadcastActions.GENERATE_TRANSMISSION);
        intentFilter.addAction(BroadcastActions.TRANSMISSION_SENT);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * Start service and bind to it.
     */
    private void startAndBindBleService() {
        Intent ble = new Intent(this, BleService.class);
        // startService keeps BleService running after the unbind in onStop; bindService with
        // BIND_AUTO_CREATE delivers the service object through serviceConnection.
        startService(ble);
        bindService(ble, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onConnectRequested(boolean userInitiated) {
        // On Android 6 and later, a user-started connect goes through the permission check first;
        // otherwise the service is asked directly, always with true whatever userInitiated was.
        if (userInitiated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermission();
        } else {
            if (bound) bleService.onConnectRequested(true);
        }
    }

    @Override
    public void onDeleteNote(Contact note) {
        stateFragment.deleteNote(note);
    }

    @Override
    public void onEditNote(Contact note) {
        // The same dialog is used for edit and view; the boolean is false here and true in
        // onViewNote.
        AddNoteDialogFragment.newInstance(note, false).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onViewNote(Contact note) {
        AddNoteDialogFragment.newInstance(note, true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void saveNote(Contact note) {
        stateFragment.saveNote(note);
    }

    private Fragment getCurrentFragment() {
        // Returns the fragment now in R.id.content, or null before the first navigation.
        return getSupportFragmentManager().findFragmentById(R.id.content);
    }

    // Location Permission for Marshmallow (Android 6)------------------------------------------------
    private void requestLocationPermission() {
        // There are three paths: if the permission is already granted the connection starts at
        // once; after an earlier denial an explanation dialog comes first; otherwise the system
        // prompt opens directly. The answer comes back through onRequestPermissionsResult with
        // code 1.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.title_location_access));
                builder.setMessage(getResources().getString(R.string.message_location_access));
                builder.setPositiveButton(R.string.dialog_ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Asking from onDismiss means the prompt follows however the explanation
                        // is closed, by OK or by back.
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                    }
                });
                builder.show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        } else {
            if (bound) bleService.onConnectRequested(true);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Skipped when no view has focus, because the window token comes from the focused view.
        if (inputManager.isActive() && getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
