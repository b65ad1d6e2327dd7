package com.asprise.util.chinese;

import java.util.GregorianCalendar;

/**
 * A Gregorian calendar that also tells the Chinese lunar date: get(LUNAR_YEAR),
 * get(LUNAR_MONTH), get(LUNAR_LEAP_MONTH) and get(LUNAR_DAY). The conversion is done by ICU4J.
 */
public class ChineseCalendar extends GregorianCalendar {

	/** Lunar year, counted like the Gregorian year in which it starts. */
	public static final int LUNAR_YEAR = 100;
	/** Lunar month, 1 to 12. */
	public static final int LUNAR_MONTH = 101;
	/** 1 if the lunar month is a leap month, 0 otherwise. */
	public static final int LUNAR_LEAP_MONTH = 102;
	/** Day of the lunar month, from 1. */
	public static final int LUNAR_DAY = 103;

	/** ICU's Chinese extended year minus the Gregorian year. */
	private static final int EXTENDED_YEAR_OFFSET = 2637;

	/**
	 * @see GregorianCalendar#GregorianCalendar(int, int, int)
	 */
	public ChineseCalendar(int year, int month, int dayOfMonth) {
		super(year, month, dayOfMonth);
	}

	/**
	 * Creates the calendar at the start of the given lunar date.
	 * 
	 * @param lunarMonth
	 *            1 to 12
	 * @param leapMonth
	 *            true for the leap month that follows lunarMonth
	 */
	public ChineseCalendar(int lunarYear, int lunarMonth, boolean leapMonth, int lunarDay) {
		com.ibm.icu.util.ChineseCalendar lunar = new com.ibm.icu.util.ChineseCalendar();
		lunar.clear();
		lunar.set(com.ibm.icu.util.Calendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
		lunar.set(com.ibm.icu.util.Calendar.MONTH, lunarMonth - 1);
		lunar.set(com.ibm.icu.util.ChineseCalendar.IS_LEAP_MONTH, leapMonth ? 1 : 0);
		lunar.set(com.ibm.icu.util.Calendar.DAY_OF_MONTH, lunarDay);
		setTimeInMillis(lunar.getTimeInMillis());
	}

	/**
	 * Also answers the lunar fields LUNAR_YEAR to LUNAR_DAY (100 to 103).
	 */
	public int get(int field) {
		if (field < LUNAR_YEAR || field > LUNAR_DAY) {
			return super.get(field);
		}
		com.ibm.icu.util.ChineseCalendar lunar = new com.ibm.icu.util.ChineseCalendar();
		lunar.setTimeInMillis(getTimeInMillis());
		switch (field) {
		case LUNAR_YEAR:
			return lunar.get(com.ibm.icu.util.Calendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
		case LUNAR_MONTH:
			return lunar.get(com.ibm.icu.util.Calendar.MONTH) + 1;
		case LUNAR_LEAP_MONTH:
			return lunar.get(com.ibm.icu.util.ChineseCalendar.IS_LEAP_MONTH);
		default:
			return lunar.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH);
		}
	}
}
