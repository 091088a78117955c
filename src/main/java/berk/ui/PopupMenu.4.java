/*
 * Handles popup-menu commands: equipping and discarding inventory items, reading an item id and
 * count from command text, switching message-log pages, returning to the parent menu session, and
 * checking then running combat actions and skill chains. Item commands change Item2.slots() and
 * append a three-element request {id, amount, op code} to the inherited itemRequests vector.
 * Combat runs from queueSkillChain, which fills the shared history queue with skill ids, into
 * performAction, which calls canPerformAction before it spends use counters and applies the
 * action. Every action that gets past those checks removes the head of history, which moves the
 * chain forward.
 */
package berk.ui;
import java.util.Vector;

/**
 * All unqualified statics used here (commandText, itemRequests, currentSlot, pkMode, history,
 * comboSkills, session) are declared higher up the superclass chain, so every method works on
 * shared global state.
 */
public final class PopupMenu extends Inventory {

    /**
     * Returns {itemId, count} or null. Example: "物品12数量3X" gives nameIdx 0 and countIdx 4, so
     * substring(2,4) is "12" and substring(6,7) is "3", giving {12, 3}. The last character is
     * always dropped. Non-numeric text throws NumberFormatException, which is not caught here.
     */
    private static int[] parseItemArgs() {
        int nameIdx = commandText.indexOf("物品");
        int countIdx = commandText.indexOf("数量");
        if (nameIdx < 0) return null;
        if (countIdx < 0) return null;

        int nameId = Integer.parseInt(commandText.substring(nameIdx + 2, countIdx));
        int count = Integer.parseInt(commandText.substring(countIdx + 2, commandText.length() - 1));

        // 道具类型、绑定状态检查
        if (nameId > 0) {
            Item2 tmpItem = Item2.lookup(nameId);
            // Item types 20 and 18 can never be used as arguments.
            if (tmpItem.type == 20 || tmpItem.type == 18) return null;
            // Types 41–92 are the range that categoryOf maps to equipment slots. For these, the
            // third-from-last attribute is an index into bindStatusNames, masked with 0xffff so it
            // is read as an unsigned 16-bit value, and bound items are refused.
            if (tmpItem.type >= 41 && tmpItem.type <= 92) {
                // 绑定状态
                if (ItemInfo.bindStatusNames()[tmpItem.attributes[tmpItem.attributes.length - 3] & 0xffff]
                        .equals("已绑定")) {
                    return null;
                }
            }
        }
        return new int[]{nameId, count};
    }

    /**
     * Maps an item type to an index into Character.equippedItems(). Inside 61–92 the groups repeat
     * every eight types, so 61, 69, 77 and 85 all map to 3. Example: type 70 gives 2, and types
     * 51–54 give 0. Any type not listed is returned unchanged and then used directly as the slot
     * index.
     */
    private static int categoryOf(int itemType) {
        switch (itemType) {
            case 41:
            case 61:
            case 69:
            case 77:
            case 85:
                return 3;
            case 42:
            case 62:
            case 70:
            case 78:
            case 86:
                return 2;
            case 43:
            case 44:
            case 45:
            case 46:
            case 55:
            case 63:
            case 71:
            case 79:
            case 87:
                return 1;
            case 50:
            case 67:
            case 75:
            case 83:
            case 91:
                return 7;
            case 56:
            case 68:
            case 76:
            case 84:
            case 92:
                return 0;
            case 47:
            case 64:
            case 72:
            case 80:
            case 88:
                return 6;
            case 48:
            case 65:
            case 73:
            case 81:
            case 89:
                return 5;
            case 49:
            case 66:
            case 74:
            case 82:
            case 90:
                return 4;
            case 51:
            case 52:
            case 53:
            case 54:
                return 0;
            default:
                return itemType;
        }
    }

