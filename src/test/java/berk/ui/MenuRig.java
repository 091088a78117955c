package berk.ui;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import berk.a.ac;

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

    /** Records requests out: "+code" for addItem (send), "-code" for removeItem (submit). */
    static final class Net implements ac {
        final Vector sent = new Vector();
        public void addItem(Serializer item, int slot) { sent.addElement("+" + slot); }
        public void removeItem(Serializer item, int slot) { sent.addElement("-" + slot); }
        public void clear() { sent.addElement("clear"); }
        public void update(int snapshot, long time) {}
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
        blanks();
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

    /** The game's image resources are not shipped yet: every missing image is a blank 64x64. */
    static void blanks() {
        Field[] fs = GameConfig.class.getFields();
        try {
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].getType() == Image.class && fs[i].get(null) == null) fs[i].set(null, blank());
                if (fs[i].getType() == Image[].class && !fs[i].getName().equals("frameImagesA")) {
                    Image[] a = (Image[]) fs[i].get(null);
                    if (a == null) fs[i].set(null, a = new Image[10]);
                    for (int k = 0; k < a.length; k++) if (a[k] == null) a[k] = blank();
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static Image blank() {
        return Image.createImage(64, 64);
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
}
