/*
 * Calls FileUtil helpers on fixed local paths and prints what they return: temporary directory,
 * directory removal, total size, copying, unique file names and a CRC. Nothing is asserted.
 */
package com.asprise.util.junittest;

import com.asprise.util.io.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * File utility tests
 *  
 */
public class FileUtilTest extends TestCase {

	public void atestGetTempDir() {
		FileUtil.getTemporaryDirectory();
	}

	public void atestRemoveDir() {
		FileUtil.removeDirectory(new File("C:\\temp\\doc"));
	}

	public void atestGetTotalSize() throws FileNotFoundException {
		// The same call gets a directory and then a single file, so both kinds of input to
		// getTotalSize are exercised.
		System.out.println(FileUtil.getTotalSize(new File("F:/Backup")));
		System.out.println(FileUtil.getTotalSize(new File("F:/Backup/build.xml")));
	}

	public void atestCopy() throws IOException {
		FileUtil.copy(new File("C:/PHP/install.txt"), new File("C:/PHPTest"), false, true);
	}

	public void atestUniqueName() {
		System.out.println(FileUtil.getUniqueFileName("(Ebook - Pdf - Java) Java Programming On Linux.pdf", new File("C:/BOOKS")));
		System.out.println(FileUtil.getUniqueFileName("cli", new File("C:/php")));
		System.out.println(FileUtil.getUniqueFileName("install.txt", new File("C:/php")));
	}

	public void atestAttrib() {

	}

	public void testCRC() throws IOException {
		// Long.toHexString prints the CRC as unsigned hex without leading zeros, so 0x0000ABCD
		// shows as "abcd".
		System.out.println("CRC = " + Long.toHexString(FileUtil.getCRC(new File("C:/WINDOWS/system32/commdlg.dll"))));
	}
}
