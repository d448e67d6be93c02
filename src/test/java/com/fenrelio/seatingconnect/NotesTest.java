/*
 * Walks a note through the notes tab. The note is added from the floating button's dialog, then
 * opened read-only, edited and deleted through each row's popup menu. The list has to be measured
 * and laid out by hand before any row can be read, and every menu action goes through the first
 * row, so the test relies on a single note.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrelio.seatingconnect.notes.SeatingNotesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Session s;
    /**
     * Root view of the notes fragment, set once the notes tab is open and read by the helpers.
     */
    private View notes;

    @Test
    public void notesAreAddedViewedEditedAndDeletedThroughTheList() {
        s = new Session().start();
        ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notes);
        s.idle();
        notes = s.activity.getSupportFragmentManager().findFragmentByTag(SeatingNotesFragment.class.getSimpleName()).getView();
        // An empty repository shows the no-notes view before anything is added.
        s.waitFor(() -> notes.findViewById(R.id.no_notes).getVisibility() == View.VISIBLE);

        s.activity.findViewById(R.id.fab).performClick();
        s.idle();
        ((EditText) s.dialogView(R.id.note_title)).setText("Cushion");
        ((EditText) s.dialogView(R.id.note_text)).setText("Air cushion checked");
        s.dialogView(R.id.save_button).performClick();
        s.waitFor(() -> "Cushion".equals(row(R.id.note_title)));
        assertEquals("Air cushion checked", row(R.id.note_text));

        menu(R.id.menu_view_note);
        EditText title = (EditText) s.dialogView(R.id.note_title);
        assertEquals("Cushion", title.getText().toString());
        // The view action opens the same dialog with the title field disabled. Back closes it
        // without saving.
        assertFalse(title.isEnabled());
        s.dialogView(R.id.action_back).performClick();
        s.idle();

        menu(R.id.menu_edit_note);
        ((EditText) s.dialogView(R.id.note_title)).setText("Cushion pressure");
        s.dialogView(R.id.save_button).performClick();
        s.waitFor(() -> "Cushion pressure".equals(row(R.id.note_title)));
        // Editing replaces the note in place, so the list still holds one item.
        assertEquals(1, list().getAdapter().getItemCount());

        menu(R.id.menu_delete_note);
        s.waitFor(() -> notes.findViewById(R.id.no_notes).getVisibility() == View.VISIBLE);
        // Deleting the only note hides the list and shows the no-notes view again.
        assertEquals(View.GONE, list().getVisibility());
    }

    private RecyclerView list() {
        return notes.findViewById(R.id.recycler_view);
    }

    private String row(int id) {
        RecyclerView list = list();
        // Measures and lays out the list on a 480 by 800 area so it creates its row views. Returns
        // null while the list is empty, so waitFor keeps polling.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private void menu(int itemId) {
        // Laying out the rows first makes sure child 0 exists before its more button is tapped.
        row(R.id.note_title);
        list().getChildAt(0).findViewById(R.id.more_button).performClick();
        s.idle();
        // The popup menu is read from the latest popup window's ListView. The item whose id
        // matches is clicked by position.
        ListView items = (ListView) shadowOf(s.host.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, i);
        }
        s.idle();
    }
}
