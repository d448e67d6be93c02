/*
 * Connects the view fields of PressureReliefFragment to the inflated layout and clears them again.
 * The constructor looks up each view in source by its id and checks its type, assigning it
 * straight to the fragment's package-private field. unbind() nulls the same fields and throws if
 * it is called a second time.
 */
package com.fenrelio.seatingconnect.settings;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenrelio.seatingconnect.R;

public class PressureReliefFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on the first unbind(). This field is how a second call is
   * detected.
   */
  private PressureReliefFragment target;

  /**
   * source is the root view inflated in onCreateView(). Every listed id must be present in that
   * layout with the stated type.
   */
  public PressureReliefFragment_ViewBinding(PressureReliefFragment target, View source) {
    this.target = target;

    // The string argument names the field in any error raised when the view is not found.
    target.saveButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", AppCompatButton.class);
    target.cancelButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", AppCompatButton.class);
    // The id interval is a different view from interval_value, which shows the stepped label.
    target.intervalSpinner = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval, "field 'intervalSpinner'", Spinner.class);
    target.durationValueText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.duration_value, "field 'durationValueText'", TextView.class);
    target.durationDecrement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.duration_decrement, "field 'durationDecrement'", ImageView.class);
    target.durationIncrement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.duration_increment, "field 'durationIncrement'", ImageView.class);
    target.intervalValueText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval_value, "field 'intervalValueText'", TextView.class);
    target.intervalDecrement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval_decrement, "field 'intervalDecrement'", ImageView.class);
    target.intervalIncrement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.interval_increment, "field 'intervalIncrement'", ImageView.class);
  }

  @Override
  public void unbind() {
    PressureReliefFragment target = this.target;
    // A second unbind() fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled, so any access after this gets null.
    target.saveButton = null;
    target.cancelButton = null;
    target.intervalSpinner = null;
    target.durationValueText = null;
    target.durationDecrement = null;
    target.durationIncrement = null;
    target.intervalValueText = null;
    target.intervalDecrement = null;
    target.intervalIncrement = null;
  }
}
