package berk.ui;

/**
 * The current map's named places shown in the map's place list (menu 5): a name per place and
 * a flat array of x,y tile coordinates, two values per place.
 */
public final class LabelSet {
    static String[] names = new String[0];
    static int[] coords = new int[0];

    public static String[] getNames() {
        return names;
    }

    public static int[] getCoords() {
        return coords;
    }
}
