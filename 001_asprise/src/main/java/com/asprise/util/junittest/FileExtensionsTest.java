/*
 * Builds a FileExtensions from a pattern string and asserts which file names it accepts.
 */
package com.asprise.util.junittest;

import com.asprise.util.io.FileExtensions;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Test file extensions
 *  
 */
public class FileExtensionsTest extends TestCase {
	public void test() {
		FileExtensions exts = new FileExtensions("*.jpg, *.png, *.bmp some comments", false);

		// With the constructor flag false, upper-case "JPG" must match the lower-case "*.jpg"
		// pattern.
		Assert.assertTrue(exts.matchFileName("a.JPG"));
		Assert.assertFalse(exts.matchFileName("b.g"));
		Assert.assertTrue(exts.matchFileName("abc.png"));
	}
}
