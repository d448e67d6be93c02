package com.fenrelio.seatingconnect.notes;

import com.fenrelio.seatingconnect.model.Contact;

/**
 * Listener for selecting a note
 */
public interface NoteSelectionListener {
  /**
   * Receives the contact tied to the selected note.
   */
  void saveNote(Contact contact);
}
