/*
 * RecyclerView adapter that shows notes stored as Contact objects; each row shows the name as
 * title, the email as text and the phone number formatted as a date. The list is held by
 * reference, so its owner changes it in place and then notifies the adapter. Each row's more
 * button carries its position as a tag. A click opens a menu whose view, edit and delete choices
 * are passed to the context as an OnNoteActionListener.
 */
package com.fenrelio.seatingconnect.notes;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.model.Contact;
import com.fenrelio.seatingconnect.util.CommonUtils;

import java.util.List;

/*
    Adapter to show seating notes in RecyclerView
 */
public class SeatingNoteAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Not copied; SeatingNotesFragment passes its own list and refills it before calling
     * notifyDataSetChanged.
     */
    private List<Contact> notes;

    public SeatingNoteAdapter(List<Contact> notes) {
        this.notes = notes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        return createNoteViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNoteViewHolder((SeatingNoteAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return notes == null ? 0 : notes.size();
    }

    public ViewHolder createNoteViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note, parent, false);
        return new ViewHolder(v);
    }

    public void bindNoteViewHolder(SeatingNoteAdapter.ViewHolder holder, int position) {
        Contact seatingNote = notes.get(position);
        holder.noteTitle.setText(seatingNote.getName());
        holder.noteText.setText(seatingNote.getEmail());
        holder.noteDate.setText(CommonUtils.formatDate(seatingNote.getPhoneNumber()));

        // Rebinding after a data change refreshes this tag, so a click reads the position from the
        // most recent bind.
        holder.moreButton.setTag(position);
        holder.moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showNoteMenu(v);
    }

    private void showNoteMenu(final View view) {
        int position = (int)view.getTag();
        final Contact note = notes.get(position);

        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.note_item);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Context context  = view.getContext();
                // A view's context may wrap the activity, so one level of wrapping is removed to
                // reach it.
                if (!(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // If the context does not implement OnNoteActionListener, choosing an item does
                // nothing.
                if (context instanceof OnNoteActionListener) {
                    switch (item.getItemId()) {
                        // view the note
                        case R.id.menu_view_note:
                            ((OnNoteActionListener) context).onViewNote(note);
                            break;
                        // edit the note
                        case R.id.menu_edit_note:
                            ((OnNoteActionListener) context).onEditNote(note);
                            break;

                        // delete the note
                        case R.id.menu_delete_note:
                            ((OnNoteActionListener) context).onDeleteNote(note);
                            break;

                        default:
                            break;
                    }
                }

                return false;
            }
        });
        // Showing the popup through this helper instead of popup.show() is what lets
        // setForceShowIcon display the item icons; the cast relies on the support library's menu
        // implementation.
        final MenuPopupHelper helper = new MenuPopupHelper(view.getContext(), (MenuBuilder) popup.getMenu(), view);
        helper.setForceShowIcon(true); // show icons

        helper.show();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.note_title) TextView noteTitle;
        @BindView(R.id.note_date) TextView noteDate;
        @BindView(R.id.note_text) TextView noteText;
        @BindView(R.id.more_button) ImageView moreButton;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through SeatingNoteAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }


    /*
        Called to manage user actions on a note
     */
    public interface OnNoteActionListener {
        /**
         * Implemented by the activity that hosts the list; the adapter finds it through the row
         * view's context.
         */
        void onEditNote(Contact note);
        void onViewNote(Contact note);
        void onDeleteNote(Contact note);
    }
}
