/*
 * Runs the game through the launcher's own commands, reading AppState's private fields by
 * reflection to pick the row and the commands. The test launches once, dirties several statics,
 * then stops and checks that each class's statics are back to unset values. It then launches again
 * and checks both eager setup and the lazily set-up classes rebuilding on first use. A finally
 * block stops the game so it is left stopped.
 */
package berk.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

import app.AppState;
import berk.a.ActorManager;
import berk.a.SkillTable;
import berk.a.PathFinder;

/** Stopping the game in the launcher resets the game classes' statics; launching again sets them up. */
public class CleanupTest {
    static Object field(Object owner, String name) throws Exception {
        // The field is always looked up on AppState, whatever owner is passed; a null owner reads
        // a static field.
        Field fl = AppState.class.getDeclaredField(name);
        fl.setAccessible(true);
        return fl.get(owner);
    }

    /** Fires a list command (launchCommand / stopCommand) on the game's row, as the user does. */
    static void command(String name) throws Exception {
        AppState state = app.Emulator.start();
        List list = (List) field(state, "midletList");
        // Row 0 is the game's row, so it is selected before the command fires.
        list.setSelectedIndex(0, true);
        state.commandAction((Command) field(state, name), list);
    }

    static int runState() throws Exception {
        // Element 0 holds the game row's state: 1 while running, 0 once stopped.
        return ((int[]) field(null, "midletStates"))[0];
    }

    static void stopAndWait() throws Exception {
        command("stopCommand");
        // Polls every 50 ms for up to 5 seconds, because the state may reach 0 only after
        // commandAction returns; the assertion fails if it never does.
        for (long end = System.currentTimeMillis() + 5000; runState() != 0 && System.currentTimeMillis() < end;)
            Thread.sleep(50);
        assertEquals(0, runState());
    }

    @Test
    public void stopResetsStaticsAndRelaunchInitialisesThem() throws Exception {
        command("launchCommand");
        assertEquals(1, runState());
        assertEquals(2, GameUi.initState);
        assertNotNull(GameUi.getMainLog());
        assertNotNull(Tribe.canvas());
        assertNotNull(PathFinder.getDirections());
        assertNotNull(SkillTable.getSkills());
        assertNotNull(ActorManager.getNearby());
        assertNotNull(SpritePainter.getCellSet());
        assertNotNull(ItemInfo.getGemStatNames());
        // These calls leave state in statics that stopping must clear.
        Game.showDialog(1, 2, "x", 0);
        Cell.names.put(new Integer(1), "a");
        GameMap.ready = true;
        Sprite.getBankMo().put(new Integer(1), null);
        Character.findById(77);
        stopAndWait();
        assertEquals(0, GameUi.initState);
        assertNull(GameUi.mainLog);
        assertNull(Tribe.canvas());
        assertEquals(0, ItemInfo.initState);
        assertNull(ItemInfo.gemStatNames);
        assertNull(PathFinder.directions);
        assertNull(SkillTable.skills);
        assertNull(ActorManager.nearby);
        assertNull(SpritePainter.cellSet);
        assertEquals(0, GameConfig.initState);
        assertNull(GameConfig.session);
        assertNull(Game.dialogText);
        assertTrue(Cell.names.isEmpty());
        assertFalse(GameMap.ready);
        assertFalse(Sprite.getBankMo().isMissing(new Integer(1)));
        assertNull(Character.getRoster().get(new Integer(77)));
        command("launchCommand");
        try {
            assertEquals(1, runState());
            assertEquals(2, GameUi.initState);
            assertNotNull(GameUi.getMainLog());
            assertNotNull(Tribe.canvas());
            assertNotNull(GameConfig.session);
            // the lazily set-up classes set themselves up again on first use
            assertEquals("装备绑定", ItemInfo.getBindStateNames()[2]);
            assertEquals(-1, PathFinder.getGoalIndex());
            assertEquals(2, SkillTable.getTargetTypes()[0]);
            assertNotNull(ActorManager.getNearby());
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the game running.
            stopAndWait();
        }
    }
}
