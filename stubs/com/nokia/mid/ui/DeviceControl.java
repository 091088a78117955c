// Stand-in for the Nokia UI API's DeviceControl (a device API no registry serves): keeps the last light level set.
package com.nokia.mid.ui;

public class DeviceControl {
    public static int lightLevel = -1;

    public static void setLights(int num, int level) {
        lightLevel = level;
    }
}
