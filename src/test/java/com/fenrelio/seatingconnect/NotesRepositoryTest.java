/*
 * Checks the notes repository. Notes are stored as Contact objects whose name holds the title,
 * email the text and phone number the date. Every load returns notes sorted by date, lowest first.
 * Updating a note's date moves it, and deleting removes only the given note.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrelio.seatingconnect.model.Contact;
import com.fenrelio.seatingconnect.notes2.NotesRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesRepositoryTest {
    @Test
    public void notesAreSavedUpdatedDeletedAndLoadedInDateOrder() {
        NotesRepository repository = new NotesRepository();
        assertTrue(repository.loadNotes().isEmpty());
        // Saved out of order, with dates 200, 100 and 300, the notes must load as A, B, C.
        repository.saveNote(note("B", 200));
        repository.saveNote(note("A", 100));
        repository.saveNote(note("C", 300));
        List<Contact> notes = repository.loadNotes();
        assertEquals(Arrays.asList("A", "B", "C"), titles(notes));

        Contact b = notes.get(1);
        b.setName("B2");
        b.setEmail("moved");
        // Moving B's date from 200 to 400 puts it after C's 300, so the order becomes A, C, B2.
        b.setPhoneNumber(400);
        repository.updateNote(b);
        notes = repository.loadNotes();
        assertEquals(Arrays.asList("A", "C", "B2"), titles(notes));
        assertEquals("moved", notes.get(2).getEmail());

        // Deleting the first loaded note, A, leaves C and B2 in date order.
        repository.deleteNote(notes.get(0));
        assertEquals(Arrays.asList("C", "B2"), titles(repository.loadNotes()));
    }

    /**
     * Builds an unsaved note with title as name, "title text" as email and the date in the phone
     * number field.
     */
    private static Contact note(String title, long date) {
        Contact note = new Contact();
        note.setName(title);
        note.setEmail(title + " text");
        note.setPhoneNumber(date);
        return note;
    }

    private static List<String> titles(List<Contact> notes) {
        List<String> titles = new ArrayList<>();
        for (Contact note : notes) titles.add(note.getName());
        return titles;
    }
}
