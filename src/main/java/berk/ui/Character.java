package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A character record (own or another player's: hp, titles, level, profile), plus the static
 * state of the player: the player's map Actor, the roster of known characters, worn items,
 * unspent stat points, money, the per-turn action permissions, the profile page values and
 * the account.
 */
public class Character implements Serializer {
    private static Actor player = newPlayer();
    private static ActorList roster = new ActorList();
    private static Item[] equipment = new Item[8];
    private static int freePoints = 0;
    private static int attrX = 0;
    private static int attrY = 0;
    private static int attrZ = 0;
    private static int attrA = 0;
    private static int attrB = 0;
    private static int skillPoints = 0;
    private static int proficiency = 0;
    private static int gold = 0;
    private static int gold2 = 0;
    private static int mountPower = 0;
    private static int rootBones = 0;
    private static int body = 0;
    private static int intellect = 0;
    private static int mountAgility = 0;
    private static boolean titleVisible = false;
    private static boolean hintVisible = false;
    private static boolean canAttack = true;
    private static boolean canMove = true;
    private static boolean canSkill = true;
    private static boolean canDefend = true;
    private static boolean canRest = true;
    private static int pathState = 0;
    private static int charm = 0;
    private static int pk = 0;
    private static int military = 0;
    private static int expA = 0;
    private static int expB = 0;
    private static String spouseName = "";
    private static String intimateName = "";
    private static String teacherName = "";
    private static String recordName = "";
    private static String historyText = "";
    private static String guildTitle = "";
    private static int power = 0;
    private static int guildLevel = 0;
    private static int fame = 0;
    private static int action = 0;
    private static int battles = 0;
    private static int tokens = 0;
    private static String accountName = "";
    private static String password = "";
    private static byte mountLook = 0;
    private static byte mountGlow = 0;

    /** Id of this character's map actor. */
    public int actorId;
    public String name = "";
    public String titleLeft = "";
    public String titleRight = "";
    public String title = "";
    public int level;
    public int hp;
    public int maxHp;
    public int prevHp;
    public int baseHp;
    public int status;
    public int faction;
    /** Index into GameConfig.tileImages (portrait). */
    public int avatarIndex;
    /** -1 for the player's own record (worn items come from equippedItems()). */
    public int slotIndex;
    /** Shown as diffA,baseA and diffB,baseB; diffA of -1 or less means details not loaded. */
    public int diffA = -1;
    public int baseA;
    public int diffB;
    public int baseB;
    public int mana;
    public int team;
    public String guildName = "";
    /** Appearance passed to ActorManager.setAppearance: weapon look, its glow, body variant, mounted. */
    public byte weaponId;
    public byte weaponGlow;
    public byte bodyStyle;
    public boolean mounted;
    private Info info = new Info();

    private static Actor newPlayer() {
        Actor actor = new Actor();
        actor.kind = 3;
        return actor;
    }

    /** The character's actor id is the request body (request 6 asks for another player's profile). */
    public void write(int code, DataOutputStream out) throws IOException {
        out.writeInt(actorId);
    }

    /** The profile (reply 6, layout in ServerReplies): hp and mana pairs (the mana also where the skill check reads it), then the Info record, then the level. */
    public void read(int code, DataInputStream in) throws IOException {
        actorId = in.readInt();
        diffA = in.readInt();
        baseA = in.readInt();
        mana = diffB = in.readInt();
        baseB = in.readInt();
        for (int i = 0; i < info.points.length; i++) {
            info.points[i] = in.readInt();
        }
        info.school = in.readByte();
        info.description = in.readUTF();
        for (int i = 0; i < info.equipIds.length; i++) {
            info.equipIds[i] = in.readInt();
        }
        level = in.readInt();
    }

    public Info getInfo() {
        return info;
    }

    public static Actor getPlayer() {
        return player;
    }

    public static ActorList getRoster() {
        return roster;
    }

    /** The record of the character whose actor has this id, created empty on first use. */
    public static Character findById(int id) {
        Integer key = new Integer(id);
        Character character = (Character)roster.get(key);
        if (character == null) {
            character = new Character();
            character.actorId = id;
            roster.put(key, character);
        }
        return character;
    }

    /** The player's eight equipment slots (null = empty). */
    public static Item[] equippedItems() {
        return equipment;
    }

    public static int getFreePoints() {
        return freePoints;
    }

    public static void setFreePoints(int value) {
        freePoints = value;
    }

    public static int getAttrX() {
        return attrX;
    }

    public static void setAttrX(int value) {
        attrX = value;
    }

    public static int getAttrY() {
        return attrY;
    }

    public static void setAttrY(int value) {
        attrY = value;
    }

    public static int getAttrZ() {
        return attrZ;
    }

    public static void setAttrZ(int value) {
        attrZ = value;
    }

    public static int getAttrA() {
        return attrA;
    }

    public static void setAttrA(int value) {
        attrA = value;
    }

    public static int getAttrB() {
        return attrB;
    }

    public static void setAttrB(int value) {
        attrB = value;
    }

    public static int getSkillPoints() {
        return skillPoints;
    }

    public static void setSkillPoints(int value) {
        skillPoints = value;
    }

    /** Crafting proficiency. */
    public static int getProficiency() {
        return proficiency;
    }

    public static int getGold() {
        return gold;
    }

    public static void setGold(int value) {
        gold = value;
    }

    /** The second currency. */
    public static int getGold2() {
        return gold2;
    }

    public static int getMountPower() {
        return mountPower;
    }

    public static int getRootBones() {
        return rootBones;
    }

    public static int getBody() {
        return body;
    }

    public static int getIntellect() {
        return intellect;
    }

    public static int getMountAgility() {
        return mountAgility;
    }

    /** The mount's figures on its page (247, 248; reply 152): Mã lực, root bones, body, intellect, agility. */
    public static void setMountFigures(int power, int bones, int bodyValue, int intellectValue, int agility) {
        mountPower = power;
        rootBones = bones;
        body = bodyValue;
        intellect = intellectValue;
        mountAgility = agility;
    }

    public static void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }

    public static void setHintVisible(boolean visible) {
        hintVisible = visible;
    }

    public static boolean canAttack() {
        return canAttack;
    }

    public static boolean canMove() {
        return canMove;
    }

    public static void setCanMove(boolean value) {
        canMove = value;
    }

    public static boolean canSkill() {
        return canSkill;
    }

    public static void setCanSkill(boolean value) {
        canSkill = value;
    }

    public static boolean canDefend() {
        return canDefend;
    }

    public static void setCanDefend(boolean value) {
        canDefend = value;
    }

    public static boolean canRest() {
        return canRest;
    }

    public static void setPathState(int value) {
        pathState = value;
    }

    /** A mount the player holds: a mount id above 10 (reply 152), as 6.Ngựa (247) checks it. */
    public static boolean hasMount() {
        return player.mountId > 10;
    }

    /** Look and glow last used for mounting (PopupMenu action 203). */
    public static void setMountLook(byte value) {
        mountLook = value;
    }

    public static void setMountGlow(byte value) {
        mountGlow = value;
    }

    public static int getCharm() {
        return charm;
    }

    public static int getPk() {
        return pk;
    }

    public static int getMilitary() {
        return military;
    }

    public static int getExpA() {
        return expA;
    }

    public static int getExpB() {
        return expB;
    }

    public static String getSpouseName() {
        return spouseName;
    }

    public static String getIntimateName() {
        return intimateName;
    }

    public static String getTeacherName() {
        return teacherName;
    }

    public static String getRecordName() {
        return recordName;
    }

    public static String getHistoryText() {
        return historyText;
    }

    /** Guild title (guild page). */
    public static String getGuildTitle() {
        return guildTitle;
    }

    public static int getPower() {
        return power;
    }

    /** Guild level (guild page). */
    public static int getGuildLevel() {
        return guildLevel;
    }

    public static int getFame() {
        return fame;
    }

    public static int getAction() {
        return action;
    }

    public static int getBattles() {
        return battles;
    }

    public static int getTokens() {
        return tokens;
    }

    public static String getAccountName() {
        return accountName;
    }

    public static String getPassword() {
        return password;
    }

    /** The account the game logged in with (Game.keepLogin), or a changed password (208). */
    public static void setAccount(String name, String pass) {
        accountName = name;
        password = pass;
    }

    public static void cleanup() {
        player = newPlayer();
        roster = new ActorList();
        equipment = new Item[8];
        freePoints = 0;
        attrX = 0;
        attrY = 0;
        attrZ = 0;
        attrA = 0;
        attrB = 0;
        skillPoints = 0;
        proficiency = 0;
        gold = 0;
        gold2 = 0;
        mountPower = 0;
        rootBones = 0;
        body = 0;
        intellect = 0;
        mountAgility = 0;
        titleVisible = false;
        hintVisible = false;
        canAttack = true;
        canMove = true;
        canSkill = true;
        canDefend = true;
        canRest = true;
        pathState = 0;
        charm = 0;
        pk = 0;
        military = 0;
        expA = 0;
        expB = 0;
        spouseName = "";
        intimateName = "";
        teacherName = "";
        recordName = "";
        historyText = "";
        guildTitle = "";
        power = 0;
        guildLevel = 0;
        fame = 0;
        action = 0;
        battles = 0;
        tokens = 0;
        accountName = "";
        password = "";
        mountLook = 0;
        mountGlow = 0;
    }
}
