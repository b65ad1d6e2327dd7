/*
 * Checks that formatDuration names whole days, hours, minutes and seconds, adds "s" only above
 * one, leaves out zero units, and gives "0 second" below one second or for a negative value.
 */
package com.asprise.util.ui.progress;

import static com.asprise.util.ui.progress.DurationFormatter.formatDuration;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationFormatterTest {

    @Test
    public void unitsAreNamedSingularOrPluralAndZeroUnitsLeftOut() {
        assertEquals("1 day 1 hour 1 minute 1 second", formatDuration(90061000L));
        // The extra 999 ms is dropped, giving 5 seconds, and the zero minutes are left out.
        assertEquals("2 days 3 hours 5 seconds", formatDuration(2 * 86400000L + 3 * 3600000L + 5999L));
        assertEquals("1 hour", formatDuration(3600000L));
        assertEquals("2 minutes", formatDuration(120000L));
        assertEquals("0 second", formatDuration(999L));
        assertEquals("0 second", formatDuration(-5L));
    }
}
