/*
 * Drives the upload applet end to end. An HTTP server on a free port serves the library file and
 * receives uploads, and an applet host supplies the parameters and logs documents it is asked to
 * show. The main test clicks check, install, scan and upload in that order on the event thread,
 * then compares the stored upload and the log lines. Other tests cover a blank URL or field name,
 * a server rejection seen through FileUploader, and main opening a frame.
 */
package com.asprise.util.jtwain.web;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.applethost.AppletHost;
import stubs.uploadserver.UploadServer;

/**
 * Runs UploadApplet in the applet host stand-in against the upload server stand-in. The JVM's
 * java.library.path is one folder that starts without the driver library (see pom.xml).
 */
public class UploadAppletTest {
	static final String LIB = "libAspriseJTwain.so";
	/**
	 * java.library.path is taken as a single folder, which is where the install step must put the
	 * library.
	 */
	File libDir = new File(System.getProperty("java.library.path"));
	File pages = new File(System.getenv("JTWAIN_PAGES"));
	/**
	 * The server's root is a folder beside the pages folder. It serves LIB for download and stores
	 * the uploads.
	 */
	File serverDir = new File(pages.getParentFile(), "web-server");
	ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
	ByteArrayOutputStream hostLog = new ByteArrayOutputStream();
	UploadServer server;
	AppletHost host;
	UploadApplet applet = new UploadApplet();

	@Before
	public void startServerAndApplet() throws Exception {
		serverDir.mkdirs();
		// The library is copied from the folder named by stubs.native into the server root, so
		// DOWNLOAD_URL can serve it.
		Files.copy(new File(System.getProperty("stubs.native"), LIB).toPath(), new File(serverDir, LIB).toPath(),
			java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// Port 0 lets the server pick a free port, which is read back with getPort to build the
		// URLs.
		server = new UploadServer(serverDir, 0, new PrintStream(serverLog, true));
		server.start();
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		Map<String, String> params = new HashMap<>();
		params.put("DOWNLOAD_URL", base + LIB);
		params.put("DLL_NAME", LIB);
		params.put("UPLOAD_URL", base + "upload");
		params.put("UPLOAD_PARAM_NAME", "image");
		// The extra fields are name=value pairs separated by ';'. The server log shows them as
		// "field a=1" and "field b=2".
		params.put("UPLOAD_EXTRA_PARAMS", "a=1;b=2");
		params.put("UPLOAD_OPEN_URL", base + "done.html");
		params.put("UPLOAD_OPEN_TARGET", "_top");
		host = new AppletHost(applet, params, new PrintStream(hostLog, true));
		// The host is started on the event thread, as are all clicks and closing, because the
		// applet is a Swing component.
		SwingUtilities.invokeAndWait(host::start);
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(host::close);
		server.stop();
	}

	@Test
	public void checkInstallAcquireAndUpload() throws Exception {
		// The library is deleted first, so the check reports it not found and install has to
		// download it.
		new File(libDir, LIB).delete();
		libDir.mkdirs();
		pages.mkdirs();
		for (File f : pages.listFiles()) {
			f.delete();
		}
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pages, "page1.png"));

		// Each click depends on the one before: install needs the check's state, scan needs the
		// library, upload needs the scanned file.
		SwingUtilities.invokeAndWait(applet.buttonCheckJTwain::doClick);
		assertEquals("The JTwain DLL is NOT found.", applet.labelStatus.getText());

		SwingUtilities.invokeAndWait(applet.buttonInstall::doClick);
		assertTrue(new File(libDir, LIB).isFile());
		assertTrue(applet.labelStatus.getText().startsWith("Found JTwain dll, version: "));

		SwingUtilities.invokeAndWait(applet.buttonScan::doClick);
		// The 40x30 page sets the painting panel's preferred width to 40, and the saved file reads
		// back 30 high.
		assertEquals(40, applet.panelPainting.getPreferredSize().width);
		assertEquals(30, ImageIO.read(applet.lastImageAcquiredPath).getHeight());

		// The file name typed here becomes the name the upload is stored under on the server.
		applet.textFileName.setText("mine.jpg");
		SwingUtilities.invokeAndWait(applet.buttonUpload::doClick);
		assertArrayEquals(Files.readAllBytes(applet.lastImageAcquiredPath.toPath()),
			Files.readAllBytes(new File(serverDir, "mine.jpg").toPath()));
		String log = serverLog.toString();
		assertTrue(log, log.contains("field a=1") && log.contains("field b=2") && log.contains("file image -> mine.jpg"));
		// After the upload, UPLOAD_OPEN_URL is requested from the server and passed to the host
		// with target _top.
		assertTrue(log, log.contains("GET /done.html"));
		assertTrue(hostLog.toString(), hostLog.toString().contains("done.html target=_top"));
	}

	@Test
	public void emptyTargetUrlOrParameterNameAbortsTheUpload() throws Exception {
		// Setting an acquired file directly skips scanning, so both calls reach the URL and
		// field-name checks.
		applet.lastImageAcquiredPath = File.createTempFile("page", ".jpg");
		// A URL of one space is reported as empty, just like a blank parameter name below.
		applet.textURL.setText(" ");
		// The handler is called directly with a null event. Neither call leads to a POST.
		applet.buttonUpload_actionPerformed(null);
		applet.textURL.setText("http://127.0.0.1:" + server.getPort() + "/upload");
		applet.textParam.setText("");
		applet.buttonUpload_actionPerformed(null);
		assertTrue(applet.message.getText().contains("Target URL is empty. Upload aborted."));
		assertTrue(applet.message.getText().contains("The parameter name is empty. Upload aborted."));
		assertFalse(serverLog.toString().contains("POST"));
		applet.lastImageAcquiredPath.delete();
	}

	@Test(expected = java.io.IOException.class)
	public void uploadRejectedByTheServerThrows() throws Exception {
		File empty = File.createTempFile("page", ".jpg");
		empty.deleteOnExit();
		// Posting an empty file makes the server refuse, and upload surfaces that as an
		// IOException.
		new FileUploader().upload("http://127.0.0.1:" + server.getPort() + "/upload", "image", "", empty, new Properties());
	}

	@Test
	public void mainOpensTheAppletInAFrame() throws Exception {
		// main runs on the event thread. The frame it shows is then found by its title, "Test".
		SwingUtilities.invokeAndWait(() -> UploadApplet.main(new String[0]));
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && "Test".equals(f.getTitle())) {
				assertTrue(((JFrame) f).getContentPane() instanceof UploadApplet);
				// The frame is disposed so it does not outlive the test.
				f.dispose();
				return;
			}
		}
		fail("no frame shown");
	}
}
