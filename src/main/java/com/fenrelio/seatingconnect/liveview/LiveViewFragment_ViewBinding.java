/*
 * Connects LiveViewFragment's annotated fields to views in an inflated layout. ButterKnife.bind
 * finds this class by the fragment's class name plus _ViewBinding. The constructor looks up each
 * id in the root view and assigns the result to a field. unbind nulls the same fields and may run
 * only once per binding.
 */
package com.fenrelio.seatingconnect.liveview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.views.ConnectionStatusView;

public class LiveViewFragment_ViewBinding implements Unbinder {
  private LiveViewFragment target;

  /**
   * Every lookup is required, so an id missing from fragment_live_view stops binding with an
   * exception that names the field.
   */
  public LiveViewFragment_ViewBinding(LiveViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class, so a layout view of another type fails
    // here rather than at first use.
    target.connectionStatusLayout = Utils.findRequiredViewAsType(source, R.id.connectionStatusView, "field 'connectionStatusLayout'", ConnectionStatusView.class);
    target.featureUnavailable = Utils.findRequiredViewAsType(source, R.id.feature_unavailable, "field 'featureUnavailable'", TextView.class);
    // The field is a plain View, so no type is checked.
    target.liveSeatingLayout = Utils.findRequiredView(source, R.id.live_seating_layout, "field 'liveSeatingLayout'");
    target.complianceDay0 = Utils.findRequiredViewAsType(source, R.id.compliance_date0, "field 'complianceDay0'", TextView.class);
    target.complianceImage0 = Utils.findRequiredViewAsType(source, R.id.compliance_image0, "field 'complianceImage0'", ImageView.class);
    target.complianceDay1 = Utils.findRequiredViewAsType(source, R.id.compliance_date1, "field 'complianceDay1'", TextView.class);
    target.complianceImage1 = Utils.findRequiredViewAsType(source, R.id.compliance_image1, "field 'complianceImage1'", ImageView.class);
    target.complianceDay2 = Utils.findRequiredViewAsType(source, R.id.compliance_date2, "field 'complianceDay2'", TextView.class);
    target.complianceImage2 = Utils.findRequiredViewAsType(source, R.id.compliance_image2, "field 'complianceImage2'", ImageView.class);
    target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'timeRemaining'", TextView.class);
    target.seatedImage = Utils.findRequiredViewAsType(source, R.id.seated_image, "field 'seatedImage'", ImageView.class);
    target.spinnerImage = Utils.findRequiredViewAsType(source, R.id.spinner_image, "field 'spinnerImage'", ImageView.class);
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'time_layout'", RelativeLayout.class);
    target.time_remaining_layout = Utils.findRequiredViewAsType(source, R.id.time_remaining_layout, "field 'time_remaining_layout'", RelativeLayout.class);
    target.timeTillNext = Utils.findRequiredViewAsType(source, R.id.time_till_next, "field 'timeTillNext'", TextView.class);
    target.pressureReliefSuccess = Utils.findRequiredViewAsType(source, R.id.pressure_relief_success, "field 'pressureReliefSuccess'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveViewFragment target = this.target;
    // The target being null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any repeated call.
    this.target = null;

    // After this, every bound field in the fragment reads null until a new binding runs.
    target.connectionStatusLayout = null;
    target.featureUnavailable = null;
    target.liveSeatingLayout = null;
    target.complianceDay0 = null;
    target.complianceImage0 = null;
    target.complianceDay1 = null;
    target.complianceImage1 = null;
    target.complianceDay2 = null;
    target.complianceImage2 = null;
    target.timeRemaining = null;
    target.seatedImage = null;
    target.spinnerImage = null;
    target.time_layout = null;
    target.time_remaining_layout = null;
    target.timeTillNext = null;
    target.pressureReliefSuccess = null;
  }
}
