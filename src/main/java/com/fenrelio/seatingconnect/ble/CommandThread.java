/*
 * Runs a worker thread that turns in-app broadcast requests into text commands for a CommandSink,
 * and turns text replies posted to it into local broadcasts, notifications and preference updates.
 * The LocalBroadcastManager receiver and postMessage both wrap a string in a Message for the
 * worker Handler. Its callback tests that string against a long ordered list of substring checks
 * and passes it to a small static helper. All state is static and shared: the sink, the session
 * flag and collected foot-touch events, the connect retry count, and two Handlers that run the
 * connect retry and the two-second session timeout. The thread must be started, so that run()
 * creates the worker Handler, before any message is posted; shutdown() removes the registration
 * and stops that looper.
 */
package com.fenrelio.seatingconnect.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.fenrelio.seatingconnect.events.EventBusHolder;
import com.fenrelio.seatingconnect.events.messages.IndexChangedEvent;
import com.fenrelio.seatingconnect.events.messages.TransmissionDataEvent;
import com.fenrelio.seatingconnect.main.App;
import com.fenrelio.seatingconnect.main.BroadcastActions;
import com.fenrelio.seatingconnect.model.TransmitData;
import com.fenrelio.seatingconnect.util.NotificationHelper;
import com.fenrelio.seatingconnect.util.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every field and helper is static, so a second instance shares and overwrites the state of the
 * first, including the sink passed to the newest constructor.
 */
public class CommandThread extends HandlerThread {
    /**
     * Set to true when GO., SEND15. or a START reply re-arms the timeout; cleared by each
     * foot-touch event and by STOP.
     */
    public static boolean goSent;
    public static String commandKey = "command";
    public static String intentKey = "intent";
    /**
     * Like goHandler, created with the no-argument constructor at class initialisation, so it is
     * bound to the looper of whichever thread first loads this class, not to the worker thread.
     */
    private static Handler connectHandler = new Handler();
    /**
     * Becomes true on any DIME reply and is cleared by reset(); connectRetry stops resending only
     * while it is true.
     */
    private static boolean dimeConnected;
    private static int connectAttempts;
    private static CommandSink listener;
    /**
     * Runs on the worker thread. The checks use contains and the first match wins, so a token that
     * holds a shorter one must come first, for example DIMEDISCONNECT and DIMESET ahead of DIME.
     * Returning false for an unmatched string lets Handler fall through to its default
     * handleMessage, which does nothing.
     */
    private static Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String command = message.getData().getString(commandKey);
            Log.d("MODULE_DEBUG", "message received " + command);

            // Runs before every other check, so any string holding DONE or AUTOTXTIMETAKEN is
            // dropped, whatever else it contains.
            if (isDoneMessage(command)) {
                return true;
            }

            // Sends SEATING. and arms connectRetry one second later; the retry posts CONNECT
            // again, which lands back here.
            if (command.equals("CONNECT")) {
                sendCommand("SEATING.");
                connectHandler.postDelayed(connectRetry, 1000);
                return true;
            }

            if (command.contains(BroadcastActions.UPDATE_PRESSURE_RELIEF_CYCLE)) {
                sendReliefEvents(message.getData().getParcelable(intentKey));
                return true;
            }

            if (command.contains(BroadcastActions.PRESSURE_RELIEF_UPDATES_REQ)) {
                sendCommand("PRES6.");
                return true;
            }

            if (command.contains(BroadcastActions.CANCEL_PRESSURE_RELIEF_SETTINGS)) {
                sendCommand("CANCEL1.");
                return true;
            }
            // sendCommand sleeps 500 ms after TAKESET., so the PIN_ENTRY_PR broadcast follows the
            // command by half a second.
            if (command.contains(BroadcastActions.SAVE_PRESSURE_RELIEF_SETTINGS)) {
                sendCommand("TAKESET.");
                Intent pinIntent = new Intent(BroadcastActions.PIN_ENTRY_PR);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(pinIntent);
                return true;
            }
            if (command.contains(BroadcastActions.PRESSURE_RELIEF_TIMES_REQ)) {
                sendCommand("PRES0.");
                return true;
            }

            // Both tokens go to one parser, which puts INTERVAL or DURATION on a single
            // PRESSURE_RELIEF_TIMES broadcast.
            if (command.contains("PRESDUR") || command.contains("PRESINT")) {
                handlePressureInterval(command);
                return true;
            }

