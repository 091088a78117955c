/*
 * Finds routes on a grid of walkable and blocked cells. loadLevel fills the shared static cells
 * array from a GameMap, marking blocked cells -2. findPath resets every other cell to -1 and
 * floods distances breadth-first from the origin over eight neighbours. buildPath then follows
 * those distances back from the destination, or from targetIndex when one is set, and reverses
 * them so the path starts at the origin. All state is static and shared, the three find methods
 * are synchronized on the class, and most public methods first call ensureInitialized, which runs
 * staticInit once until cleanup resets it.
 */
package berk.a;

import app.AppState;
import berk.ui.Game;
import berk.ui.GameMap;
import berk.ui.GameUi;
import java.util.Vector;

public final class PathFinder {
	/**
	 * Holds -2 for a blocked cell and -1 for a cell unvisited during a search. Any other value is
	 * the breadth-first distance from the origin, stored as a byte, so distances 128 to 253 read
	 * back as -128 to -3 and are recovered with 255 & value.
	 */
	public static byte[] cells;
	/**
	 * Row and column offsets of the eight neighbours. Their order decides which neighbour
	 * findFreeNeighbor and buildPath pick first.
	 */
	public static byte[][] directions;
    public static byte gridWidth;
    public static byte gridHeight;
    public static int cellCount;
    /**
     * The cell at distance 253 nearest goalIndex, which findPath uses as the path end instead of
     * the destination. A value of -1 means no such cell.
     */
    public static short targetIndex;
    /**
     * A value of -1 turns off the substitute end. staticInit sets it to -1.
     */
    public static short goalIndex;

    public static int initState = 0;
    public static Thread initThread;

	/**
	 * Creating an instance only triggers static initialization, because all state is static.
	 */
	public PathFinder() {
        ensureInitialized();
    }

    public static void loadLevel(GameMap map) {
        ensureInitialized();
        gridWidth = map.width;
        gridHeight = map.height;
        cellCount = gridHeight * gridWidth;

        // Dropping the old array first leaves it unreferenced while the new one is allocated. The
        // new cells start at 0, and resetCells turns them into -1 before each search.
        cells = null;
        cells = new byte[cellCount];

        for (short i = 0; i < map.cells.length; i++) {
            int rotation = 0;
            int x;
            // A zero map cell is blocked outright. A nonzero one is a tile type, negative when
            // rotated, whose footprint pair sits at footprints[(x-1)*2] and [(x-1)*2+1]; e.g. x=3
            // reads entries 4 and 5.
            if ((x = map.cells[i]) != 0) {
                if (x < 0) {
                    rotation = 4;
                    x = -map.cells[i];
                }
                byte d1 = GameMap.getFootprints()[(x - 1 << 1)];
                byte d2 = GameMap.getFootprints()[(x - 1 << 1) + 1];
                // A footprint with a zero side blocks nothing, so such a tile's cell stays open.
                if (d1 != 0 && d2 != 0) {
                    if (d1 > 1 || d2 > 1) {
                        if (rotation == 4) {
                            byte t = d1;
                            d1 = d2;
                            d2 = t;
                        }

                        for (int h = 0; h < d1; h++) {
                            for (int v = 0; v < d2; v++) {
                                if (map.occupies(i, h, v)) {
                                    // Footprint cells lie h rows above and v columns left of
                                    // anchor i, marked only where map.occupies allows. For
                                    // example, width 20, i=85, h=1, v=2 blocks cell 63.
                                    cells[(short) (i - h * map.width - v)] = -2;
                                }
                            }
                        }
                    } else if (d1 == 1 && d2 == 1) {
                        cells[i] = -2;
                    }
                }
            } else {
                cells[i] = -2;
            }
        }
        // objects holds two entries per object: its cell position, then its rotation.
        int objectCount = map.objects.length >> 1;
        for (int obj = 0; obj < objectCount; obj++) {
            short position = map.objects[obj << 1];
            byte rotation = (byte) map.objects[(obj << 1) + 1];
            int objType;
            // A type read unsigned above 235 indexes the special range instead, e.g. a stored -3
            // (253 unsigned) becomes getSpecialBase() + 2. Unlike map cells, object types index
            // footprints without subtracting 1.
            if ((objType = 255 & map.objectTypes[obj]) > 235) {
                objType = GameMap.getSpecialBase() + (-map.objectTypes[obj] - 1);
            }
            byte d1 = GameMap.getFootprints()[objType << 1];
            byte d2 = GameMap.getFootprints()[(objType << 1) + 1];
            if (d1 != 0 && d2 != 0) {
                if (d1 > 1 || d2 > 1) {
                    if (rotation == 4) {
                        byte t = d1;
                        d1 = d2;
                        d2 = t;
                    }

                    for (int h = 0; h < d1; h++) {
                        for (int v = 0; v < d2; v++) {
                            if (map.occupies(position, h, v)) {
                                int l = position;
                                l -= h * map.width;
                                l -= v;
                                cells[(short) l] = -2;
                            }
                        }
                    }
                } else if (d1 == 1 && d2 == 1) {
                    cells[position] = -2;
                }
            }
        }
    }

