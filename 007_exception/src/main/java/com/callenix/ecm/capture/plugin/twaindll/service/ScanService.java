package com.callenix.ecm.capture.plugin.twaindll.service;

import com.asprise.util.jtwain.JTwainException;
import com.asprise.util.jtwain.Source;
import com.asprise.util.jtwain.SourceManager;
import com.callenix.ecm.capture.data.CaptureParameters;
import com.callenix.ecm.capture.plugin.twaindll.service.exception.CapabilityException;
import com.callenix.ecm.capture.plugin.twaindll.service.exception.FeederNotLoadedException;
import com.callenix.ecm.capture.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * The TWAIN scan service. TwainServiceInvoker runs it in a child JVM with five arguments: the
 * driver library, the image file name (page n is written to it followed by n and ".jpg"), the
 * properties file, the file of the persisted CaptureParameters ("null" for none) and the log level.
 * It reports its status codes on standard output, one a line with an optional message: "11" init
 * ok, "33" init failed, "12" the device names are stored as alldevices in the properties file,
 * "15" the scanner is ready, "13" a page is written, "14" no pages are left, "34" access failed.
 */
public class ScanService {
    /** TWAIN: MSG_GET, CAP_FEEDERLOADED, TWON_ONEVALUE */
    private static final int MSG_GET = 1;
    private static final int CAP_FEEDERLOADED = 0x1003;
    private static final int TWON_ONEVALUE = 5;

    public static void main(String[] args) {
        Log.setLevel(args[4]);
        SourceManager manager;
        try {
            SourceManager.setLibraryPath(args[0]);
            manager = SourceManager.instance();
            report("11", manager.getJTwainDLLVersion());
        } catch (Throwable t) {
            // A missing library throws UnsatisfiedLinkError rather than JTwainException.
            Log.exception(t);
            report("33", t.getMessage());
            return;
        }
        try {
            if ("1".equals(readParameters(args[3]).getTask())) {
                storeDevices(manager, new File(args[2]));
                report("12", "");
            } else {
                scan(manager, args[1]);
                report("14", "");
            }
        } catch (Exception e) {
            Log.exception(e);
            report("34", e.getMessage());
        } finally {
            SourceManager.closeSourceManager();
        }
    }

    private static void report(String status, String msg) {
        System.out.println(status + " " + msg);
        System.out.flush();
    }

    private static CaptureParameters readParameters(String parmsFile) throws Exception {
        if ("null".equals(parmsFile)) {
            return new CaptureParameters();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(parmsFile))) {
            return (CaptureParameters) in.readObject();
        }
    }

    /** Stores the names of all sources, separated by ';', as alldevices in the properties file. */
    private static void storeDevices(SourceManager manager, File propFile) throws Exception {
        Source[] sources = manager.getAllSources();
        StringBuilder names = new StringBuilder();
        for (int i = 0; sources != null && i < sources.length; i++) {
            names.append(i > 0 ? ";" : "").append(sources[i].getSourceName());
        }
        Properties props = new Properties();
        if (propFile.isFile()) {
            try (InputStream in = new FileInputStream(propFile)) {
                props.load(in);
            }
        }
        props.setProperty("alldevices", names.toString());
        try (OutputStream out = new FileOutputStream(propFile)) {
            props.store(out, null);
        }
    }

    /** Scans every page in the feeder of the default source. */
    private static void scan(SourceManager manager, String imageFile) throws Exception {
        Source source = manager.getDefaultSource();
        if (source == null) {
            throw new JTwainException("No scanner found.");
        }
        source.open();
        report("15", source.getSourceName());
        source.setUIEnabled(false);
        String capability = "CAP_FEEDERENABLED";
        try {
            source.setFeederEnabled(true);
            capability = "CAP_AUTOFEED";
            source.setAutoFeed(true);
        } catch (JTwainException e) {
            throw new CapabilityException(e, capability);
        }
        if (source.getCapability(MSG_GET, CAP_FEEDERLOADED, TWON_ONEVALUE).getItem().getValue() == 0) {
            throw new FeederNotLoadedException("No paper in the feeder of " + source.getSourceName());
        }
        int page = 0;
        do {
            source.acquireImage();
            File file = new File(imageFile + (++page) + ".jpg");
            Files.move(source.saveLastAcquiredImageIntoTemporaryFile().toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            report("13", file.getPath());
        } while (source.hasMoreImages());
        source.close();
    }
}