            if (command.contains("SETNEW")) {
                sendSetResult(true);
                return true;
            }

            if (command.contains("FAILSET")) {
                sendSetResult(false);
                return true;
            }

            if (command.contains(BroadcastActions.AUTOTRANSMIT_UPDATE)) {
                sendAutoTime(message.getData().getParcelable(intentKey));
                return true;
            }

            if (command.contains("DIMEDISCONNECT")) {
                sendDisconnect();
                return true;
            }

            if (command.contains("DIMESET")) {
                dimeConnected = true;
                broadcastAction(BroadcastActions.PIN_ENTRY_DIME);
                return true;
            }

            // A short DIME string, under ten characters such as "DIME.", is a request, and the
            // stored id is sent back. Longer ones carry an id and fall to the next branch.
            if (command.contains("DIME") && command.length() < 10) {
                dimeConnected = true;
                sendDimeNumber();
                return true;
            }

            if (command.contains("DIME")) {
                dimeConnected = true;
                String dimeCommand = command.replaceAll("^\\s+", "");
                // Needs four prefix characters plus eight id characters after the leading
                // whitespace is stripped; "  DIME12345678." becomes "DIME12345678.", and
                // substring(4, 12) saves "12345678".
                if (dimeCommand.length() >= "DIME".length() + "XXXXXXXX".length()) {
                    saveDimeId(dimeCommand.substring("DIME".length(), "DIME".length() + "XXXXXXXX".length()));
                } else {
                    Log.e("MODULE_DEBUG", "Unable to properly parse DIME" + command);
                }
                return true;
            }

            // Tells the UI that PIN entry is complete, then sends the date, the time and a clock
            // sync. The two sends take about one second because of the pauses.
            if (command.contains("DATE")) {
                broadcastAction(BroadcastActions.PIN_ENTRY_COMPLETE);
                sendDateTime();
                return true;
            }

            if (command.contains("PUSH")) {
                handlePush(command);
                return true;
            }

            if (command.contains(BroadcastActions.DAILY_COMPLIANCE_REQ)) {
                sendCommand("DAILY.");
                return true;
            }

            if (command.contains(BroadcastActions.COMPLIANCE_THRESHOLD_REQ)) {
                sendCommand("COMP.");
                return true;
            }

            if (command.contains(BroadcastActions.SAVE_COMPLIANCE_THRESHOLD)) {
                sendComplianceCounts(message.getData().getParcelable(intentKey));
                return true;
            }

            if (command.contains(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS_REQ)) {
                sendCommand("THRESH.");
                return true;
            }

            if (command.contains(BroadcastActions.LIVESEATING_REQ)) {
                sendCommand("SEND16.");
                return true;
            }

            if (command.contains(BroadcastActions.LIVE_SEATING_FINISH_REQ)) {
                sendCommand("DONELIVE.");
                return true;
            }

            // Starts a session. From here until the timeout, STOP or a reset, $FT replies are
            // collected. If no reply re-arms goTimeout within two seconds, the session is closed.
            if (command.contains(BroadcastActions.GENERATE_TRANSMISSION)) {
                sessionActive = true;
                sendCommand("GO.");
                goHandler.postDelayed(goTimeout, 2000);
                goSent = true;
                return true;
            }
            if (command.contains(BroadcastActions.PRESSURE_RELIEF_TIMES_REQ)) {
                sendCommand("PRES0.");
                return true;
            }

            if (command.contains(BroadcastActions.AUTOTRANSMIT_REQ)) {
                sendCommand("AUTOTIME.");
                return true;
            }

            // handleDegrees tests DEGLEG before DEGTILT and DEGEXT before DEGLIFT, an order
            // different from this check; a string only ever contains one token, so the result is
            // the same.
            if (command.contains("DEGREC") || command.contains("DEGTILT") || command.contains("DEGLEG")
                    || command.contains("DEGLIFT") || command.contains("DEGEXT")) {
                handleDegrees(command);
                return true;
            }

            if (command.contains("THRESH")) {
                handleThreshold(command);
                return true;
            }

            if (command.contains("DAYCOMP")) {
                handleDailyCompliance(command);
                return true;
            }

