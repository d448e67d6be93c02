/*
 * Each getter and setter reads or writes one key in a single private SharedPreferences file,
 * fetched from App's context on every call. Writes use apply, so memory is updated at once and
 * disk asynchronously; a get right after a save sees the new value. The saved module is a name and
 * address pair, written and removed together. Strings default to empty and booleans to false,
 * except the two device getters, whose defaults mean no module is saved.
 */
package com.fenrelio.seatingconnect.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenrelio.seatingconnect.R;
import com.fenrelio.seatingconnect.main.App;

/**
 * Static access to the values the app keeps in its SharedPreferences.
 */
public class PreferencesHelper {
    /**
     * Renaming the file or any key below would orphan values already stored on devices.
     */
    private static final String PREFERENCES_NAME = "seatingconnect_preferences";

    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_DEVICE_ADDRESS = "device_address";
    private static final String KEY_DIME = "dime";
    private static final String KEY_EMAIL_ADDRESSES = "email_addresses";
    private static final String KEY_NAME_PRIMARY = "name_primary";
    private static final String KEY_PHONE_PRIMARY = "phone_primary";
    private static final String KEY_NAME_SECONDARY = "name_secondary";
    private static final String KEY_PHONE_SECONDARY = "phone_secondary";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_PRIVACY_POLICY = "privacy_policy";

    /**
     * Android caches one SharedPreferences object per name, so repeated calls return the same
     * instance.
     */
    private static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Name and address go in one edit, so both are applied together. If getName returns null,
     * putString null acts as a removal, and getDeviceName then falls back to its default.
     */
    public static void saveDevice(BluetoothDevice device) {
        getPreferences().edit()
                .putString(KEY_DEVICE_NAME, device.getName())
                .putString(KEY_DEVICE_ADDRESS, device.getAddress())
                .apply();
    }

    /**
     * Removing both keys, rather than blanking them, brings back the getters' no-module defaults.
     */
    public static void resetDevice() {
        getPreferences().edit()
                .remove(KEY_DEVICE_NAME)
                .remove(KEY_DEVICE_ADDRESS)
                .apply();
    }

    /**
     * Without a saved module this is the bluetooth_no_device text, which callers compare with.
     */
    public static String getDeviceName() {
        return getPreferences().getString(KEY_DEVICE_NAME, App.getAppContext().getString(R.string.bluetooth_no_device));
    }

    /**
     * Null while no module is saved.
     */
    public static String getDeviceAddress() {
        return getPreferences().getString(KEY_DEVICE_ADDRESS, null);
    }

    public static void saveDime(String dime) {
        getPreferences().edit().putString(KEY_DIME, dime).apply();
    }

    public static String getDime() {
        return getPreferences().getString(KEY_DIME, "");
    }

    public static void saveEmailAddresses(String emailAddresses) {
        getPreferences().edit().putString(KEY_EMAIL_ADDRESSES, emailAddresses).apply();
    }

    /**
     * The whole field text is kept as one string, spaces and empty entries included. No splitting
     * into addresses happens here.
     */
    public static String getEmailAddresses() {
        return getPreferences().getString(KEY_EMAIL_ADDRESSES, "");
    }

    public static void saveNamePrimary(String name) {
        getPreferences().edit().putString(KEY_NAME_PRIMARY, name).apply();
    }

    public static String getNamePrimary() {
        return getPreferences().getString(KEY_NAME_PRIMARY, "");
    }

    /**
     * No format check is done here; whatever string is passed is stored.
     */
    public static void savePhonePrimary(String phone) {
        getPreferences().edit().putString(KEY_PHONE_PRIMARY, phone).apply();
    }

    public static String getPhonePrimary() {
        return getPreferences().getString(KEY_PHONE_PRIMARY, "");
    }

    public static void saveNameSecondary(String name) {
        getPreferences().edit().putString(KEY_NAME_SECONDARY, name).apply();
    }

    public static String getNameSecondary() {
        return getPreferences().getString(KEY_NAME_SECONDARY, "");
    }

    public static void savePhoneSecondary(String phone) {
        getPreferences().edit().putString(KEY_PHONE_SECONDARY, phone).apply();
    }

    public static String getPhoneSecondary() {
        return getPreferences().getString(KEY_PHONE_SECONDARY, "");
    }

    public static void saveNotifications(boolean enabled) {
        getPreferences().edit().putBoolean(KEY_NOTIFICATIONS, enabled).apply();
    }

    /**
     * Whether pressure-relief reminders are shown; off until the user turns them on.
     */
    public static boolean getNotifications() {
        return getPreferences().getBoolean(KEY_NOTIFICATIONS, false);
    }

    public static void savePrivacyPolicy(boolean accepted) {
        getPreferences().edit().putBoolean(KEY_PRIVACY_POLICY, accepted).apply();
    }

    /**
     * False until the privacy policy is accepted.
     */
    public static boolean getPrivacyPolicy() {
        return getPreferences().getBoolean(KEY_PRIVACY_POLICY, false);
    }
}
