package berk.ui;

import static berk.ui.NetTest.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import org.junit.Test;

/** The guild: founded at the guild master, then its list (27), recruiting, ranks, notice and pages against the stand-in. */
public class GuildTest extends StandInRig {
    /** Enters as name and founds a guild at the guild master (5): the player leads it (37). */
    static void found(String name) throws Exception {
        talk(name, 5);
        key(-5); // Lập bang
        await("founded", () -> Game.getFactionLevel() == 1 && Game.dialogVisible);
        key(-5); // the master's answer
        assertEquals("Bang " + name, Game.getPlayer().guildName);
    }

    /** Another player (raw socket) whom the client's player recruits (30); returns {socket, id}. */
    static Object[] recruit(String account, String name) throws Exception {
        Object[] other = other(account, name);
        next((Socket) other[0], 37); // entered, in no guild
        Game.sendRequest(other[1], 30);
        assertEquals(6, next((Socket) other[0], 37).readByte());
        answered("recruited"); // and the leader's pushes read
        return other;
    }

    /** Xã hội (3) > 3.Bang phái opens the guild (27) and waits for its list. */
    static void openGuild() throws Exception {
        synchronized (canvas) {
            PopupMenu.dispatch(3, null);
        }
        key('3');
        await("guild list", () -> { key(0); return GameConfig.session.code == 27 && GameConfig.session.progress == 1; });
    }

    static GuildMember member(int row) {
        return (GuildMember) GuildMember.getGuildMembers().elementAt(row);
    }

    /** Job a: a member's 3.Bang phái opens 27: the notice and info rows, then the members online; 225 shows the name. */
    @Test
    public void guildOpensWithItsMembers() throws Exception {
        found("a23ana");
        openGuild();
        assertArrayEquals(new String[] {"\u5e2e\u4f1a\u516c\u544a", "\u5e2e\u4f1a\u4fe1\u606f", "a23ana(online)"}, labels());
        assertEquals(1, member(0).status);
        assertTrue(GuildMember.getMembers().isEmpty()); // the friends (none) stay apart
        key(-2);
        key(-5); // 帮会信息 (225)
        assertEquals("名称  Bang a23ana", GameUi.getMainLog().content.elementAt(0));
    }

    /** Job b: 6.Tuyển guld on another player (30) takes it in: it gets its rank (37), the leader's list shows it. */
    @Test
    public void recruitJoinsTheGuild() throws Exception {
        found("b23bo");
        Object[] other = other("b23cy", "b23cy");
        next((Socket) other[0], 37); // entered
        GuildMember cy = new GuildMember(((Integer) other[1]).intValue());
        synchronized (canvas) {
            PopupMenu.dispatch(38, cy);
        }
        key('6');
        DataInputStream guild = next((Socket) other[0], 37);
        assertEquals(6, guild.readByte());
        assertEquals("Bang b23bo", guild.readUTF());
        await("listed", () -> GuildMember.getGuildMembers().size() == 2);
        assertEquals(cy.id, member(1).id);
        ((Socket) other[0]).close();
    }

    /** Job c: 48 on a member sends its new rank (36), the list shows it; 踢出帮会 takes it out. */
    @Test
    public void rankIsGivenAndTheMemberKicked() throws Exception {
        found("c23di");
        Socket eve = (Socket) recruit("c23eve", "c23eve")[0];
        openGuild();
        key(-2);
        key(-2);
        key(-2);
        key(-5); // eve's menu (49)
        key('7'); // 48
        key('1'); // 任副帮主
        assertEquals(2, next(eve, 37).readByte());
        await("vice", () -> GuildMember.getGuildMembers().size() == 2 && member(1).status == 2);
        key(-7); // back in the list
        key(-5); // eve's menu again
        key('7');
        assertEquals("4.踢出帮会", labels()[3]);
        key('4');
        assertEquals(0, next(eve, 37).readByte());
        key(-7);
        await("out", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == 3; });
        eve.close();
    }

    /** Job d: 发布信息 (57) posts the typed notice (89); a member asking for it (89) reads it, and 帮会公告 shows it. */
    @Test
    public void noticeIsPostedAndRead() throws Exception {
        found("d23fay");
        Socket gus = (Socket) recruit("d23gus", "d23gus")[0];
        openGuild();
        key(-2);
        key(-2);
        key(-2);
        key(-5); // gus's menu (49)
        key('7');
        Game.display = app.Emulator.gameDisplay(true);
        try {
            key('7'); // 发布信息: the input form
            type("Họp lúc 8h");
        } finally {
            Game.display = app.Emulator.gameDisplay(false);
        }
        answered("posted");
        new DataOutputStream(gus.getOutputStream()).write(CommTask.frame(null, 89));
        assertEquals("Họp lúc 8h", next(gus, 89).readUTF());
        key(-7);
        key(-7);
        key(-1);
        key(-1);
        key(-1);
        key(-5); // 帮会公告 (47)
        assertEquals("Họp lúc 8h", GameUi.getMainLog().content.elementAt(0));
        gus.close();
    }

    /** Job e: with more members than a page, 9.Trang dưới asks 32 for the next page and 8.Trang trên for the first. */
    @Test
    public void pagesAreAsked() throws Exception {
        found("e23hal");
        Socket ida = (Socket) recruit("e23ida", "e23ida")[0];
        Socket jon = (Socket) recruit("e23jon", "e23jon")[0];
        openGuild();
        assertEquals(2, GuildMember.getGuildMembers().size());
        key(-2);
        key(-2);
        key(-2);
        key(-5);
        key('9'); // 9.Trang dưới
        await("page 2", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == 3; });
        assertEquals("e23jon(online)", labels()[2]);
        key(-2);
        key(-2);
        key(-5);
        key('8'); // 8.Trang trên
        await("page 1", () -> { key(0); return GameConfig.session.progress == 1 && labels().length == 4; });
        ida.close();
        jon.close();
    }
}
