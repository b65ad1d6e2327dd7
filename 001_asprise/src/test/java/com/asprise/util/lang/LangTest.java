/*
 * Checks the small array, math, time, Unicode and random-string helpers against fixed inputs and
 * bounds.
 */
package com.asprise.util.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LangTest {

    @Test
    public void arraysAndPermutation() {
        byte[] a = { 1, 2, 3 };
        assertTrue(ArrayUtil.isArrayEqual(a, new byte[] { 1, 2, 3 }));
        assertFalse(ArrayUtil.isArrayEqual(a, new byte[] { 1, 2, 4 }));
        // Comparing with null gives false rather than throwing.
        assertFalse(ArrayUtil.isArrayEqual(a, null));
        // The arguments (1, 2) yield the bytes at indices 1 and 2.
        assertArrayEquals(new byte[] { 2, 3 }, ArrayUtil.subByteArray(a, 1, 2));
        // Four values, each in 0 to 9; the size of the set checks that they are distinct.
        int[] p = MathUtil.randomPermutation(10, 4);
        Set seen = new HashSet();
        for (int i = 0; i < p.length; i++) {
            assertTrue(p[i] >= 0 && p[i] < 10);
            seen.add(Integer.valueOf(p[i]));
        }
        assertEquals(4, seen.size());
    }

    @Test
    public void timeAndUnicodeAndRandomStrings() {
        // 86400000 + 3600000 + 60000 + 1000 ms make one of each unit; units that are zero are left
        // out, as "2 hours" shows.
        assertEquals("1 day 1 hour 1 minute 1 second", TimeUtil.getReadablePeriod(90061000L));
        assertEquals("2 hours", TimeUtil.getReadablePeriod(7200000L));
        // Less than a second gives "0 second", in the singular.
        assertEquals("0 second", TimeUtil.getReadablePeriod(999L));
        assertEquals(9, TimeUtil.getMonth("Sep."));
        // "Sep." with its dot is recognised and months count from 1, while two letters give 0.
        assertEquals(0, TimeUtil.getMonth("Se"));
        // Neighbouring Indic blocks are told apart by code point range.
        assertEquals(Unicode.GURMUKHI, Unicode.getType('\u0a05'));
        assertEquals(Unicode.GUJARATI, Unicode.getType('\u0a85'));
        assertTrue(Unicode.isCJK('\u4e2d'));
        assertFalse(Unicode.isCJK('a'));
        String s = RandomStrings.random(8, true, true);
        assertTrue(s, s.matches("[a-zA-Z0-9]{8}"));
        // The flags choose the characters: digits only, or letters only.
        assertTrue(RandomStrings.random(20, false, true).matches("[0-9]{20}"));
        assertTrue(RandomStrings.random(20, true, false).matches("[a-zA-Z]{20}"));
    }
}