    // 装备装备栏位
    public static void equipItem() {
        // The slot index is read from session.recentAttackers, the parent session, not the current
        // one, so this is only valid while a child menu is open above the inventory list.
        ItemSlot slot = (ItemSlot) Item2.slots().elementAt(session.recentAttackers.slotIndex);
        int category = categoryOf(slot.item.type);

        // The item already worn in this category goes back into the bag before the array entry is
        // overwritten; without this step that item would simply disappear.
        if (Character.equippedItems()[category] != null) {
            // 穿过该类型装备
            Item2.addItem(Character.equippedItems()[category],
                    1, Item2.slots(), 100);
        }
        Character.equippedItems()[category] = slot.item;
        Item2.removeItem(slot, 1, Item2.slots());
        // Request layout is {item id, amount, op code}. Op code 0 is used here for equipping, and
        // discardItem uses 2.
        itemRequests.addElement(new Object[]{new Integer(slot.item.id),
                new Byte((byte) 1),
                new Byte((byte) 0)});

        // Resets the child menu to its first page so the next view does not start on a stale page.
        session.pageIndex = 0;
    }

    public static void discardItem(int itemId) {
        // The itemId argument only fills the request's id field. The slot that is removed is
        // always the one at session.slotIndex.
        int idx = itemId;
        ItemSlot slot = (ItemSlot) Item2.slots().elementAt(session.slotIndex);
        // The request is built before removal, so slot.level (used here as the amount) is read
        // before removeItem can change the slot.
        itemRequests.addElement(new Object[]{new Integer(idx), new Byte(slot.level),
            new Byte((byte) 2)});
        // The whole amount in slot.level is removed in one call, so the entire stack is discarded.
        Item2.removeItem(slot, slot.level, Item2.slots());
    }

    private static void selectMenuPage(int page, boolean force) {
        // Selecting the page that is already current does nothing unless force is set, which
        // allows a forced refresh of the same page.
        if (currentSlot == page && !force) return;

        // The requested page goes through GameUi.wrapIndex against the number of page flags, and
        // its flag is cleared once the page is shown.
        currentSlot = GameUi.wrapIndex(page,
                GameUi.slotFlags().length);
        MessageLog log = GameUi.messageLogs()[currentSlot];
        GameUi.slotFlags()[currentSlot] = false;

        // An empty log is reset and keeps no cursor state.
        if (log.entries.isEmpty()) {
            log.clearAll();
            return;
        }

        // Both cursors start on the newest entry.
        log.lastLogIndex = log.entries.size() - 1;
        log.activeLogIndex = log.lastLogIndex;

        // Groups are scanned from newest to oldest, and the newest group whose int[] header has
        // element 2 equal to 0 gets focus on its first row. If no group matches, the group indices
        // keep their old values.
        for (int i = log.groups.size() - 1; i >= 0; i--) {
            Object[] distCol = (Object[]) log.groups.elementAt(i);
            int[] innerCol = (int[]) distCol[0];
            if (innerCol[2] == 0) {
                log.activeRowInGroup = 0;
                log.activeGroupIndex = i;
                log.activeGroupIndex2 = log.activeGroupIndex;
                return;
            }
        }
    }

    // 返回上一级菜单状态
    public static void popMenuState() {
        // A null parent means the current session is the top level, so there is nothing to pop.
        if (session.recentAttackers == null) return;

        MessageLog log;
        switch (session.stateId) {
            case 21:
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 131:
            case 132:
            case 194:
            case 201:
            case 216:
            case 244:
                // Dialog states get a centred 124×112 box with 14 px left free at the bottom.
                // Example: on a 240×320 screen, x = (240−124)/2 = 58 and y = (320−14−112)/2 = 97.
                GameUi.dialogRegion().setBounds((GameUi.screenWidth() - 124) / 2,
                        (GameUi.screenHeight() - 14 - 112) / 2, 124, 112);
                log = GameUi.dialogRegion();
                log.refresh();
                break;
            case 139:
                log = GameUi.centerRegion();
                log.refresh();
                break;
            case 10:
            case 11:
            case 13:
            case 15:
            case 18:
            case 19:
            case 24:
            case 35:
            case 47:
            case 103:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 208:
            case 225:
            case 233:
            case 245:
            case 246:
            case 247:
            case 123:
            case 124:
            case 152:
                // List states restore the main log to full-screen bounds, inset by two line
                // spacings for the header and footer.
                GameUi.mainLog().setBounds(10, 9 + GameUi.lineSpacing() + 7,
                        GameUi.screenWidth() - 23,
                        GameUi.screenHeight() - 18 - GameUi.lineSpacing() * 2 + 2 - 14);
                log = GameUi.mainLog();
                log.refresh();
                break;
        }

        // The child session's menu fields are cleared before the switch, so the child object is
        // left clean if it is opened again.
        session.menuMode = 0;
        session.menuSub = 0;
        session.pageIndex = 0;
        session.pageCount = 0;
        session.pendingMode = 0;
        session = session.recentAttackers;

        // From here on, session refers to the parent, and the switch restores that parent's view.
        switch (session.stateId) {
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 103:
            case 243:
                // Only state 35 also resets pageCount before its list is rebuilt.
                if (session.stateId == 35) {
                    session.pageCount = 0;
                }
                session.subState = 0;
                refreshMenu(session.stateId);
                break;
            case 16:
                session.labels[1] = "菜单";
                break;
            case 155:
                // State 155 keeps an Object[] payload whose element 1 is the MenuEntry that opened
                // the child, so that entry is selected again.
                Object[] origData = (Object[]) session.payload;
                MenuEntry cmd = (MenuEntry) origData[1];
                GameUi.mainLog().selectEntry(cmd.target);
                break;
            case 0:
                // Returning to state 0 throws away every queued player move, command, effect, hit,
                // attack, status and display entry.
                Character.player().moveQueue.removeAllElements();
                Character.player().commandQueue.removeAllElements();
                Character.player().effectQueue.removeAllElements();
                Character.player().hitQueue.removeAllElements();
                Character.player().attackQueue.removeAllElements();
                Character.player().statusQueue.removeAllElements();
                Character.player().displayQueue.removeAllElements();
                break;
        }
    }

