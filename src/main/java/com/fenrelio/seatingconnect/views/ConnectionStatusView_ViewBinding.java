/*
 * Fills the four bound child fields of a ConnectionStatusView from a source view by id, checking
 * each against its expected class; unbind clears them again. Each lookup is given the field name
 * as a description.
 */
package com.fenrelio.seatingconnect.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class ConnectionStatusView_ViewBinding implements Unbinder {
  private ConnectionStatusView target;

  public ConnectionStatusView_ViewBinding(ConnectionStatusView target, View source) {
    this.target = target;

    target.connectionStatusLayout = Utils.findRequiredViewAsType(source, R.id.connStatusLayout, "field 'connectionStatusLayout'", RelativeLayout.class);
    target.connStatusInfoLayout = Utils.findRequiredViewAsType(source, R.id.connStatusInfoLayout, "field 'connStatusInfoLayout'", RelativeLayout.class);
    target.connectionStatus = Utils.findRequiredViewAsType(source, R.id.connectionStatus, "field 'connectionStatus'", TextView.class);
    target.connectionStatusIndicator = Utils.findRequiredViewAsType(source, R.id.bluetoothConnIcon, "field 'connectionStatusIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConnectionStatusView target = this.target;
    // A second unbind call finds the target already null and throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four fields are nulled so the view's references to its children are dropped.
    target.connectionStatusLayout = null;
    target.connStatusInfoLayout = null;
    target.connectionStatus = null;
    target.connectionStatusIndicator = null;
  }
}
