package com.fenrelio.seatingconnect.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.fenrelio.seatingconnect.R;

public class SeatingNoteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SeatingNoteAdapter.ViewHolder target;

    public SeatingNoteAdapter$ViewHolder_ViewBinding(SeatingNoteAdapter.ViewHolder target, View source) {
        this.target = target;

        target.noteTitle = butterknife.a.a_2.a(source, R.id.note_title, "field 'noteTitle'", TextView.class);
        target.noteDate = butterknife.a.a_2.a(source, R.id.note_date, "field 'noteDate'", TextView.class);
        target.noteText = butterknife.a.a_2.a(source, R.id.note_text, "field 'noteText'", TextView.class);
        target.moreButton = butterknife.a.a_2.a(source, R.id.more_button, "field 'moreButton'", ImageView.class);
    }
}
