/*
 * Fills the seven bound child fields of a ComplianceThresholdView from a source view, matching
 * each by id; unbind clears them again. The Utils lookups take the field name as a description,
 * and each RelativeLayout and TextView field is also checked against its expected class.
 */
package com.fenrelio.seatingconnect.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class ComplianceThresholdView_ViewBinding implements Unbinder {
  private ComplianceThresholdView target;

  public ComplianceThresholdView_ViewBinding(ComplianceThresholdView target, View source) {
    this.target = target;

    // complianceParentLayout is declared as a plain View, so it uses findRequiredView with no type
    // check.
    target.complianceParentLayout = Utils.findRequiredView(source, R.id.compliance_parent_layout, "field 'complianceParentLayout'");
    target.complianceLayout = Utils.findRequiredViewAsType(source, R.id.compliance_layout, "field 'complianceLayout'", RelativeLayout.class);
    target.goodComplianceLayout = Utils.findRequiredViewAsType(source, R.id.good_compliance_layout, "field 'goodComplianceLayout'", RelativeLayout.class);
    target.neutralComplianceLayout = Utils.findRequiredViewAsType(source, R.id.neutral_compliance_layout, "field 'neutralComplianceLayout'", RelativeLayout.class);
    target.badComplianceLayout = Utils.findRequiredViewAsType(source, R.id.bad_compliance_layout, "field 'badComplianceLayout'", RelativeLayout.class);
    target.goodComplianceText = Utils.findRequiredViewAsType(source, R.id.good_compliance_text, "field 'goodComplianceText'", TextView.class);
    target.neutralComplianceText = Utils.findRequiredViewAsType(source, R.id.neutral_compliance_text, "field 'neutralComplianceText'", TextView.class);
  }

  @Override
  public void unbind() {
    ComplianceThresholdView target = this.target;
    // unbind works only once: after the first call the stored target is null, and any further call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding no longer holds the view.
    this.target = null;

    target.complianceParentLayout = null;
    target.complianceLayout = null;
    target.goodComplianceLayout = null;
    target.neutralComplianceLayout = null;
    target.badComplianceLayout = null;
    target.goodComplianceText = null;
    target.neutralComplianceText = null;
  }
}
