/*
 * Copies two views from the fragment's inflated layout into its fields: the list view and the text
 * shown when there are no notes. unbind nulls both fields again. Both lookups are required, so a
 * missing id or a wrong view type throws in the constructor.
 */
package com.fenrelio.seatingconnect.notes;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class SeatingNotesFragment_ViewBinding implements Unbinder {
  private SeatingNotesFragment target;

  public SeatingNotesFragment_ViewBinding(SeatingNotesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noNotes = Utils.findRequiredViewAsType(source, R.id.no_notes, "field 'noNotes'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeatingNotesFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noNotes = null;
  }
}