    /**
     * Clears distances left by an earlier search but keeps blocked cells. It covers cellCount
     * entries, so cellCount must not exceed cells.length.
     */
    private static void resetCells() {
        for (int g = 0; g < cellCount; g++) {
            if (cells[g] != -2) {
                cells[g] = -1;
            }
        }
    }

    /**
     * Finds a path between two row/column positions if both are open.
     */
    public static synchronized void findPathRowCol(int originRow, int originCol, int destRow, int destCol, Vector path) {
        ensureInitialized();
        // If either end is blocked or on the border, nothing is searched and path keeps whatever
        // it held before.
        if (isOpen(destRow, destCol) && isOpen(originRow, originCol)) {
            findPath(originRow * gridWidth + originCol, destRow * gridWidth + destCol, path);
        }
    }

    /**
     * Finds a path between two cell indices if both are open.
     */
    public static synchronized void findPathIndices(int originCellIndex, int destCellIndex, Vector path) {
        ensureInitialized();
        // As with row/column input, a closed end leaves path untouched rather than emptied.
        if (isOpenIndex(destCellIndex) && isOpenIndex(originCellIndex)) {
            findPath(originCellIndex, destCellIndex, path);
        }
    }

    /**
     * Breadth-first search from origin to destination; fills path with cell indices.
     */
    public static synchronized void findPath(int originCellIndex, int destCellIndex, Vector path) {
        ensureInitialized();
        path.removeAllElements();
        Vector distanceQueue = new Vector();
        Vector cellQueue = new Vector();
        resetCells();
        targetIndex = -1;
        // When both ends are equal, the search is skipped and buildPath returns a path holding
        // only that cell.
        if (originCellIndex != destCellIndex) {
            // A blocked origin is moved to its first open neighbour so the search has a start;
            // with none open there is no start, and the path stays empty.
            if (cells[originCellIndex] == -2) {
                originCellIndex = findFreeNeighbor(originCellIndex);
                if (cells[originCellIndex] == -2) return;
            }
            cellQueue.addElement(new Integer(originCellIndex));
            distanceQueue.addElement(new Integer(0));
            cells[originCellIndex] = 0;
            int iterationCount = 0;
            while (!cellQueue.isEmpty()) {
                // Each pass pops one queued cell. After 6400 pops the search stops with an error
                // dialog, and buildPath still runs on the distances set so far.
                if (++iterationCount < 6400) {
                    int currentCellIndex = ((Integer) cellQueue.elementAt(0)).intValue();
                    int distance = ((Integer) distanceQueue.elementAt(0)).intValue();
                    cellQueue.removeElementAt(0);
                    distanceQueue.removeElementAt(0);
                    expandFrontier(currentCellIndex, distance, cellQueue, distanceQueue);
                    // The destination reads -1 or -2 until it gets a distance, so the loop keeps
                    // going. Any other value, including a large distance stored as a negative
                    // byte, ends the search.
                    if (cells[destCellIndex] <= -1 && cells[destCellIndex] >= -2)
                        continue;
                }
                else {
                    Game.showDialog(-1, 1, new StringBuffer().append("fp1 error while break;neighbor.size=").append(cellQueue.size()).toString(), -1);
                    break;
                }
                break;
            }
        }
        distanceQueue.removeAllElements();
        cellQueue.removeAllElements();
        // A targetIndex recorded during expansion replaces the destination as the end the path
        // leads to.
        buildPath(originCellIndex, (targetIndex > -1) ? targetIndex : destCellIndex, path);
    }

