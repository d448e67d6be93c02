/*
 * Checks that the Communication tab's relief switch, address list and contact fields are saved and
 * restored after the activity is destroyed and launched again. It also checks that each call
 * button dials its own saved number. The same Session survives the restart; only the activity is
 * replaced, after the service is served again. Edits get three seconds of main-looper time so that
 * any delayed save runs before the activity is torn down.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {
    private Session s;

    @Test
    public void reliefSwitchAddressesAndContactsSurviveARestartAndTheContactsAreDialled() {
        s = new Session().start();
        View v = open();
        // One click turns the switch on. It is asserted as checked after the restart.
        v.findViewById(R.id.pressure_relief_notification_switch).performClick();
        ((EditText) v.findViewById(R.id.email_addresses)).setText("carer@example.com, nurse@example.org");
        ((EditText) v.findViewById(R.id.primary_contact_name)).setText("Ann");
        ((EditText) v.findViewById(R.id.primary_contact_number)).setText("+15550100");
        ((EditText) v.findViewById(R.id.secondary_contact_number)).setText("5550199");
        settle();

        // Destroying the activity discards its views, so the values checked below can only come
        // from storage.
        s.host.activity.pause().stop().destroy();
        s.host.serve();
        s.activity = s.host.launch();
        v = open();
        assertTrue(((SwitchCompat) v.findViewById(R.id.pressure_relief_notification_switch)).isChecked());
        assertEquals("carer@example.com, nurse@example.org", text(v, R.id.email_addresses));
        assertEquals("Ann", text(v, R.id.primary_contact_name));
        assertEquals("+15550100", text(v, R.id.primary_contact_number));
        assertEquals("5550199", text(v, R.id.secondary_contact_number));

        // The primary button must open ACTION_DIAL with the saved number as a tel: URI.
        v.findViewById(R.id.call_primary_button).performClick();
        Intent dial = shadowOf(s.host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:+15550100", dial.getAction() + " " + dial.getDataString());
        v.findViewById(R.id.call_secondary_button).performClick();
        // Only the data is checked here, since the action was already proven for the primary
        // button.
        assertEquals("tel:5550199", shadowOf(s.host.app).getNextStartedActivity().getDataString());
    }

    private View open() {
        ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_communication);
        s.idle();
        // The fragment is looked up by its class's simple name, the tag it is expected to be added
        // under.
        return s.activity.getSupportFragmentManager().findFragmentByTag(CommunicationFragment.class.getSimpleName()).getView();
    }

    private static String text(View v, int id) {
        return ((EditText) v.findViewById(id)).getText().toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
