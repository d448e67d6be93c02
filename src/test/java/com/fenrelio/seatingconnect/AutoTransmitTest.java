/*
 * Robolectric tests of the auto-transmit interval on the Communication tab, driven through a
 * Session with a simulated module. Opening the tab must send AUTOTIME. to the module. The module's
 * AUTO reply turns the switch on and sets the label. The increment and decrement buttons step the
 * value within bounds. Leaving the tab sends the final value as ATTIME plus the minutes and a
 * period. The second test checks that nothing is sent back when the module never replied.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoTransmitTest {
    /**
     * Set by openCommunication, so each test gets its own session.
     */
    private Session s;

    @Test
    public void theModuleIntervalIsShownSteppedWithinRangeAndSentBackOnLeaving() {
        BottomNavigationView navigation = openCommunication();
        View v = s.activity.getSupportFragmentManager().findFragmentByTag(CommunicationFragment.class.getSimpleName()).getView();
        SwitchCompat on = v.findViewById(R.id.autotransmit_switch);
        // The module reports 12 minutes. The switch turning on shows the reply was handled.
        s.module.send("AUTO12");
        s.waitFor(on::isChecked);
        TextView shown = v.findViewById(R.id.autotransmit_value);
        assertEquals(label(12), shown.getText().toString());

        // 12 minus 15 would be -3, but the label reads 1, so decrementing stops at 1.
        tap(v, R.id.autotransmit_decrement, 15);
        assertEquals(label(1), shown.getText().toString());
        // 1 plus 95 would be 96, but the label reads 90, so incrementing stops at 90.
        tap(v, R.id.autotransmit_increment, 95);
        assertEquals(label(90), shown.getText().toString());
        // 90 minus 3 leaves 87, the value expected in the ATTIME command once the tab is left.
        tap(v, R.id.autotransmit_decrement, 3);

        navigation.setSelectedItemId(R.id.navigation_notes);
        s.idle();
        s.module.awaitCommand("ATTIME87.");
    }

    @Test
    public void leavingBeforeTheModuleAnswersSendsNoInterval() {
        BottomNavigationView navigation = openCommunication();
        navigation.setSelectedItemId(R.id.navigation_notes);
        s.idle();
        navigation.setSelectedItemId(R.id.navigation_communication);
        s.idle();
        // Returning to the tab asks the module again, so AUTOTIME. appears twice. With no AUTO
        // reply on either visit, no ATTIME may be sent.
        s.waitFor(() -> Collections.frequency(s.module.commands(), "AUTOTIME.") == 2);
        assertFalse(s.module.commands().toString().contains("ATTIME"));
    }

    /** Connects, then opens the Communication tab, which asks the module for its interval. */
    private BottomNavigationView openCommunication() {
        s = new Session().start().connect();
        BottomNavigationView navigation = s.activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_communication);
        s.idle();
        s.module.awaitCommand("AUTOTIME.");
        return navigation;
    }

    /**
     * Goes through the plural resource so the expected text is right for one minute as well as
     * many.
     */
    private String label(int minutes) {
        return s.activity.getResources().getQuantityString(R.plurals.comms_autotransmit_interval_label, minutes, minutes);
    }

    private static void tap(View v, int id, int times) {
        for (int i = 0; i < times; i++) v.findViewById(id).performClick();
    }
}
