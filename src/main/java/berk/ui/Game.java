package berk.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import app.AppState;
import app.DisplayController;
import berk.a.ServerConnection;
import berk.a.ActorManager;

/**
 * The static game core: the pending key, the tick counter, the dialog and notice state, the two
 * request senders and the two connections they go through (game connection and center task),
 * the chosen server row and network type, list paging, the local player's record, the current
 * map, the item cooldown pairs, the party and the settings flags, plus the server-fed lists the
 * menus read. All state is static; GameCanvas's loop (on GameMidlet's timer) drives it.
 */
public final class Game {

    /** The notice bar: one line of coloured text, stamped with the tick it was shown on. */
    public static final class MessageBox {
        public String text;
        public int color;
        public Image icon;
        public long shownAt;

        public void show(String msg, int color) {
            this.text = msg;
            this.color = color;
            this.icon = null;
            this.shownAt = frameCounter;
        }

        public void clear() {
            text = null;
            color = 0;
            icon = null;
            shownAt = 0L;
        }
    }

    /** Background music switch: remembers which track the map asks for while sound is on. */
    public static final class Sound {
        public int trackId = -1;
        public boolean playing;

        public void play(int id) {
            trackId = id;
            playing = true;
        }

        public void stop() {
            playing = false;
        }
    }

    /**
     * A request whose payload is not itself a Serializer: the values are written in order, arrays
     * element by element (int, short, byte, boolean, String as UTF, Object[] recursively).
     */
    private static final class Payload implements Serializer {
        private final Object value;

        Payload(Object value) {
            this.value = value;
        }

        public void write(int code, DataOutputStream out) throws IOException {
            writeValue(value, code, out);
        }

        /** A reply to a wrapped payload is read by the connections' context. */
        public void read(int code, DataInputStream in) throws IOException {
            replyTo = value;
            getUi().read(code, in);
        }

        private static void writeValue(Object v, int code, DataOutputStream out) throws IOException {
            if (v == null) {
                return;
            }
            if (v instanceof Serializer) {
                ((Serializer) v).write(code, out);
            } else if (v instanceof String) {
                out.writeUTF((String) v);
            } else if (v instanceof Integer) {
                out.writeInt(((Integer) v).intValue());
            } else if (v instanceof Short) {
                out.writeShort(((Short) v).shortValue());
            } else if (v instanceof Byte) {
                out.writeByte(((Byte) v).byteValue());
            } else if (v instanceof Boolean) {
                out.writeBoolean(((Boolean) v).booleanValue());
            } else if (v instanceof Long) {
                out.writeLong(((Long) v).longValue());
            } else if (v instanceof int[]) {
                int[] a = (int[]) v;
                for (int i = 0; i < a.length; i++) out.writeInt(a[i]);
            } else if (v instanceof short[]) {
                short[] a = (short[]) v;
                for (int i = 0; i < a.length; i++) out.writeShort(a[i]);
            } else if (v instanceof byte[]) {
                out.write((byte[]) v);
            } else if (v instanceof boolean[]) {
                boolean[] a = (boolean[]) v;
                for (int i = 0; i < a.length; i++) out.writeBoolean(a[i]);
            } else if (v instanceof Object[]) {
                Object[] a = (Object[]) v;
                for (int i = 0; i < a.length; i++) writeValue(a[i], code, out);
            } else if (v instanceof Vector) {
                Vector a = (Vector) v;
                for (int i = 0; i < a.size(); i++) writeValue(a.elementAt(i), code, out);
            } else {
                throw new IOException("unsupported payload " + v.getClass().getName());
            }
        }
    }

    // ---- keys, ticks, modes ----
    /** Key or pointer command waiting for the loop to hand to PopupMenu.handleAction (0 = none). */
    public static int pendingAction = 0;
    /** Frames drawn since start; blinking and scrolling text read it. */
    public static long frameCounter = 0L;
    /** The launcher's display for this game (DisplayController.getInstanceFor(midlet), set by the game's midlet). */
    public static DisplayController display = null;
    private static int viewMode = 0;
    private static boolean pointerPressed = false;
    private static boolean paused = false;
    private static boolean modal = false;
    private static boolean pending = false;
    private static boolean busy = false;
    private static boolean captchaActive = false;
    private static boolean teleportOpen = false;
    private static boolean phoneBound = false;
    private static boolean tribeDialog = false;
    private static boolean loggedIn = false;
    private static boolean waitingForRooms = false;
    private static long timer = 0L;

