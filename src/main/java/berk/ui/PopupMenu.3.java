/*
 * Turns one key press into the effect of the menu frame on top. All navigation state lives on the
 * shared `current` frame: its session picks the handler, and its key, selection, row, column, mode
 * and progress are read and rewritten in place. Handlers act in three ways: they call dispatch to
 * reach another session, call popMenuState to drop back one or more frames, or send requests
 * through GameState. Some also edit shared shortcut, slot, exchange and queue fields. The soft
 * keys and keypad digits 2, 4, 5, 6 and 8 are folded into the codes -1 to -7 so one branch serves
 * both the real key and its digit alias. Every path that ends with break handled then updates the
 * scroll row and clears the stored key, while paths that return skip that tail.
 */
package berk.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * handleAction is static, so every unqualified field it reads or writes, such as current,
 * pendingArg, rowIndex, the shortcut tables, pendingQueue, slots and the text buffers, is static
 * state. That state is shared with whatever code builds and draws the menus. The key code
 * convention follows from the branches below: -1, -2, -3 and -4 drive moveUp, moveDown, moveLeft
 * and moveRight. -5 activates the highlighted entry, -6 is the left soft key, -7 is back and -8
 * deletes a digit. Codes 48 to 57 are the keypad digits 0 to 9.
 */
public final class PopupMenu extends GameConfig {

