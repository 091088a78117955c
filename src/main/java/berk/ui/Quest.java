package berk.ui;

import java.util.Vector;

/**
 * A mail: type 1 money (amount), 2 an item (attachment) with a payment (amount), 3 a text note,
 * 4 an item shown hidden with a payment; plus the inbox and outbox the server fills.
 */
public class Quest {
    private static Vector inbox = new Vector();
    private static Vector outbox = new Vector();

    public String title = "";
    public int type;
    public int amount;
    public ItemSlot attachment;
    public String note = "";
    public String status = "";
    /** Above 0 when the mail can be replied to. */
    public int replies;
    /** The player who sent it, whom a reply (237) goes to. */
    public GuildMember sender;

    public static Vector getInbox() {
        return inbox;
    }

    public static Vector getOutbox() {
        return outbox;
    }

    /** Asks for a mailbox: 1 the inbox, 2 the outbox. */
    public static void requestMail(byte box) {
        Game.sendRequest(new Byte(box), 118);
    }

    public static void cleanup() {
        inbox = new Vector();
        outbox = new Vector();
    }
}
