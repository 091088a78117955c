/*
 * Turns a chosen popup-menu code into a game action, working through the current character
 * returned by Character.getCurrent(). Codes from 1000 on are reduced modulo 1000. In-range results
 * index the skill table and end in performAction, and larger results start a skill chain. Smaller
 * codes have fixed handlers: targeting, party cycling, category-2 and category-3 slot use, mode
 * switches, the pending map cell and the mount toggle. Codes that no case returns from, including
 * 27 and 28 once their checks pass, end in dispatch and then refreshMenu. The static countB and
 * countC keep state between calls.
 */
package berk.ui;
import java.util.Vector;

public final class PopupMenu extends Inventory {
    /**
     * Handles a chosen menu entry. Codes from 1000 on select an entry of the
     * skill table; the rest are fixed menu actions.
     */
    private static void useSkill(int code, String used) {
        // Negative codes are ignored entirely, before any state is touched.
        if (code < 0)
            return;
        if (code >= 1000) {
            // Skill selections are dropped while the current character still has a queue, so a new
            // pick cannot interleave with one in progress.
            if (Character.getCurrent().queueLength > 0)
                return;
            // For example 1005 becomes entry 5. With a 40-entry table, 1150 becomes 150 and goes
            // to queueSkillChain, while 1050 becomes 50 and falls through to return without
            // acting.
            code %= 1000;
            if (code < table.getTable().length) {
                // A zero flag marks the entry for setFlagB(true). The same flag decides below
                // whether selectedIndex and countC are updated.
                if (table.getFlags()[code] == 0)
                    ActorManager.setFlagB(true);
                if (Character.getCurrent().menuOpen) {
                    Character.getCurrent().menuOpen = false;
                    UiRenderer.sendCommand(null, 85);
                }
                // Earlier pending skills and the first map counter are reset before the new
                // action, so leftovers from a previous choice do not carry into it.
                Character.getCurrent().pendingSkills.removeAllElements();
                GameMap.getCounters()[0] = 0;
                for (int i = 0; i < ItemBag.getList().size(); ++i) {
                    ItemBag cabinet
                        = (ItemBag)ItemBag.getList().elementAt(i);
                    used = used.substring(used.indexOf(">") + 1, used.length());
                    // A bag entry whose name equals the text after '>' and whose count is zero
                    // aborts the action with a logged message and resets flag B to false.
                    if (used.equals(cabinet.name) && cabinet.count == 0) {
                        UiRenderer.getLog().addMessage(
                            "\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01",
                            (int)0xff0000);
                        ActorManager.setFlagB(false);
                        return;
                    }
                }
                if (table.getFlags()[code] == 0) {
                    Character.getCurrent().selectedIndex = code;
                    // Each table entry is an Object[] whose element 1 is an int[]. When that
                    // array's element 1 is 2000, the code is also kept in countC.
                    if (((int[])((Object[])table.getTable()[code])[1])[1] == 2000)
                        countC = code;
                }
                performAction(code);
            } else if (code >= 100) {
                ActorManager.setFlagB(true);
                Character.getCurrent().selectedIndex = code;
                queueSkillChain(code);
            }
            return;
        }
        switch (code) {
            case 212:
                Vector p = new Vector();
                Actor t = null;
                // pickNearest fills the empty vector p and returns an actor or null. On a hit, the
                // old target is unmarked before the new one is marked, so only one actor carries
                // the selected flag.
                if ((t = GameUtil.pickNearest(p, ActorManager.getActors(), true)) != null) {
                    ActorManager.setFlagB(false);
                    if (Character.getCurrent().selectedTarget != null)
                        Character.getCurrent().selectedTarget.selected = false;
                    Character.getCurrent().selectedTarget = t;
                    Character.getCurrent().selectedTarget.selected = true;
                }
                return;
            case 213:
                if (UiRenderer.getParty() != null
                    && !UiRenderer.getParty().isEmpty()) {
                    // Every pass advances countB, so repeated use of 213 walks through the party.
                    // The handler returns on the first member that can be targeted.
                    for (int i = 0;
                         i < UiRenderer.getParty().size();
                         ++i) {
                        Actor found = null;
                        Character user = null;
                        ++countB;
                        countB = GameUtil.wrapIndex(countB,
                                                    (UiRenderer.getParty().size()));
                        user = (Character)UiRenderer.getParty().elementAt(countB);
                        // The actor list is probed with a fresh Actor that carries only the
                        // member's stance as its id.
                        Actor search = new Actor();
                        search.id = user.stance;
                        int index = ActorManager.getActors().indexOf(search);
                        // The previous target is handed to setPendingTarget and then cleared
                        // before a new one is looked up.
                        GameUtil.setPendingTarget(Character.getCurrent().selectedTarget);
                        if (Character.getCurrent().selectedTarget != null) {
                            Character.getCurrent().selectedTarget.selected = false;
                            Character.getCurrent().selectedTarget = null;
                        }
                        if (index > -1) {
                            found = (Actor)ActorManager.getActors().elementAt(index);
                            Character.getCurrent().selectedTarget = found;
                            Character.getCurrent().selectedTarget.selected = true;
                            return;
                        } else {
                            // A member missing from the actor list whose id is the current
                            // character's own selects the character itself.
                            if (search.id == Character.getCurrent().id) {
                                Character.getCurrent().selectedTarget = Character.getCurrent();
                                Character.getCurrent().selectedTarget.selected = true;
                                return;
                            }
                        }
                    }
                }
                return;
            case 214:
                for (int i = 0; i < SlotBar.getSlots().size(); ++i) {
                    ItemSlot list = null;
                    if ((list = (ItemSlot)SlotBar.getSlots().elementAt(i)) != null
                        && list.item.category == 2) {
                        if (UiRenderer.getCountsA()[0]
                            == UiRenderer.getCountsA()[1]) {
                            UiRenderer.getCountsA()[0]--;
                            UiRenderer.getDispatcher()
                                .send(list.item, (int)0x4e);
                        }
                        return;
                    }
                }
                // With no category-2 slot, the same gate guards a fallback command 78 carrying
                // 1369.
                if (UiRenderer.getCountsA()[0]
                    == UiRenderer.getCountsA()[1]) {
                    UiRenderer.getCountsA()[0]--;
                    UiRenderer.sendCommand(new Integer(1369), 78);
                }
                return;
            case 215:
                for (int i = 0; i < SlotBar.getSlots().size(); ++i) {
                    ItemSlot list = null;
                    if ((list = (ItemSlot)SlotBar.getSlots().elementAt(i)) != null
                        && list.item.category == 3) {
                        if (UiRenderer.getCountsB()[0]
                            == UiRenderer.getCountsB()[1]) {
                            UiRenderer.getCountsB()[0]--;
                            UiRenderer.getDispatcher()
                                .send(list.item, (int)0x4e);
                        }
                        return;
                    }
                }
                if (UiRenderer.getCountsB()[0]
                    == UiRenderer.getCountsB()[1]) {
                    UiRenderer.getCountsB()[0]--;
                    UiRenderer.sendCommand(new Integer(1370), 78);
                }
                return;
            case 180:
                Character.setMode(-2);
                return;
            case 179:
                Character.setMode(-1);
                return;
            case 181:
                Character.setMode(-3);
                return;
            case 182:
                Character.setMode(-4);
                return;
            case 211:
                // This runs only when the NPC flag is off and a pending cell is set. The flag is
                // raised before the send to block a second request, and the pending cell is reset
                // to -1 whether or not anything was sent.
                if (!GameUtil.getNpcComp() && UiRenderer.getPendingItem() > -1) {
                    Character.getCurrent().menuOpen = false;
                    if (Character.getCurrent().menuOpen)
                        UiRenderer.sendCommand(null, 85);
                    UiRenderer.setTimer(0L);
                    MapCell slot;
                    if ((slot = GameMap.cellAt(UiRenderer.getPendingItem())) != null && !slot.locked) {
                        GameUtil.setNpcComp(true);
                        UiRenderer.sendCommand(new Short((short) UiRenderer.getPendingItem()), 71);
                    }
                    UiRenderer.setPendingItem(-1);
                }
                return;
            case 203:
                // Availability is checked before the battle state. Either failure logs a message
                // and leaves menuOpen unchanged.
                if (!ActorManager.isAvailable()) {
                    UiRenderer.getLog().addMessage("B\u1ea1n kh\u00f4ng c\u00f3 ng\u1ef1a\uff01",
                                   (int)0xff0000);
                    return;
                }
                if (Character.getCurrent().inBattle) {
                    UiRenderer.getLog().addMessage("\u6218\u6597\u4e2d\u4e0d\u80fd\u4e0a\u9a6c\uff01",
                                   (int)0xff0000);
                    return;
                }
                // Command 85 is sent after every toggle. Opening clears Inventory.history and
                // enters the mode, and closing calls exitMode.
                Character.getCurrent().menuOpen = !Character.getCurrent().menuOpen;
                if (Character.getCurrent().menuOpen)
                    Inventory.history.removeAllElements();
                UiRenderer.sendCommand(null, 85);
                if (Character.getCurrent().menuOpen) {
                    ActorManager.enterMode(Character.getCurrent(), Character.getCurrent().mode,
                                Character.getCurrent().subMode, Character.getCurrent().kind,
                                UiRenderer.getMountState());
                    ActorManager.setModeA(Character.getCurrent().mode);
                    ActorManager.setFlagB(Character.getCurrent().subMode);
                    // Stance takes kind when kind is 3 or 4, and otherwise 4.
                    Character.getCurrent().stance = Character.getCurrent().kind == 3
                                      || Character.getCurrent().kind == 4
                                          ? Character.getCurrent().kind
                                          : 4;
                    Character.getCurrent().counter = 0;
                } else
                    ActorManager.exitMode(Character.getCurrent());
                return;
            case 28:
                // Codes 28 and 27 reach dispatch only when these checks pass. Otherwise a dialog
                // is shown and the handler returns.
                if (UiRenderer.getParty().isEmpty()) {
                    UiRenderer.showDialog(-1, 1, "\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u961f\u4f0d\uff01",
                                 -1);
                    return;
                } break;
            case 27:
                if (UiRenderer.getGuildId() <= 0) {
                    UiRenderer.showDialog(-1, 1, "B\u1ea1n ch\u01b0a tham gia bang ph\u00e1i\uff01",
                                 -1);
                    return;
                } break;
            default:
                break;
        }
        // Every code that no case returned from ends here, and refreshMenu always follows
        // dispatch.
        dispatch(code, null);
        refreshMenu(code);
    }
}
