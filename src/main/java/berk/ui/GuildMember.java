package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A social contact (friend, guild member, blacklisted or enemy player) known by id, plus the
 * static social lists. Sent to the server with the action to apply to it (codes 24 and 146).
 * Equal by id, so the lists can be searched with a fresh GuildMember(id).
 */
public class GuildMember implements Serializer {
    /** Friends (26, 44) and the guild search (156). */
    private static Vector members = new Vector();
    /** Blacklist. */
    private static Vector blacklist = new Vector();
    private static Vector enemies = new Vector();
    /** The guild's members (27), a page of them (32). */
    private static Vector guildMembers = new Vector();

    public int id;
    public String name = "";
    /** 89 = online. */
    public int status;
    /** What the request sent with this contact asks for (1 from the friend rows, tag 36; 5 blacklist and 2 unfriend from the questions of tags 37 and 46; 4 guild invite; 6/7, 0..3 ...). */
    public byte action;

    public GuildMember(int id) {
        this.id = id;
    }

    public boolean equals(Object other) {
        return other instanceof GuildMember && ((GuildMember) other).id == id;
    }

    public int hashCode() {
        return id;
    }

    /** Writes the contact id and the action. */
    public void write(int code, DataOutputStream out) throws IOException {
        out.writeInt(id);
        out.writeByte(action);
    }

    /** Reads id, name and status; the reply to a contact action (24) is the friend list, read by the context. */
    public void read(int code, DataInputStream in) throws IOException {
        if (code == 24) {
            Game.getUi().read(code, in);
            return;
        }
        id = in.readInt();
        name = in.readUTF();
        status = in.readByte();
    }

    public static Vector getMembers() {
        return members;
    }

    public static Vector getBlacklist() {
        return blacklist;
    }

    public static Vector getEnemies() {
        return enemies;
    }

    public static Vector getGuildMembers() {
        return guildMembers;
    }

    public static void cleanup() {
        members = new Vector();
        blacklist = new Vector();
        enemies = new Vector();
        guildMembers = new Vector();
    }
}
