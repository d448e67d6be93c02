/*
 * Checks the two-way mapping between relief interval indexes 0 to 5 and their labels. An unknown
 * label maps to 0, the same as "OFF". An index outside 0 to 5 maps to an empty label. No Android
 * classes are used, so no Robolectric runner is needed.
 */
package com.fenrelio.seatingconnect;

import static org.junit.Assert.assertEquals;

import com.fenrelio.seatingconnect.settings.ReliefInterval;

import org.junit.Test;

public class ReliefIntervalTest {
    @Test
    public void labelsAndValuesMapBothWays() {
        String[] labels = {"OFF", "240", "120", "60", "30", "15"};
        for (int value = 0; value < labels.length; value++) {
            assertEquals(labels[value], ReliefInterval.fromValue(value));
            assertEquals(value, ReliefInterval.fromLabel(labels[value]));
        }
        // "45" is not a label, so it falls back to 0.
        assertEquals(0, ReliefInterval.fromLabel("45"));
        // Both 6, just past the end, and 60 give an empty label rather than throwing.
        assertEquals("", ReliefInterval.fromValue(6));
        assertEquals("", ReliefInterval.fromValue(60));
    }
}
