// Stand-in for the mmpp BackLight API (a device API no registry serves): keeps the light duration, 0 when off.
package mmpp.media;

public class BackLight {
    public static int duration;

    public static void on(int time) {
        duration = time;
    }

    public static void off() {
        duration = 0;
    }
}
