package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrelio.seatingconnect.liveview.LiveViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void acceptingThePolicyBindsTheServiceAndOpensLiveView() {
        Session s = new Session().start();
        assertTrue(s.activity.isFinishing() == false);
        assertEquals(R.id.navigation_live_view, ((android.support.design.widget.BottomNavigationView) s.activity.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(s.screen(LiveViewFragment.class).isResumed());
        s.connect();
        assertTrue(s.activity.isScanning());
    }
}
