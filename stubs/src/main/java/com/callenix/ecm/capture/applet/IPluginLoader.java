/*
 * Stand-in for the capture host program's plug-in interface (the host can't be had here): what
 * the host asks a plug-in's loader.
 */
package com.callenix.ecm.capture.applet;

import com.callenix.ecm.capture.data.PluginEventListener;
import com.callenix.ecm.capture.exception.DeviceCommunicationException;

import java.util.Collection;

public interface IPluginLoader {
    /** The files the host keeps in its jar root for the plug-in. */
    Collection<String> getPersistables();

    /** Tells the plug-in where the host keeps one of its persistables. */
    void setJarLocation(String jarName, String location);

    Collection<String> getJarLocations();

    String getServicesJar();

    /** The name of the plug-in's ServiceInvoker class. */
    String getServiceInvoker();

    boolean isContinueOnError();

    void initializePlugin(EnterpriseCaptureApplet applet);

    String getSourceList() throws DeviceCommunicationException;

    boolean isMainPlugin();

    boolean requires32BitJava();

    PluginEventListener getPluginEventListener();
}
