/*
 * Loads the plug-in's Loader with a temporary jar root and checks what it declares. It also checks
 * the command line its TwainServiceInvoker builds for the scan service, and the tags its event
 * listener adds to each received image.
 */
package com.callenix.ecm.capture.plugin.twaindll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callenix.ecm.capture.applet.EnterpriseCaptureApplet;
import com.callenix.ecm.capture.applet.IPluginLoader;
import com.callenix.ecm.capture.data.CaptureEnvironment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.capturehost.CaptureHost;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The host registers the persistables; the persisted jars, not the library, reach the service's class path. */
    @Test
    public void persistedJarsReachTheServiceAndImagesAreTaggedScannedJpeg() throws Exception {
        File root = tmp.getRoot();
        IPluginLoader loader = CaptureHost.load(Loader.class.getName(), root);
        // The order of the persistables is part of the contract.
        assertEquals(Arrays.asList("JTwain.jar", "AspriseJTwain.dll", "twainservices.jar"), loader.getPersistables());
        assertTrue(loader.isMainPlugin());
        assertTrue(loader.requires32BitJava());

        EnterpriseCaptureApplet applet = new EnterpriseCaptureApplet("page", loader.getPluginEventListener());
        // The invoker is built reflectively from the class name the loader gives, using its
        // (String, EnterpriseCaptureApplet) constructor.
        TwainServiceInvoker invoker = (TwainServiceInvoker) Class.forName(loader.getServiceInvoker())
                .getConstructor(String.class, EnterpriseCaptureApplet.class).newInstance("page", applet);
        List<String> cmd = Arrays.asList(invoker.getScanCmdLineAsArray());
        // The class path holds the capture jar, then JTwain.jar and the services jar from the jar
        // root. The native library is not on it.
        assertEquals(CaptureEnvironment.getInstance().jarfile + File.pathSeparator + new File(root, "JTwain.jar")
                + File.pathSeparator + new File(root, loader.getServicesJar()), cmd.get(cmd.indexOf("-classpath") + 1));
        // The main class followed by ScanService's five arguments. The library is null here, the
        // image prefix is "page", the properties file lies in the root, "null" means no persisted
        // parameters, and the log level is info.
        assertEquals(Arrays.asList("com.callenix.ecm.capture.plugin.twaindll.service.ScanService", null, "page",
                new File(root, "ehdc.properties").getPath(), "null", "info"), cmd.subList(5, 11));

        // The listener must tag the image with capture source SCAN and file type jpg, recorded as
        // "file capSource fileType".
        assertTrue(applet.receiveImage(tmp.newFile("scan.jpg")));
        assertEquals(new File(root, "scan.jpg") + " SCAN jpg", applet.received.get(0));
    }
}
