/*
 * Runs the Bluetooth Low Energy link to a seating module as an Android service. It scans for a
 * remembered or name-matched device, connects over GATT, finds the VSP service and enables
 * notifications on the tx characteristic, then posts a CONNECT message to a CommandThread.
 * Incoming notification text builds up in receivedBuffer and is cut at 0x04 terminators into
 * messages for the command thread, while sendCommand writes strings to the rx characteristic.
 * Scan, connect and disconnect calls are posted to the main looper, and GATT callbacks drive a
 * one-at-a-time queue of descriptor operations. The bound flag decides whether progress goes to
 * the UI as local broadcasts or whether the service runs in the foreground and reconnects on its
 * own.
 */
package com.fenrelio.seatingconnect.ble;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.main.MainActivity;
import com.fenrelio.seatingconnect.util.PreferencesHelper;
import com.fenrelio.seatingconnect.settings.BluetoothFragment;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Serves callers in the same process through LocalBinder. It acts as the BLE connection, the sink
 * for outgoing commands and the listener for connect requests from the Bluetooth settings screen.
 */
public class BleService extends Service implements BleConnection, CommandSink, BluetoothFragment.ConnectionListener {
    /**
     * Hands back the running service instance itself, so callers use it directly and not through
     * IPC; this works only within the same process.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /**
     * These service and characteristic UUIDs are compared against discovered GATT objects.
     * clientConfigUuid is the standard Client Characteristic Configuration descriptor, which is
     * written to switch notifications on.
     */
    public static final UUID vspServiceUuid = UUID.fromString("569a1101-b87f-490c-92cb-11ba5ea5167c");
    public static final UUID txCharacteristicUuid = UUID.fromString("569a2000-b87f-490c-92cb-11ba5ea5167c");   // 'Read' Characteristic on device, but 'receive' on Android (notify)
    public static final UUID rxCharacteristicUuid = UUID.fromString("569a2001-b87f-490c-92cb-11ba5ea5167c");   // 'Write' Characteristic on device, but 'send' on Android
    public static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // System defined UUIDs
    /**
     * Bundle key under which createMessage stores the command text; the command thread reads the
     * text back under the same key.
     */
    public static String commandExtra = "command";

    /**
     * DISCONNECTED is the start state and the state after any link loss or close(). connectDevice
     * sets AUTOCONNECTING or CONNECTING, the GATT callback sets CONNECTED, and a DEVICE_CONNECTED
     * broadcast or syncClock sets MODULE_CONNECTED.
     */
    enum ConnectionState {
        STATE_DISCONNECTED,
        STATE_AUTOCONNECTING,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_MODULE_CONNECTED
    }

    /**
     * True while a UI is bound (set in onBind and onRebind, cleared in onUnbind). It gates UI
     * broadcasts, foreground mode and the automatic reconnect after a clean disconnect.
     */
    private boolean bound = false;
    /**
     * True from startScan until stopScan or the 10 second timeout; handleScanResult drops results
     * while it is false.
     */
    private boolean scanning = false;
    private ScanCallback scanCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Current GATT client, or null when there is none; connect() will not open a second client
     * while this is non-null.
     */
    private BluetoothGatt gatt;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    /**
     * Target of connectDevice, set either by connect() or by a scan result whose address matches
     * the stored one.
     */
    private BluetoothDevice device;
    private CommandThread commandThread;
    private final IBinder binder = new LocalBinder();

    private ConnectionState connectionState = ConnectionState.STATE_DISCONNECTED;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Registered with the service context, because adapter state changes are system broadcasts and
     * do not arrive through LocalBroadcastManager.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                // Bluetooth is on
                if (state == BluetoothAdapter.STATE_ON) {
                    Log.d("MODULE_DEBUG", "Bluetooth State On");
                }

