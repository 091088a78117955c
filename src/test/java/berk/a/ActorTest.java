/*
 * Exercises ActorManager on a 10 x 10 floor map loaded into PathFinder: placement, path walking,
 * drawing, appearance, facing, status updates and list turnover. setUp resets shared statics
 * before each test: the test rig and sprites, a two-entry footprint table, the loaded level, no
 * path goal, an empty recent-attacker list and player actor id 1. This keeps one test's results
 * from leaking into the next. Actors come from the actor helper, and most tests call one
 * ActorManager entry point and then check fields of the actor or its queues.
 */
package berk.a;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import berk.ui.Actor;
import berk.ui.Cell;
import berk.ui.Character;
import berk.ui.Game;
import berk.ui.GameConfig;
import berk.ui.GameMap;
import berk.ui.Npc;
import berk.ui.TestRig;

/** berk.a.ActorManager: an actor's look and identity, placing and moving it, status updates, drawing it. */
public class ActorTest {
    GameMap map;

    @Before
    public void setUp() throws Exception {
        TestRig.up();
        TestRig.sprites();
        GameMap.footprints = new byte[] {0, 0};
        map = PathTest.floor(10, 10);
        PathFinder.loadLevel(map);
        // A goal of -1 clears any goal an earlier test set.
        PathFinder.setGoalIndex((short) -1);
        ActorManager.getRecentAttackers().removeAllElements();
        // The status test relies on this when findActor(1) returns the player's character.
        Game.getPlayer().actorId = 1;
    }

    /**
     * Builds an actor of the given kind and id through setIdentity, then gives it speed 6 and 100
     * of 100 hp; the 120 matches the /mo/120 sprite named in the drawing test.
     */
    static Actor actor(int kind, int id) {
        Actor a = new Actor();
        ActorManager.setIdentity(a, kind, id, 120);
        a.speed = 6;
        a.maxHp = a.hp = 100;
        return a;
    }

    @Test
    public void actorWalksItsPathAndIsDrawnWithItsSprite() {
        Actor a = actor(1, 4001);
        // On a 10-wide map, row 2, column 2 is index 2 * 10 + 2 = 22.
        ActorManager.placeOnTile(a, (byte) 2, (byte) 2, (byte) 2, map);
        assertEquals(22, a.cellIndex);
        assertArrayEquals(map.indexToPos(22), new int[] {a.posX, a.posY});
        PathFinder.findPathRowCol(2, 2, 5, 6, a.pendingMoves);
        // The 200-move cap makes a stalled walk fail the assertions below instead of looping
        // forever.
        for (int i = 0; i < 200 && !a.pendingMoves.isEmpty(); i++) ActorManager.moveActor(a, map);
        assertTrue(a.pendingMoves.isEmpty());
        // Row 5, column 6 gives 5 * 10 + 6 = 56.
        assertEquals(56, a.cellIndex);
        assertEquals(6, a.col);
        int[] pos = map.indexToPos(56);
        assertEquals(pos[0], a.posX);
        assertEquals(pos[1] + GameMap.getTileHeight() / 2, a.posY); // stands on the tile's middle
        GameConfig.setImgYz(Image.createImage(4, 4));
        Cell.names.put(new Integer(3), "狼");
        a.itemId = 3;
        a.frameIndex = 0;
        a.frameTick = 0;
        Image img = TestRig.blank(60, 60);
        // Drawing takes the caption from Cell.names for itemId 3 and advances frameTick from 0 to
        // 1; the red pixel just off the draw point (30, 40) comes from the sprite's first
        // sub-frame.
        ActorManager.drawActor(img.getGraphics(), a, 30, 40, 0, 0, true, (byte) 0);
        assertEquals("狼", a.caption);
        assertEquals(1, a.frameTick);
        assertEquals(0xff0000, TestRig.rgb(img, 31, 42)); // sub-frame 0 of /mo/120
    }

