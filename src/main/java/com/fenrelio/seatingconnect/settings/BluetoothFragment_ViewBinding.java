/*
 * Binds the five views BluetoothFragment uses from its inflated root into the fragment's fields,
 * and nulls them on unbind. Every lookup is required, so a missing id or a wrong view type throws
 * in the constructor. myDeviceLayout is fetched as a plain View, while the others are checked
 * against their concrete types.
 */
package com.fenrelio.seatingconnect.settings;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.views.ConnectionStatusView;

public class BluetoothFragment_ViewBinding implements Unbinder {
  private BluetoothFragment target;

  public BluetoothFragment_ViewBinding(BluetoothFragment target, View source) {
    this.target = target;

    target.connectionStatusView = Utils.findRequiredViewAsType(source, R.id.connectionStatusView, "field 'connectionStatusView'", ConnectionStatusView.class);
    target.myDeviceLayout = Utils.findRequiredView(source, R.id.myDeviceLayout, "field 'myDeviceLayout'");
    target.myDeviceName = Utils.findRequiredViewAsType(source, R.id.myDeviceName, "field 'myDeviceName'", TextView.class);
    target.myDeviceConnectionStatus = Utils.findRequiredViewAsType(source, R.id.myDeviceConnectionStatus, "field 'myDeviceConnectionStatus'", TextView.class);
    target.bluetoothRecyclerView = Utils.findRequiredViewAsType(source, R.id.bluetoothRecyclerView, "field 'bluetoothRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothFragment target = this.target;
    // target is cleared first, so a repeated unbind throws IllegalStateException instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionStatusView = null;
    target.myDeviceLayout = null;
    target.myDeviceName = null;
    target.myDeviceConnectionStatus = null;
    target.bluetoothRecyclerView = null;
  }
}
