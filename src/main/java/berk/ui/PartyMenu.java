package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A bundle of item slots: a market listing (slots[0] the item on sale, duration, current and
 * buyout price, seller) or a recipe (slots[0] the product, slots[1..] the ingredients with the
 * counts needed). The statics hold the lists the server fills.
 */
public class PartyMenu implements Serializer {
    /** Recipes (state 75). */
    private static Vector recipes = new Vector();
    /** Listings on the market (state 111, paged by 222 with request 64). */
    private static Vector listings = new Vector();
    /** Own listings (state 241). */
    private static Vector ownListings = new Vector();
    private static Vector recentMembers = new Vector();
    private static Vector partyList = new Vector();

    public ItemSlot[] slots;
    public int duration;
    /** [0] current price, [1] buyout price. */
    public int[] prices = new int[2];
    public String seller = "";

    /** Writes the id of the first slot's item (the listing or recipe it stands for); a listing (65) also its seller. */
    public void write(int code, DataOutputStream out) throws IOException {
        out.writeInt(slots[0].item.id);
        if (code == 65) {
            out.writeUTF(seller);
        }
    }

    /** Replies to a listing's requests are read by the game (ServerReplies). */
    public void read(int code, DataInputStream in) throws IOException {
        Game.getUi().read(code, in);
    }

    public static Vector getRecipes() {
        return recipes;
    }

    public static Vector getListings() {
        return listings;
    }

    public static Vector getOwnListings() {
        return ownListings;
    }

    public static Vector getRecentMembers() {
        return recentMembers;
    }

    public static Vector getPartyList() {
        return partyList;
    }

    public static void cleanup() {
        recipes = new Vector();
        listings = new Vector();
        ownListings = new Vector();
        recentMembers = new Vector();
        partyList = new Vector();
    }
}
