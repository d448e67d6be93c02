/*
 * Drives the live view from module lines. Once connected, the app sends "THRESH." and, after the
 * four threshold replies, "SEND16.". Angle, timing, compliance, success and chair-off lines then
 * change the seated picture, the countdown and spinner, the next-relief text, the first compliance
 * slot, the success flash and the warning dialog, in that order.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrelio.seatingconnect.liveview.LiveViewFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    /**
     * Set by the test before any helper runs. The helpers read the live view fragment through it.
     */
    private Session s;

    /**
     * Returns the resource id the ImageView's drawable was created from, so pictures can be
     * compared by resource.
     */
    private int drawable(int id) {
        return shadowOf(((ImageView) s.screen(LiveViewFragment.class).getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) s.screen(LiveViewFragment.class).getView().findViewById(id)).getText().toString();
    }

    private MenuItem menuItem() {
        // Idles the main looper for 100 ms first, so a pending toolbar menu update is applied
        // before the item's enabled state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) s.activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.liveview_duration_interval);
    }

    @Test
    public void moduleLinesDriveTheLiveView() {
        s = new Session().start();
        // The duration and interval menu item is disabled until a module is connected.
        assertFalse(menuItem().isEnabled());
        s.connect();
        s.activity.onBackPressed();
        assertTrue(menuItem().isEnabled());
        s.module.awaitCommand("THRESH.");

        for (String line : new String[] {"THRESHREC30", "THRESHTILT20", "THRESHLIFT10", "THRESHLEGEXT5"}) s.module.send(line);
        s.module.awaitCommand("SEND16.");
        s.module.send("DEGREC30");
        s.module.send("DEGTILT21");
        s.module.send("DEGLIFT12");
        // With thresholds recline 30, tilt 20 and lift 10, the angles recline 30, tilt 21 and lift
        // 12 show the recline picture. Raising recline to 33 switches it to seated.
        s.waitFor(() -> drawable(R.id.seated_image) == R.drawable.recline);
        s.module.send("DEGREC33");
        s.waitFor(() -> drawable(R.id.seated_image) == R.drawable.seated);

        s.module.send("PRTIME02");
        s.module.send("PRDUR0130");
        s.waitFor(() -> text(R.id.time_remaining).equals("01:30"));
        assertEquals(R.drawable.spinner9, drawable(R.id.spinner_image)); // 30 s of 120 s gone: 3 frames of 10 s

        s.module.send("PRTIL0130");
        // "PRTIL0130" is read as 130 minutes, which shows as 2 h 10 min.
        s.waitFor(() -> text(R.id.time_till_next).equals("Next pressure relief in 2 h 10 min"));

        s.module.send("DAYCOMP03/1545G");
        // "DAYCOMP03/1545G" fills the first compliance slot with date 03/15 and paints its
        // background in the app's green.
        s.waitFor(() -> text(R.id.compliance_date0).equals("03/15"));
        assertEquals(ContextCompat.getColor(s.activity, R.color.seatConnectGreen),
                ((ColorDrawable) s.screen(LiveViewFragment.class).getView().findViewById(R.id.compliance_image0).getBackground()).getColor());

        View success = s.screen(LiveViewFragment.class).getView().findViewById(R.id.pressure_relief_success);
        // Paused frames keep the 5 s flash animation (and its clock advance) from finishing within one idle().
        ShadowChoreographer.setPaused(true);
        s.module.send("PRSUC");
        s.waitFor(() -> success.getVisibility() == View.VISIBLE);
        ShadowChoreographer.setPaused(false);
        // Six seconds covers the 5 s flash with some margin, after which the success view must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, success.getVisibility());

        s.module.send("CHAIROFF");
        s.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(s.activity.getString(R.string.chair_turned_off),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
