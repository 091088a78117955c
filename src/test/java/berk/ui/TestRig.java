package berk.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import berk.a.ServerConnection;

/** Set-up for the game-model tests: launcher, canvas, font, layout; resources built on the fly. */
public final class TestRig {
    static Canvas canvas;

    /** The game's connection: records "request:code" / "submit:code" and the payload. */
    public static final class Sink implements ServerConnection {
        public final Vector sent = new Vector();
        public void request(Serializer item, int slot) { sent.addElement("request:" + slot); sent.addElement(item); }
        public void submit(Serializer item, int slot) { sent.addElement("submit:" + slot); sent.addElement(item); }
        public void close() {}
        public void reportCell(int snapshot, long time) {}
    }

    public static Sink up() {
        app.Emulator.start();
        if (canvas == null) canvas = new Canvas() { protected void paint(Graphics g) {} };
        Tribe.setCanvas(canvas);
        GameUi.setFont(Font.getDefaultFont());
        GameUi.setLoadFailed(false);
        GameUi.updateLayout();
        Sink sink = new Sink();
        Game.setConnection(sink);
        return sink;
    }

    /** A white mutable image. */
    public static Image blank(int w, int h) {
        return Image.createImage(w, h);
    }

    public static int rgb(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0] & 0xffffff;
    }

    /** The packed ".h" form (GameUi.loadImageResource) of an 8-bit palette image; the last palette entry is transparent. */
    public static byte[] packed(int w, int h, int[] palette, byte[] pixels) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w); ih.writeInt(h); ih.writeByte(8); ih.writeInt(0x03000000);
        out.writeInt(w); out.writeInt(h); out.writeByte(8); out.writeInt(crc("IHDR", ihdr.toByteArray()));
        byte[] plte = new byte[palette.length * 3];
        for (int i = 0; i < plte.length; i++) plte[i] = (byte) (palette[i / 3] >> (16 - 8 * (i % 3)));
        out.writeInt(plte.length); out.write(plte); out.writeInt(crc("PLTE", plte));
        byte[] trns = new byte[palette.length];
        for (int i = 0; i < trns.length - 1; i++) trns[i] = (byte) 255;
        out.writeBoolean(true); out.writeInt(trns.length); out.writeInt(crc("tRNS", trns));
        byte[] raw = new byte[h * (w + 1)];
        for (int y = 0; y < h; y++) System.arraycopy(pixels, y * w, raw, y * (w + 1) + 1, w);
        Deflater d = new Deflater();
        d.setInput(raw); d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = new byte[d.deflate(buf)];
        System.arraycopy(buf, 0, idat, 0, idat.length);
        out.writeByte(1); out.writeInt(idat.length); out.write(idat); out.writeInt(crc("IDAT", idat));
        return bytes.toByteArray();
    }

    static int crc(String type, byte[] data) {
        CRC32 c = new CRC32();
        c.update(type.getBytes()); c.update(data);
        return (int) c.getValue();
    }

    /** w x h: left half red, right half blue. */
    public static byte[] halves(int w, int h) throws Exception {
        byte[] px = new byte[w * h];
        for (int i = 0; i < px.length; i++) px[i] = (byte) (i % w < w / 2 ? 0 : 1);
        return packed(w, h, new int[] {0xff0000, 0x0000ff, 0}, px);
    }

    /** Puts a game resource (the path the game opens, e.g. "/mo/120.bin") on the test class path. */
    public static void put(String path, byte[] data) throws Exception {
        File root = new File(TestRig.class.getResource("/1/i.png").toURI()).getParentFile().getParentFile();
        File f = new File(root, "0" + path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        f.deleteOnExit();
    }

    /**
     * A sprite file (layout in berk.ui.Sprite). Action 0: frame 0 (two ticks), frame 1 (one
     * tick); image id has parts 0 (left 2x2) and 1 (right 2x2). Sub-frame 0 draws part 0 at
     * (+1, +2), sub-frame 1 part 1 at (0, 0), sub-frame 2 both side by side. Action 1: one frame,
     * part 0 of image id + 1 (its right 2x2) at (+5, 0).
     */
    public static byte[] sprite(int id) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {2, 2, 1, 2, 1, 1, 1, 1, 2, 1});
        short[] cells = {(short) id, 0, -1, -2, (short) id, 1, 0, 0, (short) id, 0, 0, 0, (short) id, 1, -2, 0, (short) (id + 1), 0, -5, 0};
        for (int i = 0; i < cells.length; i++) out.writeShort(cells[i]);
        out.write(new byte[] {1, 1, (byte) id, (byte) (id + 1), 2, 1, 0, 0, 0, 2, 2, 0, 2, 0, 2, 2, 0, 2, 0, 2, 2});
        return bytes.toByteArray();
    }

    /** /mo/120 and /sk/120 (images 200, 201), /mo/122 (images 7, 8), /gb/121 (images 12, 13). */
    public static void sprites() throws Exception {
        String[] files = {"/mo/", "120", "/sk/", "120", "/mo/", "122", "/gb/", "121"};
        int[] ids = {200, 200, 7, 12};
        for (int i = 0; i < ids.length; i++) {
            put(files[2 * i] + files[2 * i + 1] + ".bin", sprite(ids[i]));
            put(files[2 * i] + ids[i] + ".h", halves(4, 2));
            put(files[2 * i] + (ids[i] + 1) + ".h", halves(4, 2));
        }
    }
}
