package com.asprise.util.junittest;

import com.asprise.util.crypt.CryptInfo;

import junit.framework.TestCase;

/**
 * Test cryptography info support.
 *  
 */
public class CryptInfoTest extends TestCase {

	/**
	 * Only checks that getServiceTypes completes without throwing; nothing is asserted.
	 */
	public void testGetServiceTypes() {
		CryptInfo.getServiceTypes();
	}

} // end of class
