/*
 * Shows the remembered chair device and its connection state, and lists devices found by scanning
 * so the user can pick one to connect. The hosting activity must implement BleConnection and is
 * cast to it for scan state, connect, disconnect and close. While the fragment is resumed, a local
 * broadcast receiver turns connection broadcasts into UI changes. Discovered devices go into the
 * devices list, which BluetoothDeviceAdapter reads. A connecting broadcast removes the device
 * being connected, and connected or disconnected broadcasts update the status text. A chair-off
 * broadcast raises an alert dialog, and the next broadcast other than the relief timer closes it.
 */
package com.fenrelio.seatingconnect.settings;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.ble.BleConnection;
import com.fenrelio.seatingconnect.main.ActivityAwareFragment;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.util.PreferencesHelper;
import com.fenrelio.seatingconnect.views.BluetoothLinearLayoutManager;
import com.fenrelio.seatingconnect.views.ConnectionStatusView;

import java.util.ArrayList;
import java.util.List;

public class BluetoothFragment extends ActivityAwareFragment implements View.OnClickListener, BluetoothDeviceAdapter.DeviceClickListener {

  public interface ConnectionListener {
    /**
     * Called when the user wants to connect the app to the chair
     *
     * @param start true means we should connect
     */
    void onConnectRequested(boolean start);
  }

  @BindView(R.id.connectionStatusView)
  ConnectionStatusView connectionStatusView;
  @BindView(R.id.myDeviceLayout)
  View myDeviceLayout;
  @BindView(R.id.myDeviceName)
  TextView myDeviceName;
  @BindView(R.id.myDeviceConnectionStatus)
  TextView myDeviceConnectionStatus;
  @BindView(R.id.bluetoothRecyclerView)
  RecyclerView bluetoothRecyclerView;

