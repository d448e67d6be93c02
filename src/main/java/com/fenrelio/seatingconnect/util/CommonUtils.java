/*
 * Static helpers for checking one email address, opening the dialer, and formatting a millisecond
 * timestamp.
 */
package com.fenrelio.seatingconnect.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import java.text.DateFormat;
import java.util.Date;

public class CommonUtils {

    public static boolean isValidEmail(String email) {
        // Matches Android's EMAIL_ADDRESS pattern against the whole string. It checks a single
        // address, so a comma-separated list fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the dialer with the number filled in, or empty when the number is null.
     */
    public static void dialPhoneNumber(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        if (phoneNumber != null) {
            intent.setData(Uri.parse("tel:" + phoneNumber));
        }
        context.startActivity(intent);
    }

    public static String formatDate(long millis) {
        // Formats using the default locale and time zone, with a medium date and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }
}
