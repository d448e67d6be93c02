package com.fenrelio.seatingconnect.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a percent field a whole number from 0 to 100. An edit that leaves the field empty is
 * allowed.
 */
public class RangeInputFilter implements InputFilter {
    private static final int MIN = 0;
    private static final int MAX = 100;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= MIN && value <= MAX) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number
        }
        return "";
    }
}
