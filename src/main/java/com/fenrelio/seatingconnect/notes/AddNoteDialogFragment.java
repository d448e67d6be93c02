/*
 * Full-screen dialog for creating, editing or reading a note held in a Contact, where the name
 * carries the title, the email the body and the phone number the creation time in milliseconds.
 * newInstance packs the note and a view-only flag into the arguments; onCreateView reads them
 * back, fills the fields and wires the buttons. Save copies the fields into the note, validates
 * them and hands the note to the host activity's NoteSelectionListener before dismissing.
 * onActivityCreated rejects a host that lacks that interface.
 */
package com.fenrelio.seatingconnect.notes;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.model.Contact;

/*
  Dialog Fragment to add, edit or view a note
 */
public class AddNoteDialogFragment extends DialogFragment implements View.OnClickListener {
    
    private static String NOTE_ARG_KEY = "seating_note";
    private static String VIEW_ONLY_ARG_KEY = "is_view_only";

    @BindView(R.id.action_back) ImageView actionBack;
    @BindView(R.id.action_title) TextView dialogName;
    @BindView(R.id.note_title) EditText noteTitle;
    @BindView(R.id.note_text) EditText noteText;
    @BindView(R.id.save_button) AppCompatButton saveButton;
    @BindView(R.id.cancel_button) AppCompatButton cancelButton;

    /**
     * Starts non-null so that a dialog created with its plain constructor, without arguments,
     * still has a note to fill; viewOnly then stays false.
     */
    private Contact note = new Contact();
    private boolean viewOnly;

    public static AddNoteDialogFragment newInstance(Contact seatingNote, boolean viewOnly) {
        AddNoteDialogFragment fragment = new AddNoteDialogFragment();

        Bundle args = new Bundle();

        args.putParcelable(NOTE_ARG_KEY, seatingNote);
        args.putBoolean(VIEW_ONLY_ARG_KEY, viewOnly);
        
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialogfragment_add_note, null);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // getParcelable returns null when the key is absent, and the null check below replaces
            // that with a fresh Contact.
            note = getArguments().getParcelable(NOTE_ARG_KEY);
            viewOnly = getArguments().getBoolean(VIEW_ONLY_ARG_KEY, false);
        }
        if (note == null) {
            note = new Contact();
        }
        populateViews();
        bindListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set dialog style as full screen
        setStyle(STYLE_NO_FRAME, R.style.SeatConnectFullScreenDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set transition for the dialog
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        try {
            // The cast result is unused; the cast only makes a host without NoteSelectionListener
            // fail here rather than at the first save.
            NoteSelectionListener listener = (NoteSelectionListener)getActivity();

        } catch (ClassCastException e) {
            throw new RuntimeException("Activity must implement " + NoteSelectionListener.class.getSimpleName());
        }

    }

    @Override
    public void onClick(View v) {
        // Save dismisses only after validation passes and the host has been given the note. Cancel
        // and back dismiss without saving, and any other view is ignored.
        if (v == saveButton) {
            if (!validateInput()) {
                return;
            }
            ((NoteSelectionListener) getActivity()).saveNote(note);
        } else if (v != cancelButton && v != actionBack) {
            return;
        }
        dismiss();
    }

    private void populateViews() {
        if (viewOnly) {
            saveButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            dialogName.setText(getString(R.string.note_view_title));
            noteTitle.setText(note.getName());
            noteTitle.setEnabled(false);
            noteText.setText(note.getEmail());
            noteText.setEnabled(false);
        } else {
            if (note.getContactId() == -1l) {
                // saving new note
                dialogName.setText(getString(R.string.new_note));
                // A new note's timestamp is taken when the dialog builds its views, not when Save
                // is pressed.
                note.setPhoneNumber(System.currentTimeMillis());
            } else {
                // updating an existing note
                dialogName.setText(getString(R.string.note_edit_title));
                noteTitle.setText(note.getName());
                noteText.setText(note.getEmail());
            }
        }
        
    }

    private void bindListeners() {
        actionBack.setOnClickListener(this);
        // In view-only mode the buttons are hidden and get no listener, so back is the only way
        // out.
        if (!viewOnly) {
            cancelButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }
    }

    private boolean validateInput() {
        // The title is written into the note before it is checked, and it is checked before the
        // text. When both are empty, only the missing-title error is shown, and a failed check
        // leaves the note partly updated.
        note.setName(noteTitle.getText().toString());
        if (note.getName() == null || note.getName().isEmpty()) {
            showErrorDialog(getString(R.string.note_error_missing_title));
            return false;
        }
        note.setEmail(noteText.getText().toString());
        if (note.getEmail() == null || note.getEmail().isEmpty()) {
            showErrorDialog(getString(R.string.note_error_missing_text));
            return false;
        }
        return true;
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok, null);
        builder.show();

    }
}
