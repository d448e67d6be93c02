// Stand-in for the seating module, a Bluetooth LE device, on Robolectric's Bluetooth LE shadows.
// It holds no module logic of its own: what the module answers is its caller's input.
package com.fenrelio.seatingconnect.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.fenrelio.seatingconnect.ble.BleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class SeatingModule {
    public final BluetoothDevice device;
    private final BluetoothGattService service = new BluetoothGattService(BleService.vspServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BleService.txCharacteristicUuid,
            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private BluetoothGatt gatt;
    /** While false, a connection the app opens stays pending, as with a module out of range. */
    public boolean inRange = true;

    /** Switches the adapter on and makes the module appear in the next scan under the given name. */
    public SeatingModule(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        tx.addDescriptor(new BluetoothGattDescriptor(BleService.clientConfigUuid, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleService.rxCharacteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        byte[] advertised = new byte[name.length() + 2];
        advertised[0] = (byte) (name.length() + 1);
        advertised[1] = 0x09; // complete local name
        System.arraycopy(name.getBytes(), 0, advertised, 2, name.length());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertised), -55, 0L));
    }

    /** Takes the app's connectGatt: offers the service, keeps each write, and completes the link once connectGatt has returned. */
    private void accept(BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                commands.add(characteristic.getStringValue(0));
                app.onCharacteristicWrite(g, characteristic, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(g, characteristic);
            }
        });
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        if (inRange) new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /** Delivers the given text as one notification, ended by 0x04 as the module ends its lines. */
    public void send(String line) {
        tx.setValue(line + "\u0004");
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
    }

    /** Drops the link from the module's side. */
    public void drop() {
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public BluetoothGatt gatt() {
        return gatt;
    }

    /** Every command the app wrote, in order. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** Runs the main looper until the app has written the command, for at most 15 s. */
    public void awaitCommand(String command) {
        long end = System.currentTimeMillis() + 15000;
        while (!commands().contains(command)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + command + " in " + commands());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