    // ---- dialogs and notices ----
    public static int dialogId = 0;
    public static int dialogArg = 0;
    public static String dialogText = null;
    public static int dialogButtons = 0;
    public static int dialogStyle = 0;
    public static String dialogName = null;
    public static boolean dialogVisible = false;
    private static MessageBox messageBox = new MessageBox();
    private static String inputError = "";
    private static String inputName = "";
    private static Sound sound = new Sound();

    // ---- network ----
    private static ServerConnection connection = null;
    private static ServerConnection task = null;
    private static int networkType = 0;
    private static String[] inputs = null;
    private static String[] serverInfo = new String[]{"", "", "", "", ""};
    /** The payload whose reply the context is reading (Payload.read). */
    private static Object replyTo = null;
    private static Vector friendRows = new Vector();
    private static short serverCode = 0;
    private static String serverAddress = null;
    private static String serverPort = null;
    private static int sessionId = 0;
    private static int sessionStep = 0;
    private static int sessionState = 0;
    private static int sessionKey = -1;
    private static String sessionKeyText = null;
    private static long sessionStart = 0L;
    private static long sessionTime = 0L;

    // ---- paging ----
    private static int pageOffset = 0;
    private static int nextPage = 0;
    private static int prevPage = 0;

    // ---- player, world, lists ----
    private static Character player = new Character();
    private static GameMap map = null;
    private static Actor followTarget = null;
    private static int[] cooldownType2 = new int[2];
    private static int[] cooldownType3 = new int[2];
    private static int[] actionCounts = new int[2];
    private static Vector characters = new Vector();
    private static Vector playerNames = new Vector();
    private static Vector rooms = new Vector();
    private static Vector groupMembers = new Vector();
    private static int factionLevel = 0;
    private static boolean[] settingFlags = new boolean[11];
    private static Vector pendingList = new Vector();
    private static Vector itemList = new Vector();
    private static Vector frameList = new Vector();
    private static int category = -1;
    private static int pendingItem = -1;
    private static int savedState = 0;
    /** The shortcut bars' section in use (loadBars); 0 none yet. */
    private static int barsSection = 0;
    /** The game's record store of settings sections (updateState). */
    static final String STORE = "settings";

    private Game() {
    }

    // ---- keys, ticks, modes ----
    public static void setPendingAction(int action) {
        pendingAction = action;
    }

    public static int getViewMode() {
        return viewMode;
    }

    public static void setViewMode(int mode) {
        viewMode = mode;
    }

    public static boolean isPointerPressed() {
        return pointerPressed;
    }

    /** Set by the game canvas: true while the pointer is down (pressed or dragging). */
    public static void setPointerPressed(boolean on) {
        pointerPressed = on;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setModal(boolean on) {
        modal = on;
    }

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean on) {
        pending = on;
    }

    public static void setReady(boolean on) {
        GameMap.ready = on;
    }

    public static void setBusy(boolean on) {
        busy = on;
    }

    public static void setCaptchaActive(boolean on) {
        captchaActive = on;
    }

    public static boolean isTeleportOpen() {
        return teleportOpen;
    }

    public static void setTeleportOpen(boolean on) {
        teleportOpen = on;
    }

    public static boolean isPhoneBound() {
        return phoneBound;
    }

