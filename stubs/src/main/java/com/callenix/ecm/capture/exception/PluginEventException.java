/*
 * Stand-in for the capture host program's exception by which a plug-in's listener refuses an
 * event (the host can't be had here).
 */
package com.callenix.ecm.capture.exception;

public class PluginEventException extends Exception {
    private static final long serialVersionUID = 1L;
}
