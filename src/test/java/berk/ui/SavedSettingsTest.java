package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Settings kept in the game's record store (Game.updateState): the shortcut bars, by the player's school. */
public class SavedSettingsTest extends StandInRig {
    /** A fresh start, nothing saved: the player's profile gives the bars 恢复默认's defaults, so '3' on the map opens 包裹. */
    @Test
    public void freshStartHasTheDefaultBars() throws Exception {
        enter("sa", new String[] {"Sa"});
        await("bars", () -> GameConfig.shortcutCodes[0][0] == 1000);
        assertArrayEquals(GameConfig.defaultShortcutCodes, GameConfig.shortcutCodes);
        assertArrayEquals(GameConfig.defaultShortcutLabels, GameConfig.shortcutLabels);
        key('3');
        assertEquals(14, GameConfig.session.code);
    }

    /** A key set on 0.Phím tắt (10) is saved as the page closes and read back at the next start. */
    @Test
    public void savedBarsAreReadAtTheNextStart() throws Exception {
        int id = enter("sb", new String[] {"Sb"})[0];
        await("bars", () -> GameConfig.shortcutCodes[0][0] == 1000);
        key(-7);
        key('0'); // 0.Phím tắt (10)
        fire("设置1"); // the picker (178) for key 1, on its first entry: 包裹
        key(-5);
        key(-7); // 10 closes: saved
        restart();
        login("sb");
        Game.sendRequest(new int[] {id, 1}, 3);
        await("bars read back", () -> GameConfig.shortcutCodes[0][0] == 14);
        assertEquals("<图标209>包裹", GameConfig.shortcutLabels[0][0]);
        assertEquals(GameConfig.defaultShortcutLabels[0][1], GameConfig.shortcutLabels[0][1]);
    }
}
