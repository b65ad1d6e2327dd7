/*
 * Headless stand-in for the capture host program (which can't be had here), doing the host's part
 * in driving a capture plug-in: it fills the CaptureEnvironment, registers the plug-in's
 * persistables (kept in the jar root) with setJarLocation, initializes the plug-in, prints its
 * source list, then creates the plug-in's service invoker and starts a capture. Received pages and
 * the capture's result go to standard output, errors to standard error.
 *
 * Usage: java -Dcapture.onWindows=true stubs.capturehost.CaptureHost LOADER_CLASS JARROOT IMAGEFILE
 * JARROOT holds the persistables by name; the service writes page n to IMAGEFILE + n + ".jpg".
 * The service runs in a child JVM whose class path is this host's jar and the persisted jars.
 * Exit code: 0, or 1 if an error was reported.
 */
package stubs.capturehost;

import com.callenix.ecm.capture.applet.EnterpriseCaptureApplet;
import com.callenix.ecm.capture.applet.IPluginLoader;
import com.callenix.ecm.capture.applet.ServiceInvoker;
import com.callenix.ecm.capture.data.CaptureEnvironment;
import com.callenix.ecm.capture.util.Log;

import java.io.File;

public class CaptureHost {

    public static void main(String[] args) throws Exception {
        EnterpriseCaptureApplet applet = run(args[0], new File(args[1]), args[2]);
        System.exit(applet.lastError == null ? 0 : 1);
    }

    /** Fills the environment, creates the plug-in's loader and registers its persistables. */
    public static IPluginLoader load(String loaderClass, File jarroot) throws Exception {
        CaptureEnvironment capEnv = CaptureEnvironment.getInstance();
        capEnv.state = "init";
        capEnv.jarroot = jarroot.getAbsolutePath();
        capEnv.propfile = new File(jarroot, "ehdc.properties").getAbsolutePath();
        capEnv.jarfile = new File(CaptureHost.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        capEnv.javahome = System.getProperty("java.home");
        capEnv.jparams_java = "java";
        capEnv.jparams_java_xms = "-Xms16m";
        capEnv.jparams_java_xmx = "-Xmx256m";
        capEnv.jparams = "java -Xms16m -Xmx256m ";
        capEnv.loglevel = System.getProperty("capture.loglevel", "info");
        IPluginLoader loader = (IPluginLoader) Class.forName(loaderClass).getDeclaredConstructor().newInstance();
        for (String name : loader.getPersistables()) {
            loader.setJarLocation(name, new File(jarroot, name).getAbsolutePath());
        }
        Log.info("services jar " + loader.getServicesJar() + ", needs 32-bit Java: " + loader.requires32BitJava());
        return loader;
    }

    /** Loads the plug-in, lists its sources and, for a main plug-in, runs one capture. */
    public static EnterpriseCaptureApplet run(String loaderClass, File jarroot, String imageFile) throws Exception {
        IPluginLoader loader = load(loaderClass, jarroot);
        EnterpriseCaptureApplet applet = new EnterpriseCaptureApplet(imageFile, loader.getPluginEventListener());
        loader.initializePlugin(applet);
        String sources = loader.getSourceList();
        System.out.println("sources: " + sources);
        if (sources == null) {
            Log.error("The plug-in did not start (not on Windows? see -Dcapture.onWindows).");
        } else if (loader.isMainPlugin()) {
            ServiceInvoker invoker = (ServiceInvoker) Class.forName(loader.getServiceInvoker())
                    .getConstructor(String.class, EnterpriseCaptureApplet.class).newInstance(imageFile, applet);
            System.out.println("capture " + (invoker.startCapture() ? "succeeded" : "failed"));
        }
        return applet;
    }
}
