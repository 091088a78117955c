package berk.ui;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Sprite-sheet data of one monster ("/mo/"), effect ("/sk/") or body ("/gb/") look, as drawn
 * by SpritePainter, plus the three per-folder caches (ActorList, Integer index to Sprite).
 *
 * <p>A sprite is the resource {@code prefix + index + ".bin"} (e.g. "/mo/12.bin"), read with
 * DataInputStream, all counts unsigned bytes (0..127 for the count arrays):
 * <pre>
 *  u8  actionCount                      A
 *  u8  frameCounts[A]                   frames of each action           (F = sum)
 *  u8  frameRepeats[F]                  sub-frames (ticks) of each frame (S = sum)
 *  u8  subFrameCounts[S]                cells drawn in each sub-frame    (C = sum)
 *  s16 cellData[C * 4]                  per cell: image id (low byte), part slot, x offset, y offset
 *                                       (the offsets are subtracted from the draw point)
 *  u8  cellCounts[A]                    image ids used by each action    (I = sum)
 *  u8  cellIds[I]                       those image ids, action by action
 *  u8  partCounts[I]                    parts (source rectangles) of each listed image (P = sum)
 *  u8  frameData[P * 5]                 per part: flip code, x, y, width, height in the image
 * </pre>
 * Part images are the packed images {@code prefix + imageId + ".h"} (GameUi.loadCachedImage),
 * so image ids are shared by every sprite of one folder; imagePrefix below is that folder prefix.
 */
public class Sprite {
    private static ActorList bankMo = new ActorList();
    private static ActorList bankSk = new ActorList();
    private static ActorList bankGb = new ActorList();

    public short[] cellData;
    public byte[] frameData;
    public byte[] cellCounts;
    public short[] cellIds;
    public byte[] partCounts;
    public byte[] frameCounts;
    public byte[] frameRepeats;
    public byte[] subFrameCounts;
    public int actionCount;
    /** Prefix of the part images (the sprite's folder). */
    public String imagePrefix;

    /**
     * Returns the sprite index of folder prefix from bank, reading it on first use; null when it
     * cannot be read (a failed read is remembered, as for images).
     */
    public static Sprite load(String prefix, int index, ActorList bank) {
        Integer key = new Integer(index);
        Object cached = bank.get(key);
        if (cached != null) {
            return (Sprite) cached;
        }
        if (bank.isMissing(key)) {
            return null;
        }
        Sprite sprite = null;
        InputStream stream = GameUi.openResource(prefix + index + ".bin");
        if (stream != null) {
            try {
                sprite = read(new DataInputStream(stream), prefix);
            } catch (Exception e) {
                e.printStackTrace();
                sprite = null;
            }
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
        bank.put(key, sprite);
        return sprite;
    }

    private static Sprite read(DataInputStream in, String prefix) throws java.io.IOException {
        Sprite s = new Sprite();
        s.imagePrefix = prefix;
        s.actionCount = in.readUnsignedByte();
        s.frameCounts = readBytes(in, s.actionCount);
        s.frameRepeats = readBytes(in, sum(s.frameCounts));
        s.subFrameCounts = readBytes(in, sum(s.frameRepeats));
        int cells = sum(s.subFrameCounts) * 4;
        s.cellData = new short[cells];
        for (int i = 0; i < cells; i++) {
            s.cellData[i] = in.readShort();
        }
        s.cellCounts = readBytes(in, s.actionCount);
        int ids = sum(s.cellCounts);
        s.cellIds = new short[ids];
        for (int i = 0; i < ids; i++) {
            s.cellIds[i] = (short) in.readUnsignedByte();
        }
        s.partCounts = readBytes(in, ids);
        s.frameData = readBytes(in, sum(s.partCounts) * 5);
        return s;
    }

    private static byte[] readBytes(DataInputStream in, int length) throws java.io.IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static int sum(byte[] counts) {
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            total += counts[i] & 0xff;
        }
        return total;
    }

    public static ActorList getBankMo() {
        return bankMo;
    }

    public static ActorList getBankSk() {
        return bankSk;
    }

    public static ActorList getBankGb() {
        return bankGb;
    }

    public static void cleanup() {
        bankMo = new ActorList();
        bankSk = new ActorList();
        bankGb = new ActorList();
    }
}
