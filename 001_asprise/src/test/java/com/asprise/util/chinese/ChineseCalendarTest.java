/*
 * Converts dates with ChineseCalendar in both directions and checks how the leap flag chooses
 * between the two lunar months that share a number.
 */
package com.asprise.util.chinese;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class ChineseCalendarTest {

    @Test
    public void lunarToGregorianAndBack() {
        ChineseCalendar cal = new ChineseCalendar(1979, 8, false, 22);
        // Calendar.MONTH is zero-based, so the expected 9 is October.
        assertEquals("1979-9-12", cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH));
        cal = new ChineseCalendar(2003, Calendar.OCTOBER, 4);
        // Built from Gregorian fields, the calendar reports the lunar ones; LUNAR_LEAP_MONTH is 0
        // for a plain month.
        assertEquals("2003-9-0-9", cal.get(ChineseCalendar.LUNAR_YEAR) + "-" + cal.get(ChineseCalendar.LUNAR_MONTH) + "-"
                + cal.get(ChineseCalendar.LUNAR_LEAP_MONTH) + "-" + cal.get(ChineseCalendar.LUNAR_DAY));
    }

    @Test
    public void leapMonth() {
        ChineseCalendar leap = new ChineseCalendar(2020, 4, true, 1);
        // The leap fourth month falls a month after the plain one: month index 4, May, here,
        // against APRIL below.
        assertEquals("2020-4-23", leap.get(Calendar.YEAR) + "-" + leap.get(Calendar.MONTH) + "-" + leap.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, leap.get(ChineseCalendar.LUNAR_LEAP_MONTH));
        ChineseCalendar plain = new ChineseCalendar(2020, 4, false, 1);
        assertEquals(0, plain.get(ChineseCalendar.LUNAR_LEAP_MONTH));
        assertEquals(4, plain.get(ChineseCalendar.LUNAR_MONTH));
        assertEquals(Calendar.APRIL, plain.get(Calendar.MONTH));
    }
}
