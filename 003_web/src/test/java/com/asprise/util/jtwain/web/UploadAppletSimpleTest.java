/*
 * Drives the Spanish simple applet through whole scans. Pages are written as 60x80 PNGs, and each
 * dialog is answered by polling for a showing option pane and clicking a button by its label. The
 * server log is polled to learn which PDF was uploaded and which procedure URL was opened.
 * Settings live in a properties file under user.home, which is deleted before each test. The tests
 * cover flatbed pages in one PDF with the DEBUG pause, a saved feeder setting, cancel, a first run
 * in a new home, and downloading the library.
 */
package com.asprise.util.jtwain.web;

import static org.junit.Assert.*;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.applethost.AppletHost;
import stubs.uploadserver.UploadServer;

/**
 * Runs the Spanish UploadAppletSimple in the applet host stand-in against the upload server
 * stand-in, answering its dialogs; its settings file lies under the test's user.home (see pom.xml).
 */
public class UploadAppletSimpleTest {
	File pages = new File(System.getenv("JTWAIN_PAGES"));
	File serverDir = new File(pages.getParentFile(), "server");
	/**
	 * The path is built with backslash separators inside one string, the same form the checks
	 * below use.
	 */
	File settings = new File(System.getProperty("user.home") + "\\JTwain\\jtwain.properties");
	ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	Map<String, String> params = new HashMap<>();
	UploadServer server;
	AppletHost host;
	UploadAppletSimple applet = new UploadAppletSimple();

	@Before
	public void startServer() throws Exception {
		pages.mkdirs();
		for (File f : pages.listFiles()) {
			f.delete();
		}
		// Without a settings file the applet starts from its defaults, so one test's choices
		// cannot leak into the next.
		settings.delete();
		server = new UploadServer(serverDir, 0, new PrintStream(serverLog, true));
		server.start();
		params.put("UPLOAD_URL", "http://127.0.0.1:" + server.getPort() + "/upload");
		params.put("UPLOAD_PARAM_NAME", "file");
		// This URL already carries a query. The applet adds "&fichero=" plus the uploaded name, or
		// -1 on cancel.
		params.put("TRAMITA_URL", "http://127.0.0.1:" + server.getPort() + "/tramita?id=7");
	}

	@After
	public void stop() throws Exception {
		// host stays null in a test that never calls scan, such as the install test.
		if (host != null) {
			SwingUtilities.invokeAndWait(host::close);
		}
		server.stop();
	}

