// Stand-in for Samsung's LCDLight API (a device API no registry serves): keeps the light duration, 0 when off.
package com.samsung.util;

public class LCDLight {
    public static int duration;

    public static void on(int time) {
        duration = time;
    }

    public static void off() {
        duration = 0;
    }
}
