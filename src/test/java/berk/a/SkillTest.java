package berk.a;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import berk.ui.Actor;

/** berk.a.SkillTable: instruction ids become five-byte records on an actor's queues; skill timers count down. */
public class SkillTest {
    Actor self, other;

    @Before
    public void setUp() {
        app.Emulator.start();
        SkillTable.cleanup(); // fresh tables and timers
        self = new Actor();
        self.kind = 3;
        self.sizeClass = 1;
        other = new Actor();
        other.kind = 0;
        other.posX = 100;
        self.target = other;
    }

    @Test
    public void playActionEncodesRecordsForActorAndTarget() {
        ActorManager.playAction(self, 5); // faces the target on the right: direction 4, frame offset 2
        assertEquals(4, self.direction);
        assertEquals(9, self.overlays.size()); // 8 x lowTableB, then lowTableC, row = sizeClass
        assertArrayEquals(new byte[] {0, 11 + 2 + 14, 0, 0, 5}, (byte[]) self.overlays.elementAt(0));
        assertArrayEquals(new byte[] {0, 14 + 2 + 14, 0, 0, 5}, (byte[]) self.overlays.elementAt(8));
        assertArrayEquals(new byte[] {1, 3, 0, 0, -1}, (byte[]) self.effects.elementAt(0));
        assertEquals(1, self.effects.size());
        assertArrayEquals(new byte[] {9, 47, 0, 0, 5}, (byte[]) other.flashes.elementAt(0));
    }

    @Test
    public void secondStageDependsOnIdAndTarget() {
        SkillTable.encodeInstruction(self, 21, 3); // the offset reaches the effect record
        assertArrayEquals(new byte[] {1, 3, 0, 0, -1}, (byte[]) self.effects.elementAt(0));
        byte[] own = (byte[]) self.effects.elementAt(1);
        assertEquals(21, own[4]);
        assertEquals(((byte[]) ((Object[]) SkillTable.getSkills()[21])[0])[1] + 3, own[1]);
        self.target = null;
        self.overlays.removeAllElements();
        SkillTable.encodeInstruction(self, 2, 0); // needs a partner: nothing in stage 2
        assertEquals(2, self.effects.size());
        SkillTable.encodeInstruction(self, 6, 0); // popups, whatever the partner
        assertEquals(1, self.popups.size());
        SkillTable.encodeInstruction(self, 4, 0); // skillTypes[4] != 0: no overlay block either
        assertEquals(9, self.overlays.size()); // only id 2 added its block
        SkillTable.encodeInstruction(self, 0, 2);
        assertArrayEquals(new byte[] {0, 8 + 2 + 14, 0, 0, 0}, (byte[]) self.overlays.lastElement());
        Actor monster = new Actor();
        monster.kind = 1;
        SkillTable.encodeInstruction(monster, 13, 1);
        assertArrayEquals(new byte[] {0, 7, 0, 0, 13}, (byte[]) monster.overlays.elementAt(0));
        int before = monster.overlays.size();
        SkillTable.encodeInstruction(monster, 82, 0);
        SkillTable.encodeInstruction(monster, -1, 0);
        assertEquals(before, monster.overlays.size());
        SkillTable.appendEncoded(monster.popups, new byte[] {0, 120, 0, 0}, (byte) 0, (byte) 9, (byte) 1);
        assertEquals(-10, ((byte[]) monster.popups.lastElement())[1]); // 120 + 126 wraps
    }

    @Test
    public void decrementAllCountsUsedTimersBackToFull() {
        int[] timer = (int[]) ((Object[]) SkillTable.getSkills()[4])[1];
        int[] idle = (int[]) ((Object[]) SkillTable.getSkills()[5])[1];
        timer[0] = 1500; // used: counting
        SkillTable.decrementAll(600);
        assertEquals(900, timer[0]);
        assertEquals(idle[1], idle[0]); // full timers do not move
        SkillTable.decrementAll(900);
        assertEquals(60000, timer[0]); // runs out: back to full
        int[] pair = {0, 0};
        SkillTable.decrementCounter(50, pair);
        assertArrayEquals(new int[] {0, 0}, pair);
    }
}
