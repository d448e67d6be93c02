/*
 * Checks automatic transmission: the connected app collects a session on the communication tab and
 * posts it to a local TransmissionServer, which writes one message per recipient into an outbox.
 * One recipient must yield one message carrying the module name and foot-touch lines; with
 * recipients cleared, the post is refused and a failure snackbar shown.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrelio.seatingconnect.communication.CommunicationFragment;
import com.fenrelio.seatingconnect.stubs.TransmissionServer;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {
    private Session s;

    @Test
    public void aSessionReachesTheRecipientsAndARefusalIsReported() throws Exception {
        // Created under target, which must already exist; a new folder per run keeps older
        // messages out of the count.
        File outbox = Files.createTempDirectory(Paths.get("target"), "outbox").toFile();
        s = new Session().start().connect();
        // Listens at the app's own server URL, so the app's post reaches it; it is stopped in
        // finally to free the port.
        TransmissionServer server = new TransmissionServer(s.activity.getString(R.string.transmission_server_url), outbox);
        try {
            ((BottomNavigationView) s.activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_communication);
            s.idle();
            View v = s.activity.getSupportFragmentManager().findFragmentByTag(CommunicationFragment.class.getSimpleName()).getView();
            ((EditText) v.findViewById(R.id.email_addresses)).setText("carer@example.com");
            // Advances the main looper clock by 3 s, so tasks the app posted with a delay run
            // before the session starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            session(v, 1, "$FT0315102201", "$FT0315102502");
            s.waitFor(() -> snackbar().equals(s.activity.getString(R.string.autotransmit_success)));
            File[] sent = outbox.listFiles();
            assertEquals(1, sent.length);
            String mail = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(mail, mail.startsWith("To: carer@example.com\nModule: SEATCON-01\n"));
            assertTrue(mail, mail.endsWith("\n$FT0315102201\n$FT0315102502\n"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            PreferencesHelper.saveEmailAddresses(""); // no recipients: the server answers 400
            // n is 2 because the module's command log spans both sessions.
            session(v, 2);
            s.waitFor(() -> snackbar().equals(s.activity.getString(R.string.autotransmit_failure)));
            // The refused post wrote nothing, so the outbox still holds only the first message.
            assertEquals(1, outbox.listFiles().length);
        } finally {
            server.stop();
        }
    }

    /** Taps "generate transmission" and plays the module's part. */
    private void session(View communication, int n, String... footTouches) {
        communication.findViewById(R.id.generate_transmission_button).performClick();
        await("GO.", n);
        s.module.send("READY");
        await("SEND15.", n);
        for (String line : footTouches) s.module.send(line);
        s.module.send("STOP");
        await("ACK.", n);
    }

    private void await(String command, int n) {
        // Counts occurrences instead of testing presence, so a command left from the first session
        // cannot end the second session's wait.
        s.waitFor(() -> Collections.frequency(s.module.commands(), command) == n);
    }

    private String snackbar() {
        TextView text = s.activity.findViewById(android.support.design.R.id.snackbar_text);
        // Empty while no snackbar is shown, so waitFor keeps polling instead of failing.
        return text == null ? "" : text.getText().toString();
    }
}
