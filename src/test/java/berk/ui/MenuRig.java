package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import berk.a.ServerConnection;

/**
 * Sets the menus up as the game's midlet will: launcher running, fresh statics, canvas installed
 * (it draws the map and records each render call), font and layout, images, and a connection that
 * records the requests going out.
 */
final class MenuRig {
    /** The game canvas stand-in: records "code:full" or "code:over" per render call. */
    static final class Screen extends Canvas implements Tribe.Renderer {
        final Vector renders = new Vector();
        protected void paint(Graphics g) {}
        public void render(Graphics g, CharCreateState frame, Object root, boolean full) {
            renders.addElement(frame.code + (full ? ":full" : ":over"));
        }
    }

    /** Records requests out: "+code" for request, "-code" for submit. */
    static final class Net implements ServerConnection {
        final Vector sent = new Vector();
        public void request(Serializer item, int slot) { sent.addElement("+" + slot); }
        public void submit(Serializer item, int slot) { sent.addElement("-" + slot); }
        public void close() { sent.addElement("close"); }
        public void reportCell(int snapshot, long time) {}
    }

    static Screen screen;
    static Net net;
    static Image image;

    /** Fresh game state for each test (as a second launch gets it), then the midlet's set-up. */
    static void setUp() {
        app.Emulator.start();
        for (int i = 0; i < 28; i++) app.CleanupDispatcher.dispatchCleanup(20732, 0, i);
        GameConfig.ensureInitialized();
        screen = new Screen();
        Tribe.setCanvas(screen);
        GameUi.font = Font.getDefaultFont();
        GameUi.updateLayout();
        GameConfig.loadImages();
        image = Image.createImage(GameUi.getScreenWidth(), GameUi.getScreenHeight());
        connect();
    }

    /** A new recording connection (the login menu closes and drops the old one). */
    static void connect() {
        net = new Net();
        Game.setConnection(net);
    }

    /** The in-game stack: the map frame (code 0) at the bottom, as after logging in. */
    static void inGame() {
        GameConfig.session = PopupMenu.newFrame(null, null, 0);
    }

    static void paint() {
        CharacterCreationScreen.paintAll(image.getGraphics());
    }

    static String sent() {
        String s = "";
        for (int i = 0; i < net.sent.size(); i++) s += net.sent.elementAt(i) + " ";
        return s.trim();
    }

    static CharCreateState top() {
        return GameConfig.session;
    }

    /** A reply or push as the connection hands it to the game. */
    static void reply(int code, Object[] values) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(b);
        NetTest.Values.put(values, out);
        Game.getUi().read(code, new java.io.DataInputStream(new java.io.ByteArrayInputStream(b.toByteArray())));
    }

    /** A profile (6) with 80 hp, 3 free points and that sect. */
    static Object[] profile(int school) {
        Object[] v = new Object[5 + 11 + 2 + 8 + 1]; // ... worn items, level
        for (int i = 0; i < v.length; i++) v[i] = new Integer(0);
        v[1] = new Integer(80);
        v[5 + 5] = new Integer(3); // free points
        v[16] = new Byte((byte) school);
        v[17] = "";
        return v;
    }
}
