/*
 * Asserts the Gregorian year, month and day that a ChineseCalendar built from lunar fields
 * reports, and prints both Gregorian and lunar fields for another date. suite() builds a TestSuite
 * from the class looked up by name, which main hands to the text runner.
 */
package com.asprise.util.junittest;

import com.asprise.util.chinese.ChineseCalendar;

import java.util.Calendar;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ChineseCalendarTestCase extends TestCase {
	public ChineseCalendarTestCase() {
	}

	public void testLunarToWest() {
		// Calendar.MONTH is zero-based, so the expected 9 below is October.
		ChineseCalendar cal = new ChineseCalendar(1979, 8, false, 22);

		Assert.assertEquals(cal.get(Calendar.YEAR), 1979);
		Assert.assertEquals(cal.get(Calendar.MONTH), 9);
		Assert.assertEquals(cal.get(Calendar.DAY_OF_MONTH), 12);
	}
	
	public void testToday() {
		ChineseCalendar cal = new ChineseCalendar(2003, 9, 4);
		// Calendar.MONTH is printed unchanged, so the Gregorian month shows zero-based; the leap
		// flag prints true only when LUNAR_LEAP_MONTH reads 1.
		System.out.println("Today is WEST: " + cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-"
		        + cal.get(Calendar.DAY_OF_MONTH) + " or LUNAR: " + cal.get(ChineseCalendar.LUNAR_YEAR) + "-"
		        + cal.get(ChineseCalendar.LUNAR_MONTH) + "(leapMonth=" + (cal.get(ChineseCalendar.LUNAR_LEAP_MONTH) == 1) + ")-"
		        + cal.get(ChineseCalendar.LUNAR_DAY));
	}

	public static Test suite() {
		Class testCaseClass;
		try {
			testCaseClass = Class.forName("com.asprise.util.junittest.ChineseCalendarTestCase");
		} catch (ClassNotFoundException e) {
			// The checked ClassNotFoundException is rethrown as an Error, so suite() needs no
			// throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return new TestSuite(testCaseClass);
	}

	public static void main(String[] commandLineArgs) {
		TestRunner.run(suite());
	}
}
