package com.asprise.util.junittest;

import com.asprise.util.lang.ArrayUtil;

import junit.framework.TestCase;

/**
 *
 * This is a simple JUnit test for test array comparison functions. This is also an example for JUnit
 * test cases.
 *  
 */
public class ArrayTest extends TestCase {
	/**
	 * Results are printed, not asserted, so this never fails. The pairs cover null on one or both
	 * sides, one array against itself, one differing byte, and equal separate arrays.
	 */
	public void testArray() {
		byte[] a = { 'a', ',', 'c' };
		byte[] b = null;
		byte[] c = { 'a', 'b', 'c' };
		byte[] e = { 'a', 'b', 'c' };
		System.out.println("a, b = " + ArrayUtil.isArrayEqual(a, b));
		System.out.println("a, c = " + ArrayUtil.isArrayEqual(a, c));
		System.out.println("a, a = " + ArrayUtil.isArrayEqual(a, a));
		System.out.println("b, b = " + ArrayUtil.isArrayEqual(b, b));
		System.out.println("c, b = " + ArrayUtil.isArrayEqual(c, b));
		System.out.println("c, e = " + ArrayUtil.isArrayEqual(c, e));
	}
}
