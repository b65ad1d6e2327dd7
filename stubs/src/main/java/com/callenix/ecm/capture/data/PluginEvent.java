/*
 * Stand-in for the capture host program's plug-in event (the host can't be had here): the data
 * objects the host hands a plug-in's listener, by name.
 */
package com.callenix.ecm.capture.data;

import java.util.Map;

public class PluginEvent {
    private final Map<String, Object> data;

    public PluginEvent(Map<String, Object> data) {
        this.data = data;
    }

    public Object getDataObject(String name) {
        return data.get(name);
    }
}