  /**
   * The chair-off dialog on screen, or null. Its OK button and the receiver both reset it.
   */
  private AlertDialog dialog;
  /**
   * The same list object the adapter reads. Every add or remove here must be followed by the
   * matching notify call, so the adapter's counts stay in step with the list.
   */
  private List<BluetoothDevice> devices = new ArrayList<>();
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Every broadcast but the relief timer first closes an open chair-off dialog, so at most one
      // stays on screen.
      if (dialog != null && !intent.getAction().equals(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF)) {
        dialog.dismiss();
        dialog = null;
      }
      if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTED)){
        updateConnectionStatus(true);
      } else if (intent.getAction().equals(BroadcastActions.DEVICE_CONNECTING)) {
        // The device being connected comes from the activity, not from the intent. Removing it
        // takes it out of the scan results.
        BluetoothDevice device = ((BleConnection) getContext()).getDevice();
        removeDevice(device);
      } else if (intent.getAction().equals(BroadcastActions.DEVICE_DISCONNECTED)) {
        updateConnectionStatus(false);
        updateDeviceName();
      } else if (intent.getAction().equals(BroadcastActions.DEVICE_DISCOVERED)) {
        BluetoothDevice device = intent.getParcelableExtra("DEVICE");
        addDevice(device);
      } else if (intent.getAction().equals(BroadcastActions.CHAIR_OFF)) {
        // Both the receiver's context and the fragment's context are checked, because getContext()
        // returns null once the fragment is detached.
        if (context == null) return;
        Context c = getContext();
        if (c == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(getString(R.string.compliance_user_error_title));
        builder.setMessage(getString(R.string.chair_turned_off));
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Only the field is cleared here. The dialog closes itself when its button is pressed.
            BluetoothFragment.this.dialog = null;
          }
        });
        dialog = builder.create();
        dialog.show();
      }
    }
  };


  /**
   * The relief timer action has no branch in onReceive. It is the one registered action that
   * leaves the chair-off dialog open.
   */
  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BroadcastActions.DEVICE_CONNECTING);
    intentFilter.addAction(BroadcastActions.DEVICE_CONNECTED);
    intentFilter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
    intentFilter.addAction(BroadcastActions.DEVICE_DISCOVERED);
    intentFilter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
    intentFilter.addAction(BroadcastActions.CHAIR_OFF);
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
  }


  /**
   * Shows the saved device name. When a device is saved, the status line is set as connected or
   * not connected according to the activity's isScanning() flag. When no device is saved, the
   * status line is blanked.
   */
  private void updateDeviceName() {
    String deviceName = PreferencesHelper.getDeviceName();
    myDeviceName.setText(deviceName);
    if (!deviceName.equals(getString(R.string.bluetooth_no_device))) {
      updateConnectionStatus(((BleConnection) getActivity()).isScanning());
    } else {
      myDeviceConnectionStatus.setText("");
    }
  }


  private void setupListeners() {
    myDeviceLayout.setOnClickListener(this);
    connectionStatusView.setOnClickListener(this);
  }


  /**
   * The connected label doubles as a disconnect button, which onClick handles. Not connected
   * removes that handler and shows the not-connected text, or nothing when no device is saved.
   */
  private void updateConnectionStatus(boolean connected) {
    if (connected) {
      myDeviceConnectionStatus.setText(getString(R.string.conn_status_disconnect));
      myDeviceConnectionStatus.setOnClickListener(this);
    } else {
      myDeviceConnectionStatus.setText(PreferencesHelper.getDeviceName().equals(getString(R.string.bluetooth_no_device)) ? "" :
          getString(R.string.conn_status_not_connected));
      myDeviceConnectionStatus.setOnClickListener(null);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_bluetooth, container, false);
    ButterKnife.bind(this, root);

    // Fails at view creation with a clear message, instead of failing later at one of the many
    // casts to BleConnection.
    if (!(getActivity() instanceof BleConnection)) {
      throw new RuntimeException("Activity must implement " + BleConnection.class.getSimpleName());
    }

    bluetoothRecyclerView.setLayoutManager(new BluetoothLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    // The list stays hidden until the first device is discovered. addDevice then shows it and
    // attaches the adapter.
    bluetoothRecyclerView.setVisibility(View.GONE);

    setupListeners();

    setHomeUpEnabled(true);
    setActionBarTitle(getString(R.string.bluetooth));

    return root;
  }

  @Override
  public void onDeviceClick(BluetoothDevice device) {
    ((BleConnection) getActivity()).connect(device);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      getActivity().onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * The name line is refreshed first, even when device is null.
   */
  public void removeDevice(BluetoothDevice device) {
    updateDeviceName();

    if (device == null) return;

    // The index is taken before removal because notifyItemRemoved needs the old position. A device
    // that is not in the list gives -1, and then nothing is notified.
    int index = devices.indexOf(device);
    devices.remove(device);

    // When the list becomes empty, the view is hidden instead of notified. The next device found
    // then gets a fresh adapter in addDevice.
    if (devices.size() == 0) {
      bluetoothRecyclerView.setVisibility(View.GONE);
      return;
    }
    if (index >= 0) {
      bluetoothRecyclerView.getAdapter().notifyItemRemoved(index);
    }
  }


  public void addDevice(BluetoothDevice device) {
    // Duplicates, as judged by BluetoothDevice.equals, are ignored.
    if (!devices.contains(device)) {
      devices.add(device);

      // The first device creates and attaches the adapter. Later devices are appended and
      // announced at the last index; for example, a third device is inserted at position 2.
      if (devices.size() == 1) {
        bluetoothRecyclerView.setVisibility(View.VISIBLE);
        BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(devices, this);
        bluetoothRecyclerView.setAdapter(adapter);

      } else {
        bluetoothRecyclerView.getAdapter().notifyItemInserted(devices.size() - 1);
      }
    }
  }

  @Override
  public void onClick(View v) {
    final BleConnection ble = (BleConnection) getActivity();
    // Tapping the saved-device row forgets the device and closes the connection, but only while
    // not scanning. The name line is refreshed either way.
    if (v == myDeviceLayout) {
      if (!ble.isScanning()) {
        PreferencesHelper.resetDevice();
        ble.close();
      }
      updateDeviceName();

    } else if (v == myDeviceConnectionStatus) {
      PreferencesHelper.resetDevice();
      updateConnectionStatus(false);
      updateDeviceName();
      ((BleConnection) getActivity()).disconnect();

    } else if (v == connectionStatusView
        && getActivity() instanceof BleConnection
        && !ble.isEnabled()
        && !ble.isReady()
        && !ble.isScanning()) {
      // Reached only when Bluetooth is not enabled, not ready and not scanning. The request goes
      // out only if the activity also implements ConnectionListener; otherwise the tap does
      // nothing.
      if (getActivity() instanceof ConnectionListener) {
        ((ConnectionListener)getActivity()).onConnectRequested(true);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause(); the two must stay paired or the receiver is
    // added twice.
    updateDeviceName();
    registerReceiver();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Broadcasts sent while paused are missed, and onResume refreshes the name line to catch up.
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
  }
}