    /**
     * Routes a key press to the handler of the menu session that is open.
     */
    public static void handleAction(int keyCode) {
        // Zero means no key. It is also the value this method leaves in current.key on every
        // normal exit, so a zero press has nothing to do.
        if (keyCode == 0) {
            return;
        }
        // The raw code is stored on the frame because every later branch reads current.key. Many
        // branches also overwrite it with a canonical direction code before acting, which the
        // scroll step at the end depends on.
        if (current != null) {
            current.key = keyCode;
        }
        // Inside a menu '*' acts as the left soft key; '#' always acts as back.
        if (current.session != 0 && current.key == 42) {
            current.key = -6;
        } else if (current.key == 35) {
            current.key = -7;
        }
        // Back cancels a pending state before any session logic runs, so the same press both
        // clears it and still reaches the handler of the open frame below.
        if (GameState.isPending() && current.key == -7) {
            GameState.setPending(false);
        }
        // A frame that is still opening only reacts to back.
        if (current.session != 0 && current.progress == 0) {
            // Back still closes a frame that has not finished opening. Sessions 27 and 156 reset
            // progress to 0 after asking for a new page, so those pages accept only back until
            // progress changes again.
            if (current.key == -7) {
                popMenuState();
            }
            return;
        }
        // A branch that ends with break handled jumps past this whole switch to the scroll update
        // and key reset at the end. A plain break inside an inner switch instead reaches the
        // popMenuState call that follows that inner switch, so it closes the frame as well.
        handled:
        switch (current.session) {
            // Session 0 is the map with no menu open. Every key is ignored until GameMap reports
            // the map ready, so early presses are dropped rather than queued.
            case 0:
                if (!GameMap.isReady()) {
                    return;
                }
                switch (current.key) {
                    // Back on the map resolves by priority. A stored image blob opens dialog 92
                    // built around getInputName. Otherwise, any listed actor or a missing target
                    // opens session 31. Otherwise the current target is deselected and dropped.
                    case -7:
                        if (blobData != null) {
                            GameState.setCaptchaActive(true);
                            // The blob is decoded into backdrop once and then released. A second
                            // back press therefore skips this branch and goes on to the actor and
                            // target checks.
                            backdrop = Image.createImage(blobData, 0, blobData.length);
                            blobData = null;
                            GameState.showDialog(92, 0,
                                    "Nh\u1eadp m\u00e3 ch\u1ed1ng auto\r\n<\u9a8c\u8bc1>\r\n<\u8f93\u5165\u6587\u5b57"
                                            + GameState.getInputName() + ">\r\n<\u786e\u5b9a\u786e\u5b9a>",
                                    2);
                            break handled;
                        }
                        // When ActorManager has actors, session 31 opens at once and the auto flag
                        // and path queue are left untouched, because break handled leaves before
                        // the reset below.
                        if (!ActorManager.getActors().isEmpty()) {
                            dispatch(31, null);
                            break handled;
                        }
                        // With no target, back opens session 31. With a target, back only clears
                        // its selected flag and the reference, and the map stays on screen.
                        if (Character.getMain().target == null) {
                            dispatch(31, null);
                        } else {
                            Character.getMain().target.selected = false;
                            Character.getMain().target = null;
                        }
                        // Reached only on the target branch. It clears the ActorManager flag and
                        // empties the path queue, so the character stops following an earlier
                        // walk.
                        ActorManager.setFlag(false);
                        GameUi.getPathQueue().removeAllElements();
                        break handled;
                    // Fire acts on the main character's target according to its kind. If the
                    // target list is not empty but nothing is targeted, GameUi.refreshTargets
                    // receives the list. If the list is empty, fire does nothing.
                    case -5:
                        if (!ActorManager.getTargets().isEmpty()) {
                            if (Character.getMain().target != null) {
                                // Kind 0 targets are wrapped in a GuildMember carrying the id and
                                // the name looked up by id, and session 38 opens with it. If the
                                // frame on top afterwards carries no data, it is popped again at
                                // once.
                                if (Character.getMain().target.kind == 0) {
                                    GuildMember member = new GuildMember(Character.getMain().target.id);
                                    member.name = Character.getById(Character.getMain().target.id).name;
                                    dispatch(38, member);
                                    if (current.data == null) {
                                        popMenuState();
                                    }
                                } else if (Character.getMain().target.kind == 2) {
                                    // The reach box is 100 by 100 pixels with its corner 50 pixels
                                    // up and left of the player. A kind 2 target whose 1 by 1 box
                                    // overlaps it opens session 24 directly; a farther target
                                    // makes the player walk instead.
                                    if (GameUi.inRange(Character.getMain().target.x, Character.getMain().target.y, 1, 1,
                                            Character.getMain().x - 50, Character.getMain().y - 50, 100, 100)) {
                                        dispatch(24, null);
                                    } else {
                                        byte row = Character.getMain().target.row;
                                        byte column = Character.getMain().target.column;
                                        // The walk goal is the cell one row down and one column
                                        // right of the target's grid cell, as a flat index. For a
                                        // map 40 wide and a target at row 3, column 5:
                                        // (3+1)*40+5+1 = 166.
                                        int tile = (row + 1) * GameState.getMap().width + column + 1;
                                        // Only an open tile becomes the cursor and the path goal
                                        // for Grid.loadLevel from the character's tile. A closed
                                        // tile leaves the character where it is, with no message.
                                        if (Grid.isOpenIndex(tile)) {
                                            visible = true;
                                            Grid.setCursor((short) tile);
                                            Grid.loadLevel(Character.getMain().tile, tile, Character.getMain().path);
                                        }
                                    }
                                } else if (Character.getMain().target.kind == 3) {
                                    // Kind 3 targets open session 1, which is one of the option
                                    // menus handled further down.
                                    dispatch(1, null);
                                } else if (Character.getMain().target.kind == 1) {
                                    ActorManager.setFlag(true);
                                    // Kind 1 targets set the ActorManager flag before acting.
                                    // Skill ids from 100 up go through queueSkillChain, and lower
                                    // ids run at once through performAction.
                                    if (Character.getMain().skillId >= 100) {
                                        queueSkillChain(Character.getMain().skillId);
                                    } else {
                                        performAction(Character.getMain().skillId);
                                    }
                                }
                            } else {
                                // Nothing is targeted yet, so the target list is handed to
                                // GameUi.refreshTargets instead of acting.
                                GameUi.refreshTargets(ActorManager.getTargets());
                            }
                        }
                        break handled;
                    // On the map '*' still arrives as 42, because the remap at the top skips
                    // session 0. It opens session 163 here; inside any other session the same key
                    // is rewritten to -6 first.
                    case 42:
                        dispatch(163, null);
                        break handled;
                    // '0' steps the shortcut bar to its next row. Two rows are offered unless row
                    // 2 holds any icon of 0 or more, in which case there are three. rowIndex is
                    // then bounded against that count by GameUi.clampIndex.
                    case 48: {
                        rowIndex++;
                        int rows = 2;
                        for (int i = 0; i < shortcutIcons[2].length; i++) {
                            if (shortcutIcons[2][i] >= 0) {
                                rows = 3;
                                break;
                            }
                        }
                        // The row count is recomputed on every press, so placing the first icon in
                        // row 2 makes the third row reachable without any other bookkeeping.
                        rowIndex = GameUi.clampIndex(rowIndex, rows);
                        break handled;
                    }
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        // Digits 1 to 9 map to columns 0 to 8 of the current shortcut row. For
                        // example, '5' (53) picks column 4. The label goes to pendingArg before
                        // useSkill runs with that column's action and label.
                        pendingArg = shortcutLabels[rowIndex][current.key - 49];
                        useSkill(shortcutActions[rowIndex][current.key - 49],
                                shortcutLabels[rowIndex][current.key - 49]);
                        break handled;
                    default:
                        break handled;
                }
            // These sessions share one option menu layout, data = {menu, payload}. menu[0] holds
            // the labels, menu[1] a disabled flag per entry, menu[2] a hotkey per entry and
            // menu[3] an action per entry. Session 48 also keeps a value per entry in menu[4].
            case 1:
            case 3:
            case 12:
            case 31:
            case 38:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 87:
            case 134:
            case 164:
            case 174:
            case 206:
            case 219:
            case 222:
            case 223:
            case 227:
            case 232:
            case 234:
            case 235:
            case 242:
            case 249:
            case 250: {
                // The casts assume the layout above. A session in this list opened with other data
                // would fail with a ClassCastException here.
                Object[] data = (Object[]) current.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] keys = (int[]) menu[2];
                int[] actions = (int[]) menu[3];
                // A digit key that is bound to an entry selects and fires it.
                for (int i = 0; i < keys.length; i++) {
                    if (current.key != keys[i]) {
                        continue;
                    }
                    // -1 marks an entry with no hotkey. Because the up key is also -1, this test
                    // keeps up from firing the first unbound entry; a match on -1 only ends the
                    // loop.
                    if (keys[i] != -1) {
                        current.selection = i;
                        if (!disabled[current.selection]) {
                            // Session 48 stores the chosen entry's value in pendingArg before the
                            // action runs, so whatever handles that action can read it.
                            if (current.session == 48) {
                                int[] values = (int[]) menu[4];
                                pendingArg = new Integer(values[current.selection]);
                            }
                            // Session 219 passes the entry index instead of the payload. Session
                            // 223 sends its action plus 1 as a byte with command 106 and closes.
                            // Session 66 handles actions 126, 148, 18 and 103 itself and ignores
                            // the rest. Every other session dispatches with the payload data[1].
                            if (current.session == 219) {
                                dispatch(actions[current.selection], new Integer(current.selection));
                            } else if (current.session == 223) {
                                // The command byte is one more than the action, so action 2 is
                                // sent as byte 3.
                                GameState.sendCommand(new Byte((byte) (actions[current.selection] + 1)), 106);
                                popMenuState();
                            } else if (current.session == 66) {
                                if (actions[current.selection] == 126) {
                                    GameState.sendRequest(null, 111);
                                    dispatch(126, null);
                                } else if (actions[current.selection] == 148) {
                                    // Action 148 builds a system Npc on the spot, with id -2, menu
                                    // type 104, yOffset -100 and isSystem set. It resets that
                                    // Npc's menu and opens session 148 with it; no map NPC takes
                                    // part.
                                    Npc npc = new Npc();
                                    npc.id = -2;
                                    npc.name = "\u4fe1\u606f\u516c\u544a";
                                    npc.menuType = 104;
                                    npc.yOffset = -100;
                                    npc.isSystem = true;
                                    npc.resetMenu();
                                    dispatch(148, npc);
                                } else if (actions[current.selection] == 18 || actions[current.selection] == 103) {
                                    // Actions 18 and 103 clear the shared selection and labels
                                    // before dispatching, so the target session starts from a
                                    // blank state.
                                    resetSelection();
                                    resetLabels();
                                    dispatch(actions[current.selection], null);
                                }
                            } else {
                                dispatch(actions[current.selection], data[1]);
                            }
                        }
                    }
                    // The loop ends at the first entry bound to the pressed key, whether or not
                    // that entry fired, so a duplicate hotkey later in the list is never reached.
                    break;
                }
                // After the hotkey pass the key is handled as usual. Back, including '#' already
                // rewritten to -7, leaves the inner switch and closes the frame through
                // popMenuState below. Any key that reaches default, such as a digit that has just
                // fired a hotkey, leaves the frame open.
                switch (current.key) {
                    case -7:
                    case 35:
                        break;
                    case -6:
                    // Fire and the left soft key, including '*' rewritten to -6, act on the
                    // highlighted entry. A disabled entry does nothing and the frame stays open.
                    case -5:
                    case 42:
                        if (!disabled[current.selection]) {
                            if (current.session == 48) {
                                int[] values = (int[]) menu[4];
                                pendingArg = new Integer(values[current.selection]);
                            }
                            if (current.session == 219) {
                                dispatch(actions[current.selection], new Integer(current.selection));
                            } else if (current.session == 31) {
                                if (actions[current.selection] == 191) {
                                    GameState.showTextDialog(-101, 1, readTextResource(), 1, (byte) 5);
                                }
                                // Session 31 still dispatches the payload for every action,
                                // including 191 after its dialog.
                                dispatch(actions[current.selection], data[1]);
                            } else {
                                // Here 223 leaves the inner switch with a plain break, so the
                                // popMenuState after it closes the frame. This matches the
                                // explicit pop on the hotkey path above.
                                if (current.session == 223) {
                                    GameState.sendCommand(new Byte((byte) (actions[current.selection] + 1)), 106);
                                    break;
                                }
                                if (current.session == 66) {
                                    if (actions[current.selection] == 126) {
                                        GameState.sendRequest(null, 111);
                                        dispatch(126, null);
                                    } else if (actions[current.selection] == 148) {
                                        Npc npc = new Npc();
                                        npc.id = -2;
                                        npc.name = "\u4fe1\u606f\u516c\u544a";
                                        npc.menuType = 104;
                                        npc.yOffset = -100;
                                        npc.isSystem = true;
                                        npc.resetMenu();
                                        dispatch(148, npc);
                                    } else if (actions[current.selection] == 18
                                            || actions[current.selection] == 103) {
                                        resetSelection();
                                        resetLabels();
                                        dispatch(actions[current.selection], null);
                                    }
                                } else {
                                    dispatch(actions[current.selection], data[1]);
                                }
                            }
                        }
                        break handled;
                    // Left and right page by GameUi.getScrollRows only in session 31; other
                    // sessions ignore them. The selection is not clamped here, so any bounding
                    // happens wherever the menu is drawn.
                    case -4:
                        if (current.session == 31) {
                            current.selection += GameUi.getScrollRows();
                        }
                        break handled;
                    case -3:
                        if (current.session == 31) {
                            current.selection -= GameUi.getScrollRows();
                        }
                        break handled;
                    // Up and down move one entry. Because the key stays -1 or -2, the step at the
                    // end copies the new selection into scrollRow.
                    case -2:
                        current.selection++;
                        break handled;
                    case -1:
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
                // Reached only by back and by action 223 on fire. It closes this option frame and
                // returns to the frame beneath.
                popMenuState();
                break;
            }
            // List-style pages. When their data is present it is {menu, list-or-object}: menu[0]
            // holds labels, menu[1] disabled flags, menu[2] action codes and sometimes menu[3]
            // values. Digits 2, 4, 5, 6 and 8 stand in for the directions and fire.
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 17:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 68:
            case 69:
            case 71:
            case 72:
            case 75:
            case 88:
            case 89:
            case 111:
            case 117:
            case 118:
            case 126:
            case 128:
            case 136:
            case 137:
            case 138:
            case 140:
            case 141:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 156:
            case 187:
            case 188:
            case 195:
            case 205:
            case 210:
            case 221:
            case 226:
            case 238:
            case 241:
                switch (current.key) {
                    // Back closes the page in almost every session, through the popMenuState after
                    // this switch. Session 195 ignores back altogether. Sessions 22, 68, 69, 71,
                    // 72, 17 and 238 also empty GameState's frame list before they close.
                    case -7:
                        if (current.session == 195) {
                            return;
                        }
                        if (current.session != 22 && current.session != 68 && current.session != 69
                                && current.session != 71 && current.session != 72 && current.session != 17
                                && current.session != 238) {
                            // The settings page writes its changes out when it closes. The panel
                            // height is selectedIndex lines, and its top sits 22 pixels plus that
                            // height above the screen bottom. With selectedIndex 3 and a 14-pixel
                            // line, the panel is 42 high and starts at screen height minus 64.
                            if (current.session == 7) {
                                // Leaving the settings page applies and saves the options.
                                GameUi.getPanel().setBounds(GameUi.getPanel().left,
                                        GameUi.getScreenHeight() - 22 - selectedIndex * MutableList.getLineHeight(),
                                        GameUi.getScreenWidth(), selectedIndex * MutableList.getLineHeight());
                                // Scroll, internal state and offset are reset after the resize, so
                                // the panel starts at its top instead of keeping a position from
                                // the old size.
                                GameUi.getPanel().scroll = 0;
                                GameUi.getPanel().reset();
                                GameUi.getPanel().offset = 0;
                                GameUi.setActive(false);
                                GameState.updateState(2);
                                // Eight flags are folded into one byte by chained setBit calls.
                                // Each call takes one flag, a bit position and the byte built so
                                // far. Flag 6 goes to position 2, 7 to 3, 8 to 4, 10 to 5, 9 to 6,
                                // 0 to 0, 1 to 1 and 2 to 7.
                                byte bits = GameUi.setBit(GameState.getFlagBytes()[6], 2, (byte) 0);
                                bits = GameUi.setBit(GameState.getFlagBytes()[7], 3, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[8], 4, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[10], 5, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[9], 6, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[0], 0, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[1], 1, bits);
                                bits = GameUi.setBit(GameState.getFlagBytes()[2], 7, bits);
                                // Flag 5 is not packed. It starts playback of the map's sound id
                                // when set and stops the sound when clear, so the change takes
                                // effect at once.
                                if (GameState.getFlagBytes()[5]) {
                                    GameState.getSound().play(GameMap.getSoundId());
                                } else {
                                    GameState.getSound().stop();
                                }
                                // The packed byte goes out with command 100. The break then
                                // reaches the pop after the inner switch, which closes the
                                // settings page.
                                GameState.sendCommand(new Byte(bits), 100);
                                break;
                            }
                            // Sessions 187 and 188 close and clear any running GameState task on
                            // back. Sessions 27, 156 and 111 zero the previous page, next page and
                            // offset, so the next open starts from the first page.
                            if (current.session != 187 && current.session != 188) {
                                if (current.session != 27 && current.session != 156 && current.session != 111) {
                                    // Session 205 pops two frames by hand, then reads data from
                                    // the frame now on top. That frame's selection picks the name,
                                    // icon and code stored in the shortcut cell named by data[1].
                                    // The break that follows reaches one more popMenuState, so
                                    // three frames close in all.
                                    if (current.session == 205) {
                                        GameState.updateState(3);
                                        popMenuState();
                                        popMenuState();
                                        Object[] data = (Object[]) current.data;
                                        Object[] menu = (Object[]) data[0];
                                        Object cellKey = data[1];
                                        String[] names = (String[]) menu[0];
                                        int[] icons = (int[]) menu[1];
                                        int[] codes = (int[]) menu[2];
                                        // The cell key is a two-digit string: the tens digit is
                                        // the bar row and the units digit the 1-based slot. For
                                        // "13" that is row 1, slot index 2. A units digit of 0
                                        // would give index -1.
                                        int cell = Integer.parseInt((String) cellKey);
                                        shortcutIcons[cell / 10][cell % 10 - 1] = icons[current.selection];
                                        shortcutActions[cell / 10][cell % 10 - 1] = codes[current.selection];
                                        // The stored label is the icon number inside the same tag
                                        // form used by the other shortcut writers in this method,
                                        // followed by the entry name.
                                        shortcutLabels[cell / 10][cell % 10 - 1] = "<\u56fe\u6807"
                                                + icons[current.selection] + ">" + names[current.selection];
                                    }
                                    break;
                                }
                                GameState.setPrevPage(0);
                                GameState.setNextPage(0);
                                GameState.setPageOffset(0);
                                break;
                            }
                            if (GameState.getTask() != null) {
                                GameState.getTask().close();
                                GameState.setTask((NetTask) null);
                            }
                            break;
                        }
                        // For the listed sessions this empties every entry in GameState's frame
                        // list, then the pop after the switch closes the page.
                        GameState.getFrameList().removeAllElements();
                        break;
                    case -6:
                    case -5:
                    // Fire, the left soft key and '5' act on the selection. A missing data array
                    // or an empty menu slot ends handling quietly. A cast failure while reading it
                    // is printed and ignored.
                    case 53: {
                        Object[] data;
                        Object[] menu;
                        try {
                            if (current.data == null || (data = (Object[]) current.data)[0] == null) {
                                break handled;
                            }
                            menu = (Object[]) data[0];
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break handled;
                        }
                        // On the settings page, fire changes the highlighted option in place
                        // instead of opening anything. Right does exactly the same, and left steps
                        // the other way.
                        if (current.session == 7) {
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[current.selection]) {
                                return;
                            }
                            // Code 114 cycles the colour index through colorTable. The label keeps
                            // its text up to the colon and then shows the new index. Labels must
                            // contain ':'; otherwise indexOf gives -1 and substring throws.
                            if (codes[current.selection] == 114) {
                                colorIndex = (byte) ((colorIndex + 1) % colorTable.length);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + colorIndex;
                                break handled;
                            }
                            if (codes[current.selection] == 115) {
                                // Code 115 cycles tabIndex through tabNames and replaces the whole
                                // label with that tab's name, so this label needs no colon.
                                tabIndex = (byte) ((tabIndex + 1) % tabNames.length);
                                labels[current.selection] = tabNames[tabIndex];
                                break handled;
                            }
                            if (codes[current.selection] == 116) {
                                // Code 116 cycles optionLevel over 0 to 4 and shows the number
                                // after the colon. For example, 4 wraps to 0.
                                optionLevel = (byte) ((optionLevel + 1) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + optionLevel;
                                break handled;
                            }
                            if (codes[current.selection] == 109) {
                                // Code 109 cycles selectedIndex over 0 to 4. Adding 5 changes
                                // nothing when stepping up, so 4 goes to (4+1+5)%5 = 0. This value
                                // fixes the panel height when the page closes.
                                selectedIndex = (byte) ((selectedIndex + 1 + 5) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + selectedIndex;
                                break handled;
                            }
                            // Any other row whose index falls inside the flag array toggles the
                            // flag at that same index. Its label suffix is rewritten to one of two
                            // state strings. Rows past the end of the array change nothing.
                            if (current.selection < GameState.getFlagBytes().length) {
                                GameState.getFlagBytes()[current.selection] = !GameState.getFlagBytes()[current.selection];
                                String state = GameState.getFlagBytes()[current.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        // Sessions 25 to 30 and 4 skip this chain and are handled together at its
                        // end, where they read a list of members, actors or categories.
                        if (current.session != 25 && current.session != 26 && current.session != 27
                                && current.session != 28 && current.session != 29 && current.session != 30
                                && current.session != 4) {
                            // Quest list 147 maps rows straight to list entries and opens the
                            // row's code with that TabPanel. An empty list or a row past the end
                            // returns without acting and without the final reset.
                            if (current.session == 147) {
                                int[] codes = (int[]) menu[2];
                                int index = current.selection;
                                Vector list;
                                if ((list = (Vector) data[1]) != null && !list.isEmpty() && index < list.size()) {
                                    TabPanel quest = (TabPanel) list.elementAt(index);
                                    dispatch(codes[current.selection], quest);
                                    break handled;
                                }
                                return;
                            }
                            // In quest page 2 the first row is an extra entry: code 22 there is
                            // dispatched without a quest. Quest rows are offset by one, so
                            // selection 3 opens list element 2.
                            if (current.session == 2) {
                                int[] codes = (int[]) menu[2];
                                if (codes[current.selection] == 22) {
                                    dispatch(codes[current.selection], null);
                                    break handled;
                                }
                                int index = current.selection - 1;
                                Vector list;
                                if ((list = (Vector) data[1]) != null && !list.isEmpty() && index < list.size()) {
                                    TabPanel quest = (TabPanel) list.elementAt(index);
                                    dispatch(codes[current.selection], quest);
                                    break handled;
                                }
                                return;
                            }
                            // Session 22 only sends request 91 with no payload and stays open.
                            if (current.session == 22) {
                                GameState.sendRequest(null, 91);
                                break handled;
                            }
                            // Session 136 opens the row's code with the row's integer from menu[3]
                            // as its argument.
                            if (current.session == 136) {
                                int[] codes = (int[]) menu[2];
                                int[] values = (int[]) menu[3];
                                dispatch(codes[current.selection], new Integer(values[current.selection]));
                                break handled;
                            }
                            // Session 6 clears the shared selection, then opens session 100 with
                            // its payload.
                            if (current.session == 6) {
                                resetSelection();
                                dispatch(100, data[1]);
                                break handled;
                            }
                            if (current.session == 9) {
                                int[] codes = (int[]) menu[2];
                                dispatch(codes[current.selection], null);
                                break handled;
                            }
                            // History and active record lists open sessions 123 and 124 with the
                            // Record at the selection. Empty lists do nothing.
                            if (current.session == 118) {
                                if (Record.getHistoryList().isEmpty()) {
                                    break handled;
                                }
                                dispatch(123, (Record) Record.getHistoryList().elementAt(current.selection));
                                break handled;
                            }
                            if (current.session == 117) {
                                if (Record.getActiveList().isEmpty()) {
                                    break handled;
                                }
                                dispatch(124, (Record) Record.getActiveList().elementAt(current.selection));
                                break handled;
                            }
                            // Sessions 126 and 128 skip the rest of this chain. They are handled
                            // at its end, where even an empty list opens 127, with null.
                            if (current.session != 126 && current.session != 128) {
                                // Friend rows are arrays whose element 1 is an Item2Entry, and a
                                // negative id is skipped. A known friend's name fills the main
                                // input. An unknown id gets a blank-named entry added to the
                                // friend map and sent with request 109, and the main list is
                                // cleared. Both cases then open 135.
                                if (current.session == 138) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    Item2Entry user = (Item2Entry) ((Object[]) list.elementAt(current.selection))[1];
                                    if (user.id < 0) {
                                        break handled;
                                    }
                                    // The friend map is keyed by an Integer of the id, so lookups
                                    // and inserts must box the id the same way.
                                    Item2Entry friend = (Item2Entry) Npc.getFriendMap().get(new Integer(user.id));
                                    if (friend != null && friend.name != null) {
                                        GameUi.getMainList().setInputText(friend.name);
                                    } else {
                                        Item2Entry created = new Item2Entry(user.id, "");
                                        Npc.getFriendMap().put(new Integer(created.id), created);
                                        GameUi.getMainList().clear();
                                        GameState.getConnection().request(created, 109);
                                    }
                                    dispatch(135, null);
                                    break handled;
                                }
                                if (current.session == 141) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(142, list.elementAt(current.selection));
                                    break handled;
                                }
                                // The entry id is narrowed to a byte for request 133, so ids above
                                // 127 wrap; for example, 200 becomes -56. The pending list is
                                // emptied before the request, and session 149 opens with the full
                                // id as an Integer.
                                if (current.session == 148) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    Item2Entry entry = (Item2Entry) ((Object[]) list.elementAt(current.selection))[1];
                                    Npc.getPendingList().removeAllElements();
                                    GameState.sendRequest(new Byte((byte) entry.id), 133);
                                    dispatch(149, new Integer(entry.id));
                                    break handled;
                                }
                                // Session 149 carries {list, extra}. An empty list still opens
                                // 150, with a null entry and the extra value, so 150 must cope
                                // with a missing entry.
                                if (current.session == 149) {
                                    Object[] pair = (Object[]) data[1];
                                    Vector list = (Vector) pair[0];
                                    if (list.isEmpty()) {
                                        dispatch(150, new Object[]{null, pair[1]});
                                        break handled;
                                    }
                                    Item2Entry entry = (Item2Entry) list.elementAt(current.selection);
                                    dispatch(150, new Object[]{entry, pair[1]});
                                    break handled;
                                }
                                if (current.session == 156) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(232, (GuildMember) list.elementAt(current.selection));
                                    break handled;
                                }
                                if (current.session == 226) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(227, (GuildMember) list.elementAt(current.selection));
                                    break handled;
                                }
                                // Session 144 reads its rows from GameState's item list rather
                                // than from data[1]. Element 1 of the row is the text placed in
                                // the main input after 157 opens.
                                if (current.session == 144) {
                                    if (GameState.getItemList().isEmpty()) {
                                        break handled;
                                    }
                                    Object[] item = (Object[]) GameState.getItemList().elementAt(current.selection);
                                    dispatch(157, item);
                                    GameUi.getMainList().setInputText((String) item[1]);
                                    break handled;
                                }
                                // Sessions 88 and 89 are handled at the very end of this chain,
                                // and 187 and 188 just before them.
                                if (current.session != 88 && current.session != 89) {
                                    if (current.session != 187 && current.session != 188) {
                                        // Role rows are arrays whose element 1 is sent with
                                        // request 4. A missing list or a row past the end returns
                                        // without acting.
                                        if (current.session == 195) {
                                            Object value;
                                            if ((value = data[1]) == null) {
                                                return;
                                            }
                                            Vector list = (Vector) value;
                                            if (!list.isEmpty() && current.selection <= list.size() - 1) {
                                                Object[] role = (Object[]) list.elementAt(current.selection);
                                                GameState.sendRequest(role[1], 4);
                                                break handled;
                                            }
                                            return;
                                        }
                                        // In session 205, code 206 opens the chat input form, code
                                        // 178 is dispatched, and any other code is ignored.
                                        if (current.session == 205) {
                                            int[] codes = (int[]) menu[2];
                                            if (codes[current.selection] == 206) {
                                                InputForm.open(0, GameState.getChatPanel());
                                                break handled;
                                            }
                                            if (codes[current.selection] == 178) {
                                                dispatch(codes[current.selection], null);
                                            }
                                            break handled;
                                        }
                                        // Each destination row holds the target at index 1 and the
                                        // price at index 2, both as Short. With too little gold a
                                        // dialog shows and the page stays. Otherwise request 84
                                        // carries {npc id, destination, price} and an empty
                                        // string. The explicit pop and the one after the inner
                                        // switch close two frames.
                                        if (current.session == 210) {
                                            Npc npc = (Npc) data[1];
                                            Object[] stop = (Object[]) npc.destinations.elementAt(current.selection);
                                            short price = ((Short) stop[2]).shortValue();
                                            short destination = ((Short) stop[1]).shortValue();
                                            if (price > Character.getGold()) {
                                                GameState.showDialog(-1, 1, "\u94b1\u4e0d\u591f,\u65e0\u6cd5\u4f20\u9001",
                                                        -1);
                                                break handled;
                                            }
                                            GameState.sendRequest(
                                                    new Object[]{new short[]{npc.id, destination, price}, ""}, 84);
                                            popMenuState();
                                            break;
                                        }
                                        if (current.session == 75) {
                                            dispatch(80, ((Vector) data[1]).elementAt(current.selection));
                                            break handled;
                                        }
                                        if (current.session == 221) {
                                            dispatch(80, ((Vector) data[1]).elementAt(current.selection));
                                            break handled;
                                        }
                                        // Sessions 111 and 241 check the list bounds themselves
                                        // and return when the row has no entry. A valid row opens
                                        // 222 or 242 with it.
                                        if (current.session == 111) {
                                            Vector list;
                                            if ((list = (Vector) data[1]) != null && !list.isEmpty()
                                                    && current.selection <= list.size() - 1) {
                                                dispatch(222, list.elementAt(current.selection));
                                                break handled;
                                            }
                                            return;
                                        }
                                        if (current.session == 241) {
                                            Vector list;
                                            if ((list = (Vector) data[1]) == null || list.isEmpty()
                                                    || current.selection > list.size() - 1) {
                                                return;
                                            }
                                            dispatch(242, list.elementAt(current.selection));
                                        }
                                        break handled;
                                    }
                                    // Server list: the last entry asks the center for a fresh list.
                                    Object value;
                                    // A missing server table returns. Each row is a String array
                                    // that is stored whole through setInputs; its indices 1 to 4
                                    // give the server name, host, port and path handed to CommTask
                                    // and LoginTask.
                                    if ((value = data[1]) == null) {
                                        return;
                                    }
                                    String[][] servers = (String[][]) value;
                                    // Every row except the last is a server. The last row skips
                                    // this block and sends the refresh request further down.
                                    if (current.selection < servers.length - 1) {
                                        GameState.setInputs(servers[current.selection]);
                                        CommTask.setServerName(GameState.getInputs()[1]);
                                        LoginTask.setHost(GameState.getInputs()[2]);
                                        LoginTask.setPort(GameState.getInputs()[3]);
                                        LoginTask.setPath(GameState.getInputs()[4]);
                                        // From session 187, an online game opens 191. Otherwise a
                                        // connection is made if none exists, and request 2 is
                                        // sent.
                                        if (current.session == 187) {
                                            if (GameState.isOnline()) {
                                                dispatch(191, null);
                                            } else {
                                                if (GameState.getConnection() == null) {
                                                    // At levels below 3, a RetryThread is started and
                                                    // this thread then sleeps 5 seconds, which blocks
                                                    // key handling for that time. The connection is
                                                    // checked again afterwards, so one set in the
                                                    // meantime is kept.
                                                    if (GameState.getLevel() < 3) {
                                                        new RetryThread(GameState.getLevel()).start();
                                                        Thread.yield();
                                                        try {
                                                            Thread.sleep(5000L);
                                                        } catch (Exception ex) {}
                                                    }
                                                    if (GameState.getConnection() == null) {
                                                        // A connection is built from the level only if it is
                                                        // still absent. Level 1 gives CommTask 13, and other
                                                        // levels below 10 give CommTask 12. Levels 12, 13
                                                        // and 15 and up give a CommTask with the level
                                                        // itself, and 10, 11 and 14 give a LoginTask. Level
                                                        // 11, for example, gets a LoginTask.
                                                        GameState.setConnection(GameState.getLevel() == 1
                                                                ? new CommTask(GameState.getUi(), 13)
                                                                : GameState.getLevel() < 10
                                                                ? new CommTask(GameState.getUi(), 12)
                                                                : GameState.getLevel() > 11
                                                                && GameState.getLevel() != 14
                                                                ? new CommTask(GameState.getUi(), GameState.getLevel())
                                                                : new LoginTask(GameState.getUi(), GameState.getLevel()));
                                                    }
                                                }
                                                GameState.sendRequest(null, 2);
                                            }
                                        } else if (current.session == 188) {
                                            // From session 188, the same connection setup runs
                                            // only when Tribe is enabled. The player id is then
                                            // zeroed and nickname and guildName go out with
                                            // request 1. Otherwise session 192 opens.
                                            if (Tribe.isEnabled()) {
                                                if (GameState.getConnection() == null) {
                                                    if (GameState.getLevel() < 3) {
                                                        new RetryThread(GameState.getLevel()).start();
                                                        Thread.yield();
                                                        try {
                                                            Thread.sleep(5000L);
                                                        } catch (Exception ex) {}
                                                    }
                                                    if (GameState.getConnection() == null) {
                                                        GameState.setConnection(GameState.getLevel() == 1
                                                                ? new CommTask(GameState.getUi(), 13)
                                                                : GameState.getLevel() < 10
                                                                ? new CommTask(GameState.getUi(), 12)
                                                                : GameState.getLevel() > 11
                                                                && GameState.getLevel() != 14
                                                                ? new CommTask(GameState.getUi(), GameState.getLevel())
                                                                : new LoginTask(GameState.getUi(), GameState.getLevel()));
                                                    }
                                                }
                                                GameState.getPlayer().id = 0;
                                                GameState.sendRequest(new String[]{nickname, guildName}, 1);
                                            } else {
                                                dispatch(192, null);
                                            }
                                        }
                                        // Picking a server from 187 empties the cached server
                                        // list, and both sessions close any running task, since a
                                        // server has now been chosen.
                                        if (current.session == 187) {
                                            GameState.getServerCache().removeAllElements();
                                        }
                                        if (GameState.getTask() != null) {
                                            GameState.getTask().close();
                                            GameState.setTask((NetTask) null);
                                        }
                                        break handled;
                                    }
                                    // Level 1 starts a RetryThread and is then moved to level 13,
                                    // before the center task is created with that level.
                                    if (GameState.getLevel() == 1) {
                                        new RetryThread(GameState.getLevel()).start();
                                        Thread.yield();
                                    }
                                    if (GameState.getLevel() == 1) {
                                        GameState.setLevel(13);
                                    }
                                    // A new CommTask with a FlushTask and an empty table of four
                                    // buckets becomes the GameState task and is asked for request
                                    // 150. Going back or choosing a server later closes it.
                                    GameState.setTask(new CommTask(GameState.getUi(), GameState.getLevel(),
                                            new FlushTask(), new Hashtable(4),
                                            "http://game.example:8000/center/GameComm"));
                                    GameState.getTask().request(GameState.getUi(), 150);
                                    break handled;
                                }
                                // Sessions 88 and 89 use mode 3 and 2 and send mode minus 1, then
                                // the chosen member's id and the item id from the parent frame's
                                // slot, all with request 119. A missing list returns.
                                Object value;
                                if ((value = data[1]) == null) {
                                    return;
                                }
                                Vector list = (Vector) value;
                                int mode = 3;
                                if (current.session == 89) {
                                    mode = 2;
                                }
                                // The item comes from the parent frame's data, so these sessions
                                // only work when opened from a frame whose data[1] is an ItemSlot.
                                ItemSlot slot = (ItemSlot) ((Object[]) current.parent.data)[1];
                                GameState.sendRequest(new int[]{mode - 1,
                                        ((GuildMember) list.elementAt(current.selection)).id, slot.item.id}, 119);
                                break handled;
                            }
                            // Sessions 126 and 128 open 127 with the selected row, or with null
                            // when the list is empty, so 127 also handles an empty case.
                            Vector list;
                            if ((list = (Vector) data[1]).isEmpty()) {
                                dispatch(127, null);
                                break handled;
                            }
                            dispatch(127, list.elementAt(current.selection));
                            break handled;
                        }
                        Object value;
                        // Session 25 reads its rows from ActorManager, and the other sessions from
                        // data[1]. A missing or empty list returns without acting.
                        if ((value = current.session == 25 ? ActorManager.getList() : data[1]) == null) {
                            return;
                        }
                        Vector list;
                        if ((list = (Vector) value).isEmpty()) {
                            return;
                        }
                        if (list.size() > 0) {
                            // Session 25 turns the selected actor into a GuildMember with its id
                            // and the name looked up by id, for session 38.
                            if (current.session == 25) {
                                int id = ((Actor) list.elementAt(current.selection)).id;
                                GuildMember member = new GuildMember(id);
                                member.name = Character.getById(id).name;
                                dispatch(38, member);
                            } else if (current.session == 26) {
                                dispatch(44, list.elementAt(current.selection));
                            } else if (current.session == 27) {
                                int[] codes = (int[]) menu[2];
                                // Codes 47 and 225 mark the two button rows, which dispatch their
                                // code directly. Member rows start at selection 2, so selection 5
                                // is list element 3. Choosing the player's own entry shows a
                                // message and returns.
                                if (codes[current.selection] != 47 && codes[current.selection] != 225) {
                                    // The first two rows are buttons, members follow.
                                    GuildMember member = (GuildMember) list.elementAt(current.selection - 2);
                                    if (member.id == GameState.getPlayer().id) {
                                        GameState.getMessageBox().show(
                                                "B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 xem th\u00e0nh vi\u00ean kh\u00e1c\uff01",
                                                16711680);
                                        return;
                                    }
                                    dispatch(49, member);
                                } else {
                                    dispatch(codes[current.selection], null);
                                }
                            } else if (current.session == 28) {
                                // Session 28 lists Character objects after the button rows 60 and
                                // 62. The chosen one is converted into a GuildMember with its id
                                // and name for session 61.
                                int[] codes = (int[]) menu[2];
                                if (codes[current.selection] != 60 && codes[current.selection] != 62) {
                                    Character player = (Character) list.elementAt(current.selection - 2);
                                    GuildMember member = new GuildMember(player.id);
                                    member.name = player.name;
                                    dispatch(61, member);
                                } else {
                                    dispatch(codes[current.selection], null);
                                }
                            } else if (current.session == 29) {
                                dispatch(64, list.elementAt(current.selection));
                            } else if (current.session == 30) {
                                dispatch(234, list.elementAt(current.selection));
                            } else if (current.session == 4) {
                                // Category rows are arrays with the category byte at index 1.
                                // Switching category empties the cached items. Request 116 goes
                                // out when the category changed or the cache is empty, and session
                                // 73 opens with the row either way.
                                Object[] entry = (Object[]) list.elementAt(current.selection);
                                byte category = ((Byte) entry[1]).byteValue();
                                if (GameState.getCategory() != category) {
                                    Item.getCategoryItems().removeAllElements();
                                }
                                if (GameState.getCategory() != category || Item.getCategoryItems().isEmpty()) {
                                    GameState.sendRequest(entry[1], 116);
                                    GameState.setCategory(category);
                                }
                                dispatch(73, entry);
                            }
                        }
                        break handled;
                    }
                    // Right and '6' are stored as -4, so the scroll step at the end treats them as
                    // cursor moves.
                    case -4:
                    case 54:
                        current.key = -4;
                        // On the settings page, right changes the option exactly as fire does,
                        // including the toggle of flag rows.
                        if (current.session == 7) {
                            Object[] menu = (Object[]) ((Object[]) current.data)[0];
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[current.selection]) {
                                return;
                            }
                            if (codes[current.selection] == 114) {
                                colorIndex = (byte) ((colorIndex + 1) % colorTable.length);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + colorIndex;
                                break handled;
                            }
                            if (codes[current.selection] == 115) {
                                tabIndex = (byte) ((tabIndex + 1) % tabNames.length);
                                labels[current.selection] = tabNames[tabIndex];
                                break handled;
                            }
                            if (codes[current.selection] == 116) {
                                optionLevel = (byte) ((optionLevel + 1) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + optionLevel;
                                break handled;
                            }
                            if (codes[current.selection] == 109) {
                                selectedIndex = (byte) ((selectedIndex + 1 + 5) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + selectedIndex;
                                break handled;
                            }
                            if (current.selection < GameState.getFlagBytes().length) {
                                GameState.getFlagBytes()[current.selection] = !GameState.getFlagBytes()[current.selection];
                                String state = GameState.getFlagBytes()[current.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        // Guild page 27 jumps to the next page offset when one is known. It
                        // empties the member list, sends request 32 and resets selection and
                        // progress. Progress 0 limits the frame to back until it changes again.
                        if (current.session == 27) {
                            if (GameState.getNextPage() > 0) {
                                GameState.setPageOffset(GameState.getNextPage());
                                GuildMember.getList().removeAllElements();
                                GameState.sendRequest(null, 32);
                                current.selection = 0;
                                current.progress = 0;
                            }
                            break handled;
                        }
                        // Session 156 pages in steps of 20 while the new offset stays below
                        // getNextPage. Offset 20 with a next value of 45 moves to 40, but offset
                        // 40 does not move to 60.
                        if (current.session == 156) {
                            if (GameState.getPageOffset() + 20 < GameState.getNextPage()) {
                                GameState.setPageOffset(GameState.getPageOffset() + 20);
                                GuildMember.getList().removeAllElements();
                                GameState.sendRequest(null, 38);
                                current.selection = 0;
                                current.progress = 0;
                            }
                            break handled;
                        }
                        // Other sessions treat right as a step down of one row.
                        current.selection++;
                        break handled;
                    // Left mirrors right, with '4' stored as -3.
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.session == 7) {
                            Object[] menu = (Object[]) ((Object[]) current.data)[0];
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[current.selection]) {
                                return;
                            }
                            if (codes[current.selection] == 114) {
                                // Stepping back adds the length before taking the modulus, so the
                                // index wraps from 0 to the last entry instead of going negative.
                                colorIndex = (byte) ((colorIndex - 1 + colorTable.length) % colorTable.length);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + colorIndex;
                                break handled;
                            }
                            if (codes[current.selection] == 115) {
                                tabIndex = (byte) ((tabIndex - 1 + tabNames.length) % tabNames.length);
                                labels[current.selection] = tabNames[tabIndex];
                                break handled;
                            }
                            if (codes[current.selection] == 116) {
                                optionLevel = (byte) ((optionLevel - 1 + 5) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + optionLevel;
                                break handled;
                            }
                            if (codes[current.selection] == 109) {
                                // From 0 this gives (0-1+5)%5 = 4, the same range that fire and
                                // right cycle through.
                                selectedIndex = (byte) ((selectedIndex - 1 + 5) % 5);
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + ":" + selectedIndex;
                                break handled;
                            }
                            // Flag rows simply toggle, so left, right and fire all have the same
                            // effect on them.
                            if (current.selection < GameState.getFlagBytes().length) {
                                GameState.getFlagBytes()[current.selection] = !GameState.getFlagBytes()[current.selection];
                                String state = GameState.getFlagBytes()[current.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[current.selection] = labels[current.selection].substring(0,
                                        labels[current.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        if (current.session == 27) {
                            // Page 27 goes back whenever getPrevPage is 0 or more, reloading
                            // members from that offset with request 32.
                            if (GameState.getPrevPage() >= 0) {
                                GameState.setPageOffset(GameState.getPrevPage());
                                GuildMember.getList().removeAllElements();
                                GameState.sendRequest(null, 32);
                                current.selection = 0;
                                current.progress = 0;
                            }
                            break handled;
                        }
                        if (current.session == 156) {
                            // Session 156 steps back 20 unless that would pass below 0; offset 20
                            // goes to 0, while offset 0 stays.
                            if (GameState.getPageOffset() - 20 >= 0) {
                                GameState.setPageOffset(GameState.getPageOffset() - 20);
                                GuildMember.getList().removeAllElements();
                                GameState.sendRequest(null, 38);
                                current.selection = 0;
                                current.progress = 0;
                            }
                            break handled;
                        }
                        current.selection--;
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
                // Reached by back and by the fire branches that end with a plain break, such as
                // teleport in 210 or closing settings. It closes one frame.
                popMenuState();
                break;
            // Session 5 picks a point from data[1], a list of {x, y} pairs, and walks the main
            // character there.
            case 5:
                switch (current.key) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                    case 53: {
                        String message;
                        // While readInput returns text, the point is not accepted: the text is
                        // shown through the message box and the picker stays open.
                        if (!(message = GameState.readInput()).equals("")) {
                            GameState.getMessageBox().show(message, 16711680);
                            return;
                        }
                        int[][] points = (int[][]) ((Object[]) current.data)[1];
                        // The tile index is y*width+x, so for width 30 and point (4, 2) it is 64.
                        // Rows at or past the map's tile count use the cell one down and right
                        // when it is open, which is 3*30+5 = 95 here. Earlier rows whose cell is
                        // closed take Grid.findFreeNeighbor instead.
                        int tile = points[current.selection][1] * GameState.getMap().width + points[current.selection][0];
                        if (current.selection >= GameState.getMap().tiles.length
                                && Grid.isOpen(points[current.selection][1] + 1, points[current.selection][0] + 1)) {
                            tile = (points[current.selection][1] + 1) * GameState.getMap().width
                                    + points[current.selection][0] + 1;
                        } else if (current.selection < GameState.getMap().tiles.length
                                && !Grid.isOpen(points[current.selection][1], points[current.selection][0])) {
                            tile = Grid.findFreeNeighbor(tile);
                        }
                        // Only an open tile is walked to. The auto flag is cleared and the picker
                        // closed either way, and this pop plus the one after the inner switch
                        // closes two frames.
                        if (Grid.isOpenIndex(tile)) {
                            visible = true;
                            Grid.setCursor((short) tile);
                            Grid.loadLevel(Character.getMain().tile, tile, Character.getMain().path);
                        }
                        ActorManager.setFlag(false);
                        popMenuState();
                        break;
                    }
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            // Session 8 moves a cursor over tileData by row and column. This code does not bound
            // them, so any bounding happens where the map is drawn.
            case 8:
                switch (current.key) {
                    case -7:
                        popMenuState();
                        GameUi.setCameraX(0);
                        GameUi.setCameraY(0);
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        // A cell with a positive tileData value can be chosen only while teleport
                        // is open; session 74's action 83 sets that before opening session 8. The
                        // request has the same shape as the ferry in 210, three zero shorts plus
                        // the cell's location name. Teleport then closes and every frame is popped
                        // back to the map.
                        if (tileData[current.row][current.column] > 0 && GameState.isTeleportOpen()) {
                            GameState.sendRequest(new Object[]{new short[]{0, 0, 0},
                                    locationNames[current.row][current.column]}, 84);
                            GameState.setTeleportOpen(false);
                            while (current.session != 0) {
                                popMenuState();
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        current.column++;
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        current.column--;
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        current.row++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.row--;
                        break handled;
                    default:
                        break handled;
                }
            // Sessions backed by a MutableList. Most keys only move or activate that list, and a
            // few sessions add text entry or form submission.
            case 10:
            case 11:
            case 13:
            case 18:
            case 21:
            case 35:
            case 47:
            case 103:
            case 123:
            case 124:
            case 135:
            case 139:
            case 151:
            case 152:
            case 157:
            case 163:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 201:
            case 208:
            case 216:
            case 225:
            case 233:
            case 236:
            case 237:
            case 243:
            case 245:
            case 246: {
                // Session 163 uses the tab list at currentSlot. Sessions 21, 216 and 201 use the
                // input list, 139 the key list, and the rest the main list.
                MutableList list = current.session == 163 ? GameUi.getTabLists()[currentSlot]
                        : current.session != 21 && current.session != 216 && current.session != 201
                        ? current.session == 139 ? GameUi.getKeyList() : GameUi.getMainList()
                        : GameUi.getInputList();
                switch (current.key) {
                    // -8 deletes the last phone digit in session 191, but only when the form has
                    // three rows and the focused row is the phone row. That row's index is the
                    // first value of formRows element 2, and refreshMenu redraws the form.
                    case -8:
                        if (current.session == 191 && formRows.size() == 3) {
                            int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                            if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() > 0) {
                                GameConfig.phoneInput = GameConfig.phoneInput.substring(0,
                                        GameConfig.phoneInput.length() - 1);
                                refreshMenu(current.session);
                            }
                        }
                        break handled;
                    case -7:
                        // Back from chat 163 clears the paging counters, closes the frame, and
                        // resets and deactivates the panel, like leaving the settings page.
                        if (current.session == 163) {
                            GameState.setPrevPage(0);
                            GameState.setNextPage(0);
                            GameState.setPageOffset(0);
                            popMenuState();
                            GameUi.getPanel().scroll = 0;
                            GameUi.getPanel().reset();
                            GameUi.getPanel().offset = 0;
                            GameUi.setActive(false);
                        } else if (current.session == 10) {
                            GameState.updateState(6 + GameState.getPlayer().getInfo().school);
                            popMenuState();
                        } else if (current.session != 208 && current.session != 245 && current.session != 246) {
                            // The carrier page pops first, then sets the level from every flagged
                            // choice, so the last flagged one wins. Index 0 gives level 11, index
                            // 1 level 10 and index 2 level 12. The open connection is closed and
                            // dropped so the next one is built for the new level.
                            if (current.session == 183) {
                                popMenuState();
                                for (int i = 0; i < selectedFlags.length; i++) {
                                    if (selectedFlags[i] == 1) {
                                        // The first two choices are stored swapped.
                                        int carrier = i;
                                        if (i == 0) {
                                            carrier = 1;
                                        } else if (i == 1) {
                                            carrier = 0;
                                        }
                                        GameState.setLevel(10 + carrier);
                                    }
                                }
                                if (GameState.getConnection() != null) {
                                    GameState.getConnection().close();
                                    GameState.setConnection((NetTask) null);
                                }
                            } else if (current.session == 243) {
                                resetExchangeCounts();
                                popMenuState();
                            } else if (current.session == 21) {
                                popMenuState();
                                if (current.session == 43) {
                                    refreshMenu(current.session);
                                }
                            } else {
                                popMenuState();
                            }
                        } else {
                            resetHints();
                            popMenuState();
                        }
                        // needsRepaint is set on the list chosen before the pop, which may belong
                        // to the frame that just closed.
                        list.needsRepaint = true;
                        break handled;
                    case -6: {
                        // In chat 163, the left soft key opens the chat input. Links are
                        // {position, payload} pairs, where position holds a type, a row and a
                        // column. The first link on the selected row is marked and focused. If it
                        // is type 7 at the selected column, its payload {Integer id, String name}
                        // becomes chatTarget; with no target, the list selection is cleared.
                        if (current.session == 163) {
                            GameConfig.chatTarget = null;
                            int i = 0;
                            while (i < list.links.size()) {
                                Object[] link = (Object[]) list.links.elementAt(i);
                                int[] position = (int[]) link[0];
                                if (list.selectedRow != position[1]) {
                                    i++;
                                    continue;
                                }
                                if (list.selectedColumn == position[2] && position[0] == 7) {
                                    Object[] sender = (Object[]) link[1];
                                    int id = ((Integer) sender[0]).intValue();
                                    GuildMember member = new GuildMember(id);
                                    member.name = (String) sender[1];
                                    GameConfig.chatTarget = member;
                                }
                                list.markIndex = i;
                                list.focusIndex = i;
                                break;
                            }
                            if (GameConfig.chatTarget == null) {
                                list.deselect();
                            }
                            InputForm.open(0, GameState.getChatPanel());
                            break handled;
                        }
                        // Login 192 and registration 191 skip this chain and are handled after it,
                        // since they share the length check and the connection setup.
                        if (current.session != 192 && current.session != 191) {
                            if (current.session == 139) {
                                // Opened from skill page 134, mapName holds a digit key label
                                // whose first character names a slot in shortcut row 1. Skill 7
                                // placed in slot 3 gives index 2, icon 307 and action 1007. Two
                                // pops return past session 134.
                                if (current.parent.session == 134) {
                                    if (mapName.equals("")) {
                                        return;
                                    }
                                    String digit;
                                    if (GameUi.isNumeric(digit = mapName.substring(0, 1))) {
                                        int slot = Integer.parseInt(digit);
                                        ItemBag skill = (ItemBag) ((Object[]) current.data)[0];
                                        shortcutLabels[1][slot - 1] = "<\u56fe\u6807" + (300 + skill.id) + ">"
                                                + skill.name;
                                        shortcutIcons[1][slot - 1] = 300 + skill.id;
                                        shortcutActions[1][slot - 1] = 1000 + skill.id;
                                        popMenuState();
                                        popMenuState();
                                    }
                                    break handled;
                                }
                                // Otherwise data[0] is {value, request code}, and the typed
                                // mapName is sent beside the value with that code.
                                int[] request = (int[]) ((Object[]) current.data)[0];
                                GameState.sendRequest(new Object[]{new Integer(request[0]), mapName}, request[1]);
                                break handled;
                            }
                            if (current.session == 197) {
                                // Session 197 needs both text fields filled. The first flagged
                                // choice selects an id from optionIds, and an id of 0, no flagged
                                // choice or a choice past the table returns without sending.
                                if (hintText.length() != 0 && PopupMenu.noteText.length() != 0) {
                                    Object[] data = (Object[]) current.data;
                                    int chosen = -1;
                                    for (int i = 0; i < selectedFlags.length; i++) {
                                        if (selectedFlags[i] == 1) {
                                            chosen = i;
                                            break;
                                        }
                                    }
                                    if (chosen >= 0 && chosen <= PopupMenu.optionIds.length - 1) {
                                        int optionId;
                                        if ((optionId = PopupMenu.optionIds[chosen]) == 0) {
                                            return;
                                        }
                                        GameState.sendRequest(new Object[]{data[0], Character.getName(), hintText,
                                                PopupMenu.noteText, new Integer(optionId)}, 114);
                                        break handled;
                                    }
                                    return;
                                }
                                return;
                            }
                            if (current.session == 10) {
                                GameState.updateState(6 + GameState.getPlayer().getInfo().school);
                                popMenuState();
                                break handled;
                            }
                            if (current.session == 152) {
                                // Mail needs both a title and a body. The body is formatted to
                                // width 50 before request 132 carries the data, title and body,
                                // and two frames close.
                                if (mailTitle.length() != 0 && mailBody.length() != 0) {
                                    String body = InputForm.format(mailBody, 50);
                                    GameState.sendRequest(new Object[]{current.data, mailTitle, body}, 132);
                                    popMenuState();
                                    popMenuState();
                                    break handled;
                                }
                                return;
                            }
                            if (current.session == 208) {
                                // Session 208 checks the old password first. The new and confirm
                                // fields both need 4 or more characters and must match before
                                // request 80 goes out with mode 3. Session 245 skips the old check
                                // and uses mode 1, while 246 sends only the old password with mode
                                // 2.
                                if (!oldPassword.equals(Character.getPassword())) {
                                    GameState.showDialog(-1, 1, "Mk c\u0169 ko \u0111\u00fang\uff01", -1);
                                    return;
                                }
                                if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                    if (!newPassword.equals(confirmPassword)) {
                                        GameState.showDialog(-1, 1,
                                                "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01", -1);
                                        return;
                                    }
                                    GameState.sendRequest(new Object[]{newPassword, new Byte((byte) 3)}, 80);
                                    popMenuState();
                                    resetHints();
                                    break handled;
                                }
                                GameState.showDialog(-1, 1,
                                        "Chi\u1ec1u d\u00e0i mk m\u1edbi \u00edt nh\u1ea5t 4\uff01", -1);
                                return;
                            }
                            if (current.session == 245) {
                                if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                    if (!newPassword.equals(confirmPassword)) {
                                        GameState.showDialog(-1, 1,
                                                "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01", -1);
                                        return;
                                    }
                                    GameState.sendRequest(new Object[]{newPassword, new Byte((byte) 1)}, 80);
                                    popMenuState();
                                    resetHints();
                                    break handled;
                                }
                                GameState.showDialog(-1, 1,
                                        "Chi\u1ec1u d\u00e0i mk m\u1edbi \u00edt nh\u1ea5t 4\uff01", -1);
                                return;
                            }
                            if (current.session == 246) {
                                GameState.sendRequest(new Object[]{oldPassword, new Byte((byte) 2)}, 80);
                                popMenuState();
                                resetHints();
                                break handled;
                            }
                            // Fire on the carrier page has the same effect as back: it pops, picks
                            // the level and drops the connection.
                            if (current.session == 183) {
                                popMenuState();
                                for (int i = 0; i < selectedFlags.length; i++) {
                                    if (selectedFlags[i] == 1) {
                                        int carrier = i;
                                        if (i == 0) {
                                            carrier = 1;
                                        } else if (i == 1) {
                                            carrier = 0;
                                        }
                                        GameState.setLevel(10 + carrier);
                                    }
                                }
                                if (GameState.getConnection() != null) {
                                    GameState.getConnection().close();
                                    GameState.setConnection((NetTask) null);
                                }
                            }
                            break handled;
                        }
                        // Login (192) and registration (191).
                        if (nickname.length() >= 4 && guildName.length() >= 4) {
                            // Both nickname and guildName must be at least 4 characters long. The
                            // connection is made as in the server list, including the 5-second
                            // wait below level 3, and then session 192 sends request 1 with a
                            // zeroed player id.
                            if (GameState.getConnection() == null) {
                                if (GameState.getLevel() < 3) {
                                    new RetryThread(GameState.getLevel()).start();
                                    Thread.yield();
                                    try {
                                        Thread.sleep(5000L);
                                    } catch (Exception ex) {}
                                }
                                if (GameState.getConnection() == null) {
                                    GameState.setConnection(GameState.getLevel() == 1
                                            ? new CommTask(GameState.getUi(), 13)
                                            : GameState.getLevel() < 10 ? new CommTask(GameState.getUi(), 12)
                                            : GameState.getLevel() > 11 && GameState.getLevel() != 14
                                            ? new CommTask(GameState.getUi(), GameState.getLevel())
                                            : new LoginTask(GameState.getUi(), GameState.getLevel()));
                                }
                            }
                            if (current.session == 192) {
                                GameState.getPlayer().id = 0;
                                GameState.sendRequest(new String[]{nickname, guildName}, 1);
                                break handled;
                            }
                            if (current.session == 191) {
                                if (current.parent.session == 187) {
                                    String phone;
                                    // Registration from 187 needs an 11-digit phone starting with
                                    // 1 whose first two digits are at least 12. A number beginning
                                    // "13" passes and one beginning "11" fails. Without phone
                                    // binding a fixed number is used instead. Registration from 31
                                    // sends friendName and phoneInput unchecked with request 9.
                                    if ((phone = GameState.isPhoneBound() ? PopupMenu.phoneInput : "14111111111")
                                            .length() == 11
                                            && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                            && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                        GameState.sendRequest(new String[]{nickname, guildName, phone}, 10);
                                    } else {
                                        GameState.showDialog(-1, 1,
                                                "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801\uff01",
                                                -1);
                                    }
                                } else if (current.parent.session == 31) {
                                    GameState.sendRequest(
                                            new String[]{nickname, guildName, friendName, PopupMenu.phoneInput}, 9);
                                }
                            }
                            break handled;
                        }
                        GameState.showDialog(-1, 1,
                                "\u7528\u6237\u540d\u548c\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01",
                                -1);
                        break handled;
                    }
                    // In 151, fire opens 155 with its data. In chat 163, mode 0 is the message
                    // list and mode 1 the tab bar. Fire on an empty special slot opens 174,
                    // elsewhere it activates the list, and in mode 1 it selects the page at
                    // current.column.
                    case -5:
                        if (current.session == 151) {
                            dispatch(155, current.data);
                            break handled;
                        }
                        if (current.session == 163) {
                            if (current.mode == 0) {
                                if (currentSlot == specialSlot && list.links.isEmpty()) {
                                    dispatch(174, null);
                                    break handled;
                                }
                                activateList(list);
                                break handled;
                            }
                            if (current.mode == 1) {
                                selectMenuPage(current.column, false);
                            }
                            break handled;
                        }
                        if (current.session == 21) {
                            break handled;
                        }
                        activateList(list);
                        break handled;
                    case -4:
                        // In the tab bar, left and right step between pages and select them at
                        // once. In the list they move the list cursor.
                        if (current.session == 163) {
                            if (current.mode == 1) {
                                current.column++;
                                selectMenuPage(current.column, false);
                                break handled;
                            }
                            if (current.mode == 0) {
                                list.moveRight();
                            }
                            break handled;
                        }
                        list.moveRight();
                        break handled;
                    case -3:
                        if (current.session == 163) {
                            if (current.mode == 1) {
                                current.column--;
                                selectMenuPage(current.column, false);
                                break handled;
                            }
                            if (current.mode == 0) {
                                list.moveLeft();
                            }
                            break handled;
                        }
                        // In registration, left acts as backspace on the phone row instead of
                        // moving the cursor.
                        if (current.session == 191) {
                            if (formRows.size() == 3) {
                                int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                                if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() > 0) {
                                    GameConfig.phoneInput = GameConfig.phoneInput.substring(0,
                                            GameConfig.phoneInput.length() - 1);
                                    refreshMenu(current.session);
                                }
                            }
                            break handled;
                        }
                        list.moveLeft();
                        break handled;
                    case -2:
                        // Down from the tab bar returns to the list without moving its cursor.
                        if (current.session == 163) {
                            if (current.mode == 1) {
                                current.mode = 0;
                                break handled;
                            }
                            list.moveDown();
                            break handled;
                        }
                        list.moveDown();
                        break handled;
                    case -1:
                        // Up at the first row, or on an empty list, moves to the tab bar. Up from
                        // the tab bar goes back into the list and moves its cursor up one.
                        if (current.session == 163) {
                            if (current.mode == 0) {
                                if (!list.lines.isEmpty() && list.selectedRow != 0) {
                                    list.moveUp();
                                    break handled;
                                }
                                current.mode = 1;
                                break handled;
                            }
                            if (current.mode == 1) {
                                current.mode = 0;
                                list.moveUp();
                            }
                            break handled;
                        }
                        list.moveUp();
                        break handled;
                    case 42:
                        if (current.session == 163) {
                            GameConfig.chatTarget = null;
                            int i = 0;
                            while (i < list.links.size()) {
                                Object[] link = (Object[]) list.links.elementAt(i);
                                int[] position = (int[]) link[0];
                                if (list.selectedRow != position[1]) {
                                    i++;
                                    continue;
                                }
                                if (list.selectedColumn == position[2] && position[0] == 7) {
                                    Object[] sender = (Object[]) link[1];
                                    int id = ((Integer) sender[0]).intValue();
                                    GuildMember member = new GuildMember(id);
                                    member.name = (String) sender[1];
                                    GameConfig.chatTarget = member;
                                }
                                list.markIndex = i;
                                list.focusIndex = i;
                                break;
                            }
                            if (GameConfig.chatTarget == null) {
                                list.deselect();
                            }
                            InputForm.open(0, GameState.getChatPanel());
                        }
                        break handled;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        // In chat, digit 1 picks tab 0, 2 picks tab 1 and so on. Digits past the
                        // tab count are ignored.
                        if (current.session == 163) {
                            if (current.key - 49 > GameUi.getTabNames().length - 1) {
                                break handled;
                            }
                            current.column = current.key - 49;
                            selectMenuPage(current.column, false);
                            break handled;
                        }
                        // Session 157 is a count picker. The digit becomes the amount and must lie
                        // between 1 and entry.limit. Request 135 then sends the group, id and
                        // amount, the frame closes and the input text is cleared.
                        if (current.session == 157) {
                            Item2Entry entry = (Item2Entry) current.data;
                            current.selection = (byte) (current.key - 48);
                            if (current.selection <= entry.limit && current.selection > 0) {
                                GameState.sendRequest(new int[]{entry.groupId, entry.id, current.selection}, 135);
                                popMenuState();
                                list.setInputText("");
                            }
                            break handled;
                        }
                        // Opened from skill page 134, the digit label replaces mapName, so only
                        // the last digit pressed counts. In other cases the digits are appended to
                        // build a longer string.
                        if (current.session == 139) {
                            mapName = current.parent.session == 134 ? (current.key - 48) + "\u952e"
                                    : mapName + (current.key - 48);
                            refreshMenu(current.session);
                            break handled;
                        }
                        // Registration appends digits to the phone only on the phone row and only
                        // up to 11 digits.
                        if (current.session == 191) {
                            if (formRows.size() == 3) {
                                int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                                if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() < 11) {
                                    GameConfig.phoneInput = GameConfig.phoneInput + (current.key - 48);
                                    refreshMenu(current.session);
                                }
                            }
                            break handled;
                        }
                        // Other lists treat 2, 4, 6 and 8 as directions and 5 as fire. The key is
                        // rewritten so the scroll step at the end follows the move.
                        switch (current.key) {
                            case 50:
                                current.key = -1;
                                list.moveUp();
                                break handled;
                            case 52:
                                current.key = -3;
                                list.moveLeft();
                                break handled;
                            case 53:
                                activateList(list);
                                break handled;
                            case 54:
                                current.key = -4;
                                list.moveRight();
                                break handled;
                            case 56:
                                current.key = -2;
                                list.moveDown();
                                break handled;
                            default:
                                break handled;
                        }
                    default:
                        break handled;
                }
            }
            // Bag grids. Session 14 is the inventory with an equipment row above it, 42 is an item
            // picker, and 198 is a picker that tags chat text.
            case 14:
            case 42:
            case 198:
                switch (current.key) {
                    case -7:
                        // In 198, back returns the display to the InputForm held in pendingArg
                        // before the frame closes.
                        if (current.session == 198) {
                            InputForm form = (InputForm) pendingArg;
                            GameState.display.setCurrent(form);
                        }
                        popMenuState();
                        // Closing the bag flushes the queued item moves with request 47 and
                        // rebuilds the main character's look. Weapon id and glow come from
                        // equipment slot 0, with glow 4, 5 or 6 chosen by a marker in the weapon
                        // name and 0 otherwise. An empty slot sets both to 0.
                        if (pendingQueue.size() > 0) {
                            GameState.sendRequest(null, 47);
                            if (Character.getEquipment()[0] == null) {
                                GameState.getPlayer().weaponId = 0;
                                GameState.getPlayer().weaponGlow = 0;
                            } else {
                                Character player;
                                byte glow;
                                if (Character.getEquipment()[0].name.indexOf("\u9ad8\u624b\u7684") != -1) {
                                    player = GameState.getPlayer();
                                    glow = 4;
                                } else if (Character.getEquipment()[0].name.indexOf("\u5b97\u5e08\u7684") != -1) {
                                    player = GameState.getPlayer();
                                    glow = 5;
                                } else if (Character.getEquipment()[0].name.indexOf("\u795e\u79d8\u7684") != -1) {
                                    player = GameState.getPlayer();
                                    glow = 6;
                                } else {
                                    player = GameState.getPlayer();
                                    glow = 0;
                                }
                                player.weaponGlow = glow;
                                GameState.getPlayer().weaponId = Character.getEquipment()[0].appearance;
                            }
                            ActorManager.updateAppearance(Character.getMain(), GameState.getPlayer().weaponId,
                                    GameState.getPlayer().weaponGlow, GameState.getPlayer().bodyStyle,
                                    GameState.getPlayer().headStyle);
                        }
                        break handled;
                    case -6:
                    case -5:
                        if (current.session == 198) {
                            // Session 198 appends "[index]" for the chosen bag cell to the form
                            // text when the result fits the field's maximum size. It then returns
                            // to the form either way.
                            if (current.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            InputForm form = (InputForm) pendingArg;
                            String text = form.textField.getString();
                            String tagged;
                            if ((tagged = text + "[" + current.selection + "]").length()
                                    <= form.textField.getMaxSize()) {
                                form.textField.setString(tagged);
                            }
                            GameState.display.setCurrent(form);
                            popMenuState();
                            break handled;
                        }
                        // The picker copies the chosen item into a fresh GameUi slot. It opens 244
                        // when the picker sits above exchange page 243 and 43 otherwise, passing
                        // the original slot.
                        if (current.session == 42) {
                            if (current.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            ItemSlot slot = null;
                            if (current.selection < Item.getBag().size()) {
                                slot = (ItemSlot) Item.getBag().elementAt(current.selection);
                            }
                            GameUi.setSlot(new ItemSlot());
                            GameUi.getSlot().item = slot.item;
                            if (current.parent.session == 243) {
                                dispatch(244, slot);
                                break handled;
                            }
                            dispatch(43, slot);
                            break handled;
                        }
                        if (current.session == 14) {
                            // Fire on an inventory cell opens item menu 20. Types 2 to 4 and 13 to
                            // 17 use mode 3, and types 41 to 92 use mode 4. Type 1 and every other
                            // type use mode 2. A null cell keeps the old mode.
                            if (current.mode == 0) {
                                if (current.selection < Item.getBag().size()) {
                                    ItemSlot slot;
                                    if ((slot = (ItemSlot) Item.getBag().elementAt(current.selection)) != null) {
                                        // The item type decides which action menu opens.
                                        int nextMode;
                                        if (slot.item.type != 1) {
                                            if (slot.item.type >= 2 && slot.item.type <= 4
                                                    || slot.item.type >= 13 && slot.item.type <= 17) {
                                                nextMode = 3;
                                            } else if (slot.item.type >= 41 && slot.item.type <= 92) {
                                                nextMode = 4;
                                            } else {
                                                nextMode = 2;
                                            }
                                        } else {
                                            nextMode = 2;
                                        }
                                        current.mode = nextMode;
                                    }
                                    // The chosen mode is parked on this frame, so it is in place
                                    // while refreshMenu(20) runs. It is then moved onto the new
                                    // frame, and this frame returns to grid mode 0.
                                    current = newFrame(current, current.data, 20);
                                    refreshMenu(20);
                                    current.mode = current.parent.mode;
                                    current.parent.mode = 0;
                                }
                            } else if (current.mode == 1 && Character.getEquipment()[current.row] != null) {
                                current.mode = 5;
                                current = newFrame(current, current.data, 20);
                                refreshMenu(20);
                                current.mode = current.parent.mode;
                                current.parent.mode = 1;
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        // Mode 0 is the bag grid, moved by selection, and mode 1 is the equipment
                        // row, moved by row. Left past row 0 returns to the grid.
                        if (current.mode == 0) {
                            current.selection++;
                            break handled;
                        }
                        if (current.mode == 1) {
                            current.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.mode == 0) {
                            current.selection--;
                            break handled;
                        }
                        if (current.mode == 1) {
                            current.row--;
                            if (current.row < 0) {
                                current.mode = 0;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        // Down from the equipment row enters the grid at cell 0. Up past the
                        // grid's top row reaches the equipment row only in session 14, since the
                        // pickers have none.
                        if (current.mode == 0) {
                            current.selection += GameUi.getColumnCount();
                            break handled;
                        }
                        if (current.mode == 1) {
                            current.selection = 0;
                            current.mode = 0;
                        }
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.mode == 0) {
                            current.selection -= GameUi.getColumnCount();
                            if (current.session == 14 && current.selection < 0) {
                                current.mode = 1;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Attribute page. Mode 0 scrolls an info list, mode 1 is a grid of five attributes
            // laid out two to a row, and mode 2 is the confirm button.
            case 15:
                switch (current.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53: {
                        Character player = GameState.getPlayer();
                        if (current.mode == 1) {
                            // A school value below 2 blocks allocation with a dialog and returns
                            // without the final reset.
                            if (player.getInfo().school < 2) {
                                GameState.showDialog(-1, 1,
                                        "\u9009\u62e9\u95e8\u6d3e\u540e\u624d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01",
                                        -1);
                                return;
                            }
                            GameUi.getMainList().scrollTop = 0;
                            GameUi.getMainList().selectedRow = 0;
                            // Points are spent one at a time while points[5] is positive and
                            // differs from minus the free count. Each attribute stops at 127, and
                            // each point raises it by one and lowers the free count by one.
                            if (player.getInfo().points[5] > 0 && player.getInfo().points[5] != -Character.getFreePoints()) {
                                if (current.row == 0) {
                                    if (Character.getAttrX() >= 127) {
                                        return;
                                    }
                                    Character.setAttrX(Character.getAttrX() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (current.row == 1) {
                                    if (Character.getAttrY() >= 127) {
                                        return;
                                    }
                                    Character.setAttrY(Character.getAttrY() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (current.row == 2) {
                                    if (Character.getAttrZ() >= 127) {
                                        return;
                                    }
                                    Character.setAttrZ(Character.getAttrZ() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (current.row == 3) {
                                    if (Character.getAttrA() >= 127) {
                                        return;
                                    }
                                    Character.setAttrA(Character.getAttrA() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (current.row == 4) {
                                    if (Character.getAttrB() >= 127) {
                                        return;
                                    }
                                    Character.setAttrB(Character.getAttrB() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                }
                                break handled;
                            }
                            return;
                        }
                        if (current.mode == 2) {
                            // Confirm sends all five values with request 123, but only when
                            // getFreePoints is not zero.
                            if (Character.getFreePoints() == 0) {
                                return;
                            }
                            GameState.sendRequest(new int[]{Character.getAttrX(), Character.getAttrY(),
                                    Character.getAttrZ(), Character.getAttrA(), Character.getAttrB()}, 123);
                        }
                        break handled;
                    }
                    case -4:
                    case 54:
                        current.key = -4;
                        if (current.mode == 1) {
                            current.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.mode == 1) {
                            current.row--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        if (current.mode == 0) {
                            if (GameUi.getMainList().selectedRow == GameUi.getMainList().lines.size() - 1) {
                                GameUi.getMainList().scrollTop = 0;
                                GameUi.getMainList().selectedRow = 0;
                                current.mode = 1;
                                break handled;
                            }
                            GameUi.getMainList().moveDown();
                            break handled;
                        }
                        if (current.mode == 1) {
                            // Down in the grid adds 2, and going past row 4 undoes the step and
                            // moves to the button. Row 3 becomes 5, then back to 3, with mode 2.
                            current.row += 2;
                            if (current.row > 4) {
                                current.row -= 2;
                                current.mode = 2;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.mode == 0) {
                            GameUi.getMainList().moveUp();
                            break handled;
                        }
                        if (current.mode == 2) {
                            current.mode--;
                            break handled;
                        }
                        if (current.mode == 1) {
                            if (current.row == 0) {
                                current.mode = 0;
                            } else {
                                current.row -= 2;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Skill tree over ItemBag.getList, with current.mode as the selected index. Back
            // closes the page and resets the camera, and the key is then checked below against the
            // frame now on top.
            case 16:
                if (current.key == -7) {
                    GameState.updateState(6 + GameState.getPlayer().getInfo().school);
                    popMenuState();
                    GameUi.setCameraX(0);
                    GameUi.setCameraY(0);
                }
                // An empty tree or an index outside it returns, which skips the final key reset.
                if (!ItemBag.getList().isEmpty() && current.mode >= 0
                        && current.mode <= ItemBag.getList().size() - 1) {
                    ItemBag skill = (ItemBag) ItemBag.getList().elementAt(current.mode);
                    switch (current.key) {
                        case -6:
                        case -5:
                        case 53:
                            current.labels[1] = "\u786e\u5b9a";
                            // The soft key label is changed before session 134 opens with the
                            // selected skill.
                            dispatch(134, (ItemBag) ItemBag.getList().elementAt(current.mode));
                            break handled;
                        case -4:
                        case 54:
                            current.key = -4;
                            current.mode++;
                            break handled;
                        case -3:
                        case 52:
                            current.key = -3;
                            current.mode--;
                            break handled;
                        case -2:
                        case 56: {
                            // Jump to the next skill that depends on this one.
                            current.key = -2;
                            // Down searches forward from the next index and stops at the first
                            // skill whose parentId is this skill's id. If there is none, the
                            // selection stays.
                            for (int i = current.mode + 1; i < ItemBag.getList().size(); i++) {
                                ItemBag next = (ItemBag) ItemBag.getList().elementAt(i);
                                if (next.parentId == skill.id) {
                                    current.mode = i;
                                    break handled;
                                }
                            }
                            break handled;
                        }
                        case -1:
                        case 50: {
                            // Jump back to the skill this one depends on.
                            current.key = -1;
                            // Up searches backward for the skill whose id equals this skill's
                            // parentId. A root skill has no match and stays put.
                            for (int i = current.mode - 1; i >= 0; i--) {
                                ItemBag previous = (ItemBag) ItemBag.getList().elementAt(i);
                                if (previous.id == skill.parentId) {
                                    current.mode = i;
                                    break handled;
                                }
                            }
                            break handled;
                        }
                        default:
                            break handled;
                    }
                }
                return;
            // Another player's profile. The left soft key sends request 6 for the Character found
            // by the member's id. In mode 1, fire shows details of the item in equipment column
            // current.column, read from the eight ids in that player's info.
            case 19:
                switch (current.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6: {
                        GuildMember member = (GuildMember) current.data;
                        Character player = Character.findById(member.id);
                        GameState.getConnection().request(player, 6);
                        break handled;
                    }
                    case -5:
                    case 53:
                        if (current.mode == 1) {
                            GuildMember member = (GuildMember) current.data;
                            Character player = Character.findById(member.id);
                            Item[] items = new Item[8];
                            Info info = player.getInfo();
                            for (int i = 0; i < items.length; i++) {
                                items[i] = Item.byId(info.equipIds[i]);
                            }
                            if (items[current.column] != null) {
                                dispatch(21, items[current.column]);
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        if (current.mode == 1) {
                            current.column++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.mode == 1) {
                            current.column--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        if (current.mode == 0) {
                            if (GameUi.getMainList().selectedRow == GameUi.getMainList().lines.size() - 1) {
                                current.mode = 1;
                            } else {
                                GameUi.getMainList().moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.mode == 0) {
                            GameUi.getMainList().moveUp();
                            break handled;
                        }
                        if (current.mode == 1) {
                            current.mode--;
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Item action menus with the same {menu, payload} layout as the option menus. Here a
            // matching hotkey becomes fire on its row instead of firing inside the loop.
            case 20:
            case 40:
            case 74:
            case 92:
            case 99:
            case 127:
            case 142:
            case 150:
            case 155:
            case 159: {
                Object[] data = (Object[]) current.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] keys = (int[]) menu[2];
                int[] actions = (int[]) menu[3];
                for (int i = 0; i < keys.length; i++) {
                    if (current.key == keys[i]) {
                        current.key = -5;
                        current.selection = i;
                        break;
                    }
                }
                switch (current.key) {
                    case -7:
                        break;
                    case -6:
                    case -5: {
                        // Disabled rows return without closing and without the final reset.
                        if (disabled[current.selection]) {
                            return;
                        }
                        // Session 40 acts on an item. In parent mode 1, action 41 copies the item
                        // into a new GameUi slot for 41, 21 shows details, and 175 pops and
                        // refreshes the frame beneath. In parent mode 0, only details are offered.
                        if (current.session == 40) {
                            ItemSlot slot = (ItemSlot) data[1];
                            if (current.parent.mode == 1) {
                                if (actions[current.selection] == 41) {
                                    GameUi.setSlot(new ItemSlot());
                                    GameUi.getSlot().item = slot.item;
                                    dispatch(41, slot);
                                    break handled;
                                }
                                if (actions[current.selection] == 21) {
                                    dispatch(21, slot.item);
                                    break handled;
                                }
                                if (actions[current.selection] == 175) {
                                    popMenuState();
                                    refreshMenu(current.session);
                                }
                                break handled;
                            }
                            if (current.parent.mode == 0 && actions[current.selection] == 21) {
                                dispatch(21, slot.item);
                            }
                            break handled;
                        }
                        // Session 74 is the shop item menu. Parent mode 1 rows come from the
                        // category list: 41 buys one with request 119 and closes, 88 and 6
                        // dispatch, and 86 shows details.
                        if (current.session == 74) {
                            ItemSlot slot = (ItemSlot) data[1];
                            if (current.parent.mode == 1) {
                                if (actions[current.selection] == 41) {
                                    GameState.sendRequest(new int[]{3, 0, slot.item.id}, 119);
                                    break;
                                }
                                // Giving needs bit 0x2000 of the item value. For value 0x2005,
                                // 0x2005 & 0x2000 is 0x2000, which equals 8192, so session 89
                                // opens; otherwise a message shows.
                                if (actions[current.selection] == 89) {
                                    // Only items flagged as giftable may be given away.
                                    if ((slot.item.value & 0x2000) == 8192) {
                                        dispatch(89, null);
                                        break handled;
                                    }
                                    GameState.getMessageBox().show("\u6b64\u7269\u54c1\u4e0d\u53ef\u8d60\u9001\uff01",
                                            16711680);
                                    break handled;
                                }
                                if (actions[current.selection] == 88) {
                                    dispatch(88, null);
                                    break handled;
                                }
                                if (actions[current.selection] == 6) {
                                    dispatch(6, null);
                                    break handled;
                                }
                                if (actions[current.selection] == 86) {
                                    dispatch(21, slot.item);
                                }
                                break handled;
                            }
                            // Parent mode 0 rows: 77 and 90 send request 117 with 1 or 2 and the
                            // item id. 81 asks for the sell list with request 52 only when it is
                            // empty, then opens 91. 82 submits request 50 and opens 95. 85 toggles
                            // auto mode and closes, and 83 enables teleport and opens the world
                            // map 8.
                            if (current.parent.mode == 0) {
                                if (actions[current.selection] == 77) {
                                    GameState.sendRequest(new int[]{1, slot.item.id}, 117);
                                } else if (actions[current.selection] == 90) {
                                    GameState.sendRequest(new int[]{2, slot.item.id}, 117);
                                } else if (actions[current.selection] == 86) {
                                    dispatch(21, slot.item);
                                } else if (actions[current.selection] == 6) {
                                    dispatch(6, null);
                                } else if (actions[current.selection] == 81) {
                                    if (Item.getSellItems().isEmpty()) {
                                        GameState.sendRequest(new int[]{-1}, 52);
                                    }
                                    dispatch(91, null);
                                } else if (actions[current.selection] == 82) {
                                    GameState.getConnection().submit(new Npc(), 50);
                                    dispatch(95, null);
                                } else {
                                    if (actions[current.selection] == 85) {
                                        ActorManager.setAutoMode(!ActorManager.isAutoMode());
                                        GameState.updateState(4);
                                        break;
                                    }
                                    if (actions[current.selection] == 83) {
                                        GameState.setTeleportOpen(true);
                                        dispatch(8, null);
                                    }
                                }
                            }
                            break handled;
                        }
                        if (current.session != 92 && current.session != 99) {
                            // Actions 131 and 132 build a blank working slot whose item type is 0
                            // or 1, with value 0 and level 1. Sessions 131 and 132 then edit that
                            // slot and send its type plus 1 with request 110.
                            if (current.session == 127) {
                                if (actions[current.selection] != 131 && actions[current.selection] != 132) {
                                    if (actions[current.selection] == 128) {
                                        dispatch(actions[current.selection], null);
                                        break handled;
                                    }
                                    if (actions[current.selection] == 129) {
                                        GameState.sendRequest(null, 111);
                                        break;
                                    }
                                    // Action 130 sends the first id from data[1] with request 112
                                    // and closes. Without data it returns, and action 129 sends
                                    // request 111 and closes.
                                    if (actions[current.selection] == 130) {
                                        if (data[1] == null) {
                                            return;
                                        }
                                        int[] ids = (int[]) data[1];
                                        GameState.sendRequest(new Integer(ids[0]), 112);
                                        break;
                                    }
                                    break handled;
                                }
                                GameUi.setSlot(new ItemSlot());
                                GameUi.getSlot().item = new Item();
                                GameUi.getSlot().item.type = (byte) (actions[current.selection] - 131);
                                GameUi.getSlot().item.value = 0;
                                GameUi.getSlot().level = 1;
                                dispatch(actions[current.selection], data[1]);
                                break handled;
                            }
                            // Friend menu 142 puts the friend's name in the main input before
                            // opening 135. Action 143 sends request 117 with 3 and the friend's
                            // id.
                            if (current.session == 142) {
                                Item2Entry friend = (Item2Entry) data[1];
                                if (actions[current.selection] == 135) {
                                    GameUi.getMainList().setInputText(friend.name);
                                    dispatch(actions[current.selection], null);
                                    break handled;
                                }
                                if (actions[current.selection] == 143) {
                                    GameState.sendRequest(new int[]{3, friend.id}, 117);
                                }
                                break handled;
                            }
                            // Session 150 carries {entry or null, extra}. 151 fills the input with
                            // the entry's name, 152 passes the extra value, and 153 and 154 send
                            // request 132 with -1 or -2 and close.
                            if (current.session == 150) {
                                Object[] pair = (Object[]) data[1];
                                Item2Entry friend = null;
                                if (pair[0] != null) {
                                    friend = (Item2Entry) pair[0];
                                }
                                if (actions[current.selection] == 151) {
                                    GameUi.getMainList().setInputText(friend.name);
                                    dispatch(151, friend);
                                    break handled;
                                }
                                if (actions[current.selection] == 152) {
                                    dispatch(152, pair[1]);
                                    break handled;
                                }
                                if (actions[current.selection] == 153) {
                                    GameState.sendRequest(new Object[]{new Integer(-1), "", ""}, 132);
                                    break;
                                }
                                if (actions[current.selection] == 154) {
                                    GameState.sendRequest(new Object[]{new Integer(-2), "", ""}, 132);
                                    break;
                                }
                                break handled;
                            }
                            // The whisper target's name is the entry name up to the first space,
                            // or a fixed label when there is no space. It becomes chatTarget
                            // before the action opens.
                            if (current.session == 155) {
                                Item2Entry entry = (Item2Entry) data[1];
                                GuildMember member = new GuildMember(entry.id);
                                int space;
                                if ((space = entry.name.indexOf(" ")) > -1) {
                                    member.name = entry.name.substring(0, space);
                                } else {
                                    member.name = "\u5bc6\u8bed";
                                }
                                chatTarget = member;
                                dispatch(actions[current.selection], member);
                                break handled;
                            }
                            // Forge picker. parent.data holds the forge type and parent.row the
                            // number of filled slots. Types 3 and 8 to 11 take one item, and all
                            // other types take five.
                            if (current.session == 159) {
                                int forgeType = ((Integer) current.parent.data).intValue();
                                int maxItems = 5;
                                if (forgeType >= 8 && forgeType < 12 || forgeType == 3) {
                                    maxItems = 1;
                                }
                                ItemSlot slot = (ItemSlot) data[1];
                                if (actions[current.selection] == 160) {
                                    // Adding clamps to the last allowed slot, so with one slot a
                                    // second add overwrites slots[0] and row returns to 1.
                                    if (current.parent.row >= maxItems) {
                                        current.parent.row = maxItems - 1;
                                    }
                                    slots[current.parent.row] = slot.item;
                                    current.parent.row++;
                                    break;
                                }
                                if (actions[current.selection] == 161) {
                                    slots = new Item[5];
                                    current.parent.row = 0;
                                    break;
                                }
                                if (actions[current.selection] == 162) {
                                    // Forging needs at least one item. A type other than 3 sends
                                    // the type followed by five ids, using 0 for empty slots, with
                                    // request 129 and then resets. Type 3 opens session 219
                                    // instead.
                                    if (current.parent.row >= 1) {
                                        if (forgeType != 3) {
                                            int[] request = new int[6];
                                            request[0] = forgeType;
                                            for (int i = 0; i < 5; i++) {
                                                request[i + 1] = slots[i] == null ? 0 : slots[i].id;
                                            }
                                            GameState.sendRequest(request, 129);
                                            current.parent.row = 0;
                                            slots = new Item[5];
                                            break;
                                        }
                                        dispatch(219, null);
                                    }
                                    break handled;
                                }
                                if (actions[current.selection] == 21) {
                                    dispatch(actions[current.selection], slot.item);
                                }
                                break handled;
                            }
                            // Item menu 20. In modes 2 to 4, parent.selection is the bag index; in
                            // mode 5, parent.row is the worn equipment slot.
                            if (current.session == 20) {
                                if (current.mode != 5) {
                                    if (current.parent.selection < Item.getBag().size()) {
                                        ItemSlot slot = (ItemSlot) Item.getBag().elementAt(current.parent.selection);
                                        // A plain break leaves this mode switch and reaches the
                                        // pop after it, so those actions close the menu. break
                                        // handled keeps it open.
                                        switch (current.mode) {
                                            case 2:
                                                if (actions[current.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[current.selection] == 76) {
                                                    // Discarding asks first through dialog 1247 with the
                                                    // item id, then closes the menu.
                                                    GameState.showDialog(1247, slot.item.id,
                                                            "\u4f60\u771f\u7684\u4e22\u5f03" + slot.item.name + "\u5417?",
                                                            1);
                                                    break;
                                                }
                                                break handled;
                                            case 3:
                                                if (actions[current.selection] == 77) {
                                                    ItemInfo.tryUse(slot.item);
                                                    break;
                                                }
                                                if (actions[current.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[current.selection] == 76) {
                                                    GameState.showDialog(1247, slot.item.id,
                                                            "\u4f60\u771f\u7684\u4e22\u5f03" + slot.item.name + "\u5417?",
                                                            1);
                                                    break;
                                                }
                                                break handled;
                                            case 4:
                                                if (actions[current.selection] == 78) {
                                                    // Equipping first calls tryUse and returns when it
                                                    // is refused. An item that binds on equip asks
                                                    // through dialog 1147. Otherwise equipItem runs and
                                                    // the menu closes.
                                                    if (!ItemInfo.tryUse(slot.item)) {
                                                        return;
                                                    }
                                                    if (ItemInfo.bindsOnEquip(slot.item)) {
                                                        GameState.showDialog(1147, slot.item.id,
                                                                "\u88c5\u5907\u540e\u4f1a\u7ed1\u5b9a\uff0c\u4f60\u8981\u88c5\u5907\u5417?",
                                                                1);
                                                        break handled;
                                                    }
                                                    equipItem();
                                                    break;
                                                }
                                                if (actions[current.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[current.selection] == 216) {
                                                    // Compare with the item worn in the same place.
                                                    Item[] equipped = Character.getEquipment();
                                                    // categoryOf maps the item type to an equipment
                                                    // index. A worn item there makes the pair {worn,
                                                    // candidate} for comparison in 216; otherwise the
                                                    // candidate's details show.
                                                    int part = categoryOf(slot.item.type);
                                                    if (Character.getEquipment()[part] != null) {
                                                        Item[] pair = new Item[2];
                                                        pair[1] = slot.item;
                                                        pair[0] = equipped[part];
                                                        dispatch(216, pair);
                                                        break handled;
                                                    }
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[current.selection] == 76) {
                                                    GameState.showDialog(1247, slot.item.id,
                                                            "\u4f60\u771f\u7684\u4e22\u5f03" + slot.item.name + "\u5417?",
                                                            1);
                                                    break;
                                                }
                                                break handled;
                                            default:
                                                break handled;
                                        }
                                        popMenuState();
                                    }
                                } else {
                                    int itemId = Character.getEquipment()[current.parent.row].id;
                                    // Unequipping moves the worn item into the bag with limit 100,
                                    // clears the slot and queues {id, 1, 1}. The bag's back
                                    // handler flushes that queue with request 47.
                                    if (actions[current.selection] == 79) {
                                        if (Character.getEquipment()[current.parent.row] != null) {
                                            Item.addTo(Character.getEquipment()[current.parent.row], 1, Item.getBag(), 100);
                                            Character.getEquipment()[current.parent.row] = null;
                                        }
                                        pendingQueue.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
                                                new Byte((byte) 1)});
                                        break;
                                    }
                                    if (actions[current.selection] == 21) {
                                        dispatch(21, Item.byId(Character.getEquipment()[current.parent.row].id));
                                    }
                                }
                            }
                            break handled;
                        }
                        // Menus 92 and 99. In parent mode 1, actions 41 and 97 copy the item into
                        // a working slot with amount 1 or the full stack, 98 copies it for price
                        // entry, and 67 resets ItemInfo and requests 50. In parent mode 0, actions
                        // 93 and 96 copy it with its full amount unless its type is 18, and 216
                        // compares it with the worn item.
                        ItemSlot slot = (ItemSlot) data[1];
                        if (current.parent.mode == 1) {
                            if (actions[current.selection] == 21) {
                                dispatch(21, slot.item);
                                break handled;
                            }
                            if (actions[current.selection] != 41 && actions[current.selection] != 97) {
                                if (actions[current.selection] == 98) {
                                    GameUi.setSlot(new ItemSlot());
                                    GameUi.getSlot().item = slot.item;
                                    dispatch(actions[current.selection], slot);
                                    break handled;
                                }
                                if (actions[current.selection] == 67) {
                                    ItemInfo.reset();
                                    GameState.getConnection().request(new Npc(), 50);
                                    break;
                                }
                                break handled;
                            }
                            GameUi.setSlot(new ItemSlot());
                            GameUi.getSlot().item = slot.item;
                            if (actions[current.selection] == 41) {
                                GameUi.getSlot().count = 1;
                            } else if (actions[current.selection] == 97) {
                                GameUi.getSlot().count = slot.count;
                            }
                            dispatch(actions[current.selection], slot);
                            break handled;
                        }
                        if (current.parent.mode == 0) {
                            if (actions[current.selection] == 21) {
                                dispatch(21, slot.item);
                            } else if (actions[current.selection] != 93 && actions[current.selection] != 96) {
                                if (actions[current.selection] == 216) {
                                    Item[] equipped = Character.getEquipment();
                                    int part = categoryOf(slot.item.type);
                                    if (Character.getEquipment()[part] != null) {
                                        Item[] pair = new Item[2];
                                        pair[1] = slot.item;
                                        pair[0] = equipped[part];
                                        dispatch(216, pair);
                                    } else {
                                        dispatch(21, slot.item);
                                    }
                                }
                            } else if (slot.item.type == 18) {
                                GameState.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
                            } else {
                                GameUi.setSlot(new ItemSlot());
                                GameUi.getSlot().item = slot.item;
                                GameUi.getSlot().count = slot.count;
                                dispatch(actions[current.selection], slot);
                            }
                        }
                        break handled;
                    }
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
                // Reached by back and by the actions that end with a plain break. It closes the
                // item menu.
                popMenuState();
                break;
            }
            // Quest detail on a TabPanel. The left soft key advances the quest according to its
            // status and then rewrites the soft key label to match the new status.
            case 23: {
                TabPanel quest = (TabPanel) current.data;
                switch (current.key) {
                    case -7:
                        popMenuState();
                        break;
                    case -6: {
                        // From quest log 2, an unfinished quest, whose status is not a multiple of
                        // 10 and not 18, asks through dialog 1001 whether to delete it.
                        if (current.parent.session == 2 && quest.status % 10 != 0 && quest.status != 18) {
                            if (quest.status != 0 && quest.status != 18) {
                                GameState.showDialog(1001, quest.questId, "\u4f60\u771f\u7684\u8981\u5220\u9664 "
                                        + quest.title + " \u4efb\u52a1\u5417?", 1);
                                break handled;
                            }
                            popMenuState();
                            break;
                        }
                        short npcId = -1;
                        // Statuses 9, 1, 2 and 4 just close. 18 triggers and 10 submits without an
                        // NPC. Other statuses use the NPC in the parent's data: a multiple of 10
                        // or status 7 submits with mode 0, 8 submits with mode 1, and anything
                        // else closes the page.
                        if (quest.status != 9 && quest.status != 1 && quest.status != 2 && quest.status != 4) {
                            if (quest.status == 18) {
                                TabPanel.trigger(quest);
                                break handled;
                            }
                            if (quest.status == 10) {
                                TabPanel.submit(quest, 0, (short) -1);
                                if (quest.status == 1) {
                                    current.labels[1] = "\u0110\u00e3 nh\u1eadn npc";
                                }
                                break handled;
                            }
                            Npc npc = (Npc) ((Object[]) current.parent.data)[1];
                            if (quest.status != 10 && quest.status != 18) {
                                npcId = npc.id;
                            }
                            if (quest.status % 10 != 0 && quest.status != 7) {
                                if (quest.status == 8) {
                                    TabPanel.submit(quest, 1, npcId);
                                } else {
                                    popMenuState();
                                    current.selection = 0;
                                }
                            } else {
                                TabPanel.submit(quest, 0, npcId);
                            }
                            // The soft key label follows the new quest status.
                            if (quest.status % 10 == 0) {
                                current.labels[1] = "\u63a5\u53d7\u4efb\u52a1";
                                break handled;
                            }
                            if (quest.status == 18) {
                                current.labels[1] = "\u89e6\u53d1\u4efb\u52a1";
                                break handled;
                            }
                            if (quest.status != 8 && quest.status != 7) {
                                if (quest.status == 9) {
                                    current.labels[1] = "\u4e0b\u4e00\u9875";
                                    break handled;
                                }
                                if (quest.status == 1) {
                                    current.labels[1] = "\u0110\u00e3 nh\u1eadn npc";
                                    break handled;
                                }
                                if (quest.status != 2 && quest.status != 4) {
                                    current.labels[1] = "Quay l\u1ea1i";
                                    break handled;
                                }
                                current.labels[1] = "Ho\u00e0n th\u00e0nh";
                                break handled;
                            }
                            current.labels[1] = "\u7ee7\u7eed\u67e5\u770b";
                            break handled;
                        }
                        popMenuState();
                        break;
                    }
                    case -5:
                    case 53:
                        activateList(quest.content);
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        quest.content.moveRight();
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        quest.content.moveLeft();
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        quest.content.moveDown();
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        quest.content.moveUp();
                        break handled;
                    default:
                        break handled;
                }
                // Closing resets the selection of the frame now on top, so that frame opens at its
                // first row.
                current.selection = 0;
                break;
            }
            // NPC dialog. Fire resets the NPC's menu and picks option current.selection. A
            // selection past the options returns, and an NPC with no options does nothing.
            case 24: {
                Npc npc = (Npc) ((Object[]) current.data)[1];
                switch (current.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                        if (npc != null && npc.options != null && npc.options.size() > 0) {
                            if (current.selection >= npc.options.size()) {
                                return;
                            }
                            npc.resetMenu();
                            npc.selectOption(current.selection);
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
            }
            // Two-part grids. Mode 0 covers the bag, or shop items for 73, by selection. Mode 1
            // covers a second list by row: quick items, category items, sell items, storage or a
            // list in data. Fire opens 40, 74, 92 or 99 with the slot and stores its index in
            // pendingArg.
            case 32:
            case 73:
            case 91:
            case 95:
            case 125:
                switch (current.key) {
                    case -7:
                        // Sessions 91, 95 and 125 drop the ItemInfo state and the working slot on
                        // back.
                        if (current.session == 95 || current.session == 91 || current.session == 125) {
                            ItemInfo.reset();
                            GameUi.setSlot((ItemSlot) null);
                        }
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                        if (current.mode == 0) {
                            if (current.session == 32) {
                                if (current.selection >= Item.getBag().size()) {
                                    break handled;
                                }
                                ItemSlot slot = (ItemSlot) Item.getBag().elementAt(current.selection);
                                pendingArg = new Integer(current.selection);
                                dispatch(40, slot);
                                break handled;
                            }
                            if (current.session == 73) {
                                if (current.selection >= Item.getShopItems().size()) {
                                    break handled;
                                }
                                ItemSlot slot = (ItemSlot) Item.getShopItems().elementAt(current.selection);
                                pendingArg = new Integer(current.selection);
                                dispatch(74, slot);
                                break handled;
                            }
                            if (current.session != 91 && current.session != 125) {
                                if (current.session == 95 && current.selection < Item.getBag().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getBag().elementAt(current.selection);
                                    pendingArg = new Integer(current.selection);
                                    dispatch(99, slot);
                                }
                                break handled;
                            }
                            if (current.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            ItemSlot slot = (ItemSlot) Item.getBag().elementAt(current.selection);
                            pendingArg = new Integer(current.selection);
                            dispatch(92, slot);
                            break handled;
                        }
                        if (current.mode == 1) {
                            if (current.session == 32) {
                                if (current.row < Item.getQuickItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getQuickItems().elementAt(current.row);
                                    pendingArg = new Integer(current.row);
                                    dispatch(40, slot);
                                }
                            } else if (current.session == 73) {
                                if (current.row < Item.getCategoryItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getCategoryItems().elementAt(current.row);
                                    pendingArg = new Integer(current.row);
                                    dispatch(74, slot);
                                }
                            } else if (current.session == 91) {
                                if (current.row < Item.getSellItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getSellItems().elementAt(current.row);
                                    pendingArg = new Integer(current.row);
                                    dispatch(92, slot);
                                }
                            } else if (current.session == 95) {
                                if (current.row < Item.getStorage().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getStorage().elementAt(current.row);
                                    pendingArg = new Integer(current.row);
                                    dispatch(99, slot);
                                }
                            } else if (current.session == 125) {
                                Vector items = (Vector) current.data;
                                if (current.row < items.size()) {
                                    ItemSlot slot = (ItemSlot) items.elementAt(current.row);
                                    pendingArg = new Integer(current.row);
                                    dispatch(92, slot);
                                }
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        if (current.mode == 0) {
                            current.selection++;
                            break handled;
                        }
                        current.row++;
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.mode == 0) {
                            current.selection--;
                            break handled;
                        }
                        current.row--;
                        break handled;
                    case -2:
                    case 56: {
                        current.key = -2;
                        if (current.mode == 0) {
                            current.selection += GameUi.getColumnCount();
                            // Down in the grid counts pages as bag capacity over columns, rounded
                            // up; for 30 and 6 that is 5. It returns to the grid top when the page
                            // taken from current.row is past the last one.
                            int pages = GameUi.getBagCapacity() / GameUi.getColumnCount();
                            int page = current.row / GameUi.getColumnCount();
                            if (GameUi.getBagCapacity() % GameUi.getColumnCount() > 0) {
                                pages++;
                            }
                            if (page >= pages) {
                                current.mode = 0;
                                current.selection = 0;
                            }
                            break handled;
                        }
                        // Down in the second list counts pages from that list's size. 13 items in
                        // 6 columns give 3 pages, so row 12 stays on page 2 while row 18 goes back
                        // to the grid with row 0.
                        current.row += GameUi.getColumnCount();
                        int total = 0;
                        count: {
                            Vector items;
                            if (current.session == 32) {
                                items = Item.getQuickItems();
                            } else if (current.session == 73) {
                                items = Item.getCategoryItems();
                            } else if (current.session == 91) {
                                items = Item.getSellItems();
                            } else if (current.session == 95) {
                                items = Item.getStorage();
                            } else {
                                if (current.session != 125) {
                                    break count;
                                }
                                items = (Vector) current.data;
                            }
                            total = items.size();
                        }
                        int pages = total / GameUi.getColumnCount();
                        int page = current.row / GameUi.getColumnCount();
                        if (total % GameUi.getColumnCount() > 0) {
                            pages++;
                        }
                        if (page >= pages) {
                            current.mode = 0;
                            current.row = 0;
                        }
                        break handled;
                    }
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.mode == 0) {
                            // Up past the grid top enters the second list at selection 0. Up past
                            // the list top stays in the list at row 0.
                            current.selection -= GameUi.getColumnCount();
                            if (current.selection < 0) {
                                current.mode = 1;
                                current.selection = 0;
                            }
                            break handled;
                        }
                        current.row -= GameUi.getColumnCount();
                        if (current.row < 0) {
                            current.mode = 1;
                            current.row = 0;
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Amount and price entry. The value is typed into the working slot GameUi.getSlot,
            // while data[1] is the original slot. The last line of the input list shows the number
            // being typed.
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 244: {
                Object[] data = (Object[]) current.data;
                Object[] menu = (Object[]) data[0];
                ItemSlot slot = (ItemSlot) data[1];
                switch (current.key) {
                    case -8:
                    case -3: {
                        // Deletes the last digit of the amount being typed.
                        if (current.session == 98) {
                            // Dividing by 10 drops the last digit, so 37 becomes 3. The same
                            // applies to the amount below.
                            GameUi.getSlot().item.price = GameUi.getSlot().item.price / 10;
                            int last = GameUi.getInputList().lines.size() - 1;
                            String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getSlot().item.price) + ">";
                            GameUi.getInputList().lines.setElementAt(text, last);
                            break handled;
                        }
                        GameUi.getSlot().count = (byte) (GameUi.getSlot().count / 10);
                        int last = GameUi.getInputList().lines.size() - 1;
                        String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getSlot().count) + ">";
                        GameUi.getInputList().lines.setElementAt(text, last);
                        break handled;
                    }
                    case -7:
                        GameUi.setSlot((ItemSlot) null);
                        break;
                    case -6:
                        // Session 43 stores a tag with the item id and amount in loadCount, with
                        // type 24 using -24 for both, then closes two frames. An amount of 0 is
                        // ignored.
                        if (current.session == 43) {
                            if (GameUi.getSlot().count == 0) {
                                break handled;
                            }
                            int itemId = GameUi.getSlot().item.id;
                            if (GameUi.getSlot().item.type == 24) {
                                GameUi.getSlot().count = -24;
                                itemId = -24;
                            }
                            loadCount = "<\u7269\u54c1" + itemId + "\u6570\u91cf" + GameUi.getSlot().count + ">";
                            popMenuState();
                            popMenuState();
                            GameUi.setSlot((ItemSlot) null);
                            break handled;
                        }
                        if (current.session == 244) {
                            if (GameUi.getSlot().count == 0) {
                                break handled;
                            }
                            // Exchange slots are tag strings, and the id text sits between the
                            // three-character prefix and the amount marker. The item goes into the
                            // first empty slot, unless an earlier slot already holds its id.
                            for (int i = 0; i < exchangeSlots.length; i++) {
                                String idText;
                                if ((idText = exchangeSlots[i].substring(3, exchangeSlots[i].indexOf("\u6570\u91cf")))
                                        .equals("")) {
                                    exchangeSlots[i] = "<\u4ea4\u6362" + GameUi.getSlot().item.id + "\u6570\u91cf"
                                            + GameUi.getSlot().count + ">";
                                    break;
                                }
                                if (GameUi.getSlot().item.id == Integer.parseInt(idText)) {
                                    break;
                                }
                            }
                            popMenuState();
                            popMenuState();
                            GameUi.setSlot((ItemSlot) null);
                            break handled;
                        }
                        if (current.session == 98) {
                            slot.item.price = GameUi.getSlot().item.price;
                            stallItems.addElement(slot.item);
                            popMenuState();
                            popMenuState();
                            GameUi.setSlot((ItemSlot) null);
                            break handled;
                        }
                        if (current.session == 41) {
                            // Buying from a seller under parent 40 costs price times amount.
                            // Without enough gold, the amount is cut to what the gold affords,
                            // gold/price narrowed to a byte, and two pops close frames. Otherwise
                            // request 96 sends the seller id, item id, price and amount.
                            if (current.parent.session == 40) {
                                if (GameUi.getSlot().count == 0) {
                                    break handled;
                                }
                                if (Character.getGold() - GameUi.getSlot().item.price * GameUi.getSlot().count < 0) {
                                    GameState.showDialog(-1, 1, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n\uff01", -1);
                                    byte affordable = (byte) (Character.getGold() / GameUi.getSlot().item.price);
                                    GameUi.getSlot().count = affordable;
                                    popMenuState();
                                    break;
                                }
                                int itemId = slot.item.id;
                                int sellerId = ((GuildMember) menu[0]).id;
                                GameState.sendRequest(new int[]{sellerId, itemId, GameUi.getSlot().item.price,
                                        GameUi.getSlot().count}, 96);
                                GameUi.setSlot((ItemSlot) null);
                                popMenuState();
                                break;
                            }
                            // Buying from the list under parent 92 costs value times amount. If
                            // the bag accepts the items, gold drops at once and {id, amount, 6} is
                            // queued for the flush when the bag closes.
                            if (current.parent.session == 92 && GameUi.getSlot().count != 0) {
                                if (Character.getGold() - GameUi.getSlot().item.value * GameUi.getSlot().count < 0) {
                                    GameState.showDialog(-1, 1, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n\uff01", -1);
                                    byte affordable = (byte) (Character.getGold() / GameUi.getSlot().item.value);
                                    GameUi.getSlot().count = affordable;
                                    popMenuState();
                                    break;
                                }
                                if (Item.addTo(Item.byId(GameUi.getSlot().item.id), GameUi.getSlot().count,
                                        Item.getBag(), GameUi.getBagCapacity())) {
                                    Character.setGold(Character.getGold()
                                            - GameUi.getSlot().item.value * GameUi.getSlot().count);
                                    int itemId = slot.item.id;
                                    pendingQueue.addElement(new Object[]{new Integer(itemId),
                                            new Byte(GameUi.getSlot().count), new Byte((byte) 6)});
                                    GameUi.setSlot((ItemSlot) null);
                                    popMenuState();
                                    break;
                                }
                                GameState.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
                            }
                            break handled;
                        }
                        // Withdrawing moves the amount from storage into the bag and queues
                        // operation 4. Selling adds value times amount to gold, removes the items
                        // from the bag and queues 5. Storing moves them into storage within its
                        // capacity and queues 3.
                        if (current.session == 97) {
                            if (GameUi.getSlot().count == 0) {
                                break handled;
                            }
                            if (!Item.addTo(Item.byId(GameUi.getSlot().item.id), GameUi.getSlot().count,
                                    Item.getBag(), GameUi.getBagCapacity())) {
                                GameState.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
                                break handled;
                            }
                            Item.removeFrom(slot, GameUi.getSlot().count, Item.getStorage());
                            int itemId = slot.item.id;
                            pendingQueue.addElement(new Object[]{new Integer(itemId), new Byte(GameUi.getSlot().count),
                                    new Byte((byte) 4)});
                            GameUi.setSlot((ItemSlot) null);
                            popMenuState();
                            break;
                        }
                        if (current.session == 93) {
                            if (GameUi.getSlot().count == 0) {
                                break handled;
                            }
                            Character.setGold(Character.getGold()
                                    + GameUi.getSlot().item.value * GameUi.getSlot().count);
                            Item.removeFrom(slot, GameUi.getSlot().count, Item.getBag());
                            int itemId = slot.item.id;
                            pendingQueue.addElement(new Object[]{new Integer(itemId), new Byte(GameUi.getSlot().count),
                                    new Byte((byte) 5)});
                            GameUi.setSlot((ItemSlot) null);
                            popMenuState();
                            break;
                        }
                        if (current.session == 96 && GameUi.getSlot().count != 0) {
                            if (Item.addTo(GameUi.getSlot().item, GameUi.getSlot().count, Item.getStorage(),
                                    GameUi.getStoreCapacity())) {
                                Item.removeFrom(slot, GameUi.getSlot().count, Item.getBag());
                                int itemId = slot.item.id;
                                pendingQueue.addElement(new Object[]{new Integer(itemId),
                                        new Byte(GameUi.getSlot().count), new Byte((byte) 3)});
                                GameUi.setSlot((ItemSlot) null);
                                popMenuState();
                                break;
                            }
                            GameState.showDialog(-1, 1, "\u4ed3\u5e93\u5df2\u6ee1", -1);
                        }
                        break handled;
                    case -5:
                        activateList(GameUi.getInputList());
                        break handled;
                    case -2:
                        GameUi.getInputList().moveDown();
                        break handled;
                    case -1:
                        GameUi.getInputList().moveUp();
                        break handled;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        // Appends a digit to the price or amount being typed.
                        if (current.session == 98) {
                            // Prices grow by one digit up to 99999999, so 1234 followed by '5'
                            // gives 12345.
                            if (GameUi.getSlot().item.price >= 0 && GameUi.getSlot().item.price < 99999999) {
                                GameUi.getSlot().item.price = GameUi.getSlot().item.price * 10 + current.key - 48;
                                if (GameUi.getSlot().item.price > 99999999) {
                                    GameUi.getSlot().item.price = 99999999;
                                } else if (GameUi.getSlot().item.price < 0) {
                                    GameUi.getSlot().item.price = 0;
                                }
                                int last = GameUi.getInputList().lines.size() - 1;
                                String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getSlot().item.price)
                                        + ">";
                                GameUi.getInputList().lines.setElementAt(text, last);
                            }
                            break handled;
                        }
                        // Amounts grow only while below the stack size and are clamped to it. The
                        // byte cast keeps the low 8 bits, so 12*10+9 = 129 becomes -127, which the
                        // negative check turns into 0.
                        if (GameUi.getSlot().count >= 0 && GameUi.getSlot().count < slot.count) {
                            GameUi.getSlot().count = (byte) (GameUi.getSlot().count * 10 + current.key - 48);
                            if (GameUi.getSlot().count > slot.count) {
                                GameUi.getSlot().count = slot.count;
                            } else if (GameUi.getSlot().count < 0) {
                                GameUi.getSlot().count = 0;
                            }
                            int last = GameUi.getInputList().lines.size() - 1;
                            String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getSlot().count) + ">";
                            GameUi.getInputList().lines.setElementAt(text, last);
                        }
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            }
            // Mail view. Fire in 221 sends request 131 with the mail, and in 75 it opens 87.
            case 80:
                switch (current.key) {
                    case -7:
                    case 35:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 42:
                    case 53: {
                        MailItem mail = (MailItem) current.data;
                        if (current.parent.session == 221) {
                            GameState.getConnection().request(mail, 131);
                            break handled;
                        }
                        if (current.parent.session == 75) {
                            dispatch(87, mail);
                        }
                        break handled;
                    }
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
            // Two-field form for a price and a level. formRows elements 0 and 1 hold, at index 1,
            // the input list row of each field, and the selected row decides which field a digit
            // edits.
            case 131:
            case 132: {
                int value = 0;
                int line = 0;
                Object[] priceRow = (Object[]) GameConfig.formRows.elementAt(0);
                Object[] levelRow = (Object[]) GameConfig.formRows.elementAt(1);
                String prefix = "<\u8f93\u5165\u6570\u5b57";
                switch (current.key) {
                    case -8:
                    case -3: {
                        if (GameUi.getInputList().selectedRow == ((Integer) levelRow[1]).intValue()) {
                            // Deleting divides the chosen field by 10. The price field shows its
                            // value times 1000, and only the edited line is redrawn.
                            GameUi.getSlot().level = GameUi.getSlot().level / 10;
                            value = GameUi.getSlot().level;
                            line = GameUi.getInputList().selectedRow;
                        } else if (GameUi.getInputList().selectedRow == ((Integer) priceRow[1]).intValue()) {
                            GameUi.getSlot().item.value = GameUi.getSlot().item.value / 10;
                            value = GameUi.getSlot().item.value * 1000;
                            line = GameUi.getInputList().selectedRow;
                        }
                        String text = prefix + String.valueOf(value) + ">";
                        GameUi.getInputList().lines.setElementAt(text, line);
                        break handled;
                    }
                    case -7:
                        if (current.session == 131 || current.session == 132) {
                            GameUi.setSlot((ItemSlot) null);
                        }
                        popMenuState();
                        break handled;
                    case -6:
                        popMenuState();
                        popMenuState();
                        // Confirm closes two frames and sends type plus 1, level and value times
                        // 1000 with request 110, then drops the working slot.
                        GameState.sendRequest(new int[]{GameUi.getSlot().item.type + 1, GameUi.getSlot().level,
                                GameUi.getSlot().item.value * 1000}, 110);
                        GameUi.setSlot((ItemSlot) null);
                        break handled;
                    case -2:
                        GameUi.getInputList().moveDown();
                        break handled;
                    case -1:
                        GameUi.getInputList().moveUp();
                        break handled;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        if (GameUi.getInputList().selectedRow == ((Integer) levelRow[1]).intValue()) {
                            if (GameUi.getSlot().level >= 0) {
                                // The level takes digits up to 99. 9 followed by '9' gives 99, and
                                // one more digit stays at 99.
                                GameUi.getSlot().level = GameUi.getSlot().level * 10 + current.key - 48;
                                if (GameUi.getSlot().level > 99) {
                                    GameUi.getSlot().level = 99;
                                } else if (GameUi.getSlot().level < 0) {
                                    GameUi.getSlot().level = 0;
                                }
                                int level = GameUi.getSlot().level;
                                int row = GameUi.getInputList().selectedRow;
                                String text = prefix + String.valueOf(level) + ">";
                                GameUi.getInputList().lines.setElementAt(text, row);
                            }
                            break handled;
                        }
                        if (GameUi.getInputList().selectedRow == ((Integer) priceRow[1]).intValue()) {
                            // The price is entered in thousands and clamped to 1 to 150. 12
                            // followed by '5' shows 125000, and a further '7' gives 1257, which is
                            // clamped to 150.
                            GameUi.getSlot().item.value = GameUi.getSlot().item.value * 10 + current.key - 48;
                            if (GameUi.getSlot().item.value < 1) {
                                GameUi.getSlot().item.value = 1;
                            } else if (GameUi.getSlot().item.value > 150) {
                                GameUi.getSlot().item.value = 150;
                            }
                            int price = GameUi.getSlot().item.value * 1000;
                            int row = GameUi.getInputList().selectedRow;
                            String text = prefix + String.valueOf(price) + ">";
                            GameUi.getInputList().lines.setElementAt(text, row);
                        }
                        break handled;
                    default:
                        break handled;
                }
            }
            // Forge item grid, where current.data is the forge type. Type 12 picks from the
            // equipment list and the other types from the bag, where type 18 items are refused.
            case 158:
                switch (current.key) {
                    case -7:
                        slots = new Item[5];
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53: {
                        int forgeType;
                        if ((forgeType = ((Integer) current.data).intValue()) == 12) {
                            if (current.selection >= Item.getEquipList().size()) {
                                break handled;
                            }
                            dispatch(159, (ItemSlot) Item.getEquipList().elementAt(current.selection));
                            break handled;
                        }
                        if (current.selection >= Item.getBag().size()) {
                            break handled;
                        }
                        ItemSlot slot;
                        if ((slot = (ItemSlot) Item.getBag().elementAt(current.selection)).item.type == 18) {
                            GameState.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
                            break handled;
                        }
                        // For types 6, 7 and 8 on items of type 41 to 92, the last props hold the
                        // gem count in the low byte of the fourth value from the end. The enhance
                        // level is the high byte of the third value from the end, so 0x0300 gives
                        // level 3.
                        if ((forgeType == 8 || forgeType == 7 || forgeType == 6) && slot.item.type >= 41
                                && slot.item.type <= 92) {
                            // Warn before an operation that could lose gems or enhancement levels.
                            int enhanceLevel = 0;
                            int gemCount = 0;
                            if (slot.item.props[slot.item.props.length - 4] != '\0') {
                                gemCount = slot.item.props[slot.item.props.length - 4] & 0xff;
                            }
                            if (slot.item.props[slot.item.props.length - 3] != '\0') {
                                enhanceLevel = slot.item.props[slot.item.props.length - 3] >> 8;
                            }
                            String action = "";
                            if (forgeType == 6) {
                                action = "\u5347\u7ea7";
                            } else if (forgeType == 7) {
                                action = "\u7cbe\u70bc";
                            } else if (forgeType == 8) {
                                action = "\u62c6\u89e3";
                            }
                            String advice = "";
                            if (forgeType == 8) {
                                if (gemCount > 0) {
                                    advice = "\u5efa\u8bae\u5148\u5728\u6253\u9020\u5de7\u5320\u5904\u5206\u79bb\u5b9d\u77f3";
                                }
                            } else if (gemCount > 0 || enhanceLevel > 0) {
                                advice = advice + "\u5efa\u8bae\u5148";
                                if (gemCount > 0) {
                                    advice = advice + "\u5728\u6253\u9020\u5de7\u5320\u5904\u5206\u79bb\u5b9d\u77f3";
                                }
                                if (gemCount > 0 && enhanceLevel > 0) {
                                    advice = advice + "\u548c";
                                }
                                if (enhanceLevel > 0) {
                                    advice = advice
                                            + "\u5230\u5546\u57ce-\u5947\u73cd\u9601\u8d2d\u4e70\u4fdd\u62a4\u7b26\uff0c\u4fdd\u62a4\u5f3a\u5316\u7b49\u7ea7";
                                }
                            }
                            String message = advice + ",\u4ee5\u907f\u514d" + action
                                    + "Ch\u1ecdn th\u00e0nh d\u01b0\u1ee1ng s\u1ee9c\u3002\r\n<\u786e\u5b9a1-\u7ee7\u7eed>\r\n<\u786e\u5b9a2-\u8fd4\u56de>";
                            // Warning dialog -102 shows when there are gems, or an enhance level
                            // with a type other than 8. Session 159 opens either way.
                            if (gemCount > 0 || forgeType != 8 && enhanceLevel > 0) {
                                GameState.showDialog(-102, 1, message, 2);
                            }
                        }
                        dispatch(159, slot);
                        break handled;
                    }
                    case -4:
                    case 54:
                        current.key = -4;
                        current.selection++;
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        current.selection--;
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        current.selection += GameUi.getColumnCount();
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.selection -= GameUi.getColumnCount();
                        break handled;
                    default:
                        break handled;
                }
            // Shortcut picker grid. Row and column move the cursor without bounds here, and fire
            // assigns the entry.
            case 178:
                switch (current.key) {
                    case -7:
                        break;
                    case -6:
                    case -5: {
                        // The usable count is skillNames.length, or 22 with no skills and 26 with
                        // exactly four. A selection past it returns.
                        int length = skillNames.length;
                        if (ItemBag.getList().isEmpty()) {
                            length = 22;
                        } else if (ItemBag.getList().size() == 4) {
                            length = 26;
                        }
                        if (current.selection > length - 1) {
                            return;
                        }
                        // Entries from baseEntries.length minus 2 onward are combos, so with 20
                        // base entries selection 18 is combo 0. From page 10 this opens 206 with
                        // the combo index in pendingArg, and from 205 it is refused.
                        int skillIndex = current.selection - baseEntries.length + 2;
                        if (current.selection >= baseEntries.length - 2) {
                            if (current.parent.session == 10) {
                                pendingArg = new Integer(skillIndex);
                                dispatch(206, current.data);
                                break handled;
                            }
                            if (current.parent.session == 205) {
                                GameState.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u5355\u4e2a\u6280\u80fd\uff01", -1);
                            }
                            break handled;
                        }
                        Object[] data = (Object[]) current.data;
                        Object[] menu = (Object[]) data[0];
                        Object cellKey = data[1];
                        String[] names = (String[]) menu[0];
                        int[] icons = (int[]) menu[1];
                        int[] codes = (int[]) menu[2];
                        // Codes above 1000 are skills. The skill must exist in the tree and have a
                        // level above 0, and the check passes when the tree is empty.
                        if (codes[current.selection] > 1000) {
                            // Skills must be learned and present in the skill tree.
                            int skillId = codes[current.selection] - 1000;
                            for (int i = 0; i < ItemBag.getList().size(); i++) {
                                ItemBag skill = (ItemBag) ItemBag.getList().elementAt(i);
                                if (skillId == skill.id) {
                                    if (skill.level == 0) {
                                        GameState.showDialog(-1, 1,
                                                "\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01", -1);
                                        return;
                                    }
                                    break;
                                }
                                if (i == ItemBag.getList().size() - 1) {
                                    GameState.showDialog(-1, 1,
                                            "\u6280\u80fd\u6811\u4e2d\u4e0d\u542b\u6709\u8be5\u6280\u80fd\uff01", -1);
                                    return;
                                }
                            }
                        }
                        // From page 10, an entry with an icon fills the shortcut cell named by
                        // data[1] and closes through the pop below.
                        if (current.parent.session == 10 && icons[current.selection] > -1) {
                            int cell = Integer.parseInt((String) cellKey);
                            shortcutIcons[cell / 10][cell % 10 - 1] = icons[current.selection];
                            shortcutActions[cell / 10][cell % 10 - 1] = codes[current.selection];
                            shortcutLabels[cell / 10][cell % 10 - 1] = "<\u56fe\u6807" + icons[current.selection] + ">"
                                    + names[current.selection];
                            break;
                        }
                        if (current.parent.session == 205) {
                            // From combo page 205, only skill codes 1000 to 1099 whose instant
                            // flag is 0 can be added. Each fills slot parent.selection minus 1 of
                            // the combo held in pendingArg.
                            if (codes[current.selection] >= 1000 && codes[current.selection] < 1100) {
                                byte instantIndex = (byte) (codes[current.selection] - 1000);
                                if (Assets.getInstantFlags()[instantIndex] == 0) {
                                    int combo = ((Integer) pendingArg).intValue();
                                    cellNames[combo][current.parent.selection - 1] = names[current.selection];
                                    cellCodes[combo][current.parent.selection - 1] = codes[current.selection];
                                    popMenuState();
                                    refreshMenu(current.session);
                                } else {
                                    GameState.showDialog(-1, 1,
                                            "\u987a\u53d1\u6280\u80fd\u4e0d\u80fd\u6dfb\u52a0\u8fdb\u8fde\u7eed\u6280\uff01",
                                            -1);
                                }
                            } else {
                                GameState.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u6280\u80fd\uff01", -1);
                            }
                        }
                        break handled;
                    }
                    case -4:
                    case 54:
                        current.key = -4;
                        current.column++;
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        current.column--;
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        current.row++;
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        current.row--;
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            // Plain menu. Fire dispatches the row action with data[1], and all four directions and
            // their digits only step the selection.
            case 186: {
                if (current.data == null) {
                    return;
                }
                Object[] data = (Object[]) current.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] actions = (int[]) menu[3];
                switch (current.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        if (!disabled[current.selection]) {
                            dispatch(actions[current.selection], data[1]);
                        }
                        break handled;
                    case -4:
                    case -2:
                    case 54:
                    case 56:
                        current.key = -2;
                        current.selection++;
                        break handled;
                    case -3:
                    case -1:
                    case 50:
                    case 52:
                        current.key = -1;
                        current.selection--;
                        break handled;
                    default:
                        break handled;
                }
            }
            // Session 193 is role selection: column picks a role and row the action. Row 0 enters
            // with request 3, row 1 asks before deleting, and a column past the roles opens 194.
            // Session 194 is role creation.
            case 193:
            case 194:
                switch (current.key) {
                    case -7:
                        // Back is ignored in 193, and in 194 when it was opened from 191.
                        if (current.session != 193 && (current.session != 194 || current.parent.session != 191)) {
                            popMenuState();
                            break handled;
                        }
                        return;
                    case -6:
                        if (current.session == 193) {
                            if (current.column < GameState.getRoleList().size()) {
                                int[] ids = (int[]) ((Object[]) GameState.getRoleList().elementAt(current.column))[1];
                                if (current.row == 0) {
                                    GameState.sendRequest(new int[]{ids[0], 1}, 3);
                                }
                                break handled;
                            }
                            dispatch(194, null);
                            break handled;
                        }
                        if (current.session == 194) {
                            // The slot code is mode*2+column, so mode 1 with column 1 gives 3.
                            // When online with no friendName, the chat input opens instead of
                            // sending.
                            byte slotCode = (byte) (current.mode * 2 + current.column);
                            if (GameState.isOnline()) {
                                if (friendName.length() > 0) {
                                    GameState.sendRequest(new Object[]{new int[]{current.column, slotCode, current.mode},
                                            friendName}, 5);
                                } else {
                                    InputForm.open(0, GameState.getChatPanel());
                                }
                            } else {
                                GameState.sendRequest(new Object[]{new int[]{current.column, slotCode, current.mode},
                                        friendName}, 5);
                            }
                        }
                        break handled;
                    case -5:
                    case 53:
                        if (current.session == 193) {
                            if (current.column < GameState.getRoleList().size()) {
                                int[] ids = (int[]) ((Object[]) GameState.getRoleList().elementAt(current.column))[1];
                                if (current.row == 0) {
                                    GameState.sendRequest(new int[]{ids[0], 1}, 3);
                                    break handled;
                                }
                                if (current.row == 1) {
                                    GameState.showConfirm(3, ids[0], "X\u00e1c \u0111\u1ecbnh x\u00f3a?", 1, 2);
                                }
                                break handled;
                            }
                            dispatch(194, null);
                            break handled;
                        }
                        if (current.session == 194 && current.row == 3 && GameState.isOnline()) {
                            InputForm.open(0, GameState.getChatPanel());
                        }
                        break handled;
                    case -4:
                    case 54:
                        if (current.session == 193) {
                            current.column++;
                            break handled;
                        }
                        // On row 0, left and right change the column. On row 1 they change the
                        // mode and refresh the form.
                        if (current.session == 194) {
                            if (current.row == 0) {
                                current.column++;
                            } else if (current.row == 1) {
                                current.mode++;
                                refreshMenu(current.session);
                            }
                        }
                        break handled;
                    case -3:
                    case 52:
                        if (current.session == 193) {
                            current.column--;
                            break handled;
                        }
                        if (current.session == 194) {
                            if (current.row == 0) {
                                current.column--;
                            } else if (current.row == 1) {
                                current.mode--;
                                refreshMenu(current.session);
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        if (current.session == 193) {
                            current.row++;
                            break handled;
                        }
                        if (current.session == 194) {
                            if (current.row != 2) {
                                current.row++;
                            } else if (GameUi.getInputList().selectedRow == GameUi.getInputList().lines.size() - 1) {
                                current.row++;
                            } else {
                                GameUi.getInputList().moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.session == 193) {
                            current.row--;
                            break handled;
                        }
                        if (current.session == 194) {
                            if (current.row != 2) {
                                current.row--;
                            } else if (GameUi.getInputList().selectedRow == 0) {
                                current.row--;
                            } else {
                                GameUi.getInputList().moveUp();
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Tribe popup. Either soft key hides it, and back also clears the dialog flag.
            case 209:
                switch (current.key) {
                    case -7:
                        Tribe.getState().showing = false;
                        GameState.setTribeDialog(false);
                        break handled;
                    case -6:
                    case -5:
                        Tribe.getState().showing = false;
                        break handled;
                    default:
                        break handled;
                }
            case 247:
            case 248: {
                // Rows per page for a half-width column of 20-pixel rows. A 176-pixel screen gives
                // ((176-8)/2-6)/20 = 3.
                int pageRows = ((GameUi.getScreenWidth() - 8) / 2 - 6) / 20;
                switch (current.key) {
                    case -7:
                        GameUi.setCompareSlot((ItemSlot) null);
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        // Mode 2 is the button area, mode 1 the info list and mode 0 the item
                        // list. Fire in mode 2 compares the first slot in 247 or the second in
                        // 248.
                        if (current.mode == 2) {
                            if (current.session == 247) {
                                if (GameUi.getFirstSlot() != null) {
                                    dispatch(250, GameUi.getFirstSlot());
                                }
                                break handled;
                            }
                            if (GameUi.getSecondSlot() != null) {
                                dispatch(250, GameUi.getSecondSlot());
                            }
                            break handled;
                        }
                        if (current.mode == 0 && current.session == 247
                                && current.selection < Item.getEquipList().size()) {
                            dispatch(250, (ItemSlot) Item.getEquipList().elementAt(current.selection));
                        }
                        break handled;
                    case -4:
                    case 54:
                        current.key = -4;
                        if (current.mode == 2) {
                            current.mode = 0;
                            break handled;
                        }
                        if (current.mode == 0) {
                            current.selection++;
                            // Right steps through the list, and clampIndex bounds it by the
                            // visible row count. Left past 0 returns to the buttons.
                            current.selection = GameUi.clampIndex(current.selection, GameUi.getVisibleRows());
                        }
                        break handled;
                    case -3:
                    case 52:
                        current.key = -3;
                        if (current.mode == 0) {
                            current.selection--;
                            if (current.selection < 0) {
                                current.selection = 0;
                                current.mode = 2;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        current.key = -2;
                        if (current.mode == 1) {
                            if (GameUi.getMainList().selectedRow == GameUi.getMainList().lines.size() - 1) {
                                GameUi.getMainList().scrollTop = 0;
                                GameUi.getMainList().selectedRow = 0;
                                current.mode = 2;
                                break handled;
                            }
                            GameUi.getMainList().moveDown();
                            break handled;
                        }
                        if (current.mode == 0) {
                            // Down pages by pageRows but stops at the last visible row. Up past 0
                            // goes to the info list.
                            current.selection += pageRows;
                            if (current.selection > GameUi.getVisibleRows() - 1) {
                                current.selection = GameUi.getVisibleRows() - 1;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        current.key = -1;
                        if (current.mode == 1) {
                            GameUi.getMainList().moveUp();
                            break handled;
                        }
                        if (current.mode == 2) {
                            current.mode = 1;
                            break handled;
                        }
                        if (current.mode == 0) {
                            current.selection -= pageRows;
                            if (current.selection < 0) {
                                current.selection = 0;
                                current.mode = 1;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            }
            // A session with no handler just closes its frame.
            default:
                popMenuState();
                break;
        }
        // After cursor movement, keep the selected row in view.
        if (current.key == -1 || current.key == -2 || current.key == -3 || current.key == -4) {
            // Grid sessions turn the index into a grid row: mode 0 uses selection, and other modes
            // use row. For example, selection 12 with 5 columns is row 2. Other sessions scroll to
            // the selection directly.
            if (current.session != 32 && current.session != 73 && current.session != 91 && current.session != 95
                    && current.session != 125 && current.session != 158 && current.session != 14
                    && current.session != 42 && current.session != 198) {
                current.scrollRow = current.selection;
            } else if (current.mode != 0) {
                current.modeScrollRow = current.row / GameUi.getColumnCount();
            } else {
                current.scrollRow = current.selection / GameUi.getColumnCount();
            }
        }
        // Clearing the key marks the press as consumed. Paths that return above skip this.
        current.key = 0;
    }
}
