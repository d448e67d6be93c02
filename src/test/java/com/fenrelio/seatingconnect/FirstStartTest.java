/*
 * Checks the privacy policy gate on first start. The session launches the activity without the
 * usual start, so the policy dialog is still up. Accepting the policy binds exactly one service
 * and opens the live view tab. Dismissing the dialog without accepting finishes the activity.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;

import com.fenrelio.seatingconnect.liveview.LiveViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void acceptingThePolicyBindsTheServiceAndOpensLiveView() {
        Session s = new Session();
        s.activity = s.host.launch();
        // Nothing may be bound before the policy switch is turned on.
        assertTrue(shadowOf(s.host.app).getBoundServiceConnections().isEmpty());
        ((SwitchCompat) s.dialogView(R.id.privacyPolicySwitch)).setChecked(true);
        s.host.serve();
        // Exactly one service connection after acceptance, so accepting does not bind twice.
        assertEquals(1, shadowOf(s.host.app).getBoundServiceConnections().size());
        assertFalse(s.activity.isFinishing());
        assertEquals(R.id.navigation_live_view, ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(s.screen(LiveViewFragment.class).isResumed());
    }

    @Test
    public void dismissingThePolicyUnacceptedClosesTheApp() {
        Session s = new Session();
        s.activity = s.host.launch();
        ((DialogFragment) s.activity.getSupportFragmentManager().findFragmentByTag("dialog")).dismiss();
        s.idle();
        assertTrue(s.activity.isFinishing());
    }
}
