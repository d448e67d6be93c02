/*
 * Declares the connection operations, connect, readiness and bonding queries, disconnect and
 * close, for one Bluetooth device.
 */
package com.fenrelio.seatingconnect.ble;

import android.bluetooth.BluetoothDevice;

public interface BleConnection {
    void connect(BluetoothDevice device);
    boolean isReady();
    boolean isScanning();
    boolean isBonded();
    BluetoothDevice getDevice();
    boolean isEnabled();
    void disconnect();
    void close();
}
