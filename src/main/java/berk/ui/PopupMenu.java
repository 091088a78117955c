/*
 * Keeps the menu's item slots and shortcut grid in step with the learned skills in ItemBag, writing into
 * static arrays inherited from GameConfig. refreshGrid fills item slots from index 22 onward with
 * usable items, then clears grid cells whose item is no longer held. The remaining methods blank
 * groups of shared text fields and buffers. All state is static and shared, so every caller sees
 * the changes at once.
 */
package berk.ui;

import java.util.Vector;
import javax.microedition.lcdui.Image;
import app.InitGuard;
import java.util.Hashtable;
import app.AppState;
import java.io.DataInputStream;
import berk.a.ActorManager;
import berk.a.SkillTable;
import berk.a.PathFinder;

// Refreshes the menu grid from the learned skills in ItemBag and clears the menu's text fields.
public final class PopupMenu extends GameConfig {
    // Rebuilds the item slots and drops grid entries for items that are no longer usable
    public static void refreshGrid() {
        if (ItemBag.getSkills().isEmpty()) {
            // With an empty bag, every item slot from index 22 to 22+itemSlotCount-1 is emptied.
            for (int i = 0; i < itemSlotCount; i++) {
                idTable[22 + i] = -1;
                iconIds[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            for (int row = 0; row < shortcutCodes.length; row++) {
                for (int col = 0; col < shortcutCodes[row].length; col++) {
                    // Cell values above 1000 hold an item id plus 1000, so with no items all such
                    // cells are cleared, while a cell holding exactly 1000 is kept.
                    if (shortcutCodes[row][col] > 1000) {
                        shortcutCodes[row][col] = -1;
                        shortcutIcons[row][col] = -1;
                        shortcutLabels[row][col] = "";
                    }
                }
            }
            // A cell (0,0) holding 203 is put back to value 1000 with icon 13.
            if (shortcutCodes[0][0] == 203) {
                shortcutLabels[0][0] = "<图标13>普通攻击";
                shortcutIcons[0][0] = 13;
                shortcutCodes[0][0] = 1000;
                return;
            }
            return;
        } else {
            for (int i = 0; i < itemSlotCount; i++) {
                idTable[22 + i] = -1;
                iconIds[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            // slot advances only for skills whose type in SkillTable.getSkillTypes() is nonzero, so usable
            // items pack without gaps and any beyond itemSlotCount are skipped. Example: with itemSlotCount 2
            // and three flagged items, indices 22 and 23 get ids 1000+itemId and icons 300+itemId,
            // and the third item is left out.
            int slot = 0;
            for (int i = 0; i < ItemBag.getSkills().size(); i++) {
                ItemBag entry = (ItemBag) ItemBag.getSkills().elementAt(i);
                if (SkillTable.getSkillTypes()[entry.id] != 0 && slot < itemSlotCount) {
                    idTable[22 + slot] = 1000 + entry.id;
                    iconIds[22 + slot] = 300 + entry.id;
                    menuLabels[22 + slot] = entry.name;
                    slot++;
                }
            }
            for (int row = 0; row < shortcutCodes.length; row++) {
                for (int col = 0; col < shortcutCodes[row].length; col++) {
                    if (shortcutCodes[row][col] > 1000) {
                        // Example: a cell holding 1005 gives item id 5, and the cell survives if
                        // an entry with id 5 has a positive count and a nonzero flag.
                        int itemId = shortcutCodes[row][col] - 1000;
                        for (int k = 0; k < ItemBag.getSkills().size(); k++) {
                            ItemBag entry = (ItemBag) ItemBag.getSkills().elementAt(k);
                            // ids 100 and 101 are always kept
                            if (itemId == entry.id && entry.level > 0 && SkillTable.getSkillTypes()[entry.id] != 0
                                    || itemId >= 100 && itemId <= 101) {
                                break;
                            }
                            // A cell is cleared only when the scan reaches the last entry without
                            // having matched.
                            if (k == ItemBag.getSkills().size() - 1) {
                                shortcutCodes[row][col] = -1;
                                shortcutIcons[row][col] = -1;
                                shortcutLabels[row][col] = "";
                            }
                        }
                    }
                }
            }
            // Only with exactly four entries is row 1, columns 1 to 4, rewritten, one column per
            // entry index; an entry that fails the flag or count check leaves its cell unchanged.
            if (ItemBag.getSkills().size() == 4) {
                for (int i = 0; i < ItemBag.getSkills().size(); i++) {
                    ItemBag entry = (ItemBag) ItemBag.getSkills().elementAt(i);
                    if (SkillTable.getSkillTypes()[entry.id] != 0 && entry.level > 0) {
                        shortcutCodes[1][1 + i] = 1000 + entry.id;
                        shortcutIcons[1][1 + i] = 300 + entry.id;
                        shortcutLabels[1][1 + i] = new StringBuffer().append("<图标").append(300 + entry.id).append(">")
                                .append(entry.name).toString();
                    }
                }
                // keepSelection is used once: it chooses the content of cell (0,0) from
                // Character.hasMount() and is then reset to false.
                if (keepSelection) {
                    if (Character.hasMount()) {
                        shortcutLabels[0][0] = "<图标55>战马";
                        shortcutIcons[0][0] = 55;
                        shortcutCodes[0][0] = 203;
                    } else {
                        shortcutLabels[0][0] = "<图标13>普通攻击";
                        shortcutIcons[0][0] = 13;
                        shortcutCodes[0][0] = 1000;
                    }
                    keepSelection = false;
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    // Clears the five label texts and the picked slot
    public static void resetLabels() {
        mailKey = "";
        mailText = "";
        pickedItem = "";
        labelD = "";
        labelE = "";
        GameUi.setPickedSlot(null);
    }

    // Clears the three text fields and the two raw buffers
    public static void resetSelection() {
        chatText = "";
        inputText = "";
        hintText = "";
        // The buffers are set to null rather than emptied, so code that reads them must handle
        // null.
        choiceFlags = null;
        choiceValues = null;
    }

    // Clears the three password fields
    private static void resetPasswords() {
        currentPassword = "";
        newPassword = "";
        repeatPassword = "";
    }

    // Resets the exchange count tags and clears the matching entries
    public static void resetExchangeCounts() {
        // Both arrays are walked up to ownTradeSlots.length, so otherTradeSlots must be at least that long.
        for (int i = 0; i < ownTradeSlots.length; i++) {
            ownTradeSlots[i] = "<交换数量0>";
            otherTradeSlots[i] = "<交换数量0>";
        }
        for (int i = 0; i < tradePayments.length; i++) {
            tradePayments[i] = "";
        }

    }

/*
 * Fills the open popup frame with content for one menu kind. refreshMenu is a single switch on
 * that kind, and it runs only when the shared frame already shows the same kind, so callers must
 * set frame.kind first. List menus build parallel arrays of labels, disable flags, shortcut keys
 * and action codes. They store them as the first element of a two-element Object[] in frame.data,
 * whose second element usually keeps the frame's previous data. Form menus compose tagged rich
 * text in a scratch ChatPanel, then clear the shared chat panel and give it the scratch panel's
 * content and actions. Other kinds only reset state or call Game.send and return.
 */


/**
 * Fields used without qualification, such as frame, owner, choices, choiceValues, the label and
 * queue fields and the name tables, are not declared in this class, so they are inherited through
 * GameConfig. Every case reads or writes that shared static state rather than taking arguments.
 */

   /** Rebuilds the contents of the open menu, if it is of the given kind. */
   public static void refreshMenu(int menuKind) {
      // A mismatch means another kind of frame is open. The method then returns before touching
      // frame, the panels or any shared field, so a late call for a menu that has been closed
      // changes nothing.
      if (session.code != menuKind) return;

      // Nothing follows the switch, so break and return end the method the same way. Each case
      // either replaces frame.data, fills a renderer panel, or only resets state and sends a
      // request. Cases not listed fall to default and leave everything unchanged.
      switch(menuKind) {
      case 1: {
         String[] labels = new String[]{"1.Nhân vật", "2.Rương đồ", "3.Tăng điểm", "4.Kỹ năng", "5.Sản xuất", "6.Ngựa", "7.Khóa", "8.Mở khóa", "9.Đổi MK"};
         // Keys hold character codes, so pressing the digit 1 matches index 0, whose action is 13.
         // The keys, labels and actions arrays are parallel and must keep the same length and
         // order.
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'};
         int[] actions = {13, 14, 15, 16, 75, 247, 245, 246, 208};
         // Java zero-fills a new boolean array, so every entry starts enabled. This menu never
         // sets any flag afterwards.
         boolean[] disabled = new boolean[labels.length];
         // The current frame.data is read before the assignment, so the old value becomes the
         // second element of the new wrapper. Calling this case twice nests the earlier wrapper
         // one level deeper.
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 2: {
         session.titles[0] = "任务";
         session.progress = 0;
         // The local tasks vector sizes the arrays and supplies the rows. The separate call on the
         // next line provides the value that ends up as the wrapper's second element.
         Vector tasks = TabPanel.getTaskList();
         session.data = TabPanel.getTaskList();
         // Row 0 is a fixed search entry, so labels and actions have one more slot than there are
         // tasks, while statuses has exactly one slot per task. With three tasks, labels has
         // length 4, statuses has length 3, and actions becomes {22, 23, 23, 23}.
         String[] labels = new String[tasks.size() + 1];
         int[] statuses = new int[tasks.size()];
         int[] actions = new int[labels.length];

         for(int row = 0; row < tasks.size() + 1; ++row) {
            // Rows after the first are shifted by one: list row r shows task r-1 and writes its
            // status into statuses[r-1]. Code that reads the selection must subtract one before
            // indexing the task list.
            if (row == 0) {
               actions[row] = 22;
               labels[row] = "[tìm kiếm...]";
            } else {
               actions[row] = 23;
               TabPanel task = (TabPanel)tasks.elementAt(row - 1);
               labels[row] = task.title;
               statuses[row - 1] = task.status;
            }
         }

         boolean[] disabled = new boolean[labels.length];
         // This layout differs from the numbered menus. Index 2 holds actions and index 3 holds
         // statuses, and there is no keys array. Code that reads kind 2 has to use this order.
         session.data = new Object[]{new Object[]{labels, disabled, actions, statuses}, session.data};
         break;
      }
      case 3: {
         String[] labels = new String[]{"1.Xung quanh", "2.Bạn bè", "3.Bang phái", "4.Nhóm", "5.Xếp hạng", "6.DS đen", "7.Kẻ thù"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7'};
         int[] actions = {25, 26, 27, 28, 136, 29, 30};
         boolean[] disabled = new boolean[labels.length];
         // Entry 2 is disabled when the faction level is zero, and entry 3 when the group member
         // list is empty. All other entries stay enabled.
         disabled[2] = Game.getFactionLevel() == 0;
         disabled[3] = Game.getGroupMembers().isEmpty();
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 4: {
         session.titles[0] = "商城";
         // Each shopCategories element must be an Object[] whose first element is a String. Any other
         // shape throws ClassCastException while the labels are built.
         String[] labels = new String[shopCategories.size()];

         for(int row = 0; row < labels.length; ++row) {
            Object[] entry = (Object[])shopCategories.elementAt(row);
            labels[row] = (String)entry[0];
         }

         boolean[] disabled = new boolean[labels.length];
         // The second element is shopCategories itself rather than the previous frame.data. A selected row
         // index therefore also indexes the queue entry that supplied its label.
         session.data = new Object[]{new Object[]{labels, disabled}, shopCategories};
         break;
      }
      case 5: {
         // The combined list is laid out in three blocks: markers first (rows 0 to markerCount-1),
         // then NPCs, then named labels. The same offsets index labels, kinds and positions.
         int npcCount = Game.getMap().npcs.size();
         int markerCount = Game.getMap().tiles.length;
         int labelCount = LabelSet.getNames().length;
         String[] labels = new String[npcCount + markerCount + labelCount];
         boolean[] disabled = new boolean[labels.length];
         int[] kinds = new int[labels.length];
         // Each row holds an x,y pair. The second element of the stored wrapper is this positions
         // table instead of the previous data, so row i of the list and positions[i] describe the
         // same point.
         int[][] positions = new int[npcCount + markerCount + labelCount][2];

         int row;
         for(row = 0; row < markerCount; ++row) {
            labels[row] = Game.getMap().names[row];
            // A marker whose count is zero or below gets the generic marker text instead of its
            // own name.
            if (Game.getMap().counts[row] <= 0) {
               labels[row] = "Điểm đánh dấu";
            }

            // Cells are stored as flat indexes and are split into column and row by the world
            // width. With width 50, cell 123 gives x = 123 % 50 = 23 and y = 123 / 50 = 2.
            positions[row][0] = Game.getMap().tiles[row] % Game.getMap().width;
            positions[row][1] = Game.getMap().tiles[row] / Game.getMap().width;
            kinds[row] = 3;
         }

         for(row = 0; row < npcCount; ++row) {
            Npc npc = (Npc)Game.getMap().npcs.elementAt(row);
            labels[row + markerCount] = npc.name;
            positions[row + markerCount][0] = npc.col;
            positions[row + markerCount][1] = npc.row;
            // NPC rows take their kind from the NPC's stats. Marker rows use the fixed kind 3 and
            // named-label rows use -1, so kinds tells the three blocks apart.
            kinds[row + markerCount] = npc.actor.wanderMode;
         }

         for(row = 0; row < labelCount; ++row) {
            labels[row + markerCount + npcCount] = LabelSet.getNames()[row];
            // LabelSet coordinates form one flat array holding two values per label: x at 2*row
            // and y at 2*row+1. Label 3 reads indexes 6 and 7.
            positions[row + markerCount + npcCount][0] = LabelSet.getCoords()[row * 2];
            positions[row + markerCount + npcCount][1] = LabelSet.getCoords()[row * 2 + 1];
            kinds[row + markerCount + npcCount] = -1;
         }

         // No keys or actions array here. Index 2 of the inner array carries the kinds, so code
         // that reads it must expect {labels, disabled, kinds}.
         session.data = new Object[]{new Object[]{labels, disabled, kinds}, positions};
         break;
      }
      case 6: {
         session.titles[0] = "充值";
         // Same construction as the shopCategories list, but over queueB. Its elements must also be
         // Object[] with a String label first, and the queue itself becomes the wrapper's second
         // element.
         String[] labels = new String[queueB.size()];

         for(int row = 0; row < labels.length; ++row) {
            Object[] entry = (Object[])queueB.elementAt(row);
            labels[row] = (String)entry[0];
         }

         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled}, queueB};
         break;
      }
      case 7: {
         session.titles[0] = "系统设置";
         session.titles[1] = "修改";
         String[] labels = new String[]{"组队开关", "切磋开关", "Người đứng gần", "Mini map", "Thời tiết", "âm thanh", "Chat khu vực", "Chát thế giới", "Chát bang phái", "阵营频道", "Kênh mua bán", "Dòng chat", " menu màu", "", "Tốc độ chữ chạy"};
         // Actions run parallel to the fifteen labels. The entry with the empty label still has an
         // action, because its visible text is appended below.
         int[] actions = new int[]{101, 102, 110, 104, 113, 112, 105, 106, 107, 108, 240, 109, 114, 115, 116};
         boolean[] disabled = new boolean[labels.length];
         // Entries 4 and 5 are always disabled here. Their labels still get an on/off suffix from
         // the flags like the other toggles.
         disabled[4] = true;
         disabled[5] = true;

         for(int row = 0; row < labels.length; ++row) {
            // The first labels.length - 4 rows, eleven of the fifteen, are toggles. Each shows the
            // closed suffix unless Game.getFlagBytes() has a true value at the same index. The length
            // check means a flags array shorter than eleven shows the missing ones as closed
            // instead of throwing.
            if (row < labels.length - 4) {
               String state = ":关闭";
               if (Game.getSettingFlags().length > row && Game.getSettingFlags()[row]) {
                  state = ":开启";
               }

               labels[row] = (new StringBuffer()).append(labels[row]).append(state).toString();
            } else if (row == labels.length - 4) {
               // The last four rows are values rather than toggles: row 11 appends chatLines, row
               // 12 colorScheme, and row 14 textScrollSpeed, each after a colon. The labels.length - 4
               // arithmetic ties these rows to the array's tail, so inserting a label before them
               // shifts every value slot.
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(chatLines).toString();
            } else if (row == labels.length - 3) {
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(colorScheme).toString();
            } else if (row == labels.length - 2) {
               // Row 13 has an empty base label and no colon, so its whole text comes from
               // nameModeLabels. countA % 4 cycles through four names: countA 6 picks nameModeLabels[2].
               labels[row] = (new StringBuffer()).append(labels[row]).append(nameModeLabels[countA % 4]).toString();
            } else if (row == labels.length - 1) {
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(textScrollSpeed).toString();
            }
         }

         // The layout is {labels, disabled, actions} with no keys array, so these rows have no
         // digit shortcuts.
         session.data = new Object[]{new Object[]{labels, disabled, actions}, session.data};
         break;
      }
      case 8:
         // The map's images load once: the cell frames of slots 1 to 7, the decoration and the
         // background tile.
         if (mapImages == null) {
            mapImages = new Image[9];
            for(int i = 0; i < mapImages.length; ++i) {
               mapImages[i] = GameUi.loadImageResource((new StringBuffer()).append("/map").append(i).append(".h").toString());
            }
         }

         // Looks for the current world name in the two-level locationNames table. A match stores
         // the place index into col and cursor and the group index into row and index.
         for(int group = 0; group < locationNames.length; ++group) {
            for(int place = 0; place < locationNames[group].length; ++place) {
               if (Game.getMap().currentName.equals(locationNames[group][place])) {
                  session.column = place;
                  session.row = group;
                  session.selection = place;
                  session.mode = group;
                  // This break leaves only the inner loop. The outer loop goes on through the
                  // remaining groups, so a name that appears in more than one group ends with the
                  // last group's position.
                  break;
               }
            }
         }

         // Returns without changing frame.data. When no name matches, the four position fields
         // keep whatever they held before.
         return;
      case 9: {
         session.titles[0] = "Mail";
         String[] labels = new String[]{"Hộp thư", "Mail trả về"};
         // The action codes are written as the character codes of 'u' and 'v'. There is no keys
         // array, so these two rows have no shortcut keys.
         int[] actions = new int[]{'u', 'v'};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, actions}, session.data};
         break;
      }
      case 10: {
         session.titles[0] = "快捷键设置";
         // This geometry recurs in every form below: the panel starts at x 10, just under the
         // title bar, spans the screen width minus 23, and its height is the screen height minus
         // both bars and a 14-pixel margin. Only the content and actions of this scratch panel are
         // kept.
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // Right-aligns the reset button 10 pixels inside the panel edge. With panel width 200 and
         // a text width of 48, resetX is 142.
         int resetX = panel.width - GameUi.getFont().stringWidth("恢复默认") - 10;
         int resetWidth = GameUi.getFont().stringWidth("Thiết lập lại phím tắt");
         String resetLine = (new StringBuffer()).append("<颜色ffff00><确定恢复默认><定位").append(resetX).append("><确定重置清空>").toString();
         // When the right-aligned start would fall left of the width measured for the reset text,
         // the positioning tag is dropped and both buttons flow together. This keeps them from
         // overlapping the left side.
         if (resetX < resetWidth) {
            resetLine = "<颜色ffff00><确定恢复默认><确定重置清空>";
         }

         int panelWidth = panel.width;
         panel.setTitle("<颜色ffffff>在游戏过程中按0键切换快捷技能键。");
         panel.addLine(resetLine);
         // Centres each bar heading: half the space left after subtracting the heading text width
         // from the panel width.
         int headerX = (panelWidth - GameUi.getFont().stringWidth("快捷栏1")) / 2;
         // The four pixels added to keyWidth and setWidth pad the key column and the button
         // column. They also serve as the column split points inside the frame tag below.
         int keyWidth = GameUi.getFont().stringWidth("1键") + 4;
         int setWidth = GameUi.getFont().stringWidth("设置") + 4;

         for(int bar = 0; bar < shortcutLabels.length; ++bar) {
            for(int key = 0; key < shortcutLabels[bar].length; ++key) {
               // A bar heading is written only before the bar's first key, so every group of
               // shortcut rows starts with its own title line.
               if (key == 0) {
                  panel.addLine((new StringBuffer()).append("<颜色597D88><线框").append(panelWidth).append(",0,><定位").append(headerX).append("><颜色ffffff>快捷栏").append(bar + 1).toString());
               }

               // Each row draws a framed line split at keyWidth and at panelWidth - setWidth, then
               // the key number, the name and a set button. The button id is key+1+10*bar: bar 0,
               // key 0 gives 1, and bar 1, key 2 gives 13. This works only while a bar has fewer
               // than ten keys.
               panel.addLine((new StringBuffer()).append("<颜色597D88><线框").append(panelWidth).append(",2,").append(keyWidth).append(",").append(panelWidth - setWidth).append(",><颜色ffffff><定位4>").append(key + 1).append("键<定位").append(4 + keyWidth).append(">").append(shortcutLabels[bar][key]).append("<定位").append(panelWidth - setWidth + 2).append("><颜色ffff00><确定设置").append(key + 1 + 10 * bar).append(">").toString());
            }
         }

         // The shared chat panel is cleared first, then it takes over the scratch panel's content
         // and action lists. Assigning without clearing would keep stale state from the previous
         // form.
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         return;
      }
      case 11:
         // titles[0] is written twice in this case; only the later value remains when it returns.
         // The chat panel title is set directly without clearing the panel.
         session.titles[0] = "Trợ giúp";
         GameUi.getMainLog().setTitle("sau đây mình sẽ chỉ dẫn anh em cách auto võ lâm 3,bảo đảm nhặt đồ 100% ...Trước tiên chuẩn bị sẵn 1 cái kẹp:bạn phải chọn 1 địa điểm thích hợp nhất là chọn 1 chỗ nào đó chỉ woán 1 con wái,sau đó bạn chỉ nên dùng skill (đơn) woán 1 con đó thui,ko nên dùng skill lan nhé,vì sẽ ko hồi mana kịp,trong lúc đang woán con woái đó pạn dùng cái kẹp,kẹp vào nút chọn trái,nhớ là ko được tháo kẹp ra nhé,như vậy là pạn đang auto rùi đó cách này nhặt đồ 100 fần 100 luôn đó,nhưng ae nên chú ý nhé vì game này có chống auto nên sử dụng cách này chỉ auto được khoảng 2h,nếu máy chủ gửi mã về máy bạn nếu ko nhập thì game sẽ tự thoát.Chúc ae thành công");
         session.titles[0] = "游戏帮助";
         return;
      case 12: {
         String[] labels = new String[]{"1.Menu game", "2.Thoát game"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{186, 209};
         boolean[] disabled = new boolean[labels.length];
         // A two-entry numbered menu that follows the usual {labels, disabled, keys, actions}
         // wrapper layout.
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 13: {
         Character player = Game.getPlayer();
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // The <数量…> tags wrap numbers and the <定位…> tag moves to half the panel width, which lays
         // these lines out as two columns: the level on the left, the second figure on the right.
         panel.setTitle((new StringBuffer()).append("Cấp  <数量").append(player.level).append("><定位").append((GameUi.getScreenWidth() - 23) / 2).append(">魅力  <数量").append(Character.getCharm()).append(">").toString());
         panel.addLine((new StringBuffer()).append("Pk  <数量").append(Character.getPk()).append("><定位").append((GameUi.getScreenWidth() - 23) / 2).append(">军功  <数量").append(Character.getMilitary()).append(">").toString());
         // The experience line passes two values in one tag, separated by a comma.
         panel.addLine((new StringBuffer()).append("Kinh nghiệm  <差值").append(Character.getExpA()).append(",").append(Character.getExpB()).append(">").toString());
         // Faction 0 maps to one fixed name; every other value maps to the second.
         String faction = player.faction == 0 ? "武林世家" : "江湖豪杰";
         panel.addLine((new StringBuffer()).append("阵营  ").append(faction).toString());
         // Rank ids below 2 show the none text. Higher ids index the region names two places
         // lower: rankId 3 reads element 1, so rankId - 2 must stay inside that array.
         String school = player.getInfo().school < 2 ? "无" : Npc.getSectNames()[player.getInfo().school - 2];
         panel.addLine((new StringBuffer()).append("门派  ").append(school).toString());
         // Each optional relation uses the same rule: an empty string is replaced by the none
         // text, and any other value is shown as it is.
         String text = player.title.equals("") ? "无" : player.title;
         panel.addLine((new StringBuffer()).append("称号  ").append(text).toString());
         text = Character.getSpouseName().equals("") ? "无" : Character.getSpouseName();
         panel.addLine((new StringBuffer()).append("Người phối hôn").append(text).toString());
         text = Character.getIntimateName().equals("") ? "无" : Character.getIntimateName();
         panel.addLine((new StringBuffer()).append("亲密  ").append(text).toString());
         text = Character.getTeacherName().equals("") ? "无" : Character.getTeacherName();
         panel.addLine((new StringBuffer()).append("师傅  ").append(text).toString());
         text = Character.getRecordName().equals("") ? "无" : Character.getRecordName();
         panel.addLine((new StringBuffer()).append("资历  ").append(text).toString());
         // The history text is added as a line of its own, after all the labelled fields.
         panel.addLine(Character.getHistoryText());
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         return;
      }
      case 14:
      case 42:
      case 198:
         // These three kinds share one setup: the frame's data becomes the player object itself,
         // with no list wrapper.
         session.data = Game.getPlayer();
         break;
      case 15:
      case 19: {
         // All six stat counters are reset to zero before the panel is resized, so the view starts
         // from zero on every refresh.
         Character.setAttrX(0);
         Character.setAttrY(0);
         Character.setAttrZ(0);
         Character.setAttrA(0);
         Character.setAttrB(0);
         Character.setFreePoints(0);
         int height;
         int margin;
         // Kind 15 reserves four extra line heights below the panel and subtracts a 16-pixel
         // margin. Kind 19 uses the full area minus 25. With screen height 320, spacing 12 and
         // line height 14, kind 19 gets 280 - 25 = 255 and kind 15 gets 224 - 16 = 208.
         if (session.code == 15) {
            height = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - GameUi.getFontHeight() - GameUi.getFontHeight() * 3;
            margin = 16;
         } else {
            height = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2;
            margin = 25;
         }

         GameUi.getMainLog().setBounds(10, 9 + GameUi.getLineHeight() + 4, GameUi.getScreenWidth() - 23, height - margin);
         if (session.code == 19) {
            // Another player's page asks for the profile, as 248 asks for the mount; its left soft
            // key asks again. Until the answer (diffA -1) the page waits, then it is built once.
            Character.findById(((GuildMember)session.data).id).diffA = -1;
            Game.getConnection().request(Character.findById(((GuildMember)session.data).id), 6);
         }
         return;
      }
      case 16: {
         session.titles[1] = "菜单";
         byte maxStack = 0;
         byte maxLevel = 0;

         // Scans every item for the largest maxStack and maxLevel. Both start at zero, so an empty
         // list, or items whose values are all zero or negative, leaves both at zero.
         for(int row = 0; row < ItemBag.getSkills().size(); ++row) {
            ItemBag entry = (ItemBag)ItemBag.getSkills().elementAt(row);
            if (maxStack < entry.col) {
               maxStack = entry.col;
            }

            if (maxLevel < entry.row) {
               maxLevel = entry.row;
            }
         }

         // Each maximum is stored plus one. The byte values are widened to int before the
         // addition, so a maximum of 127 gives 128 with no overflow, and an empty scan gives {1,
         // 1}.
         session.data = new int[]{maxStack + 1, maxLevel + 1};
         return;
      }
      case 17:
      case 68:
      case 69:
      case 71:
      case 72:
      case 137:
      case 140:
      case 145:
      case 146:
         // The pending list is emptied before the request goes out. Each of these kinds sends its
         // current frame.data with code 99 and returns without building a list.
         Game.getPendingList().removeAllElements();
         Game.sendRequest(session.data, 99);
         return;
      case 18: {
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // choices is also allocated lazily, with other lengths, by kinds 103, 183 and 197. This
         // case reuses whatever array is already present, so its length comes from whichever form
         // created it. A fresh array starts all zero.
         if (choiceFlags == null) {
            choiceFlags = new byte[9];
         }

         // Options are printed two per line, the second starting at half the panel width.
         int columnX = (GameUi.getScreenWidth() - 23) / 2;
         String[] types = new String[]{"Nón", "靴子", "Áo", "ống tay", "戒指", "项链", "佩饰", "武器", "其它"};
         panel.setTitle("物品类型：");

         // Row advances by two. With nine types, rows 0, 2, 4 and 6 print pairs and row 8 prints
         // the last type alone, because the guard leaves second empty.
         for(int row = 0; row < choiceFlags.length; row += 2) {
            String second = "";
            if (row + 1 < choiceFlags.length) {
               second = (new StringBuffer()).append("<定位").append(columnX).append("><选择").append(choiceFlags[row + 1]).append(">").append(types[row + 1]).toString();
            }

            panel.addLine((new StringBuffer()).append("<选择").append(choiceFlags[row]).append(">").append(types[row]).append(second).toString());
         }

         // The level and name fields are prefilled from inputText and chatText, so values typed
         // earlier show again when the form is rebuilt.
         panel.addLine((new StringBuffer()).append("等级：<输入文字").append(inputText).append(">").toString());
         panel.addLine((new StringBuffer()).append("名称：<输入文字").append(chatText).append(">").toString());
         panel.addLine("<确定搜索>");
         panel.addLine("<确定已拍卖>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         // sortEntries runs on the shared panel after the content has been copied in, not on the
         // scratch panel.
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 20: {
         String[][] labels = new String[][]{{"1.Thông tin", "2.Vứt bỏ"}, {"1.Sử dụng", "2.Thông tin", "3.Vứt bỏ"}, {"1.Sử dụng", "2.Thông tin", "3.So sánh", "4.Vứt bỏ"}, {"1.Gỡ bỏ", "2.Thông tin"}};
         int[][] keys = new int[][]{{'1', '2'}, {'1', '2', '3'}, {'1', '2', '3', '4'}, {'1', '2'}};
         int[][] actions = new int[][]{{21, 76}, {77, 21, 76}, {78, 21, 216, 76}, {79, 21}};
         // The parent's index picks one of four action sets. The index must be 2 to 5: index 2
         // gives the two-entry set, and index 4 gives the set that includes compare.
         boolean[] disabled = new boolean[labels[session.parent.mode - 2].length];
         session.data = new Object[]{new Object[]{labels[session.parent.mode - 2], disabled, keys[session.parent.mode - 2], actions[session.parent.mode - 2]}, session.data};
         break;
      }
      case 21: {
         // Under parent kind 250 the frame holds an ItemSlot, and the detail view shows the item
         // inside it.
         if (session.parent.code == 250) {
            session.data = ((ItemSlot)session.data).item;
            break;
         }

         Item detail = (Item)session.data;
         // For parent kinds 40, 99 and 92, when the grandparent's index is 1, the detail shown is
         // built by Item.cloneFrom from the entry's source rather than the entry itself.
         if ((session.parent.code == 40 || session.parent.code == 99 || session.parent.code == 92) && session.parent.parent.mode == 1) {
            detail = Item.cloneFrom(detail.source);
         }

         session.data = detail;
         break;
      }
      case 22:
         session.titles[1] = "刷新";
         // Sends a request with no payload, code 91. titles[1] is set to the refresh label before
         // the send.
         Game.sendRequest(null, 91);
         return;
      case 23: {
         TabPanel task = (TabPanel)session.data;
         // The checks run in order. When the parent is not kind 24, any status not divisible by
         // ten other than 18 gets the delete label. Statuses 1, 2, 4, 7, 8 and 9 therefore reach
         // their own labels only from parent kind 24, while 0, 10, 20 (accept) and 18 (trigger)
         // are handled the same from any parent.
         if (session.parent.code != 24 && task.status % 10 != 0 && task.status != 18) {
            session.titles[1] = "Xóa nhiệm vụ";
         } else if (task.status % 10 == 0) {
            session.titles[1] = "接受任务";
         } else if (task.status == 18) {
            session.titles[1] = "触发任务";
         } else if (task.status != 8 && task.status != 7) {
            if (task.status == 9) {
               session.titles[1] = "下一页";
            } else if (task.status == 1) {
               session.titles[1] = "Đã nhận npc";
            } else if (task.status != 2 && task.status != 4) {
               session.titles[1] = "Quay lại";
            } else {
               session.titles[1] = "Hoàn thành";
            }
         } else {
            session.titles[1] = "继续查看";
         }
         return;
      }
      case 24: {
         Npc npc;
         // When the current character has a quest, the NPC is looked up by the quest id. Otherwise
         // the existing owner is used. Either result is written back to owner before the list is
         // built.
         owner = npc = Character.getPlayer().target == null ? (Npc)owner : GameMap.npcAt(Character.getPlayer().target.id);
         boolean found = false;
         TabPanel pending = null;
         if (npc != null) {
            String[] labels = new String[npc.rewards.size()];
            int[] keys = new int[labels.length];
            int[] statuses = new int[labels.length];

            // Each reward entry is an Object[] whose first element is a Byte type. Type 0 carries
            // a TabPanel task. Other types are described by Npc.describe and keep status -1.
            for (int row = 0; row < npc.rewards.size(); ++row) {
               Object[] entry = (Object[])npc.rewards.elementAt(row);
               byte entryType = (Byte) entry[0];
               // Keys here are plain row indexes, not digit character codes, so this list has no
               // digit shortcuts.
               keys[row] = row;
               statuses[row] = -1;
               if (entryType == 0) {
                  TabPanel task = (TabPanel) entry[1];
                  labels[row] = task.title;
                  // The status is copied into statuses before it is rewritten below, so the list
                  // keeps showing the original value.
                  statuses[row] = task.status;
                  // Only the first task with status 3, 6 or 10 is taken. Its status becomes 0, 7
                  // or 8 in turn, and later tasks keep their status even if they match.
                  if (!found) {
                     if (task.status == 3) {
                        found = true;
                        pending = task;
                        task.status = 0;
                     } else if (task.status == 6) {
                        found = true;
                        pending = task;
                        task.status = 7;
                     } else if (task.status == 10) {
                        found = true;
                        pending = task;
                        task.status = 8;
                     }
                  }
               } else {
                  labels[row] = Npc.describe(entryType);
               }
            }

            boolean[] disabled = new boolean[labels.length];
            // The NPC itself becomes the second element, not the previous frame data. When the NPC
            // is null, frame.data stays as it was and pending stays null.
            session.data = new Object[]{new Object[]{labels, disabled, keys, statuses}, npc};
         }

         if (pending != null) {
            // The chosen task opens as a kind-23 frame only after this list has been stored, so
            // the task view opens on top of the NPC list.
            dispatch(23, pending);
         }
         return;
      }
      case 25: {
         session.titles[0] = "Người đứng gần";
         String[] labels = new String[ActorManager.getPreviousActors().size()];

         for(int row = 0; row < ActorManager.getPreviousActors().size(); ++row) {
            Actor actor = (Actor)ActorManager.getPreviousActors().elementAt(row);
            // Each actor's display name comes from the character found by its id. A leader gets
            // the leader suffix; a member that is not a leader gets the member suffix.
            labels[row] = Character.findById(actor.id).name;
            if (actor.highlighted) {
               labels[row] = (new StringBuffer()).append(labels[row]).append("(đội trưởng)").toString();
            } else if (actor.greeted) {
               labels[row] = (new StringBuffer()).append(labels[row]).append("(thành viên)").toString();
            }
         }

         // A fresh all-false array is used as the disable flags, and the live actor vector is
         // stored, so row indexes match actor positions.
         session.data = new Object[]{new Object[]{labels, new boolean[labels.length]}, ActorManager.getPreviousActors()};
         break;
      }
      case 26:
      case 88:
      case 89: {
         String[] labels = new String[GuildMember.getMembers().size()];
         boolean[] disabled = new boolean[labels.length];

         for(int row = 0; row < GuildMember.getMembers().size(); ++row) {
            GuildMember member = (GuildMember)GuildMember.getMembers().elementAt(row);
            labels[row] = member.name;
            // Only members whose status equals 89 are enabled and marked online. Every other
            // status disables the row and marks it offline.
            if (member.status == 89) {
               labels[row] = (new StringBuffer()).append(labels[row]).append("(online)").toString();
            } else {
               disabled[row] = true;
               labels[row] = (new StringBuffer()).append(labels[row]).append("(offline)").toString();
            }
         }

         session.data = new Object[]{new Object[]{labels, disabled}, GuildMember.getMembers()};
         break;
      }
      case 27:
         session.titles[0] = "帮会";
         // The guild's list is cleared before three separate requests, codes 32 (its page), 37 (the
         // player's guild) and 89 (the notice), are sent. No list is built here.
         GuildMember.getGuildMembers().removeAllElements();
         Game.sendRequest(null, 32);
         Game.sendRequest(null, 37);
         Game.sendRequest(null, 89);
         return;
      case 28: {
         session.titles[0] = "队伍";
         // Two fixed command rows come before the members, so member n is at row n+2. With three
         // members, labels has length 5 and actions is {60, 62, 61, 61, 61}.
         String[] labels = new String[Game.getGroupMembers().size() + 2];
         int[] actions = new int[labels.length];
         labels[0] = "[theo sau đội trưởng]";
         actions[0] = 60;
         labels[1] = "[thoát nhóm]";
         actions[1] = 62;

         for(int row = 0; row < Game.getGroupMembers().size(); ++row) {
            labels[row + 2] = ((Character)Game.getGroupMembers().elementAt(row)).name;
            actions[row + 2] = 61;
            // The first member in the group vector is always labelled as leader and the rest as
            // members; the actor's own flags are not checked.
            if (row == 0) {
               labels[row + 2] = (new StringBuffer()).append(labels[row + 2]).append("(đội trưởng)").toString();
            } else {
               labels[row + 2] = (new StringBuffer()).append(labels[row + 2]).append("(thành viên)").toString();
            }
         }

         session.data = new Object[]{new Object[]{labels, new boolean[labels.length], actions}, Game.getGroupMembers()};
         break;
      }
      case 29: {
         session.titles[0] = "ds đen";
         String[] labels = new String[GuildMember.getBlacklist().size()];
         // Elements are copied into a new Vector, so the stored list does not change when the
         // shared friend vector gains or loses elements later. The member objects themselves are
         // shared.
         Vector members = new Vector();
         boolean[] disabled = new boolean[labels.length];

         for(int row = 0; row < GuildMember.getBlacklist().size(); ++row) {
            GuildMember member = (GuildMember)GuildMember.getBlacklist().elementAt(row);
            labels[row] = member.name;
            members.addElement(member);
         }

         session.data = new Object[]{new Object[]{labels, disabled}, members};
         break;
      }
      case 30:
         session.titles[0] = "仇人名单";
         // The enemy list is emptied, then a Byte 0 is sent with code 105.
         GuildMember.getEnemies().removeAllElements();
         Game.sendRequest(new Byte((byte)0), 105);
         return;
      case 31: {
         String[] labels = new String[]{"1nhân vật", "2.Nhiệm vụ", "3.Xã hội", "4.Ngự các", "5.Chỉ đường", "6.Nạp tiền", "7.Cài đặt", "8.Bản đồ", "9.Mail", "0.Phím tắt", "Chat.", "Thị trường", "Trợ giúp", "thoát game"};
         // The last four entries have key -1, so only the first ten rows have digit shortcuts,
         // with '0' on the tenth.
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', -1, -1, -1, -1};
         int[] actions = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 163, 66, 11, 12};
         // When the account name has fewer than three characters, the entry at labels.length - 2
         // (index 12 of 14) becomes registration with action 191.
         if (Character.getAccountName().length() < 3) {
            labels[labels.length - 2] = "注册";
            keys[labels.length - 2] = -1;
            actions[labels.length - 2] = 191;
         }

         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 32: {
         GuildMember member = (GuildMember)session.data;
         // The guild board is cleared before the member's id is sent with code 95.
         Item.getGuildBoard().removeAllElements();
         Game.sendRequest(new Integer(member.id), 95);
         return;
      }
      case 35: {
         session.titles[0] = "Nói chuyện";
         GuildMember member = (GuildMember)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle("交易物品时请填写价格！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The attachment line shows pickedItem, with the bag tag placed 30 pixels from the right
         // edge. The payment field is prefilled from labelD.
         panel.addLine((new StringBuffer()).append("附件:").append(pickedItem).append("<定位").append(panel.width - 30).append("><包裹>").toString());
         panel.addLine((new StringBuffer()).append("付款:<输入文字").append(labelD).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 38: {
         String[] labels = new String[]{"1.Thông tin", "2.Chat", "3.Mua đồ", "4.Thách đấu", "5.Nhóm", "6.Tuyển guld", "7.Báo cáo", "8.Bạn bè", "9.Bảo vệ"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'};
         int[] actions = new int[]{249, 173, 32, 33, 34, 39, 165, 36, 37};
         boolean[] disabled = new boolean[labels.length];
         // The && binds before ||. Entry 3 is disabled when the server code's thousands part
         // differs from its remainder and the code is not 1109, or when flag 1 is off. Codes 2002
         // and 1109 pass the server test; 2003 fails it.
         disabled[3] = Game.getServerCode() / 1000 != Game.getServerCode() % 1000 && Game.getServerCode() != 1109 || !Game.getSettingFlags()[1];
         // The group entry is disabled when the current character is a member but not the leader.
         disabled[4] = !Character.getPlayer().highlighted && Character.getPlayer().greeted;
         // The recruit entry is enabled only for faction levels 1 to 3.
         disabled[5] = Game.getFactionLevel() < 1 || Game.getFactionLevel() > 3;
         // The report entry is disabled below level 15, or when the selected member's id is the
         // current character's own id.
         disabled[6] = Game.getPlayer().level < 15 || ((GuildMember) session.data).id == Character.getPlayer().id;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 40: {
         String[][] labels = new String[][]{{"1.Thông tin"}, {"1.Mua", "2.Thông tin", "3.Làm mới"}};
         int[][] keys = new int[][]{{'1'}, {'1', '2', '3'}};
         int[][] actions = new int[][]{{21}, {41, 21, 175}};
         // Parent index 0 gives the single info entry and index 1 the three-entry buy set. Any
         // other index is outside both tables.
         boolean[] disabled = new boolean[labels[session.parent.mode].length];
         session.data = new Object[]{new Object[]{labels[session.parent.mode], disabled, keys[session.parent.mode], actions[session.parent.mode]}, session.data};
         break;
      }
      case 41:
      case 43:
      case 93:
      case 96:
      case 97:
      case 98:
      case 131:
      case 132:
      case 244: {
         String prompt = "输入数量";
         String note = "";
         // The first input defaults to the trade panel's amount. Kind 98 uses the item's price
         // instead, and kinds 131 and 132 use the item's flags plus the order's amount (level) as a
         // second field.
         int firstValue = GameUi.getPickedSlot().count;
         int secondValue = 0;
         if (session.code == 98) {
            prompt = "输入出售价格";
            firstValue = GameUi.getPickedSlot().item.price;
         } else if (session.code == 131 || session.code == 132) {
            prompt = session.code == 131 ? "输入买进单价" : "输入卖出单价";
            note = "数量(1手=100金)";
            firstValue = GameUi.getPickedSlot().item.flags;
            secondValue = GameUi.getPickedSlot().amount;
         }

         GameUi.getDialogLog().active = true;
         if (session.code != 131 && session.code != 132) {
            int itemId = GameUi.getPickedSlot().item.id;
            // Items of type 24 are shown with the id -24 and are stored in owner, the same
            // placeholder that mail type 4 uses below.
            if (GameUi.getPickedSlot().item.type == 24) {
               itemId = -24;
               owner = GameUi.getPickedSlot().item;
            }

            // The dialog is 160 pixels wide and three rows tall, centred on the screen above a
            // 14-pixel bottom bar. With screen width 240 it starts at x 40.
            GameUi.getDialogLog().setBounds((GameUi.getScreenWidth() - 160) / 2, (GameUi.getScreenHeight() - 14 - ChatPanel.getLineHeight() * 3) / 2, 160, ChatPanel.getLineHeight() * 3);
            GameUi.getDialogLog().setTitle((new StringBuffer()).append("<颜色ffffff>").append(prompt).toString());
            GameUi.getDialogLog().addLine((new StringBuffer()).append("<物品").append(itemId).append("数量0>").append(GameUi.getPickedSlot().item.name).toString());
            GameUi.getDialogLog().addLine((new StringBuffer()).append("<输入数字").append(firstValue).append(">").toString());
         } else {
            // The two-value price form is narrower (124) and four rows tall: the first input, the
            // note line, and the second input.
            GameUi.getDialogLog().setBounds((GameUi.getScreenWidth() - 124) / 2, (GameUi.getScreenHeight() - 14 - ChatPanel.getLineHeight() * 4) / 2, 124, ChatPanel.getLineHeight() * 4);
            GameUi.getDialogLog().setTitle((new StringBuffer()).append("<颜色ffffff>").append(prompt).toString());
            GameUi.getDialogLog().addLine((new StringBuffer()).append("<输入数字").append(firstValue).append(">").toString());
            GameUi.getDialogLog().addLine(note);
            GameUi.getDialogLog().addLine((new StringBuffer()).append("<输入数字").append(secondValue).append(">").toString());
         }

         sortEntries(GameUi.getDialogLog());
         return;
      }
      case 44: {
         String[] labels = new String[]{"1.Thông tin", "2.Mua đồ", "3.Chat", "4.Nhóm", "5.Mail", "6.Mời guild", "7.Xóa nick", "8.Chuyển"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8'};
         int[] actions = new int[]{249, 32, 173, 34, 235, 45, 46, 224};
         boolean[] disabled = new boolean[labels.length];
         // Same group rule as the other member menus: disabled for a member who is not the leader.
         disabled[3] = !Character.getPlayer().highlighted && Character.getPlayer().greeted;
         // The transfer entry is enabled only when the member's status is 89, the same value the
         // member list treats as online.
         disabled[7] = ((GuildMember) session.data).status != 89;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 47:
         session.titles[0] = "Thông báo bang";
         GameUi.getMainLog().setTitle(pageTitle);
         return;
      case 48: {
         session.titles[0] = "Quản lý bang";
         Vector options = new Vector();
         GuildMember member = (GuildMember)session.data;
         // Options depend on the viewer's faction level and the target's rank. absValue ignores
         // the sign of the status, so -6 and 6 match the same rules. Each option holds a label, an
         // action code and a rank code.
         if (Game.getFactionLevel() == 1) {
            if (GameUi.abs(member.status) != 2) {
               options.addElement(new Object[]{"任副帮主", new Integer(50), new Integer(2)});
            }

            if (GameUi.abs(member.status) != 3) {
               options.addElement(new Object[]{"任命左使", new Integer(51), new Integer(3)});
            }

            if (GameUi.abs(member.status) != 4) {
               options.addElement(new Object[]{"任命右使", new Integer(52), new Integer(4)});
            }

            // For level 1 and a target of status 6, every check from here on matches except
            // dismiss, giving seven options: the three appointments, promotion, kick, handover and
            // post.
            if (GameUi.abs(member.status) == 6) {
               options.addElement(new Object[]{"任命精英", new Integer(53), new Integer(5)});
            }

            if (GameUi.abs(member.status) != 6) {
               options.addElement(new Object[]{"罢免职务", new Integer(54), new Integer(6)});
            }

            options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            options.addElement(new Object[]{"禅让帮主", new Integer(56), new Integer(1)});
            options.addElement(new Object[]{"发布信息", new Integer(57), new Integer(0)});
         } else if (Game.getFactionLevel() == 2) {
            if (GameUi.abs(member.status) == 6) {
               options.addElement(new Object[]{"任命左使", new Integer(53), new Integer(3)});
            }

            if (GameUi.abs(member.status) == 3) {
               options.addElement(new Object[]{"罢免职务", new Integer(54), new Integer(6)});
            }

            if (GameUi.abs(member.status) == 6) {
               options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            }

            options.addElement(new Object[]{"发布信息", new Integer(57), new Integer(0)});
         } else if (Game.getFactionLevel() == 3) {
            if (GameUi.abs(member.status) == 6) {
               options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            }
         } else if (Game.getFactionLevel() == 4) {
            if (GameUi.abs(member.status) == 6) {
               options.addElement(new Object[]{"任命精英", new Integer(53), new Integer(5)});
            }

            if (GameUi.abs(member.status) == 5) {
               options.addElement(new Object[]{"罢免职务", new Integer(54), new Integer(6)});
            }

            options.addElement(new Object[]{"发布信息", new Integer(57), new Integer(0)});
         }

         // With no options, a message is shown and the menu state is popped. The method returns
         // without changing frame.data.
         if (options.size() == 0) {
            Game.getMessageBox().show("您无足够权力管理该成员！", 16711680);
            popMenuState();
            return;
         }

         String[] labels = new String[options.size()];
         int[] keys = new int[labels.length];
         int[] actions = new int[labels.length];
         int[] ranks = new int[labels.length];

         for(int row = 0; row < options.size(); ++row) {
            Object[] option = (Object[])options.elementAt(row);
            labels[row] = (new StringBuffer()).append(row + 1).append(".").append((String)option[0]).toString();
            // Key 49 + row is the character code of the digit row+1, matching the numbering added
            // to each label.
            keys[row] = row + 49;
            actions[row] = (Integer)option[1];
            ranks[row] = (Integer)option[2];
         }

         boolean[] disabled = new boolean[labels.length];
         // Unlike the other numbered menus, this wrapper has a fifth array of rank codes, parallel
         // to actions.
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions, ranks}, session.data};
         break;
      }
      case 49: {
         String[] labels = new String[]{"1.Thông tin", "2.Chat", "3.Mua đồ", "4.Nhóm", "5.Mail", "6.Bạn bè", "7.Quản lý", "8.Trang trên", "9.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'};
         int[] actions = new int[]{249, 173, 32, 34, 235, 36, 48, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         disabled[3] = !Character.getPlayer().highlighted && Character.getPlayer().greeted;
         // Previous page is disabled when the page count is negative. Next page is disabled when
         // the level count is zero or below.
         disabled[7] = Game.getPrevPage() < 0;
         disabled[8] = Game.getNextPage() <= 0;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 61: {
         String[] labels = new String[]{"1.Thông tin", "2.Chat", "3.Nhường quyền", "4.Cho ra nhóm", "5.Chuyển"};
         int[] keys = new int[]{'1', '2', '3', '4', '5'};
         int[] actions = new int[]{249, 173, 58, 59, 224};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 64: {
         String[] labels = new String[]{"1.Xóa"};
         int[] keys = new int[]{'1'};
         int[] actions = new int[]{65};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 66: {
         String[] labels = new String[]{"1.Mua vàng", "2.Thông báo", "3.Tìm đấu giá", "4.Bán đấu giá"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{126, 148, 18, 103};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 74:
         if (session.parent.mode == 0) {
            // In the bag tab (parent index 0), the slot at the parent's cursor decides which
            // actions exist. Bit 0x8000 adds use, bit 0x4000 adds view, and the low byte chooses
            // an open variant.
            ItemSlot slot = (ItemSlot)Item.getBag().elementAt(session.parent.selection);
            int flags = slot.item.flags;
            Vector options = new Vector();
            if ((flags & 0x8000) == 32768) {
               options.addElement(new String[]{"使用", String.valueOf(77)});
            }

            if ((flags & 0x4000) == 16384) {
               options.addElement(new String[]{"查看", String.valueOf(90)});
            }

            // Open types 1, 2 and 3 each have their own action. Type 5 shows an open or close
            // label depending on ActorManager.isGrouped(), with the same action 85 either way.
            int openType = flags & 0xff;
            if (openType == 1) {
               options.addElement(new String[]{"打开", String.valueOf(81)});
            }

            if (openType == 2) {
               options.addElement(new String[]{"打开", String.valueOf(82)});
            }

            if (openType == 3) {
               options.addElement(new String[]{"打开", String.valueOf(83)});
            }

            if (openType == 5) {
               if (!ActorManager.getKeepSelection()) {
                  options.addElement(new String[]{"开启", String.valueOf(85)});
               } else {
                  options.addElement(new String[]{"关闭", String.valueOf(85)});
               }
            }

            // Explain and recharge are always appended, so the list has at least two entries.
            // Flags 0x8002 give four entries: use, open (82), explain and recharge.
            options.addElement(new String[]{"说明", String.valueOf(86)});
            options.addElement(new String[]{"充值", String.valueOf(6)});
            int size = options.size();
            String[] labels = new String[size];
            int[] actions = new int[size];
            int[] keys = new int[size];
            boolean[] disabled = new boolean[size];

            for(int row = 0; row < size; ++row) {
               String[] option = (String[])options.elementAt(row);
               labels[row] = (new StringBuffer()).append(row + 1).append(".").append(option[0]).toString();
               // Options keep their action as a String, so it is parsed back to int here. Keys are
               // 49 + row, the digit character codes.
               actions[row] = Integer.parseInt(option[1]);
               keys[row] = 49 + row;
            }

            session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         } else {
            // Parent index 1 gets the fixed shop set. Any other index returns and leaves
            // frame.data unchanged.
            if (session.parent.mode != 1) {
               return;
            }

            String[] labels = new String[]{"1.Mua", "2.Mô tả", "3.Gửi tặng", "4.Hợp tác", "5.Nạp tiền"};
            int[] keys = new int[]{'1', '2', '3', '4', '5'};
            int[] actions = new int[]{41, 86, 89, 88, 6};
            boolean[] disabled = new boolean[labels.length];
            session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         }
         break;
      case 75:
         session.titles[0] = "配方";
         // Sends a request with no payload, code 126, and builds no list.
         Game.sendRequest(null, 126);
         return;
      case 87: {
         String[] labels = new String[]{"1.Thông tin", "2.Sản xuất"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{217, 218};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 92: {
         String[][] allLabels = new String[][]{{"1.Bán", "2.Thông tin", "3.So sánh"}, {"1.Mua", "2.Thông tin"}};
         int[][] allKeys = new int[][]{{'1', '2', '3'}, {'1', '2'}};
         int[][] allActions = new int[][]{{93, 21, 216}, {41, 21}};
         ItemSlot slot = (ItemSlot)session.data;
         String[] labels;
         int[] keys;
         int[] actions;
         // Parent index 1 gets the buy set. Index 0 gets the full sell set only for item types 41
         // to 92. Every other case copies just the first two sell entries, so compare is left out.
         // Index 0 with type 30 gives two entries.
         if (session.parent.mode != 1 && (session.parent.mode != 0 || slot.item.type < 41 || slot.item.type > 92)) {
            labels = new String[2];
            keys = new int[2];
            actions = new int[2];

            for(int row = 0; row < actions.length; ++row) {
               labels[row] = allLabels[0][row];
               keys[row] = allKeys[0][row];
               actions[row] = allActions[0][row];
            }
         } else {
            labels = allLabels[session.parent.mode];
            keys = allKeys[session.parent.mode];
            actions = allActions[session.parent.mode];
         }

         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 99: {
         String[][] labels = new String[][]{{"1.Gửi đồ", "2.Thông tin"}, {"1.Hủy bỏ", "2.Thông tin", "3.Giá", "4.Làm mới"}};
         int[][] keys = new int[][]{{'1', '2'}, {'1', '2', '3', '4'}};
         int[][] actions = new int[][]{{96, 21}, {97, 21, 98, 67}};
         // The parent index picks one of the two tables, so it must be 0 or 1.
         boolean[] disabled = new boolean[labels[session.parent.mode].length];
         session.data = new Object[]{new Object[]{labels[session.parent.mode], disabled, keys[session.parent.mode], actions[session.parent.mode]}, session.data};
         break;
      }
      case 103: {
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // On first use, three duration choices are created with values 8, 12 and 24. choiceValues
         // is assigned only together with a new choices array, so an array left over from another
         // form keeps its own values.
         if (choiceFlags == null) {
            choiceFlags = new byte[3];
            choiceValues = new int[3];
            choiceValues[0] = 8;
            choiceValues[1] = 12;
            choiceValues[2] = 24;
         }

         panel.setTitle("拍卖物品必须填写起拍价，一口价，选择拍卖时间。");
         // The item, the starting price and the buyout price are prefilled from pickedItem, labelD and
         // labelE, so entries survive a rebuild.
         panel.addLine((new StringBuffer()).append("拍卖品:").append(pickedItem).append("<定位").append(panel.width - 30).append("><包裹>").toString());
         panel.addLine((new StringBuffer()).append("起拍价(总价):<输入文字").append(labelD).append(">").toString());
         panel.addLine((new StringBuffer()).append("一口价(总价):<输入文字").append(labelE).append(">").toString());
         panel.addLine("拍卖时间：");

         // Each duration line shows its selection state from choices and its value from
         // choiceValues, followed by the hour suffix.
         for(int row = 0; row < choiceFlags.length; ++row) {
            panel.addLine((new StringBuffer()).append("<选择").append(choiceFlags[row]).append(">").append(choiceValues[row]).append("Giờ").toString());
         }

         panel.addLine("<确定开始拍卖>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 117:
      case 118:
         session.progress = 0;
         // Both mailboxes are emptied before the request. kind - 117 + 1 gives 1 for kind 117 and
         // 2 for kind 118.
         Quest.getInbox().removeAllElements();
         Quest.getOutbox().removeAllElements();
         Quest.requestMail((byte)(session.code - 117 + 1));
         return;
      case 123:
      case 124: {
         Quest mail = (Quest)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         int gift = 0;
         int payment = 0;
         // Mail type 1 carries money, type 2 an item with a payment, type 3 a text note, and type
         // 4 an item shown with the -24 placeholder and kept in owner.
         if (mail.type == 1) {
            gift = mail.amount;
         } else if (mail.type == 2) {
            payment = mail.amount;
            // pickedItem is rebuilt only for types 2 and 4. For other types it keeps its earlier
            // value, but it is displayed only for those two types.
            pickedItem = (new StringBuffer()).append("<物品").append(mail.attachment.item.id).append("数量").append(mail.attachment.count).append(">").toString();
         } else if (mail.type == 3) {
            mailText = mail.note;
         } else if (mail.type == 4) {
            payment = mail.amount;
            owner = mail.attachment.item;
            pickedItem = (new StringBuffer()).append("<物品").append(-24).append("数量").append(mail.attachment.count).append(">").toString();
         }

         // Kind 123 is the sent-mail view and shows the player as sender. Kind 124 is the received
         // view and shows the player as recipient.
         if (session.code == 123) {
            session.titles[0] = "已发邮件";
            panel.setTitle("已发邮件");
            panel.addLine((new StringBuffer()).append("发件人:").append(Game.getPlayer().name).toString());
         } else {
            session.titles[0] = "收到邮件";
            panel.setTitle("收到邮件");
            panel.addLine((new StringBuffer()).append("收信人:").append(Game.getPlayer().name).toString());
         }

         // The mail's key (its status field) is kept in mailKey for the action buttons to use.
         mailKey = mail.status;
         if (mail.type == 1) {
            panel.addLine((new StringBuffer()).append("赠送:<金钱").append(gift).append(">").toString());
         } else if (mail.type != 2 && mail.type != 4) {
            if (mail.type == 3) {
               panel.addLine("内容:");
               panel.addLine(mailText);
            }
         } else {
            panel.addLine((new StringBuffer()).append("附件:").append(pickedItem).toString());
            panel.addLine((new StringBuffer()).append("付款:").append(payment).toString());
         }

         // Sent mail offers only cancel. Received text mail offers delete, and other received mail
         // offers accept and reject. Reply appears only when replies is above zero, and back is
         // always last.
         if (session.code == 123) {
            panel.addLine("<颜色ffff00><确定取消发送><颜色ffffff>");
         } else {
            if (mail.type == 3) {
               panel.addLine("<颜色ffff00><确定删除><颜色ffffff>");
            } else {
               panel.addLine("<颜色ffff00><确定接受><颜色ffffff>");
               panel.addLine("<颜色ffff00><确定拒绝><颜色ffffff>");
            }

            if (mail.replies > 0) {
               panel.addLine("<颜色ffff00><确定回复><颜色ffffff>");
            }
         }

         panel.addLine("<颜色ffff00><确定返回><颜色ffffff>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 127: {
         String[][] labels = new String[][]{{"1.Mua vàng", "2.Bán vàng", "3.Rút tiền", "4.Làm mới"}, {"1.Gửi"}};
         int[][] keys = new int[][]{{'1', '2', '3', '4'}, {'1'}};
         int[][] actions = new int[][]{{131, 132, 128, 129}, {130}};
         int page = 0;
         // Parent kind 128 selects the one-entry page; every other parent gets the four-entry
         // page.
         if (session.parent.code == 128) {
            page = 1;
         }

         boolean[] disabled = new boolean[labels[page].length];
         session.data = new Object[]{new Object[]{labels[page], disabled, keys[page], actions[page]}, session.data};
         break;
      }
      case 134: {
         String[] labels = new String[]{"1.Mô tả", "2.Học", "3.Phím tắt"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{201, 202, 63};
         boolean[] disabled = new boolean[labels.length];
         ItemBag entry = (ItemBag)session.data;
         // Shortcut is disabled when the entry's quantity is zero or below, or when its
         // description flag is zero. entry.id must lie within the flags array.
         disabled[2] = entry.level <= 0 || SkillTable.getSkillTypes()[entry.id] == 0;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 136: {
         String[] labels = new String[]{"Xếp hạng giàu nhất", "军功排行", "Xếp hạng bang", "魅力排行", "高手排行"};
         // These keys are not the digit codes used by the other menus, so the digits in the labels
         // do not act as shortcuts here.
         int[] keys = new int[]{'D', 'E', 'G', 'H', '\u0089'};
         int[] actions = new int[]{1, 2, 3, 4, 5};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 139: {
         // Here frame.data must be an Object[] whose second element is the prompt string. The
         // input line is prefilled from mapName.
         String prompt = (String)((Object[])session.data)[1];
         GameUi.getPromptLog().setTitle(prompt);
         GameUi.getPromptLog().addLine((new StringBuffer()).append("<输入文字").append(mapName).append(">").toString());
         return;
      }
      case 142: {
         String[] labels = new String[]{"1.Thông tin", "2.兑换"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{135, 143};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 147:
         session.titles[0] = "任务";
         session.progress = 0;
         return;
      case 148:
         // The notice board asks for its menu (its code, its id); the NPC reads the reply.
         Game.getConnection().request((Npc)session.data, ((Npc)session.data).menuType);
         return;
      case 150: {
         String[] labels = new String[]{"1.Thông tin", "2.Phát hành", "3.Làm mới", "4.Hủy"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{151, 152, 153, 154};
         boolean[] disabled = new boolean[labels.length];
         // The info entry is disabled when the first element of the frame's Object[] data is null.
         disabled[0] = ((Object[])session.data)[0] == null;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 152:
         session.titles[0] = "发布信息";
         session.titles[1] = "发布";
         GameUi.getMainLog().setTitle("标题：");
         // The title and content inputs are prefilled from postTitle and postText. The lines are
         // written straight into the shared chat panel, which is not cleared first.
         GameUi.getMainLog().addLine((new StringBuffer()).append("<输入文字").append(postTitle).append(">").toString());
         GameUi.getMainLog().addLine("内容：");
         GameUi.getMainLog().addLine((new StringBuffer()).append("<输入文字").append(postText).append(">").toString());
         sortEntries(GameUi.getMainLog());
         return;
      case 155: {
         String[] labels = new String[]{"1.Chat chung", "2.Mua đồ", "3.Mail", "4.Thông tin"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{173, 32, 235, 249};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 159: {
         // The parent's data must be an Integer slot index. Entry 3 drops the first two characters
         // of that slot's equip name and puts its own number in front, so every name must be at
         // least two characters long.
         int slotIndex = (Integer)session.parent.data;
         String[] labels = new String[]{"1.Đưa lên", "2.Lấy xuống", (new StringBuffer()).append("3.").append(Npc.getEquipNames()[slotIndex].substring(2, Npc.getEquipNames()[slotIndex].length())).toString(), "4.Thông tin"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{160, 161, 162, 21};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 163:
         // Session id, step and state are reset to zero. Then the column moves to currentChannel, the
         // chat tab is refreshed, and that page is selected.
         Game.setSessionId(0);
         Game.setSessionStep(0);
         Game.setSessionState(0);
         session.column = currentChannel;
         GameUi.getChannelLogs()[historyChannel].refresh();
         selectMenuPage(session.column, true);
         return;
      case 164: {
         String[] labels = new String[]{"1.Thông tin", "2.Mua đồ", "3.Nhóm", "4.Tuyển guill", "5.Mail", "6.Bạn bè", "7.DS đen", "8.Chat"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8'};
         int[] actions = new int[]{249, 32, 34, 39, 235, 36, 37, 173};
         boolean[] disabled = new boolean[labels.length];
         disabled[2] = !Character.getPlayer().highlighted && Character.getPlayer().greeted;
         disabled[3] = Game.getFactionLevel() < 1 || Game.getFactionLevel() > 3;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 174: {
         Vector options = new Vector();
         // The chat option appears only when the current channel is historyChannel and the level count
         // is not negative. The member option appears only when frame.data holds a member, which
         // is also saved in chatTarget.
         if (currentChannel == historyChannel && Game.getNextPage() >= 0) {
            options.addElement(new Object[]{"Chat", new Integer(200)});
         }

         if (session.data != null) {
            chatTarget = (GuildMember)session.data;
            options.addElement(new Object[]{chatTarget.name, new Integer(164)});
         }

         // With neither condition met, all arrays have length zero and an empty menu is stored.
         String[] labels = new String[options.size()];
         int[] keys = new int[labels.length];
         int[] actions = new int[labels.length];

         for (int row = 0; row < labels.length; ++row) {
            Object[] option = (Object[])options.elementAt(row);
            labels[row] = (new StringBuffer()).append(row + 1).append(".").append(option[0]).toString();
            keys[row] = 49 + row;
            actions[row] = (Integer) option[1];
         }

         options.removeAllElements();
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 178:
         session.titles[0] = "快捷功能选择";

         // skillChainTitles are copied into the last slots of menuLabels, starting two from the end.
         // With ten menu labels and two extra labels, indexes 8 and 9 are overwritten.
         for(int row = 0; row < skillChainTitles.length; ++row) {
            int target = menuLabels.length - 2 + row;
            menuLabels[target] = skillChainTitles[row];
         }

         // This wrapper holds {menuLabels, iconIds, idTable} with no disable flags. The arrays are
         // shared, not copied, so later edits to them show here.
         session.data = new Object[]{new Object[]{menuLabels, iconIds, idTable}, session.data};
         return;
      case 183: {
         session.titles[0] = "联网设置";
         String[] networks = new String[]{"NET", "WAP高速", "WAP网络A", "WAP网络B", "WAP dự phòng"};
         if (choiceFlags == null) {
            choiceFlags = new byte[networks.length];
            // On first use the current network type picks the preselected row: 10 selects row 1,
            // 11 selects row 0, and any other value of 10 or more selects type % 10, so 12 selects
            // row 2. Types below 10 leave nothing selected.
            if (Game.getNetworkType() == 10) {
               choiceFlags[1] = 1;
            } else if (Game.getNetworkType() == 11) {
               choiceFlags[0] = 1;
            } else if (Game.getNetworkType() >= 10) {
               choiceFlags[Game.getNetworkType() % 10] = 1;
            }
         }

         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // The first network goes in the title line and the rest are added as lines, each with its
         // own selection tag.
         panel.setTitle((new StringBuffer()).append("<选择").append(choiceFlags[0]).append(">").append(networks[0]).toString());

         for(int row = 0; row < choiceFlags.length - 1; ++row) {
            panel.addLine((new StringBuffer()).append("<选择").append(choiceFlags[row + 1]).append(">").append(networks[row + 1]).toString());
         }

         // The help line follows the first matching selection in this order: row 2 or 3, then 0,
         // then 1, then 4. With nothing selected, no help line is added.
         if (choiceFlags[2] == 1 || choiceFlags[3] == 1) {
            panel.addLine("<颜色e9ff00>WAP网络<颜色ffffff>适合接入点为 移动梦网 、CMWAP 无限流量的WAP用户。");
         } else if (choiceFlags[0] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[0]).append("<颜色ffffff>需要设置手机默认接入点 GPRS连接互联网 、CMNET，速度最快，流量低。").toString());
         } else if (choiceFlags[1] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[1]).append("<颜色ffffff>适合接入点是 移动梦网 、CMWAP 无限量及有限流量WAP用户，速度快，流量低。").toString());
         } else if (choiceFlags[4] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[4]).append("<颜色ffffff>适合:WAP高速无法使用的地区作为备用接口，不推荐使用。").toString());
         }

         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 186: {
         // Logging out clears local item and stall lists and actor state, then sets the session
         // key to -1 and marks the game not ready. This happens before the connection is closed.
         Item.getBag().removeAllElements();
         Item.getItems().removeAllElements();
         Item.getStalls().removeAllElements();
         ActorManager.setPathActive(false);
         ActorManager.getRecentAttackers().removeAllElements();
         ActorManager.setSelectionLocked(false);
         Game.setSessionKey(-1);
         Game.setReady(false);
         // Slot 0 of the move sinks is set to 1 and slots 1 to 7 to 0, so the array must have at
         // least eight elements.
         InitGuard.getData()[0] = 1;

         for(int row = 0; row < 7; ++row) {
            InitGuard.getData()[row + 1] = 0;
         }

         // The connection is closed and its reference cleared only if one exists. The server code
         // and world are reset only when the code is non-zero.
         if (Game.getConnection() != null) {
            Game.getConnection().close();
            Game.setConnection(null);
         }

         if (Game.getServerCode() != 0) {
            Game.setServerCode((short)0);
            Game.getMap().clear();
         }

         // The character's friend, enemy, guild, blocked, mail, trade and stall lists are emptied,
         // along with caches, sprite sets, grid data and the actor lists.
         Character.getRoster().reset();
         Character.getPlayer().pendingActions.removeAllElements();
         Character.getPlayer().effects.removeAllElements();
         Character.getPlayer().popups.removeAllElements();
         Character.getPlayer().flashes.removeAllElements();
         Character.getPlayer().overlays.removeAllElements();
         Character.getPlayer().numbers.removeAllElements();
         Character.getPlayer().damageQueue.removeAllElements();
         GameUi.setOwnFusedSoul(null);
         GameUi.setOtherFusedSoul(null);
         codeB = 0;
         Game.setBusy(false);
         GameMap.getMapCache().reset();
         Game.setSessionStart(0L);
         Game.setSessionTime(0L);
         Sprite.getBankMo().reset();
         Sprite.getBankGb().reset();
         PathFinder.setCells((byte[])null);
         ActorManager.getPendingQueue().removeAllElements();
         ActorManager.getCurrentActors().removeAllElements();
         ActorManager.getPreviousActors().removeAllElements();
         ActorManager.getNearby().removeAllElements();
         ActorManager.setSwapLists(true);
         // Fresh focus flags of length seven, all false. Every tab, the name panel and the message
         // box are then cleared before the login menu is built.
         GameUi.setChannelUpdated(new boolean[7]);

         for(int row = 0; row < GameUi.getChannelLogs().length; ++row) {
            GameUi.getChannelLogs()[row].clear();
         }

         GameUi.getChatLog().clear();
         Game.getMessageBox().clear();
         GameUi.setLoadFailed(false);
         String[] labels = new String[]{"游客注册", "登陆游戏", "联网设置", "官方网站", "Thoát"};
         int[] actions = new int[]{187, 188, 183, 189, 209};
         // With a saved account name, the first entry becomes quick entry with action 190 in place
         // of guest registration.
         if (Character.getAccountName().length() > 0) {
            labels[0] = "快速进入";
            actions[0] = 190;
         }

         // Keys 49 to 53 are the character codes of the digits 1 to 5.
         int[] keys = new int[]{49, 50, 51, 52, 53};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};

         try {
            // Images load once. The array is assigned before loading, so after an exception it
            // stays non-null with the slots that were not reached left null, and later refreshes
            // skip loading.
            if (titleImages == null) {
               titleImages = new Image[6];
               // Screens 240 pixels tall or less get the first title resource, and taller screens
               // the other. Slots 1 to 5 load the numbered resources from 2 to 6.
               if (GameUi.getScreenHeight() <= 240) {
                  titleImages[0] = GameUi.loadImageResource("/title1.h");
               } else {
                  titleImages[0] = GameUi.loadImageResource("/title0.h");
               }

               for(int row = 1; row < titleImages.length; ++row) {
                  titleImages[row] = GameUi.loadImageResource((new StringBuffer()).append("/title").append(row + 1).append(".h").toString());
               }
            }
            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      }
      case 187:
         // The text resource is sent only while the game reports a login. Otherwise this case does
         // nothing.
         if (Game.isLoggedIn()) {
            Game.showDialog(-101, 1, readTextResource(), 1, (byte)5);
         }
         return;
      case 189:
         session.titles[0] = "官方网址";
         // Shows fixed contact text in the chat panel and returns without building a list.
         GameUi.getMainLog().setTitle("官方网址：<网址wap.game.example>");
         GameUi.getMainLog().addLine("客服电话：05550100000");
         GameUi.getMainLog().addLine("在线时间：周一至周五，9点30分到17点30分");
         return;
      case 191:
      case 192: {
         String maskedPassword = "";
         String account = "";
         // Kind 191 is the registration form and 192 the login form; the title and button label
         // follow the kind.
         session.titles[0] = session.code == 191 ? "游戏注册" : "游戏登陆";
         session.titles[1] = session.code == 191 ? "注册" : "登陆";
         // When passwordInput is non-empty, the password field shows eight asterisks instead of its
         // text. The account field shows accountInput.
         if (passwordInput.length() > 0) {
            maskedPassword = "********";
         }

         if (accountInput.length() > 0) {
            account = accountInput;
         }

         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle((new StringBuffer()).append("游戏账号：<输入文字").append(account).append(">").toString());
         panel.addLine((new StringBuffer()).append("Mk game：<输入文字").append(maskedPassword).append(">").toString());
         // The nickname field appears only when registering from the main menu (parent kind 31).
         // The phone field appears on every registration, and the login form instead gets the two
         // buttons.
         if (session.code == 191 && session.parent.code == 31) {
            panel.addLine((new StringBuffer()).append("角色昵称：<输入文字").append(nicknameInput).append(">").toString());
         }

         if (session.code == 191) {
            panel.addLine((new StringBuffer()).append("手机号码：<输入文字").append(phoneInput).append(">").toString());
         }

         if (session.code == 192) {
            panel.addLine("<确定游戏登陆>  <确定账号注册>");
         }

         panel.addLine("<颜色ffffff>用户密码长度至少要4位。\n郑重承诺：注册免费，游戏免费。");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 194: {
         session.titles[0] = "创建角色";
         // When the game does not report a login, nicknameInput is set to a fixed default before the
         // character form is laid out.
         if (!Game.isLoggedIn()) {
            nicknameInput = "游客";
         }

         // Splits the content area into two halves and places the dialog in the lower one. With
         // screen height 320 and spacing 12: areaHeight 280, areaTop 20, upperHeight 129, lowerTop
         // 159, lowerHeight 130, giving the dialog y 166 and height 116.
         int areaHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2;
         int areaTop = 0 + GameUi.getLineHeight() + 9 - 1;
         int areaWidth = GameUi.getScreenWidth() - 8;
         int upperHeight = (areaHeight - GameUi.getLineHeight() * 2 + 2) / 2;
         int lowerTop = areaTop + upperHeight - 1 + GameUi.getLineHeight() - 1;
         int lowerWidth = areaWidth;
         int lowerHeight = areaHeight - GameUi.getLineHeight() * 2 + 2 - upperHeight + 1;
         GameUi.getDialogLog().setBounds(12, lowerTop + 7, lowerWidth - 20, lowerHeight - 14);
         String[] descriptions = new String[]{"武林世家,武林世家大都与朝廷有着千丝万缕的联系,他们出身名门武功自是不凡,但与出身草根的江湖豪杰多有积怨.如今金兵来犯,国难当头之时,他们暂时放下成见与江湖豪杰们并肩战斗.此方阵营囊括了襄阳卫、慕容府、天一道、十九楼等声名赫赫的门派势力.", "江湖豪杰,江湖豪杰生性洒脱,不拘小节,做事随意随性,大都不讨朝廷欢心.平日里他们自成一派,与武林世家对立.如今大宋有难,为救黎民于水火,他们与武林世家达成妥协共同抵御外敌.此方阵营囊括了南少林、清风寨、冰心堂、污衣帮等声名赫赫的门派势力."};
         // session.mode goes through GameUi.wrapIndex with 2 before it selects one of the two
         // faction descriptions.
         session.mode = GameUi.wrapIndex(session.mode, 2);
         GameUi.getDialogLog().setTitle(descriptions[session.mode]);
         return;
      }
      case 196: {
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle("请输入验证码：");
         // The code input is prefilled from chatText. Three buttons and a help line follow.
         panel.addLine((new StringBuffer()).append("<输入文字").append(chatText).append(">").toString());
         panel.addLine("<确定账号充值>");
         panel.addLine("<确定购买验证码>");
         panel.addLine("<确定充值帮助>");
         panel.addLine("请输入回复短信中的幸运编号即验证码，再选择菜单中的账号充值，详情请察看充值帮助。");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 197: {
         // Parsing happens only when choices is null, so the values stay as first parsed until
         // choices is cleared.
         if (choiceFlags == null) {
            // Face values are separated by '|', the last one ends at '?' or at the end of the text.
            String source = (String)((Object[])session.data)[1];
            Vector values = new Vector();
            int end = 0;
            int from = 0;
            int separator;
            // Each pass starts at the previous end, and next is always past the separator, so the
            // scan moves forward and stops. With "10|20|50?x" the pieces are "10", "20" and "50".
            while ((separator = source.indexOf("|", from)) != -1) {
               int next = source.indexOf("|", separator + 1);
               // The text before the first separator is added only on the first pass, while end is
               // still zero.
               if (end == 0) {
                  values.addElement(source.substring(0, separator));
               }

               if (-1 == next) {
                  int question = source.indexOf("?", separator + 1);
                  next = source.length();
                  if (question != -1 && question < next) {
                     next = question;
                  }
               }

               // Empty pieces, such as the gap in "||", are skipped.
               if (-1 != next && next > separator + 1) {
                  values.addElement(source.substring(separator + 1, next));
               }

               end = next;
               from = end;
            }

            choiceValues = new int[values.size()];
            choiceFlags = new byte[values.size()];

            for(int row = 0; row < values.size(); ++row) {
               // Each piece must be a decimal integer, or parseInt throws NumberFormatException.
               // Text with no separator gives empty arrays, so the heading prints with no rows.
               choiceValues[row] = Integer.parseInt((String)values.elementAt(row));
            }
         }

         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle("Số thẻ/sêri：");
         // The card number and password inputs are prefilled from inputText and hintText.
         panel.addLine((new StringBuffer()).append("<输入文字").append(inputText).append(">").toString());
         panel.addLine("充值卡密码：");
         panel.addLine((new StringBuffer()).append("<输入文字").append(hintText).append(">").toString());
         panel.addLine("注意：选择面额必须和实际面额一致，否则会导致充值卡作废。");
         if (choiceFlags != null) {
            panel.addLine("选择面额：");

            for(int row = 0; row < choiceFlags.length; ++row) {
               panel.addLine((new StringBuffer()).append("<选择").append(choiceFlags[row]).append(">").append(choiceValues[row]).append("元").toString());
            }
         }

         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 201: {
         // The description shown is that of the item at the grandparent's index, taken from the
         // full item list.
         ItemBag entry = (ItemBag)ItemBag.getSkills().elementAt(session.parent.parent.mode);
         GameUi.getDialogLog().setTitle(entry.description);
         return;
      }
      case 205: {
         session.titles[1] = "修改";
         session.titles[2] = "保存";
         // owner must hold an Integer set index at this point. Row 0 is the set name, with action
         // 206. Rows 1 onwards list one entry per column of skillChains[0], taken from
         // skillChainNames[setIndex][row-1], with action 178. Four columns give five rows.
         int setIndex = (Integer)owner;
         String[] labels = new String[skillChains[0].length + 1];
         int[] actions = new int[labels.length];

         for(int row = 0; row < labels.length; ++row) {
            if (row == 0) {
               labels[row] = (new StringBuffer()).append("Tên kỹ năng：").append(skillChainTitles[setIndex]).toString();
               actions[row] = 206;
            } else {
               labels[row] = (new StringBuffer()).append("武功").append(row).append("：").append(skillChainNames[setIndex][row - 1]).toString();
               actions[row] = 178;
            }
         }

         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, actions}, session.data};
         return;
      }
      case 206: {
         String[] labels = new String[]{"1.Chọn", "2.Chỉnh sửa"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{207, 205};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 208: {
         session.titles[0] = "修改登陆密码";
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // The old, new and repeat password fields are prefilled from currentPassword, newPassword and repeatPassword.
         panel.setTitle((new StringBuffer()).append("Mk cũ：<输入文字").append(currentPassword).append(">").toString());
         panel.addLine((new StringBuffer()).append("Mk mới：<输入文字").append(newPassword).append(">").toString());
         panel.addLine((new StringBuffer()).append("Lập lại mk mới：<输入文字").append(repeatPassword).append(">").toString());
         panel.addLine("此操作将会修改玩家登陆游戏时的密码！");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 219: {
         String[] labels = new String[]{"1.Clear ruby", "2.Calear topaz", "3.Careal sapphire", "4.Clear emerald"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         // All four entries share action 220, so only the selected row index tells them apart.
         int[] actions = new int[]{220, 220, 220, 220};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 221:
         session.titles[0] = "打造列表";
         return;
      case 222: {
         String[] labels = new String[]{"1.Tìm kiếm", "2.Trang trên", "3.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{233, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         disabled[1] = Game.getPrevPage() < 0;
         disabled[2] = Game.getNextPage() <= 0;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 223: {
         String[] labels = new String[]{"1.Thực hành", "2.Chế độ nhóm", "3.Mô hình", "4.Chế độ trại", "5.Đồ sát"};
         int[] keys = new int[]{'1', '2', '3', '4', '5'};
         int[] actions = new int[]{0, 1, 2, 3, 4};
         // The cursor starts at pkMode. Each action equals its row index, 0 to 4.
         session.selection = pkMode;
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 225: {
         session.titles[0] = "thông tin bang";
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle((new StringBuffer()).append("名称  ").append(Game.getPlayer().guildName).toString());
         panel.addLine((new StringBuffer()).append("称号  ").append(Character.getGuildTitle()).toString());
         // Each line holds two labelled numbers, the second placed at half the panel width.
         panel.addLine((new StringBuffer()).append("功勋  <数量").append(Character.getPower()).append(">").append("<定位").append((GameUi.getScreenWidth() - 23) / 2).append(">等级  ").append("<数量").append(Character.getGuildLevel()).append(">").toString());
         panel.addLine((new StringBuffer()).append("Danh tiếng  <数量").append(Character.getFame()).append(">").append("<定位").append((GameUi.getScreenWidth() - 23) / 2).append(">行动力  ").append("<数量").append(Character.getAction()).append(">").toString());
         panel.addLine((new StringBuffer()).append("战绩  <数量").append(Character.getBattles()).append(">").append("<定位").append((GameUi.getScreenWidth() - 23) / 2).append(">令牌数  ").append("<数量").append(Character.getTokens()).append(">").toString());
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         return;
      }
      case 227: {
         String[] labels = new String[]{"1.Yêu cầu trợ giúp", "2.Hủy bỏ", "3.Hủy hỗ trợ"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{229, 230, 231};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 232: {
         String[] labels = new String[]{"1.Yêu cầu liên minh", "2.Chiến tranh", "3.Trang trên", "4.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{228, 119, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         // Pages are 20 rows. With offsetY 0 and level count 35, previous is disabled and next
         // enabled; with offsetY 20, next is disabled because 40 is not below 35.
         disabled[2] = Game.getPageOffset() - 20 < 0;
         disabled[3] = Game.getPageOffset() + 20 >= Game.getNextPage();
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 233: {
         PartyMenu auction = (PartyMenu)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // Only the first slot of the auction is shown, with its item id, amount and label.
         panel.setTitle((new StringBuffer()).append("<物品").append(auction.slots[0].item.id).append("数量").append(auction.slots[0].count).append(">").append(auction.slots[0].item.name).toString());
         panel.addLine((new StringBuffer()).append("Thời gian：").append(auction.duration).toString());
         panel.addLine((new StringBuffer()).append("当前价(总价)：").append(auction.prices[0]).toString());
         panel.addLine((new StringBuffer()).append("一口价(总价)：").append(auction.prices[1]).toString());
         panel.addLine("<确定刷新>");
         // The grandparent's kind picks the extra controls: 111 adds a bid input prefilled from
         // mapName plus bid and buyout buttons, and 241 adds a cancel button.
         if (session.parent.parent.code == 111) {
            panel.addLine((new StringBuffer()).append("竞拍价(总价)：<输入文字").append(mapName).append(">").toString());
            panel.addLine("<确定竞拍>");
            panel.addLine("<确定一口价>");
         } else if (session.parent.parent.code == 241) {
            panel.addLine("<确定取消>");
         }

         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         return;
      }
      case 234: {
         String[] labels = new String[]{"1.Thông tin", ".Xóa", "3.Chuyển"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{249, 239, 224};
         boolean[] disabled = new boolean[labels.length];
         // Transfer is enabled only for a member whose status is 89.
         disabled[2] = ((GuildMember) session.data).status != 89;
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 235: {
         String[] labels = new String[]{"1.Gửi tiền", "2.Giao dịch", "3.Tin nhắn"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{236, 35, 237};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 236: {
         session.titles[0] = "Gửi tiền";
         GuildMember member = (GuildMember)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle("金钱一旦赠送会直接从你身上扣除！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The amount field is prefilled from labelE.
         panel.addLine((new StringBuffer()).append("赠送:<输入文字").append(labelE).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 237: {
         session.titles[0] = "文字邮件";
         GuildMember member = (GuildMember)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle("文字邮件，内容不得超过50字！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The content field is prefilled from mailText, which mail type 3 also writes when a text
         // mail is viewed.
         panel.addLine((new StringBuffer()).append("内容:<输入文字").append(mailText).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 241:
         // The player's own listings are asked each time the page opens.
         Game.sendRequest(null, 66);
         return;
      case 242: {
         String[] labels = new String[]{"1.Tìm kiếm"};
         int[] keys = new int[]{'1'};
         int[] actions = new int[]{233};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         return;
      }
      case 243: {
         GuildMember member = (GuildMember)session.data;
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         panel.setTitle(Character.getPlayer().caption);
         // The own side lists five slot names, then a payment input from currentActors[0]. A line
         // with the member's name separates it from the other side's five slot labels and its
         // payment, currentActors[1].
         panel.addLine((new StringBuffer()).append(ownTradeSlots[0]).append(ownTradeSlots[1]).append(ownTradeSlots[2]).append(ownTradeSlots[3]).append(ownTradeSlots[4]).append("<包裹>").toString());
         panel.addLine((new StringBuffer()).append("付款:<输入文字").append(tradePayments[0]).append(">\r\n").toString());
         panel.addLine((new StringBuffer()).append("<线条").append(panel.width).append(",0>").append(member.name).toString());
         panel.addLine((new StringBuffer()).append(otherTradeSlots[0]).append(otherTradeSlots[1]).append(otherTradeSlots[2]).append(otherTradeSlots[3]).append(otherTradeSlots[4]).toString());
         panel.addLine((new StringBuffer()).append("付款:").append(tradePayments[1]).toString());
         panel.addLine((new StringBuffer()).append("<线条").append(panel.width).append(",0><颜色ffff00><确定提交查看>").toString());
         panel.addLine("<确定交换>");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 245: {
         session.titles[0] = "锁定账号";
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // Lock uses the new and repeat fields, newPassword and repeatPassword, the same two fields that the
         // password change form uses.
         panel.setTitle((new StringBuffer()).append("Mk mới：<输入文字").append(newPassword).append(">").toString());
         panel.addLine((new StringBuffer()).append("Lập lại mk mới：<输入文字").append(repeatPassword).append(">").toString());
         panel.addLine("此操作将会锁定玩家账号，重新登陆后生效，对游戏币、金币、物品、交易、邮件、商城、帮会、离婚、删好友等对帐号有危害性的操作进行保护。每次登陆，只有解锁后才能取消以上保护！");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 246: {
         session.titles[0] = "解锁账号";
         ChatPanel panel = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7, GameUi.getScreenWidth() - 23, GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
         // Unlock uses a single field prefilled from currentPassword.
         panel.setTitle((new StringBuffer()).append("解锁密码：<输入文字").append(currentPassword).append(">").toString());
         panel.addLine("此操作将会解锁玩家账号，解锁后玩家可以正常进行一切操作！");
         GameUi.getMainLog().clear();
         GameUi.getMainLog().content = panel.content;
         GameUi.getMainLog().links = panel.links;
         sortEntries(GameUi.getMainLog());
         return;
      }
      case 247:
      case 248: {
         // mountLevel becomes -1 and all six stat counters are zeroed before the mount request.
         mountLevel = -1;
         Character.setAttrX(0);
         Character.setAttrY(0);
         Character.setAttrZ(0);
         Character.setAttrA(0);
         Character.setAttrB(0);
         Character.setFreePoints(0);
         Integer targetId;
         if (session.code == 247) {
            // For the player's own mount (kind 247), a mountId of 10 or below sends a notice
            // instead of a request. Kind 248 always requests the selected member's mount by id,
            // code 152.
            if (Character.getPlayer().mountId <= 10) {
               Game.showDialog(-1, 1, "您还没有战马，请到驿站车夫领取战马！", -1);
            } else {
               targetId = new Integer(Character.getPlayer().id);
               Game.sendRequest(targetId, 152);
            }
         } else {
            GuildMember member = (GuildMember)session.data;
            targetId = new Integer(member.id);
            Game.sendRequest(targetId, 152);
         }

         // The panel keeps its usual origin but is 64 pixels shorter than the full content area.
         int height = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 64;
         GameUi.getMainLog().setBounds(10, 9 + GameUi.getLineHeight() + 4, GameUi.getScreenWidth() - 23, height);
         return;
      }
      case 249: {
         String[] labels = new String[]{"1nhân vật", "2.Ngựa"};
         int[] keys = new int[]{'1', '2'};
         // The character entry opens kind 19 and the mount entry kind 248, the two views set up
         // above.
         int[] actions = new int[]{19, 248};
         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      case 250: {
         Vector options = new Vector();
         // View is always the first option. Under parent kind 247, index 2 adds separate, and
         // index 0 adds merge and discard.
         options.addElement(new Object[]{"查看", new Integer(21)});
         if (session.parent.code == 247) {
            if (session.parent.mode == 2) {
               options.addElement(new Object[]{"分离", new Integer(251)});
            } else if (session.parent.mode == 0) {
               options.addElement(new Object[]{"融合", new Integer(252)});
               options.addElement(new Object[]{"丢弃", new Integer(253)});
            }
         }

         if (options.isEmpty()) {
            return;
         }

         String[] labels = new String[options.size()];
         int[] keys = new int[labels.length];
         int[] actions = new int[labels.length];

         for(int row = 0; row < options.size(); ++row) {
            Object[] option = (Object[])options.elementAt(row);
            // Keys 49 + row match the numbering put in front of each label, as in the other
            // generated menus.
            keys[row] = row + 49;
            labels[row] = (new StringBuffer()).append(row + 1).append(".").append((String)option[0]).toString();
            actions[row] = (Integer)option[1];
         }

         boolean[] disabled = new boolean[labels.length];
         session.data = new Object[]{new Object[]{labels, disabled, keys, actions}, session.data};
         break;
      }
      // Unlisted kinds return with frame and panels unchanged.
      default:
         return;
      }

   }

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



/**
 * handleAction is static, so every unqualified field it reads or writes, such as current,
 * pendingArg, shortcutBar, the shortcut tables, pendingQueue, slots and the text buffers, is static
 * state. That state is shared with whatever code builds and draws the menus. The key code
 * convention follows from the branches below: -1, -2, -3 and -4 drive moveUp, moveDown, moveLeft
 * and moveRight. -5 activates the highlighted entry, -6 is the left soft key, -7 is back and -8
 * deletes a digit. Codes 48 to 57 are the keypad digits 0 to 9.
 */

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
        if (session != null) {
            session.key = keyCode;
        }
        // Inside a menu '*' acts as the left soft key; '#' always acts as back.
        if (session.code != 0 && session.key == 42) {
            session.key = -6;
        } else if (session.key == 35) {
            session.key = -7;
        }
        // Back cancels a pending state before any session logic runs, so the same press both
        // clears it and still reaches the handler of the open frame below.
        if (Game.isPending() && session.key == -7) {
            Game.setPending(false);
        }
        // A frame that is still opening only reacts to back.
        if (session.code != 0 && session.progress == 0) {
            // Back still closes a frame that has not finished opening. Sessions 27 and 156 reset
            // progress to 0 after asking for a new page, so those pages accept only back until
            // progress changes again.
            if (session.key == -7) {
                popMenuState();
            }
            return;
        }
        // A branch that ends with break handled jumps past this whole switch to the scroll update
        // and key reset at the end. A plain break inside an inner switch instead reaches the
        // popMenuState call that follows that inner switch, so it closes the frame as well.
        handled:
        switch (session.code) {
            // Session 0 is the map with no menu open. Every key is ignored until GameMap reports
            // the map ready, so early presses are dropped rather than queued.
            case 0:
                if (!GameMap.isReady()) {
                    return;
                }
                switch (session.key) {
                    // Back on the map resolves by priority. A stored image blob opens dialog 92
                    // built around getInputName. Otherwise, any listed actor or a missing target
                    // opens session 31. Otherwise the current target is deselected and dropped.
                    case -7:
                        if (verifyImageData != null) {
                            Game.setCaptchaActive(true);
                            // The blob is decoded into verifyImage once and then released. A second
                            // back press therefore skips this branch and goes on to the actor and
                            // target checks.
                            verifyImage = Image.createImage(verifyImageData, 0, verifyImageData.length);
                            verifyImageData = null;
                            Game.showDialog(92, 0,
                                    "Nh\u1eadp m\u00e3 ch\u1ed1ng auto\r\n<\u9a8c\u8bc1>\r\n<\u8f93\u5165\u6587\u5b57"
                                            + Game.getInputName() + ">\r\n<\u786e\u5b9a\u786e\u5b9a>",
                                    2);
                            break handled;
                        }
                        // When ActorManager has actors, session 31 opens at once and the auto flag
                        // and path queue are left untouched, because break handled leaves before
                        // the reset below.
                        if (!ActorManager.getRecentAttackers().isEmpty()) {
                            dispatch(31, null);
                            break handled;
                        }
                        // With no target, back opens session 31. With a target, back only clears
                        // its selected flag and the reference, and the map stays on screen.
                        if (Character.getPlayer().target == null) {
                            dispatch(31, null);
                        } else {
                            Character.getPlayer().target.selected = false;
                            Character.getPlayer().target = null;
                        }
                        // Reached only on the target branch. It clears the ActorManager flag and
                        // empties the path queue, so the character stops following an earlier
                        // walk.
                        ActorManager.setSelectionLocked(false);
                        GameUi.getRecentTargets().removeAllElements();
                        break handled;
                    // Fire acts on the main character's target according to its kind. If the
                    // target list is not empty but nothing is targeted, GameUi.refreshTargets
                    // receives the list. If the list is empty, fire does nothing.
                    case -5:
                        if (!ActorManager.getNearby().isEmpty()) {
                            if (Character.getPlayer().target != null) {
                                // Kind 0 targets are wrapped in a GuildMember carrying the id and
                                // the name looked up by id, and session 38 opens with it. If the
                                // frame on top afterwards carries no data, it is popped again at
                                // once.
                                if (Character.getPlayer().target.kind == 0) {
                                    GuildMember member = new GuildMember(Character.getPlayer().target.id);
                                    member.name = Character.findById(Character.getPlayer().target.id).name;
                                    dispatch(38, member);
                                    if (session.data == null) {
                                        popMenuState();
                                    }
                                } else if (Character.getPlayer().target.kind == 2) {
                                    // The reach box is 100 by 100 pixels with its corner 50 pixels
                                    // up and left of the player. A kind 2 target whose 1 by 1 box
                                    // overlaps it opens session 24 directly; a farther target
                                    // makes the player walk instead.
                                    if (GameUi.intersects(Character.getPlayer().target.posX, Character.getPlayer().target.posY, 1, 1,
                                            Character.getPlayer().posX - 50, Character.getPlayer().posY - 50, 100, 100)) {
                                        dispatch(24, null);
                                    } else {
                                        byte row = Character.getPlayer().target.row;
                                        byte column = Character.getPlayer().target.col;
                                        // The walk goal is the cell one row down and one column
                                        // right of the target's grid cell, as a flat index. For a
                                        // map 40 wide and a target at row 3, column 5:
                                        // (3+1)*40+5+1 = 166.
                                        int tile = (row + 1) * Game.getMap().width + column + 1;
                                        // Only an open tile becomes the cursor and the path goal
                                        // for n.findPathIndices from the character's tile. A closed
                                        // tile leaves the character where it is, with no message.
                                        if (PathFinder.isOpenIndex(tile)) {
                                            autoWalking = true;
                                            PathFinder.setGoalIndex((short) tile);
                                            PathFinder.findPathIndices(Character.getPlayer().cellIndex, tile, Character.getPlayer().pendingMoves);
                                        }
                                    }
                                } else if (Character.getPlayer().target.kind == 3) {
                                    // Kind 3 targets open session 1, which is one of the option
                                    // menus handled further down.
                                    dispatch(1, null);
                                } else if (Character.getPlayer().target.kind == 1) {
                                    ActorManager.setSelectionLocked(true);
                                    // Kind 1 targets set the ActorManager flag before acting.
                                    // Skill ids from 100 up go through queueSkillChain, and lower
                                    // ids run at once through performAction.
                                    if (Character.getPlayer().lastAction >= 100) {
                                        queueSkillChain(Character.getPlayer().lastAction);
                                    } else {
                                        performAction(Character.getPlayer().lastAction);
                                    }
                                }
                            } else {
                                // Nothing is targeted yet, so the target list is handed to
                                // GameUi.refreshTargets instead of acting.
                                GameUi.refreshTargets(ActorManager.getNearby());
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
                    // 2 holds any icon of 0 or more, in which case there are three. shortcutBar is
                    // then bounded against that count by GameUi.clampIndex.
                    case 48: {
                        shortcutBar++;
                        int rows = 2;
                        for (int i = 0; i < shortcutIcons[2].length; i++) {
                            if (shortcutIcons[2][i] >= 0) {
                                rows = 3;
                                break;
                            }
                        }
                        // The row count is recomputed on every press, so placing the first icon in
                        // row 2 makes the third row reachable without any other bookkeeping.
                        shortcutBar = GameUi.clampIndex(shortcutBar, rows);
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
                        owner = shortcutLabels[shortcutBar][session.key - 49];
                        useSkill(shortcutCodes[shortcutBar][session.key - 49],
                                shortcutLabels[shortcutBar][session.key - 49]);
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
                Object[] data = (Object[]) session.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] keys = (int[]) menu[2];
                int[] actions = (int[]) menu[3];
                // A digit key that is bound to an entry selects and fires it.
                for (int i = 0; i < keys.length; i++) {
                    if (session.key != keys[i]) {
                        continue;
                    }
                    // -1 marks an entry with no hotkey. Because the up key is also -1, this test
                    // keeps up from firing the first unbound entry; a match on -1 only ends the
                    // loop.
                    if (keys[i] != -1) {
                        session.selection = i;
                        if (!disabled[session.selection]) {
                            // Session 48 stores the chosen entry's value in pendingArg before the
                            // action runs, so whatever handles that action can read it.
                            if (session.code == 48) {
                                int[] values = (int[]) menu[4];
                                owner = new Integer(values[session.selection]);
                            }
                            // Session 219 passes the entry index instead of the payload. Session
                            // 223 sends its action plus 1 as a byte with command 106 and closes.
                            // Session 66 handles actions 126, 148, 18 and 103 itself and ignores
                            // the rest. Every other session dispatches with the payload data[1].
                            if (session.code == 219) {
                                dispatch(actions[session.selection], new Integer(session.selection));
                            } else if (session.code == 223) {
                                // The command byte is one more than the action, so action 2 is
                                // sent as byte 3.
                                Game.queueEvent(new Byte((byte) (actions[session.selection] + 1)), 106);
                                popMenuState();
                            } else if (session.code == 66) {
                                if (actions[session.selection] == 126) {
                                    Game.sendRequest(null, 111);
                                    dispatch(126, null);
                                } else if (actions[session.selection] == 148) {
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
                                } else if (actions[session.selection] == 18 || actions[session.selection] == 103) {
                                    // Actions 18 and 103 clear the shared selection and labels
                                    // before dispatching, so the target session starts from a
                                    // blank state.
                                    resetSelection();
                                    resetLabels();
                                    dispatch(actions[session.selection], null);
                                }
                            } else {
                                dispatch(actions[session.selection], data[1]);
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
                switch (session.key) {
                    case -7:
                    case 35:
                        break;
                    case -6:
                    // Fire and the left soft key, including '*' rewritten to -6, act on the
                    // highlighted entry. A disabled entry does nothing and the frame stays open.
                    case -5:
                    case 42:
                        if (!disabled[session.selection]) {
                            if (session.code == 48) {
                                int[] values = (int[]) menu[4];
                                owner = new Integer(values[session.selection]);
                            }
                            if (session.code == 219) {
                                dispatch(actions[session.selection], new Integer(session.selection));
                            } else if (session.code == 31) {
                                if (actions[session.selection] == 191) {
                                    Game.showDialog(-101, 1, readTextResource(), 1, (byte) 5);
                                }
                                // Session 31 still dispatches the payload for every action,
                                // including 191 after its dialog.
                                dispatch(actions[session.selection], data[1]);
                            } else {
                                // Here 223 leaves the inner switch with a plain break, so the
                                // popMenuState after it closes the frame. This matches the
                                // explicit pop on the hotkey path above.
                                if (session.code == 223) {
                                    Game.queueEvent(new Byte((byte) (actions[session.selection] + 1)), 106);
                                    break;
                                }
                                if (session.code == 66) {
                                    if (actions[session.selection] == 126) {
                                        Game.sendRequest(null, 111);
                                        dispatch(126, null);
                                    } else if (actions[session.selection] == 148) {
                                        Npc npc = new Npc();
                                        npc.id = -2;
                                        npc.name = "\u4fe1\u606f\u516c\u544a";
                                        npc.menuType = 104;
                                        npc.yOffset = -100;
                                        npc.isSystem = true;
                                        npc.resetMenu();
                                        dispatch(148, npc);
                                    } else if (actions[session.selection] == 18
                                            || actions[session.selection] == 103) {
                                        resetSelection();
                                        resetLabels();
                                        dispatch(actions[session.selection], null);
                                    }
                                } else {
                                    dispatch(actions[session.selection], data[1]);
                                }
                            }
                        }
                        break handled;
                    // Left and right page by GameUi.getListRows() only in session 31; other
                    // sessions ignore them. The selection is not clamped here, so any bounding
                    // happens wherever the menu is drawn.
                    case -4:
                        if (session.code == 31) {
                            session.selection += GameUi.getListRows();
                        }
                        break handled;
                    case -3:
                        if (session.code == 31) {
                            session.selection -= GameUi.getListRows();
                        }
                        break handled;
                    // Up and down move one entry. Because the key stays -1 or -2, the step at the
                    // end copies the new selection into scrollRow.
                    case -2:
                        session.selection++;
                        break handled;
                    case -1:
                        session.selection--;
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
                switch (session.key) {
                    // Back closes the page in almost every session, through the popMenuState after
                    // this switch. Session 195 ignores back altogether. Sessions 22, 68, 69, 71,
                    // 72, 17 and 238 also empty GameState's frame list before they close.
                    case -7:
                        if (session.code == 195) {
                            return;
                        }
                        if (session.code != 22 && session.code != 68 && session.code != 69
                                && session.code != 71 && session.code != 72 && session.code != 17
                                && session.code != 238) {
                            // The settings page writes its changes out when it closes. The panel
                            // height is chatLines lines, and its top sits 22 pixels plus that
                            // height above the screen bottom. With chatLines 3 and a 14-pixel
                            // line, the panel is 42 high and starts at screen height minus 64.
                            if (session.code == 7) {
                                // Leaving the settings page applies and saves the options.
                                GameUi.getChatLog().setBounds(GameUi.getChatLog().x,
                                        GameUi.getScreenHeight() - 22 - chatLines * ChatPanel.getLineHeight(),
                                        GameUi.getScreenWidth(), chatLines * ChatPanel.getLineHeight());
                                // Scroll, internal state and offset are reset after the resize, so
                                // the panel starts at its top instead of keeping a position from
                                // the old size.
                                GameUi.getChatLog().selectedRow = 0;
                                GameUi.getChatLog().reset();
                                GameUi.getChatLog().scrollPos = 0;
                                GameUi.setChatUpdated(false);
                                Game.updateState(2);
                                // Eight flags are folded into one byte by chained setBit calls.
                                // Each call takes one flag, a bit position and the byte built so
                                // far. Flag 6 goes to position 2, 7 to 3, 8 to 4, 10 to 5, 9 to 6,
                                // 0 to 0, 1 to 1 and 2 to 7.
                                byte bits = GameUi.updateBit(Game.getSettingFlags()[6], 2, (byte) 0);
                                bits = GameUi.updateBit(Game.getSettingFlags()[7], 3, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[8], 4, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[10], 5, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[9], 6, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[0], 0, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[1], 1, bits);
                                bits = GameUi.updateBit(Game.getSettingFlags()[2], 7, bits);
                                // Flag 5 is not packed. It starts playback of the map's sound id
                                // when set and stops the sound when clear, so the change takes
                                // effect at once.
                                if (Game.getSettingFlags()[5]) {
                                    Game.getSound().play(GameMap.getSoundId());
                                } else {
                                    Game.getSound().stop();
                                }
                                // The packed byte goes out with command 100. The break then
                                // reaches the pop after the inner switch, which closes the
                                // settings page.
                                Game.queueEvent(new Byte(bits), 100);
                                break;
                            }
                            // Sessions 187 and 188 close and clear any running GameState task on
                            // back. Sessions 27, 156 and 111 zero the previous page, next page and
                            // offset, so the next open starts from the first page.
                            if (session.code != 187 && session.code != 188) {
                                if (session.code != 27 && session.code != 156 && session.code != 111) {
                                    // Session 205 pops two frames by hand, then reads data from
                                    // the frame now on top. That frame's selection picks the name,
                                    // icon and code stored in the shortcut cell named by data[1].
                                    // The break that follows reaches one more popMenuState, so
                                    // three frames close in all.
                                    if (session.code == 205) {
                                        Game.updateState(3);
                                        popMenuState();
                                        popMenuState();
                                        Object[] data = (Object[]) session.data;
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
                                        shortcutIcons[cell / 10][cell % 10 - 1] = icons[session.selection];
                                        shortcutCodes[cell / 10][cell % 10 - 1] = codes[session.selection];
                                        // The stored label is the icon number inside the same tag
                                        // form used by the other shortcut writers in this method,
                                        // followed by the entry name.
                                        shortcutLabels[cell / 10][cell % 10 - 1] = "<\u56fe\u6807"
                                                + icons[session.selection] + ">" + names[session.selection];
                                    }
                                    break;
                                }
                                Game.setPrevPage(0);
                                Game.setNextPage(0);
                                Game.setPageOffset(0);
                                break;
                            }
                            if (Game.getTask() != null) {
                                Game.getTask().close();
                                Game.setTask(null);
                            }
                            break;
                        }
                        // For the listed sessions this empties every entry in GameState's frame
                        // list, then the pop after the switch closes the page.
                        Game.getFrameList().removeAllElements();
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
                            if (session.data == null || (data = (Object[]) session.data)[0] == null) {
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
                        if (session.code == 7) {
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[session.selection]) {
                                return;
                            }
                            // Code 114 cycles the colour index through colorTable. The label keeps
                            // its text up to the colon and then shows the new index. Labels must
                            // contain ':'; otherwise indexOf gives -1 and substring throws.
                            if (codes[session.selection] == 114) {
                                colorScheme = (byte) ((colorScheme + 1) % colorTable.length);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + colorScheme;
                                break handled;
                            }
                            if (codes[session.selection] == 115) {
                                // Code 115 cycles countA through nameModeLabels and replaces the whole
                                // label with that mode's name, so this label needs no colon.
                                countA = (countA + 1) % nameModeLabels.length;
                                labels[session.selection] = nameModeLabels[countA];
                                break handled;
                            }
                            if (codes[session.selection] == 116) {
                                // Code 116 cycles optionLevel over 0 to 4 and shows the number
                                // after the colon. For example, 4 wraps to 0.
                                textScrollSpeed = (byte) ((textScrollSpeed + 1) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + textScrollSpeed;
                                break handled;
                            }
                            if (codes[session.selection] == 109) {
                                // Code 109 cycles chatLines over 0 to 4. Adding 5 changes
                                // nothing when stepping up, so 4 goes to (4+1+5)%5 = 0. This value
                                // fixes the panel height when the page closes.
                                chatLines = (byte) ((chatLines + 1 + 5) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + chatLines;
                                break handled;
                            }
                            // Any other row whose index falls inside the flag array toggles the
                            // flag at that same index. Its label suffix is rewritten to one of two
                            // state strings. Rows past the end of the array change nothing.
                            if (session.selection < Game.getSettingFlags().length) {
                                Game.getSettingFlags()[session.selection] = !Game.getSettingFlags()[session.selection];
                                String state = Game.getSettingFlags()[session.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        // Sessions 25 to 30 and 4 skip this chain and are handled together at its
                        // end, where they read a list of members, actors or categories.
                        if (session.code != 25 && session.code != 26 && session.code != 27
                                && session.code != 28 && session.code != 29 && session.code != 30
                                && session.code != 4) {
                            // Quest list 147 maps rows straight to list entries and opens the
                            // row's code with that TabPanel. An empty list or a row past the end
                            // returns without acting and without the final reset.
                            if (session.code == 147) {
                                int[] codes = (int[]) menu[2];
                                int index = session.selection;
                                Vector list;
                                if ((list = (Vector) data[1]) != null && !list.isEmpty() && index < list.size()) {
                                    TabPanel quest = (TabPanel) list.elementAt(index);
                                    dispatch(codes[session.selection], quest);
                                    break handled;
                                }
                                return;
                            }
                            // In quest page 2 the first row is an extra entry: code 22 there is
                            // dispatched without a quest. Quest rows are offset by one, so
                            // selection 3 opens list element 2.
                            if (session.code == 2) {
                                int[] codes = (int[]) menu[2];
                                if (codes[session.selection] == 22) {
                                    dispatch(codes[session.selection], null);
                                    break handled;
                                }
                                int index = session.selection - 1;
                                Vector list;
                                if ((list = (Vector) data[1]) != null && !list.isEmpty() && index < list.size()) {
                                    TabPanel quest = (TabPanel) list.elementAt(index);
                                    dispatch(codes[session.selection], quest);
                                    break handled;
                                }
                                return;
                            }
                            // Session 22 only sends request 91 with no payload and stays open.
                            if (session.code == 22) {
                                Game.sendRequest(null, 91);
                                break handled;
                            }
                            // Session 136 opens the row's code with the row's integer from menu[3]
                            // as its argument.
                            if (session.code == 136) {
                                int[] codes = (int[]) menu[2];
                                int[] values = (int[]) menu[3];
                                dispatch(codes[session.selection], new Integer(values[session.selection]));
                                break handled;
                            }
                            // Session 6 clears the shared selection, then opens session 100 with
                            // its payload.
                            if (session.code == 6) {
                                resetSelection();
                                dispatch(100, data[1]);
                                break handled;
                            }
                            if (session.code == 9) {
                                int[] codes = (int[]) menu[2];
                                dispatch(codes[session.selection], null);
                                break handled;
                            }
                            // History and active record lists open sessions 123 and 124 with the
                            // Record at the selection. Empty lists do nothing.
                            if (session.code == 118) {
                                if (Quest.getOutbox().isEmpty()) {
                                    break handled;
                                }
                                dispatch(123, (Quest) Quest.getOutbox().elementAt(session.selection));
                                break handled;
                            }
                            if (session.code == 117) {
                                if (Quest.getInbox().isEmpty()) {
                                    break handled;
                                }
                                dispatch(124, (Quest) Quest.getInbox().elementAt(session.selection));
                                break handled;
                            }
                            // Sessions 126 and 128 skip the rest of this chain. They are handled
                            // at its end, where even an empty list opens 127, with null.
                            if (session.code != 126 && session.code != 128) {
                                // Friend rows are arrays whose element 1 is a NamedEntry, and a
                                // negative id is skipped. A known friend's name fills the main
                                // input. An unknown id gets a blank-named entry added to the
                                // friend map and sent with request 109, and the main list is
                                // cleared. Both cases then open 135.
                                if (session.code == 138) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    NamedEntry user = (NamedEntry) ((Object[]) list.elementAt(session.selection))[1];
                                    if (user.id < 0) {
                                        break handled;
                                    }
                                    // The friend map is keyed by an Integer of the id, so lookups
                                    // and inserts must box the id the same way.
                                    NamedEntry friend = (NamedEntry) Npc.getFriendMap().get(new Integer(user.id));
                                    if (friend != null && friend.name != null) {
                                        GameUi.getMainLog().setInputText(friend.name);
                                    } else {
                                        NamedEntry created = new NamedEntry(user.id, "");
                                        Npc.getFriendMap().put(new Integer(created.id), created);
                                        GameUi.getMainLog().clear();
                                        Game.getConnection().request(created, 109);
                                    }
                                    dispatch(135, null);
                                    break handled;
                                }
                                if (session.code == 141) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(142, list.elementAt(session.selection));
                                    break handled;
                                }
                                // The entry id is narrowed to a byte for request 133, so ids above
                                // 127 wrap; for example, 200 becomes -56. The notice list is
                                // emptied before the request, and session 149 opens with the full
                                // id as an Integer.
                                if (session.code == 148) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    NamedEntry entry = (NamedEntry) ((Object[]) list.elementAt(session.selection))[1];
                                    Npc.getNotices().removeAllElements();
                                    Game.sendRequest(new Byte((byte) entry.id), 133);
                                    dispatch(149, new Integer(entry.id));
                                    break handled;
                                }
                                // Session 149 carries {list, extra}. An empty list still opens
                                // 150, with a null entry and the extra value, so 150 must cope
                                // with a missing entry.
                                if (session.code == 149) {
                                    Object[] pair = (Object[]) data[1];
                                    Vector list = (Vector) pair[0];
                                    if (list.isEmpty()) {
                                        dispatch(150, new Object[]{null, pair[1]});
                                        break handled;
                                    }
                                    NamedEntry entry = (NamedEntry) list.elementAt(session.selection);
                                    dispatch(150, new Object[]{entry, pair[1]});
                                    break handled;
                                }
                                if (session.code == 156) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(232, (GuildMember) list.elementAt(session.selection));
                                    break handled;
                                }
                                if (session.code == 226) {
                                    Vector list = (Vector) data[1];
                                    if (list.isEmpty()) {
                                        break handled;
                                    }
                                    dispatch(227, (GuildMember) list.elementAt(session.selection));
                                    break handled;
                                }
                                // Session 144 reads its rows from GameState's item list rather
                                // than from data[1]. Element 1 of the row is the text placed in
                                // the main input after 157 opens.
                                if (session.code == 144) {
                                    if (Game.getItemList().isEmpty()) {
                                        break handled;
                                    }
                                    Object[] item = (Object[]) Game.getItemList().elementAt(session.selection);
                                    dispatch(157, item);
                                    GameUi.getMainLog().setInputText((String) item[1]);
                                    break handled;
                                }
                                // Sessions 88 and 89 are handled at the very end of this chain,
                                // and 187 and 188 just before them.
                                if (session.code != 88 && session.code != 89) {
                                    if (session.code != 187 && session.code != 188) {
                                        // Role rows are arrays whose element 1 is sent with
                                        // request 4. A missing list or a row past the end returns
                                        // without acting.
                                        if (session.code == 195) {
                                            Object value;
                                            if ((value = data[1]) == null) {
                                                return;
                                            }
                                            Vector list = (Vector) value;
                                            if (!list.isEmpty() && session.selection <= list.size() - 1) {
                                                Object[] role = (Object[]) list.elementAt(session.selection);
                                                Game.sendRequest(role[1], 4);
                                                break handled;
                                            }
                                            return;
                                        }
                                        // In session 205, code 206 opens the chat input form, code
                                        // 178 is dispatched, and any other code is ignored.
                                        if (session.code == 205) {
                                            int[] codes = (int[]) menu[2];
                                            if (codes[session.selection] == 206) {
                                                InputForm.open(0, Game.getChatPanel());
                                                break handled;
                                            }
                                            if (codes[session.selection] == 178) {
                                                dispatch(codes[session.selection], null);
                                            }
                                            break handled;
                                        }
                                        // Each destination row holds the target at index 1 and the
                                        // price at index 2, both as Short. With too little gold a
                                        // dialog shows and the page stays. Otherwise request 84
                                        // carries {npc id, destination, price} and an empty
                                        // string. The explicit pop and the one after the inner
                                        // switch close two frames.
                                        if (session.code == 210) {
                                            Npc npc = (Npc) data[1];
                                            Object[] stop = (Object[]) npc.destinations.elementAt(session.selection);
                                            short price = ((Short) stop[2]).shortValue();
                                            short destination = ((Short) stop[1]).shortValue();
                                            if (price > Character.getGold()) {
                                                Game.showDialog(-1, 1, "\u94b1\u4e0d\u591f,\u65e0\u6cd5\u4f20\u9001",
                                                        -1);
                                                break handled;
                                            }
                                            Game.sendRequest(
                                                    new Object[]{new short[]{npc.id, destination, price}, ""}, 84);
                                            popMenuState();
                                            break;
                                        }
                                        if (session.code == 75) {
                                            dispatch(80, ((Vector) data[1]).elementAt(session.selection));
                                            break handled;
                                        }
                                        if (session.code == 221) {
                                            dispatch(80, ((Vector) data[1]).elementAt(session.selection));
                                            break handled;
                                        }
                                        // Sessions 111 and 241 check the list bounds themselves
                                        // and return when the row has no entry. A valid row opens
                                        // 222 or 242 with it.
                                        if (session.code == 111) {
                                            Vector list;
                                            if ((list = (Vector) data[1]) != null && !list.isEmpty()
                                                    && session.selection <= list.size() - 1) {
                                                dispatch(222, list.elementAt(session.selection));
                                                break handled;
                                            }
                                            return;
                                        }
                                        if (session.code == 241) {
                                            Vector list;
                                            if ((list = (Vector) data[1]) == null || list.isEmpty()
                                                    || session.selection > list.size() - 1) {
                                                return;
                                            }
                                            dispatch(242, list.elementAt(session.selection));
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
                                    if (session.selection < servers.length - 1) {
                                        Game.setInputs(servers[session.selection]);
                                        CommTask.setServerName(Game.getInputs()[1]);
                                        LoginTask.setHost(Game.getInputs()[2]);
                                        LoginTask.setPort(Game.getInputs()[3]);
                                        LoginTask.setPath(Game.getInputs()[4]);
                                        // From session 187, an online game opens 191. Otherwise a
                                        // connection is made if none exists, and request 2 is
                                        // sent.
                                        if (session.code == 187) {
                                            if (Game.isLoggedIn()) {
                                                dispatch(191, null);
                                            } else {
                                                if (Game.getConnection() == null) {
                                                    // At levels below 3, a RetryThread is started and
                                                    // this thread then sleeps 5 seconds, which blocks
                                                    // key handling for that time. The connection is
                                                    // checked again afterwards, so one set in the
                                                    // meantime is kept.
                                                    if (Game.getNetworkType() < 3) {
                                                        new RetryThread(Game.getNetworkType()).start();
                                                        Thread.yield();
                                                        try {
                                                            Thread.sleep(5000L);
                                                        } catch (Exception ex) {}
                                                    }
                                                    if (Game.getConnection() == null) {
                                                        // A connection is built from the level only if it is
                                                        // still absent. Level 1 gives CommTask 13, and other
                                                        // levels below 10 give CommTask 12. Levels 12, 13
                                                        // and 15 and up give a CommTask with the level
                                                        // itself, and 10, 11 and 14 give a LoginTask. Level
                                                        // 11, for example, gets a LoginTask.
                                                        Game.setConnection(Game.getNetworkType() == 1
                                                                ? new CommTask(Game.getUi(), 13)
                                                                : Game.getNetworkType() < 10
                                                                ? new CommTask(Game.getUi(), 12)
                                                                : Game.getNetworkType() > 11
                                                                && Game.getNetworkType() != 14
                                                                ? new CommTask(Game.getUi(), Game.getNetworkType())
                                                                : new LoginTask(Game.getUi(), Game.getNetworkType()));
                                                    }
                                                }
                                                Game.sendRequest(null, 2);
                                            }
                                        } else if (session.code == 188) {
                                            // From session 188, the same connection setup runs
                                            // only when Tribe is enabled. The player id is then
                                            // zeroed and accountInput and passwordInput go out with
                                            // request 1. Otherwise session 192 opens.
                                            if (Tribe.isEnabled()) {
                                                if (Game.getConnection() == null) {
                                                    if (Game.getNetworkType() < 3) {
                                                        new RetryThread(Game.getNetworkType()).start();
                                                        Thread.yield();
                                                        try {
                                                            Thread.sleep(5000L);
                                                        } catch (Exception ex) {}
                                                    }
                                                    if (Game.getConnection() == null) {
                                                        Game.setConnection(Game.getNetworkType() == 1
                                                                ? new CommTask(Game.getUi(), 13)
                                                                : Game.getNetworkType() < 10
                                                                ? new CommTask(Game.getUi(), 12)
                                                                : Game.getNetworkType() > 11
                                                                && Game.getNetworkType() != 14
                                                                ? new CommTask(Game.getUi(), Game.getNetworkType())
                                                                : new LoginTask(Game.getUi(), Game.getNetworkType()));
                                                    }
                                                }
                                                Game.getPlayer().actorId = 0;
                                                Game.sendRequest(new String[]{accountInput, passwordInput}, 1);
                                            } else {
                                                dispatch(192, null);
                                            }
                                        }
                                        // Picking a server from 187 empties the cached server
                                        // list, and both sessions close any running task, since a
                                        // server has now been chosen.
                                        if (session.code == 187) {
                                            Game.getFriendRows().removeAllElements();
                                        }
                                        if (Game.getTask() != null) {
                                            Game.getTask().close();
                                            Game.setTask(null);
                                        }
                                        break handled;
                                    }
                                    // Level 1 starts a RetryThread and is then moved to level 13,
                                    // before the center task is created with that level.
                                    if (Game.getNetworkType() == 1) {
                                        new RetryThread(Game.getNetworkType()).start();
                                        Thread.yield();
                                    }
                                    if (Game.getNetworkType() == 1) {
                                        Game.setNetworkType(13);
                                    }
                                    // A new CommTask with a FlushTask and an empty table of four
                                    // buckets becomes the GameState task and is asked for request
                                    // 150. Going back or choosing a server later closes it.
                                    Game.setTask(new CommTask(Game.getUi(), Game.getNetworkType(),
                                            new FlushTask(), new Hashtable(4),
                                            "http://game.example:8000/center/GameComm"));
                                    Game.getTask().request(Game.getUi(), 150);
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
                                if (session.code == 89) {
                                    mode = 2;
                                }
                                // The item comes from the parent frame's data, so these sessions
                                // only work when opened from a frame whose data[1] is an ItemSlot.
                                ItemSlot slot = (ItemSlot) ((Object[]) session.parent.data)[1];
                                Game.sendRequest(new int[]{mode - 1,
                                        ((GuildMember) list.elementAt(session.selection)).id, slot.item.id}, 119);
                                break handled;
                            }
                            // Sessions 126 and 128 open 127 with the selected row, or with null
                            // when the list is empty, so 127 also handles an empty case.
                            Vector list;
                            if ((list = (Vector) data[1]).isEmpty()) {
                                dispatch(127, null);
                                break handled;
                            }
                            dispatch(127, list.elementAt(session.selection));
                            break handled;
                        }
                        Object value;
                        // Session 25 reads its rows from ActorManager, and the other sessions from
                        // data[1]. A missing or empty list returns without acting.
                        if ((value = session.code == 25 ? ActorManager.getPreviousActors() : data[1]) == null) {
                            return;
                        }
                        Vector list;
                        if ((list = (Vector) value).isEmpty()) {
                            return;
                        }
                        if (list.size() > 0) {
                            // Session 25 turns the selected actor into a GuildMember with its id
                            // and the name looked up by id, for session 38.
                            if (session.code == 25) {
                                int id = ((Actor) list.elementAt(session.selection)).id;
                                GuildMember member = new GuildMember(id);
                                member.name = Character.findById(id).name;
                                dispatch(38, member);
                            } else if (session.code == 26) {
                                dispatch(44, list.elementAt(session.selection));
                            } else if (session.code == 27) {
                                int[] codes = (int[]) menu[2];
                                // Codes 47 and 225 mark the two button rows, which dispatch their
                                // code directly. Member rows start at selection 2, so selection 5
                                // is list element 3. Choosing the player's own entry shows a
                                // message and returns.
                                if (codes[session.selection] != 47 && codes[session.selection] != 225) {
                                    // The first two rows are buttons, members follow.
                                    GuildMember member = (GuildMember) list.elementAt(session.selection - 2);
                                    if (member.id == Game.getPlayer().actorId) {
                                        Game.getMessageBox().show(
                                                "B\u1ea1n ch\u1ec9 c\u00f3 th\u1ec3 xem th\u00e0nh vi\u00ean kh\u00e1c\uff01",
                                                16711680);
                                        return;
                                    }
                                    dispatch(49, member);
                                } else {
                                    dispatch(codes[session.selection], null);
                                }
                            } else if (session.code == 28) {
                                // Session 28 lists Character objects after the button rows 60 and
                                // 62. The chosen one is converted into a GuildMember with its id
                                // and name for session 61.
                                int[] codes = (int[]) menu[2];
                                if (codes[session.selection] != 60 && codes[session.selection] != 62) {
                                    Character player = (Character) list.elementAt(session.selection - 2);
                                    GuildMember member = new GuildMember(player.actorId);
                                    member.name = player.name;
                                    dispatch(61, member);
                                } else {
                                    dispatch(codes[session.selection], null);
                                }
                            } else if (session.code == 29) {
                                dispatch(64, list.elementAt(session.selection));
                            } else if (session.code == 30) {
                                dispatch(234, list.elementAt(session.selection));
                            } else if (session.code == 4) {
                                // Category rows are arrays with the category byte at index 1.
                                // Switching category empties the cached items. Request 116 goes
                                // out when the category changed or the cache is empty, and session
                                // 73 opens with the row either way.
                                Object[] entry = (Object[]) list.elementAt(session.selection);
                                byte category = ((Byte) entry[1]).byteValue();
                                if (Game.getCategory() != category) {
                                    Item.getCategoryItems().removeAllElements();
                                }
                                if (Game.getCategory() != category || Item.getCategoryItems().isEmpty()) {
                                    Game.sendRequest(entry[1], 116);
                                    Game.setCategory(category);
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
                        session.key = -4;
                        // On the settings page, right changes the option exactly as fire does,
                        // including the toggle of flag rows.
                        if (session.code == 7) {
                            Object[] menu = (Object[]) ((Object[]) session.data)[0];
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[session.selection]) {
                                return;
                            }
                            if (codes[session.selection] == 114) {
                                colorScheme = (byte) ((colorScheme + 1) % colorTable.length);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + colorScheme;
                                break handled;
                            }
                            if (codes[session.selection] == 115) {
                                countA = (countA + 1) % nameModeLabels.length;
                                labels[session.selection] = nameModeLabels[countA];
                                break handled;
                            }
                            if (codes[session.selection] == 116) {
                                textScrollSpeed = (byte) ((textScrollSpeed + 1) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + textScrollSpeed;
                                break handled;
                            }
                            if (codes[session.selection] == 109) {
                                chatLines = (byte) ((chatLines + 1 + 5) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + chatLines;
                                break handled;
                            }
                            if (session.selection < Game.getSettingFlags().length) {
                                Game.getSettingFlags()[session.selection] = !Game.getSettingFlags()[session.selection];
                                String state = Game.getSettingFlags()[session.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        // Guild page 27 jumps to the next page offset when one is known. It
                        // empties the member list, sends request 32 and resets selection and
                        // progress. Progress 0 limits the frame to back until it changes again.
                        if (session.code == 27) {
                            if (Game.getNextPage() > 0) {
                                Game.setPageOffset(Game.getNextPage());
                                GuildMember.getGuildMembers().removeAllElements();
                                Game.sendRequest(null, 32);
                                session.selection = 0;
                                session.progress = 0;
                            }
                            break handled;
                        }
                        // Session 156 pages in steps of 20 while the new offset stays below
                        // getNextPage. Offset 20 with a next value of 45 moves to 40, but offset
                        // 40 does not move to 60.
                        if (session.code == 156) {
                            if (Game.getPageOffset() + 20 < Game.getNextPage()) {
                                Game.setPageOffset(Game.getPageOffset() + 20);
                                GuildMember.getMembers().removeAllElements();
                                Game.sendRequest(null, 38);
                                session.selection = 0;
                                session.progress = 0;
                            }
                            break handled;
                        }
                        // Other sessions treat right as a step down of one row.
                        session.selection++;
                        break handled;
                    // Left mirrors right, with '4' stored as -3.
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.code == 7) {
                            Object[] menu = (Object[]) ((Object[]) session.data)[0];
                            String[] labels = (String[]) menu[0];
                            int[] codes = (int[]) menu[2];
                            boolean[] disabled = (boolean[]) menu[1];
                            if (disabled[session.selection]) {
                                return;
                            }
                            if (codes[session.selection] == 114) {
                                // Stepping back adds the length before taking the modulus, so the
                                // index wraps from 0 to the last entry instead of going negative.
                                colorScheme = (byte) ((colorScheme - 1 + colorTable.length) % colorTable.length);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + colorScheme;
                                break handled;
                            }
                            if (codes[session.selection] == 115) {
                                countA = (countA - 1 + nameModeLabels.length) % nameModeLabels.length;
                                labels[session.selection] = nameModeLabels[countA];
                                break handled;
                            }
                            if (codes[session.selection] == 116) {
                                textScrollSpeed = (byte) ((textScrollSpeed - 1 + 5) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + textScrollSpeed;
                                break handled;
                            }
                            if (codes[session.selection] == 109) {
                                // From 0 this gives (0-1+5)%5 = 4, the same range that fire and
                                // right cycle through.
                                chatLines = (byte) ((chatLines - 1 + 5) % 5);
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + ":" + chatLines;
                                break handled;
                            }
                            // Flag rows simply toggle, so left, right and fire all have the same
                            // effect on them.
                            if (session.selection < Game.getSettingFlags().length) {
                                Game.getSettingFlags()[session.selection] = !Game.getSettingFlags()[session.selection];
                                String state = Game.getSettingFlags()[session.selection] ? ":\u5f00\u542f"
                                        : ":\u5173\u95ed";
                                labels[session.selection] = labels[session.selection].substring(0,
                                        labels[session.selection].indexOf(":")) + state;
                            }
                            break handled;
                        }
                        if (session.code == 27) {
                            // Page 27 goes back whenever getPrevPage is 0 or more, reloading
                            // members from that offset with request 32.
                            if (Game.getPrevPage() >= 0) {
                                Game.setPageOffset(Game.getPrevPage());
                                GuildMember.getGuildMembers().removeAllElements();
                                Game.sendRequest(null, 32);
                                session.selection = 0;
                                session.progress = 0;
                            }
                            break handled;
                        }
                        if (session.code == 156) {
                            // Session 156 steps back 20 unless that would pass below 0; offset 20
                            // goes to 0, while offset 0 stays.
                            if (Game.getPageOffset() - 20 >= 0) {
                                Game.setPageOffset(Game.getPageOffset() - 20);
                                GuildMember.getMembers().removeAllElements();
                                Game.sendRequest(null, 38);
                                session.selection = 0;
                                session.progress = 0;
                            }
                            break handled;
                        }
                        session.selection--;
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection--;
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
                switch (session.key) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                    case 53: {
                        String message;
                        // While readInput returns text, the point is not accepted: the text is
                        // shown through the message box and the picker stays open.
                        if (!(message = Game.readInput()).equals("")) {
                            Game.getMessageBox().show(message, 16711680);
                            return;
                        }
                        int[][] points = (int[][]) ((Object[]) session.data)[1];
                        // The tile index is y*width+x, so for width 30 and point (4, 2) it is 64.
                        // Rows at or past the map's tile count use the cell one down and right
                        // when it is open, which is 3*30+5 = 95 here. Earlier rows whose cell is
                        // closed take n.findFreeNeighbor instead.
                        int tile = points[session.selection][1] * Game.getMap().width + points[session.selection][0];
                        if (session.selection >= Game.getMap().tiles.length
                                && PathFinder.isOpen(points[session.selection][1] + 1, points[session.selection][0] + 1)) {
                            tile = (points[session.selection][1] + 1) * Game.getMap().width
                                    + points[session.selection][0] + 1;
                        } else if (session.selection < Game.getMap().tiles.length
                                && !PathFinder.isOpen(points[session.selection][1], points[session.selection][0])) {
                            tile = PathFinder.findFreeNeighbor(tile);
                        }
                        // Only an open tile is walked to. The auto flag is cleared and the picker
                        // closed either way, and this pop plus the one after the inner switch
                        // closes two frames.
                        if (PathFinder.isOpenIndex(tile)) {
                            autoWalking = true;
                            PathFinder.setGoalIndex((short) tile);
                            PathFinder.findPathIndices(Character.getPlayer().cellIndex, tile, Character.getPlayer().pendingMoves);
                        }
                        ActorManager.setSelectionLocked(false);
                        popMenuState();
                        break;
                    }
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection--;
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            // Session 8 moves a cursor over tileData by row and column. This code does not bound
            // them, so any bounding happens where the map is drawn.
            case 8:
                switch (session.key) {
                    case -7:
                        popMenuState();
                        GameUi.setScrollX(0);
                        GameUi.setScrollY(0);
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        // A cell with a positive tileData value can be chosen only while teleport
                        // is open; session 74's action 83 sets that before opening session 8. The
                        // request has the same shape as the ferry in 210, three zero shorts plus
                        // the cell's location name. Teleport then closes and every frame is popped
                        // back to the map.
                        if (tileData[session.row][session.column] > 0 && Game.isTeleportOpen()) {
                            Game.sendRequest(new Object[]{new short[]{0, 0, 0},
                                    locationNames[session.row][session.column]}, 84);
                            Game.setTeleportOpen(false);
                            while (session.code != 0) {
                                popMenuState();
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        session.key = -4;
                        session.column++;
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        session.column--;
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        session.row++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.row--;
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
                // Session 163 uses the tab list at currentChannel. Sessions 21, 216 and 201 use the
                // input list, 139 the key list, and the rest the main list.
                ChatPanel list = session.code == 163 ? GameUi.getChannelLogs()[currentChannel]
                        : session.code != 21 && session.code != 216 && session.code != 201
                        ? session.code == 139 ? GameUi.getPromptLog() : GameUi.getMainLog()
                        : GameUi.getDialogLog();
                switch (session.key) {
                    // -8 deletes the last phone digit in session 191, but only when the form has
                    // three rows and the focused row is the phone row. That row's index is the
                    // first value of formRows element 2, and refreshMenu redraws the form.
                    case -8:
                        if (session.code == 191 && formRows.size() == 3) {
                            int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                            if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() > 0) {
                                GameConfig.phoneInput = GameConfig.phoneInput.substring(0,
                                        GameConfig.phoneInput.length() - 1);
                                refreshMenu(session.code);
                            }
                        }
                        break handled;
                    case -7:
                        // Back from chat 163 clears the paging counters, closes the frame, and
                        // resets and deactivates the panel, like leaving the settings page.
                        if (session.code == 163) {
                            Game.setPrevPage(0);
                            Game.setNextPage(0);
                            Game.setPageOffset(0);
                            popMenuState();
                            GameUi.getChatLog().selectedRow = 0;
                            GameUi.getChatLog().reset();
                            GameUi.getChatLog().scrollPos = 0;
                            GameUi.setChatUpdated(false);
                        } else if (session.code == 10) {
                            Game.updateState(6 + Game.getPlayer().getInfo().school);
                            popMenuState();
                        } else if (session.code != 208 && session.code != 245 && session.code != 246) {
                            // The carrier page pops first, then sets the level from every flagged
                            // choice, so the last flagged one wins. Index 0 gives level 11, index
                            // 1 level 10 and index 2 level 12. The open connection is closed and
                            // dropped so the next one is built for the new level.
                            if (session.code == 183) {
                                popMenuState();
                                for (int i = 0; i < choiceFlags.length; i++) {
                                    if (choiceFlags[i] == 1) {
                                        // The first two choices are stored swapped.
                                        int carrier = i;
                                        if (i == 0) {
                                            carrier = 1;
                                        } else if (i == 1) {
                                            carrier = 0;
                                        }
                                        Game.setNetworkType(10 + carrier);
                                    }
                                }
                                if (Game.getConnection() != null) {
                                    Game.getConnection().close();
                                    Game.setConnection(null);
                                }
                            } else if (session.code == 243) {
                                resetExchangeCounts();
                                popMenuState();
                            } else if (session.code == 21) {
                                popMenuState();
                                if (session.code == 43) {
                                    refreshMenu(session.code);
                                }
                            } else {
                                popMenuState();
                            }
                        } else {
                            resetPasswords();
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
                        if (session.code == 163) {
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
                            InputForm.open(0, Game.getChatPanel());
                            break handled;
                        }
                        // Login 192 and registration 191 skip this chain and are handled after it,
                        // since they share the length check and the connection setup.
                        if (session.code != 192 && session.code != 191) {
                            if (session.code == 139) {
                                // Opened from skill page 134, mapName holds a digit key label
                                // whose first character names a slot in shortcut row 1. Skill 7
                                // placed in slot 3 gives index 2, icon 307 and action 1007. Two
                                // pops return past session 134.
                                if (session.parent.code == 134) {
                                    if (mapName.equals("")) {
                                        return;
                                    }
                                    String digit;
                                    if (GameUi.isDigits(digit = mapName.substring(0, 1))) {
                                        int slot = Integer.parseInt(digit);
                                        ItemBag skill = (ItemBag) ((Object[]) session.data)[0];
                                        shortcutLabels[1][slot - 1] = "<\u56fe\u6807" + (300 + skill.id) + ">"
                                                + skill.name;
                                        shortcutIcons[1][slot - 1] = 300 + skill.id;
                                        shortcutCodes[1][slot - 1] = 1000 + skill.id;
                                        popMenuState();
                                        popMenuState();
                                    }
                                    break handled;
                                }
                                // Otherwise data[0] is {value, request code}, and the typed
                                // mapName is sent beside the value with that code.
                                int[] request = (int[]) ((Object[]) session.data)[0];
                                Game.sendRequest(new Object[]{new Integer(request[0]), mapName}, request[1]);
                                break handled;
                            }
                            if (session.code == 197) {
                                // Session 197 needs both text fields filled. The first flagged
                                // choice selects an id from optionIds, and an id of 0, no flagged
                                // choice or a choice past the table returns without sending.
                                if (inputText.length() != 0 && PopupMenu.hintText.length() != 0) {
                                    Object[] data = (Object[]) session.data;
                                    int chosen = -1;
                                    for (int i = 0; i < choiceFlags.length; i++) {
                                        if (choiceFlags[i] == 1) {
                                            chosen = i;
                                            break;
                                        }
                                    }
                                    if (chosen >= 0 && chosen <= PopupMenu.choiceValues.length - 1) {
                                        int optionId;
                                        if ((optionId = PopupMenu.choiceValues[chosen]) == 0) {
                                            return;
                                        }
                                        Game.sendRequest(new Object[]{data[0], Character.getAccountName(), inputText,
                                                PopupMenu.hintText, new Integer(optionId)}, 114);
                                        break handled;
                                    }
                                    return;
                                }
                                return;
                            }
                            if (session.code == 10) {
                                Game.updateState(6 + Game.getPlayer().getInfo().school);
                                popMenuState();
                                break handled;
                            }
                            if (session.code == 152) {
                                // Mail needs both a title and a body. The body is formatted to
                                // width 50 before request 132 carries the data, title and body,
                                // and two frames close.
                                if (postTitle.length() != 0 && postText.length() != 0) {
                                    String body = InputForm.format(postText, 50);
                                    Game.sendRequest(new Object[]{session.data, postTitle, body}, 132);
                                    popMenuState();
                                    popMenuState();
                                    break handled;
                                }
                                return;
                            }
                            if (session.code == 237) {
                                // A text mail (at most 50 characters) goes out as mail 132 with no
                                // title to the member the form was opened for; the form and the
                                // mail menu (235) close.
                                if (mailText.length() != 0) {
                                    Game.sendRequest(new Object[]{new Integer(((GuildMember) session.data).id), "",
                                            InputForm.format(mailText, 50)}, 132);
                                    popMenuState();
                                    popMenuState();
                                    break handled;
                                }
                                return;
                            }
                            if (session.code == 236 || session.code == 35) {
                                // A money mail (236: the amount in labelE) or an item mail (35: the
                                // bag item in pickedItem, its price in labelD) goes out as mail 132
                                // with no title or text, then type 1 or 2, the amount and the item
                                // {id, count} ({0, 0} for money), and closes as 237 does. No item
                                // sends nothing; an amount that is not a number says so.
                                int[] item = session.code == 35 ? parseItemArgs() : new int[2];
                                if (item == null) {
                                    return;
                                }
                                int amount;
                                try {
                                    amount = Integer.parseInt(session.code == 35 ? labelD : labelE);
                                } catch (NumberFormatException e) {
                                    Game.showDialog(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d\uff01", -1);
                                    return;
                                }
                                Game.sendRequest(new Object[]{new Integer(((GuildMember) session.data).id), "", "",
                                        new Byte((byte) (session.code == 35 ? 2 : 1)), new Integer(amount), item}, 132);
                                popMenuState();
                                popMenuState();
                                break handled;
                            }
                            if (session.code == 103) {
                                // A sale (request 63): the bag item in pickedItem, the price and buyout
                                // in labelD and labelE, the first flagged duration; the form closes
                                // and the answer shows. No item or duration sends nothing.
                                int[] item = parseItemArgs();
                                int hours = -1;
                                for (int i = choiceFlags.length - 1; i >= 0; i--) {
                                    if (choiceFlags[i] == 1) {
                                        hours = choiceValues[i];
                                    }
                                }
                                if (item == null || hours < 0) {
                                    return;
                                }
                                int[] prices;
                                try {
                                    prices = new int[]{Integer.parseInt(labelD), Integer.parseInt(labelE), hours};
                                } catch (NumberFormatException e) {
                                    Game.showDialog(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d\uff01", -1);
                                    return;
                                }
                                Game.sendRequest(new Object[]{new Integer(item[0]), new Byte((byte) item[1]), prices}, 63);
                                popMenuState();
                                break handled;
                            }
                            if (session.code == 233) {
                                // The listing's buttons, by the focused label: refresh, bid (the
                                // price typed into mapName), buy out and cancel go out as 65 with
                                // the listing and action 0 to 3; the answer shows the listing.
                                Object label = list.focusIndex < 0 ? null
                                        : ((Object[]) list.links.elementAt(list.focusIndex))[1];
                                String[] actions = {"\u5237\u65b0", "\u7ade\u62cd", "\u4e00\u53e3\u4ef7", "\u53d6\u6d88"};
                                for (int i = 0; i < actions.length; i++) {
                                    if (actions[i].equals(label)) {
                                        int price;
                                        try {
                                            price = i == 1 ? Integer.parseInt(mapName) : 0;
                                        } catch (NumberFormatException e) {
                                            Game.showDialog(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u91d1\u989d\uff01", -1);
                                            return;
                                        }
                                        Game.sendRequest(new Object[]{session.data, new Byte((byte) i), new Integer(price)}, 65);
                                    }
                                }
                                break handled;
                            }
                            if (session.code == 123 || session.code == 124) {
                                // The view's buttons, by the focused label: back leaves as the back
                                // key does, reply opens the text mail form (237) to the sender, and
                                // delete, accept, refuse and cancel go out as mail action 122 (the
                                // mail's key kept in mailKey, action 1 to 4); the view closes and its
                                // box is listed again.
                                Object label = list.focusIndex < 0 ? null
                                        : ((Object[]) list.links.elementAt(list.focusIndex))[1];
                                if ("\u8fd4\u56de".equals(label)) {
                                    handleAction(-7);
                                    return;
                                }
                                if ("\u56de\u590d".equals(label)) {
                                    dispatch(237, ((Quest) session.data).sender);
                                    break handled;
                                }
                                String[] actions = {"\u5220\u9664", "\u63a5\u53d7", "\u62d2\u7edd", "\u53d6\u6d88\u53d1\u9001"};
                                for (int i = 0; i < actions.length; i++) {
                                    if (actions[i].equals(label)) {
                                        Game.sendRequest(new Object[]{mailKey, new Byte((byte) (i + 1))}, 122);
                                        popMenuState();
                                        refreshMenu(session.code);
                                    }
                                }
                                break handled;
                            }
                            if (session.code == 208) {
                                // Session 208 checks the old password first. The new and confirm
                                // fields both need 4 or more characters and must match before
                                // request 80 goes out with mode 3. Session 245 skips the old check
                                // and uses mode 1, while 246 sends only the old password with mode
                                // 2.
                                if (!currentPassword.equals(Character.getPassword())) {
                                    Game.showDialog(-1, 1, "Mk c\u0169 ko \u0111\u00fang\uff01", -1);
                                    return;
                                }
                                if (newPassword.length() >= 4 && repeatPassword.length() >= 4) {
                                    if (!newPassword.equals(repeatPassword)) {
                                        Game.showDialog(-1, 1,
                                                "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01", -1);
                                        return;
                                    }
                                    Game.sendRequest(new Object[]{newPassword, new Byte((byte) 3)}, 80);
                                    // The game keeps the new password for its next login (190).
                                    Character.setAccount(Character.getAccountName(), newPassword);
                                    popMenuState();
                                    resetPasswords();
                                    break handled;
                                }
                                Game.showDialog(-1, 1,
                                        "Chi\u1ec1u d\u00e0i mk m\u1edbi \u00edt nh\u1ea5t 4\uff01", -1);
                                return;
                            }
                            if (session.code == 245) {
                                if (newPassword.length() >= 4 && repeatPassword.length() >= 4) {
                                    if (!newPassword.equals(repeatPassword)) {
                                        Game.showDialog(-1, 1,
                                                "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01", -1);
                                        return;
                                    }
                                    Game.sendRequest(new Object[]{newPassword, new Byte((byte) 1)}, 80);
                                    popMenuState();
                                    resetPasswords();
                                    break handled;
                                }
                                Game.showDialog(-1, 1,
                                        "Chi\u1ec1u d\u00e0i mk m\u1edbi \u00edt nh\u1ea5t 4\uff01", -1);
                                return;
                            }
                            if (session.code == 246) {
                                Game.sendRequest(new Object[]{currentPassword, new Byte((byte) 2)}, 80);
                                popMenuState();
                                resetPasswords();
                                break handled;
                            }
                            // Fire on the carrier page has the same effect as back: it pops, picks
                            // the level and drops the connection.
                            if (session.code == 183) {
                                popMenuState();
                                for (int i = 0; i < choiceFlags.length; i++) {
                                    if (choiceFlags[i] == 1) {
                                        int carrier = i;
                                        if (i == 0) {
                                            carrier = 1;
                                        } else if (i == 1) {
                                            carrier = 0;
                                        }
                                        Game.setNetworkType(10 + carrier);
                                    }
                                }
                                if (Game.getConnection() != null) {
                                    Game.getConnection().close();
                                    Game.setConnection(null);
                                }
                            }
                            break handled;
                        }
                        // Login (192) and registration (191).
                        if (accountInput.length() >= 4 && passwordInput.length() >= 4) {
                            // Both accountInput and passwordInput must be at least 4 characters long. The
                            // connection is made as in the server list, including the 5-second
                            // wait below level 3, and then session 192 sends request 1 with a
                            // zeroed player id.
                            if (Game.getConnection() == null) {
                                if (Game.getNetworkType() < 3) {
                                    new RetryThread(Game.getNetworkType()).start();
                                    Thread.yield();
                                    try {
                                        Thread.sleep(5000L);
                                    } catch (Exception ex) {}
                                }
                                if (Game.getConnection() == null) {
                                    Game.setConnection(Game.getNetworkType() == 1
                                            ? new CommTask(Game.getUi(), 13)
                                            : Game.getNetworkType() < 10 ? new CommTask(Game.getUi(), 12)
                                            : Game.getNetworkType() > 11 && Game.getNetworkType() != 14
                                            ? new CommTask(Game.getUi(), Game.getNetworkType())
                                            : new LoginTask(Game.getUi(), Game.getNetworkType()));
                                }
                            }
                            if (session.code == 192) {
                                Game.getPlayer().actorId = 0;
                                Game.sendRequest(new String[]{accountInput, passwordInput}, 1);
                                break handled;
                            }
                            if (session.code == 191) {
                                if (session.parent.code == 187) {
                                    String phone;
                                    // Registration from 187 needs an 11-digit phone starting with
                                    // 1 whose first two digits are at least 12. A number beginning
                                    // "13" passes and one beginning "11" fails. Without phone
                                    // binding a fixed number is used instead. Registration from 31
                                    // sends nicknameInput and phoneInput unchecked with request 9.
                                    if ((phone = Game.isPhoneBound() ? PopupMenu.phoneInput : "14111111111")
                                            .length() == 11
                                            && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                            && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                        Game.sendRequest(new String[]{accountInput, passwordInput, phone}, 10);
                                    } else {
                                        Game.showDialog(-1, 1,
                                                "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801\uff01",
                                                -1);
                                    }
                                } else if (session.parent.code == 31) {
                                    Game.sendRequest(
                                            new String[]{accountInput, passwordInput, nicknameInput, PopupMenu.phoneInput}, 9);
                                }
                            }
                            break handled;
                        }
                        Game.showDialog(-1, 1,
                                "\u7528\u6237\u540d\u548c\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01",
                                -1);
                        break handled;
                    }
                    // In 151, fire opens 155 with its data. In chat 163, mode 0 is the message
                    // list and mode 1 the tab bar. Fire on an empty special slot opens 174,
                    // elsewhere it activates the list, and in mode 1 it selects the page at
                    // current.column.
                    case -5:
                        if (session.code == 151) {
                            dispatch(155, session.data);
                            break handled;
                        }
                        if (session.code == 163) {
                            if (session.mode == 0) {
                                if (currentChannel == historyChannel && list.links.isEmpty()) {
                                    dispatch(174, null);
                                    break handled;
                                }
                                activateList(list);
                                break handled;
                            }
                            if (session.mode == 1) {
                                selectMenuPage(session.column, false);
                            }
                            break handled;
                        }
                        if (session.code == 21) {
                            break handled;
                        }
                        activateList(list);
                        break handled;
                    case -4:
                        // In the tab bar, left and right step between pages and select them at
                        // once. In the list they move the list cursor.
                        if (session.code == 163) {
                            if (session.mode == 1) {
                                session.column++;
                                selectMenuPage(session.column, false);
                                break handled;
                            }
                            if (session.mode == 0) {
                                list.moveRight();
                            }
                            break handled;
                        }
                        list.moveRight();
                        break handled;
                    case -3:
                        if (session.code == 163) {
                            if (session.mode == 1) {
                                session.column--;
                                selectMenuPage(session.column, false);
                                break handled;
                            }
                            if (session.mode == 0) {
                                list.moveLeft();
                            }
                            break handled;
                        }
                        // In registration, left acts as backspace on the phone row instead of
                        // moving the cursor.
                        if (session.code == 191) {
                            if (formRows.size() == 3) {
                                int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                                if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() > 0) {
                                    GameConfig.phoneInput = GameConfig.phoneInput.substring(0,
                                            GameConfig.phoneInput.length() - 1);
                                    refreshMenu(session.code);
                                }
                            }
                            break handled;
                        }
                        list.moveLeft();
                        break handled;
                    case -2:
                        // Down from the tab bar returns to the list without moving its cursor.
                        if (session.code == 163) {
                            if (session.mode == 1) {
                                session.mode = 0;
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
                        if (session.code == 163) {
                            if (session.mode == 0) {
                                if (!list.content.isEmpty() && list.selectedRow != 0) {
                                    list.moveUp();
                                    break handled;
                                }
                                session.mode = 1;
                                break handled;
                            }
                            if (session.mode == 1) {
                                session.mode = 0;
                                list.moveUp();
                            }
                            break handled;
                        }
                        list.moveUp();
                        break handled;
                    case 42:
                        if (session.code == 163) {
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
                            InputForm.open(0, Game.getChatPanel());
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
                        if (session.code == 163) {
                            if (session.key - 49 > GameUi.getChannelUpdated().length - 1) {
                                break handled;
                            }
                            session.column = session.key - 49;
                            selectMenuPage(session.column, false);
                            break handled;
                        }
                        // Session 157 is a count picker. The digit becomes the amount and must lie
                        // between 1 and entry.limit. Request 135 then sends the group, id and
                        // amount, the frame closes and the input text is cleared.
                        if (session.code == 157) {
                            NamedEntry entry = (NamedEntry) session.data;
                            session.selection = (byte) (session.key - 48);
                            if (session.selection <= entry.limit && session.selection > 0) {
                                Game.sendRequest(new int[]{entry.groupId, entry.id, session.selection}, 135);
                                popMenuState();
                                list.setInputText("");
                            }
                            break handled;
                        }
                        // Opened from skill page 134, the digit label replaces mapName, so only
                        // the last digit pressed counts. In other cases the digits are appended to
                        // build a longer string.
                        if (session.code == 139) {
                            mapName = session.parent.code == 134 ? (session.key - 48) + "\u952e"
                                    : mapName + (session.key - 48);
                            refreshMenu(session.code);
                            break handled;
                        }
                        // Registration appends digits to the phone only on the phone row and only
                        // up to 11 digits.
                        if (session.code == 191) {
                            if (formRows.size() == 3) {
                                int phoneRow = ((Integer) ((Object[]) formRows.elementAt(2))[0]).intValue();
                                if (list.focusIndex == phoneRow && GameConfig.phoneInput.length() < 11) {
                                    GameConfig.phoneInput = GameConfig.phoneInput + (session.key - 48);
                                    refreshMenu(session.code);
                                }
                            }
                            break handled;
                        }
                        // Other lists treat 2, 4, 6 and 8 as directions and 5 as fire. The key is
                        // rewritten so the scroll step at the end follows the move.
                        switch (session.key) {
                            case 50:
                                session.key = -1;
                                list.moveUp();
                                break handled;
                            case 52:
                                session.key = -3;
                                list.moveLeft();
                                break handled;
                            case 53:
                                activateList(list);
                                break handled;
                            case 54:
                                session.key = -4;
                                list.moveRight();
                                break handled;
                            case 56:
                                session.key = -2;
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
                switch (session.key) {
                    case -7:
                        // In 198, back returns the display to the InputForm held in pendingArg
                        // before the frame closes.
                        if (session.code == 198) {
                            InputForm form = (InputForm) owner;
                            Game.display.setCurrent(form);
                        }
                        popMenuState();
                        // Closing the bag flushes the queued item moves with request 47 (the moves
                        // are its payload, and a fresh queue starts) and
                        // rebuilds the main character's look. Weapon id and glow come from
                        // equipment slot 0, with glow 4, 5 or 6 chosen by a marker in the weapon
                        // name and 0 otherwise. An empty slot sets both to 0.
                        if (bagMoves.size() > 0) {
                            Game.sendRequest(bagMoves, 47);
                            bagMoves = new Vector();
                            if (Character.equippedItems()[0] == null) {
                                Game.getPlayer().weaponId = 0;
                                Game.getPlayer().weaponGlow = 0;
                            } else {
                                Character player;
                                byte glow;
                                if (Character.equippedItems()[0].name.indexOf("\u9ad8\u624b\u7684") != -1) {
                                    player = Game.getPlayer();
                                    glow = 4;
                                } else if (Character.equippedItems()[0].name.indexOf("\u5b97\u5e08\u7684") != -1) {
                                    player = Game.getPlayer();
                                    glow = 5;
                                } else if (Character.equippedItems()[0].name.indexOf("\u795e\u79d8\u7684") != -1) {
                                    player = Game.getPlayer();
                                    glow = 6;
                                } else {
                                    player = Game.getPlayer();
                                    glow = 0;
                                }
                                player.weaponGlow = glow;
                                Game.getPlayer().weaponId = Character.equippedItems()[0].appearance;
                            }
                            ActorManager.setAppearance(Character.getPlayer(), Game.getPlayer().weaponId,
                                    Game.getPlayer().weaponGlow, Game.getPlayer().bodyStyle,
                                    Game.getPlayer().mounted);
                        }
                        break handled;
                    case -6:
                    case -5:
                        if (session.code == 198) {
                            // Session 198 appends "[index]" for the chosen bag cell to the form
                            // text when the result fits the field's maximum size. It then returns
                            // to the form either way.
                            if (session.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            InputForm form = (InputForm) owner;
                            String text = form.textField.getString();
                            String tagged;
                            if ((tagged = text + "[" + session.selection + "]").length()
                                    <= form.textField.getMaxSize()) {
                                form.textField.setString(tagged);
                            }
                            Game.display.setCurrent(form);
                            popMenuState();
                            break handled;
                        }
                        // The picker copies the chosen item into a fresh GameUi slot. It opens 244
                        // when the picker sits above exchange page 243 and 43 otherwise, passing
                        // the original slot.
                        if (session.code == 42) {
                            if (session.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            ItemSlot slot = null;
                            if (session.selection < Item.getBag().size()) {
                                slot = (ItemSlot) Item.getBag().elementAt(session.selection);
                            }
                            GameUi.setPickedSlot(new ItemSlot());
                            GameUi.getPickedSlot().item = slot.item;
                            if (session.parent.code == 243) {
                                dispatch(244, slot);
                                break handled;
                            }
                            dispatch(43, slot);
                            break handled;
                        }
                        if (session.code == 14) {
                            // Fire on an inventory cell opens item menu 20. Types 2 to 4 and 13 to
                            // 17 use mode 3, and types 41 to 92 use mode 4. Type 1 and every other
                            // type use mode 2. A null cell keeps the old mode.
                            if (session.mode == 0) {
                                if (session.selection < Item.getBag().size()) {
                                    ItemSlot slot;
                                    if ((slot = (ItemSlot) Item.getBag().elementAt(session.selection)) != null) {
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
                                        session.mode = nextMode;
                                    }
                                    // The chosen mode is parked on this frame, so it is in place
                                    // while refreshMenu(20) runs. It is then moved onto the new
                                    // frame, and this frame returns to grid mode 0.
                                    session = newFrame(session, session.data, 20);
                                    refreshMenu(20);
                                    session.mode = session.parent.mode;
                                    session.parent.mode = 0;
                                }
                            } else if (session.mode == 1 && Character.equippedItems()[session.row] != null) {
                                session.mode = 5;
                                session = newFrame(session, session.data, 20);
                                refreshMenu(20);
                                session.mode = session.parent.mode;
                                session.parent.mode = 1;
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        session.key = -4;
                        // Mode 0 is the bag grid, moved by selection, and mode 1 is the equipment
                        // row, moved by row. Left past row 0 returns to the grid.
                        if (session.mode == 0) {
                            session.selection++;
                            break handled;
                        }
                        if (session.mode == 1) {
                            session.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.mode == 0) {
                            session.selection--;
                            break handled;
                        }
                        if (session.mode == 1) {
                            session.row--;
                            if (session.row < 0) {
                                session.mode = 0;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        // Down from the equipment row enters the grid at cell 0. Up past the
                        // grid's top row reaches the equipment row only in session 14, since the
                        // pickers have none.
                        if (session.mode == 0) {
                            session.selection += GameUi.getGridColumns();
                            break handled;
                        }
                        if (session.mode == 1) {
                            session.selection = 0;
                            session.mode = 0;
                        }
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.mode == 0) {
                            session.selection -= GameUi.getGridColumns();
                            if (session.code == 14 && session.selection < 0) {
                                session.mode = 1;
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Attribute page. Mode 0 scrolls an info list, mode 1 is a grid of five attributes
            // laid out two to a row, and mode 2 is the confirm button.
            case 15:
                switch (session.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53: {
                        Character player = Game.getPlayer();
                        if (session.mode == 1) {
                            // A school value below 2 blocks allocation with a dialog and returns
                            // without the final reset.
                            if (player.getInfo().school < 2) {
                                Game.showDialog(-1, 1,
                                        "\u9009\u62e9\u95e8\u6d3e\u540e\u624d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01",
                                        -1);
                                return;
                            }
                            GameUi.getMainLog().scrollPos = 0;
                            GameUi.getMainLog().selectedRow = 0;
                            // Points are spent one at a time while points[5] is positive and
                            // differs from minus the free count. Each attribute stops at 127, and
                            // each point raises it by one and lowers the free count by one.
                            if (player.getInfo().points[5] > 0 && player.getInfo().points[5] != -Character.getFreePoints()) {
                                if (session.row == 0) {
                                    if (Character.getAttrX() >= 127) {
                                        return;
                                    }
                                    Character.setAttrX(Character.getAttrX() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (session.row == 1) {
                                    if (Character.getAttrY() >= 127) {
                                        return;
                                    }
                                    Character.setAttrY(Character.getAttrY() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (session.row == 2) {
                                    if (Character.getAttrZ() >= 127) {
                                        return;
                                    }
                                    Character.setAttrZ(Character.getAttrZ() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (session.row == 3) {
                                    if (Character.getAttrA() >= 127) {
                                        return;
                                    }
                                    Character.setAttrA(Character.getAttrA() + 1);
                                    Character.setFreePoints(Character.getFreePoints() - 1);
                                    break handled;
                                }
                                if (session.row == 4) {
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
                        if (session.mode == 2) {
                            // Confirm sends all five values with request 123, but only when
                            // getFreePoints is not zero.
                            if (Character.getFreePoints() == 0) {
                                return;
                            }
                            Game.sendRequest(new int[]{Character.getAttrX(), Character.getAttrY(),
                                    Character.getAttrZ(), Character.getAttrA(), Character.getAttrB()}, 123);
                        }
                        break handled;
                    }
                    case -4:
                    case 54:
                        session.key = -4;
                        if (session.mode == 1) {
                            session.row++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.mode == 1) {
                            session.row--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        if (session.mode == 0) {
                            if (GameUi.getMainLog().selectedRow == GameUi.getMainLog().content.size() - 1) {
                                GameUi.getMainLog().scrollPos = 0;
                                GameUi.getMainLog().selectedRow = 0;
                                session.mode = 1;
                                break handled;
                            }
                            GameUi.getMainLog().moveDown();
                            break handled;
                        }
                        if (session.mode == 1) {
                            // Down in the grid adds 2, and going past row 4 undoes the step and
                            // moves to the button. Row 3 becomes 5, then back to 3, with mode 2.
                            session.row += 2;
                            if (session.row > 4) {
                                session.row -= 2;
                                session.mode = 2;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.mode == 0) {
                            GameUi.getMainLog().moveUp();
                            break handled;
                        }
                        if (session.mode == 2) {
                            session.mode--;
                            break handled;
                        }
                        if (session.mode == 1) {
                            if (session.row == 0) {
                                session.mode = 0;
                            } else {
                                session.row -= 2;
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
                if (session.key == -7) {
                    Game.updateState(6 + Game.getPlayer().getInfo().school);
                    popMenuState();
                    GameUi.setScrollX(0);
                    GameUi.setScrollY(0);
                }
                // An empty tree or an index outside it returns, which skips the final key reset.
                if (!ItemBag.getSkills().isEmpty() && session.mode >= 0
                        && session.mode <= ItemBag.getSkills().size() - 1) {
                    ItemBag skill = (ItemBag) ItemBag.getSkills().elementAt(session.mode);
                    switch (session.key) {
                        case -6:
                        case -5:
                        case 53:
                            session.titles[1] = "\u786e\u5b9a";
                            // The soft key label is changed before session 134 opens with the
                            // selected skill.
                            dispatch(134, (ItemBag) ItemBag.getSkills().elementAt(session.mode));
                            break handled;
                        case -4:
                        case 54:
                            session.key = -4;
                            session.mode++;
                            break handled;
                        case -3:
                        case 52:
                            session.key = -3;
                            session.mode--;
                            break handled;
                        case -2:
                        case 56: {
                            // Jump to the next skill that depends on this one.
                            session.key = -2;
                            // Down searches forward from the next index and stops at the first
                            // skill whose parentId is this skill's id. If there is none, the
                            // selection stays.
                            for (int i = session.mode + 1; i < ItemBag.getSkills().size(); i++) {
                                ItemBag next = (ItemBag) ItemBag.getSkills().elementAt(i);
                                if (next.parentId == skill.id) {
                                    session.mode = i;
                                    break handled;
                                }
                            }
                            break handled;
                        }
                        case -1:
                        case 50: {
                            // Jump back to the skill this one depends on.
                            session.key = -1;
                            // Up searches backward for the skill whose id equals this skill's
                            // parentId. A root skill has no match and stays put.
                            for (int i = session.mode - 1; i >= 0; i--) {
                                ItemBag previous = (ItemBag) ItemBag.getSkills().elementAt(i);
                                if (previous.id == skill.parentId) {
                                    session.mode = i;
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
            // by the member's id, and the page waits for the answer. In mode 1, fire shows details
            // of the item in equipment column current.column, read from the eight ids in that
            // player's info.
            case 19:
                switch (session.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6: {
                        GuildMember member = (GuildMember) session.data;
                        Character player = Character.findById(member.id);
                        player.diffA = -1;
                        session.progress = 0;
                        Game.getConnection().request(player, 6);
                        break handled;
                    }
                    case -5:
                    case 53:
                        if (session.mode == 1) {
                            GuildMember member = (GuildMember) session.data;
                            Character player = Character.findById(member.id);
                            Item[] items = new Item[8];
                            Info info = player.getInfo();
                            for (int i = 0; i < items.length; i++) {
                                items[i] = Item.byId(info.equipIds[i]);
                            }
                            if (items[session.column] != null) {
                                dispatch(21, items[session.column]);
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        session.key = -4;
                        if (session.mode == 1) {
                            session.column++;
                        }
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.mode == 1) {
                            session.column--;
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        if (session.mode == 0) {
                            if (GameUi.getMainLog().selectedRow == GameUi.getMainLog().content.size() - 1) {
                                session.mode = 1;
                            } else {
                                GameUi.getMainLog().moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.mode == 0) {
                            GameUi.getMainLog().moveUp();
                            break handled;
                        }
                        if (session.mode == 1) {
                            session.mode--;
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
                Object[] data = (Object[]) session.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] keys = (int[]) menu[2];
                int[] actions = (int[]) menu[3];
                for (int i = 0; i < keys.length; i++) {
                    if (session.key == keys[i]) {
                        session.key = -5;
                        session.selection = i;
                        break;
                    }
                }
                switch (session.key) {
                    case -7:
                        break;
                    case -6:
                    case -5: {
                        // Disabled rows return without closing and without the final reset.
                        if (disabled[session.selection]) {
                            return;
                        }
                        // Session 40 acts on an item. In parent mode 1, action 41 copies the item
                        // into a new GameUi slot for 41, 21 shows details, and 175 pops and
                        // refreshes the frame beneath. In parent mode 0, only details are offered.
                        if (session.code == 40) {
                            ItemSlot slot = (ItemSlot) data[1];
                            if (session.parent.mode == 1) {
                                if (actions[session.selection] == 41) {
                                    GameUi.setPickedSlot(new ItemSlot());
                                    GameUi.getPickedSlot().item = slot.item;
                                    dispatch(41, slot);
                                    break handled;
                                }
                                if (actions[session.selection] == 21) {
                                    dispatch(21, slot.item);
                                    break handled;
                                }
                                if (actions[session.selection] == 175) {
                                    popMenuState();
                                    refreshMenu(session.code);
                                }
                                break handled;
                            }
                            if (session.parent.mode == 0 && actions[session.selection] == 21) {
                                dispatch(21, slot.item);
                            }
                            break handled;
                        }
                        // Session 74 is the shop item menu. Parent mode 1 rows come from the
                        // category list: 41 buys one with request 119 and closes, 88 and 6
                        // dispatch, and 86 shows details.
                        if (session.code == 74) {
                            ItemSlot slot = (ItemSlot) data[1];
                            if (session.parent.mode == 1) {
                                if (actions[session.selection] == 41) {
                                    Game.sendRequest(new int[]{3, 0, slot.item.id}, 119);
                                    break;
                                }
                                // Giving needs bit 0x2000 of the item value. For value 0x2005,
                                // 0x2005 & 0x2000 is 0x2000, which equals 8192, so session 89
                                // opens; otherwise a message shows.
                                if (actions[session.selection] == 89) {
                                    // Only items flagged as giftable may be given away.
                                    if ((slot.item.value & 0x2000) == 8192) {
                                        dispatch(89, null);
                                        break handled;
                                    }
                                    Game.getMessageBox().show("\u6b64\u7269\u54c1\u4e0d\u53ef\u8d60\u9001\uff01",
                                            16711680);
                                    break handled;
                                }
                                if (actions[session.selection] == 88) {
                                    dispatch(88, null);
                                    break handled;
                                }
                                if (actions[session.selection] == 6) {
                                    dispatch(6, null);
                                    break handled;
                                }
                                if (actions[session.selection] == 86) {
                                    dispatch(21, slot.item);
                                }
                                break handled;
                            }
                            // Parent mode 0 rows: 77 and 90 send request 117 with 1 or 2 and the
                            // item id. 81 asks for the sell list with request 52 only when it is
                            // empty, then opens 91. 82 submits request 50 and opens 95. 85 toggles
                            // auto mode and closes, and 83 enables teleport and opens the world
                            // map 8.
                            if (session.parent.mode == 0) {
                                if (actions[session.selection] == 77) {
                                    Game.sendRequest(new int[]{1, slot.item.id}, 117);
                                } else if (actions[session.selection] == 90) {
                                    Game.sendRequest(new int[]{2, slot.item.id}, 117);
                                } else if (actions[session.selection] == 86) {
                                    dispatch(21, slot.item);
                                } else if (actions[session.selection] == 6) {
                                    dispatch(6, null);
                                } else if (actions[session.selection] == 81) {
                                    if (Item.getSellItems().isEmpty()) {
                                        Game.sendRequest(new int[]{-1}, 52);
                                    }
                                    dispatch(91, null);
                                } else if (actions[session.selection] == 82) {
                                    Game.getConnection().submit(new Npc(), 50);
                                    dispatch(95, null);
                                } else {
                                    if (actions[session.selection] == 85) {
                                        ActorManager.setKeepSelection(!ActorManager.getKeepSelection());
                                        Game.updateState(4);
                                        break;
                                    }
                                    if (actions[session.selection] == 83) {
                                        Game.setTeleportOpen(true);
                                        dispatch(8, null);
                                    }
                                }
                            }
                            break handled;
                        }
                        if (session.code != 92 && session.code != 99) {
                            // Actions 131 and 132 build a blank working slot whose item type is 0
                            // or 1, with value 0 and level 1. Sessions 131 and 132 then edit that
                            // slot and send its type plus 1 with request 110.
                            if (session.code == 127) {
                                if (actions[session.selection] != 131 && actions[session.selection] != 132) {
                                    if (actions[session.selection] == 128) {
                                        dispatch(actions[session.selection], null);
                                        break handled;
                                    }
                                    if (actions[session.selection] == 129) {
                                        Game.sendRequest(null, 111);
                                        break;
                                    }
                                    // Action 130 sends the first id from data[1] with request 112
                                    // and closes. Without data it returns, and action 129 sends
                                    // request 111 and closes.
                                    if (actions[session.selection] == 130) {
                                        if (data[1] == null) {
                                            return;
                                        }
                                        int[] ids = (int[]) data[1];
                                        Game.sendRequest(new Integer(ids[0]), 112);
                                        break;
                                    }
                                    break handled;
                                }
                                GameUi.setPickedSlot(new ItemSlot());
                                GameUi.getPickedSlot().item = new Item();
                                GameUi.getPickedSlot().item.type = (byte) (actions[session.selection] - 131);
                                GameUi.getPickedSlot().item.value = 0;
                                GameUi.getPickedSlot().amount = 1;
                                dispatch(actions[session.selection], data[1]);
                                break handled;
                            }
                            // Friend menu 142 puts the friend's name in the main input before
                            // opening 135. Action 143 sends request 117 with 3 and the friend's
                            // id.
                            if (session.code == 142) {
                                NamedEntry friend = (NamedEntry) data[1];
                                if (actions[session.selection] == 135) {
                                    GameUi.getMainLog().setInputText(friend.name);
                                    dispatch(actions[session.selection], null);
                                    break handled;
                                }
                                if (actions[session.selection] == 143) {
                                    Game.sendRequest(new int[]{3, friend.id}, 117);
                                }
                                break handled;
                            }
                            // Session 150 carries {entry or null, extra}. 151 fills the input with
                            // the entry's name, 152 passes the extra value, and 153 and 154 send
                            // request 132 with -1 or -2 and close.
                            if (session.code == 150) {
                                Object[] pair = (Object[]) data[1];
                                NamedEntry friend = null;
                                if (pair[0] != null) {
                                    friend = (NamedEntry) pair[0];
                                }
                                if (actions[session.selection] == 151) {
                                    GameUi.getMainLog().setInputText(friend.name);
                                    dispatch(151, friend);
                                    break handled;
                                }
                                if (actions[session.selection] == 152) {
                                    dispatch(152, pair[1]);
                                    break handled;
                                }
                                if (actions[session.selection] == 153) {
                                    Game.sendRequest(new Object[]{new Integer(-1), "", ""}, 132);
                                    break;
                                }
                                if (actions[session.selection] == 154) {
                                    Game.sendRequest(new Object[]{new Integer(-2), "", ""}, 132);
                                    break;
                                }
                                break handled;
                            }
                            // The whisper target's name is the entry name up to the first space,
                            // or a fixed label when there is no space. It becomes chatTarget
                            // before the action opens.
                            if (session.code == 155) {
                                NamedEntry entry = (NamedEntry) data[1];
                                GuildMember member = new GuildMember(entry.id);
                                int space;
                                if ((space = entry.name.indexOf(" ")) > -1) {
                                    member.name = entry.name.substring(0, space);
                                } else {
                                    member.name = "\u5bc6\u8bed";
                                }
                                chatTarget = member;
                                dispatch(actions[session.selection], member);
                                break handled;
                            }
                            // Forge picker. parent.data holds the forge type and parent.row the
                            // number of filled slots. Types 3 and 8 to 11 take one item, and all
                            // other types take five.
                            if (session.code == 159) {
                                int forgeType = ((Integer) session.parent.data).intValue();
                                int maxItems = 5;
                                if (forgeType >= 8 && forgeType < 12 || forgeType == 3) {
                                    maxItems = 1;
                                }
                                ItemSlot slot = (ItemSlot) data[1];
                                if (actions[session.selection] == 160) {
                                    // Adding clamps to the last allowed slot, so with one slot a
                                    // second add overwrites slots[0] and row returns to 1.
                                    if (session.parent.row >= maxItems) {
                                        session.parent.row = maxItems - 1;
                                    }
                                    forgeItems[session.parent.row] = slot.item;
                                    session.parent.row++;
                                    break;
                                }
                                if (actions[session.selection] == 161) {
                                    forgeItems = new Item[5];
                                    session.parent.row = 0;
                                    break;
                                }
                                if (actions[session.selection] == 162) {
                                    // Forging needs at least one item. A type other than 3 sends
                                    // the type followed by five ids, using 0 for empty slots, with
                                    // request 129 and then resets. Type 3 opens session 219
                                    // instead.
                                    if (session.parent.row >= 1) {
                                        if (forgeType != 3) {
                                            int[] request = new int[6];
                                            request[0] = forgeType;
                                            for (int i = 0; i < 5; i++) {
                                                request[i + 1] = forgeItems[i] == null ? 0 : forgeItems[i].id;
                                            }
                                            Game.sendRequest(request, 129);
                                            session.parent.row = 0;
                                            forgeItems = new Item[5];
                                            break;
                                        }
                                        dispatch(219, null);
                                    }
                                    break handled;
                                }
                                if (actions[session.selection] == 21) {
                                    dispatch(actions[session.selection], slot.item);
                                }
                                break handled;
                            }
                            // Item menu 20. In modes 2 to 4, parent.selection is the bag index; in
                            // mode 5, parent.row is the worn equipment slot.
                            if (session.code == 20) {
                                if (session.mode != 5) {
                                    if (session.parent.selection < Item.getBag().size()) {
                                        ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.parent.selection);
                                        // A plain break leaves this mode switch and reaches the
                                        // pop after it, so those actions close the menu. break
                                        // handled keeps it open.
                                        switch (session.mode) {
                                            case 2:
                                                if (actions[session.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[session.selection] == 76) {
                                                    // Discarding asks first through dialog 1247 with the
                                                    // item id, then closes the menu.
                                                    Game.showDialog(1247, slot.item.id,
                                                            "\u4f60\u771f\u7684\u4e22\u5f03" + slot.item.name + "\u5417?",
                                                            1);
                                                    break;
                                                }
                                                break handled;
                                            case 3:
                                                if (actions[session.selection] == 77) {
                                                    ItemInfo.useItem(slot.item);
                                                    break;
                                                }
                                                if (actions[session.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[session.selection] == 76) {
                                                    Game.showDialog(1247, slot.item.id,
                                                            "\u4f60\u771f\u7684\u4e22\u5f03" + slot.item.name + "\u5417?",
                                                            1);
                                                    break;
                                                }
                                                break handled;
                                            case 4:
                                                if (actions[session.selection] == 78) {
                                                    // Equipping first calls tryUse and returns when it
                                                    // is refused. An item that binds on equip asks
                                                    // through dialog 1147. Otherwise equipItem runs and
                                                    // the menu closes.
                                                    if (!ItemInfo.useItem(slot.item)) {
                                                        return;
                                                    }
                                                    if (ItemInfo.bindsOnEquip(slot.item)) {
                                                        Game.showDialog(1147, slot.item.id,
                                                                "\u88c5\u5907\u540e\u4f1a\u7ed1\u5b9a\uff0c\u4f60\u8981\u88c5\u5907\u5417?",
                                                                1);
                                                        break handled;
                                                    }
                                                    equipItem();
                                                    break;
                                                }
                                                if (actions[session.selection] == 21) {
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[session.selection] == 216) {
                                                    // Compare with the item worn in the same place.
                                                    Item[] equipped = Character.equippedItems();
                                                    // categoryOf maps the item type to an equipment
                                                    // index. A worn item there makes the pair {worn,
                                                    // candidate} for comparison in 216; otherwise the
                                                    // candidate's details show.
                                                    int part = categoryOf(slot.item.type);
                                                    if (Character.equippedItems()[part] != null) {
                                                        Item[] pair = new Item[2];
                                                        pair[1] = slot.item;
                                                        pair[0] = equipped[part];
                                                        dispatch(216, pair);
                                                        break handled;
                                                    }
                                                    dispatch(21, slot.item);
                                                    break handled;
                                                }
                                                if (actions[session.selection] == 76) {
                                                    Game.showDialog(1247, slot.item.id,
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
                                    int itemId = Character.equippedItems()[session.parent.row].id;
                                    // Unequipping moves the worn item into the bag with limit 100,
                                    // clears the slot and queues {id, 1, 1}. The bag's back
                                    // handler flushes that queue with request 47.
                                    if (actions[session.selection] == 79) {
                                        if (Character.equippedItems()[session.parent.row] != null) {
                                            Item.addTo(Character.equippedItems()[session.parent.row], 1, Item.getBag(), 100);
                                            Character.equippedItems()[session.parent.row] = null;
                                        }
                                        bagMoves.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
                                                new Byte((byte) 1)});
                                        break;
                                    }
                                    if (actions[session.selection] == 21) {
                                        dispatch(21, Item.byId(Character.equippedItems()[session.parent.row].id));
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
                        if (session.parent.mode == 1) {
                            if (actions[session.selection] == 21) {
                                dispatch(21, slot.item);
                                break handled;
                            }
                            if (actions[session.selection] != 41 && actions[session.selection] != 97) {
                                if (actions[session.selection] == 98) {
                                    GameUi.setPickedSlot(new ItemSlot());
                                    GameUi.getPickedSlot().item = slot.item;
                                    dispatch(actions[session.selection], slot);
                                    break handled;
                                }
                                if (actions[session.selection] == 67) {
                                    ItemInfo.notifyPending();
                                    Game.getConnection().request(new Npc(), 50);
                                    break;
                                }
                                break handled;
                            }
                            GameUi.setPickedSlot(new ItemSlot());
                            GameUi.getPickedSlot().item = slot.item;
                            if (actions[session.selection] == 41) {
                                GameUi.getPickedSlot().count = 1;
                            } else if (actions[session.selection] == 97) {
                                GameUi.getPickedSlot().count = slot.count;
                            }
                            dispatch(actions[session.selection], slot);
                            break handled;
                        }
                        if (session.parent.mode == 0) {
                            if (actions[session.selection] == 21) {
                                dispatch(21, slot.item);
                            } else if (actions[session.selection] != 93 && actions[session.selection] != 96) {
                                if (actions[session.selection] == 216) {
                                    Item[] equipped = Character.equippedItems();
                                    int part = categoryOf(slot.item.type);
                                    if (Character.equippedItems()[part] != null) {
                                        Item[] pair = new Item[2];
                                        pair[1] = slot.item;
                                        pair[0] = equipped[part];
                                        dispatch(216, pair);
                                    } else {
                                        dispatch(21, slot.item);
                                    }
                                }
                            } else if (slot.item.type == 18) {
                                Game.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
                            } else {
                                GameUi.setPickedSlot(new ItemSlot());
                                GameUi.getPickedSlot().item = slot.item;
                                GameUi.getPickedSlot().count = slot.count;
                                dispatch(actions[session.selection], slot);
                            }
                        }
                        break handled;
                    }
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection--;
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
                TabPanel quest = (TabPanel) session.data;
                switch (session.key) {
                    case -7:
                        popMenuState();
                        break;
                    case -6: {
                        // From quest log 2, an unfinished quest, whose status is not a multiple of
                        // 10 and not 18, asks through dialog 1001 whether to delete it.
                        if (session.parent.code == 2 && quest.status % 10 != 0 && quest.status != 18) {
                            if (quest.status != 0 && quest.status != 18) {
                                Game.showDialog(1001, quest.questId, "\u4f60\u771f\u7684\u8981\u5220\u9664 "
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
                                    session.titles[1] = "\u0110\u00e3 nh\u1eadn npc";
                                }
                                break handled;
                            }
                            Npc npc = (Npc) ((Object[]) session.parent.data)[1];
                            if (quest.status != 10 && quest.status != 18) {
                                npcId = npc.id;
                            }
                            if (quest.status % 10 != 0 && quest.status != 7) {
                                if (quest.status == 8) {
                                    TabPanel.submit(quest, 1, npcId);
                                } else {
                                    popMenuState();
                                    session.selection = 0;
                                }
                            } else {
                                TabPanel.submit(quest, 0, npcId);
                            }
                            // The soft key label follows the new quest status.
                            if (quest.status % 10 == 0) {
                                session.titles[1] = "\u63a5\u53d7\u4efb\u52a1";
                                break handled;
                            }
                            if (quest.status == 18) {
                                session.titles[1] = "\u89e6\u53d1\u4efb\u52a1";
                                break handled;
                            }
                            if (quest.status != 8 && quest.status != 7) {
                                if (quest.status == 9) {
                                    session.titles[1] = "\u4e0b\u4e00\u9875";
                                    break handled;
                                }
                                if (quest.status == 1) {
                                    session.titles[1] = "\u0110\u00e3 nh\u1eadn npc";
                                    break handled;
                                }
                                if (quest.status != 2 && quest.status != 4) {
                                    session.titles[1] = "Quay l\u1ea1i";
                                    break handled;
                                }
                                session.titles[1] = "Ho\u00e0n th\u00e0nh";
                                break handled;
                            }
                            session.titles[1] = "\u7ee7\u7eed\u67e5\u770b";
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
                        session.key = -4;
                        quest.content.moveRight();
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        quest.content.moveLeft();
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        quest.content.moveDown();
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        quest.content.moveUp();
                        break handled;
                    default:
                        break handled;
                }
                // Closing resets the selection of the frame now on top, so that frame opens at its
                // first row.
                session.selection = 0;
                break;
            }
            // NPC dialog. Fire resets the NPC's menu and picks option current.selection. A
            // selection past the options returns, and an NPC with no options does nothing.
            case 24: {
                Npc npc = (Npc) ((Object[]) session.data)[1];
                switch (session.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                        if (npc != null && npc.options != null && npc.options.size() > 0) {
                            if (session.selection >= npc.options.size()) {
                                return;
                            }
                            npc.resetMenu();
                            npc.selectOption(session.selection);
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection--;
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
                switch (session.key) {
                    case -7:
                        // Sessions 91, 95 and 125 drop the ItemInfo state and the working slot on
                        // back.
                        if (session.code == 95 || session.code == 91 || session.code == 125) {
                            ItemInfo.notifyPending();
                            GameUi.setPickedSlot(null);
                        }
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                        if (session.mode == 0) {
                            if (session.code == 32) {
                                if (session.selection >= Item.getBag().size()) {
                                    break handled;
                                }
                                ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.selection);
                                owner = new Integer(session.selection);
                                dispatch(40, slot);
                                break handled;
                            }
                            if (session.code == 73) {
                                if (session.selection >= Item.getBag().size()) {
                                    break handled;
                                }
                                ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.selection);
                                owner = new Integer(session.selection);
                                dispatch(74, slot);
                                break handled;
                            }
                            if (session.code != 91 && session.code != 125) {
                                if (session.code == 95 && session.selection < Item.getBag().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.selection);
                                    owner = new Integer(session.selection);
                                    dispatch(99, slot);
                                }
                                break handled;
                            }
                            if (session.selection >= Item.getBag().size()) {
                                break handled;
                            }
                            ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.selection);
                            owner = new Integer(session.selection);
                            dispatch(92, slot);
                            break handled;
                        }
                        if (session.mode == 1) {
                            if (session.code == 32) {
                                if (session.row < Item.getQuickItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getQuickItems().elementAt(session.row);
                                    owner = new Integer(session.row);
                                    dispatch(40, slot);
                                }
                            } else if (session.code == 73) {
                                if (session.row < Item.getCategoryItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getCategoryItems().elementAt(session.row);
                                    owner = new Integer(session.row);
                                    dispatch(74, slot);
                                }
                            } else if (session.code == 91) {
                                if (session.row < Item.getSellItems().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getSellItems().elementAt(session.row);
                                    owner = new Integer(session.row);
                                    dispatch(92, slot);
                                }
                            } else if (session.code == 95) {
                                if (session.row < Item.getStorage().size()) {
                                    ItemSlot slot = (ItemSlot) Item.getStorage().elementAt(session.row);
                                    owner = new Integer(session.row);
                                    dispatch(99, slot);
                                }
                            } else if (session.code == 125) {
                                Vector items = (Vector) session.data;
                                if (session.row < items.size()) {
                                    ItemSlot slot = (ItemSlot) items.elementAt(session.row);
                                    owner = new Integer(session.row);
                                    dispatch(92, slot);
                                }
                            }
                        }
                        break handled;
                    case -4:
                    case 54:
                        session.key = -4;
                        if (session.mode == 0) {
                            session.selection++;
                            break handled;
                        }
                        session.row++;
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.mode == 0) {
                            session.selection--;
                            break handled;
                        }
                        session.row--;
                        break handled;
                    case -2:
                    case 56: {
                        session.key = -2;
                        if (session.mode == 0) {
                            session.selection += GameUi.getGridColumns();
                            // Down in the grid counts pages as bag capacity over columns, rounded
                            // up; for 30 and 6 that is 5. It returns to the grid top when the page
                            // taken from current.row is past the last one.
                            int pages = GameUi.getBagSlots() / GameUi.getGridColumns();
                            int page = session.row / GameUi.getGridColumns();
                            if (GameUi.getBagSlots() % GameUi.getGridColumns() > 0) {
                                pages++;
                            }
                            if (page >= pages) {
                                session.mode = 0;
                                session.selection = 0;
                            }
                            break handled;
                        }
                        // Down in the second list counts pages from that list's size. 13 items in
                        // 6 columns give 3 pages, so row 12 stays on page 2 while row 18 goes back
                        // to the grid with row 0.
                        session.row += GameUi.getGridColumns();
                        int total = 0;
                        count: {
                            Vector items;
                            if (session.code == 32) {
                                items = Item.getQuickItems();
                            } else if (session.code == 73) {
                                items = Item.getCategoryItems();
                            } else if (session.code == 91) {
                                items = Item.getSellItems();
                            } else if (session.code == 95) {
                                items = Item.getStorage();
                            } else {
                                if (session.code != 125) {
                                    break count;
                                }
                                items = (Vector) session.data;
                            }
                            total = items.size();
                        }
                        int pages = total / GameUi.getGridColumns();
                        int page = session.row / GameUi.getGridColumns();
                        if (total % GameUi.getGridColumns() > 0) {
                            pages++;
                        }
                        if (page >= pages) {
                            session.mode = 0;
                            session.row = 0;
                        }
                        break handled;
                    }
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.mode == 0) {
                            // Up past the grid top enters the second list at selection 0. Up past
                            // the list top stays in the list at row 0.
                            session.selection -= GameUi.getGridColumns();
                            if (session.selection < 0) {
                                session.mode = 1;
                                session.selection = 0;
                            }
                            break handled;
                        }
                        session.row -= GameUi.getGridColumns();
                        if (session.row < 0) {
                            session.mode = 1;
                            session.row = 0;
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Amount and price entry. The value is typed into the working slot GameUi.getPickedSlot(),
            // while data[1] is the original slot. The last line of the input list shows the number
            // being typed.
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 244: {
                Object[] data = (Object[]) session.data;
                Object[] menu = (Object[]) data[0];
                ItemSlot slot = (ItemSlot) data[1];
                switch (session.key) {
                    case -8:
                    case -3: {
                        // Deletes the last digit of the amount being typed.
                        if (session.code == 98) {
                            // Dividing by 10 drops the last digit, so 37 becomes 3. The same
                            // applies to the amount below.
                            GameUi.getPickedSlot().item.price = GameUi.getPickedSlot().item.price / 10;
                            int last = GameUi.getDialogLog().content.size() - 1;
                            String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getPickedSlot().item.price) + ">";
                            GameUi.getDialogLog().content.setElementAt(text, last);
                            break handled;
                        }
                        GameUi.getPickedSlot().count = (byte) (GameUi.getPickedSlot().count / 10);
                        int last = GameUi.getDialogLog().content.size() - 1;
                        String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getPickedSlot().count) + ">";
                        GameUi.getDialogLog().content.setElementAt(text, last);
                        break handled;
                    }
                    case -7:
                        GameUi.setPickedSlot(null);
                        break;
                    case -6:
                        // Session 43 stores a tag with the item id and amount in loadCount, with
                        // type 24 using -24 for both, then closes two frames. An amount of 0 is
                        // ignored.
                        if (session.code == 43) {
                            if (GameUi.getPickedSlot().count == 0) {
                                break handled;
                            }
                            int itemId = GameUi.getPickedSlot().item.id;
                            if (GameUi.getPickedSlot().item.type == 24) {
                                GameUi.getPickedSlot().count = -24;
                                itemId = -24;
                            }
                            pickedItem = "<\u7269\u54c1" + itemId + "\u6570\u91cf" + GameUi.getPickedSlot().count + ">";
                            popMenuState();
                            popMenuState();
                            GameUi.setPickedSlot(null);
                            break handled;
                        }
                        if (session.code == 244) {
                            if (GameUi.getPickedSlot().count == 0) {
                                break handled;
                            }
                            // Exchange slots are tag strings, and the id text sits between the
                            // three-character prefix and the amount marker. The item goes into the
                            // first empty slot, unless an earlier slot already holds its id.
                            for (int i = 0; i < ownTradeSlots.length; i++) {
                                String idText;
                                if ((idText = ownTradeSlots[i].substring(3, ownTradeSlots[i].indexOf("\u6570\u91cf")))
                                        .equals("")) {
                                    ownTradeSlots[i] = "<\u4ea4\u6362" + GameUi.getPickedSlot().item.id + "\u6570\u91cf"
                                            + GameUi.getPickedSlot().count + ">";
                                    break;
                                }
                                if (GameUi.getPickedSlot().item.id == Integer.parseInt(idText)) {
                                    break;
                                }
                            }
                            popMenuState();
                            popMenuState();
                            GameUi.setPickedSlot(null);
                            break handled;
                        }
                        if (session.code == 98) {
                            slot.item.price = GameUi.getPickedSlot().item.price;
                            pendingEntries.addElement(slot.item);
                            popMenuState();
                            popMenuState();
                            GameUi.setPickedSlot(null);
                            break handled;
                        }
                        if (session.code == 41) {
                            // Buying from a seller under parent 40 costs price times amount.
                            // Without enough gold, the amount is cut to what the gold affords,
                            // gold/price narrowed to a byte, and two pops close frames. Otherwise
                            // request 96 sends the seller id, item id, price and amount.
                            if (session.parent.code == 40) {
                                if (GameUi.getPickedSlot().count == 0) {
                                    break handled;
                                }
                                if (Character.getGold() - GameUi.getPickedSlot().item.price * GameUi.getPickedSlot().count < 0) {
                                    Game.showDialog(-1, 1, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n\uff01", -1);
                                    byte affordable = (byte) (Character.getGold() / GameUi.getPickedSlot().item.price);
                                    GameUi.getPickedSlot().count = affordable;
                                    popMenuState();
                                    break;
                                }
                                int itemId = slot.item.id;
                                int sellerId = ((GuildMember) menu[0]).id;
                                Game.sendRequest(new int[]{sellerId, itemId, GameUi.getPickedSlot().item.price,
                                        GameUi.getPickedSlot().count}, 96);
                                GameUi.setPickedSlot(null);
                                popMenuState();
                                break;
                            }
                            // Buying from the list under parent 92 costs value times amount. If
                            // the bag accepts the items, gold drops at once and {id, amount, 6} is
                            // queued for the flush when the bag closes.
                            if (session.parent.code == 92 && GameUi.getPickedSlot().count != 0) {
                                if (Character.getGold() - GameUi.getPickedSlot().item.value * GameUi.getPickedSlot().count < 0) {
                                    Game.showDialog(-1, 1, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n\uff01", -1);
                                    byte affordable = (byte) (Character.getGold() / GameUi.getPickedSlot().item.value);
                                    GameUi.getPickedSlot().count = affordable;
                                    popMenuState();
                                    break;
                                }
                                if (Item.addTo(Item.byId(GameUi.getPickedSlot().item.id), GameUi.getPickedSlot().count,
                                        Item.getBag(), GameUi.getBagSlots())) {
                                    Character.setGold(Character.getGold()
                                            - GameUi.getPickedSlot().item.value * GameUi.getPickedSlot().count);
                                    int itemId = slot.item.id;
                                    bagMoves.addElement(new Object[]{new Integer(itemId),
                                            new Byte(GameUi.getPickedSlot().count), new Byte((byte) 6)});
                                    GameUi.setPickedSlot(null);
                                    popMenuState();
                                    break;
                                }
                                Game.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
                            }
                            break handled;
                        }
                        // Withdrawing moves the amount from storage into the bag and queues
                        // operation 4. Selling adds value times amount to gold, removes the items
                        // from the bag and queues 5. Storing moves them into storage within its
                        // capacity and queues 3.
                        if (session.code == 97) {
                            if (GameUi.getPickedSlot().count == 0) {
                                break handled;
                            }
                            if (!Item.addTo(Item.byId(GameUi.getPickedSlot().item.id), GameUi.getPickedSlot().count,
                                    Item.getBag(), GameUi.getBagSlots())) {
                                Game.showDialog(-1, 1, "\u5305\u88f9\u5df2\u6ee1", -1);
                                break handled;
                            }
                            Item.removeFrom(slot, GameUi.getPickedSlot().count, Item.getStorage());
                            int itemId = slot.item.id;
                            bagMoves.addElement(new Object[]{new Integer(itemId), new Byte(GameUi.getPickedSlot().count),
                                    new Byte((byte) 4)});
                            GameUi.setPickedSlot(null);
                            popMenuState();
                            break;
                        }
                        if (session.code == 93) {
                            if (GameUi.getPickedSlot().count == 0) {
                                break handled;
                            }
                            Character.setGold(Character.getGold()
                                    + GameUi.getPickedSlot().item.value * GameUi.getPickedSlot().count);
                            Item.removeFrom(slot, GameUi.getPickedSlot().count, Item.getBag());
                            int itemId = slot.item.id;
                            bagMoves.addElement(new Object[]{new Integer(itemId), new Byte(GameUi.getPickedSlot().count),
                                    new Byte((byte) 5)});
                            GameUi.setPickedSlot(null);
                            popMenuState();
                            break;
                        }
                        if (session.code == 96 && GameUi.getPickedSlot().count != 0) {
                            if (Item.addTo(GameUi.getPickedSlot().item, GameUi.getPickedSlot().count, Item.getStorage(),
                                    GameUi.getGridCellWidth())) {
                                Item.removeFrom(slot, GameUi.getPickedSlot().count, Item.getBag());
                                int itemId = slot.item.id;
                                bagMoves.addElement(new Object[]{new Integer(itemId),
                                        new Byte(GameUi.getPickedSlot().count), new Byte((byte) 3)});
                                GameUi.setPickedSlot(null);
                                popMenuState();
                                break;
                            }
                            Game.showDialog(-1, 1, "\u4ed3\u5e93\u5df2\u6ee1", -1);
                        }
                        break handled;
                    case -5:
                        activateList(GameUi.getDialogLog());
                        break handled;
                    case -2:
                        GameUi.getDialogLog().moveDown();
                        break handled;
                    case -1:
                        GameUi.getDialogLog().moveUp();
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
                        if (session.code == 98) {
                            // Prices grow by one digit up to 99999999, so 1234 followed by '5'
                            // gives 12345.
                            if (GameUi.getPickedSlot().item.price >= 0 && GameUi.getPickedSlot().item.price < 99999999) {
                                GameUi.getPickedSlot().item.price = GameUi.getPickedSlot().item.price * 10 + session.key - 48;
                                if (GameUi.getPickedSlot().item.price > 99999999) {
                                    GameUi.getPickedSlot().item.price = 99999999;
                                } else if (GameUi.getPickedSlot().item.price < 0) {
                                    GameUi.getPickedSlot().item.price = 0;
                                }
                                int last = GameUi.getDialogLog().content.size() - 1;
                                String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getPickedSlot().item.price)
                                        + ">";
                                GameUi.getDialogLog().content.setElementAt(text, last);
                            }
                            break handled;
                        }
                        // Amounts grow only while below the stack size and are clamped to it. The
                        // byte cast keeps the low 8 bits, so 12*10+9 = 129 becomes -127, which the
                        // negative check turns into 0.
                        if (GameUi.getPickedSlot().count >= 0 && GameUi.getPickedSlot().count < slot.count) {
                            GameUi.getPickedSlot().count = (byte) (GameUi.getPickedSlot().count * 10 + session.key - 48);
                            if (GameUi.getPickedSlot().count > slot.count) {
                                GameUi.getPickedSlot().count = slot.count;
                            } else if (GameUi.getPickedSlot().count < 0) {
                                GameUi.getPickedSlot().count = 0;
                            }
                            int last = GameUi.getDialogLog().content.size() - 1;
                            String text = "<\u8f93\u5165\u6570\u5b57" + String.valueOf(GameUi.getPickedSlot().count) + ">";
                            GameUi.getDialogLog().content.setElementAt(text, last);
                        }
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            }
            // Recipe/listing view (a PartyMenu). Fire in 221 sends request 131 with it, and in 75 it opens 87.
            case 80:
                switch (session.key) {
                    case -7:
                    case 35:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 42:
                    case 53: {
                        PartyMenu mail = (PartyMenu) session.data;
                        if (session.parent.code == 221) {
                            Game.getConnection().request(mail, 131);
                            break handled;
                        }
                        if (session.parent.code == 75) {
                            dispatch(87, mail);
                        }
                        break handled;
                    }
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection--;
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
                switch (session.key) {
                    case -8:
                    case -3: {
                        if (GameUi.getDialogLog().selectedRow == ((Integer) levelRow[1]).intValue()) {
                            // Deleting divides the chosen field by 10. The price field shows its
                            // value times 1000, and only the edited line is redrawn.
                            GameUi.getPickedSlot().amount = GameUi.getPickedSlot().amount / 10;
                            value = GameUi.getPickedSlot().amount;
                            line = GameUi.getDialogLog().selectedRow;
                        } else if (GameUi.getDialogLog().selectedRow == ((Integer) priceRow[1]).intValue()) {
                            GameUi.getPickedSlot().item.value = GameUi.getPickedSlot().item.value / 10;
                            value = GameUi.getPickedSlot().item.value * 1000;
                            line = GameUi.getDialogLog().selectedRow;
                        }
                        String text = prefix + String.valueOf(value) + ">";
                        GameUi.getDialogLog().content.setElementAt(text, line);
                        break handled;
                    }
                    case -7:
                        if (session.code == 131 || session.code == 132) {
                            GameUi.setPickedSlot(null);
                        }
                        popMenuState();
                        break handled;
                    case -6:
                        popMenuState();
                        popMenuState();
                        // Confirm closes two frames and sends type plus 1, level and value times
                        // 1000 with request 110, then drops the working slot.
                        Game.sendRequest(new int[]{GameUi.getPickedSlot().item.type + 1, GameUi.getPickedSlot().amount,
                                GameUi.getPickedSlot().item.value * 1000}, 110);
                        GameUi.setPickedSlot(null);
                        break handled;
                    case -2:
                        GameUi.getDialogLog().moveDown();
                        break handled;
                    case -1:
                        GameUi.getDialogLog().moveUp();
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
                        if (GameUi.getDialogLog().selectedRow == ((Integer) levelRow[1]).intValue()) {
                            if (GameUi.getPickedSlot().amount >= 0) {
                                // The level takes digits up to 99. 9 followed by '9' gives 99, and
                                // one more digit stays at 99.
                                GameUi.getPickedSlot().amount = GameUi.getPickedSlot().amount * 10 + session.key - 48;
                                if (GameUi.getPickedSlot().amount > 99) {
                                    GameUi.getPickedSlot().amount = 99;
                                } else if (GameUi.getPickedSlot().amount < 0) {
                                    GameUi.getPickedSlot().amount = 0;
                                }
                                int level = GameUi.getPickedSlot().amount;
                                int row = GameUi.getDialogLog().selectedRow;
                                String text = prefix + String.valueOf(level) + ">";
                                GameUi.getDialogLog().content.setElementAt(text, row);
                            }
                            break handled;
                        }
                        if (GameUi.getDialogLog().selectedRow == ((Integer) priceRow[1]).intValue()) {
                            // The price is entered in thousands and clamped to 1 to 150. 12
                            // followed by '5' shows 125000, and a further '7' gives 1257, which is
                            // clamped to 150.
                            GameUi.getPickedSlot().item.value = GameUi.getPickedSlot().item.value * 10 + session.key - 48;
                            if (GameUi.getPickedSlot().item.value < 1) {
                                GameUi.getPickedSlot().item.value = 1;
                            } else if (GameUi.getPickedSlot().item.value > 150) {
                                GameUi.getPickedSlot().item.value = 150;
                            }
                            int price = GameUi.getPickedSlot().item.value * 1000;
                            int row = GameUi.getDialogLog().selectedRow;
                            String text = prefix + String.valueOf(price) + ">";
                            GameUi.getDialogLog().content.setElementAt(text, row);
                        }
                        break handled;
                    default:
                        break handled;
                }
            }
            // Forge item grid, where current.data is the forge type. Type 12 picks from the
            // equipment list and the other types from the bag, where type 18 items are refused.
            case 158:
                switch (session.key) {
                    case -7:
                        forgeItems = new Item[5];
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53: {
                        int forgeType;
                        if ((forgeType = ((Integer) session.data).intValue()) == 12) {
                            if (session.selection >= Item.getEquipList().size()) {
                                break handled;
                            }
                            dispatch(159, (ItemSlot) Item.getEquipList().elementAt(session.selection));
                            break handled;
                        }
                        if (session.selection >= Item.getBag().size()) {
                            break handled;
                        }
                        ItemSlot slot;
                        if ((slot = (ItemSlot) Item.getBag().elementAt(session.selection)).item.type == 18) {
                            Game.showDialog(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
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
                            if (slot.item.stats[slot.item.stats.length - 4] != '\0') {
                                gemCount = slot.item.stats[slot.item.stats.length - 4] & 0xff;
                            }
                            if (slot.item.stats[slot.item.stats.length - 3] != '\0') {
                                enhanceLevel = slot.item.stats[slot.item.stats.length - 3] >> 8;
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
                                Game.showDialog(-102, 1, message, 2);
                            }
                        }
                        dispatch(159, slot);
                        break handled;
                    }
                    case -4:
                    case 54:
                        session.key = -4;
                        session.selection++;
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        session.selection--;
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        session.selection += GameUi.getGridColumns();
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.selection -= GameUi.getGridColumns();
                        break handled;
                    default:
                        break handled;
                }
            // Shortcut picker grid. Row and column move the cursor without bounds here, and fire
            // assigns the entry.
            case 178:
                switch (session.key) {
                    case -7:
                        break;
                    case -6:
                    case -5: {
                        // The usable count is skillNames.length, or 22 with no skills and 26 with
                        // exactly four. A selection past it returns.
                        int length = menuLabels.length;
                        if (ItemBag.getSkills().isEmpty()) {
                            length = 22;
                        } else if (ItemBag.getSkills().size() == 4) {
                            length = 26;
                        }
                        if (session.selection > length - 1) {
                            return;
                        }
                        // Entries from baseEntries.length minus 2 onward are combos, so with 20
                        // base entries selection 18 is combo 0. From page 10 this opens 206 with
                        // the combo index in pendingArg, and from 205 it is refused.
                        int skillIndex = session.selection - idTable.length + 2;
                        if (session.selection >= idTable.length - 2) {
                            if (session.parent.code == 10) {
                                owner = new Integer(skillIndex);
                                dispatch(206, session.data);
                                break handled;
                            }
                            if (session.parent.code == 205) {
                                Game.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u5355\u4e2a\u6280\u80fd\uff01", -1);
                            }
                            break handled;
                        }
                        Object[] data = (Object[]) session.data;
                        Object[] menu = (Object[]) data[0];
                        Object cellKey = data[1];
                        String[] names = (String[]) menu[0];
                        int[] icons = (int[]) menu[1];
                        int[] codes = (int[]) menu[2];
                        // Codes above 1000 are skills. The skill must exist in the tree and have a
                        // level above 0, and the check passes when the tree is empty.
                        if (codes[session.selection] > 1000) {
                            // Skills must be learned and present in the skill tree.
                            int skillId = codes[session.selection] - 1000;
                            for (int i = 0; i < ItemBag.getSkills().size(); i++) {
                                ItemBag skill = (ItemBag) ItemBag.getSkills().elementAt(i);
                                if (skillId == skill.id) {
                                    if (skill.level == 0) {
                                        Game.showDialog(-1, 1,
                                                "\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01", -1);
                                        return;
                                    }
                                    break;
                                }
                                if (i == ItemBag.getSkills().size() - 1) {
                                    Game.showDialog(-1, 1,
                                            "\u6280\u80fd\u6811\u4e2d\u4e0d\u542b\u6709\u8be5\u6280\u80fd\uff01", -1);
                                    return;
                                }
                            }
                        }
                        // From page 10, an entry with an icon fills the shortcut cell named by
                        // data[1] and closes through the pop below.
                        if (session.parent.code == 10 && icons[session.selection] > -1) {
                            int cell = Integer.parseInt((String) cellKey);
                            shortcutIcons[cell / 10][cell % 10 - 1] = icons[session.selection];
                            shortcutCodes[cell / 10][cell % 10 - 1] = codes[session.selection];
                            shortcutLabels[cell / 10][cell % 10 - 1] = "<\u56fe\u6807" + icons[session.selection] + ">"
                                    + names[session.selection];
                            break;
                        }
                        if (session.parent.code == 205) {
                            // From combo page 205, only skill codes 1000 to 1099 whose instant
                            // flag is 0 can be added. Each fills slot parent.selection minus 1 of
                            // the combo held in pendingArg.
                            if (codes[session.selection] >= 1000 && codes[session.selection] < 1100) {
                                byte instantIndex = (byte) (codes[session.selection] - 1000);
                                if (SkillTable.getSkillTypes()[instantIndex] == 0) {
                                    int combo = ((Integer) owner).intValue();
                                    skillChainNames[combo][session.parent.selection - 1] = names[session.selection];
                                    skillChains[combo][session.parent.selection - 1] = codes[session.selection];
                                    popMenuState();
                                    refreshMenu(session.code);
                                } else {
                                    Game.showDialog(-1, 1,
                                            "\u987a\u53d1\u6280\u80fd\u4e0d\u80fd\u6dfb\u52a0\u8fdb\u8fde\u7eed\u6280\uff01",
                                            -1);
                                }
                            } else {
                                Game.showDialog(-1, 1, "\u53ea\u80fd\u9009\u62e9\u6280\u80fd\uff01", -1);
                            }
                        }
                        break handled;
                    }
                    case -4:
                    case 54:
                        session.key = -4;
                        session.column++;
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        session.column--;
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        session.row++;
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        session.row--;
                        break handled;
                    default:
                        break handled;
                }
                popMenuState();
                break;
            // Plain menu. Fire dispatches the row action with data[1], and all four directions and
            // their digits only step the selection.
            case 186: {
                if (session.data == null) {
                    return;
                }
                Object[] data = (Object[]) session.data;
                Object[] menu = (Object[]) data[0];
                boolean[] disabled = (boolean[]) menu[1];
                int[] actions = (int[]) menu[3];
                switch (session.key) {
                    case -7:
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        if (!disabled[session.selection]) {
                            dispatch(actions[session.selection], data[1]);
                        }
                        break handled;
                    case -4:
                    case -2:
                    case 54:
                    case 56:
                        session.key = -2;
                        session.selection++;
                        break handled;
                    case -3:
                    case -1:
                    case 50:
                    case 52:
                        session.key = -1;
                        session.selection--;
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
                switch (session.key) {
                    case -7:
                        // Back is ignored in 193, and in 194 when it was opened from 191.
                        if (session.code != 193 && (session.code != 194 || session.parent.code != 191)) {
                            popMenuState();
                            break handled;
                        }
                        return;
                    case -6:
                        if (session.code == 193) {
                            if (session.column < Game.characters().size()) {
                                int[] ids = (int[]) ((Object[]) Game.characters().elementAt(session.column))[1];
                                if (session.row == 0) {
                                    Game.sendRequest(new int[]{ids[0], 1}, 3);
                                }
                                break handled;
                            }
                            dispatch(194, null);
                            break handled;
                        }
                        if (session.code == 194) {
                            // The slot code is mode*2+column, so mode 1 with column 1 gives 3.
                            // When online with no nicknameInput, the chat input opens instead of
                            // sending.
                            byte slotCode = (byte) (session.mode * 2 + session.column);
                            if (Game.isLoggedIn()) {
                                if (nicknameInput.length() > 0) {
                                    Game.sendRequest(new Object[]{new int[]{session.column, slotCode, session.mode},
                                            nicknameInput}, 5);
                                } else {
                                    InputForm.open(0, Game.getChatPanel());
                                }
                            } else {
                                Game.sendRequest(new Object[]{new int[]{session.column, slotCode, session.mode},
                                        nicknameInput}, 5);
                            }
                        }
                        break handled;
                    case -5:
                    case 53:
                        if (session.code == 193) {
                            if (session.column < Game.characters().size()) {
                                int[] ids = (int[]) ((Object[]) Game.characters().elementAt(session.column))[1];
                                if (session.row == 0) {
                                    Game.sendRequest(new int[]{ids[0], 1}, 3);
                                    break handled;
                                }
                                if (session.row == 1) {
                                    Game.showDialog(3, ids[0], "X\u00e1c \u0111\u1ecbnh x\u00f3a?", 1, 2);
                                }
                                break handled;
                            }
                            dispatch(194, null);
                            break handled;
                        }
                        if (session.code == 194 && session.row == 3 && Game.isLoggedIn()) {
                            InputForm.open(0, Game.getChatPanel());
                        }
                        break handled;
                    case -4:
                    case 54:
                        if (session.code == 193) {
                            session.column++;
                            break handled;
                        }
                        // On row 0, left and right change the column. On row 1 they change the
                        // mode and refresh the form.
                        if (session.code == 194) {
                            if (session.row == 0) {
                                session.column++;
                            } else if (session.row == 1) {
                                session.mode++;
                                refreshMenu(session.code);
                            }
                        }
                        break handled;
                    case -3:
                    case 52:
                        if (session.code == 193) {
                            session.column--;
                            break handled;
                        }
                        if (session.code == 194) {
                            if (session.row == 0) {
                                session.column--;
                            } else if (session.row == 1) {
                                session.mode--;
                                refreshMenu(session.code);
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        if (session.code == 193) {
                            session.row++;
                            break handled;
                        }
                        if (session.code == 194) {
                            if (session.row != 2) {
                                session.row++;
                            } else if (GameUi.getDialogLog().selectedRow == GameUi.getDialogLog().content.size() - 1) {
                                session.row++;
                            } else {
                                GameUi.getDialogLog().moveDown();
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.code == 193) {
                            session.row--;
                            break handled;
                        }
                        if (session.code == 194) {
                            if (session.row != 2) {
                                session.row--;
                            } else if (GameUi.getDialogLog().selectedRow == 0) {
                                session.row--;
                            } else {
                                GameUi.getDialogLog().moveUp();
                            }
                        }
                        break handled;
                    default:
                        break handled;
                }
            // Tribe popup. Either soft key hides it, and back also clears the dialog flag.
            case 209:
                switch (session.key) {
                    case -7:
                        Tribe.getState().running = false;
                        Game.setTribeDialog(false);
                        break handled;
                    case -6:
                    case -5:
                        Tribe.getState().running = false;
                        break handled;
                    default:
                        break handled;
                }
            case 247:
            case 248: {
                // Rows per page for a half-width column of 20-pixel rows. A 176-pixel screen gives
                // ((176-8)/2-6)/20 = 3.
                int pageRows = ((GameUi.getScreenWidth() - 8) / 2 - 6) / 20;
                switch (session.key) {
                    case -7:
                        GameUi.setPickedSlot(null);
                        popMenuState();
                        break handled;
                    case -6:
                    case -5:
                    case 53:
                        // Mode 2 is the button area, mode 1 the info list and mode 0 the item
                        // list. Fire in mode 2 checks ownFusedSoul in 247 or otherFusedSoul in
                        // 248.
                        if (session.mode == 2) {
                            if (session.code == 247) {
                                if (GameUi.getOwnFusedSoul() != null) {
                                    dispatch(250, GameUi.getOwnFusedSoul());
                                }
                                break handled;
                            }
                            if (GameUi.getOtherFusedSoul() != null) {
                                dispatch(250, GameUi.getOtherFusedSoul());
                            }
                            break handled;
                        }
                        if (session.mode == 0 && session.code == 247
                                && session.selection < Item.getEquipList().size()) {
                            dispatch(250, (ItemSlot) Item.getEquipList().elementAt(session.selection));
                        }
                        break handled;
                    case -4:
                    case 54:
                        session.key = -4;
                        if (session.mode == 2) {
                            session.mode = 0;
                            break handled;
                        }
                        if (session.mode == 0) {
                            session.selection++;
                            // Right steps through the list, and clampIndex bounds it by the
                            // visible row count. Left past 0 returns to the buttons.
                            session.selection = GameUi.clampIndex(session.selection, GameUi.getEquipListSlots());
                        }
                        break handled;
                    case -3:
                    case 52:
                        session.key = -3;
                        if (session.mode == 0) {
                            session.selection--;
                            if (session.selection < 0) {
                                session.selection = 0;
                                session.mode = 2;
                            }
                        }
                        break handled;
                    case -2:
                    case 56:
                        session.key = -2;
                        if (session.mode == 1) {
                            if (GameUi.getMainLog().selectedRow == GameUi.getMainLog().content.size() - 1) {
                                GameUi.getMainLog().scrollPos = 0;
                                GameUi.getMainLog().selectedRow = 0;
                                session.mode = 2;
                                break handled;
                            }
                            GameUi.getMainLog().moveDown();
                            break handled;
                        }
                        if (session.mode == 0) {
                            // Down pages by pageRows but stops at the last visible row. Up past 0
                            // goes to the info list.
                            session.selection += pageRows;
                            if (session.selection > GameUi.getEquipListSlots() - 1) {
                                session.selection = GameUi.getEquipListSlots() - 1;
                            }
                        }
                        break handled;
                    case -1:
                    case 50:
                        session.key = -1;
                        if (session.mode == 1) {
                            GameUi.getMainLog().moveUp();
                            break handled;
                        }
                        if (session.mode == 2) {
                            session.mode = 1;
                            break handled;
                        }
                        if (session.mode == 0) {
                            session.selection -= pageRows;
                            if (session.selection < 0) {
                                session.selection = 0;
                                session.mode = 1;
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
        if (session.key == -1 || session.key == -2 || session.key == -3 || session.key == -4) {
            // Grid sessions turn the index into a grid row: mode 0 uses selection, and other modes
            // use row. For example, selection 12 with 5 columns is row 2. Other sessions scroll to
            // the selection directly.
            if (session.code != 32 && session.code != 73 && session.code != 91 && session.code != 95
                    && session.code != 125 && session.code != 158 && session.code != 14
                    && session.code != 42 && session.code != 198) {
                session.scrollRow = session.selection;
            } else if (session.mode != 0) {
                session.scrollRow2 = session.row / GameUi.getGridColumns();
            } else {
                session.scrollRow = session.selection / GameUi.getGridColumns();
            }
        }
        // Clearing the key marks the press as consumed. Paths that return above skip this.
        session.key = 0;
    }

/*
 * Handles popup-menu commands: equipping and discarding inventory items, reading an item id and
 * count from command text, switching message-log pages, returning to the parent menu session, and
 * checking then running combat actions and skill chains. Item commands change Item.getBag() and
 * append a three-element request {id, amount, op code} to the inherited bagMoves vector.
 * Combat runs from queueSkillChain, which fills the shared chainQueue with skill ids, into
 * performAction, which calls canPerformAction before it spends use counters and applies the
 * action. Every action that gets past those checks removes the head of chainQueue, which moves the
 * chain forward.
 */

/**
 * All unqualified statics used here (commandText, bagMoves, currentChannel, pkMode, chainQueue,
 * skillChains, session) are declared higher up the superclass chain, so every method works on
 * shared global state.
 */

    /**
     * Returns {itemId, count} or null. Example: "物品12数量3X" gives nameIdx 0 and countIdx 4, so
     * substring(2,4) is "12" and substring(6,7) is "3", giving {12, 3}. The last character is
     * always dropped. Non-numeric text throws NumberFormatException, which is not caught here.
     */
    private static int[] parseItemArgs() {
        int nameIdx = pickedItem.indexOf("物品");
        int countIdx = pickedItem.indexOf("数量");
        if (nameIdx < 0) return null;
        if (countIdx < 0) return null;

        int nameId = Integer.parseInt(pickedItem.substring(nameIdx + 2, countIdx));
        int count = Integer.parseInt(pickedItem.substring(countIdx + 2, pickedItem.length() - 1));

        // 道具类型、绑定状态检查
        if (nameId > 0) {
            Item tmpItem = Item.byId(nameId);
            // Item types 20 and 18 can never be used as arguments.
            if (tmpItem.type == 20 || tmpItem.type == 18) return null;
            // Types 41–92 are the range that categoryOf maps to equipment slots. For these, the
            // third-from-last attribute is an index into bindStatusNames, masked with 0xffff so it
            // is read as an unsigned 16-bit value, and bound items are refused.
            if (tmpItem.type >= 41 && tmpItem.type <= 92) {
                // 绑定状态
                if (ItemInfo.getBindStateNames()[tmpItem.stats[tmpItem.stats.length - 3] & 0xffff]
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
        ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.parent.selection);
        int category = categoryOf(slot.item.type);

        // The item already worn in this category goes back into the bag before the array entry is
        // overwritten; without this step that item would simply disappear.
        if (Character.equippedItems()[category] != null) {
            // 穿过该类型装备
            Item.addTo(Character.equippedItems()[category],
                    1, Item.getBag(), 100);
        }
        Character.equippedItems()[category] = slot.item;
        Item.removeFrom(slot, 1, Item.getBag());
        // Request layout is {item id, amount, op code}. Op code 0 is used here for equipping, and
        // discardItem uses 2.
        bagMoves.addElement(new Object[]{new Integer(slot.item.id),
                new Byte((byte) 1),
                new Byte((byte) 0)});

        // Resets the child menu to its first page so the next view does not start on a stale page.
        session.scrollRow = 0;
    }

    public static void discardItem(int itemId) {
        // The itemId argument only fills the request's id field. The slot that is removed is
        // always the one at session.selection.
        ItemSlot slot = (ItemSlot) Item.getBag().elementAt(session.selection);
        // The request is built before removal, so slot.count (used here as the amount) is read
        // before removeFrom can change the slot.
        bagMoves.addElement(new Object[]{new Integer(itemId), new Byte(slot.count),
            new Byte((byte) 2)});
        // The whole amount in slot.count is removed in one call, so the entire stack is discarded.
        Item.removeFrom(slot, slot.count, Item.getBag());
    }

    private static void selectMenuPage(int page, boolean force) {
        // Selecting the page that is already current does nothing unless force is set, which
        // allows a forced refresh of the same page.
        if (currentChannel == page && !force) return;

        // The requested page goes through GameUi.wrapIndex against the number of page flags, and
        // its flag is cleared once the page is shown.
        currentChannel = GameUi.wrapIndex(page,
                GameUi.getChannelUpdated().length);
        ChatPanel log = GameUi.getChannelLogs()[currentChannel];
        GameUi.getChannelUpdated()[currentChannel] = false;

        // An empty log is reset and keeps no cursor state.
        if (log.content.isEmpty()) {
            log.clear();
            return;
        }

        // Both cursors start on the newest entry.
        log.selectedRow = log.content.size() - 1;
        log.selectedRow = log.selectedRow;

        // Groups are scanned from newest to oldest, and the newest group whose int[] header has
        // element 2 equal to 0 gets focus on its first row. If no group matches, the group indices
        // keep their old values.
        for (int i = log.links.size() - 1; i >= 0; i--) {
            Object[] distCol = (Object[]) log.links.elementAt(i);
            int[] innerCol = (int[]) distCol[0];
            if (innerCol[2] == 0) {
                log.selectedColumn = 0;
                log.focusIndex = i;
                log.markIndex = log.focusIndex;
                return;
            }
        }
    }

    // 返回上一级菜单状态
    public static void popMenuState() {
        // A null parent means the current session is the top level, so there is nothing to pop.
        if (session.parent == null) return;

        ChatPanel log;
        switch (session.code) {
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
                GameUi.getDialogLog().setBounds((GameUi.getScreenWidth() - 124) / 2,
                        (GameUi.getScreenHeight() - 14 - 112) / 2, 124, 112);
                log = GameUi.getDialogLog();
                log.refresh();
                break;
            case 139:
                log = GameUi.getPromptLog();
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
                GameUi.getMainLog().setBounds(10, 9 + GameUi.getLineHeight() + 7,
                        GameUi.getScreenWidth() - 23,
                        GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 14);
                log = GameUi.getMainLog();
                log.refresh();
                break;
        }

        // The child session's menu fields are cleared before the switch, so the child object is
        // left clean if it is opened again.
        session.mode = 0;
        session.column = 0;
        session.scrollRow = 0;
        session.row = 0;
        session.scrollRow2 = 0;
        session = session.parent;

        // From here on, session refers to the parent, and the switch restores that parent's view.
        switch (session.code) {
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 103:
            case 243:
                // Only state 35 also resets pageCount before its list is rebuilt.
                if (session.code == 35) {
                    session.row = 0;
                }
                session.progress = 0;
                refreshMenu(session.code);
                break;
            case 16:
                session.titles[1] = "菜单";
                break;
            case 155:
                // State 155 keeps an Object[] payload whose element 1 is the MenuEntry that opened
                // the child, so that entry is selected again.
                Object[] origData = (Object[]) session.data;
                NamedEntry cmd = (NamedEntry) origData[1];
                GameUi.getMainLog().selectEntry(cmd.target);
                break;
            case 0:
                // Returning to state 0 throws away every queued player move, command, effect, hit,
                // attack, status and display entry.
                Character.getPlayer().pendingActions.removeAllElements();
                Character.getPlayer().effects.removeAllElements();
                Character.getPlayer().popups.removeAllElements();
                Character.getPlayer().flashes.removeAllElements();
                Character.getPlayer().overlays.removeAllElements();
                Character.getPlayer().numbers.removeAllElements();
                Character.getPlayer().damageQueue.removeAllElements();
                break;
        }
    }

    /**
     * 选取对象 选取位置(移动) 战斗(选择内容)
     */
    private static boolean canPerformAction(int actionIndex) {
        if (!Character.getPlayer().pendingMoves.isEmpty()) {
            return false;
        }

        if (Game.getFollowTarget() != null && !ActorManager.atGoal(Character.getPlayer())) {
            return false;
        }

        String input;
        // Any pending input text is echoed in red and cancels the selection when player flag 0x400
        // is clear. If flag 4 is also set, the current target is released as well.
        if (!(input = Game.readInput()).equals("")) {
            if ((Character.getPlayer().flags & 0x400) != 1024) {
                Game.getMessageBox().show(input, 0xFF0000);
                ActorManager.setSelectionLocked(false);

                if ((Character.getPlayer().flags & 4) == 4
                        && Character.getPlayer().target != null) {
                    Character.getPlayer().target.selected = false;
                    Character.getPlayer().target = null;
                }
                return false;
            }
        }

        // 角色当前能否行动力
        if (SkillTable.getSkillTypes()[actionIndex] == 2) {
            if (!Character.canAttack()) return false;
        } else if (SkillTable.getSkillTypes()[actionIndex] == 3) {
            if (!Character.canMove()) return false;
        } else if (SkillTable.getSkillTypes()[actionIndex] == 4) {
            if (!Character.canSkill()) return false;
        } else if (SkillTable.getSkillTypes()[actionIndex] == 5) {
            if (!Character.canDefend()) return false;
        } else if (SkillTable.getSkillTypes()[actionIndex] == 6) {
            if (!Character.canRest()) return false;
        }

        int[] pArr;
        // 只限制物攻
        if ((pArr = SkillTable.getAttackCooldown())[0] != pArr[1]) {
            if (SkillTable.getSkillTypes()[actionIndex] == 0) {
                return false;
            }
        }

        Object[] skill;
        // Each skillTable entry is an Object[]: element 1 is an int[] {remaining, max} use counter
        // and element 2 is a Byte maximum distance. An entry without a counter can never be
        // performed.
        if ((skill = (Object[]) SkillTable.getSkills()[actionIndex])[1] == null) {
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
                for (int i = 0; i < ItemBag.getSkills().size(); i++) {
                    if (actionIndex == ((ItemBag) ItemBag.getSkills().elementAt(i)).id) {
                        // 检查manav
                        if (Game.getPlayer().mana < ((ItemBag) ItemBag.getSkills().elementAt(i)).requiredMana) {
                            Game.getMessageBox().show("Hết mana rồi bạn ơi！", 0xFF0000);
                            return false;
                        }
                        break;
                    }
                    if (i == ItemBag.getSkills().size() - 1) {
                        ActorManager.setSelectionLocked(false);
                        return false; // technique not found
                    }
                }
            }

            // A direct attack (type 0) throws away any queued commands and attacks, so the new
            // attack is not run after older ones.
            if (SkillTable.getSkillTypes()[actionIndex] == 0) {
                Character.getPlayer().effects.removeAllElements();//直接攻击清空队列的指令
                Character.getPlayer().overlays.removeAllElements();
            }

            // 目标不可攻击时取消选中
            if (SkillTable.getTargetTypes()[actionIndex] == 2) {
                if (Character.getPlayer().target != null
                        && (Character.getPlayer().target.kind != 0
                        && Character.getPlayer().target.hp == 0
                        || Character.getPlayer().target.kind == 0
                        && Character.findById(Character.getPlayer().target.id).team == 0
                        || Character.getPlayer().target.isAlly)) {
                    Character.getPlayer().target.selected = false;
                    Character.getPlayer().target = null;
                    return false;
                }
            }

            // Covers move orders and auto-battle repeats. When move order is set and hasSelf is
            // false, range is measured from the focus actor instead of the player.
            if ((Character.getPlayer().hasMoveOrder == true)
                    || ActorManager.getKeepSelection()
                    && (Character.getPlayer().autoRepeat == true)) {
                if (Character.getPlayer().target != null) {
                    Actor myActor = Character.getPlayer();

                    if (Game.getFollowTarget() != null && Character.getPlayer().hasMoveOrder == true) {
                        if (Character.getPlayer().hasSelf == false) {
                            myActor = Game.getFollowTarget();
                        }
                    }

                    // Non-player targets more than 7 cells away on either axis are dropped.
                    // Example: acting col 10 and targetCol 18 differ by 8, so the target is
                    // cleared.
                    if ((Character.getPlayer().target.kind != 0)) {
                        if (GameUi.abs(myActor.col
                                - Character.getPlayer().target.anchorCol) > 7
                                || GameUi.abs(myActor.row
                                - Character.getPlayer().target.anchorRow) > 7) {
                            Character.getPlayer().target.selected = false;
                            Character.getPlayer().target = null;
                            return false;
                        }
                    }
                    return true;
                }

                // A move order with no target is only accepted for target type 1.
                if (Character.getPlayer().hasMoveOrder == true) {
                    if (SkillTable.getTargetTypes()[actionIndex] == 1) {
                        return true;
                    } else {
                        return false;
                    }

                }
            }

            // 此处主要是战斗力需要target/方向的技能
            if (SkillTable.getTargetTypes()[actionIndex] == 2) {
                if (Character.getPlayer().target == null) {
                    // 收集可攻击的候选目标
                    Vector candidates = new Vector();
                    for (int t = 0; t < ActorManager.getNearby().size(); t++) {
                        Actor candidate = (Actor) ActorManager.getNearby().elementAt(t);
                        // In a group, other players are only kept if they are grouped and in a
                        // different group. Non-players pass this filter and only meet the kind 3
                        // and kind 2 checks below.
                        if (Character.getPlayer().isGrouped) {
                            // 组队模式下只攻击其他队伍的玩家
                            if (candidate.kind == 0) {
                                if (!candidate.isGrouped
                                        || Character.getPlayer().groupId == candidate.groupId) {
                                    continue;
                                }
                            }
                        } else {
                            if (candidate.kind != 0) {
                                if (candidate.kind == 1) {
                                    // Outside a group, kind-1 actors must have a nonzero stateFlag
                                    // and lie inside the 160×160 box centred on the player, which
                                    // means within 80 px on each axis.
                                    if (candidate.hp == 0
                                            || !GameUi.intersects(candidate.posX, candidate.posY, 1, 1,
                                            Character.getPlayer().posX - 80, Character.getPlayer().posY - 80, 160,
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
                                    if ((myTarget = Character.findById(candidate.id)) != null) {
                                        if (Game.getPlayer().name.length() > 0) {
                                            if (Game.getPlayer().name.length() > 2) {
                                                if (myTarget.name.startsWith(Game.getPlayer().name.substring(0,
                                                        Game.getPlayer().name.length() - 2))) {
                                                    continue;
                                                }
                                            } else {
                                                if (myTarget.name.startsWith(Game.getPlayer().name)) {
                                                    continue;
                                                }
                                            }
                                        }
                                    }
                                } else if (pkMode == 3) {
                                    // In pkMode 3, lanes are paired by lane / 2 (0 with 1, 2 with
                                    // 3), and players in the same pair are skipped.
                                    if (candidate.lane / 2 == Character.getPlayer().lane / 2) {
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
                        if (candidate.kind == 2 && candidate.hp == 0) {
                            continue;
                        }
                        candidates.addElement(candidate);
                    }

                    GameUi.refreshTargets(candidates);

                    // If the refresh picked no target, the action fails. During busy auto-battle
                    // it returns without clearing the selection state.
                    if (Character.getPlayer().target == null) {
                        if (ActorManager.getKeepSelection()) {
                            if (ActorManager.getPathActive() == true) {
                                return false;
                            }
                        }
                        ActorManager.setSelectionLocked(false);
                        return false;
                    }
                }
                String errText = "";
                if (Character.getPlayer().target.kind == 3) {
                    errText = "Ko thể tấn công！";
                } else if (Character.getPlayer().target.kind == 2 && Character.getPlayer().target.hp == 0) {
                    errText = "Ko thể tấn côngNPC！";
                } else if (Character.getPlayer().target.kind == 0 && Character.getPlayer().target.isAlly) {
                    errText = "不能攻击队友";
                }
                // A target with flag 4 set is refused quietly, before any error text is shown and
                // without releasing the target.
                if ((Character.getPlayer().target.flags & 4) == 4) {
                    return false;
                }
                if (errText.length() > 0) {
                    Game.getMessageBox().show(errText, 0xFF0000);
                    ActorManager.setSelectionLocked(false);
                    Character.getPlayer().target.selected = false;
                    Character.getPlayer().target = null;
                    return false;
                }
                // Auto-battle repeats skip the move-into-range step and fire at once.
                if (ActorManager.getKeepSelection() && Character.getPlayer().autoRepeat) {
                    // 立即释放循环释放技能
                    return true;
                }

                // Auto-unboxing of the Byte at element 2, the skill's maximum distance in cells.
                byte maxDistance = (Byte) skill[2];
                if (Character.getPlayer().target.kind == 0) {
                    // Players have no separate target cell, so their current cell is copied in
                    // first.
                    Character.getPlayer().target.anchorCol = Character.getPlayer().target.col;
                    Character.getPlayer().target.anchorRow = Character.getPlayer().target.row;
                }
                // Two clamps: first the target cell is pulled to within 7 cells of the player,
                // then a point within maxDistance of the target's real cell is found from there.
                // If that point is not the player's own cell, a path is requested and the action
                // is not performed now.
                pArr = GameUi.limitDistance(Character.getPlayer().col,
                        Character.getPlayer().row, Character.getPlayer().target.anchorCol,
                        Character.getPlayer().target.anchorRow, 7);
                pArr = GameUi.limitDistance(pArr[0], pArr[1],
                        Character.getPlayer().target.col, Character.getPlayer().target.row,
                        maxDistance);
                if (pArr[0] != Character.getPlayer().col || pArr[1] != Character.getPlayer().row) {
                    PathFinder.setGoalIndex((short) -1);
                    PathFinder.findPathRowCol(Character.getPlayer().row, Character.getPlayer().col,
                            pArr[1], pArr[0], Character.getPlayer().pendingMoves);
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
        int[] counter = SkillTable.getAttackCooldown();
        Object[] skill;
        if ((skill = (Object[]) SkillTable.getSkills()[actionIndex])[1] == null) {
            return;
        }

        int[] pArr;
        // 如果是技能释放
        if ((pArr = (int[]) skill[1])[0] == pArr[1]) {
            if (SkillTable.getSkillTypes()[actionIndex] == 0) {
                counter[0]--;
            }
            pArr[0]--;

            // 扣除
            if (SkillTable.getSkillTypes()[actionIndex] == 3) {
                if (Character.canMove()) Character.setCanMove(false);
            } else if (SkillTable.getSkillTypes()[actionIndex] == 4) {
                if (Character.canSkill()) Character.setCanSkill(false);
            } else if (SkillTable.getSkillTypes()[actionIndex] == 5) {
                // Defend always resets path state and clears its flag, while move and skill only
                // clear a flag that is currently set.
                Character.setPathState(0);
                Character.setCanDefend(false);
            }

            // The action is applied first and its marker cleared afterwards, in that order.
            ActorManager.playAction(Character.getPlayer(), actionIndex);
            ActorManager.useSkill(Character.getPlayer(), actionIndex);// 清除标记

            // Removing the head of chainQueue moves a queued chain forward by one. A refused action
            // leaves the head in place, so the same skill is tried again next time.
            if (!chainQueue.isEmpty()) {
                chainQueue.removeElementAt(0);
            }
        }
    }

    // 连续技：检查序列中的技能是否学会，排入队列后释放第一个
    public static void queueSkillChain(int chainIndex) {
        // Chain commands are numbered from 100. Example: 102 selects skillChains[2], and anything
        // outside the table is ignored.
        chainIndex -= 100;

        if (chainIndex < 0 || chainIndex > skillChains.length - 1) {
            return;
        }

        // The chain is only built when no chain is pending, so calling this again only re-runs the
        // head of the existing queue.
        if (PopupMenu.chainQueue.isEmpty()) {
            // 检查是否学习过技能
            for (int i = 0; i < skillChains[chainIndex].length; i++) {
                // Chain entries of 1000 or more are skills, with the id in the low three digits.
                // Example: 1023 gives skill 23. Smaller entries are skipped.
                if (skillChains[chainIndex][i] >= 1000) {
                    int newSkillId = skillChains[chainIndex][i] % 1000;
                    // 如果技能序列中含有没学习过的技能，弹出提示框
                    for (int z = 0; z < ItemBag.getSkills().size(); z++) {
                        if (newSkillId == ((ItemBag) ItemBag.getSkills().elementAt(z)).id) {
                            if (((ItemBag) ItemBag.getSkills().elementAt(z)).level == 0) {
                                Game.showDialog(-1, 1, "连续技中有还没有学习的技能！", -1);
                                PopupMenu.chainQueue.removeAllElements();
                                return;
                            }
                            break;
                        }
                        // A skill id that is never matched reaches the last list index and cancels
                        // the whole chain. Id 0 is exempt, and an empty skill list skips the check
                        // entirely.
                        if (z == ItemBag.getSkills().size() - 1 && newSkillId > 0) {
                            Game.showDialog(-1, 1, "技能树中不含有该技能！", -1);
                            PopupMenu.chainQueue.removeAllElements();
                            return;
                        }
                    }

                    int pArr[] = (int[]) (((Object[]) SkillTable.getSkills()[newSkillId])[1]);

                    // If the skill's max is below the global action max, the skill is queued only
                    // while the global counts are full. Otherwise it is queued only while its own
                    // counter is full. Skills that fail are left out and the rest of the chain is
                    // kept.
                    if (pArr[1] < Game.actionCounts()[1]) {
                        if (Game.actionCounts()[0] != Game.actionCounts()[1]) {
                            continue;
                        }
                        PopupMenu.chainQueue.addElement(new Byte((byte) newSkillId));
                    } else if (pArr[0] != pArr[1]) {
                        continue;
                    } else {
                        PopupMenu.chainQueue.addElement(new Byte((byte) newSkillId));
                    }
                }
            }
            // Starting a chain uses up one global action count, but only when those counts are
            // full.
            if (Game.actionCounts()[0] == Game.actionCounts()[1]) {
                Game.actionCounts()[0]--;
            }
        }

        // Only the first queued skill is fired now. performAction removes it from chainQueue once it
        // succeeds.
        if (!PopupMenu.chainQueue.isEmpty()) {
            int id;
            // 激活第一个释放
            performAction((id = ((Byte) chainQueue.elementAt(0)).byteValue()));
        }
    }

/*
 * Turns a chosen popup-menu code into a game action, working through the current character
 * returned by Character.getPlayer(). Codes from 1000 on are reduced modulo 1000. In-range results
 * index the skill table and end in performAction, and larger results start a skill chain. Smaller
 * codes have fixed handlers: targeting, party cycling, category-2 and category-3 slot use, mode
 * switches, the pending map cell and the mount toggle. Codes that no case returns from, including
 * 27 and 28 once their checks pass, end in dispatch and then refreshMenu. The static partyTargetIndex and
 * countC keep state between calls.
 */
    /**
     * Handles a chosen menu entry. Codes from 1000 on select an entry of the
     * skill table; the rest are fixed menu actions.
     */
    private static void useSkill(int code, String label) {
        // Negative codes are ignored entirely, before any state is touched.
        if (code < 0)
            return;
        if (code >= 1000) {
            // Skill selections are dropped while the current character still has a queue, so a new
            // pick cannot interleave with one in progress.
            if (Character.getPlayer().queueLength > 0)
                return;
            // For example 1005 becomes entry 5. With a 40-entry table, 1150 becomes 150 and goes
            // to queueSkillChain, while 1050 becomes 50 and falls through to return without
            // acting.
            code %= 1000;
            if (code < SkillTable.getSkills().length) {
                // A zero flag calls ActorManager.setSelectionLocked(true). The same flag decides below
                // whether lastAction and countC are updated.
                if (SkillTable.getSkillTypes()[code] == 0)
                    ActorManager.setSelectionLocked(true);
                if (Character.getPlayer().mounted) {
                    Character.getPlayer().mounted = false;
                    Game.sendRequest(null, 85);
                }
                // Earlier pending skills and the first map counter are reset before the new
                // action, so leftovers from a previous choice do not carry into it.
                Character.getPlayer().pendingSkills.removeAllElements();
                GameMap.getCounters()[0] = 0;
                for (int i = 0; i < ItemBag.getSkills().size(); ++i) {
                    ItemBag entry
                        = (ItemBag)ItemBag.getSkills().elementAt(i);
                    label = label.substring(label.indexOf(">") + 1, label.length());
                    // A bag entry whose name equals the text after '>' and whose count is zero
                    // aborts the action with a logged message and unlocks the selection again.
                    if (label.equals(entry.name) && entry.level == 0) {
                        Game.getMessageBox().show(
                            "\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01",
                            0xff0000);
                        ActorManager.setSelectionLocked(false);
                        return;
                    }
                }
                if (SkillTable.getSkillTypes()[code] == 0) {
                    Character.getPlayer().lastAction = code;
                    // Each table entry is an Object[] whose element 1 is an int[]. When that
                    // array's element 1 is 2000, the code is also kept in countC.
                    if (((int[])((Object[])SkillTable.getSkills()[code])[1])[1] == 2000)
                        countC = code;
                }
                performAction(code);
            } else if (code >= 100) {
                ActorManager.setSelectionLocked(true);
                Character.getPlayer().lastAction = code;
                queueSkillChain(code);
            }
            return;
        }
        switch (code) {
            case 212:
                Vector result = new Vector();
                Actor nearest = null;
                // collectNearbyTargets fills the empty vector result and returns an actor or null. On a hit, the
                // old target is unmarked before the new one is marked, so only one actor carries
                // the selected flag.
                if ((nearest = GameUi.collectNearbyTargets(result, ActorManager.getNearby(), true)) != null) {
                    ActorManager.setSelectionLocked(false);
                    if (Character.getPlayer().target != null)
                        Character.getPlayer().target.selected = false;
                    Character.getPlayer().target = nearest;
                    Character.getPlayer().target.selected = true;
                }
                return;
            case 213:
                if (Game.getGroupMembers() != null
                    && !Game.getGroupMembers().isEmpty()) {
                    // Every pass advances partyTargetIndex, so repeated use of 213 walks through the party.
                    // The handler returns on the first member that can be targeted.
                    for (int i = 0;
                         i < Game.getGroupMembers().size();
                         ++i) {
                        Actor found = null;
                        Character user = null;
                        ++partyTargetIndex;
                        partyTargetIndex = GameUi.wrapIndex(partyTargetIndex,
                                                    (Game.getGroupMembers().size()));
                        user = (Character)Game.getGroupMembers().elementAt(partyTargetIndex);
                        // The actor list is probed with a fresh Actor that carries only the
                        // member's stance as its id.
                        Actor search = new Actor();
                        search.id = user.actorId;
                        int index = ActorManager.getNearby().indexOf(search);
                        // The previous target is handed to setPendingTarget and then cleared
                        // before a new one is looked up.
                        GameUi.setLastTargetActor(Character.getPlayer().target);
                        if (Character.getPlayer().target != null) {
                            Character.getPlayer().target.selected = false;
                            Character.getPlayer().target = null;
                        }
                        if (index > -1) {
                            found = (Actor)ActorManager.getNearby().elementAt(index);
                            Character.getPlayer().target = found;
                            Character.getPlayer().target.selected = true;
                            return;
                        } else {
                            // A member missing from the actor list whose id is the current
                            // character's own selects the character itself.
                            if (search.id == Character.getPlayer().id) {
                                Character.getPlayer().target = Character.getPlayer();
                                Character.getPlayer().target.selected = true;
                                return;
                            }
                        }
                    }
                }
                return;
            case 214:
                for (int i = 0; i < Item.getBag().size(); ++i) {
                    ItemSlot list = null;
                    if ((list = (ItemSlot)Item.getBag().elementAt(i)) != null
                        && list.item.type == 2) {
                        if (Game.getCooldownType2()[0]
                            == Game.getCooldownType2()[1]) {
                            Game.getCooldownType2()[0]--;
                            Game.getConnection()
                                .request(list.item, 0x4e);
                        }
                        return;
                    }
                }
                // With no category-2 slot, the same gate guards a fallback command 78 carrying
                // 1369.
                if (Game.getCooldownType2()[0]
                    == Game.getCooldownType2()[1]) {
                    Game.getCooldownType2()[0]--;
                    Game.sendRequest(new Integer(1369), 78);
                }
                return;
            case 215:
                for (int i = 0; i < Item.getBag().size(); ++i) {
                    ItemSlot list = null;
                    if ((list = (ItemSlot)Item.getBag().elementAt(i)) != null
                        && list.item.type == 3) {
                        if (Game.getCooldownType3()[0]
                            == Game.getCooldownType3()[1]) {
                            Game.getCooldownType3()[0]--;
                            Game.getConnection()
                                .request(list.item, 0x4e);
                        }
                        return;
                    }
                }
                if (Game.getCooldownType3()[0]
                    == Game.getCooldownType3()[1]) {
                    Game.getCooldownType3()[0]--;
                    Game.sendRequest(new Integer(1370), 78);
                }
                return;
            case 180:
                Game.setPendingAction(-2);
                return;
            case 179:
                Game.setPendingAction(-1);
                return;
            case 181:
                Game.setPendingAction(-3);
                return;
            case 182:
                Game.setPendingAction(-4);
                return;
            case 211:
                // This runs only when the NPC flag is off and a pending cell is set. The flag is
                // raised before the send to block a second request, and the pending cell is reset
                // to -1 whether or not anything was sent.
                if (!GameUi.isRefreshRequested() && Game.getPendingItem() > -1) {
                    Character.getPlayer().mounted = false;
                    if (Character.getPlayer().mounted)
                        Game.sendRequest(null, 85);
                    Game.setTimer(0L);
                    Cell slot;
                    if ((slot = GameMap.monsterAt(Game.getPendingItem())) != null && !slot.done) {
                        GameUi.setRefreshRequested(true);
                        Game.sendRequest(new Short((short) Game.getPendingItem()), 71);
                    }
                    Game.setPendingItem(-1);
                }
                return;
            case 203:
                // Availability is checked before the battle state. Either failure logs a message
                // and leaves menuOpen unchanged.
                if (!Character.hasMount()) {
                    Game.getMessageBox().show("B\u1ea1n kh\u00f4ng c\u00f3 ng\u1ef1a\uff01",
                                   0xff0000);
                    return;
                }
                if (Character.getPlayer().inBattle) {
                    Game.getMessageBox().show("\u6218\u6597\u4e2d\u4e0d\u80fd\u4e0a\u9a6c\uff01",
                                   0xff0000);
                    return;
                }
                // Command 85 is sent after every toggle. Opening clears chainQueue and
                // enters the mode, and closing calls exitMode.
                Character.getPlayer().mounted = !Character.getPlayer().mounted;
                if (Character.getPlayer().mounted)
                    GameConfig.chainQueue.removeAllElements();
                Game.sendRequest(null, 85);
                if (Character.getPlayer().mounted) {
                    ActorManager.setAppearance(Character.getPlayer(), Character.getPlayer().mountLook,
                                Character.getPlayer().mountGlow, Character.getPlayer().kind,
                                Game.isMounted());
                    Character.setMountLook(Character.getPlayer().mountLook);
                    Character.setMountGlow(Character.getPlayer().mountGlow);
                    // Stance takes kind when kind is 3 or 4, and otherwise 4.
                    Character.getPlayer().facing = Character.getPlayer().kind == 3
                                      || Character.getPlayer().kind == 4
                                          ? Character.getPlayer().kind
                                          : 4;
                    Character.getPlayer().counter = 0;
                } else
                    ActorManager.refreshFrame(Character.getPlayer());
                return;
            case 28:
                // Codes 28 and 27 reach dispatch only when these checks pass. Otherwise a dialog
                // is shown and the handler returns.
                if (Game.getGroupMembers().isEmpty()) {
                    Game.showDialog(-1, 1, "\u4f60\u6ca1\u6709\u52a0\u5165\u4efb\u4f55\u961f\u4f0d\uff01",
                                 -1);
                    return;
                } break;
            case 27:
                if (Game.getFactionLevel() <= 0) {
                    Game.showDialog(-1, 1, "B\u1ea1n ch\u01b0a tham gia bang ph\u00e1i\uff01",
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

/*
 * Turns a menu command, given as an integer tag plus the object it was chosen on, into game
 * actions and changes to a stack of menu frames. Each frame links to its parent, and the static
 * Session always refers to the top frame. dispatch either acts and returns at once, or pushes a
 * new frame and falls through to refreshMenu with that frame's tag. Many cases read session.selection
 * or session.code, so they rely on the frame stack being in the expected state when the command
 * arrives.
 */

// Handles a menu command for the entry or object it was chosen on.
public static void dispatch(int tag, Object data)
{
	// memberIndex and pushedTag are scratch values; pushedTag stays 0 unless a case pushes a frame and
	// breaks, and then refreshMenu receives it.
	int memberIndex = 0;
	if (session != null) session.key = 0; // none yet before the first frame (login menu 186)
	int pushedTag = 0;
	switch ( tag )
	{


		case 63:
		{
			// mapName is cleared before recursing; tag 139 has no case of its own, so the
			// recursive call reaches default and pushes a frame whose data pairs the original
			// object with the prompt text.
			PopupMenu.mapName = "";
			dispatch(139, new Object[] { data, "设置数字键：" });
			return;
		}
		case 209:
		{
			// The action depends on the current top frame: code 186 pushes a frame, and code 12
			// posts event 8 and resets the load state. If loading is not ready, a frame with null
			// data is pushed; every other path returns without refreshing.
			if ( session.code == 186 )
			{
				session = newFrame(session, data, tag);
				pushedTag = tag;
				break;
			}
			if ( session.code == 12 )
			{
				Game.sendRequest(null, 8);
				RetryThread.setLoadState(-1);
				if ( !GameMap
					.isReady() )
				{
					session = newFrame(session, null, 209);
					pushedTag = 209;
					break;
				}
			}
			return;
		}
		case 204:
			// Two pops remove this menu and the frame beneath it.
			popMenuState();
			popMenuState();
			return;
		case 58:
		{
			GuildMember guildmember = (GuildMember) data;
			// Only a party leader may act, and the leader cannot target itself; a leader acting on
			// itself gets no message and no pop.
			if ( !Character.getPlayer().highlighted )
			{
				Game.showDialog(-1, 1, "B\u1EA1n ko ph\u1EA3i \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", -1);
			}
			else if ( guildmember.id != Game.getPlayer().actorId )
			{
				Game.sendRequest(new Integer(guildmember.id), 22);
				popMenuState();
				popMenuState();
			}
			return;
		}
		case 57:
			Game.sendRequest(null, 89);
			InputForm.open(0, Game.getChatPanel());
			return;
		case 202:
			((ItemBag) data).learn();
			popMenuState();
			return;
		case 183:
			resetSelection();
			session = newFrame(session, data, tag);
			pushedTag = tag;
			break;
		case 186:
			// A null parent starts a fresh stack, discarding every open frame.
			session = newFrame(null, data, tag);
			refreshMenu(tag);
			Game.setViewMode(1);
			return;
		case 59:
		{
			GuildMember member = (GuildMember) data;
			if ( !Character.getPlayer().highlighted )
			{
				Game.showDialog(-1, 1, "B\u1EA1n ko ph\u1EA3i \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", -1);
			}
			else if ( member.id != Game.getPlayer().actorId )
			{
				Game.sendRequest(new Integer(member.id), 21);
				popMenuState();
			}
			return;
		}
		case 115:
			// Cycles through four states, for example 3 becomes (3 + 1) % 4 = 0.
			countA = (countA + 1) % 4;
			return;
		case 60:
		{
			if ( Character.getPlayer().highlighted )
			{
				Game.getMessageBox().show("B\u1EA1n l\u00E0 \u0111\u1ED9i tr\u01B0\u1EDFng\uff01", 0xff0000);
				return;
			}
			// Following starts only for a party member who is not the leader, whose leader is on
			// the map and who is not already following; three pops then close the menu chain.
			if ( !Character.getPlayer().greeted
				|| Game.getFollowTarget() == null )
			{
				Game.getMessageBox().show("\u0110\u1ED9i tr\u01B0\u1EDFng ko c\u00F3 trong map\uff01", 0xff0000);
				return;
			}
			if ( Character.getPlayer().greeted
				&& !Character.getPlayer().highlighted
				&& !Character.getPlayer().following )
			{
				Character.getPlayer().following = true;
				Game.queueEvent(null, 23);
				Game.getMessageBox().show("\u5df2\u7ecf\u8fdb\u5165\u8ddf\u968f\u72b6\u6001,\u65b9\u5411\u952e\u53d6\u6d88\u8ddf\u968f\uff01", 65280);
				popMenuState();
				popMenuState();
				popMenuState();
			}
			return;
		}
		case 218:
		{
			PartyMenu recipe = (PartyMenu) data;
			// items[0] is skipped, so the array holds one slot fewer than items and slot k-1 pairs
			// with items[k].
			ItemSlot heldSlots[] = new ItemSlot[recipe.slots.length - 1];
			// The menu closes before validation, so a missing or short item still leaves the frame
			// popped.
			popMenuState();
			for ( int k = 1; k < recipe.slots.length; k++ )
			{
				int bagIndex = Item.getBag().indexOf(recipe.slots[k].item);
				// indexOf matches the required item against the item list. The first item that is
				// missing, or held in a smaller count than required, aborts before anything is
				// enqueued.
				if ( bagIndex == -1 )
				{
					Game.getMessageBox().show("\u7f3a\u5c11" + recipe.slots[k].item.name + "\uff01", 0xff0000);
					return;
				}
				heldSlots[k - 1] = (ItemSlot) Item.getBag().elementAt(bagIndex);
				if ( heldSlots[k - 1].count < recipe.slots[k].count )
				{
					Game.getMessageBox().show(heldSlots[k - 1].item.name + "Kh\u00F4ng \u0111\u1EE7\uff01", 0xff0000);
					return;
				}
			}

			Game.getConnection().request(recipe, 128);
			return;
		}
		case 100:
		{
			Vector vector = (Vector) data;
			// The chosen row comes from the current frame's index. Element 1 selects the branch,
			// and elements 2 to 4 supply the strings used below.
			Object aobj[] = (Object[]) vector.elementAt(session.selection);
			byte byte0 = ((Byte) aobj[1]).byteValue();
			String s = (String) aobj[2];
			String s4 = (String) aobj[3];
			String s8 = (String) aobj[4];
			if ( byte0 == 1 )
			{
				Game.setServerAddress(s);
				Game.setServerPort(s4);
				Game.showDialog(105, -1, s8, 1, (byte) 3);
			}
			else if ( byte0 == 2 )
			{
				Game.setServerAddress(s);
				Game.setServerPort(s4);
				Game.showDialog(113, -1, s8, 1, (byte) 3);
			}
			else if ( byte0 == 3 )
			{
				Game.setSessionKey(s);
				if ( s4.length() == 0 )
				{
					Game.showDialog(110, -1, s8, 1, (byte) 3);
				}
				else
				{
					int rd = Integer.parseInt(s4, 10);
					// The tens digit picks the event, so rd = 25 gives 25 / 10 = 2 and event 114,
					// while rd = 31 gives event 111.
					if ( rd / 10 == 2 )
						Game.showDialog(114, rd, s8, 1, (byte) 3);
					else
						Game.showDialog(111, rd, s8, 1, (byte) 3);
				}
			}
			else if ( byte0 == 4 || byte0 == 5 || byte0 == 6 )
			{
				// "id|value" sets both tribe fields, a bare number only the id
				int rd = s.indexOf("|", 0);
				// For example "12|345" sets id 12 and value 345. The posted event code is 999 plus
				// the branch byte, so byte 4 gives 1003.
				if ( rd > -1 )
				{
					String s13 = s.substring(0, rd);
					String s18 = s.substring(rd + 1, s.length());
					Tribe.setTribeId(Short.parseShort(s13));
					Tribe.setTribeValue(Integer.parseInt(s18));
				}
				else
				{
					Tribe.setTribeId(Short.parseShort(s));
				}
				Game.showDialog(999 + byte0, -1, s8, 1, (byte) 3);
			}
			else
			{
				Game.setSessionKey(s);
				Game.showDialog(110, -1, s8, 1, (byte) 3);
			}
			return;
		}
		case 207:
		{
			popMenuState();
			Object args[] = (Object[]) data;
			Object menu[] = (Object[]) args[0];
			String cellText = (String) args[1];
			String labels[] = (String[]) menu[0];
			int icons[] = (int[]) menu[1];
			int codes[] = (int[]) menu[2];
			// The target slot is read as digits: "23" gives row 23 / 10 = 2 and column 23 % 10 - 1
			// = 2. The icon, value and label all come from the row at session.selection.
			int cell = Integer.parseInt(cellText);
			PopupMenu.shortcutIcons[cell / 10][cell % 10 - 1] = icons[session.selection];
			PopupMenu.shortcutCodes[cell / 10][cell % 10 - 1] = codes[session.selection];
			PopupMenu.shortcutLabels[cell / 10][cell % 10 - 1] = "<\u56FE\u6807" + icons[session.selection] + ">" + labels[session.selection];
			popMenuState();
			return;
		}
		case 34:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			Game.sendRequest(new Integer(member.id), 17);
			Game.getMessageBox().show("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popMenuState();
			// After the request is sent, any current target is deselected and cleared.
			if ( Character.getPlayer().target != null )
			{
				Character.getPlayer().target.selected = false;
				Character.getPlayer().target = null;
			}
			return;
		}
		case 33:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			Game.sendRequest(new Integer(member.id), 53);
			Game.getMessageBox().show("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popMenuState();
			return;
		}
		case 62:
			Game.sendRequest(null, 20);
			popMenuState();
			return;
		case 45:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			member.action = 4;
			Game.getConnection().request(member, 24);
			Game.getMessageBox().show("\u0110\u00E3 g\u1EEDi l\u1EDDi m\u1EDDi\uff01", 0xff0000);
			popMenuState();
			return;
		}
		case 239:
		case 65:
		{
			GuildMember member = (GuildMember) data;
			// Tag 65 stores action 6 and tag 239 stores action 7. Three pops close the whole menu
			// chain.
			member.action = (byte) (tag != 65 ? 7 : 6);
			Game.getConnection().request(member, 24);
			popMenuState();
			popMenuState();
			popMenuState();
			return;
		}
		case 41:
		case 43:
		case 93:
		case 96:
		case 97:
		case 98:
		case 131:
		case 132:
		case 244:

			// The new frame's data is replaced with the grandparent's data wrapped in an array,
			// paired with the chosen object. The frame that was on top before this call must
			// therefore have a parent.
			session = newFrame(session, data, tag);
			session.data = new Object[] { new Object[] { session.parent.parent.data }, data };
			pushedTag = tag;
			break;
		case 37:
		case 36:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			member.action = 1;
			// Tag 37 posts a confirmation carrying the member's id and name. Tag 36 enqueues the
			// request directly with action 1.
			if ( tag == 37 )
			{
				Game.showDialog(24, member.id, "你要将 " + member.name + " 加入黑名单吗?", 1, 5, member.name);
			}
			else
				Game.getConnection().request(member, 24);

			popMenuState();
			return;
		}
		case 46:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			// The member is looked up in the member list by equality, and the stored element found
			// there is used for the id and name.
			if ( (memberIndex = GuildMember.getMembers().indexOf(member)) == -1 )
				return;
			GuildMember listed = (GuildMember) GuildMember.getMembers().elementAt(memberIndex);
			Game.showDialog(24, listed.id, "你要和" + listed.name + "Cắt đứt quan hệ?", 1, 2, listed.name);
			popMenuState();
			return;
		}
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		{
			GuildMember member = (GuildMember) data;
			// menuParam must hold an Integer. Its value is sent alongside the member id.
			int param = ((Integer) owner).intValue();
			Game.queueEvent(new int[] { member.id, param }, 36);
			popMenuState();
			return;
		}
		case 35:
		case 236:
		case 237:
			// these forms show the recipient's details from the profile (6)
			Game.getConnection().request(Character.findById(((GuildMember) data).id), 6);
		case 123:
		case 124:
			resetLabels();
			session = newFrame(session, data, tag);
			pushedTag = tag;
			break;
		case 187:
		case 188:
		case 190:
		{
			if ( tag == 187 || tag == 188 )
			{
				session = newFrame(session, data, tag);
				pushedTag = tag;
				break;
			}
			// An empty first server line redirects to a frame with tag 188 instead of connecting.
			if ( Game.getServerInfo()[0].length() == 0 )
			{
				session = newFrame(session, data, 188);
				pushedTag = 188;
				break;
			}
			String serverInfo[] = Game.getServerInfo()[0].length() > 0 ? Game.getServerInfo() : (String[]) Game.getFriendRows().elementAt(
					0);
			Game.setInputs(serverInfo);
			CommTask.setServerName(Game.getInputs()[1]);
			LoginTask.setHost(Game.getInputs()[2]);
			LoginTask.setPort(Game.getInputs()[3]);
			LoginTask.setPath(Game.getInputs()[4]);
			// Any pending loader is closed and dropped before a new connection is attempted.
			if ( Game.getTask() != null )
			{
				Game.getTask().close();
				Game.setTask(null);
			}
			if ( Game.getConnection() == null )
			{
				// For server ids below 3, a connect thread is started and the caller blocks for
				// five seconds to give it time to create the event queue.
				if ( Game.getNetworkType() < 3 )
				{
					(new RetryThread(Game.getNetworkType())).start();
					Thread.yield();
					try
					{
						Thread.sleep(5000L);
					}
					catch ( Exception exception ) {}
				}
				// If there is still no event queue, a screen is chosen by server id. Id 1 gives
				// Connection 13, ids 2 to 9 give Connection 12, and 12, 13 and 15 upward pass
				// their own id. Ids 10, 11 and 14 get a GatewayConnection.
				if ( Game.getConnection() == null )
					Game.setConnection(Game.getNetworkType() == 1 ? new CommTask(Game.getUi(), 13) :
						Game.getNetworkType() < 10 ? new CommTask(Game.getUi(), 12) :
						Game.getNetworkType() > 11 && Game.getNetworkType() != 14 ? new CommTask(Game.getUi(), Game.getNetworkType()) :
						new LoginTask(Game.getUi(), Game.getNetworkType()));
			}
			Game.sendRequest(new String[] { Character.getAccountName(), Character.getPassword() }, 1);
			return;

		}
		case 199:
			// Paging depends on the current frame's code. Code 232 steps back by 20, so scroll 40
			// moves the cursor to 20, while scroll 10 sends no request. The frame is popped either
			// way.
			if ( session.code == 49 )
			{
				if ( Game.getPrevPage() >= 0 )
				{
					Game.setPageOffset(Game.getPrevPage());
					GuildMember.getGuildMembers().removeAllElements();
					Game.sendRequest(null, 32);
				}
				popMenuState();
			}
			else if ( session.code == 232 )
			{
				if ( Game.getPageOffset() - 20 >= 0 )
				{
					Game.setPageOffset(Game.getPageOffset() - 20);
					GuildMember.getGuildMembers().removeAllElements();
					Game.sendRequest(null, 38);
				}
				popMenuState();
			}
			else if ( session.code == 222 )
			{
				if ( Game.getPrevPage() >= 0 )
				{
					Game.setPageOffset(Game.getPrevPage());
					PartyMenu.getListings().removeAllElements();
					Game.sendRequest(owner, 64);
				}
				popMenuState();
			}
			// These resets apply to whichever frame is on top after the pop.
			session.selection = 0;
			session.scrollRow = 0;
			return;
		case 200:
			if ( session.code == 49 )
			{
				if ( Game.getNextPage() > 0 )
				{
					Game.setPageOffset(Game.getNextPage());
					GuildMember.getGuildMembers().removeAllElements();
					Game.sendRequest(null, 32);
				}
				popMenuState();
			}
			else if ( session.code == 232 )
			{
				// Forward paging by 20 happens only while the next page start is below the
				// maximum; code 174 instead clears the current chat tab before requesting.
				if ( Game.getPageOffset() + 20 < Game.getNextPage() )
				{
					Game.setPageOffset(Game.getPageOffset() + 20);
					GuildMember.getGuildMembers().removeAllElements();
					Game.sendRequest(null, 38);
				}
				popMenuState();
			}
			else if ( session.code == 174 )
			{
				if ( Game.getNextPage() >= 0 )
				{
					Game.setPageOffset(Game.getNextPage());
					GameUi.getChannelLogs()[historyChannel].clear();
					Game.sendRequest(null, 137);
				}
				popMenuState();
			}
			else if ( session.code == 222 )
			{
				if ( Game.getNextPage() > 0 )
				{
					Game.setPageOffset(Game.getNextPage());
					PartyMenu.getListings().removeAllElements();
					Game.sendRequest(owner, 64);
				}
				popMenuState();
			}
			session.selection = 0;
			session.scrollRow = 0;
			return;
		case 173:
			// Under a parent frame with code 163 the menu just pops. Otherwise chatTarget is set to the
			// member and tag 70 falls to default, which pushes a frame; the map reloads in both
			// cases.
			if ( session.parent.code == 163 )
				popMenuState();
			else
				dispatch(70, chatTarget = (GuildMember) data);
			InputForm.open(0, Game.getChatPanel());
			return;
		case 228:
		case 229:
		case 230:
		case 231:
		{
			GuildMember member = (GuildMember) data;
			// The action is the offset from 228, so 228 to 231 store 0 to 3.
			member.action = (byte) (tag - 228);
			Game.getConnection().request(member, 146);
			return;
		}
		case 165:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			Game.sendRequest(new Integer(member.id), 93);
			PopupMenu.verifyImage = null;
			popMenuState();
			return;
		}
		case 119:
			Game.showDialog(39, ((GuildMember) data).id, "B\u1ea1n mu\u1ed1n kh\u1edfi \u0111\u1ed9ng chi\u1ebfn tranh\uff1f", 1);
			return;
		case 39:
		{
			GuildMember member = (GuildMember) data;
			if ( Game.getPlayer().actorId == member.id )
				return;
			if ( Game.getFactionLevel() != 1 && Game.getFactionLevel() != 2 && Game.getFactionLevel() != 3 )
			{
				Game.showDialog(-1, 1, "您无权进行此操作", -1);
			}
			else
			{
				Game.sendRequest(new Integer(member.id), 30);
			}
			popMenuState();
			return;
		}
		case 217:
			PartyMenu bundle = (PartyMenu) data;
			if ( bundle.slots == null )
				return;
			Item firstItem = bundle.slots[0].item;
			// The frame is opened on the record looked up by the first item's id, with tag 21
			// rather than 217.
			session = newFrame(session, Item.byId(firstItem.id), 21);
			pushedTag = 21;
			break;
		case 233:
			GameUi.getMainLog().refresh();
			PartyMenu listing = (PartyMenu) data;
			Game.getConnection().request(listing, 65);
			session = newFrame(session, listing, tag);
			return;
		case 220:
		{
			int gemColor = ((Integer) data).intValue();
			// forgeItems[0].id is read for the request before forgeItems is replaced with five empty
			// slots. The grandparent frame's offset is reset, and two pops close the menu.
			Game.showDialog(129, gemColor, "你确定要分离 " + ItemInfo.getGemColorNames()[gemColor] + "宝石 吗?",
					1, forgeItems[0].id);
			session.parent.parent.scrollRow2 = 0;
			forgeItems = new Item[5];
			popMenuState();
			popMenuState();
			return;
		}
		case 224:
			GuildMember member = (GuildMember) data;
			if ( member.id != Game.getPlayer().actorId )
			{
				// -1 is sent instead of the member id only when the current frame's code is 61,
				// the local character is in a party and the member is the first party member.
				Object target = session.code != 61 || !Character.getPlayer().greeted ||
					member.id != ((Character) Game.getGroupMembers().elementAt(0)).actorId ?
					new Integer(member.id) : new Integer(-1);
				Game.sendRequest(target, 87);
			}
			// Pops until the root frame, whose code is 0, is on top.
			while (session.code != 0)
				popMenuState();
			return;
		case 251:
			// Tags 251 and 252 differ only in the flag byte, 0 or 1. Each then pops the frame,
			// resets the remaining frame's scroll and sets mountLevel to -1.
			Game.sendRequest(new Object[] { new Integer(((ItemSlot) data).item.id),
					new Byte((byte) 0) }, 153);
			popMenuState();
			session.scrollRow = 0;
			mountLevel = -1;
			return;
		case 252:
			Game.sendRequest(new Object[] { new Integer(((ItemSlot) data).item.id),
					new Byte((byte) 1) }, 153);
			popMenuState();
			session.scrollRow = 0;
			mountLevel = -1;
			return;
		case 253:
			Game.showDialog(153, ((ItemSlot) data).item.id, "\u60a8\u771f\u7684\u8981\u4e22\u5f03\u8be5\u517d\u9b42\u5417\uff1f", 1);
			popMenuState();
			return;
		default:
			session = newFrame(session, data, tag);
			pushedTag = tag;
			break;

	}
	// Reached only through break, after a case has pushed a new top frame.
	refreshMenu(pushedTag);
}

// Reads a length-prefixed char string from the bundled resource file.
private static String readTextResource()
{
	try
	{
		// The stream starts with a signed short count followed by that many chars. A zero or
		// negative count yields an empty string.
		DataInputStream inputstream = new DataInputStream(AppState.openResource(Tribe.canvas().getClass(), "/zcxy.bin", -4, 0));
		short word0 = inputstream.readShort();
		StringBuffer stringbuffer = new StringBuffer();
		for ( int i = 0; i < word0; i++ )
			stringbuffer.append(inputstream.readChar());
		return stringbuffer.toString();
	}
	catch ( Exception exception1 )
	{
		// Any failure opening or reading the resource also yields an empty string.
		return "";
	}

}

// Creates a menu frame stacked on top of the given parent frame.
public static synchronized CharCreateState newFrame(CharCreateState parent, Object data, int code)
{
	// The frame is only linked to its parent and not installed. Callers must assign the result to
	// Session themselves, as dispatch does.
	CharCreateState frame = new CharCreateState();
	frame.parent = parent;
	frame.data = data;
	frame.code = (short) code;
	return frame;
}

    // Fire (or a tap) on a rich-text list acts on its focused link. A link on a choice row
    // ("<选择") flips that choice's flag in choiceFlags and rebuilds the menu; a link on an input row
    // ("<输入") opens the text-entry form on this list; one on a bag row ("<包裹") opens the item
    // picker (42), whose amount (43) writes the item into pickedItem; a "设置n" button on the shortcut
    // page opens the picker for key n; any other link confirms the page as the left soft key does.
    // Not private: CharacterCreationScreen calls it when the prompt is tapped.
    static void activateList(ChatPanel list) {
        if (list.focusIndex < 0 || list.focusIndex >= list.links.size()) {
            return;
        }
        list.markIndex = list.focusIndex;
        int row = ((int[]) ((Object[]) list.links.elementAt(list.focusIndex))[0])[1];
        String line = (String) list.content.elementAt(row);
        if (line.indexOf("<\u9009\u62e9") >= 0 && choiceFlags != null) {
            // The flag index is the number of choice links before the focused one.
            int k = 0;
            for (int i = 0; i < list.focusIndex; i++) {
                int r = ((int[]) ((Object[]) list.links.elementAt(i))[0])[1];
                if (((String) list.content.elementAt(r)).indexOf("<\u9009\u62e9") >= 0) {
                    k++;
                }
            }
            if (k < choiceFlags.length) {
                choiceFlags[k] = (byte) (choiceFlags[k] == 0 ? 1 : 0);
                refreshMenu(session.code);
            }
            return;
        }
        if (line.indexOf("<\u8f93\u5165") >= 0) {
            InputForm.open(1, list);
            return;
        }
        if (line.indexOf("<\u5305\u88f9") >= 0) {
            dispatch(42, null);
            return;
        }
        Object label = ((Object[]) list.links.elementAt(list.focusIndex))[1];
        if (session.code == 10 && ((String) label).startsWith("\u8bbe\u7f6e")) {
            // a key's set button on the shortcut page opens the picker for its cell ("13": bar 1, key 3)
            dispatch(178, ((String) label).substring(2));
            return;
        }
        if (session.code == 10 && (label.equals("\u6062\u590d\u9ed8\u8ba4") || label.equals("\u91cd\u7f6e\u6e05\u7a7a"))) {
            // restore copies the default bars into the live ones, clear empties them; saved and redrawn
            setBars(label.equals("\u6062\u590d\u9ed8\u8ba4"));
            Game.updateState(6 + Game.getPlayer().getInfo().school);
            refreshMenu(session.code);
            return;
        }
        if (session.code == 18 && label.equals("\u641c\u7d22")) {
            // search: the criteria stay in owner, so the result pages (222) ask with them again (the
            // context writes the page offset)
            owner = new Object[]{choiceFlags, inputText, chatText, Game.getUi()};
            PartyMenu.getListings().removeAllElements();
            Game.sendRequest(owner, 64);
            dispatch(111, null);
            return;
        }
        if (session.code == 18 && label.equals("\u5df2\u62cd\u5356")) {
            dispatch(241, null);
            return;
        }
        handleAction(-6);
    }

    // The shortcut bars as 恢复默认 (restore: the defaults) or 重置清空 leaves them; also a school's
    // bars never saved (Game.loadState).
    static void setBars(boolean restore) {
        for (int bar = 0; bar < shortcutCodes.length; bar++) {
            for (int key = 0; key < shortcutCodes[bar].length; key++) {
                shortcutCodes[bar][key] = restore ? defaultShortcutCodes[bar][key] : -1;
                shortcutIcons[bar][key] = restore ? defaultShortcutIcons[bar][key] : -1;
                shortcutLabels[bar][key] = restore ? defaultShortcutLabels[bar][key] : "";
            }
        }
    }

    // Puts the panel's links in screen order (row, then column) and records its input fields in
    // formRows as {Integer link index, Integer row}. Handlers compare element 0
    // with the list's focusIndex and element 1 with its selectedRow to find the field a key edits.
    private static void sortEntries(ChatPanel panel) {
        Vector links = panel.links;
        for (int i = 1; i < links.size(); i++) {
            Object link = links.elementAt(i);
            int[] p = (int[]) ((Object[]) link)[0];
            int j = i - 1;
            while (j >= 0) {
                int[] q = (int[]) ((Object[]) links.elementAt(j))[0];
                if (q[1] < p[1] || q[1] == p[1] && q[2] <= p[2]) {
                    break;
                }
                links.setElementAt(links.elementAt(j), j + 1);
                j--;
            }
            links.setElementAt(link, j + 1);
        }
        if (formRows == null) {
            formRows = new Vector();
        }
        formRows.removeAllElements();
        for (int i = 0; i < links.size(); i++) {
            int row = ((int[]) ((Object[]) links.elementAt(i))[0])[1];
            if (((String) panel.content.elementAt(row)).indexOf("<\u8f93\u5165") >= 0) {
                formRows.addElement(new Object[]{new Integer(i), new Integer(row)});
            }
        }
    }
}