                // Bluetooth is turning off
                if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                    Log.d("MODULE_DEBUG", "Bluetooth State Turning Off....");
                    // Sent while the adapter is still turning off, so the link can still carry the
                    // write; sendCommand returns without effect when there is no link.
                    sendCommand("DISCON.");     // Let the module know it's being forcefully disconnected
                }

                // Bluetooth is off
                else if (state == BluetoothAdapter.STATE_OFF) {
                    Log.d("MODULE_DEBUG", "Bluetooth State Off");
                    // The state is reset and the client closed here, from the adapter event, and
                    // not from a GATT callback.
                    connectionState =ConnectionState.STATE_DISCONNECTED;
                    if (gatt != null) {
                        gatt.close();
                        gatt = null;
                    }
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.DEVICE_DISCONNECTED));
                }
            }
        }
    };

    /**
     * Listens for app-local broadcasts that report that the module confirmed the connection or ask
     * for a disconnect.
     */
    private BroadcastReceiver moduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)) {
                connectionState = ConnectionState.STATE_MODULE_CONNECTED;
            } else if (intent.getAction().equals(BroadcastActions.ACTION_FORGET_DEVICE) ||
                       intent.getAction().equals(BroadcastActions.DEVICE_DIME_DISCONNECT)) {
                // Forgetting clears the stored device before the disconnect starts; a DIME
                // disconnect keeps the stored device.
                if (intent.getAction().equals(BroadcastActions.ACTION_FORGET_DEVICE)) {
                    PreferencesHelper.resetDevice();
                }
                disconnectGatt();
            }
        }
    };

    /**
     * Holds received text that has not yet reached a 0x04 terminator; it is cleared when a
     * connection starts and again once notifications are enabled.
     */
    private String receivedBuffer = "";
    /**
     * Characteristics that still need notification setup. The head stays in the queue while its
     * operation is in flight and is removed only by the descriptor callbacks.
     */
    private Queue<BluetoothGattCharacteristic> pendingWrites = new LinkedList<>();
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            Log.d("MODULE_DEBUG", "onConnectionStateChange");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // Service discovery is skipped if the adapter was switched off meanwhile.
                        // Note that the field gatt is used here, not the callback's g.
                        if (bluetoothAdapter.isEnabled()) {
                            Log.d("MODULE_DEBUG", "Connected");
                            connectionState = ConnectionState.STATE_CONNECTED;
                            // Discovery completes asynchronously in onServicesDiscovered.
                            gatt.discoverServices();
                        }
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.d("MODULE_DEBUG", "Disconnected");
                        connectionState = ConnectionState.STATE_DISCONNECTED;

                        // close() releases the client, and nulling it lets connect() open a new
                        // one later.
                        if (gatt != null) {
                            gatt.close();
                            gatt = null;
                        }

                        if (bluetoothAdapter.isEnabled()) {
                            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.DEVICE_DISCONNECTED));
                        }

                        // Reconnects automatically only while the service is alive (onDestroy
                        // clears commandThread), no UI is bound, a device is remembered and
                        // Bluetooth is on. A bound UI drives reconnection itself through
                        // onConnectRequested.
                        if (commandThread != null && !bound && !PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device)) && bluetoothAdapter.isEnabled()) {
                            Log.d("MODULE_DEBUG", "trying autoconnect");
                            BleService.this.connectDevice(true);        // Try to reconnect
                        }
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        Log.d("MODULE_DEBUG", "Connecting");
                        // Drops any partial line left over from an earlier link.
                        receivedBuffer = "";
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        Log.d("MODULE_DEBUG", "Disconnecting");
                        break;
                }
            } else {
                Log.d("MODULE_DEBUG", "status is not successful " + String.valueOf(status));
                // Any non-success status is handled as a link loss: the client is closed and the
                // UI is told, whatever newState says.
                connectionState = ConnectionState.STATE_DISCONNECTED;
                if (gatt != null) {
                    gatt.close();
                    gatt = null;
                }

                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.DEVICE_DISCONNECTED));

                // After a failed status the service retries whether or not a UI is bound, as long
                // as it is alive, a device is remembered and Bluetooth is on.
                if (commandThread != null && !PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device)) && bluetoothAdapter.isEnabled()) {
                    Log.d("MODULE_DEBUG", "trying autoconnect");
                    BleService.this.connectDevice(true);        // Try to reconnect
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = null;
                List<BluetoothGattService> serviceList = g.getServices();
                // The first service with the VSP UUID is used. The device is saved only once it
                // has proved to offer that service.
                for(BluetoothGattService s: serviceList) {
                    if (s.getUuid().equals(vspServiceUuid)) {
                        PreferencesHelper.saveDevice(device);
                        service = s;
                        break;
                    }
                }
                if (service == null) {
                    Log.w("MODULE_DEBUG", "VSP not supported, disconnecting...");
                    // disconnectGatt notifies the module and then disconnects; the resulting
                    // STATE_DISCONNECTED callback closes the client.
                    disconnectGatt();
                } else {
                    // Get characteristics
                    setupCharacteristics(service);
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (txCharacteristicUuid.equals(characteristic.getUuid())) {
                // getStringValue(0) decodes the whole value from offset 0 as a string. A line can
                // arrive split over several notifications, so it is appended and not handled
                // alone.
                appendReceived(characteristic.getStringValue(0));
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // A completed read ends the head item's operation, so the queue moves on to the
                // next characteristic.
                pendingWrites.remove();
                processPendingWrites();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The descriptor write means notifications are now active. The buffer is cleared
                // before CONNECT is posted, so the module's reply starts from an empty buffer.
                pendingWrites.remove();
                processPendingWrites();

                receivedBuffer = "";

                commandThread.postMessage(createMessage("CONNECT"));
            }
        }

        // Pass-through overrides that add no behavior of their own.
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.O)
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }
    };

    /**
     * Turns on notification or indication for a characteristic by writing its configuration
     * descriptor; the result comes back in onDescriptorWrite. It returns without writing if the
     * characteristic has no such descriptor.
     */
    private void enableNotifications(BluetoothGattCharacteristic characteristic) {
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
        if (descriptor == null) {
            return;
        }
        final int properties = characteristic.getProperties();
        byte[] value;
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            descriptor.setValue(value);
        } else if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            descriptor.setValue(value);
        }
        gatt.writeDescriptor(descriptor);
    }

    /**
     * Only tx is queued for setup, while rx is just kept for sendCommand. The call to
     * processPendingWrites then starts the callback-driven chain.
     */
    private void setupCharacteristics(BluetoothGattService service) {
        for(BluetoothGattCharacteristic c: service.getCharacteristics()) {
            if (rxCharacteristicUuid.equals(c.getUuid())) {
                writeCharacteristic = c;
            } else if (txCharacteristicUuid.equals(c.getUuid())) {
                notifyCharacteristic = c;
                pendingWrites.add(c);
            }
        }
        processPendingWrites();
    }

    // Add some received data
    private void appendReceived(String inputString) {
        receivedBuffer += inputString;
        receivedBuffer = dispatchLines(receivedBuffer);
    }

    /**
     * Runs on the main looper. With autoConnect true, connectGatt waits in the background until
     * the device comes into range; with false it makes one direct attempt. The device is saved on
     * every attempt.
     */
    private void connectDevice(final boolean autoConnect) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectionState = (autoConnect) ? ConnectionState.STATE_AUTOCONNECTING : ConnectionState.STATE_CONNECTING;
                PreferencesHelper.saveDevice(device);

                // Notify the bound UI of a manual connection attempt
                if (bound && !autoConnect) {
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.DEVICE_CONNECTING));
                }

                // A pending automatic connection is closed before the new one replaces it.
                if (gatt != null) {
                    // The old client is closed but not nulled, because the next line replaces it
                    // right away.
                    gatt.close();
                }
                gatt = device.connectGatt(BleService.this, autoConnect, gattCallback);
            }
        });
    }

    /**
     * Matches names without regard to case. Example: "MySeatCon-01" lowercases to "myseatcon-01",
     * which contains "seatcon", so it matches. A device with no name never matches.
     */
    private boolean isSeatingDevice(BluetoothDevice device) {
        String deviceName = device.getName();
        if (deviceName == null) {
            return false;
        }

        boolean isValid = false;

        if (deviceName.toLowerCase().contains("SUNCAST".toLowerCase()) ||
            deviceName.toLowerCase().contains("SEATCON".toLowerCase()) ||
            deviceName.toLowerCase().contains("SEATING".toLowerCase())) {
            isValid = true;
        }

        return isValid;
    }

    // Post each terminated line of the received data to the command thread
    private String dispatchLines(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }

        int index = data.indexOf(0x04);
        if (index < 0) { // No line terminator found; just return original data
            return data;
        }

        if (index == receivedBuffer.length()-1) {
            // Finish processing group of lines
            commandThread.postMessage(createMessage(data));
            return "";
        } else {
            // Still have more lines to process
            commandThread.postMessage(createMessage(data.substring(0, index+1)));
            return dispatchLines(data.substring(index+1));
        }
    }

    /**
     * Two independent checks run on each result. An address equal to the stored one stops the scan
     * and starts a manual connection. A seating-like name is reported to a bound UI, and this
     * includes the stored device.
     */
    private void handleScanResult(BluetoothDevice d) {
        if (!scanning) {
            return;
        }

        if (d.getAddress() != null) {
            String targetAddress = PreferencesHelper.getDeviceAddress();
            if (targetAddress != null) {
                if (d.getAddress().equals(targetAddress)) {
                    device = d;

                    stopScan();
                    connectDevice(false);
                }
            }
        }

        if (isSeatingDevice(d) && bound) {
            Intent intent = new Intent(BroadcastActions.DEVICE_DISCOVERED);
            intent.putExtra("DEVICE", d);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
        }
    }

    /**
     * Wraps the text in a fresh Message, whose Bundle holds it under commandExtra, for
     * CommandThread.postMessage.
     */
    private Message createMessage(String string) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString(commandExtra, string);
        message.setData(data);
        return message;
    }

    /**
     * App events use LocalBroadcastManager, and the adapter state receiver uses the context;
     * onDestroy unregisters both in the same way.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.DEVICE_CONNECTED);
        filter.addAction(BroadcastActions.ACTION_FORGET_DEVICE);
        filter.addAction(BroadcastActions.DEVICE_DIME_DISCONNECT);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(moduleReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, filter);
    }

    /**
     * Does nothing when already disconnected or when there is no client. Otherwise the DISCON.
     * write is issued first and gatt.disconnect() is posted to the main looper afterwards.
     */
    private void disconnectGatt() {
        if (connectionState != ConnectionState.STATE_DISCONNECTED) {
            if (gatt != null) {
                sendCommand("DISCON.");     // Let the module know it is being forcefully disconnected

                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gatt.disconnect();
                    }
                });
            }
        }
    }

    @Override
    public void connect(BluetoothDevice d) {
        if (scanning) {
            stopScan();
        }

        device = d;

        if (gatt == null) {
            connectDevice(false);
        } else {
            Log.d("MODULE_DEBUG", "BluetoothGatt !null on reconnect");
        }
    }

    @Override
    public void sendCommand(String command) {

        if (gatt == null || writeCharacteristic == null) {
            return;
        }

        writeCharacteristic.setValue(command);
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            Log.e("MODULE_DEBUG", "sendData error sending " + command);
        } else {
            Log.d("MODULE_DEBUG", "sendData " + command);
        }
    }

    @Override
    public void onConnectRequested(boolean autoConnect) {
        initAdapter();

        // Bluetooth is not enabled, or unavailable without the location permission - let user know
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.BLUETOOTH_DISABLED));
        } else if (!isLocationEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {     // Location is not enabled - let user know
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.LOCATION_DISABLED));

            if (isEnabled()) {
                stopScan();
            }

        } else {        // Bluetooth and Location are both enabled - begin or stop scan
            if (autoConnect) {
                // A scan starts only when disconnected or while an automatic connection is
                // pending. A request with autoConnect false only stops a running scan.
                if ((bluetoothAdapter != null && bluetoothAdapter.isEnabled() && connectionState == ConnectionState.STATE_AUTOCONNECTING) || connectionState == ConnectionState.STATE_DISCONNECTED) {
                    startScan();
                }
            } else {
                if (scanning) {
                    stopScan();
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.STATE_CONNECTED || connectionState == ConnectionState.STATE_CONNECTING;
    }

    @Override
    public boolean isScanning() {
        return connectionState == ConnectionState.STATE_MODULE_CONNECTED;
    }

    @Override
    public boolean isBonded() { return commandThread.isActive(); }

    @Override
    public BluetoothDevice getDevice() { return device; }

    @Override
    public boolean isEnabled() { return scanning; }

    @Override
    public void disconnect() {
        if (bluetoothAdapter != null && gatt != null) {
            disconnectGatt();
            startScan();
        } else {
            Log.w("MODULE_DEBUG", "Bluetooth not initialized on disconnect");
        }
    }

    @Override
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        receivedBuffer = "";
        connectionState = ConnectionState.STATE_DISCONNECTED;
    }

    @Override
    public void syncClock() {
        connectionState = ConnectionState.STATE_MODULE_CONNECTED;
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.DEVICE_CONNECTED));
    }

    @Override
    public IBinder onBind(Intent intent) {
        bound = true;
        stopForeground(true);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        registerReceivers();

        commandThread = new CommandThread(this);
        commandThread.start();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(moduleReceiver);
        unregisterReceiver(stateReceiver);

        if (isEnabled()) {
            stopScan();
        }

        commandThread.interrupt();
        commandThread = null;

        disconnectGatt();

        CommandThread.shutdown();

        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        bound = true;
        stopForeground(true);
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initAdapter();

        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return START_NOT_STICKY;
        }

        if (!bound) {
            startForeground(R.string.notification_ble_service_channel, createNotification());
        }

        if (connectionState == ConnectionState.STATE_DISCONNECTED) {
            if (!PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device))) {
                startScan();
            }
        }

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;

        if (PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device)) || bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            stopSelf();
        } else {
            startForeground(R.string.notification_ble_service_channel, createNotification());
        }

        return true;
    }

    /**
     * Without the coarse location permission the adapter is set to null, which callers treat as
     * Bluetooth being unavailable. The adapter is fetched once and then cached.
     */
    private void initAdapter() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("MODULE_DEBUG", "Required BLE Permissions are not granted");
            bluetoothAdapter = null;
            return;
        } else {
            if (bluetoothAdapter == null) {
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
            }
        }

        // The scanner is fetched again on each call from API 21 on, because the platform returns
        // null for it while Bluetooth is off.
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
    }

    /**
     * Sets scanning and tells a bound UI before the scan itself starts on the main looper. If no
     * scanner can be obtained, a bound UI gets SCAN_END and the scan never starts.
     */
    private void startScan() {
        Log.d("MODULE_DEBUG", "startScanLeDevice");

        scanning = true;

        if (bound) {
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.SCAN_START));
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (leScanner == null) {
                        initAdapter();
                        if (leScanner == null) {
                            if (bound) {
                                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.SCAN_END));
                            }
                            return;
                        }
                    }
                    leScanner.startScan(getScanCallback());
                } else {
                    bluetoothAdapter.startLeScan(getLeScanCallback());
                }
            }
        });

        // new Handler() uses the calling thread's looper. The timeout stops the scan 10000 ms,
        // that is 10 seconds, after the call if it is still running.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    BleService.this.stopScan();
                    scanning = false;
                }
            }
        }, 10000L);
    }

    /**
     * The same cached callback is passed as in startScan, because the platform identifies the scan
     * to stop by that callback instance. If there is no scanner, it returns before the flag is
     * cleared or SCAN_END is sent.
     */
    private void stopScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (leScanner == null) {
                return;
            }
            leScanner.stopScan(getScanCallback());
        } else {
            bluetoothAdapter.stopLeScan(getLeScanCallback());
        }

        if (bound) {
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(BroadcastActions.SCAN_END));
        }

        scanning = false;
    }

    /**
     * Location counts as enabled if either the GPS or the network provider is on. Any exception
     * from the check counts as disabled.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {
            // not able to check
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch(Exception ex) {
            // not able to check
        }

        return gps_enabled || network_enabled;
    }

    /**
     * Builds the ongoing foreground notification for the channel named by the string resource.
     * Tapping it opens MainActivity with an extra naming the live view. FLAG_UPDATE_CURRENT
     * refreshes that extra on an existing PendingIntent.
     */
    private Notification createNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.notification_ble_service_channel));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notification_arg", R.id.navigation_live_view);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setOngoing(true)
                .setContentTitle(getString(R.string.notification_ble_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.notification_ble_content_text)))
                .setContentText(getString(R.string.notification_ble_content_text))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentIntent(pendingIntent);

        Notification notification = builder.build();

        return notification;
    }

    /**
     * Created lazily and cached, so the call to stopLeScan gets the instance that startLeScan was
     * given; this path runs only below API 21.
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallback() {
        if (leScanCallback == null) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    BleService.this.handleScanResult(device);
                }
            };
        }
        return leScanCallback;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private ScanCallback getScanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BleService.this.handleScanResult(result.getDevice());
                }
            };
        }
        return scanCallback;
    }

    /**
     * Works only on the queue head and does nothing when the queue is empty. Each step is advanced
     * by a descriptor callback, so the setup operations go out one after another.
     */
    private void processPendingWrites() {
        if (pendingWrites.size() >= 1) {
            // Notify or indicate comes first: the tx characteristic can also be read, and a read
            // would complete without advancing the queue.
            if (((pendingWrites.element().getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) ||
                       ((pendingWrites.element().getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE)) {
                if (gatt.setCharacteristicNotification(pendingWrites.element(), true)) {
                    enableNotifications(pendingWrites.element());
                }
            } else if ((pendingWrites.element().getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ) {
                // Completion arrives in onCharacteristicRead, which is empty.
                gatt.readCharacteristic(pendingWrites.element());       // Discard returned data
            }
        }
    }
}
