package com.callenix.ecm.capture.plugin.twaindll;

import com.callenix.ecm.capture.applet.EnterpriseCaptureApplet;
import com.callenix.ecm.capture.applet.IPluginLoader;
import com.callenix.ecm.capture.data.CaptureEnvironment;
import com.callenix.ecm.capture.data.CaptureParameters;
import com.callenix.ecm.capture.data.PluginEventListener;
import com.callenix.ecm.capture.exception.DeviceCommunicationException;
import com.callenix.ecm.capture.util.CaptureConstants;
import com.callenix.ecm.capture.util.Log;
import com.callenix.ecm.capture.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Plugin loader for TWAIN scanner operations
 * (acquire devices, select scanner, etc...)
 * @see IPluginLoader
 */
public class Loader implements IPluginLoader {
    /**
     * Both lists are static, so every Loader shares them. TwainServiceInvoker creates a new Loader
     * only to read jarLocations, so locations registered on any instance reach the child
     * classpath.
     */
    private static List<String> persistables = new ArrayList<String>();
    private static List<String> jarLocations = new ArrayList<String>();
    private static String services = "twainservices.jar";
    private static final String SERVICE_INVOKER_CLASS = "com.callenix.ecm.capture.plugin.twaindll.TwainServiceInvoker";
    private Thread initPluginThread = null;
    private String scannerList;
    private PluginEventListener pluginEventListener = null;
    static
    {
        persistables.add("JTwain.jar");
        persistables.add("AspriseJTwain.dll");
        // The services jar is both persisted and returned by getServicesJar, so both name the same
        // file.
        persistables.add(services);
    }

    public Loader()
    {
        pluginEventListener = new TwainPluginEventListener();
    }


    /**
     * Only names ending in ".jar" are recorded; a null name or any other file is ignored. The same
     * location is appended again on each call.
     */
    public void setJarLocation(String jarName, String location) {
        if (jarName != null && jarName.endsWith(".jar")) {
            jarLocations.add(location);
        }
    }

    public Collection<String> getPersistables() {
        return persistables;
    }

    public Collection<String> getJarLocations() {
        return jarLocations;
    }

    public String getServicesJar(){
        return services;
    }

    public String getServiceInvoker(){
        return SERVICE_INVOKER_CLASS;
    }

    public boolean isContinueOnError(){
        return false;
    }

    /**
     *
     * @param applet EnterpriseCaptureApplet: a pointer to the calling applet
     * for use in callbacks to the applet
     */
    public void initializePlugin(final EnterpriseCaptureApplet applet) {
        Log.debug("initScanner() called.");
        // No thread is started here. getSourceList then does not wait and returns scannerList as
        // it stands, which is null if it was never set.
        if (!CaptureConstants.ON_WINDOWS) {
            return;
        }

        final CaptureEnvironment capEnv = CaptureEnvironment.getInstance();
        initPluginThread = new Thread(new Runnable() {
            public void run() {

                try{
                    Log.info("initScanner.capEnv.state : " + capEnv.state);
                    capEnv.jtwainJarfile = capEnv.jarroot + File.separator + "JTwain.jar";
                    capEnv.jtwainDllfile = capEnv.jarroot + File.separator + "AspriseJTwain.dll";

                    Log.info(" jtwainDllfile is" + capEnv.jtwainDllfile);
                    try{
                        CaptureParameters caParm = new CaptureParameters();
                        caParm.setTask("1");
                        String parmsFile = Utils.persistObject("parm",caParm);
                        TwainServiceInvoker twainInvoker = new TwainServiceInvoker("none",parmsFile,applet);
                        // The device list is not taken from this call's return value. It is read
                        // from the alldevices property of capEnv.propfile afterwards.
                        twainInvoker.retreiveDevices();

                        scannerList = Utils.getFileProperty(new File(capEnv.propfile), "alldevices");
                        Log.info("Val is |" + scannerList + "|");
                        if (scannerList == null || scannerList.length() == 0) {
                            Log.error("No scanner devices found on system!");
                            // An empty string, not null, marks "no devices" for callers of
                            // getSourceList.
                            scannerList = "";
                        }
                    }catch(Exception e){
                        Log.info("Exception encountered when getting scanner sources");
                        Log.exception(e);
                        //This invokes the method on the applet to upload the error information
                        applet.uploadError("appletInitError");
                    }

                }catch(Exception e){
                    Log.exception(e);
                }
                // This runs whether or not the device lookup failed, so the state becomes "image"
                // even after an error.
                Log.info("Before set state: " + capEnv.state);
                capEnv.state = "image";
                Log.info("I just set state: " + capEnv.state);
                capEnv.scaleFactor = 0.45;
            }
        });

        initPluginThread.start();
    }

    /**
     * Blocks for up to 45 seconds on the init thread. A thread still running after that throws,
     * and so does an interrupt, which stays set. If the thread failed before assigning
     * scannerList, its earlier value is returned.
     */
    public String getSourceList() throws DeviceCommunicationException {
        try {
            if (initPluginThread != null) {
                //Wait up to 45 seconds
                initPluginThread.join(45000);
                if (initPluginThread.isAlive()) {
                    throw new DeviceCommunicationException("Unable to get list of Scanners from the Twain driver");
                }
            }
            return scannerList;
        }
        catch (InterruptedException e) {
            Log.warning("Interrupted in Loader.getSourceList(): " + e.getMessage());
            Thread.currentThread().interrupt();
            throw new DeviceCommunicationException("Interrupted while getting the list of Scanners from the Twain driver");
        }
    }

    /**
     *
     * @return boolean True if this plugin contains a main capture thread,
     * for example, and EXE based plugin; OR false if plugin is
     * support file ONLY, like a PDFBox jar file or JTwain.dll
     */
    public boolean isMainPlugin() {
        return true;
    }

    /**
     *
     * @return boolean Returns true if the plugin requires 32-bit Java to execute, OR
     * false if running with 64-bit Java is acceptable.
     */
    @Override
    public boolean requires32BitJava() {
        return true;
    }

    public PluginEventListener getPluginEventListener() {
        return pluginEventListener;
    }
}
