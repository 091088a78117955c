package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

import berk.a.ActorManager;

/** Social and account leftovers against the stand-in: the questions, blacklist, party lead, rankings, level, lock, points, notices. */
public class SocialTest extends StandInRig {
    static GuildMember member(int id, String name) {
        GuildMember m = new GuildMember(id);
        m.name = name;
        return m;
    }

    /** Job 1: the questions of 44 7.Xóa nick (24 style 2), 38 9.Bảo vệ (24 style 5) and the quest log's delete (1001), confirmed. */
    @Test
    public void questionsConfirmedAct() throws Exception {
        int[] ids = enter("a27a", new String[] {"Ada", "Bo"});
        Game.sendRequest(new Object[] {new Integer(ids[1]), new Byte((byte) 1)}, 24);
        await("friend", () -> GuildMember.getMembers().size() == 1);
        PopupMenu.dispatch(44, member(ids[1], "Bo"));
        key('7');
        key(-5);
        await("unfriended", () -> GuildMember.getMembers().isEmpty());
        PopupMenu.dispatch(38, member(ids[1], "Bo"));
        key('9');
        key(-5);
        await("blacklisted", () -> GuildMember.getBlacklist().size() == 1);
        Game.sendRequest(new int[] {1, 0, 2}, 121); // the quest giver's quest taken
        await("quest in the log", () -> TabPanel.getTaskList().size() == 1);
        PopupMenu.dispatch(2, null);
        key(-2);
        key(-5); // the quest (23)
        key(-6); // Xóa nhiệm vụ: 1001
        assertEquals(1001, Game.dialogId);
        key(-5);
        await("dropped", () -> TabPanel.getTaskList().isEmpty());
    }

    /** Job 2: DS đen (29) lists the blacklist; a blacklisted player's mail and chat do not reach the player; 1.Xóa takes it off. */
    @Test
    public void blacklistKeepsOutAndIsListed() throws Exception {
        int me = enter("a27b", new String[] {"Cam"})[0];
        Object[] dan = other("a27b2", "Dan");
        Socket s = (Socket) dan[0];
        Game.sendRequest(new Object[] {dan[1], new Byte((byte) 5)}, 24);
        await("blacklisted", () -> GuildMember.getBlacklist().size() == 1);
        send(s, new Object[] {new Integer(me), "Hi", "there"}, 132);
        next(s, 132);
        send(s, new Object[] {new Byte((byte) 0), new Integer(-1), "hey"}, 19);
        next(s, 19);
        Game.sendRequest(new Byte((byte) 1), 118);
        Game.sendRequest(new Object[] {new Byte((byte) 0), new Integer(-1), "me"}, 19);
        answered("inbox and chat");
        await("own line", () -> !GameUi.getChannelLogs()[0].content.isEmpty());
        assertTrue(Quest.getInbox().isEmpty());
        assertEquals(1, GameUi.getChannelLogs()[0].content.size());
        key(-7);
        key('3');
        key('6'); // DS đen
        assertEquals("Dan", labels()[0]);
        key(-5);
        key('1'); // 1.Xóa (65: action 6)
        await("taken off", () -> GuildMember.getBlacklist().isEmpty());
        s.close();
    }

    /** Job 3: the party list marks the leader: a member follows it (60), takes the lead it is handed (22) and
     * puts a member out (28 > 61 4.Cho ra nhóm, 21). */
    @Test
    public void partyLeaderLeadsAndIsFollowed() throws Exception {
        int me = enter("a27c", new String[] {"Eve"})[0];
        Object[] fox = other("a27c2", "Fox");
        Socket s = (Socket) fox[0];
        send(s, new Integer(me), 17);
        await("led by Fox", () -> { key(0); return Game.getFollowTarget() != null; });
        assertTrue(Character.getPlayer().greeted && !Character.getPlayer().highlighted);
        send(s, new Integer(13 * 2), 13); // Fox walks to (2,2)
        PopupMenu.dispatch(28, null);
        key(-5); // [theo sau đội trưởng] (60, 23)
        await("followed", () -> { key(0); return Character.getPlayer().cellIndex == 26; });
        send(s, new Integer(me), 22);
        await("lead handed", () -> Character.getPlayer().highlighted);
        PopupMenu.dispatch(28, null);
        key(-2);
        key(-2);
        key(-2);
        key(-5); // Fox
        key('4'); // Cho ra nhóm
        await("party gone", () -> Game.getGroupMembers().isEmpty() && !Character.getPlayer().greeted);
        s.close();
    }

    /** Job 4: a ranking (136 > 高手, 99) and the quest search (2 > [tìm kiếm...], 91) show the stand-in's lists. */
    @Test
    public void rankingAndQuestSearchFill() throws Exception {
        enter("a27d", new String[] {"Gil"});
        PopupMenu.dispatch(136, null);
        for (int i = 0; i < 4; i++) key(-2);
        key(-5);
        await("ranking", () -> { key(0); return GameConfig.session.code == 137 && GameConfig.session.progress == 1; });
        assertTrue(java.util.Arrays.asList(labels()).toString().indexOf(". Gil 1") > 0);
        key(-7);
        PopupMenu.dispatch(2, null);
        key(-5);
        answered("91");
        await("quests", () -> { key(0); return GameConfig.session.code == 22 && GameConfig.session.progress == 1
                && "Tìm người lái đò - Trưởng Làng".equals(labels()[0]); });
    }

