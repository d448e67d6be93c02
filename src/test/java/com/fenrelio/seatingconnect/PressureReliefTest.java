/*
 * Checks the pressure relief settings against the module. Opening the screen sends "PRES0.". The
 * module's interval and duration replies fill the two fields, the step buttons change them, and
 * saving sends the interval, the duration and a closing "PRES30." command.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PressureReliefTest {
    @Test
    public void moduleTimesFillStepAndSave() {
        Session s = new Session().start().connect();
        s.activity.onBackPressed();
        s.idle();
        s.openSettings(R.id.liveview_duration_interval);
        s.module.awaitCommand("PRES0.");
        s.module.send("PRESINT3");
        s.module.send("PRESDUR02");
        TextView interval = s.activity.findViewById(R.id.interval_value);
        TextView duration = s.activity.findViewById(R.id.duration_value);
        s.waitFor(() -> duration.getText().toString().equals("2"));
        // "PRESINT3" shows as 60, the label at index 3 of OFF, 240, 120, 60, 30, 15.
        assertEquals("60", interval.getText().toString());

        s.activity.findViewById(R.id.interval_increment).performClick();
        s.activity.findViewById(R.id.duration_decrement).performClick();
        // Incrementing moves the interval from index 3 to 4, so it shows 30. Decrementing lowers
        // the duration from 2 to 1.
        assertEquals("30", interval.getText().toString());
        assertEquals("1", duration.getText().toString());

        s.activity.findViewById(R.id.save_button).performClick();
        s.module.awaitCommand("PRES30.");
        List<String> sent = s.module.commands();
        // The save sends "PRES1" with the interval index 4, "PRES2" with the duration as 01, and
        // then "PRES30.".
        assertEquals(Arrays.asList("PRES14.", "PRES201.", "PRES30."), sent.subList(sent.size() - 3, sent.size()));
    }
}