    public static void setTribeDialog(boolean on) {
        tribeDialog = on;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setWaitingForRooms(boolean on) {
        waitingForRooms = on;
    }

    public static void setTimer(long time) {
        timer = time;
    }

    /**
     * Saves settings section n as record n of the game's record store: 2 the chat panel's lines
     * and the settings flags, 3 the combo sets (name, then skill name and code of each slot), 4
     * auto mode, 6+school that school's shortcut bars (code, icon and label of each key).
     */
    public static void updateState(int section) {
        savedState = section;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (section == 2) {
                out.writeByte(GameConfig.getChatLines());
                for (int i = 0; i < settingFlags.length; i++) {
                    out.writeBoolean(settingFlags[i]);
                }
            } else if (section == 3) {
                for (int set = 0; set < GameConfig.getSkillChains().length; set++) {
                    out.writeUTF(GameConfig.skillChainTitles[set]);
                    for (int i = 0; i < GameConfig.skillChains[set].length; i++) {
                        out.writeUTF(GameConfig.skillChainNames[set][i]);
                        out.writeInt(GameConfig.skillChains[set][i]);
                    }
                }
            } else if (section == 4) {
                out.writeBoolean(ActorManager.getKeepSelection());
            } else {
                for (int bar = 0; bar < GameConfig.getShortcutCodes().length; bar++) {
                    for (int key = 0; key < GameConfig.shortcutCodes[bar].length; key++) {
                        out.writeInt(GameConfig.shortcutCodes[bar][key]);
                        out.writeInt(GameConfig.shortcutIcons[bar][key]);
                        out.writeUTF(GameConfig.shortcutLabels[bar][key]);
                    }
                }
            }
            RecordStore store = AppState.openRecordStore(STORE, true, -4, 0);
            // Sections not saved yet below this one get empty records.
            while (store.getNextRecordID() <= section) {
                store.addRecord(null, 0, 0);
            }
            store.setRecord(section, bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads settings section n as updateState saved it; a section never saved keeps its defaults (the bars: 恢复默认's). */
    public static void loadState(int section) {
        byte[] record = null;
        try {
            RecordStore store = AppState.openRecordStore(STORE, false, -4, 0);
            record = section < store.getNextRecordID() ? store.getRecord(section) : null;
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            // no store yet: nothing saved
        }
        if (record == null) {
            if (section >= 6) {
                PopupMenu.setBars(true);
            }
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            if (section == 2) {
                GameConfig.setChatLines(in.readByte());
                for (int i = 0; i < settingFlags.length; i++) {
                    settingFlags[i] = in.readBoolean();
                }
            } else if (section == 3) {
                for (int set = 0; set < GameConfig.getSkillChains().length; set++) {
                    GameConfig.skillChainTitles[set] = in.readUTF();
                    for (int i = 0; i < GameConfig.skillChains[set].length; i++) {
                        GameConfig.skillChainNames[set][i] = in.readUTF();
                        GameConfig.skillChains[set][i] = in.readInt();
                    }
                }
            } else if (section == 4) {
                ActorManager.setKeepSelection(in.readBoolean());
            } else {
                for (int bar = 0; bar < GameConfig.getShortcutCodes().length; bar++) {
                    for (int key = 0; key < GameConfig.shortcutCodes[bar].length; key++) {
                        GameConfig.shortcutCodes[bar][key] = in.readInt();
                        GameConfig.shortcutIcons[bar][key] = in.readInt();
                        GameConfig.shortcutLabels[bar][key] = in.readUTF();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The player's shortcut bars: its school's (section 6 + school), read on its first profile and when its school changes. */
    public static void loadBars() {
        if (barsSection != 6 + player.getInfo().school) {
            barsSection = 6 + player.getInfo().school;
            loadState(barsSection);
        }
    }

    /** The object the map renderer is handed with each frame: the current map. */
    public static Object getRootState() {
        return map;
    }

    // ---- dialogs and notices ----
    public static void showDialog(int id, int arg, String msg, int buttons) {
        showDialog(id, arg, msg, buttons, 0, null);
    }

    public static void showDialog(int id, int arg, String msg, int buttons, int style) {
        showDialog(id, arg, msg, buttons, style, null);
    }

    /** Records the dialog (id and argument identify the question; name is the subject shown). */
    public static void showDialog(int id, int arg, String msg, int buttons, int style, String name) {
        dialogId = id;
        dialogArg = arg;
        dialogText = msg;
        dialogButtons = buttons;
        dialogStyle = style;
        dialogName = name;
        dialogVisible = true;
    }

    public static MessageBox getMessageBox() {
        return messageBox;
    }

    /** Shows a notice with an icon (e.g. the "X is attacking you" warning). */
    public static void showNotice(String msg, int color, Image icon) {
        messageBox.show(msg, color);
        messageBox.icon = icon;
    }

    /** Returns the pending input-error text and clears it ("" when there is none). */
    public static String readInput() {
        String text = inputError;
        inputError = "";
        return text;
    }

    public static String getInputName() {
        return inputName;
    }

    public static Sound getSound() {
        return sound;
    }

    /** The chat log that the chat input form writes to. */
    public static ChatPanel getChatPanel() {
        return GameUi.getChatLog();
    }

    // ---- requests ----
    /** Sends a request through the game connection; dropped while there is no connection. */
    public static void sendRequest(Object payload, int code) {
        if (connection != null) {
            connection.request(wrap(payload), code);
        }
    }

    /**
     * A top-up (114's layout) to the address and port a Nạp tiền row set (branches 1 and 2), sent as
     * the center's requests are (an HTTP POST); its reply (114) is shown as the card's is.
     */
    public static void sendTopUp(Object payload) {
        new CommTask(getUi(), networkType, null, null, "http://" + serverAddress + ":" + serverPort + "/center/GameComm")
                .request(wrap(payload), 114);
    }

    /** Submits an event through the connection's second entry; dropped while there is no connection. */
    public static void queueEvent(Object payload, int code) {
        if (connection != null) {
            connection.submit(wrap(payload), code);
        }
    }

    private static Serializer wrap(Object payload) {
        if (payload == null || payload instanceof Serializer) {
            return (Serializer) payload;
        }
        return new Payload(payload);
    }

    // ---- network ----
    public static ServerConnection getConnection() {
        return connection;
    }

    public static void setConnection(ServerConnection conn) {
        connection = conn;
    }

    public static ServerConnection getTask() {
        return task;
    }

    public static void setTask(ServerConnection t) {
        task = t;
    }

    /** Network type 1..15 (settings store 10 + carrier choice). */
    public static int getNetworkType() {
        return networkType;
    }

    public static void setNetworkType(int type) {
        networkType = type;
    }

    /** The UI context the connections report back to: reads the replies and pushes into the game. */
    public static Serializer getUi() {
        return ServerReplies.INSTANCE;
    }

    public static String[] getInputs() {
        return inputs;
    }

    public static void setInputs(String[] row) {
        inputs = row;
    }

    public static String[] getServerInfo() {
        return serverInfo;
    }

    /**
     * An accepted account login or registration (replies 1, 9, 10): keeps the account and password
     * it sent (Character) and the server row it went to (getServerInfo); cleanup clears them.
     */
    public static void keepLogin() {
        String[] account = (String[]) replyTo;
        Character.setAccount(account[0], account[1]);
        serverInfo = inputs;
        loggedIn = true;
    }

    public static Vector getFriendRows() {
        return friendRows;
    }

    public static short getServerCode() {
        return serverCode;
    }

    public static void setServerCode(short code) {
        serverCode = code;
    }

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    public static void setServerPort(String port) {
        serverPort = port;
    }

    public static void setSessionId(int id) {
        sessionId = id;
    }

    public static void setSessionStep(int step) {
        sessionStep = step;
    }

    public static void setSessionState(int state) {
        sessionState = state;
    }

    public static void setSessionKey(int key) {
        sessionKey = key;
    }

    public static void setSessionKey(String key) {
        sessionKeyText = key;
    }

    public static String getSessionKeyText() {
        return sessionKeyText;
    }

    public static void setSessionStart(long time) {
        sessionStart = time;
    }

    public static void setSessionTime(long time) {
        sessionTime = time;
    }

    // ---- paging ----
    public static int getPageOffset() {
        return pageOffset;
    }

    public static void setPageOffset(int offset) {
        pageOffset = offset;
    }

    public static int getNextPage() {
        return nextPage;
    }

    public static void setNextPage(int page) {
        nextPage = page;
    }

    public static int getPrevPage() {
        return prevPage;
    }

    public static void setPrevPage(int page) {
        prevPage = page;
    }

    // ---- player, world, lists ----
    public static Character getPlayer() {
        return player;
    }

    public static GameMap getMap() {
        return map;
    }

    public static void setMap(GameMap m) {
        map = m;
    }

    public static Actor getFollowTarget() {
        return followTarget;
    }

    public static void setFollowTarget(Actor a) {
        followTarget = a;
    }

    /** Item cooldown {remaining, full} in ms for item type 2. */
    public static int[] getCooldownType2() {
        return cooldownType2;
    }

    /** Item cooldown {remaining, full} in ms for item type 3. */
    public static int[] getCooldownType3() {
        return cooldownType3;
    }

    /** Global skill-chain counts {current, max}. */
    public static int[] actionCounts() {
        return actionCounts;
    }

    /** Account characters: Object[]{String name, int[] stats}. */
    public static Vector characters() {
        return characters;
    }

    public static Vector getPlayerNames() {
        return playerNames;
    }

    public static Vector getRooms() {
        return rooms;
    }

    public static Vector getGroupMembers() {
        return groupMembers;
    }

    /** Guild rank: 0 none, 1..4. */
    public static int getFactionLevel() {
        return factionLevel;
    }

    public static void setFactionLevel(int level) {
        factionLevel = level;
    }

    /** The settings toggles (team, duel, nearby, minimap, weather, sound, chat channels...). */
    public static boolean[] getSettingFlags() {
        return settingFlags;
    }

    public static Vector getPendingList() {
        return pendingList;
    }

    public static Vector getItemList() {
        return itemList;
    }

    public static Vector getFrameList() {
        return frameList;
    }

    public static int getCategory() {
        return category;
    }

    public static void setCategory(int c) {
        category = c;
    }

    public static int getPendingItem() {
        return pendingItem;
    }

    public static void setPendingItem(int cell) {
        pendingItem = cell;
    }

    /** Whether the player is mounted (its actor's mounted flag, which the 战马 shortcut toggles). */
    public static boolean isMounted() {
        return Character.getPlayer().mounted;
    }

    /** Puts every static back to its initial value (called when the game is stopped). */
    public static void cleanup() {
        pendingAction = 0;
        frameCounter = 0L;
        display = null;
        viewMode = 0;
        pointerPressed = false;
        paused = false;
        modal = false;
        pending = false;
        busy = false;
        captchaActive = false;
        teleportOpen = false;
        phoneBound = false;
        tribeDialog = false;
        loggedIn = false;
        waitingForRooms = false;
        timer = 0L;
        dialogId = 0;
        dialogArg = 0;
        dialogText = null;
        dialogButtons = 0;
        dialogStyle = 0;
        dialogName = null;
        dialogVisible = false;
        messageBox = new MessageBox();
        inputError = "";
        inputName = "";
        sound = new Sound();
        connection = null;
        task = null;
        networkType = 0;
        inputs = null;
        serverInfo = new String[]{"", "", "", "", ""};
        replyTo = null;
        friendRows = new Vector();
        serverCode = 0;
        serverAddress = null;
        serverPort = null;
        sessionId = 0;
        sessionStep = 0;
        sessionState = 0;
        sessionKey = -1;
        sessionKeyText = null;
        sessionStart = 0L;
        sessionTime = 0L;
        pageOffset = 0;
        nextPage = 0;
        prevPage = 0;
        player = new Character();
        map = null;
        followTarget = null;
        cooldownType2 = new int[2];
        cooldownType3 = new int[2];
        actionCounts = new int[2];
        characters = new Vector();
        playerNames = new Vector();
        rooms = new Vector();
        groupMembers = new Vector();
        factionLevel = 0;
        settingFlags = new boolean[11];
        pendingList = new Vector();
        itemList = new Vector();
        frameList = new Vector();
        category = -1;
        pendingItem = -1;
        savedState = 0;
        barsSection = 0;
    }
}
