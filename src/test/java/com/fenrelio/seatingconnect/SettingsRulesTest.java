/*
 * Drives settings screens over a connected SeatingModule that answers each request the app writes.
 * Each test connects, returns to Live view and opens compliance settings. The first test checks
 * that fields and step buttons hold their bounds and what Save writes. The second checks that a
 * connection error dismissed with back is raised again after a pause and resume.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;


import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private Session s;

    /**
     * Waits until the app has written the request, so the module's replies arrive only after the
     * screen has asked for its values.
     */
    private void open(int item, String request) {
        s.openSettings(item);
        s.module.awaitCommand(request);
    }

    /** Connects, goes back to Live view and opens the compliance settings, which ask for the thresholds. */
    private void openComplianceSettings() {
        s = new Session().start().connect();
        // connect leaves the Bluetooth screen on top; back pops it, so the LiveViewFragment menu
        // is the one used.
        s.activity.onBackPressed();
        s.idle();
        open(R.id.liveview_compliance_settings, "COMP.");
    }

    private String text(int id) {
        return ((TextView) s.activity.findViewById(id)).getText().toString();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) s.activity.findViewById(id).performClick();
        s.idle();
    }

    /** Presses Save and returns the error dialog's message, closing it with OK. */
    private String saveError() {
        click(R.id.save_button, 1);
        // Relies on the error being the newest dialog; closing it with OK returns to the form for
        // the next edit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        s.idle();
        return message;
    }

    @Test
    public void settingsScreensKeepValuesInRange() {
        openComplianceSettings();
        s.module.send("RELIEF001G");
        s.module.send("RELIEF090N");
        s.waitFor(() -> text(R.id.neutral_percent).equals("1"));
        assertEquals("80", text(R.id.good_percent));
        EditText good = s.activity.findViewById(R.id.good_percent);
        EditText neutral = s.activity.findViewById(R.id.neutral_percent);
        // Appending to 80 is refused and setting 101 empties the field, so neither out-of-range
        // value survives; Save then reports the empty field.
        good.getText().append("0");
        assertEquals("80", text(R.id.good_percent));
        good.setText("101");
        assertEquals("", text(R.id.good_percent));
        assertEquals(s.activity.getString(R.string.compliance_missing_input_error), saveError());
        good.setText("80");
        neutral.setText("80");
        assertEquals(s.activity.getString(R.string.compliance_neutral_error), saveError());
        neutral.setText("0");
        assertEquals(s.activity.getString(R.string.compliance_neutral_invalid_error), saveError());
        click(R.id.cancel_button, 1);

        open(R.id.liveview_duration_interval, "PRES0.");
        s.module.send("PRESINT0");
        s.module.send("PRESDUR15");
        s.waitFor(() -> text(R.id.duration_value).equals("15"));
        // Both values start at a limit: the interval shown as OFF refuses a decrement and the
        // duration of 15 refuses an increment.
        click(R.id.interval_decrement, 1);
        click(R.id.duration_increment, 1);
        assertEquals("OFF", text(R.id.interval_value));
        assertEquals("15", text(R.id.duration_value));
        click(R.id.interval_increment, 6);
        // Sixteen decrements from 15 stop at 0 rather than going below.
        click(R.id.duration_decrement, 16);
        assertEquals("15", text(R.id.interval_value));
        assertEquals("0", text(R.id.duration_value));
        click(R.id.save_button, 1);
        s.module.awaitCommand("PRES30.");
        // commands() holds every write since connecting, so only the last three, the ones Save
        // wrote, are compared, in order.
        List<String> sent = s.module.commands();
        assertEquals(Arrays.asList("PRES15.", "PRES200.", "PRES30."), sent.subList(sent.size() - 3, sent.size()));
    }

    @Test
    public void aConnectionErrorClosedWithBackShowsAgain() {
        openComplianceSettings();
        // Dropping the link while compliance settings are open brings up the settings connection
        // error dialog.
        s.module.drop();
        s.idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.activity.getString(R.string.settings_connection_error), ((TextView) error.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // cancel dismisses the dialog as the back key would, not through one of its buttons.
        error.cancel();
        s.idle();

        // After the pause and resume, a different dialog instance must be showing, so the error is
        // raised again rather than the old dialog reused.
        s.host.activity.pause().resume();
        s.idle();
        assertNotSame(error, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
