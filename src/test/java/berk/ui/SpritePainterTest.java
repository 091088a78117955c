/*
 * Tests SpritePainter by drawing sprite frames into a blank 40x30 image and reading pixels back.
 * Each test gets a fresh rig, sprite data and canvas, then calls paintAction or paintAnimation and
 * checks colours at computed points. The checks cover how an actor's frameTick and frameIndex
 * advance, mirroring, out-of-range frames, look-based cell filters, and how paintAnimation's state
 * bytes loop and take rewards.
 */
package berk.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import berk.a.ActorManager;

/** SpritePainter: frames of a loaded Sprite drawn into a Graphics (sprite layout: TestRig.sprite). */
public class SpritePainterTest {
    /**
     * WHITE is what the tests expect wherever nothing was drawn.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff, WHITE = 0xffffff;
    /**
     * Replaced mid-test to wipe earlier drawing, since at() always reads the current image.
     */
    Image img;

    /**
     * Runs before every test so that no drawing or loaded state carries over from another test.
     */
    @Before
    public void setUp() throws Exception {
        TestRig.up();
        TestRig.sprites();
        img = TestRig.blank(40, 30);
    }

    /**
     * The first argument 1 matches the loadSprite(1, ...) calls that fetch this actor's sprite.
     */
    static Actor monster(int spriteId) {
        Actor a = new Actor();
        ActorManager.setIdentity(a, 1, 900, spriteId);
        return a;
    }

    int at(int x, int y) {
        return TestRig.rgb(img, x, y);
    }

    @Test
    public void paintActionDrawsTheActorsSubFrameAndTicks() {
        Actor a = monster(120);
        Sprite s = ActorManager.loadSprite(1, 120);
        // A second load returns the same object, so the sprite is cached rather than rebuilt.
        assertSame(s, ActorManager.loadSprite(1, 120));
        // draw point 30 - 10, 20 - 5; sub-frame 0 puts the left part at (+1, +2)
        SpritePainter.paintAction(img.getGraphics(), s, a, 30, 20, 10, 5, true, (byte) 0);
        // Draw point is (30 - 10, 20 - 5) = (20, 15); the sub-frame offset (+1, +2) puts red at
        // (21, 17).
        assertEquals(RED, at(21, 17));
        assertEquals(RED, at(22, 18));
        assertEquals(WHITE, at(20, 15));
        assertEquals(1, a.frameTick);
        SpritePainter.paintAction(img.getGraphics(), s, a, 30, 20, 10, 5, true, (byte) 0);
        assertEquals(BLUE, at(20, 15));
        assertEquals(0, a.frameTick); // frame 0 lasts two ticks
        img = TestRig.blank(40, 30);
        a.frameIndex = 1;
        // With the boolean false, the frame is painted but frameTick stays 0, as asserted below.
        SpritePainter.paintAction(img.getGraphics(), s, a, 30, 20, 10, 5, false, (byte) 0);
        assertEquals(RED, at(20, 15));
        assertEquals(BLUE, at(22, 15));
        assertEquals(0, a.frameTick);
    }

