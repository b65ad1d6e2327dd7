/*
 * Formats a millisecond duration as text by peeling off days, hours, minutes and seconds in turn.
 * Each unit divides the remainder, is appended with a singular or plural label, and is skipped
 * when its count is zero, so 86,405,000 ms gives "1 day 5 seconds".
 */
package com.asprise.util.ui.progress;

/**
 * Format to human readable form.
 */
public final class DurationFormatter {

    /**
     * Format to human readable form.
     * @param duration in milliseconds
     * @return format string representation of given duration. For example, 1 hour 23 minutes 5 seconds.
     */
    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        // Each block runs only when the remainder holds at least one whole unit. The modulo leaves
        // the remainder for the smaller units. For 90,061,000 ms this yields "1 day 1 hour 1
        // minute 1 second".
        if (duration >= 24 * 60 * 60 * 1000) {
            long days = duration / (24 * 60 * 60 * 1000);
            sb.append(days);
            sb.append(days == 1 ? " day" : " days");
            duration %= 24 * 60 * 60 * 1000;
            // Returning on an exact multiple stops the smaller blocks from running needlessly.
            if (duration == 0) {
                return sb.toString();
            }
        }
        if (duration >= 60 * 60 * 1000) {
            long hours = duration / (60 * 60 * 1000);
            // A space is added only between units, never before the first one.
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(hours);
            sb.append(hours == 1 ? " hour" : " hours");
            duration %= 60 * 60 * 1000;
            if (duration == 0) {
                return sb.toString();
            }
        }
        if (duration >= 60 * 1000) {
            long minutes = duration / (60 * 1000);
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(minutes);
            sb.append(minutes == 1 ? " minute" : " minutes");
            duration %= 60 * 1000;
            if (duration == 0) {
                return sb.toString();
            }
        }
        if (duration >= 1000) {
            long seconds = duration / (1000);
            if (sb.length() != 0) {
                sb.append(" ");
            }
            sb.append(seconds);
            sb.append(seconds == 1 ? " second" : " seconds");
            // Leftover milliseconds below one second are dropped and never shown.
            duration %= 1000;
            if (duration == 0) {
                return sb.toString();
            }
        }
        // Reached when milliseconds remain after the last appended unit, or when nothing was
        // appended.
        if (sb.length() != 0) {
            return sb.toString();
        }
        // Any input under 1000 ms ends up here, including zero and negative values.
        return "0 second";
    }
}
