/*
 * Stand-in for the capture host program's plug-in event listener (the host can't be had here);
 * a plug-in overrides what it handles.
 */
package com.callenix.ecm.capture.data;

import com.callenix.ecm.capture.exception.PluginEventException;

public class PluginEventListener {
    /** Called before the host takes in an image; the event holds "clientInfo" and "docInfo". */
    public void onBeforeReceiveImage(PluginEvent e) throws PluginEventException {
    }
}
