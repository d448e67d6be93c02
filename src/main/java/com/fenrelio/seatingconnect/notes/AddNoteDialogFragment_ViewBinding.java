/*
 * Binder used by ButterKnife.bind for the dialog. Its constructor assigns the dialog's six view
 * fields from the views with matching ids in the inflated layout, and unbind sets them back to
 * null.
 */
package com.fenrelio.seatingconnect.notes;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class AddNoteDialogFragment_ViewBinding implements Unbinder {
    private AddNoteDialogFragment target;

    public AddNoteDialogFragment_ViewBinding(AddNoteDialogFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field in the message, when the id is missing
        // from the layout or the view is not of the requested type.
        target.actionBack = Utils.findRequiredViewAsType(source, R.id.action_back, "field 'actionBack'", ImageView.class);
        target.dialogName = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'dialogName'", TextView.class);
        target.noteTitle = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitle'", EditText.class);
        target.noteText = Utils.findRequiredViewAsType(source, R.id.note_text, "field 'noteText'", EditText.class);
        target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", AppCompatButton.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        AddNoteDialogFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are cleared, so the binding keeps no reference
        // to it afterwards.
        this.target = null;

        target.actionBack = null;
        target.dialogName = null;
        target.noteTitle = null;
        target.noteText = null;
        target.saveButton = null;
        target.cancelButton = null;
    }
}
