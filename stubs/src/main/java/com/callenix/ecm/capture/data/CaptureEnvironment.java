/*
 * Stand-in for the capture host program's environment (the host can't be had here): one instance
 * holding the settings the host fills in and a plug-in reads and sets.
 */
package com.callenix.ecm.capture.data;

public class CaptureEnvironment {
    private static final CaptureEnvironment INSTANCE = new CaptureEnvironment();

    /** The host's state, e.g. "image" once a scanner plug-in is ready. */
    public String state;
    /** The folder where the host keeps the plug-ins' persistables. */
    public String jarroot;
    /** The host's jar, first on a service's class path. */
    public String jarfile;
    public String jtwainJarfile;
    public String jtwainDllfile;
    /** The host's properties file, which a service also writes. */
    public String propfile;
    public String javahome;
    /** The java command with its options, for a one-string command line. */
    public String jparams;
    public String jparams_java;
    public String jparams_java_xms;
    public String jparams_java_xmx;
    public String loglevel;
    public double scaleFactor = 1.0;

    public static CaptureEnvironment getInstance() {
        return INSTANCE;
    }
}
