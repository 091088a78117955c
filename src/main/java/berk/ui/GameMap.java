package berk.ui;

import berk.a.PathFinder;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * The current map: an isometric diamond of width x height tiles (row-major cell index
 * row * width + col; col grows down-right, row grows down-left), its tile and object data for
 * the pathfinder berk.a.PathFinder, and its NPCs. The statics hold the map-wide state: tile size,
 * footprint table, the monsters on the map by actor id, caches and the ready flag.
 */
public class GameMap {
    /** Tile size in pixels; 48 x 24 lets both walking speeds (6 and 8) step evenly across a half tile. */
    private static final int TILE_WIDTH = 48;
    private static final int TILE_HEIGHT = 24;

    /** Two bytes (width, depth in tiles) per tile/object type; types 1.. of cells use entry type - 1. */
    public static byte[] footprints = new byte[0];
    /** Footprint index of special object type -1 (type bytes above 235). */
    public static int specialBase = 0;
    /** Monsters on the map, Integer actor id to Cell. */
    public static Hashtable monsters = new Hashtable();
    /** Tile coordinates the view was last built around; -1 forces a rebuild. */
    public static int cachedTileX = -1;
    public static int cachedTileY = -1;
    /** Image cache of the map's drawings. */
    public static ActorList mapCache = new ActorList();
    /** True once a map has been entered (keys on the map are ignored before that). */
    public static boolean ready = false;
    /** Background sound of the map. */
    public static int soundId = 0;
    /** Map-wide counters; [0] is cleared when the player picks a new action. */
    public static int[] counters = new int[1];

    public byte width;
    public byte height;
    /** Tile type per cell: 0 empty (blocked), k > 0 footprint type k, -k the same rotated. */
    public byte[] cells = new byte[0];
    /** Objects as (cell index, rotation) pairs. */
    public short[] objects = new short[0];
    /** Type byte of each object. */
    public byte[] objectTypes = new byte[0];
    /** NPCs standing on the map. */
    public Vector npcs = new Vector();
    /** Marked places: cell index, name and count of each. */
    public short[] tiles = new short[0];
    public String[] names = new String[0];
    public int[] counts = new int[0];
    /** Name of the map. */
    public String currentName = "";

    /** Empties the map. */
    public void clear() {
        width = 0;
        height = 0;
        cells = new byte[0];
        objects = new short[0];
        objectTypes = new byte[0];
        npcs.removeAllElements();
        tiles = new short[0];
        names = new String[0];
        counts = new int[0];
        currentName = "";
    }

    /**
     * Whether the cell h rows and v columns back from anchor (the cells a multi-tile piece
     * covers) is still on the map, so the covered index does not wrap to another row.
     */
    public boolean occupies(short anchor, int h, int v) {
        return anchor / width - h >= 0 && anchor % width - v >= 0;
    }

    /** Screen position {x of the tile centre, y of its top corner} of a cell index. */
    public int[] indexToPos(int index) {
        return indexToPosAt((byte) (index / width), (byte) (index % width));
    }

    public int[] indexToPosAt(byte row, byte col) {
        return new int[]{(col - row + height) * TILE_WIDTH / 2, (col + row) * TILE_HEIGHT / 2};
    }

    /** Row of the tile holding screen point (x, y). */
    public int tileRow(int x, int y) {
        int a = x - height * TILE_WIDTH / 2;
        return floorDiv(y * TILE_WIDTH - a * TILE_HEIGHT, TILE_WIDTH * TILE_HEIGHT);
    }

    /** Column of the tile holding screen point (x, y). */
    public int tileCol(int x, int y) {
        int a = x - height * TILE_WIDTH / 2;
        return floorDiv(a * TILE_HEIGHT + y * TILE_WIDTH, TILE_WIDTH * TILE_HEIGHT);
    }

    public short posToIndex(int x, int y) {
        return (short) (tileRow(x, y) * width + tileCol(x, y));
    }

    private static int floorDiv(int a, int b) {
        int q = a / b;
        return (a % b != 0 && a < 0) ? q - 1 : q;
    }

    /** Whether a cell index is off the pathfinder grid or blocked on it. */
    public static boolean isBlocked(short cell) {
        byte[] grid = PathFinder.getCells();
        return grid == null || cell < 0 || cell >= grid.length || grid[cell] == -2;
    }

    public static Cell monsterAt(int id) {
        return (Cell) monsters.get(new Integer(id));
    }

    /** The NPC of the current map whose actor has this id, or null. */
    public static Npc npcAt(int id) {
        GameMap map = Game.getMap();
        if (map != null) {
            for (int i = 0; i < map.npcs.size(); i++) {
                Npc npc = (Npc) map.npcs.elementAt(i);
                if (npc.actor != null && npc.actor.id == id) {
                    return npc;
                }
            }
        }
        return null;
    }

    /** NPC drawing number id ("/npc/" + id + ".h"), cached with the NPC images. */
    public static Image npcImage(int id) {
        return GameUi.loadCachedImage(id, Npc.getNpcImages(), "/npc/");
    }

    public static int getTileWidth() {
        return TILE_WIDTH;
    }

    public static int getTileHeight() {
        return TILE_HEIGHT;
    }

    public static byte[] getFootprints() {
        return footprints;
    }

    public static int getSpecialBase() {
        return specialBase;
    }

    public static void setCachedTileX(int value) {
        cachedTileX = value;
    }

    public static void setCachedTileY(int value) {
        cachedTileY = value;
    }

    public static ActorList getMapCache() {
        return mapCache;
    }

    public static boolean isReady() {
        return ready;
    }

    public static int getSoundId() {
        return soundId;
    }

    public static int[] getCounters() {
        return counters;
    }

    public static void cleanup() {
        footprints = new byte[0];
        specialBase = 0;
        monsters = new Hashtable();
        cachedTileX = -1;
        cachedTileY = -1;
        mapCache = new ActorList();
        ready = false;
        soundId = 0;
        counters = new int[1];
    }
}
