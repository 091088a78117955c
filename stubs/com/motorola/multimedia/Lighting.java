// Stand-in for Motorola's Lighting API (a device API no registry serves): keeps the backlight state.
package com.motorola.multimedia;

public class Lighting {
    public static boolean on;

    public static void backlightOn() {
        on = true;
    }

    public static void backlightOff() {
        on = false;
    }
}