    @Test
    public void appearanceSetsImageSizeAndBubble() {
        Actor a = actor(0, 4002);
        a.direction = 1;
        // The second byte acts as a level: 6 here yields a bubble, while 3 in the next call yields
        // none.
        ActorManager.setAppearance(a, (byte) 150, (byte) 6, (byte) 11, false);
        assertEquals(63, a.imageA);
        assertEquals(11, a.imageB);
        assertEquals(1, a.sizeClass);
        assertEquals(16, a.bubbleOffset);
        assertArrayEquals(new byte[] {9, 17, 0, 0}, a.bubble);
        ActorManager.setAppearance(a, (byte) 160, (byte) 3, (byte) 11, true); // level below 4: no bubble
        assertEquals(34, a.imageA);
        assertEquals(0, a.sizeClass);
        assertNull(a.bubble);
        assertEquals(0, a.frameIndex); // mounting changed: the frame is refreshed
        ActorManager.setAppearance(a, (byte) 0, (byte) 6, (byte) 2, false);
        assertEquals(0, a.imageA);
        assertEquals(6, a.frameIndex); // standing, facing up: 5 + 1
    }

    @Test
    public void placingByIndexAndPointAgree() {
        Actor a = actor(0, 4003);
        // Index 47 on a 10-wide map splits into row 47 / 10 = 4 and column 47 % 10 = 7.
        ActorManager.placeAtIndex(a, 47, (byte) 3, map);
        assertEquals(4, a.row);
        assertEquals(7, a.col);
        Actor b = actor(0, 4004);
        ActorManager.placeAt(b, a.posX, a.posY + 12, (byte) 3, map); // the tile's middle
        assertEquals(47, b.cellIndex);
        a.target = b;
        // Moving b 30 pixels left puts the target on a's left, which gives direction 3.
        b.posX -= 30;
        ActorManager.faceTarget(a);
        assertEquals(3, a.direction);
        assertEquals(3, a.facing);
        // A target directly below, 40 pixels down, gives direction 2.
        b.posX = a.posX;
        b.posY = a.posY + 40;
        ActorManager.faceTarget(a);
        assertEquals(2, a.direction);
        assertEquals(3, a.facing); // only left/right change the drawing side
    }

    @Test
    public void characterStatusQueuesDamageAndTracksAttackers() {
        Actor a = actor(0, 4005);
        // Registering the actor under its id is what lets findActor(4005) return it.
        ActorManager.getActorMap().put(new Integer(4005), a);
        assertSame(a, ActorManager.findActor(4005));
        assertSame(Character.getPlayer(), ActorManager.findActor(1));
        Character c = Character.findById(4005);
        c.name = "敌人";
        c.hp = c.maxHp = 100;
        // hit by the player with skill 21 (a kind-2 attack): flash, damage entry, recent attacker
        ActorManager.applyCharacterStatus(c, 21, 60, 100, 512, 1, 1, 0, true);
        assertEquals(60, c.hp + a.hp - 60);
        assertEquals(512, a.flags);
        assertNotNull(a.equipSlots[0]);
        assertEquals(1, a.flashes.size());
        Object[] entry = (Object[]) a.damageQueue.elementAt(0);
        assertSame(c, entry[0]);
        // The first number, 40, equals the drop from 100 to the 60 passed in the call; 512 repeats
        // the flags argument.
        assertArrayEquals(new int[] {40, 512, 0, 1}, (int[]) entry[1]);
        assertTrue(ActorManager.getRecentAttackers().contains(a));
        // the same character attacking (role 0) from elsewhere: marked hostile once, with a notice
        Actor b = actor(0, 4006);
        ActorManager.getActorMap().put(new Integer(4006), b);
        Character d = Character.findById(4006);
        d.name = "刺客";
        d.hp = 50;
        ActorManager.applyCharacterStatus(d, 21, 50, 50, 0, 0, 9, 1, true);
        assertTrue(b.hostile);
        assertEquals(21, b.lastAction);
        assertEquals(new Byte((byte) 21), b.pendingActions.elementAt(0));
        assertEquals("刺客 正在攻击你！", Game.getMessageBox().text);
        assertNull(a.equipSlots[1]);
        ActorManager.applyCharacterStatus(c, -1, 0, 60, 0, 1, 9, 1, false); // killed: leaves the list
        assertFalse(ActorManager.getRecentAttackers().contains(a));
        assertNull(a.equipSlots[0]);
        // maxHp keeps 100, even though this call passes 60 where the first call passed 100.
        assertEquals(100, c.maxHp);
    }

