package berk.a;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import berk.ui.Game;
import berk.ui.GameMap;

/** berk.a.PathFinder: a GameMap's tiles and objects become the search grid; paths between cells. */
public class PathTest {
    Vector path = new Vector();

    @Before
    public void setUp() {
        app.Emulator.start();
        // footprint types: 1 floor (0 x 0), 2 one blocking cell, 3 a 2 x 3 piece
        GameMap.footprints = new byte[] {0, 0, 1, 1, 2, 3};
        GameMap.specialBase = 1;
    }

    @After
    public void tearDown() {
        PathFinder.setGoalIndex((short) -1);
    }

    /** A width x height map of floor tiles. */
    static GameMap floor(int width, int height) {
        GameMap map = new GameMap();
        map.width = (byte) width;
        map.height = (byte) height;
        map.cells = new byte[width * height];
        for (int i = 0; i < map.cells.length; i++) map.cells[i] = 1;
        return map;
    }

    int[] cells() {
        int[] out = new int[path.size()];
        for (int i = 0; i < out.length; i++) out[i] = ((Integer) path.elementAt(i)).intValue();
        return out;
    }

    @Test
    public void findsShortestPathAroundWall() {
        GameMap map = floor(8, 8);
        for (int row = 1; row <= 5; row++) map.cells[row * 8 + 4] = 2;
        PathFinder.loadLevel(map);
        PathFinder.setGoalIndex((short) 30); // as PopupMenu does before a walk order
        PathFinder.findPathIndices(3 * 8 + 2, 3 * 8 + 6, path);
        int[] p = cells();
        assertEquals(7, p.length); // the only way through is (6, 4): 3 + 3 steps
        assertEquals(26, p[0]);
        assertEquals(30, p[6]);
        assertEquals(6 * 8 + 4, p[3]);
        for (int i = 1; i < p.length; i++) {
            assertTrue(Math.abs(p[i] / 8 - p[i - 1] / 8) <= 1 && Math.abs(p[i] % 8 - p[i - 1] % 8) <= 1);
            assertTrue(PathFinder.isOpenIndex(p[i]));
        }
    }

    @Test
    public void diagonalStepsAndCornersAndOrthogonalTies() {
        GameMap map = floor(6, 6);
        map.cells[2 * 6 + 3] = 2;
        map.cells[3 * 6 + 2] = 2;
        PathFinder.loadLevel(map);
        PathFinder.findPathRowCol(1, 1, 3, 3, path);
        assertArrayEquals(new int[] {7, 14, 21}, cells());
        // a diagonal step may pass between two blocked corners
        PathFinder.findPathRowCol(2, 2, 3, 3, path);
        assertArrayEquals(new int[] {14, 21}, cells());
        // straight moves win ties over diagonal ones
        PathFinder.findPathRowCol(1, 1, 1, 4, path);
        assertArrayEquals(new int[] {7, 8, 9, 10}, cells());
        PathFinder.findPath(8, 8, path);
        assertArrayEquals(new int[] {8}, cells());
    }

    @Test
    public void borderAndBlockedEndsAreNotSearched() {
        GameMap map = floor(6, 6);
        map.cells[8] = 2;
        PathFinder.loadLevel(map);
        assertFalse(PathFinder.isOpen(0, 3));
        assertFalse(PathFinder.isOpen(3, 5));
        assertFalse(PathFinder.isOpenIndex(0));
        assertFalse(PathFinder.isOpenIndex(36));
        path.addElement("kept");
        PathFinder.findPathRowCol(1, 1, 0, 3, path);
        PathFinder.findPathIndices(7, 8, path);
        assertEquals(1, path.size()); // refused requests leave the vector alone
        // findPath itself moves a blocked origin to its first open neighbour (left first)
        PathFinder.findPath(8, 10, path);
        assertArrayEquals(new int[] {7, 14, 9, 10}, cells());
        assertEquals(-1, PathFinder.neighborIndex(9, 0)); // towards the blocked cell
        assertEquals(10, PathFinder.neighborIndex(9, 3));
        assertEquals(-1, PathFinder.neighborIndex(9, 8));
    }

    @Test
    public void footprintsBlockCellsUpAndLeftOfAnchor() {
        GameMap map = floor(10, 10);
        map.cells[4 * 10 + 5] = 3;   // 2 rows x 3 columns back from (4, 5)
        map.cells[8 * 10 + 8] = -3;  // rotated: 3 rows x 2 columns back from (8, 8)
        map.cells[0] = 3;            // anchor at the corner: nothing beyond the map edge
        map.objects = new short[] {2 * 10 + 8, 0, 1 * 10 + 2, 4};
        map.objectTypes = new byte[] {1, (byte) 255}; // type 1 = one cell; 255 = special -1 -> base 1
        PathFinder.loadLevel(map);
        byte[] grid = PathFinder.getCells();
        int[] blocked = {45, 44, 43, 35, 34, 33, 88, 87, 78, 77, 68, 67, 28, 12};
        for (int i = 0; i < blocked.length; i++) assertEquals("cell " + blocked[i], -2, grid[blocked[i]]);
        int[] open = {46, 42, 25, 89, 86, 58, 27, 11, 13, 2};
        for (int i = 0; i < open.length; i++) assertEquals("cell " + open[i], 0, grid[open[i]]);
        map.cells[11] = 0; // an empty tile is blocked
        PathFinder.loadLevel(map);
        assertEquals(-2, PathFinder.getCells()[11]);
    }

    /** A corridor winding over rows 1, 3, 5, 7 of a 100 x 9 map: (5, 60) is 253 steps from (1, 1). */
    @Test
    public void searchDepthCapHeadsForGoal() {
        GameMap map = floor(100, 9);
        for (int i = 0; i < map.cells.length; i++) {
            int row = i / 100, col = i % 100;
            boolean open = row % 2 == 1 && col >= 1 && col <= 98
                || row == 2 && col == 98 || row == 4 && col == 1 || row == 6 && col == 98;
            map.cells[i] = open ? (byte) 1 : 0;
        }
        PathFinder.loadLevel(map);
        PathFinder.setGoalIndex((short) 701);
        PathFinder.findPathIndices(101, 701, path);
        int[] p = cells();
        assertEquals(254, p.length);
        assertEquals(101, p[0]);
        assertEquals(560, p[253]);
        assertEquals(560, PathFinder.getTargetIndex());
        // without a goal the unreached destination is an error: reported, empty path
        PathFinder.setGoalIndex((short) -1);
        Game.dialogText = null;
        PathFinder.findPathIndices(101, 701, path);
        assertEquals(0, path.size());
        assertEquals("fp1 error while break;", Game.dialogText);
    }
}
