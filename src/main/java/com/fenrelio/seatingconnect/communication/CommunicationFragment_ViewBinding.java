/*
 * Connects CommunicationFragment's view fields to the views of an inflated layout, and disconnects
 * them again, in the ButterKnife binder form. The constructor looks up each id in the source view
 * and assigns it to the matching field. unbind sets all thirteen fields back to null and may be
 * called only once.
 */
package com.fenrelio.seatingconnect.communication;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class CommunicationFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind. A null target means the bindings were already cleared.
   */
  private CommunicationFragment target;

  /**
   * Every lookup is required: Utils.findRequiredViewAsType throws when an id is absent or its view
   * has another type, and the quoted field description identifies the failing field.
   */
  public CommunicationFragment_ViewBinding(CommunicationFragment target, View source) {
    this.target = target;

    // The ids and types here match the @BindView annotations on CommunicationFragment's fields, so
    // changing one side means changing the other.
    target.pressureReliefNotifications = Utils.findRequiredViewAsType(source, R.id.pressure_relief_notification_switch, "field 'pressureReliefNotifications'", SwitchCompat.class);
    target.autotransmitSwitch = Utils.findRequiredViewAsType(source, R.id.autotransmit_switch, "field 'autotransmitSwitch'", SwitchCompat.class);
    target.autotransmitDecrement = Utils.findRequiredViewAsType(source, R.id.autotransmit_decrement, "field 'autotransmitDecrement'", ImageView.class);
    target.autotransmitIncrement = Utils.findRequiredViewAsType(source, R.id.autotransmit_increment, "field 'autotransmitIncrement'", ImageView.class);
    target.autotransmitValueText = Utils.findRequiredViewAsType(source, R.id.autotransmit_value, "field 'autotransmitValueText'", TextView.class);
    target.emailAddresses = Utils.findRequiredViewAsType(source, R.id.email_addresses, "field 'emailAddresses'", EditText.class);
    target.generateEmail = Utils.findRequiredViewAsType(source, R.id.generate_transmission_button, "field 'generateEmail'", AppCompatImageButton.class);
    target.callPrimaryContact = Utils.findRequiredViewAsType(source, R.id.call_primary_button, "field 'callPrimaryContact'", AppCompatImageButton.class);
    target.primaryContactNumber = Utils.findRequiredViewAsType(source, R.id.primary_contact_number, "field 'primaryContactNumber'", EditText.class);
    target.primaryContactName = Utils.findRequiredViewAsType(source, R.id.primary_contact_name, "field 'primaryContactName'", EditText.class);
    target.callSecondaryContact = Utils.findRequiredViewAsType(source, R.id.call_secondary_button, "field 'callSecondaryContact'", AppCompatImageButton.class);
    target.secondaryContactNumber = Utils.findRequiredViewAsType(source, R.id.secondary_contact_number, "field 'secondaryContactNumber'", EditText.class);
    target.secondaryContactName = Utils.findRequiredViewAsType(source, R.id.secondary_contact_name, "field 'secondaryContactName'", EditText.class);
  }

  @Override
  public void unbind() {
    CommunicationFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the layout's views.
    target.pressureReliefNotifications = null;
    target.autotransmitSwitch = null;
    target.autotransmitDecrement = null;
    target.autotransmitIncrement = null;
    target.autotransmitValueText = null;
    target.emailAddresses = null;
    target.generateEmail = null;
    target.callPrimaryContact = null;
    target.primaryContactNumber = null;
    target.primaryContactName = null;
    target.callSecondaryContact = null;
    target.secondaryContactNumber = null;
    target.secondaryContactName = null;
  }
}