    @Test
    public void everyNewPlayerIsResetWhenTheListsTurn() {
        Game.setMap(map);
        java.util.Vector now = new java.util.Vector();
        for (int id = 4008; id <= 4009; id++) {
            Actor a = actor(0, id);
            a.flags = 512;
            a.hostile = true;
            a.goalRow = a.goalCol = 3;
            Character.findById(id).maxHp = 70;
            now.addElement(a);
        }
        // Both actors start dirty: flags 512, hostile, a goal set, and a character maxHp of 70.
        ActorManager.setCurrentActors(now);
        // With the swap flag set, the next updateActors resets each actor of the new list: flags
        // and hostile are cleared, and hp is refilled from the character's maxHp of 70.
        ActorManager.setSwapLists(true);
        ActorManager.updateActors(Character.getPlayer(), map, new java.util.Vector(), new java.util.Vector());
        for (int i = 0; i < 2; i++) {
            Actor a = (Actor) now.elementAt(i);
            assertEquals(0, a.flags);
            assertFalse(a.hostile);
            assertEquals(70, a.hp);
        }
    }

    @Test
    public void aJitteringMonsterWalksFromItsOwnCell() {
        Game.setMap(map);
        Actor m = actor(1, 4010);
        ActorManager.placeOnTile(m, (byte) 4, (byte) 4, (byte) 2, map);
        m.anchorRow = m.anchorCol = 4;
        m.jittering = true;
        Cell cell = new Cell();
        cell.actor = m;
        java.util.Vector cells = new java.util.Vector();
        cells.addElement(cell);
        // Moving the camera to the monster's position puts it on screen for updateActors.
        berk.ui.GameUi.updateCamera(m.posX, m.posY, map); // on screen
        for (int i = 0; i < 50 && m.pendingMoves.isEmpty(); i++) {
            // wanderMode is set to 1 before every update; the loop ends at the first update that
            // queues a move, or after 50 tries.
            m.wanderMode = 1;
            ActorManager.updateActors(Character.getPlayer(), map, null, cells);
        }
        // The first queued cell is the one the monster stands on, 4 * 10 + 4 = 44.
        assertEquals(m.cellIndex, ((Integer) m.pendingMoves.firstElement()).intValue());
    }

    @Test
    public void npcAndMonsterStatus() {
        Npc npc = new Npc();
        npc.actor = actor(2, 4007);
        ActorManager.applyNpcStatus(npc, 5, 70, 2, 1, 1, 0, true); // skill 5 is kind 4: no popup, a flash
        assertEquals(70, npc.actor.hp);
        assertEquals(1, npc.actor.damageQueue.size());
        assertEquals(1, npc.actor.flashes.size());
        ActorManager.applyNpcStatus(npc, -1, 70, 2, 1, 1, 0, false); // no change with bit 2: "MISS"
        assertArrayEquals(new int[] {0, 0, 0}, (int[]) npc.actor.numbers.elementAt(0));
        Cell cell = new Cell();
        cell.actor = actor(1, 4008);
        cell.done = true;
        cell.actor.stepCount = 12;
        ActorManager.applyCellStatus(cell, -2, 100, 4, 1, 9, 1, false); // -2: the monster comes back
        assertFalse(cell.done);
        // Coming back also clears the step count and flags, and queues the effect record checked
        // below.
        assertEquals(0, cell.actor.stepCount);
        assertEquals(0, cell.actor.flags);
        assertArrayEquals(new byte[] {9, 47, 0, 0, 0}, (byte[]) cell.actor.effects.elementAt(0));
        ActorManager.applyCellStatus(cell, 6, 80, 0, 1, 1, 0, true); // skill 6 is a kind-1 self skill: popup
        assertEquals(1, cell.actor.popups.size());
        // A hit with the last argument true adds the monster to the recent attackers, as the
        // player's hit does in the character status test.
        assertTrue(ActorManager.getRecentAttackers().contains(cell.actor));
        assertEquals(80, cell.actor.hp);
    }
}