    /** Job 5: walking raises the level (profile 6); at 15 38's 7.Báo cáo is open and its report (93) is answered. */
    @Test
    public void levelFifteenReports() throws Exception {
        int[] ids = enter("a27e", new String[] {"Hal", "Ivo"});
        PopupMenu.dispatch(38, member(ids[1], "Ivo"));
        assertTrue(((boolean[]) ((Object[]) ((Object[]) GameConfig.session.data)[0])[1])[6]);
        for (int i = 0; i < 70; i++) Game.getConnection().reportCell(1 + i % 2, i); // 70 steps
        await("level 15", () -> Game.getPlayer().level == 15);
        GameConfig.session = new CharCreateState();
        PopupMenu.dispatch(38, member(ids[1], "Ivo"));
        key('7');
        await("answer", () -> Game.dialogVisible && "Đã nhận báo cáo về Ivo.".equals(Game.dialogText));
    }

    /** Job 6: 7.Khóa (245, 80 mode 1) locks; 8.Mở khóa (246, mode 2) refuses a wrong password and unlocks with the right one. */
    @Test
    public void lockAndUnlock() throws Exception {
        enter("a27f", new String[] {"Jon"});
        PopupMenu.dispatch(245, null);
        GameConfig.newPassword = GameConfig.repeatPassword = "lock5";
        key(-6);
        await("locked", () -> Game.dialogVisible && Game.dialogText.indexOf("khóa từ lần") > 0);
        for (String pw : new String[] {"bad", "lock5"}) {
            Game.dialogVisible = false;
            PopupMenu.dispatch(246, null);
            GameConfig.currentPassword = pw;
            key(-6);
            await("unlock " + pw, () -> Game.dialogVisible);
        }
        assertEquals("Đã mở khóa tài khoản.", Game.dialogText);
    }

    /** Job 7: Tăng điểm's Lưu (123) is answered with the profile (6): the spent point stays, also after a new enter. */
    @Test
    public void savedPointsStay() throws Exception {
        int id = enter("a27g", new String[] {"Kim"})[0];
        Character.getPlayer().target = ((Npc) Game.getMap().npcs.elementAt(3)).actor;
        PopupMenu.dispatch(24, null);
        key(-5); // Bái sư
        await("joined", () -> Game.getPlayer().getInfo().points[5] == 5 && Game.dialogVisible); // and its answer shown
        Game.dialogVisible = false;
        PopupMenu.dispatch(15, null);
        GameConfig.session.mode = 1;
        key(-5);
        GameConfig.session.mode = 2;
        key(-5); // Lưu
        await("saved", () -> Game.getPlayer().getInfo().points[6] == 1);
        assertEquals(0, Character.getAttrX());
        Game.getPlayer().getInfo().points[6] = 0;
        Game.sendRequest(new int[] {id, 1}, 3);
        await("entered again", () -> Game.getPlayer().getInfo().points[6] == 1 && Game.getPlayer().getInfo().points[5] == 4);
    }

    /** Job 8: an empty board (149) opens 150, whose 2.Phát hành (152, 132) posts the first notice. */
    @Test
    public void firstNoticeIsPosted() throws Exception {
        enter("a27h", new String[] {"Lea"});
        PopupMenu.dispatch(66, null);
        key('2');
        await("boards", () -> { key(0); return GameConfig.session.progress == 1; });
        key(-5);
        answered("board");
        key(0);
        key(-5); // the empty board: 150
        key('2');
        GameConfig.postTitle = "Bán";
        GameConfig.postText = "ngựa";
        key(-6);
        answered("posted");
        key(-7);
        key(-5);
        await("listed", () -> { key(0); return GameConfig.session.code == 149 && GameConfig.session.progress == 1; });
        assertEquals("Lea Bán: ngựa", labels()[0]);
    }

    /** 150's 3.Làm mới (132, -1) shows the board's notices again (133), and so do a post (152) and 4.Hủy (-2). */
    @Test
    public void boardShownAgain() throws Exception {
        enter("a30a", new String[] {"Mai"});
        Socket sue = (Socket) other("a30b", "Sue")[0];
        PopupMenu.dispatch(66, null);
        key('2');
        await("boards", () -> { key(0); return GameConfig.session.progress == 1; });
        key(-5);
        answered("board");
        int n = Npc.getNotices().size(); // another test's notice may stay
        send(sue, new Object[] {new Integer(0), "Bán", "kiếm"}, 132);
        next(sue, 132);
        key(0);
        key(-5); // 150
        key('3'); // Làm mới
        await("refreshed", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == n + 1; });
        key(-5);
        key('2');
        GameConfig.postTitle = "Mua";
        GameConfig.postText = "ngựa";
        key(-6);
        await("posted", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == n + 2; });
        assertEquals("Sue Bán: kiếm, Mai Mua: ngựa", labels()[n] + ", " + labels()[n + 1]);
        send(sue, new Object[] {new Integer(-2), "", ""}, 132);
        next(sue, 132);
        key(-5);
        key('4'); // Hủy: both taken down
        await("taken down", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == n; });
        sue.close();
    }
}
