package com.asprise.util.lang;

public class TimeUtil {
  static final int MILLIS_SECOND = 1000;
  static final int MILLIS_MIN = MILLIS_SECOND * 60;
  /**
   * MILLIS_DAY is 86,400,000, which still fits in an int.
   */
  static final int MILLIS_HOUR = MILLIS_MIN * 60;
  static final int MILLIS_DAY = MILLIS_HOUR * 24;
  static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
      "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
  /** Gets the human readable period which joins days, hours, minutes and seconds. Example, 1 day 2 hours 3 minutes 4 seconds */
  public static String getReadablePeriod(long mills) {
    // Example: 90,061,000 ms gives "1 day 1 hour 1 minute 1 second"; 3,600,000 gives "1 hour"
    // because each zero remainder returns early.
    StringBuffer sb = new StringBuffer();
    if (mills >= MILLIS_DAY) {
      long days = mills / MILLIS_DAY;
      sb.append(days);
      sb.append(days == 1 ? " day" : " days");
      mills = mills % MILLIS_DAY;
      if (mills == 0) {
        return sb.toString();
      }
    }
    if (mills >= MILLIS_HOUR) {
      long hours = mills / MILLIS_HOUR;
      if (sb.length() != 0) {
        sb.append(" ");
      }
      sb.append(hours);
      sb.append(hours == 1 ? " hour" : " hours");
      mills = mills % MILLIS_HOUR;
      if (mills == 0) {
        return sb.toString();
      }
    }
    if (mills >= MILLIS_MIN) {
      long mins = mills / MILLIS_MIN;
      if (sb.length() != 0) {
        sb.append(" ");
      }
      sb.append(mins);
      sb.append(mins == 1 ? " minute" : " minutes");
      mills = mills % MILLIS_MIN;
      if (mills == 0) {
        return sb.toString();
      }
    }
    // The leftover below one second is dropped.
    if (mills >= MILLIS_SECOND) {
      long secs = mills / MILLIS_SECOND;
      if (sb.length() != 0) {
        sb.append(" ");
      }
      sb.append(secs);
      sb.append(secs == 1 ? " second" : " seconds");
      if (mills == 0) {
        return sb.toString();
      }
    }
    if (sb.length() != 0) {
      return sb.toString();
    }
    // Reached for anything under 1000 ms, including zero and negative values.
    return "0 second";
  }
  /** 
   * Gets the month associated with the given 3 letter string. 
   * Only the first three characters are compared.
   * @param month The month string as three letters like "Sep."
   * @return 1-12, the month, 0 to indicate illegal month string
   */
  public static int getMonth(String month) {
    // Null or strings shorter than three characters give 0.
    if (month == null || month.length() < 3) {
      return 0;
    }
    // Case is ignored, so "september" and "SEP." both give 9.
    month = month.substring(0,3);
    for (int i = 0; i < MONTHS.length; i++) {
      if (month.equalsIgnoreCase(MONTHS[i])) {
        return i+1;
      }
    }    
    return 0;
  }
}