    @Test
    public void mirroredNegativeTickAndBadFrames() {
        Actor a = monster(120);
        Sprite s = ActorManager.loadSprite(1, 120);
        SpritePainter.paintAction(img.getGraphics(), s, a, 20, 15, 0, 0, false, (byte) 3);
        assertEquals(RED, at(17, 17)); // mirrored around the draw point: x = 20 - (1 + 2)
        // Nothing at the unmirrored spot, so only the mirrored copy is drawn.
        assertEquals(WHITE, at(21, 17));
        img = TestRig.blank(40, 30);
        a.frameTick = -1; // a waiting actor is not drawn, but its tick runs
        SpritePainter.paintAction(img.getGraphics(), s, a, 20, 15, 0, 0, true, (byte) 0);
        assertEquals(WHITE, at(21, 17));
        assertEquals(0, a.frameTick);
        a.actionIndex = 1; // the second action: its own cells, ids and parts
        a.frameIndex = 0;
        SpritePainter.paintAction(img.getGraphics(), s, a, 20, 15, 0, 0, true, (byte) 0);
        assertEquals(BLUE, at(25, 15));
        assertEquals(WHITE, at(21, 17));
        assertEquals(0, a.frameTick);
        // Neither an index past the action's frames, -1, nor a null sprite draws or throws, and
        // each leaves frameTick at 0.
        a.frameIndex = 1; // past the action's frames
        SpritePainter.paintAction(img.getGraphics(), s, a, 20, 15, 0, 0, true, (byte) 0);
        a.frameIndex = -1;
        SpritePainter.paintAction(img.getGraphics(), s, a, 20, 15, 0, 0, true, (byte) 0);
        SpritePainter.paintAction(img.getGraphics(), null, a, 20, 15, 0, 0, true, (byte) 0);
        assertEquals(0, a.frameTick);
        assertEquals(WHITE, at(21, 17));
    }

    @Test
    public void layerFiltersPickCellsByLook() {
        Actor a = monster(122); // its only cell is id 7: a monster shows it when imageA is 7
        a.imageA = 8;
        SpritePainter.paintAction(img.getGraphics(), ActorManager.loadSprite(1, 122), a, 20, 15, 0, 0, false, (byte) 0);
        assertEquals(WHITE, at(21, 17));
        a.imageA = 7;
        SpritePainter.paintAction(img.getGraphics(), ActorManager.loadSprite(1, 122), a, 20, 15, 0, 0, false, (byte) 0);
        assertEquals(RED, at(21, 17));
        Actor p = new Actor(); // other players: cell 12 is body variant 12 only
        ActorManager.setIdentity(p, 0, 901, 121);
        p.imageB = 11;
        SpritePainter.paintAction(img.getGraphics(), ActorManager.loadSprite(0, 121), p, 20, 5, 0, 0, false, (byte) 0);
        assertEquals(WHITE, at(21, 7));
        p.imageB = 12;
        SpritePainter.paintAction(img.getGraphics(), ActorManager.loadSprite(0, 121), p, 20, 5, 0, 0, false, (byte) 0);
        assertEquals(RED, at(21, 7));
    }

    @Test
    public void paintAnimationLoopsBackToItsRestartTick() {
        Vector rewards = new Vector();
        rewards.addElement("first");
        rewards.addElement("second");
        byte[] state = {9, 1, 0, 0}; // frame 1 of action 0, one tick long
        SpritePainter.paintAnimation(img.getGraphics(), 4, 120, -1, -1, state, rewards, 30, 20, 10, 5, true, (byte) 0);
        assertEquals(RED, at(20, 15));
        assertEquals(BLUE, at(22, 15));
        assertEquals(0, state[3]);
        // Finishing the one-tick frame takes one reward from the front: "first" is removed and
        // "second" stays.
        assertEquals(1, rewards.size());
        assertEquals("second", rewards.elementAt(0));
        // With restart tick 1, three paints leave state[3] at 1 rather than back at 0.
        state = new byte[] {9, 0, 1, 0}; // restart tick 1: after the first pass only sub-frame 1 repeats
        for (int i = 0; i < 3; i++)
            SpritePainter.paintAnimation(img.getGraphics(), 4, 120, -1, -1, state, null, 30, 20, 10, 5, true, (byte) 0);
        assertEquals(1, state[3]);
        // Neither frame 2 nor frame -1 takes a reward, and state[3] stays 0.
        state = new byte[] {9, 2, 0, 0};
        SpritePainter.paintAnimation(img.getGraphics(), 4, 120, -1, -1, state, rewards, 30, 20, 10, 5, true, (byte) 0);
        state[1] = -1;
        SpritePainter.paintAnimation(img.getGraphics(), 4, 120, -1, -1, state, rewards, 30, 20, 10, 5, true, (byte) 0);
        assertEquals(0, state[3]);
        assertEquals(1, rewards.size());
    }
}
