/*
 * Holds the intent action strings the app uses, each formed from the application's package name, a
 * dot and a fixed suffix. All of them are computed once, when the class is first loaded, from the
 * application context available at that moment. An IntentFilter matches an action by exact string,
 * so senders and receivers should both use these constants rather than retyped text.
 */
package com.fenrelio.seatingconnect.main;

public class BroadcastActions {
    /**
     * Evaluated during class initialization, so App.getAppContext() must already return a context;
     * otherwise initializing this class throws, and every later use of any constant here fails as
     * well.
     */
    public static final String PACKAGE_NAME = App.getAppContext().getPackageName();

    /**
     * Example: with the package name com.example.app this value is com.example.app.DB_NOTE_ERROR.
     */
    public static final String DB_NOTE_ERROR = PACKAGE_NAME + ".DB_NOTE_ERROR";
    public static final String DB_NOTE_UPDATED = PACKAGE_NAME + ".DB_NOTE_UPDATED";

    public static final String BLUETOOTH_DISABLED = PACKAGE_NAME + ".BLUETOOTH_DISABLED";
    public static final String LOCATION_DISABLED = PACKAGE_NAME + ".LOCATION_DISABLED";

    /**
     * No two constants may share a value, because receivers tell actions apart only by this
     * string.
     */
    public static final String SCAN_START = PACKAGE_NAME + ".SCAN_START";
    public static final String SCAN_END = PACKAGE_NAME + ".SCAN_END";
    public static final String DEVICE_DISCOVERED = PACKAGE_NAME + ".DEVICE_DISCOVERED";

    public static final String DEVICE_CONNECTING = PACKAGE_NAME + ".DEVICE_CONNECTING";
    public static final String DEVICE_CONNECTED = PACKAGE_NAME + ".DEVICE_CONNECTED";
    public static final String DEVICE_DISCONNECTED = PACKAGE_NAME + ".DEVICE_DISCONNECTED";
    public static final String DEVICE_DIME_DISCONNECT = PACKAGE_NAME + ".DEVICE_DIME_DISCONNECT";
    public static final String DEVICE_NO_RESPONSE = PACKAGE_NAME + ".DEVICE_NO_RESPONSE";
    public static final String ACTION_FORGET_DEVICE = PACKAGE_NAME + ".ACTION_FORGET_DEVICE";

    public static final String PIN_ENTRY_DIME = PACKAGE_NAME + ".PIN_ENTRY_DIME";
    public static final String PIN_ENTRY_PR = PACKAGE_NAME + ".PIN_ENTRY_PR";
    public static final String PIN_ENTRY_COMPLETE = PACKAGE_NAME + ".PIN_ENTRY_COMPLETE";

    public static final String GENERATE_TRANSMISSION = PACKAGE_NAME + ".GENERATE_TRANSMISSION";
    public static final String TRANSMISSION_SENT = PACKAGE_NAME + ".TRANSMISSION_SENT";
    public static final String PRESSURE_ANGLE_THRESHOLDS_REQ = PACKAGE_NAME + ".PRESSURE_ANGLE_THRESHOLDS_REQ";

    public static final String PRESSURE_ANGLE_THRESHOLDS = PACKAGE_NAME + ".PRESSURE_ANGLE_THRESHOLDS";
    public static final String PRESSURE_RELIEF_TIME = PACKAGE_NAME + ".PRESSURE_RELIEF_TIME";

    /**
     * Several actions come as a name plus the same name with a _REQ suffix; they are separate
     * strings, so a filter for one never receives the other.
     */
    public static final String LIVESEATING_REQ = PACKAGE_NAME + ".LIVESEATING_REQ";
    public static final String LIVESEATING = PACKAGE_NAME + ".LIVESEATING";

    public static final String LIVE_SEATING_FINISH_REQ = PACKAGE_NAME + ".LIVE_SEATING_FINISH_REQ";
    public static final String PRESSURE_RELIEF_TIME_REMAINING = PACKAGE_NAME + ".PRESSURE_RELIEF_TIME_REMAINING";
    public static final String TIME_TILL_NEXT_PRESSURE_RELIEF = PACKAGE_NAME + ".TIME_TILL_NEXT_PRESSURE_RELIEF";
    public static final String PRESSURE_RELIEF_SUCCESS = PACKAGE_NAME + ".PRESSURE_RELIEF_SUCCESS";
    public static final String PRESSURE_RELIEF_IGNORE = PACKAGE_NAME + ".PRESSURE_RELIEF_IGNORE";
    /**
     * SeatingNotesFragment registers for this action, DEVICE_CONNECTED and
     * TIME_TILL_NEXT_PRESSURE_RELIEF. There, CHAIR_OFF and DEVICE_CONNECTED dismiss an open alert,
     * and CHAIR_OFF then shows a new one.
     */
    public static final String CHAIR_OFF = PACKAGE_NAME + ".CHAIR_OFF";

    public static final String DAILY_COMPLIANCE_REQ = PACKAGE_NAME + ".DAILY_COMPLIANCE_REQ";
    public static final String DAILY_COMPLIANCE = PACKAGE_NAME + ".DAILY_COMPLIANCE";

    public static final String PRESSURE_RELIEF_TIMES_REQ = PACKAGE_NAME + ".PRESSURE_RELIEF_TIMES_REQ";
    public static final String PRESSURE_RELIEF_TIMES = PACKAGE_NAME + ".PRESSURE_RELIEF_TIMES";

    public static final String UPDATE_PRESSURE_RELIEF_CYCLE = PACKAGE_NAME +  ".UPDATE_PRESSURE_RELIEF_CYCLE";

    public static final String PRESSURE_RELIEF_UPDATES_REQ = PACKAGE_NAME +  ".PRESSURE_RELIEF_UPDATES_REQ";
    public static final String SAVE_PRESSURE_RELIEF_SETTINGS = PACKAGE_NAME +  ".SAVE_PRESSURE_RELIEF_SETTINGS";
    public static final String SAVE_PRESSURE_RELIEF_SUCCESS = PACKAGE_NAME +  ".SAVE_PRESSURE_RELIEF_SUCCESS";
    public static final String SAVE_PRESSURE_RELIEF_FAILURE = PACKAGE_NAME +  ".SAVE_PRESSURE_RELEIF_FAILURE";

    public static final String CANCEL_PRESSURE_RELIEF_SETTINGS = PACKAGE_NAME +  ".CANCEL_PRESSURE_RELIEF_SETTINGS";

    public static final String COMPLIANCE_THRESHOLD_REQ = PACKAGE_NAME + ".COMPLIANCE_THRESHOLD_REQ";
    public static final String COMPLIANCE_THRESHOLD = PACKAGE_NAME + ".COMPLIANCE_THRESHOLD";
    public static final String SAVE_COMPLIANCE_THRESHOLD = PACKAGE_NAME + ".SAVE_COMPLIANCE_THRESHOLD";

    /**
     * These are three distinct values; a receiver must add to its filter each action it wants,
     * because matching is per action string.
     */
    public static final String AUTOTRANSMIT_REQ = PACKAGE_NAME + ".AUTOTRANSMIT_REQ";
    public static final String AUTOTRANSMIT = PACKAGE_NAME + ".AUTOTRANSMIT";
    public static final String AUTOTRANSMIT_UPDATE = PACKAGE_NAME + ".AUTOTRANSMIT_UPDATE";
}
