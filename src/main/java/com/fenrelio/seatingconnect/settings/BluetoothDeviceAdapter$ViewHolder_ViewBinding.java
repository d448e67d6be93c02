/*
 * Fills the row holder's deviceName field from the row view when the holder is built, and nulls it
 * on unbind. findRequiredViewAsType throws if txtDeviceName is absent or is not a TextView. A
 * second unbind throws IllegalStateException.
 */
package com.fenrelio.seatingconnect.settings;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class BluetoothDeviceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BluetoothDeviceAdapter.ViewHolder target;

  public BluetoothDeviceAdapter$ViewHolder_ViewBinding(BluetoothDeviceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.deviceName = Utils.findRequiredViewAsType(source, R.id.txtDeviceName, "field 'deviceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothDeviceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceName = null;
  }
}
