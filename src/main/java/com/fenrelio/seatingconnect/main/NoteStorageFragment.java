/*
 * Fragment without a view that writes note changes to NotesRepository off the main thread.
 * saveNote and deleteNote each start a new AsyncTask, and each task builds its own repository.
 * Neither call reports a result back to the caller.
 */
package com.fenrelio.seatingconnect.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrelio.seatingconnect.model.Contact;
import com.fenrelio.seatingconnect.notes2.NotesRepository;

public class NoteStorageFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so the same instance survives activity recreation.
        setRetainInstance(true);
    }

    public void saveNote(Contact note) {
        new SaveNoteTask().execute(note);
    }

    public void deleteNote(Contact note) {
        new DeleteNoteTask().execute(note);
    }

    /**
     * Static, so a running task holds no reference to the fragment.
     */
    private static class SaveNoteTask extends AsyncTask<Contact, Void, Void> {

        @Override
        protected Void doInBackground(Contact... params) {
            Contact note = params[0];
            NotesRepository notesRepository = new NotesRepository();
            // An id of -1 marks a note that was never stored, and it is inserted; any other id
            // updates the stored note.
            if (note.getContactId() == -1l) {
                notesRepository.saveNote(note);
            } else {
                notesRepository.updateNote(note);
            }
            return null;
        }
    }

    private static class DeleteNoteTask extends AsyncTask<Contact, Void, Void> {

        @Override
        protected Void doInBackground(Contact... params) {
            Contact note = params[0];
            NotesRepository notesRepository = new NotesRepository();
            notesRepository.deleteNote(note);
            return null;
        }
    }



}
