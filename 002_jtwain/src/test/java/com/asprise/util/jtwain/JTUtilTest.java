/*
 * Tests temporary-file cleanup in two ways. main is run with java.io.tmpdir pointed at a scratch
 * folder and its console output captured. A direct call to clearTemporaryFiles then checks the
 * codes it returns for a folder that does not exist and for a plain file.
 */
package com.asprise.util.jtwain;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JTUtilTest {
	@Rule
	public TemporaryFolder scratch = new TemporaryFolder();

	@Test
	public void mainDeletesOnlyTmpFilesOfTheTemporaryFolder() throws Exception {
		File dir = scratch.getRoot();
		// Only "a.tmp" and "b.tmp" get deleted, so the printed count is 2. "D.TMP" survives, so an
		// upper-case suffix does not match.
		for (String name : new String[] { "a.tmp", "b.tmp", "c.txt", "D.TMP" }) {
			new File(dir, name).createNewFile();
		}
		// A directory with a .tmp name also survives, which leaves three of the five entries:
		// c.txt, D.TMP and e.tmp.
		new File(dir, "e.tmp").mkdir();
		String tmpdir = System.getProperty("java.io.tmpdir");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both the property and System.out are swapped before main runs and restored in finally,
		// so later tests see the real folder and console.
		System.setProperty("java.io.tmpdir", dir.getPath());
		System.setOut(new PrintStream(printed, true));
		try {
			JTUtil.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setProperty("java.io.tmpdir", tmpdir);
		}
		assertTrue(printed.toString(), printed.toString().contains("Number of files deleted: 2"));
		assertEquals(3, dir.list().length);
		assertFalse(new File(dir, "a.tmp").exists());
	}

	@Test
	public void aMissingFolderAndAFileAreReported() throws Exception {
		assertEquals(-1, JTUtil.clearTemporaryFiles(new File(scratch.getRoot(), "missing")));
		assertEquals(-2, JTUtil.clearTemporaryFiles(scratch.newFile("x.tmp")));
	}
}
