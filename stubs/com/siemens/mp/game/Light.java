// Stand-in for Siemens' Light API (a device API no registry serves): keeps the light state.
package com.siemens.mp.game;

public class Light {
    public static boolean on;

    public static void setLightOn() {
        on = true;
    }

    public static void setLightOff() {
        on = false;
    }
}