            // removeCallbacks before postDelayed keeps a single pending timeout, restarted from
            // now, rather than stacking a second one.
            if (command.contains("READY")) {
                goHandler.removeCallbacks(goTimeout);
                sendCommand("SEND15.");
                goHandler.postDelayed(goTimeout, 2000);
                goSent = true;
                return true;
            }

            if (command.contains("START")) {
                goHandler.removeCallbacks(goTimeout);
                goHandler.postDelayed(goTimeout, 2000);
                goSent = true;
                return true;
            }

            if (command.contains("$FT")) {
                handleFootTouch(command);
                return true;
            }

            // Sends ACK. before the summary, and the summary only goes out while sessionActive is
            // true; goTimeout is removed first so it cannot fire a second TRANSMISSION_SENT.
            if (command.contains("STOP")) {
                goHandler.removeCallbacks(goTimeout);
                sendCommand("ACK.");
                sendSessionSummary();
                goSent = false;
                return true;
            }

            if (command.contains("PRDUR")) {
                handlePressureDuration(command);
                // The broadcast is sent before the pressure relief notification is cancelled.
                NotificationHelper.cancelNotification(NotificationHelper.PRESSURE_RELIEF_ID);
                return true;
            }

            if (command.contains("PRTIME")) {
                handlePressureTime(command);
                return true;
            }

            if (command.contains("PRTIL")) {
                handleTimeTill(command);
                return true;
            }

            // The exclusion keeps strings holding PRESSURE_RELIEF, such as action names, from
            // being parsed as a compliance reply.
            if (command.contains("RELIEF") && !command.contains("PRESSURE_RELIEF")) {
                handleRelief(command);
                return true;
            }

            if (command.contains(BroadcastActions.DEVICE_DISCONNECTED)) {
                reset();
                return true;
            }

            // Placed after the AUTOTRANSMIT action checks and after AUTOTXTIMETAKEN is filtered
            // out, so only the remaining strings holding AUTO are read as an interval reply.
            if (command.contains("AUTO")) {
                handleAutoTransmit(command);
                return true;
            }

            if (command.contains("PRSUC")) {
                sendPressureSuccess();
                return true;
            }

            if (command.contains("PRIGN")) {
                sendPressureIgnore();
                return true;
            }