    /**
     * Whether the cell at row/col is inside the border and not blocked.
     */
    public static boolean isOpen(int row, int col) {
        ensureInitialized();
        // Border rows and columns never count as open; for a 10-row grid only rows 1 to 8 pass.
        if (row > 0 && row < gridHeight - 1) {
            if (col > 0 && col < gridWidth - 1) {
                int cellIndex = row * gridWidth + col;
                if (cells[cellIndex] == -2) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Whether the cell at the given index is inside the border and not blocked.
     */
    public static boolean isOpenIndex(int index) {
        ensureInitialized();
        // The index range is checked before dividing. Index 0 is rejected here and would fail the
        // border test anyway.
        if (index > 0 && index <= gridHeight * gridWidth - 1) {
            int row = index / gridWidth;
            int col = index % gridWidth;
            if (row > 0 && row < gridHeight - 1) {
                if (col > 0 && col < gridWidth - 1) {
                    int cellIndex = row * gridWidth + col;
                    if (cells[cellIndex] == -2) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Walks back from start to target along decreasing distances and stores
     * the cells in path in target-to-start order.
     */
    private static void buildPath(int target, int start, Vector path) {
        int counter = 0;
        int current = start;
        int iter = cells[start];
        // distances above 127 are stored as negative bytes
        if (cells[start] > -1 || cells[start] < -2) {
            iter = 255 & cells[start];
        }

        path.addElement(new Integer(start));
        // Each step moves to a neighbour whose distance is exactly one less, so the walk ends at
        // the origin, which holds 0. If start was never reached, its value -1 has no such
        // neighbour, so the counter runs out and path is cleared.
        while (current != target) {
            if (++counter < 6400) {
                for (int i = 0; i < directions.length; i++) {
                    int row = current / gridWidth;
                    int col = current % gridWidth;
                    int neighbor = (row + directions[i][0]) * gridWidth + (col + directions[i][1]);
                    if (neighbor >= 0 && neighbor < cellCount) {
                        int nextCell = cells[neighbor];
                        if (cells[neighbor] > -1 || cells[neighbor] < -2) {
                            nextCell = 255 & cells[neighbor];
                        }

                        if (nextCell >= 0 && nextCell == iter - 1) {
                            path.addElement(new Integer(neighbor));
                            iter = nextCell;
                            current = neighbor;
                            break;
                        }
                    }
                }

                continue;
            }
            Game.showDialog(-1, 1, "fp1 error while break;", -1);
            path.removeAllElements();
            break;
        }

        // Reversing puts target first and start last, so findPath's path begins at the origin.
        int pathSize = path.size();
        int[] reversed = new int[pathSize];
        for (int i = 0; i < pathSize; i++) {
            reversed[i] = ((Integer) path.elementAt(pathSize - 1 - i)).intValue();
        }

        path.removeAllElements();
        for (int i = 0; i < pathSize; i++) {
            path.addElement(new Integer(reversed[i]));
        }
    }

    /*
     * Returns the index of the first open neighbour in direction order,
     * or the index itself if none is open.
     */
    public static int findFreeNeighbor(int index) {
        ensureInitialized();
        int row = index / gridWidth;
        int col = index % gridWidth;
        for (int i = 0; i < directions.length; i++) {
            if (isOpen(row + directions[i][0], col + directions[i][1])) {
                int neighbor = (row + directions[i][0]) * gridWidth + (col + directions[i][1]);
                return neighbor;
            }
        }

        // Returning the index unchanged is how callers learn that no neighbour is open; findPath
        // then checks that cell for -2.
        return index;
    }

    /**
     * Returns the neighbour in the given direction if it is open, else -1.
     */
    public static int neighborIndex(int cellIndex, int direction) {
        ensureInitialized();
        // A direction out of range returns -1, the same as a closed neighbour.
        if (direction >= 0 && direction < directions.length) {
            int row = cellIndex / gridWidth;
            int col = cellIndex % gridWidth;
            if (isOpen(row + directions[direction][0], col + directions[direction][1])) {
                int neighbor = (row + directions[direction][0]) * gridWidth + (col + directions[direction][1]);
                return neighbor;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Expands one search node: marks open, unvisited neighbours with the next
     * distance and queues them. At distance 253 the cell closest to goalIndex
     * is remembered in targetIndex.
     */
    private static void expandFrontier(int currentCellIndex, int distance, Vector cellQueue, Vector distanceQueue) {
        // The cap keeps every stored distance at or below 253, whose byte form -3 never collides
        // with the -2 and -1 markers that 254 and 255 would produce.
        if (distance >= 253) {
            return;
        }
        int row = currentCellIndex / gridWidth;
        int col = currentCellIndex % gridWidth;
        distance++;
        for (int dir = 0; dir < directions.length; dir++) {
            int checkRow = row;
            int checkCol = col;
            // Bounds are checked on each axis before forming the index, so a step off one side
            // cannot wrap onto the next or previous row.
            if (checkRow + directions[dir][0] >= 0 && checkRow + directions[dir][0] < gridHeight) {
                if (checkCol + directions[dir][1] >= 0 && checkCol + directions[dir][1] < gridWidth) {
                    int neighborIndex = (checkRow + directions[dir][0]) * gridWidth + (checkCol + directions[dir][1]);
                    // Only open, unvisited cells are queued, each once, and the distance is
                    // written at once so later expansions see the cell as visited. Diagonal steps
                    // cost the same as straight ones.
                    if (isOpenIndex(neighborIndex) && cells[neighborIndex] == -1) {
                        cellQueue.addElement(new Integer(neighborIndex));
                        distanceQueue.addElement(new Integer(distance));
                        cells[neighborIndex] = (byte) distance;
                        // Among cells first reached at distance 253, this keeps the one whose
                        // index differs least from goalIndex by GameUi.abs, so a destination too
                        // far away still yields a path toward it.
                        if (distance == 253 && goalIndex > -1 && (targetIndex < 0 || GameUi.abs(goalIndex - neighborIndex) < GameUi.abs(goalIndex - targetIndex))) {
                            targetIndex = (short) neighborIndex;
                        }
                    }
                }
            }
        }
    }

    public static final byte getGridWidth() {
        ensureInitialized();
        return gridWidth;
    }
    public static final void setGridWidth(byte value) {
        ensureInitialized();
        gridWidth = value;
    }

    public static final byte getGridHeight() {
        ensureInitialized();
        return gridHeight;
    }
    public static final void setGridHeight(byte value) {
        ensureInitialized();
        gridHeight = value;
    }

    public static final byte[] getCells() {
        ensureInitialized();
        return cells;
    }
    /**
     * Replacing cells does not update cellCount. Both must match for resetCells and buildPath.
     */
    public static final void setCells(byte[] value) {
        ensureInitialized();
        cells = value;
    }

    public static final int getCellCount() {
        ensureInitialized();
        return cellCount;
    }
    public static final void setCellCount(int value) {
        ensureInitialized();
        cellCount = value;
    }

    public static final short getTargetIndex() {
        ensureInitialized();
        return targetIndex;
    }
    public static final void setTargetIndex(short value) {
        ensureInitialized();
        targetIndex = value;
    }

    public static final short getGoalIndex() {
        ensureInitialized();
        return goalIndex;
    }
    public static final void setGoalIndex(short value) {
        ensureInitialized();
        goalIndex = value;
    }

    public static final byte[][] getDirections() {
        ensureInitialized();
        return directions;
    }
    public static final void setDirections(byte[][] value) {
        ensureInitialized();
        directions = value;
    }

    /**
     * directions lists the four straight moves first, then the four diagonals, each as a row and
     * column offset.
     */
    public static void staticInit() {
        goalIndex = -1;
        directions = new byte[][]{
            {0, -1},
            {1, 0},
            {-1, 0},
            {0, 1},
            {1, -1},
            {-1, 1},
            {-1, -1},
            {1, 1},
        };
    }

    // Runs staticInit once; other threads wait until it has finished.
    public static void ensureInitialized() {
        // Fast path - already initialized
        if (initState == 2) {
            return;
        }

        // Re-entry from the thread that is initializing
        if (initThread == Thread.currentThread()) {
            return;
        }

        Class lock = null;
        try {
            // Use AppState.loadMidletClass to get the target class
            lock = AppState.loadMidletClass("berk.a.PathFinder", -4, 0);

            // Synchronized initialization
            synchronized (lock) {
                // Wait for initialization if in progress by another thread
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                    }
                }

                // Check again if initialized by another thread
                if (initState == 2) {
                    return;
                }

                // State 3 means an earlier staticInit threw, so each later caller fails at once
                // instead of retrying.
                if (initState == 3) {
                    throw new Exception();
                }

                // Set initialization in progress
                initState = 1;
                initThread = Thread.currentThread();
            }

            // Execute static initialization
            try {
                staticInit();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }

            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }
                throw new RuntimeException();
            }

            synchronized (lock) {
                initState = 2;
                lock.notifyAll();
            }
            // 15 matches PathFinder's case in CleanupDispatcher.dispatchCleanup.
            AppState.queueCallback(15, -4, 0);
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Resets all static state
    public static void cleanup() {
        gridWidth = 0;
        gridHeight = 0;
        cells = null;
        cellCount = 0;
        targetIndex = 0;
        goalIndex = 0;
        directions = null;
        // Setting initState to 0 makes the next call run staticInit again, which restores
        // directions and sets goalIndex back to -1. cells stays null until loadLevel runs again.
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged while callers need
        // not declare checked types.
        throw (T) thrown;
    }

}
