/*
 * Drives the English simple applet. scanNow installs the library from DOWNLOAD_URL if it is absent
 * and acquires a page. uploadNow posts the file and then has the host show UPLOAD_OPEN_URL. The
 * applet's message dialogs are answered by a daemon thread from answer(), started before
 * uploadNow, because the invokeAndWait around uploadNow does not return while a dialog is up. That
 * thread records each option pane's message so the texts can be compared.
 */
package com.asprise.util.jtwain.web;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Runs the English UploadAppletSimple in the applet host stand-in against the upload server
 * stand-in; java.library.path is one folder that starts without the driver library (see pom.xml).
 */
public class UploadAppletSimpleTest {
	static final String LIB = "libAspriseJTwain.so";
	File pages = new File(System.getenv("JTWAIN_PAGES"));
	File serverDir = new File(pages.getParentFile(), "server");
	ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
	Map<String, String> params = new HashMap<>();
	UploadServer server;
	AppletHost host;
	UploadAppletSimple applet = new UploadAppletSimple();

	@Before
	public void startServer() throws Exception {
		serverDir.mkdirs();
		Files.copy(new File(System.getProperty("stubs.native"), LIB).toPath(), new File(serverDir, LIB).toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		server = new UploadServer(serverDir, 0, new PrintStream(serverLog, true));
		server.start();
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		params.put("DOWNLOAD_URL", base + LIB);
		params.put("DLL_NAME", LIB);
		params.put("UPLOAD_URL", base + "upload");
		params.put("UPLOAD_PARAM_NAME", "file");
		// The upload is stored as scanned.jpg, the last segment of this URL, and that URL is then
		// fetched and shown.
		params.put("UPLOAD_OPEN_URL", base + "scanned.jpg");
		params.put("SCAN_DEVICE_NAME", "Feeder B");
		host = new AppletHost(applet, params, new PrintStream(hostLog, true));
		SwingUtilities.invokeAndWait(host::start);
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(host::close);
		server.stop();
	}

	/** Clicks the given button of each next option dialog in turn; returns the dialogs' messages. */
	static List<Object> answer(String... buttons) {
		// The list is synchronized because the answering thread adds to it while the test thread
		// later reads it.
		List<Object> messages = Collections.synchronizedList(new ArrayList<>());
		Thread t = new Thread(() -> {
			for (String text : buttons) {
				// Each label is polled for up to 20 s. If it never appears, the thread moves on to
				// the next label without clicking.
				for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
					if (click(text, messages)) {
						break;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		// Daemon, so a thread still waiting for a dialog does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		return messages;
	}

	static boolean click(String text, List<Object> messages) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				JButton button = find((Container) w, text);
				// A null button, or one outside an option pane, yields null here, so only
				// option-pane buttons get clicked.
				JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, button);
				if (pane != null) {
					// The message is read before the click, which closes the dialog.
					messages.add(pane.getMessage());
					try {
						// The click is handed to the event thread from this worker thread and
						// waited for.
						SwingUtilities.invokeAndWait(button::doClick);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					return true;
				}
			}
		}
		return false;
	}

	static JButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			JButton found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void scanInstallsTheLibraryThenSubmitsAsScannedJpg() throws Exception {
		File lib = new File(System.getProperty("java.library.path"), LIB);
		// The library is removed first, so scanNow has to download it into the library folder.
		lib.delete();
		lib.getParentFile().mkdirs();
		pages.mkdirs();
		ImageIO.write(new BufferedImage(50, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(pages, "page1.jpg"));

		SwingUtilities.invokeAndWait(applet::scanNow);
		assertTrue(lib.isFile());
		assertEquals(20, ImageIO.read(applet.lastImageAcquiredPath).getHeight());

		List<Object> messages = answer("OK");
		SwingUtilities.invokeAndWait(applet::uploadNow);
		// The success text ends with a space, which the comparison includes.
		assertEquals("[File uploaded successfully. ]", messages.toString());
		assertArrayEquals(Files.readAllBytes(applet.lastImageAcquiredPath.toPath()),
			Files.readAllBytes(new File(serverDir, "scanned.jpg").toPath()));
		assertTrue(serverLog.toString(), serverLog.toString().contains("GET /scanned.jpg"));
		assertTrue(hostLog.toString(), hostLog.toString().contains("showDocument http://127.0.0.1:" + server.getPort() + "/scanned.jpg"));
	}

	@Test
	public void submitWithoutImageOrTargetAborts() throws Exception {
		// One "OK" is queued for each of the two aborted uploads.
		List<Object> messages = answer("OK", "OK");
		// With no image acquired yet, the first upload stops at "No images have been acquired
		// yet!".
		SwingUtilities.invokeAndWait(applet::uploadNow);
		applet.lastImageAcquiredPath = File.createTempFile("page", ".jpg");
		// The host reads this same map, so removing UPLOAD_URL makes the target empty on the next
		// call.
		params.remove("UPLOAD_URL");
		SwingUtilities.invokeAndWait(applet::uploadNow);
		assertEquals("[No images have been acquired yet!, Target URL is empty. Upload aborted.]", messages.toString());
		assertFalse(serverLog.toString().contains("POST"));
		applet.lastImageAcquiredPath.delete();
	}
}
