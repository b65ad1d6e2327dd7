/*
 * Runs a separate Java process with the ScanService class, either to list the scanners or to scan,
 * and follows its progress through status messages. The command line is built from capEnv fields:
 * the java executable and heap options, a classpath of capEnv.jarfile plus the jar locations held
 * in Loader's static list, the main class, and then the DLL path, filename, property file,
 * parameter file and log level. retreiveDevices and startCapture each replace msgQueue, start the
 * process, read its stdout and stderr on two threads, and wait for the init status before waiting
 * for later statuses.
 */
package com.callenix.ecm.capture.plugin.twaindll;

import com.callenix.ecm.capture.applet.EnterpriseCaptureApplet;
import com.callenix.ecm.capture.applet.ServiceInvoker;
import com.callenix.ecm.capture.data.ProcessMessage;
import com.callenix.ecm.capture.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TwainServiceInvoker extends ServiceInvoker {

    public TwainServiceInvoker(String filename,EnterpriseCaptureApplet applet) {
        // Passes the four-character string "null" as parms, not a null reference.
        this(filename, "null", applet);
    }

    public TwainServiceInvoker(String filename,String parms,EnterpriseCaptureApplet applet) {
        super(filename,parms,applet);
    }

    public TwainServiceInvoker() {
        super();
    }


  /**
   * A leading space is needed because this string goes straight after the class name in
   * getScanCmdLine. Each path is wrapped in double quotes, and the log level is not.
   */
  protected String getScanArguments() {
        return " \"" + capEnv.jtwainDllfile + "\" \"" + filename + "\" "
                + "" + "\"" + capEnv.propfile + "\""
                + " " + "\"" + parmsFile + "\""
                + " " + capEnv.loglevel;
    }

  /**
   * Holds the same five values in the same order as getScanArguments, but without quotes, because
   * ProcessBuilder passes each list element to the process as its own argument.
   */
  protected List getScanArgumentsAsList() {



      List l = new ArrayList();


      l.add(capEnv.jtwainDllfile);
      l.add(filename);
      l.add(capEnv.propfile);
      l.add(parmsFile);
      l.add(capEnv.loglevel);

      return l;

    }

    /**
     * For example, if jarfile is C:\a\x.jar and there is one location C:\b\y.jar, on Windows this
     * gives -classpath "C:\a\x.jar";"C:\b\y.jar" and a trailing space. Every new Loader reads the
     * same static location list.
     */
    protected String getScanClassPath() {
        StringBuffer cp = new StringBuffer("-classpath " + "\""+capEnv.jarfile+"\"");
        for (String loc: new Loader().getJarLocations()) {
            cp.append(File.pathSeparator+"\""+loc+"\"");
        }
        cp.append(" ");
        Log.debug("TWAIN SCAN CLASS PATH: "+cp.toString());
        return cp.toString();
    }

    /**
     * Holds only the flag, so that the flag and its value from getScanClassPathVal become two
     * separate process arguments.
     */
    protected List getScanClassPathVar() {
        List l = new ArrayList();
        l.add("-classpath");
        return l;

    }

    /**
     * Joins the same paths without quotes into one element. With the example above this is
     * C:\a\x.jar;C:\b\y.jar.
     */
    protected List getScanClassPathVal() {
        List cpvaril = new ArrayList();
        StringBuffer cpvalvar = new StringBuffer(capEnv.jarfile);
        for (String loc: new Loader().getJarLocations()) {
            cpvalvar.append(File.pathSeparator+loc);
        }
        Log.debug("TWAIN SCAN CLASS PATH: "+cpvalvar.toString());
        cpvaril.add(cpvalvar.toString());
        return cpvaril;

    }

    /**
     * capEnv.jparams is appended directly after the bin separator, so it has to begin with the
     * executable name. The classpath part already ends with a space before the class name.
     */
    protected String getScanCmdLine() {
        return capEnv.javahome + File.separator + "bin" + File.separator + capEnv.jparams +
                getScanClassPath() +
                " com.callenix.ecm.capture.plugin.twaindll.service.ScanService" + getScanArguments();
    }

    /**
     * Element order is: the java executable, xms, xmx, -classpath, the classpath value, the main
     * class, then the five arguments, which makes eleven elements. JVM options have to come before
     * the class name, and program arguments after it.
     */
    protected String[] getScanCmdLineAsArray() {
        List l = getScanCmdLineJavaWithParams();
        l.addAll(getScanClassPathVar());
        l.addAll(getScanClassPathVal());
        l.addAll(getScanCmdLineJavaClass());
        l.addAll(getScanArgumentsAsList());

        //return String[] as required by ProcessBuilder
        return  (String[]) l.toArray(new String[l.size()]) ;

    }



     protected List getScanCmdLineJavaWithParams() {
        List l = new ArrayList();
        // The executable path is javahome\bin followed by jparams_java. The two heap options are
        // separate list elements.
        l.add(capEnv.javahome + File.separator + "bin" + File.separator
                + capEnv.jparams_java);
        l.add(capEnv.jparams_java_xms);
        l.add(capEnv.jparams_java_xmx);

        return l;
    }

     protected List getScanCmdLineJavaClass() {
        List l = new ArrayList();
        l.add( "com.callenix.ecm.capture.plugin.twaindll.service.ScanService");

        return l;
    }

    //sets up the command to retreive the list of available scanners, and that's it.
    public boolean retreiveDevices() {

        pluginServiceInvoker = null;
        // A new empty queue is made before the process starts, so the waits in this run poll only
        // this queue.
        msgQueue = new ConcurrentLinkedQueue<ProcessMessage>();
        String exitStatusV = null;
        Process serviceProcess;

            String[] scancmdA = getScanCmdLineAsArray();
            Log.info("NEW TWAIN getDevices command line in retreiveDevices : "
                    + Arrays.toString(scancmdA));

            try {
                ProcessBuilder scanprocB = new ProcessBuilder(scancmdA);
                serviceProcess = scanprocB.start();


                // Both output streams are read on their own threads, because a child process can
                // stall once an unread pipe fills up.
                InputStreamReaderThread outputThr =
                        new InputStreamReaderThread(0, serviceProcess.getInputStream());
                outputThr.start();

                InputStreamReaderThread errorThr =
                        new InputStreamReaderThread(1, serviceProcess.getErrorStream());
                errorThr.start();
                // An init failure does not throw. It only sets the failure marker that is checked
                // below.
                if (!waitForInitStatus()) {
                    exitStatusV = "failed!";
                }

            } catch (IOException e) {
                exitStatusV = "failed!";
                Log.info("IOException in retreiveDevices() :  " + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                exitStatusV = "failed!";
                Log.info("Exception in retreiveDevices() :  " + e.getMessage());
                e.printStackTrace();
            }
            // A failed start or init returns false at once; else the result is whether "12" came.
            if (exitStatusV != null) {
                return false;
            }
            boolean taskComplete = waitForStatus("12");
            Log.debug("TwainServiceInvoker.getDevices().taskSuccess (after waiting): " + taskComplete);

        return taskComplete;
    }


    //this is the 'normal' method used for doing scans
    public boolean startCapture() {

        boolean taskSuccess = true;
        pluginServiceInvoker = null;
        msgQueue = new ConcurrentLinkedQueue<ProcessMessage>();
        Process serviceProcess;
        boolean initFromService = false;

            String[] scancmdA = getScanCmdLineAsArray();
            Log.info("NEW TWAIN Scanner command line in startCapture : "
                    + Arrays.toString(scancmdA));


            try {
                ProcessBuilder scanprocB = new ProcessBuilder(scancmdA);
                serviceProcess = scanprocB.start();

                InputStreamReaderThread outputThr =
                        new InputStreamReaderThread(0, serviceProcess.getInputStream());
                outputThr.start();

                InputStreamReaderThread errorThr =
                        new InputStreamReaderThread(1, serviceProcess.getErrorStream());
                errorThr.start();

                // Only IOException is caught here, so any other exception thrown while starting
                // the process propagates to the caller.
                initFromService =   waitForInitStatus();

            } catch (IOException e) {
                initFromService = false;
            }

            // If init failed, the error is reported and the method returns before status "1" is
            // sent. If init worked, status "1" goes to the page and the scan loop decides the
            // result.
            if (!initFromService){
                applet.uploadError("scannerInitError");
                return false;
            }
            applet.jsReportStatus("1","");




        taskSuccess = waitForScanStatus();

        return taskSuccess;
    }

    /**
     * Polls the queue every 100 ms until a status ends the loop. Leaving through "14" returns
     * true. The early returns for "33", "34" and an exit code of 20000 or lower under "32" return
     * false. Statuses not checked here are skipped, and the loop continues.
     */
    private boolean waitForScanStatus() {


        Log.debug("Waiting for " + "14");
        boolean taskComplete = false;
        boolean taskSuccess = false;
        while (!taskComplete) {
            delay(100);

            ProcessMessage pm = null;
            synchronized (this) {
                pm = msgQueue.poll();
            }
            if (pm != null) {
                Log.debug("received status " + pm.getStatus());


                //Status: 13 This is when Service creates and passes the image object.
                if ("13".equals(pm.getStatus())) {
                    // The applet gets the image itself, so null is passed. If this fails, the
                    // error is uploaded but the loop keeps waiting for more statuses.
                    if (applet.receiveImage(null) == true) {
                        taskSuccess = true;
                        Log.info("Image processed.");
                    } else {
                        taskSuccess = false;
                        applet.uploadError("scannerAccessError");
                        Log.info("Image proccessing failed.");
                    }
                }

                //Status: 14 This happens when there are no more pages left to scan.
                else if ("14".equals(pm.getStatus())) {
                    taskSuccess = true;
                    taskComplete = true;
                }

                //Status: 15 This is when the Service processes a scanner "ready to operate" signal.
                else if ("15".equals(pm.getStatus())) {

                    applet.jsReportStatus("2","");

                    continue;
                }



                //Status 16: This is when the device receives a paper jam error.
                else if ("16".equals(pm.getStatus())) {
                    taskSuccess = false;
                    applet.jsReportStatus("3","" );
                    continue;
                }

                //Status 17: This is when the device receives a double feed error.
                else if ("17".equals(pm.getStatus())) {
                    taskSuccess = false;
                    applet.jsReportStatus("3","");
                    continue;
                }


                //Status: 18 This is when the Service processes a call for when the print queue is full.
                else if ("18".equals(pm.getStatus())) {
                    taskSuccess = false;
                    applet.jsReportStatus("4","");
                    continue;

                }


                //Status: 33 Scanner initialization failed.
                else if ("33".equals(pm.getStatus())) {

                    taskSuccess = false;
                    applet.uploadError("scannerInitError");
                    return taskSuccess;
                }

                //Status: 34 Failed to access scanner.
                else if ("34".equals(pm.getStatus())) {
                    taskSuccess = false;

                    applet.uploadError("scannerAccessError");
                    return taskSuccess;
                }

                //Status: 32 ABNORMAL_PROCESS_EXIT.
                else if ("32".equals(pm.getStatus())) {
                    //if we're here it means there was an abrupt exit code
                    String exitCode = pm.getMsg();

                    // -100 is kept when the message is not a number. It is not above 20000, so a
                    // missing code falls through to the property dump and returns false.
                    int exitValue = -100;
                    try {
                        exitValue = Integer.parseInt(exitCode);
                    } catch (NumberFormatException e) {
                        Log.error("No exit code defined for ABNORMAL_PROCESS_EXIT");
                        Log.exception(e);
                    }

                    //to recover from this error; applet will try to recoup the loaded pages from the scanner
                    if (exitValue > 20000) {
                        for (int i = 20000; i < exitValue; ++i) {
                            boolean recovered = applet.receiveImage(null);
                            if (recovered) {
                                Log.info("Image processed.");
                            }
                        }
                        return true;
                    }

                    // Writes every entry in capEnv.propfile to the log for diagnosis. If the file
                    // cannot be loaded, the error is logged and the empty property set is printed.
                    Properties props = new Properties();
                    FileInputStream fstream = null;
                    try {
                        fstream = new FileInputStream(capEnv.propfile);
                        props.load(fstream);
                        if (fstream != null) {
                            fstream.close();
                            fstream = null;
                        }
                    } catch (IOException e) {
                        Log.error("Unable to load EHDC properties");
                        Log.exception(e);
                    }
                    Log.info("EHDC properties:");
                    for (String key : props.stringPropertyNames()) {
                        Log.info("\t" + key + ": " + props.getProperty(key));
                    }

                    Log.debug("Process exited ABNORMALLY");
                    applet.uploadError("scannerAccessError");
                    return false;
                }

            }
        }
        return true;
    }







}
