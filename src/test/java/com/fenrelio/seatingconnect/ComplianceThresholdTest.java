/*
 * Checks the compliance threshold settings against the module. After connecting, opening the
 * screen makes the app send "COMP.". The module's good and neutral replies fill both the percent
 * fields and the compliance texts, and saving sends one command per threshold.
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
public class ComplianceThresholdTest {
    @Test
    public void moduleThresholdsFillTheScreenAndSave() {
        Session s = new Session().start().connect();
        s.activity.onBackPressed();
        s.idle();
        s.openSettings(R.id.liveview_compliance_settings);
        s.module.awaitCommand("COMP.");
        s.module.send("RELIEF045G");
        s.module.send("RELIEF020N");
        TextView neutral = s.activity.findViewById(R.id.neutral_percent);
        // The neutral reply is sent last, so waiting on its field means the good fields checked
        // below are already filled, as long as replies are handled in the order sent.
        s.waitFor(() -> neutral.getText().toString().equals("20"));
        assertEquals("45", ((TextView) s.activity.findViewById(R.id.good_percent)).getText().toString());
        assertEquals("45", ((TextView) s.activity.findViewById(R.id.good_compliance_text)).getText().toString());
        assertEquals("20", ((TextView) s.activity.findViewById(R.id.neutral_compliance_text)).getText().toString());

        s.activity.findViewById(R.id.save_button).performClick();
        s.module.awaitCommand("PRES5020.");
        List<String> sent = s.module.commands();
        // Only the last two commands are compared, so traffic from connecting does not matter. The
        // good value 45 must go out before the neutral value 20.
        assertEquals(Arrays.asList("PRES4045.", "PRES5020."), sent.subList(sent.size() - 2, sent.size()));
    }
}
