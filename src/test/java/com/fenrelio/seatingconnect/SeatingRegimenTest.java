/*
 * Checks the seating regimen screen. Opening it makes the app send "PRES6.". The module's
 * threshold and angle lines fill the current and relief angle fields, and leaving the screen sends
 * "CANCEL1.". Updating thresholds sends "TAKESET." and shows a PIN prompt. The module then answers
 * "SETNEW", which closes the prompt and shows a success snackbar, or "FAILSET", which shows a
 * failure snackbar.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fenrelio.seatingconnect.settings.SeatingRegimenFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SeatingRegimenTest {
    private Session s;

    /**
     * Opens the regimen screen from the live view menu and checks that its fragment is resumed.
     */
    private void open() {
        s.openSettings(R.id.liveview_pressure_relief);
        assertTrue(s.screen(SeatingRegimenFragment.class).isResumed());
    }

    private String text(int id) {
        return ((TextView) s.activity.findViewById(id)).getText().toString();
    }

    /**
     * True only while a snackbar is showing the given string. With no snackbar on screen, the view
     * lookup returns null and this is false.
     */
    private boolean snackbar(int id) {
        TextView bar = s.activity.findViewById(android.support.design.R.id.snackbar_text);
        return bar != null && bar.getText().toString().equals(s.activity.getString(id));
    }

    @Test
    public void anglesShowAndThresholdsSaveThroughThePin() {
        s = new Session().start().connect();
        s.activity.onBackPressed();
        s.idle();
        open();
        s.module.awaitCommand("PRES6.");
        s.module.send("THRESHREC25");
        s.module.send("THRESHLIFT8");
        s.module.send("DEGREC30");
        s.module.send("DEGLIFT7");
        // The lift angle line is sent last, so waiting on it means the earlier lines have filled
        // their fields, as long as lines are handled in the order sent.
        s.waitFor(() -> text(R.id.lift_current_angle).equals("7"));
        assertEquals("30", text(R.id.recline_current_angle));
        assertEquals("25", text(R.id.recline_relief_angle));
        assertEquals("8", text(R.id.lift_relief_angle));
        s.activity.onBackPressed();
        // Backing out of the screen sends "CANCEL1." to the module.
        s.module.awaitCommand("CANCEL1.");

        open();
        s.activity.findViewById(R.id.update_thresholds_button).performClick();
        s.module.awaitCommand("TAKESET.");
        s.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pin = ShadowDialog.getLatestDialog();
        assertEquals(s.activity.getString(R.string.pin_entry_pr), ((TextView) pin.findViewById(android.R.id.message)).getText().toString());
        s.module.send("SETNEW");
        s.waitFor(() -> snackbar(R.string.seating_regimen_save_success));
        // "SETNEW" closes the PIN dialog and shows the success snackbar. A later "FAILSET" must
        // show the failure text.
        assertFalse(pin.isShowing());
        s.module.send("FAILSET");
        s.waitFor(() -> snackbar(R.string.seating_regimen_save_failure));
    }
}
