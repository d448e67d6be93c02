package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.fenrelio.seatingconnect.ble.CommandSink;
import com.fenrelio.seatingconnect.ble.CommandThread;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommandThreadParsingTest {
    @Test
    public void moduleLinesAreParsedAndMalformedOnesIgnored() throws InterruptedException {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter(BroadcastActions.COMPLIANCE_THRESHOLD);
        filter.addAction(BroadcastActions.DAILY_COMPLIANCE);
        filter.addAction(BroadcastActions.PRESSURE_RELIEF_TIME_REMAINING);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        new CommandThread(new CommandSink() {
            public void sendCommand(String command) { }
            public void syncClock() { }
        }).start();
        while (ReflectionHelpers.getStaticField(CommandThread.class, "workerHandler") == null) Thread.sleep(5);
        for (String line : new String[] {"PRDURxx", "RELIEFxxG", "DAYCOMP03/15G", "RELIEF045G",
                "RELIEF030N", "DAYCOMP03/1505G", "DAYCOMP00/00100N", "PRDUR0130"}) {
            Message message = new Message();
            message.setData(new Bundle());
            message.getData().putString(CommandThread.commandKey, line + "\u0004");
            CommandThread.postMessage(message);
        }
        for (long end = System.currentTimeMillis() + 10000; got.size() < 5 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, got.size());
        assertEquals(45, got.get(0).getIntExtra("ARG_COMPLIANCE_GOOD", -1));
        assertEquals(30, got.get(1).getIntExtra("ARG_COMPLIANCE_NEUTRAL", -1));
        assertEquals("5", got.get(2).getStringExtra("DAILY_COMPLIANCE_PERCENT"));
        assertEquals("03/15", got.get(2).getStringExtra("DAILY_COMPLIANCE_DATE"));
        assertTrue(got.get(2).hasExtra("DAILY_COMPLIANCE_GOOD"));
        assertEquals("100", got.get(3).getStringExtra("DAILY_COMPLIANCE_PERCENT"));
        assertFalse(got.get(3).hasExtra("DAILY_COMPLIANCE_DATE"));
        assertEquals(1, got.get(4).getIntExtra("PR_MINUTES", -1));
        assertEquals(30, got.get(4).getIntExtra("PR_SECONDS", -1));
    }
}