            if (command.contains("CHAIROFF")) {
                sendChairOff();
                return true;
            }
            return false;
        }
    };

    /**
     * Forwards each registered action name to the worker as its command string. It runs on the
     * main thread, and all work happens on the worker.
     */
    private static BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = new Bundle();
            extra.putString(commandKey, intent.getAction());
            Message cmd = new Message();
            // Only these three actions carry values that their handlers read back from extras, so
            // only for them is the whole Intent, which is Parcelable, put in the bundle.
            if (intent.getAction().equals(BroadcastActions.UPDATE_PRESSURE_RELIEF_CYCLE)
                    || intent.getAction().equals(BroadcastActions.AUTOTRANSMIT_UPDATE)
                    || intent.getAction().equals(BroadcastActions.SAVE_COMPLIANCE_THRESHOLD))
                extra.putParcelable(intentKey, intent);
            cmd.setData(extra);
            postMessage(cmd);
        }
    };

    private static void sendPressureIgnore() {
        final Intent newIntent = new Intent(BroadcastActions.PRESSURE_RELIEF_IGNORE);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    // Repeats CONNECT until the DIME answers; gives up after four attempts
    private static Runnable connectRetry = new Runnable() {
        @Override
        public void run() {
            // Trace: the first CONNECT sends SEATING. with attempts at 0. Each retry raises
            // attempts and sends again, so by attempts 4 SEATING. has gone out five times. The
            // next run then broadcasts DEVICE_NO_RESPONSE and resets the count to 0.
            if (!dimeConnected && connectAttempts >= 4) {
                broadcastAction(BroadcastActions.DEVICE_NO_RESPONSE);
                connectAttempts = 0;
                return;
            }
            if (!dimeConnected) {
                connectAttempts++;
                sendLocalCommand("CONNECT");
            }
        }
    };
    /**
     * True from GENERATE_TRANSMISSION until STOP, the timeout or any reset(). Foot-touch events
     * are stored only while it is set.
     */
    private static boolean sessionActive;
    /**
     * The raw, trimmed $FT strings of the current session, in arrival order. They are handed to
     * TransmitData by sendSessionSummary.
     */
    private static List<String> pushEvents = new ArrayList<>();
    /**
     * Assigned only in run(), so it is null until the thread has started and reached run().
     */
    private static Handler workerHandler;

    /**
     * Expects two minute digits right after PRDUR and the seconds after them. "PRDUR0530" gives
     * substring(5, 7) = "05", which is 5 minutes, and substring(7) = "30", which is 30 seconds. A
     * short or non-numeric string is logged and no broadcast is sent.
     */
    private static void handlePressureDuration(String command) {
        command = command.trim();
        try {
            final Intent newIntent = new Intent(BroadcastActions.PRESSURE_RELIEF_TIME_REMAINING);
            int minutes = Integer.parseInt(command.substring("PRDUR".length(), "PRDUR".length() + "XX".length()));
            int seconds = Integer.parseInt(command.substring("PRDUR".length() + "XX".length()));
            newIntent.putExtra("PR_MINUTES", minutes);
            newIntent.putExtra("PR_SECONDS", seconds);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Log.e("MODULE_DEBUG", "Unable to properly parse Pressure" + command);
            e.printStackTrace();
        }
    }

    private static void sendChairOff() {
        final Intent newIntent = new Intent(BroadcastActions.CHAIR_OFF);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    /**
     * "PRTIME30" sends PR_TIME 30. Anything after the prefix must parse as a whole integer, or the
     * reply is only logged.
     */
    private static void handlePressureTime(String command) {
        command = command.trim();
        try {
            final Intent newIntent = new Intent(BroadcastActions.PRESSURE_RELIEF_TIME);
            int minutes = Integer.parseInt(command.substring("PRTIME".length()));
            newIntent.putExtra("PR_TIME", minutes);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (NumberFormatException e) {
            Log.e("MODULE_DEBUG", "Unable to properly parse PRT" + command);
            e.printStackTrace();
        }
    }

    /**
     * Each threshold arrives in its own reply, so a broadcast carries at most one of the five
     * threshold extras. For example "THRESHTILT15" gives TILT_THRESH 15. The broadcast is sent
     * even if parsing threw.
     */
    private static void handleThreshold(String command) {
        final Intent newIntent = new Intent(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS);
        command = command.trim();
        try {
            // The prefix is assumed to start the trimmed string, because substring skips exactly
            // its length; "THRESHREC20" gives REC_THRESH 20.
            if (command.contains("RECTHRESH")) {
                newIntent.putExtra("REC_THRESH", Integer.parseInt(command.substring("RECTHRESH".length())));
            } else if (command.contains("THRESHREC")) {
                newIntent.putExtra("REC_THRESH", Integer.parseInt(command.substring("THRESHREC".length())));
            } else if (command.contains("TILTTHRESH")) {
                newIntent.putExtra("TILT_THRESH", Integer.parseInt(command.substring("TILTTHRESH".length())));
            } else if (command.contains("THRESHTILT")) {
                newIntent.putExtra("TILT_THRESH", Integer.parseInt(command.substring("THRESHTILT".length())));
            } else if (command.contains("LEGTHRESH")) {
                newIntent.putExtra("LEG_THRESH", Integer.parseInt(command.substring("LEGTHRESH".length())));
            } else if (command.contains("THRESHLEGANG")) {
                newIntent.putExtra("LEG_THRESH", Integer.parseInt(command.substring("THRESHLEGANG".length())));
            } else if (command.contains("THRESHLIFT")) {
                newIntent.putExtra("LIFT_THRESH", Integer.parseInt(command.substring("THRESHLIFT".length())));
            } else if (command.contains("THRESHLEGEXT")) {
                newIntent.putExtra("EXT_THRESH", Integer.parseInt(command.substring("THRESHLEGEXT".length())));
            }
        } catch (Exception e) {
            Log.e("MODULE_DEBUG", "Unable to parse PR Angle" + command);
        }

        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    /**
     * "PRESINT60" sends INTERVAL 60 and "PRESDUR05" sends DURATION 5. A parse failure is logged
     * and nothing is sent.
     */
    private static void handlePressureInterval(String command) {
        final Intent newIntent = new Intent(BroadcastActions.PRESSURE_RELIEF_TIMES);

        command = command.trim();
        try {
            if (command.contains("PRESINT")) {
                newIntent.putExtra("INTERVAL", Integer.parseInt(command.substring("PRESINT".length())));
            } else if (command.contains("PRESDUR")) {
                newIntent.putExtra("DURATION", Integer.parseInt(command.substring("PRESDUR".length())));
            }
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (Exception e) {
            Log.e("MODULE_DEBUG", "Unable to parse PR Time" + command);
        }
    }

    /**
     * "AUTO15" sends ARG_AUTOINTERVAL 15. A string whose tail after AUTO is not an integer is only
     * logged.
     */
    private static void handleAutoTransmit(String command) {
        Intent newIntent = new Intent(BroadcastActions.AUTOTRANSMIT);
        command = command.trim();
        try {
            newIntent.putExtra("ARG_AUTOINTERVAL", Integer.parseInt(command.substring("AUTO".length())));
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (Exception e) {
            Log.e("MODULE_DEBUG", "Unable to parse Auto Transmit" + command);
        }
    }

    private static boolean isDoneMessage(String command) {
        if (command.contains("DONE"))
            return true;
        if (command.contains("AUTOTXTIMETAKEN"))
            return true;
        return false;
    }

    /**
     * Falls back to "MM/DD" exactly as received when parsing or formatting fails. Otherwise the
     * month and day are formatted in the default locale's preferred day-month order, in the
     * current year.
     */
    private static String localizeDate(String month, String day) {
        String localizedDate = month + "/" + day;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMM"));
            Calendar cal = Calendar.getInstance(); // locale-specific
            // Calendar.MONTH is zero-based, so month "03" becomes index 2.
            cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
            cal.set(Calendar.DATE, Integer.parseInt(day));
            localizedDate = dateFormat.format(cal.getTime());
        } catch (Exception e) {
            Log.e("MODULE_DEBUG", "Error localizing date");
        }
        return localizedDate;
    }

    private static Handler goHandler = new Handler();
    /**
     * Ends a session that has gone quiet for two seconds. It clears the state, tells the UI the
     * transmission is over and posts an IndexChangedEvent on the event bus. Unlike STOP, it sends
     * no summary.
     */
    private static Runnable goTimeout = new Runnable() {
        @Override
        public void run() {
            reset();
            broadcastAction(BroadcastActions.TRANSMISSION_SENT);
            EventBusHolder.getBus().post(new IndexChangedEvent(-111));
        }
    };

    /**
     * Registers the receiver at construction, before run() has created workerHandler, so start()
     * should follow without delay.
     */
    public CommandThread(CommandSink listener) {
        super(CommandThread.class.getSimpleName());
        CommandThread.listener = listener;
        reset();
        registerReceiver();
    }

    /**
     * Requires that run() has already set workerHandler. Unregistering comes first so that no new
     * broadcast can post while the queues are being cleared.
     */
    public static void shutdown() {
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(commandReceiver);
        workerHandler.removeCallbacksAndMessages(null);
        goHandler.removeCallbacksAndMessages(null);
        connectHandler.removeCallbacks(connectRetry);
        // run() replaces HandlerThread's, so quit() would wait for a looper it never sets; the
        // worker's own looper is quit instead.
        workerHandler.getLooper().quit();
        reset();
    }

    /**
     * Uses the worker Handler with no null check, so this may only be called after run() has
     * started.
     */
    public static void postMessage(Message message) {
        workerHandler.sendMessage(message);
    }

    /**
     * Pads each count to three digits, so good = 7 sends "PRES4007.". The -1 default means a
     * missing extra sends nothing, and 0 is still sent.
     */
    private static void sendComplianceCounts(Intent data) {
        int good = data.getIntExtra("ARG_COMPLIANCE_GOOD", -1);
        if (good >= 0) {
            sendCommand("PRES4" + String.format(Locale.US, "%03d", good) + ".");
        }

        int neutral = data.getIntExtra("ARG_COMPLIANCE_NEUTRAL", -1);
        if (neutral >= 0) {
            sendCommand("PRES5" + String.format(Locale.US, "%03d", neutral) + ".");
        }
    }

    private static void sendSetResult(boolean success) {
        Intent newIntent;
        if (success) {
            newIntent = new Intent(BroadcastActions.SAVE_PRESSURE_RELIEF_SUCCESS);
        } else {
            newIntent = new Intent(BroadcastActions.SAVE_PRESSURE_RELIEF_FAILURE);
        }
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    /**
     * Each present value is sent as its own command, each followed by a 500 ms pause. With 45, 3
     * and 2 it sends "PRES145.", "PRES203." and "PRES32.". Only the duration is zero-padded, to
     * two digits.
     */
    private static void sendReliefEvents(Intent data) {
        int timeBetween = data.getIntExtra("TIME_BETWEEN", -1);
        if (timeBetween >= 0) {
            sendCommand("PRES1" + timeBetween + ".");
        }

        int duration = data.getIntExtra("RELIEF_DURATION", -1);
        if (duration >= 0) {
            sendCommand("PRES2" + String.format(Locale.US, "%02d", duration) + ".");
        }

        int reset = data.getIntExtra("RELIEF_RESET", -1);
        if (reset >= 0) {
            sendCommand("PRES3" + reset + ".");
        }
    }

    /**
     * A missing interval defaults to 0, so "ATTIME00." is sent. Values over 99 are not cut to two
     * digits.
     */
    private static void sendAutoTime(Intent data) {
        int interval = data.getIntExtra("ARG_AUTOINTERVAL", 0);
        sendCommand("ATTIME" + String.format(Locale.US, "%02d", interval) + ".");
    }

    /**
     * Does nothing when no sink is set. Otherwise it blocks the calling worker thread for 500 ms
     * after each send, so queued messages wait and consecutive commands are spaced half a second
     * apart.
     */
    private static void sendCommand(String command) {
        if (listener != null) {
            listener.sendCommand(command);
            pause();
        }
    }

    /**
     * An interrupt during the sleep is swallowed, and the pause then ends early.
     */
    private static void pause() {
        try {
            Thread.sleep(500);
        } catch (Exception e) {
        }
    }

    private static void saveDimeId(String command) {
        PreferencesHelper.saveDime(command);
    }

    /**
     * Echoes the stored id in the DIME request format, ending with a dot.
     */
    private static void sendDimeNumber() {
        sendCommand("DIME" + PreferencesHelper.getDime() + ".");
    }

    private static void broadcastAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Sends the date as "DATE" + MM/dd/yyyy + "_" and then the time as HH:mm:ss + ".", both taken
     * from the same Calendar so they match. The Locale.US formats keep the digits ASCII on every
     * device locale.
     */
    private static void sendDateTime() {
        Calendar calendar = Calendar.getInstance();
        sendCommand("DATE" + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.getTime()) + "_"); //Send date to DIME
        sendCommand(new SimpleDateFormat("HH:mm:ss", Locale.US).format(calendar.getTime()) + "."); //Send time to DIME
        listener.syncClock();
    }

    /**
     * A PUSH string with none of the four known suffixes is consumed with no effect. The pressure
     * relief notification also depends on the notifications preference.
     */
    private static void handlePush(String command) {
        if (command.contains("PUSHCRIT")) {
            NotificationHelper.showLowBatteryNotification(true);
        } else if (command.contains("PUSHVERY")) {
            NotificationHelper.showLowBatteryNotification(false);
        } else if (command.contains("PUSHAUTO")) {
            NotificationHelper.showAutomaticTransmissionNotification();
        } else if (command.contains("PUSHPRES")) {
            if (PreferencesHelper.getNotifications())
                NotificationHelper.showPressureReliefNotification();
        }
    }

    /**
     * Builds the transmission from the saved device name, the system locale, the comma-separated
     * email preference with each entry trimmed, and the collected events. It posts it on the event
     * bus, then reset() starts a new event list and clears the session.
     */
    private static void sendSessionSummary() {
        if (!sessionActive)
            return;
        TransmitData data = new TransmitData();
        data.setModuleNumber(PreferencesHelper.getDeviceName());
        data.setLocale(getLocaleTag());
        String[] parts = PreferencesHelper.getEmailAddresses().split(",");
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].trim();
        data.setRecipients(Arrays.asList(parts));
        data.setModuleData(pushEvents);
        EventBusHolder.getBus().post(new TransmissionDataEvent(data));
        broadcastAction(BroadcastActions.TRANSMISSION_SENT);
        reset();
    }

    /**
     * Ignored outside a session. Each event pushes the two-second timeout out again, so a steady
     * stream of events keeps the session open.
     */
    private static void handleFootTouch(String command) {
        if (!sessionActive) return;
        goHandler.removeCallbacks(goTimeout);
        String event = command.trim();
        pushEvents.add(event);
        goHandler.postDelayed(goTimeout, 2000);
        goSent = false;
    }

    /**
     * Uses the first configured system locale on API 24 and above and the single legacy locale
     * field below that; toString gives forms such as "en_US".
     */
    private static String getLocaleTag() {
        Locale currentLanguage;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            currentLanguage = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            currentLanguage = Resources.getSystem().getConfiguration().locale;
        }
        return currentLanguage.toString();
    }

    /**
     * Goes through the worker queue like any other message, so a retry is handled in order after
     * anything already queued.
     */
    private static void sendLocalCommand(String command) {
        Bundle extra = new Bundle();
        extra.putString(commandKey, command);
        Message cmd = new Message();
        cmd.setData(extra);
        postMessage(cmd);
    }

    /**
     * A fresh list is assigned rather than clearing the old one, so a list already handed out is
     * left untouched by this call. goHandler and connectHandler callbacks are not cancelled here.
     */
    private static void reset() {
        pushEvents = new ArrayList<>();
        sessionActive = false;
        dimeConnected = false;
        connectAttempts = 0;
    }

    /**
     * Takes the number between RELIEF and the last character, which must then be the type letter:
     * "RELIEF045N" gives substring(6, 9) = "045", which is 45, sent as ARG_COMPLIANCE_NEUTRAL. A
     * trailing dot or other character there makes the parse fail, and nothing is sent.
     */
    private static void handleRelief(String command) {
        Intent intent = new Intent(BroadcastActions.COMPLIANCE_THRESHOLD);
        command = command.trim();
        try {
            int time = Integer.parseInt(command.substring("RELIEF".length(), command.length() - 1));

            // G is tested before N, and neither letter occurs in "RELIEF", so the letter can only
            // come from the reply's payload.
            if (command.contains("G")) {
                intent.putExtra("ARG_COMPLIANCE_GOOD", time);
            } else if (command.contains("N")) {
                intent.putExtra("ARG_COMPLIANCE_NEUTRAL", time);
            }
            if (time >= 0) {
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Log.e("MODULE_DEBUG", "Unable to properly parse compliance: " + command);
            e.printStackTrace();
        }
    }

    /**
     * These are the actions the receiver forwards; each action name becomes a command string for
     * the worker.
     */
    private static void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.DEVICE_DISCONNECTED);
        filter.addAction(BroadcastActions.DAILY_COMPLIANCE_REQ);
        filter.addAction(BroadcastActions.LIVESEATING_REQ);
        filter.addAction(BroadcastActions.LIVE_SEATING_FINISH_REQ);
        filter.addAction(BroadcastActions.UPDATE_PRESSURE_RELIEF_CYCLE);
        filter.addAction(BroadcastActions.CANCEL_PRESSURE_RELIEF_SETTINGS);
        filter.addAction(BroadcastActions.SAVE_PRESSURE_RELIEF_SETTINGS);
        filter.addAction(BroadcastActions.PRESSURE_ANGLE_THRESHOLDS_REQ);
        filter.addAction(BroadcastActions.PRESSURE_RELIEF_UPDATES_REQ);
        filter.addAction(BroadcastActions.PRESSURE_RELIEF_TIMES_REQ);
        filter.addAction(BroadcastActions.GENERATE_TRANSMISSION);
        filter.addAction(BroadcastActions.AUTOTRANSMIT_REQ);
        filter.addAction(BroadcastActions.AUTOTRANSMIT_UPDATE);
        filter.addAction(BroadcastActions.COMPLIANCE_THRESHOLD_REQ);
        filter.addAction(BroadcastActions.SAVE_COMPLIANCE_THRESHOLD);
        filter.addAction(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(commandReceiver, filter);
    }

    /**
     * Only one angle is parsed per reply; "DEGTILT20" sends TILT_DEG 20. If no branch matches, the
     * broadcast goes out with no angle extra.
     */
    private static void handleDegrees(String command) {
        final Intent newIntent = new Intent(BroadcastActions.LIVESEATING);
        command = command.trim();

        try {
            int degrees = -1;
            if (command.contains("DEGREC")) {
                degrees = Integer.parseInt(command.substring("DEGREC".length()));
                newIntent.putExtra("REC_DEG", degrees);
            } else if (command.contains("DEGLEG")) {
                degrees = Integer.parseInt(command.substring("DEGLEG".length()));
                newIntent.putExtra("LEG_DEG", degrees);
            } else if (command.contains("DEGTILT")) {
                degrees = Integer.parseInt(command.substring("DEGTILT".length()));
                newIntent.putExtra("TILT_DEG", degrees);
            } else if (command.contains("DEGEXT")) {
                degrees = Integer.parseInt(command.substring("DEGEXT".length()));
                newIntent.putExtra("ARG_LEG_EXT_DEG", degrees);
            } else if (command.contains("DEGLIFT")) {
                degrees = Integer.parseInt(command.substring("DEGLIFT".length()));
                newIntent.putExtra("ARG_LIFT_DEG", degrees);
            }
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (NumberFormatException e) {
            Log.e("MODULE_DEBUG", "Unable to properly parse Live Seating" + command);
            e.printStackTrace();
        }
    }

    private static void sendDisconnect() {
        final Intent newIntent = new Intent(BroadcastActions.DEVICE_DIME_DISCONNECT);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    /**
     * Expects DAYCOMP, then MM/DD, then a percentage, then one type letter. "DAYCOMP03/14085G"
     * gives the date "03/14", the percentage "085", which is trimmed to "85", and puts the whole
     * string under DAILY_COMPLIANCE_GOOD. Any failure is logged and nothing is sent.
     */
    private static void handleDailyCompliance(String command) {
        final Intent newIntent = new Intent(BroadcastActions.DAILY_COMPLIANCE);
        command = command.trim();
        String compliance = "";
        String date = "";
        try {
            String dateTime = command.substring("DAYCOMP".length(), "DAYCOMP".length() + "XX/XX".length());
            String month = dateTime.substring(0, "XX".length());
            String day = dateTime.substring("XX".length() + 1, "XX".length() + 1 + "XX".length());
            // A month or day of 00 means no date, and the broadcast is then sent without
            // DAILY_COMPLIANCE_DATE.
            if (Integer.parseInt(month) != 0 && Integer.parseInt(day) != 0) {
                date = localizeDate(month, day);
                newIntent.putExtra("DAILY_COMPLIANCE_DATE", date);
            }
            compliance = command.substring("DAYCOMP".length() + "XX/XX".length(), command.length() - 1);
            // Only one leading zero is removed, so "005" becomes "05".
            if (compliance.charAt(0) == '0') {
                compliance = compliance.substring(1);
            }
            newIntent.putExtra("DAILY_COMPLIANCE_PERCENT", compliance);

            // The type letter is searched in the whole string; the prefix and the date contain no
            // G, N or B.
            if (command.contains("G")) {
                newIntent.putExtra("DAILY_COMPLIANCE_GOOD", command);
            } else if (command.contains("N")) {
                newIntent.putExtra("DAILY_COMPLIANCE_NEUTRAL", command);
            } else if (command.contains("B")) {
                newIntent.putExtra("DAILY_COMPLIANCE_BAD", command);
            }
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);

        } catch (Exception e) {
            Log.d("MODULE_DEBUG", "Unable to parse  Daily" + command);
        }
    }

    private static void sendPressureSuccess() {
        final Intent newIntent = new Intent(BroadcastActions.PRESSURE_RELIEF_SUCCESS);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
    }

    /**
     * "PRTIL12" sends PR_MINUTES 12 on the time-until broadcast.
     */
    private static void handleTimeTill(String command) {
        try {
            final Intent newIntent = new Intent(BroadcastActions.TIME_TILL_NEXT_PRESSURE_RELIEF);
            command = command.trim();
            int minutes = Integer.parseInt(command.substring("PRTIL".length()));
            newIntent.putExtra("PR_MINUTES", minutes);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(newIntent);
        } catch (NumberFormatException e) {
            Log.e("MODULE_DEBUG", "Unable to properly parse TIME_TILL" + command);
            e.printStackTrace();
        }
    }

    /**
     * Reads the shared static flag, so every instance reports the same value.
     */
    public boolean isActive() {
        return sessionActive;
    }

    /**
     * Runs on the new thread: it creates the worker Handler on this thread's looper with
     * messageCallback, then blocks in Looper.loop() until shutdown() quits that looper.
     */
    @Override
    public void run() {
        if (Looper.myLooper() == null)
            Looper.prepare();
        workerHandler = new Handler(Looper.myLooper(), messageCallback);
        Looper.loop();
    }
}
