package berk.ui;

import java.util.Vector;

/**
 * A quest: id, title, status and its description panel, plus the player's quest list.
 * Status: a multiple of 10 can be accepted, 18 triggered, 1 taken, 2/4 done, 7/8 more to read
 * or hand in, 9 next page; 3, 6 and 10 are offered by an NPC.
 */
public class TabPanel {
    private static Vector taskList = new Vector();

    public int questId;
    public String title = "";
    public int status;
    /** Description shown in the quest view (state 23). */
    public ChatPanel content;
    public int price;

    public static Vector getTaskList() {
        return taskList;
    }

    /** Asks the server to trigger the quest (status 18). */
    public static void trigger(TabPanel quest) {
        Game.sendRequest(new Integer(quest.questId), 120);
    }

    /** Accepts (mode 0) or hands in (mode 1) the quest at NPC npcId (-1: none). */
    public static void submit(TabPanel quest, int mode, short npcId) {
        Game.sendRequest(new int[]{quest.questId, mode, npcId}, 121);
    }

    public static void cleanup() {
        taskList = new Vector();
    }
}
