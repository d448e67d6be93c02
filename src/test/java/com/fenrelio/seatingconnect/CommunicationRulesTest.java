/*
 * Checks the Communication tab's input rules without any module. The email field accepts a comma
 * list of valid addresses, tolerating spaces and empty entries, and is saved only when valid. A
 * phone number is saved only when it passes the format check. A call button with an invalid or
 * empty number shows an error and starts nothing. Each edit gets three seconds of main-looper time
 * to settle, so delayed validation and saving can run.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;
import com.fenrelio.seatingconnect.main.MainActivity;
import com.fenrelio.seatingconnect.start.Host;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunicationRulesTest {
    private View v;

    @Test
    public void addressListsAndPhoneNumbersAreValidatedBeforeSavingOrDialling() {
        // Stored before launch, so MainActivity starts with the policy already accepted.
        PreferencesHelper.savePrivacyPolicy(true);
        MainActivity activity = new Host().launch();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_communication);
        shadowOf(Looper.getMainLooper()).idle();
        v = activity.getSupportFragmentManager().findFragmentByTag(CommunicationFragment.class.getSimpleName()).getView();

        // Spaces around addresses and an empty entry between commas are tolerated.
        assertEmails(" a@b.co ,, c.d@e-f.org ", true);
        // One bad address, c@d with no dot after the @, rejects the whole list.
        assertEmails("a@b.co, c@d", false);
        // An empty field counts as an error too.
        assertEmails("", false);
        // Only the first, valid text was saved. The two rejected texts left it unchanged.
        assertEquals(" a@b.co ,, c.d@e-f.org ", PreferencesHelper.getEmailAddresses());

        EditText primary = v.findViewById(R.id.primary_contact_number);
        EditText secondary = v.findViewById(R.id.secondary_contact_number);
        // Digits with +, - and . pass. The space in the secondary number makes it fail.
        primary.setText("+1-555.0100");
        secondary.setText("555 0199");
        settle();
        assertNull(primary.getError());
        assertNotNull(secondary.getError());
        assertEquals("+1-555.0100", PreferencesHelper.getPhonePrimary());
        // The rejected secondary number was not saved, so it keeps the empty default.
        assertEquals("", PreferencesHelper.getPhoneSecondary());

        // Cleared so the next assertion shows that the call button set the error again.
        secondary.setError(null);
        v.findViewById(R.id.call_secondary_button).performClick();
        primary.setText("");
        v.findViewById(R.id.call_primary_button).performClick();
        // Neither tap may start the dialer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(secondary.getError());
        assertNotNull(primary.getError());
    }

    private void assertEmails(String text, boolean valid) {
        EditText emails = v.findViewById(R.id.email_addresses);
        emails.setError(null);
        emails.setText(text);
        settle();
        assertEquals(text, valid, emails.getError() == null);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
