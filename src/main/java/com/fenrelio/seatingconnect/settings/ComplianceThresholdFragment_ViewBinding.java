/*
 * Binds the Save and Cancel buttons, the two percentage fields and the threshold bar of
 * ComplianceThresholdFragment from its inflated root, and clears them on unbind. Each lookup is
 * required and type-checked, so a missing or mistyped view throws in the constructor, before
 * setupViews runs. After unbind, the fragment's view fields are null.
 */
package com.fenrelio.seatingconnect.settings;

import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.views.ComplianceThresholdView;

public class ComplianceThresholdFragment_ViewBinding implements Unbinder {
  private ComplianceThresholdFragment target;

  public ComplianceThresholdFragment_ViewBinding(ComplianceThresholdFragment target, View source) {
    this.target = target;

    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", AppCompatButton.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", AppCompatButton.class);
    target.goodPercent = Utils.findRequiredViewAsType(source, R.id.good_percent, "field 'goodPercent'", EditText.class);
    target.neutralPercent = Utils.findRequiredViewAsType(source, R.id.neutral_percent, "field 'neutralPercent'", EditText.class);
    target.complianceThresholdView = Utils.findRequiredViewAsType(source, R.id.compliance_threshold_view, "field 'complianceThresholdView'", ComplianceThresholdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplianceThresholdFragment target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.saveButton = null;
    target.cancelButton = null;
    target.goodPercent = null;
    target.neutralPercent = null;
    target.complianceThresholdView = null;
  }
}
