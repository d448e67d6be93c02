package com.fenrelio.seatingconnect.notes;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenrelio.seatingconnect.R;

public class AddNoteDialogFragment_ViewBinding implements Unbinder {
    private AddNoteDialogFragment target;

    public AddNoteDialogFragment_ViewBinding(AddNoteDialogFragment target, View source) {
        this.target = target;

        target.actionBack = butterknife.a.a_2.a(source, R.id.action_back, "field 'actionBack'", ImageView.class);
        target.dialogName = butterknife.a.a_2.a(source, R.id.action_title, "field 'dialogName'", TextView.class);
        target.noteTitle = butterknife.a.a_2.a(source, R.id.note_title, "field 'noteTitle'", EditText.class);
        target.noteText = butterknife.a.a_2.a(source, R.id.note_text, "field 'noteText'", EditText.class);
        target.saveButton = butterknife.a.a_2.a(source, R.id.save_button, "field 'saveButton'", AppCompatButton.class);
        target.cancelButton = butterknife.a.a_2.a(source, R.id.cancel_button, "field 'cancelButton'", AppCompatButton.class);
    }
}
