/*
 * Binder used when a list row's ViewHolder calls ButterKnife.bind. It fills the holder's four view
 * fields from the row layout by id, and unbind clears them.
 */
package com.fenrelio.seatingconnect.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrelio.seatingconnect.R;

public class SeatingNoteAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SeatingNoteAdapter.ViewHolder target;

    public SeatingNoteAdapter$ViewHolder_ViewBinding(SeatingNoteAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws when an id is absent or the view type differs, so the row layout must contain all
        // four views.
        target.noteTitle = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitle'", TextView.class);
        target.noteDate = Utils.findRequiredViewAsType(source, R.id.note_date, "field 'noteDate'", TextView.class);
        target.noteText = Utils.findRequiredViewAsType(source, R.id.note_text, "field 'noteText'", TextView.class);
        target.moreButton = Utils.findRequiredViewAsType(source, R.id.more_button, "field 'moreButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        SeatingNoteAdapter.ViewHolder target = this.target;
        // Calling unbind twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noteTitle = null;
        target.noteDate = null;
        target.noteText = null;
        target.moreButton = null;
    }
}
