/*
 * Prints what SystemInfo.getHostIP and getHostMac return; nothing is asserted, so the output must
 * be checked by hand.
 */
package com.asprise.util.junittest;

import com.asprise.util.lang.SystemInfo;

import junit.framework.TestCase;

/**
 * Test system information retrieval.
 *  
 */
public class SystemInfoTest extends TestCase {

	public void testGeneral() {
		System.out.println(SystemInfo.getHostIP());
		System.out.println(SystemInfo.getHostMac());
	}
	
    public static void main(String[] args) {
    }
}
