/*
 * Tests the source manager singleton in this JVM: listing, selecting, opening and closing sources,
 * and the calls that throw in the wrong state. Two further cases run a child JVM. One reads source
 * names from the JTWAIN_SOURCES environment variable. The other fails when the native library is
 * not on java.library.path. unload closes the manager after every test, so each test starts with
 * no source open.
 */
package com.asprise.util.jtwain;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

public class SourceManagerTest {

	@After
	public void unload() {
		SourceManager.closeSourceManager();
	}

	@Test
	public void selectsOpensAndClosesTheDefaultScanner() throws Exception {
		SourceManager sm = SourceManager.instance();
		// instance() hands back the same object on every call until closeSourceManager.
		assertSame(sm, SourceManager.instance());
		assertNotNull(sm.getJTwainDLLVersion());
		Source[] all = sm.getAllSources();
		assertEquals(1, all.length);
		assertEquals("Stand-in Scanner", all[0].getSourceName());
		assertEquals("Stand-in Scanner", sm.getDefaultSource().getSourceName());
		assertEquals("Stand-in Scanner", sm.selectSourceUI().getSourceName());
		assertEquals("Stand-in Scanner", sm.selectSource(all[0]).getSourceName());
		// An unknown name gives null here, whereas openSource with an unknown Source throws, as
		// the next test shows.
		assertNull(sm.selectSourceByName("No Such Scanner"));

		Source source = sm.selectSourceByName("Stand-in Scanner");
		sm.openSource(source);
		assertSame(source, sm.getCurrentSource());
		// With a source open the state reads 4. With none open, getState throws.
		assertEquals(4, sm.getState());
		sm.closeSource();
		assertNull(sm.getCurrentSource());
		sm.closeSource(); // nothing open: nothing done
	}

	@Test
	public void callsInTheWrongStateThrow() throws Exception {
		SourceManager sm = SourceManager.instance();
		try {
			sm.getState();
			fail("no source is open");
		} catch (JTwainException expected) {
		}
		try {
			sm.openSource(new Source("No Such Scanner"));
			fail("unknown source");
		} catch (JTwainException expected) {
		}
		Source source = sm.getDefaultSource();
		source.open();
		try {
			// Opening a source that is already open throws.
			source.open();
			fail("already open");
		} catch (JTwainException expected) {
		}
		// After the manager closes, getCurrentSource on the old instance is null.
		SourceManager.closeSourceManager(); // closes the open source too
		assertNull(sm.getCurrentSource());
	}

	@Test
	public void sourcesComeFromTheEnvironment() throws Exception {
		// The names are separated by semicolons. The first one listed becomes the default, as the
		// expected output shows.
		String out = child(true, "Flatbed;ADF Scanner");
		assertEquals("Flatbed|ADF Scanner|default=Flatbed", out.trim());
	}

	@Test
	public void aMissingLibraryFailsWithItsError() throws Exception {
		// The child's library path is a folder that does not exist, so loading fails and the error
		// names the library.
		String out = child(false, null);
		assertTrue(out, out.contains("UnsatisfiedLinkError"));
		assertTrue(out, out.contains("no AspriseJTwain in java.library.path"));
	}

	/** Runs Lister in a new JVM and returns its output. */
	private static String child(boolean withLibrary, String sources) throws Exception {
		// The child reuses this JVM's class path so Lister can be found. Only the library path and
		// the environment differ.
		ProcessBuilder pb = new ProcessBuilder(
			new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + (withLibrary ? System.getProperty("java.library.path") : "/nonexistent"),
			Lister.class.getName());
		// Merging stderr into stdout lets the text of a failed load be checked in the returned
		// string.
		pb.redirectErrorStream(true);
		if(sources != null) {
			pb.environment().put("JTWAIN_SOURCES", sources);
		}
		Process p = pb.start();
		// All output is read before waitFor, so the child cannot stall on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	public static class Lister {
		public static void main(String[] args) throws Exception {
			SourceManager.setLibraryPath(null);
			SourceManager sm = SourceManager.instance();
			StringBuilder sb = new StringBuilder();
			for (Source s : sm.getAllSources()) {
				sb.append(s.getSourceName()).append('|');
			}
			// Prints each name followed by '|', then "default=" and the default name, which is the
			// exact line the tests compare.
			System.out.println(sb + "default=" + sm.getDefaultSource().getSourceName());
		}
	}
}