	/** Writes the pages, starts the applet, and clicks the given button of each next option dialog in turn. */
	void scan(int pageCount, String... buttons) throws Exception {
		for (int i = 1; i <= pageCount; i++) {
			ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "png", new File(pages, "p" + i + ".png"));
		}
		host = new AppletHost(applet, params, new PrintStream(new ByteArrayOutputStream(), true));
		SwingUtilities.invokeAndWait(host::start);
		for (String text : buttons) {
			JButton button = null;
			// Each label is polled every 100 ms for up to 20 s, with the sleep in the loop's
			// update clause. If no match appears, button stays null and button::doClick throws
			// NullPointerException.
			for (long end = System.currentTimeMillis() + 20000; button == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
				for (Window w : Window.getWindows()) {
					JButton b = w instanceof JDialog && w.isShowing() ? find(w, text) : null;
					// Only a button inside a JOptionPane counts. A window without one keeps the
					// button found in an earlier window.
					button = SwingUtilities.getAncestorOfClass(JOptionPane.class, b) != null ? b : button;
				}
			}
			// Labels are answered one at a time, so each later label is matched only in a dialog
			// shown after the previous click.
			SwingUtilities.invokeAndWait(button::doClick);
		}
	}

	/**
	 * Depth-first search that returns the first button whose text equals the label exactly, or
	 * null.
	 */
	static JButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			JButton found = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child
				: child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Polls the server log every 100 ms for up to 20 s for a line that starts with the prefix,
	 * returning it trimmed. On timeout it fails with the whole log.
	 */
	String awaitRequest(String prefix) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (String line : serverLog.toString().split("\n")) {
				if (line.startsWith(prefix)) {
					return line.trim();
				}
			}
		}
		throw new AssertionError("no request " + prefix + " in " + serverLog);
	}

	@Test
	public void flatbedPagesGoToOnePdfAndDebugContinueOpensTheProcedure() throws Exception {
		params.put("DEBUG", "1");
		// With DEBUG set, these four answers take two flatbed pages through to the upload. The
		// applet decides which dialog each answer meets.
		scan(2, "No", "OK", "Yes", "No");
		String upload = awaitRequest("file file -> ");
		// "file file -> " is 13 characters, so the PDF name runs from index 13 to the next space.
		// For "file file -> x.pdf 123" that gives "x.pdf".
		String pdf = upload.substring(13, upload.indexOf(' ', 13));
		assertEquals(2, new PdfReader(new File(serverDir, pdf).getPath()).getNumberOfPages());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(settings)) {
			saved.load(in);
		}
		// The scan saves its choices: SCAN_ADF 0 and the device name "Flatbed A".
		assertEquals("0", saved.getProperty("SCAN_ADF"));
		assertEquals("Flatbed A", saved.getProperty("SCAN_DEVICE_NAME"));
		// With DEBUG on, the procedure URL is not opened until Continuar is clicked.
		assertFalse(serverLog.toString().contains("/tramita"));

		JButton continuar = find(applet, "Continuar");
		SwingUtilities.invokeAndWait(continuar::doClick);
		assertEquals("GET /tramita?id=7&fichero=" + pdf, awaitRequest("GET /tramita"));
	}

	@Test
	public void feederSettingScansAllPagesAndOpensTheProcedure() throws Exception {
		Properties prop = new Properties();
		prop.setProperty("SCAN_ADF", "1");
		prop.setProperty("SCAN_DEVICE_NAME", "Feeder B");
		// Saving the feeder setting and device before the scan makes the applet scan all three
		// pages in one pass.
		try (FileOutputStream out = new FileOutputStream(settings)) {
			prop.store(out, null);
		}
		scan(3, "OK", "OK", "OK");
		String request = awaitRequest("GET /tramita?id=7&fichero=");
		// 8 is the length of "fichero=", so the rest of the line is the PDF name.
		String pdf = request.substring(request.indexOf("fichero=") + 8);
		PdfReader reader = new PdfReader(new File(serverDir, pdf).getPath());
		assertEquals(3, reader.getNumberOfPages());
		// The third page is A4 high, within 0.1 point.
		assertEquals(PageSize.A4.getHeight(), reader.getPageSize(3).getHeight(), 0.1);
	}

	@Test
	public void cancelReturnsMinusOneWithoutUpload() throws Exception {
		// On cancel the procedure URL gets fichero=-1, and nothing is posted.
		scan(1, "Yes", "Cancel", "OK");
		assertEquals("GET /tramita?id=7&fichero=-1", awaitRequest("GET /tramita"));
		assertFalse(serverLog.toString().contains("POST"));
	}

	@Test
	public void aFirstRunWithTheLibraryPresentCreatesTheSettingsFolder() throws Exception {
		String home = System.getProperty("user.home");
		// nanoTime makes the new home unique, and it does not exist yet, so the applet has to
		// create its settings folder.
		File fresh = new File(new File(home).getParentFile(), "fresh" + System.nanoTime() + "/home");
		System.setProperty("user.home", fresh.getPath());
		try {
			scan(1, "No", "OK", "No");
			// Any value other than -1 means the single page was scanned and uploaded.
			assertNotEquals("GET /tramita?id=7&fichero=-1", awaitRequest("GET /tramita"));
			assertTrue(new File(fresh + "\\JTwain\\jtwain.properties").isFile());
		} finally {
			// The real home is restored so later tests find their settings where the fields expect
			// them.
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void installDownloadsTheLibraryFromTheWebAddress() throws Exception {
		byte[] library = "library".getBytes();
		Files.write(new File(serverDir, "lib.bin").toPath(), library);
		params.put("DOWNLOAD_URL", "http://127.0.0.1:" + server.getPort() + "/lib.bin");
		params.put("DLL_NAME", "lib.bin");
		// setStub alone, without starting the host, lets installJTwain run by itself against
		// DOWNLOAD_URL.
		applet.setStub(new AppletHost(applet, params, new PrintStream(new ByteArrayOutputStream(), true)));
		applet.installJTwain();
		// The download lands in user.home + "\\JTwain" under DLL_NAME, byte for byte.
		File installed = new File(System.getProperty("user.home") + "\\JTwain", "lib.bin");
		assertArrayEquals(library, Files.readAllBytes(installed.toPath()));
	}
}
