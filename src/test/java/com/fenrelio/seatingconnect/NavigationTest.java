/*
 * Checks the bottom navigation. Each tab puts its own fragment into the content container, and
 * selecting the current tab again keeps the same instance. Between the generate-transmission and
 * transmission-sent broadcasts, the first three tab items are disabled and selecting a tab leaves
 * the current screen in place.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;
import com.fenrelio.seatingconnect.liveview.LiveViewHostFragment;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.notes.SeatingNotesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    private Session s;

    /**
     * Selects a bottom navigation item, lets the main looper run the fragment change, and returns
     * whatever now sits in the content container.
     */
    private Fragment select(int item) {
        ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).setSelectedItemId(item);
        s.idle();
        return s.activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(s.activity).sendBroadcast(new Intent(action));
        s.idle();
    }

    @Test
    public void tabsSwitchScreensAndLockWhileTransmitting() {
        s = new Session().start();
        Fragment notes = select(R.id.navigation_notes);
        assertTrue(notes instanceof SeatingNotesFragment);
        // Selecting the open notes tab again must return the same fragment, not a new one.
        assertSame(notes, select(R.id.navigation_notes));
        assertTrue(select(R.id.navigation_communication) instanceof CommunicationFragment);
        Fragment live = select(R.id.navigation_live_view);
        assertTrue(live instanceof LiveViewHostFragment);

        broadcast(BroadcastActions.GENERATE_TRANSMISSION);
        Menu menu = ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).getMenu();
        // Only the first three menu items are checked. Each must stay disabled while a
        // transmission is being generated.
        for (int i = 0; i < 3; i++) assertFalse(menu.getItem(i).isEnabled());
        // While locked, selecting notes leaves the live view fragment in place.
        assertSame(live, select(R.id.navigation_notes));

        broadcast(BroadcastActions.TRANSMISSION_SENT);
        for (int i = 0; i < 3; i++) assertTrue(menu.getItem(i).isEnabled());
        assertTrue(select(R.id.navigation_notes) instanceof SeatingNotesFragment);
    }
}
