/*
 * Before an image is received, marks the capture source as "SCAN" and the document file type as
 * "jpg", on objects read from the event data under the keys "clientInfo" and "docInfo".
 */
package com.callenix.ecm.capture.plugin.twaindll;

import com.callenix.ecm.capture.data.ClientInformation;
import com.callenix.ecm.capture.data.DocumentInformation;
import com.callenix.ecm.capture.data.PluginEvent;
import com.callenix.ecm.capture.data.PluginEventListener;
import com.callenix.ecm.capture.exception.PluginEventException;

public class TwainPluginEventListener extends PluginEventListener {


    public void onBeforeReceiveImage(PluginEvent e) throws PluginEventException {
        ClientInformation clientInfo =
                (ClientInformation) e.getDataObject("clientInfo");
        DocumentInformation docInfo =
                (DocumentInformation) e.getDataObject("docInfo");
        // If either lookup yields null, these assignments throw NullPointerException, and an
        // object of another type fails the casts above.
        clientInfo.setCapSource("SCAN");
        docInfo.fileType = "jpg";

    }


}
