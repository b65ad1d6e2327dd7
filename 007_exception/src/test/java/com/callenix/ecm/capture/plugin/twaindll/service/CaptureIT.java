/*
 * Runs the plug-in end to end. Each test builds a jar root in a temporary folder with the JTwain
 * jar, the services jar and, optionally, the native library. It then loads the Loader through
 * CaptureHost and lets the service list scanners or scan pages. feed decides which pages the
 * driver delivers by writing solid-colour PNGs into the JTWAIN_PAGES folder. Results are read from
 * the applet's received list and lastError, or from the merged output of a separate host JVM.
 */
package com.callenix.ecm.capture.plugin.twaindll.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.asprise.util.jtwain.SourceManager;
import com.callenix.ecm.capture.applet.EnterpriseCaptureApplet;
import com.callenix.ecm.capture.applet.IPluginLoader;
import com.callenix.ecm.capture.data.CaptureEnvironment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.capturehost.CaptureHost;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/** The plug-in driven by the host stand-in; its service scans through the driver stand-in. */
public class CaptureIT {
    private static final String LOADER = "com.callenix.ecm.capture.plugin.twaindll.Loader";
    /** The driver stand-in's page folder and scanners are set for this JVM by the pom. */
    private static final File PAGES = new File(System.getenv("JTWAIN_PAGES"));

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A jar root holding the persistables, with or without the driver library. */
    private File jarroot(boolean withLibrary) throws Exception {
        Path root = tmp.newFolder().toPath();
        // JTwain.jar is copied from the location SourceManager was loaded from.
        Files.copy(Paths.get(SourceManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
                root.resolve("JTwain.jar"));
        Files.copy(Paths.get(System.getProperty("twainservices.jar")), root.resolve("twainservices.jar"));
        if (withLibrary) {
            // Copied under the library name the loader lists among its persistables.
            Files.copy(Paths.get(System.getProperty("jtwain.native")), root.resolve("AspriseJTwain.dll"));
        }
        return root.toFile();
    }

    private static void feed(Color... pages) throws Exception {
        PAGES.mkdirs();
        // Old pages are cleared first, so only this test's pages are delivered, in p0, p1, …
        // order.
        for (File f : PAGES.listFiles()) {
            f.delete();
        }
        for (int i = 0; i < pages.length; i++) {
            BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(pages[i]);
            g.fillRect(0, 0, 60, 40);
            // Each page is a 60 × 40 image filled with one colour.
            ImageIO.write(image, "png", new File(PAGES, "p" + i + ".png"));
        }
    }

    @Test(timeout = 60000)
    public void listsTheScanners() throws Exception {
        IPluginLoader loader = CaptureHost.load(LOADER, jarroot(true));
        loader.initializePlugin(new EnterpriseCaptureApplet("unused", null));
        // ScanService joins the source names with ';', and initialisation leaves the environment
        // state at "image".
        assertEquals("Scanner A;Scanner B", loader.getSourceList());
        assertEquals("image", CaptureEnvironment.getInstance().state);
    }

    @Test(timeout = 60000)
    public void capturesEveryPage() throws Exception {
        feed(Color.RED, Color.BLUE);
        // The service writes page n to this prefix + n + ".jpg".
        String image = tmp.getRoot() + "/page";
        EnterpriseCaptureApplet applet = CaptureHost.run(LOADER, jarroot(true), image);
        assertNull(applet.lastError);
        assertEquals(Arrays.asList(image + "1.jpg SCAN jpg", image + "2.jpg SCAN jpg"), applet.received);
        // The centre pixel of page 2 must be blue, which shows the pages arrive in feed order. The
        // loose thresholds allow for JPEG loss.
        Color second = new Color(ImageIO.read(new File(image + "2.jpg")).getRGB(30, 20));
        assertTrue(second.getBlue() > 200 && second.getRed() < 50);
    }

    @Test(timeout = 60000)
    public void emptyFeederOrMissingLibraryEndsInAnErrorReport() throws Exception {
        // With no pages the feeder check fails and the service reports status 34, expected as
        // scannerAccessError. Without the library it cannot start and reports 33, expected as
        // scannerInitError.
        feed();
        // Each run gets its own image prefix, so files from one run cannot be taken for the
        // other's.
        assertEquals("scannerAccessError", CaptureHost.run(LOADER, jarroot(true), tmp.getRoot() + "/a").lastError);
        feed(Color.RED);
        assertEquals("scannerInitError", CaptureHost.run(LOADER, jarroot(false), tmp.getRoot() + "/b").lastError);
    }

    /** In a host of its own, as the loader's jar locations stay for the life of the JVM. */
    @Test(timeout = 60000)
    public void hostEndsWithAnErrorWhenTheServicesJarIsMissing() throws Exception {
        File noServices = jarroot(true);
        new File(noServices, "twainservices.jar").delete();
        File log = tmp.newFile();
        // A fresh JVM with the same class path, with stdout and stderr merged into the log file.
        Process host = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dcapture.onWindows=true",
                "-cp", System.getProperty("java.class.path"), CaptureHost.class.getName(), LOADER,
                noServices.getPath(), tmp.getRoot() + "/c").redirectErrorStream(true).redirectOutput(log).start();
        try {
            // Waits at most 30 s. destroyForcibly in finally keeps a hung host from outliving the
            // test.
            assertTrue(host.waitFor(30, TimeUnit.SECONDS));
        } finally {
            host.destroyForcibly();
        }
        // The host must exit with 1 after reporting scannerInitError through uploadError.
        assertEquals(1, host.exitValue());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("uploadError: scannerInitError"));
    }
}
