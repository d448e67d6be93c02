/*
 * Connects the view fields of SeatingRegimenFragment to the inflated layout and clears them again.
 * Each of the eleven fields is looked up in source by id with a type check, which covers ten angle
 * texts and the update button. unbind() nulls the fields and throws on a second call.
 */
package com.fenrelio.seatingconnect.settings;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenrelio.seatingconnect.R;

public class SeatingRegimenFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by the first unbind(), which is how a repeated unbind() is detected.
   */
  private SeatingRegimenFragment target;

  /**
   * source is the view inflated from fragment_seating_regimen. Every listed id must exist there
   * with the stated type.
   */
  public SeatingRegimenFragment_ViewBinding(SeatingRegimenFragment target, View source) {
    this.target = target;

    // The views come in pairs per axis: the current angle from LIVESEATING and the relief angle
    // from PRESSURE_ANGLE_THRESHOLDS.
    target.reclineCurrentAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recline_current_angle, "field 'reclineCurrentAngle'", TextView.class);
    target.reclineReliefAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recline_relief_angle, "field 'reclineReliefAngle'", TextView.class);
    target.tiltCurrentAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tilt_current_angle, "field 'tiltCurrentAngle'", TextView.class);
    target.tiltReliefAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tilt_relief_angle, "field 'tiltReliefAngle'", TextView.class);
    target.liftCurrentAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lift_current_angle, "field 'liftCurrentAngle'", TextView.class);
    target.liftReliefAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lift_relief_angle, "field 'liftReliefAngle'", TextView.class);
    target.legCurrentAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.leg_current_angle, "field 'legCurrentAngle'", TextView.class);
    target.legReliefAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.leg_relief_angle, "field 'legReliefAngle'", TextView.class);
    target.legExtCurrentAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.legext_current_angle, "field 'legExtCurrentAngle'", TextView.class);
    target.legExtReliefAngle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.legext_relief_angle, "field 'legExtReliefAngle'", TextView.class);
    // The button is bound here, but the fragment attaches its click listener and sets its enabled
    // state.
    target.updateThresholdsButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.update_thresholds_button, "field 'updateThresholdsButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SeatingRegimenFragment target = this.target;
    // Checked before any field is cleared, so a second call changes nothing before it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once nulled, any later broadcast handler that writes to these views would get null.
    target.reclineCurrentAngle = null;
    target.reclineReliefAngle = null;
    target.tiltCurrentAngle = null;
    target.tiltReliefAngle = null;
    target.liftCurrentAngle = null;
    target.liftReliefAngle = null;
    target.legCurrentAngle = null;
    target.legReliefAngle = null;
    target.legExtCurrentAngle = null;
    target.legExtReliefAngle = null;
    target.updateThresholdsButton = null;
  }
}
