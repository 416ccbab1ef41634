package com.jalnerix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The day rules that the weekly update check and the daily alive report rest on. */
public class DateUtils2Test {

    private static Date at(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 30);
        return c.getTime();
    }

    @Test
    public void daysBetweenCountsCalendarDaysLaterFirst() {
        // Late on one day to early on the next is one day, not zero: the time of day is dropped.
        assertEquals(1, DateUtils2.daysBetween(at(2026, Calendar.MARCH, 2, 1), at(2026, Calendar.MARCH, 1, 23)));
        assertEquals(7, DateUtils2.daysBetween(at(2026, Calendar.MARCH, 8, 9), at(2026, Calendar.MARCH, 1, 9)));
        assertEquals(-7, DateUtils2.daysBetween(at(2026, Calendar.MARCH, 1, 9), at(2026, Calendar.MARCH, 8, 9)));
    }

    @Test
    public void isSameDayComparesYearMonthAndDay() {
        assertTrue(DateUtils2.isSameDay(at(2026, Calendar.MAY, 4, 0), at(2026, Calendar.MAY, 4, 23)));
        assertFalse(DateUtils2.isSameDay(at(2026, Calendar.MAY, 4, 12), at(2025, Calendar.MAY, 4, 12)));
        assertFalse(DateUtils2.isSameDay(at(2026, Calendar.MAY, 4, 12), at(2026, Calendar.JUNE, 4, 12)));
    }
}