    /**
     * 选取对象 选取位置(移动) 战斗(选择内容)
     */
    private static boolean canPerformAction(int actionIndex) {
        if (!Character.player().path.isEmpty()) {
            return false;
        }

        if (Game.targetActor() != null && !ActorManager.canAct(Character.player())) {
            return false;
        }

        String input;
        // Any pending input text is echoed in red and cancels the selection when player flag 0x400
        // is clear. If flag 4 is also set, the current target is released as well.
        if (!(input = Game.readInput()).equals("")) {
            if ((Character.player().flags & 0x400) != 1024) {
                Game.chatPanel().append(input, 0xFF0000);
                ActorManager.setSelecting(false);

                if ((Character.player().flags & 4) == 4
                        && Character.player().target != null) {
                    Character.player().target.claimed = false;
                    Character.player().target = null;
                }
                return false;
            }
        }

        // 角色当前能否行动力
        if (Assets.actionTypes()[actionIndex] == 2) {
            if (!Character.canAttack()) return false;
        } else if (Assets.actionTypes()[actionIndex] == 3) {
            if (!Character.canMove()) return false;
        } else if (Assets.actionTypes()[actionIndex] == 4) {
            if (!Character.canSkill()) return false;
        } else if (Assets.actionTypes()[actionIndex] == 5) {
            if (!Character.canDefend()) return false;
        } else if (Assets.actionTypes()[actionIndex] == 6) {
            if (!Character.canRest()) return false;
        }

        int[] pArr;
        // 只限制物攻
        if ((pArr = Assets.attackCounter())[0] != pArr[1]) {
            if (Assets.actionTypes()[actionIndex] == 0) {
                return false;
            }
        }

        Object[] skill;
        // Each skillTable entry is an Object[]: element 1 is an int[] {remaining, max} use counter
        // and element 2 is a Byte maximum distance. An entry without a counter can never be
        // performed.
        if ((skill = (Object[]) Assets.skillTable()[actionIndex])[1] == null) {
            return false;
        }

        // The skill's own counter must be full. Any code past this point already has pArr[0] equal
        // to pArr[1], so the block below always runs.
        if ((pArr = (int[]) skill[1])[0]
                != pArr[1]) {
            return false;
        }

        // 如果是技能释放
        if (pArr[0] == pArr[1]) {
            // Index 0 is not looked up in the skill list. Any other index must match a learned
            // skillId and pass the mana check. If the loop reaches the last element without a
            // match, the action is refused. An empty skill list skips the lookup entirely.
            if (actionIndex > 0) {
                for (int i = 0; i < ItemBag.skills().size(); i++) {
                    if (actionIndex == ((ItemBag) ItemBag.skills().elementAt(i)).skillId) {
                        // 检查manav
                        if (Game.playerStats().mana < ((ItemBag) ItemBag.skills().elementAt(i)).requiredMana) {
                            Game.chatPanel().append("Hết mana rồi bạn ơi！", 0xFF0000);
                            return false;
                        }
                        break;
                    }
                    if (i == ItemBag.skills().size() - 1) {
                        ActorManager.setSelecting(false);
                        return false; // technique not found
                    }
                }
            }

            // A direct attack (type 0) throws away any queued commands and attacks, so the new
            // attack is not run after older ones.
            if (Assets.actionTypes()[actionIndex] == 0) {
                Character.player().commandQueue.removeAllElements();//直接攻击清空队列的指令
                Character.player().attackQueue.removeAllElements();
            }

            // 目标不可攻击时取消选中
            if (Assets.targetTypes()[actionIndex] == 2) {
                if (Character.player().target != null
                        && (Character.player().target.kind != 0
                        && Character.player().target.stateFlag == 0
                        || Character.player().target.kind == 0
                        && Character.findActor(Character.player().target.id).team == 0
                        || Character.player().target.isAlly)) {
                    Character.player().target.claimed = false;
                    Character.player().target = null;
                    return false;
                }
            }

            // Covers move orders and auto-battle repeats. When move order is set and hasSelf is
            // false, range is measured from the focus actor instead of the player.
            if ((Character.player().hasMoveOrder == true)
                    || ActorManager.isAutoBattle()
                    && (Character.player().autoRepeat == true)) {
                if (Character.player().target != null) {
                    Actor myActor = Character.player();

                    if (Game.focusActor() != null && Character.player().hasMoveOrder == true) {
                        if (Character.player().hasSelf == false) {
                            myActor = Game.focusActor();
                        }
                    }

                    // Non-player targets more than 7 cells away on either axis are dropped.
                    // Example: acting col 10 and targetCol 18 differ by 8, so the target is
                    // cleared.
                    if ((Character.player().target.kind != 0)) {
                        if (GameUi.absValue(myActor.col
                                - Character.player().target.targetCol) > 7
                                || GameUi.absValue(myActor.row
                                - Character.player().target.targetRow) > 7) {
                            Character.player().target.claimed = false;
                            Character.player().target = null;
                            return false;
                        }
                    }
                    return true;
                }

                // A move order with no target is only accepted for target type 1.
                if (Character.player().hasMoveOrder == true) {
                    if (Assets.targetTypes()[actionIndex] == 1) {
                        return true;
                    } else {
                        return false;
                    }

                }
            }

            // 此处主要是战斗力需要target/方向的技能
            if (Assets.targetTypes()[actionIndex] == 2) {
                if (Character.player().target == null) {
                    // 收集可攻击的候选目标
                    Vector candidates = new Vector();
                    for (int t = 0; t < ActorManager.actors().size(); t++) {
                        Actor candidate = (Actor) ActorManager.actors().elementAt(t);
                        // In a group, other players are only kept if they are grouped and in a
                        // different group. Non-players pass this filter and only meet the kind 3
                        // and kind 2 checks below.
                        if (Character.player().isGrouped) {
                            // 组队模式下只攻击其他队伍的玩家
                            if (candidate.kind == 0) {
                                if (!candidate.isGrouped
                                        || Character.player().groupId == candidate.groupId) {
                                    continue;
                                }
                            }
                        } else {
                            if (candidate.kind != 0) {
                                if (candidate.kind == 1) {
                                    // Outside a group, kind-1 actors must have a nonzero stateFlag
                                    // and lie inside the 160×160 box centred on the player, which
                                    // means within 80 px on each axis.
                                    if (candidate.stateFlag == 0
                                            || !GameUi.rectOverlaps(candidate.posX, candidate.posY, 1, 1,
                                            Character.player().posX - 80, Character.player().posY - 80, 160,
                                            160)) {
                                        continue;
                                    }
                                }
                            } else {
                                // Other players are never candidates if they are allies, or when
                                // pkMode is 0 or 1.
                                if (candidate.isAlly || pkMode == 0 || pkMode == 1) {
                                    continue;
                                }
                                // In pkMode 2, players whose name starts with the player's own
                                // name minus its last two characters are skipped. Example: own
                                // name "Ab12" gives prefix "Ab". Names of two characters or fewer
                                // are matched in full. A player with no Character record is kept.
                                if (pkMode == 2) {
                                    Character myTarget;
                                    if ((myTarget = Character.findActor(candidate.id)) != null) {
                                        if (Game.playerStats().name.length() > 0) {
                                            if (Game.playerStats().name.length() > 2) {
                                                if (myTarget.name.startsWith(Game.playerStats().name.substring(0,
                                                        Game.playerStats().name.length() - 2))) {
                                                    continue;
                                                }
                                            } else {
                                                if (myTarget.name.startsWith(Game.playerStats().name)) {
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                } else if (pkMode == 3) {
                                    // In pkMode 3, lanes are paired by lane / 2 (0 with 1, 2 with
                                    // 3), and players in the same pair are skipped.
                                    if (candidate.lane / 2 == Character.player().lane / 2) {
                                        continue;
                                    }
                                }
                            }
                        }
                        // Kind-3 actors, and kind-2 actors with stateFlag 0, are never candidates
                        // in any mode.
                        if (candidate.kind == 3) {
                            continue;
                        }
                        if (candidate.kind == 2 && candidate.stateFlag == 0) {
                            continue;
                        }
                        candidates.addElement(candidate);
                    }

                    GameUi.refreshTargets(candidates);

                    // If the refresh picked no target, the action fails. During busy auto-battle
                    // it returns without clearing the selection state.
                    if (Character.player().target == null) {
                        if (ActorManager.isAutoBattle()) {
                            if (ActorManager.isBusy() == true) {
                                return false;
                            }
                        }
                        ActorManager.setSelecting(false);
                        return false;
                    }
                }
                String errText = "";
                if (Character.player().target.kind == 3) {
                    errText = "Ko thể tấn công！";
                } else if (Character.player().target.kind == 2 && Character.player().target.stateFlag == 0) {
                    errText = "Ko thể tấn côngNPC！";
                } else if (Character.player().target.kind == 0 && Character.player().target.isAlly) {
                    errText = "不能攻击队友";
                }
                // A target with flag 4 set is refused quietly, before any error text is shown and
                // without releasing the target.
                if ((Character.player().target.flags & 4) == 4) {
                    return false;
                }
                if (errText.length() > 0) {
                    Game.chatPanel().append(errText, 0xFF0000);
                    ActorManager.setSelecting(false);
                    Character.player().target.claimed = false;
                    Character.player().target = null;
                    return false;
                }
                // Auto-battle repeats skip the move-into-range step and fire at once.
                if (ActorManager.isAutoBattle() && Character.player().autoRepeat) {
                    // 立即释放循环释放技能
                    return true;
                }

                // Auto-unboxing of the Byte at element 2, the skill's maximum distance in cells.
                byte maxDistance = (Byte) skill[2];
                if (Character.player().target.kind == 0) {
                    // Players have no separate target cell, so their current cell is copied in
                    // first.
                    Character.player().target.targetCol = Character.player().target.col;
                    Character.player().target.targetRow = Character.player().target.row;
                }
                // Two clamps: first the target cell is pulled to within 7 cells of the player,
                // then a point within maxDistance of the target's real cell is found from there.
                // If that point is not the player's own cell, a path is requested and the action
                // is not performed now.
                pArr = GameUi.clampPointToRadius(Character.player().col,
                        Character.player().row, Character.player().target.targetCol,
                        Character.player().target.targetRow, 7);
                pArr = GameUi.clampPointToRadius(pArr[0], pArr[1],
                        Character.player().target.col, Character.player().target.row,
                        maxDistance);
                if (pArr[0] != Character.player().col || pArr[1] != Character.player().row) {
                    Grid.setMarker((short) -1);
                    Grid.requestMove(Character.player().row, Character.player().col,
                            pArr[1], pArr[0], Character.player().path);
                    return false;
                }
            }
        }

        return true;
    }

    // 释放技能并扣除次数
    public static void performAction(int actionIndex) {
        // All checks are done in canPerformAction. Nothing is spent unless it returns true.
        if (!canPerformAction(actionIndex)) return;

        // Counters are changed in place in the shared arrays, so the next canPerformAction call
        // sees the new values.
        int[] counter = Assets.attackCounter();
        Object[] skill;
        if ((skill = (Object[]) Assets.skillTable()[actionIndex])[1] == null) {
            return;
        }

        int[] pArr;
        // 如果是技能释放
        if ((pArr = (int[]) skill[1])[0] == pArr[1]) {
            if (Assets.actionTypes()[actionIndex] == 0) {
                counter[0]--;
            }
            pArr[0]--;

            // 扣除
            if (Assets.actionTypes()[actionIndex] == 3) {
                if (Character.canMove()) Character.setCanMove(false);
            } else if (Assets.actionTypes()[actionIndex] == 4) {
                if (Character.canSkill()) Character.setCanSkill(false);
            } else if (Assets.actionTypes()[actionIndex] == 5) {
                // Defend always resets path state and clears its flag, while move and skill only
                // clear a flag that is currently set.
                Character.setPathState(0);
                Character.setCanDefend(false);
            }

            // The action is applied first and its marker cleared afterwards, in that order.
            ActorManager.applyAction(Character.player(), actionIndex);
            ActorManager.clearAction(Character.player(), actionIndex);// 清除标记

            // Removing the head of history moves a queued chain forward by one. A refused action
            // leaves the head in place, so the same skill is tried again next time.
            if (!history.isEmpty()) {
                history.removeElementAt(0);
            }
        }
    }

    // 连续技：检查序列中的技能是否学会，排入队列后释放第一个
    public static void queueSkillChain(int chainIndex) {
        // Chain commands are numbered from 100. Example: 102 selects comboSkills[2], and anything
        // outside the table is ignored.
        chainIndex -= 100;

        if (chainIndex < 0 || chainIndex > comboSkills.length - 1) {
            return;
        }

        // The chain is only built when no chain is pending, so calling this again only re-runs the
        // head of the existing queue.
        if (PopupMenu.history.isEmpty()) {
            // 检查是否学习过技能
            for (int i = 0; i < comboSkills[chainIndex].length; i++) {
                // Chain entries of 1000 or more are skills, with the id in the low three digits.
                // Example: 1023 gives skill 23. Smaller entries are skipped.
                if (comboSkills[chainIndex][i] >= 1000) {
                    int newSkillId = comboSkills[chainIndex][i] % 1000;
                    // 如果技能序列中含有没学习过的技能，弹出提示框
                    for (int z = 0; z < ItemBag.skills().size(); z++) {
                        if (newSkillId == ((ItemBag) ItemBag.skills().elementAt(z)).skillId) {
                            if (((ItemBag) ItemBag.skills().elementAt(z)).learned == 0) {
                                Game.showSystemMessage(-1, 1, "连续技中有还没有学习的技能！", -1);
                                PopupMenu.history.removeAllElements();
                                return;
                            }
                            break;
                        }
                        // A skill id that is never matched reaches the last list index and cancels
                        // the whole chain. Id 0 is exempt, and an empty skill list skips the check
                        // entirely.
                        if (z == ItemBag.skills().size() - 1 && newSkillId > 0) {
                            Game.showSystemMessage(-1, 1, "技能树中不含有该技能！", -1);
                            PopupMenu.history.removeAllElements();
                            return;
                        }
                    }

                    int pArr[] = (int[]) (((Object[]) Assets.skillTable()[newSkillId])[1]);

                    // If the skill's max is below the global action max, the skill is queued only
                    // while the global counts are full. Otherwise it is queued only while its own
                    // counter is full. Skills that fail are left out and the rest of the chain is
                    // kept.
                    if (pArr[1] < Game.actionCounts()[1]) {
                        if (Game.actionCounts()[0] != Game.actionCounts()[1]) {
                            continue;
                        }
                        PopupMenu.history.addElement(new Byte((byte) newSkillId));
                    } else if (pArr[0] != pArr[1]) {
                        continue;
                    } else {
                        PopupMenu.history.addElement(new Byte((byte) newSkillId));
                    }
                }
            }
            // Starting a chain uses up one global action count, but only when those counts are
            // full.
            if (Game.actionCounts()[0] == Game.actionCounts()[1]) {
                Game.actionCounts()[0]--;
            }
        }

        // Only the first queued skill is fired now. performAction removes it from history once it
        // succeeds.
        if (!PopupMenu.history.isEmpty()) {
            int id;
            // 激活第一个释放
            performAction((id = ((Byte) history.elementAt(0)).byteValue()));
        }
    }
}
