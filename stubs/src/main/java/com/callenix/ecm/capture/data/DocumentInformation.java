/*
 * Stand-in for the capture host program's document information (the host can't be had here).
 */
package com.callenix.ecm.capture.data;

public class DocumentInformation {
    public String fileType;
}
