/*
 * Fills the open popup frame with content for one menu kind. refreshMenu is a single switch on
 * that kind, and it runs only when the shared frame already shows the same kind, so callers must
 * set frame.kind first. List menus build parallel arrays of labels, disable flags, shortcut keys
 * and action codes. They store them as the first element of a two-element Object[] in frame.data,
 * whose second element usually keeps the frame's previous data. Form menus compose tagged rich
 * text in a scratch ChatPanel, then clear the shared chat panel and give it the scratch panel's
 * content and actions. Other kinds only reset state or call Game.send and return.
 */
package berk.ui;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import app.InitGuard;

/**
 * Fields used without qualification, such as frame, owner, choices, choiceValues, the label and
 * queue fields and the name tables, are not declared in this class, so they are inherited through
 * GameConfig. Every case reads or writes that shared static state rather than taking arguments.
 */
public final class PopupMenu extends GameConfig {

   /** Rebuilds the contents of the open menu, if it is of the given kind. */
   public static void refreshMenu(int menuKind) {
      // A mismatch means another kind of frame is open. The method then returns before touching
      // frame, the panels or any shared field, so a late call for a menu that has been closed
      // changes nothing.
      if (frame.kind != menuKind) return;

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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 2: {
         frame.titles[0] = "任务";
         frame.pageIndex = 0;
         // The local tasks vector sizes the arrays and supplies the rows. The separate call on the
         // next line provides the value that ends up as the wrapper's second element.
         Vector tasks = TabPanel.getTaskList();
         frame.data = TabPanel.getTaskList();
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
         frame.data = new Object[]{new Object[]{labels, disabled, actions, statuses}, frame.data};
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 4: {
         frame.titles[0] = "商城";
         // Each queueF element must be an Object[] whose first element is a String. Any other
         // shape throws ClassCastException while the labels are built.
         String[] labels = new String[queueF.size()];

         for(int row = 0; row < labels.length; ++row) {
            Object[] entry = (Object[])queueF.elementAt(row);
            labels[row] = (String)entry[0];
         }

         boolean[] disabled = new boolean[labels.length];
         // The second element is queueF itself rather than the previous frame.data. A selected row
         // index therefore also indexes the queue entry that supplied its label.
         frame.data = new Object[]{new Object[]{labels, disabled}, queueF};
         break;
      }
      case 5: {
         // The combined list is laid out in three blocks: markers first (rows 0 to markerCount-1),
         // then NPCs, then named labels. The same offsets index labels, kinds and positions.
         int npcCount = Game.getWorld().npcs.size();
         int markerCount = Game.getWorld().cells.length;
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
            labels[row] = Game.getWorld().names[row];
            // A marker whose count is zero or below gets the generic marker text instead of its
            // own name.
            if (Game.getWorld().counts[row] <= 0) {
               labels[row] = "Điểm đánh dấu";
            }

            // Cells are stored as flat indexes and are split into column and row by the world
            // width. With width 50, cell 123 gives x = 123 % 50 = 23 and y = 123 / 50 = 2.
            positions[row][0] = Game.getWorld().cells[row] % Game.getWorld().width;
            positions[row][1] = Game.getWorld().cells[row] / Game.getWorld().width;
            kinds[row] = 3;
         }

         for(row = 0; row < npcCount; ++row) {
            Npc npc = (Npc)Game.getWorld().npcs.elementAt(row);
            labels[row + markerCount] = npc.displayName;
            positions[row + markerCount][0] = npc.posX;
            positions[row + markerCount][1] = npc.posY;
            // NPC rows take their kind from the NPC's stats. Marker rows use the fixed kind 3 and
            // named-label rows use -1, so kinds tells the three blocks apart.
            kinds[row + markerCount] = npc.stats.kind;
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
         frame.data = new Object[]{new Object[]{labels, disabled, kinds}, positions};
         break;
      }
      case 6: {
         frame.titles[0] = "充值";
         // Same construction as the queueF list, but over queueB. Its elements must also be
         // Object[] with a String label first, and the queue itself becomes the wrapper's second
         // element.
         String[] labels = new String[queueB.size()];

         for(int row = 0; row < labels.length; ++row) {
            Object[] entry = (Object[])queueB.elementAt(row);
            labels[row] = (String)entry[0];
         }

         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled}, queueB};
         break;
      }
      case 7: {
         frame.titles[0] = "系统设置";
         frame.titles[1] = "修改";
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
            // closed suffix unless Game.getFlags() has a true value at the same index. The length
            // check means a flags array shorter than eleven shows the missing ones as closed
            // instead of throwing.
            if (row < labels.length - 4) {
               String state = ":关闭";
               if (Game.getFlags().length > row && Game.getFlags()[row]) {
                  state = ":开启";
               }

               labels[row] = (new StringBuffer()).append(labels[row]).append(state).toString();
            } else if (row == labels.length - 4) {
               // The last four rows are values rather than toggles: row 11 appends rateValue, row
               // 12 levelC, and row 14 levelA, each after a colon. The labels.length - 4
               // arithmetic ties these rows to the array's tail, so inserting a label before them
               // shifts every value slot.
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(rateValue).toString();
            } else if (row == labels.length - 3) {
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(levelC).toString();
            } else if (row == labels.length - 2) {
               // Row 13 has an empty base label and no colon, so its whole text comes from
               // tabNames. countA % 4 cycles through four names: countA 6 picks tabNames[2].
               labels[row] = (new StringBuffer()).append(labels[row]).append(tabNames[countA % 4]).toString();
            } else if (row == labels.length - 1) {
               labels[row] = (new StringBuffer()).append(labels[row]).append(":").append(levelA).toString();
            }
         }

         // The layout is {labels, disabled, actions} with no keys array, so these rows have no
         // digit shortcuts.
         frame.data = new Object[]{new Object[]{labels, disabled, actions}, frame.data};
         break;
      }
      case 8:
         // Looks for the current world name in the two-level locationNames table. A match stores
         // the place index into col and cursor and the group index into row and index.
         for(int group = 0; group < locationNames.length; ++group) {
            for(int place = 0; place < locationNames[group].length; ++place) {
               if (Game.getWorld().currentName.equals(locationNames[group][place])) {
                  frame.col = place;
                  frame.row = group;
                  frame.cursor = place;
                  frame.index = group;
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
         frame.titles[0] = "Mail";
         String[] labels = new String[]{"Hộp thư", "Mail trả về"};
         // The action codes are written as the character codes of 'u' and 'v'. There is no keys
         // array, so these two rows have no shortcut keys.
         int[] actions = new int[]{'u', 'v'};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, actions}, frame.data};
         break;
      }
      case 10: {
         frame.titles[0] = "快捷键设置";
         // This geometry recurs in every form below: the panel starts at x 10, just under the
         // title bar, spans the screen width minus 23, and its height is the screen height minus
         // both bars and a 14-pixel margin. Only the content and actions of this scratch panel are
         // kept.
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // Right-aligns the reset button 10 pixels inside the panel edge. With panel width 200 and
         // a text width of 48, resetX is 142.
         int resetX = panel.width - UiRenderer.getTextFont().stringWidth("恢复默认") - 10;
         int resetWidth = UiRenderer.getTextFont().stringWidth("Thiết lập lại phím tắt");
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
         int headerX = (panelWidth - UiRenderer.getTextFont().stringWidth("快捷栏1")) / 2;
         // The four pixels added to keyWidth and setWidth pad the key column and the button
         // column. They also serve as the column split points inside the frame tag below.
         int keyWidth = UiRenderer.getTextFont().stringWidth("1键") + 4;
         int setWidth = UiRenderer.getTextFont().stringWidth("设置") + 4;

         for(int bar = 0; bar < shortcutNames.length; ++bar) {
            for(int key = 0; key < shortcutNames[bar].length; ++key) {
               // A bar heading is written only before the bar's first key, so every group of
               // shortcut rows starts with its own title line.
               if (key == 0) {
                  panel.addLine((new StringBuffer()).append("<颜色597D88><线框").append(panelWidth).append(",0,><定位").append(headerX).append("><颜色ffffff>快捷栏").append(bar + 1).toString());
               }

               // Each row draws a framed line split at keyWidth and at panelWidth - setWidth, then
               // the key number, the name and a set button. The button id is key+1+10*bar: bar 0,
               // key 0 gives 1, and bar 1, key 2 gives 13. This works only while a bar has fewer
               // than ten keys.
               panel.addLine((new StringBuffer()).append("<颜色597D88><线框").append(panelWidth).append(",2,").append(keyWidth).append(",").append(panelWidth - setWidth).append(",><颜色ffffff><定位4>").append(key + 1).append("键<定位").append(4 + keyWidth).append(">").append(shortcutNames[bar][key]).append("<定位").append(panelWidth - setWidth + 2).append("><颜色ffff00><确定设置").append(key + 1 + 10 * bar).append(">").toString());
            }
         }

         // The shared chat panel is cleared first, then it takes over the scratch panel's content
         // and action lists. Assigning without clearing would keep stale state from the previous
         // form.
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         return;
      }
      case 11:
         // titles[0] is written twice in this case; only the later value remains when it returns.
         // The chat panel title is set directly without clearing the panel.
         frame.titles[0] = "Trợ giúp";
         UiRenderer.getChatPanel().setTitle("sau đây mình sẽ chỉ dẫn anh em cách auto võ lâm 3,bảo đảm nhặt đồ 100% ...Trước tiên chuẩn bị sẵn 1 cái kẹp:bạn phải chọn 1 địa điểm thích hợp nhất là chọn 1 chỗ nào đó chỉ woán 1 con wái,sau đó bạn chỉ nên dùng skill (đơn) woán 1 con đó thui,ko nên dùng skill lan nhé,vì sẽ ko hồi mana kịp,trong lúc đang woán con woái đó pạn dùng cái kẹp,kẹp vào nút chọn trái,nhớ là ko được tháo kẹp ra nhé,như vậy là pạn đang auto rùi đó cách này nhặt đồ 100 fần 100 luôn đó,nhưng ae nên chú ý nhé vì game này có chống auto nên sử dụng cách này chỉ auto được khoảng 2h,nếu máy chủ gửi mã về máy bạn nếu ko nhập thì game sẽ tự thoát.Chúc ae thành công");
         frame.titles[0] = "游戏帮助";
         return;
      case 12: {
         String[] labels = new String[]{"1.Menu game", "2.Thoát game"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{186, 209};
         boolean[] disabled = new boolean[labels.length];
         // A two-entry numbered menu that follows the usual {labels, disabled, keys, actions}
         // wrapper layout.
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 13: {
         Character player = Game.getPlayer();
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // The <数量…> tags wrap numbers and the <定位…> tag moves to half the panel width, which lays
         // these lines out as two columns: the level on the left, the second figure on the right.
         panel.setTitle((new StringBuffer()).append("Cấp  <数量").append(player.level).append("><定位").append((UiRenderer.getScreenWidth() - 23) / 2).append(">魅力  <数量").append(Character.getCharm()).append(">").toString());
         panel.addLine((new StringBuffer()).append("Pk  <数量").append(Character.getPk()).append("><定位").append((UiRenderer.getScreenWidth() - 23) / 2).append(">军功  <数量").append(Character.getMilitary()).append(">").toString());
         // The experience line passes two values in one tag, separated by a comma.
         panel.addLine((new StringBuffer()).append("Kinh nghiệm  <差值").append(Character.getExpA()).append(",").append(Character.getExpB()).append(">").toString());
         // Faction 0 maps to one fixed name; every other value maps to the second.
         String faction = player.faction == 0 ? "武林世家" : "江湖豪杰";
         panel.addLine((new StringBuffer()).append("阵营  ").append(faction).toString());
         // Rank ids below 2 show the none text. Higher ids index the region names two places
         // lower: rankId 3 reads element 1, so rankId - 2 must stay inside that array.
         String school = player.getRank().rankId < 2 ? "无" : Npc.getRegionNames()[player.getRank().rankId - 2];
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
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         return;
      }
      case 14:
      case 42:
      case 198:
         // These three kinds share one setup: the frame's data becomes the player object itself,
         // with no list wrapper.
         frame.data = Game.getPlayer();
         break;
      case 15:
      case 19: {
         // All six stat counters are reset to zero before the panel is resized, so the view starts
         // from zero on every refresh.
         Character.setStatX(0);
         Character.setStatY(0);
         Character.setStatZ(0);
         Character.setStatA(0);
         Character.setStatB(0);
         Character.setStatC(0);
         int height;
         int margin;
         // Kind 15 reserves four extra line heights below the panel and subtracts a 16-pixel
         // margin. Kind 19 uses the full area minus 25. With screen height 320, spacing 12 and
         // line height 14, kind 19 gets 280 - 25 = 255 and kind 15 gets 224 - 16 = 208.
         if (frame.kind == 15) {
            height = UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - UiRenderer.getLineHeight() - UiRenderer.getLineHeight() * 3;
            margin = 16;
         } else {
            height = UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2;
            margin = 25;
         }

         UiRenderer.getChatPanel().setBounds(10, 9 + UiRenderer.getLineSpacing() + 4, UiRenderer.getScreenWidth() - 23, height - margin);
         return;
      }
      case 16: {
         frame.titles[1] = "菜单";
         byte maxStack = 0;
         byte maxLevel = 0;

         // Scans every item for the largest maxStack and maxLevel. Both start at zero, so an empty
         // list, or items whose values are all zero or negative, leaves both at zero.
         for(int row = 0; row < ItemBag.getAllItems().size(); ++row) {
            ItemBag entry = (ItemBag)ItemBag.getAllItems().elementAt(row);
            if (maxStack < entry.maxStack) {
               maxStack = entry.maxStack;
            }

            if (maxLevel < entry.maxLevel) {
               maxLevel = entry.maxLevel;
            }
         }

         // Each maximum is stored plus one. The byte values are widened to int before the
         // addition, so a maximum of 127 gives 128 with no overflow, and an empty scan gives {1,
         // 1}.
         frame.data = new int[]{maxStack + 1, maxLevel + 1};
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
         Game.send(frame.data, 99);
         return;
      case 18: {
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // choices is also allocated lazily, with other lengths, by kinds 103, 183 and 197. This
         // case reuses whatever array is already present, so its length comes from whichever form
         // created it. A fresh array starts all zero.
         if (choices == null) {
            choices = new byte[9];
         }

         // Options are printed two per line, the second starting at half the panel width.
         int columnX = (UiRenderer.getScreenWidth() - 23) / 2;
         String[] types = new String[]{"Nón", "靴子", "Áo", "ống tay", "戒指", "项链", "佩饰", "武器", "其它"};
         panel.setTitle("物品类型：");

         // Row advances by two. With nine types, rows 0, 2, 4 and 6 print pairs and row 8 prints
         // the last type alone, because the guard leaves second empty.
         for(int row = 0; row < choices.length; row += 2) {
            String second = "";
            if (row + 1 < choices.length) {
               second = (new StringBuffer()).append("<定位").append(columnX).append("><选择").append(choices[row + 1]).append(">").append(types[row + 1]).toString();
            }

            panel.addLine((new StringBuffer()).append("<选择").append(choices[row]).append(">").append(types[row]).append(second).toString());
         }

         // The level and name fields are prefilled from inputText and chatText, so values typed
         // earlier show again when the form is rebuilt.
         panel.addLine((new StringBuffer()).append("等级：<输入文字").append(inputText).append(">").toString());
         panel.addLine((new StringBuffer()).append("名称：<输入文字").append(chatText).append(">").toString());
         panel.addLine("<确定搜索>");
         panel.addLine("<确定已拍卖>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         // sortEntries runs on the shared panel after the content has been copied in, not on the
         // scratch panel.
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 20: {
         String[][] labels = new String[][]{{"1.Thông tin", "2.Vứt bỏ"}, {"1.Sử dụng", "2.Thông tin", "3.Vứt bỏ"}, {"1.Sử dụng", "2.Thông tin", "3.So sánh", "4.Vứt bỏ"}, {"1.Gỡ bỏ", "2.Thông tin"}};
         int[][] keys = new int[][]{{'1', '2'}, {'1', '2', '3'}, {'1', '2', '3', '4'}, {'1', '2'}};
         int[][] actions = new int[][]{{21, 76}, {77, 21, 76}, {78, 21, 216, 76}, {79, 21}};
         // The parent's index picks one of four action sets. The index must be 2 to 5: index 2
         // gives the two-entry set, and index 4 gives the set that includes compare.
         boolean[] disabled = new boolean[labels[frame.parent.index - 2].length];
         frame.data = new Object[]{new Object[]{labels[frame.parent.index - 2], disabled, keys[frame.parent.index - 2], actions[frame.parent.index - 2]}, frame.data};
         break;
      }
      case 21: {
         // Under parent kind 250 the frame holds an ItemSlot, and the detail view shows the item
         // inside it.
         if (frame.parent.kind == 250) {
            frame.data = ((ItemSlot)frame.data).item;
            break;
         }

         Character2 detail = (Character2)frame.data;
         // For parent kinds 40, 99 and 92, when the grandparent's index is 1, the detail shown is
         // built by Character2.cloneFrom from the entry's source rather than the entry itself.
         if ((frame.parent.kind == 40 || frame.parent.kind == 99 || frame.parent.kind == 92) && frame.parent.parent.index == 1) {
            detail = Character2.cloneFrom(detail.source);
         }

         frame.data = detail;
         break;
      }
      case 22:
         frame.titles[1] = "刷新";
         // Sends a request with no payload, code 91. titles[1] is set to the refresh label before
         // the send.
         Game.send((Object)null, 91);
         return;
      case 23: {
         TabPanel task = (TabPanel)frame.data;
         // The checks run in order. When the parent is not kind 24, any status not divisible by
         // ten other than 18 gets the delete label. Statuses 1, 2, 4, 7, 8 and 9 therefore reach
         // their own labels only from parent kind 24, while 0, 10, 20 (accept) and 18 (trigger)
         // are handled the same from any parent.
         if (frame.parent.kind != 24 && task.status % 10 != 0 && task.status != 18) {
            frame.titles[1] = "Xóa nhiệm vụ";
         } else if (task.status % 10 == 0) {
            frame.titles[1] = "接受任务";
         } else if (task.status == 18) {
            frame.titles[1] = "触发任务";
         } else if (task.status != 8 && task.status != 7) {
            if (task.status == 9) {
               frame.titles[1] = "下一页";
            } else if (task.status == 1) {
               frame.titles[1] = "Đã nhận npc";
            } else if (task.status != 2 && task.status != 4) {
               frame.titles[1] = "Quay lại";
            } else {
               frame.titles[1] = "Hoàn thành";
            }
         } else {
            frame.titles[1] = "继续查看";
         }
         return;
      }
      case 24: {
         Npc npc;
         // When the current character has a quest, the NPC is looked up by the quest id. Otherwise
         // the existing owner is used. Either result is written back to owner before the list is
         // built.
         owner = npc = Character.getCurrent().quest == null ? (Npc)owner : GameMap.findNpc(Character.getCurrent().quest.questId);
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
            frame.data = new Object[]{new Object[]{labels, disabled, keys, statuses}, npc};
         }

         if (pending != null) {
            // The chosen task opens as a kind-23 frame only after this list has been stored, so
            // the task view opens on top of the NPC list.
            dispatch(23, pending);
         }
         return;
      }
      case 25: {
         frame.titles[0] = "Người đứng gần";
         String[] labels = new String[ActorManager.getActors().size()];

         for(int row = 0; row < ActorManager.getActors().size(); ++row) {
            Actor actor = (Actor)ActorManager.getActors().elementAt(row);
            // Each actor's display name comes from the character found by its id. A leader gets
            // the leader suffix; a member that is not a leader gets the member suffix.
            labels[row] = Character.findCharacter(actor.actorId).displayName;
            if (actor.isLeader) {
               labels[row] = (new StringBuffer()).append(labels[row]).append("(đội trưởng)").toString();
            } else if (actor.isMember) {
               labels[row] = (new StringBuffer()).append(labels[row]).append("(thành viên)").toString();
            }
         }

         // A fresh all-false array is used as the disable flags, and the live actor vector is
         // stored, so row indexes match actor positions.
         frame.data = new Object[]{new Object[]{labels, new boolean[labels.length]}, ActorManager.getActors()};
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

         frame.data = new Object[]{new Object[]{labels, disabled}, GuildMember.getMembers()};
         break;
      }
      case 27:
         frame.titles[0] = "帮会";
         // The pending removals are cleared before three separate requests, codes 32, 37 and 89,
         // are sent. No list is built here.
         GuildMember.getPendingRemovals().removeAllElements();
         Game.send((Object)null, 32);
         Game.send((Object)null, 37);
         Game.send((Object)null, 89);
         return;
      case 28: {
         frame.titles[0] = "队伍";
         // Two fixed command rows come before the members, so member n is at row n+2. With three
         // members, labels has length 5 and actions is {60, 62, 61, 61, 61}.
         String[] labels = new String[Game.getGroupMembers().size() + 2];
         int[] actions = new int[labels.length];
         labels[0] = "[theo sau đội trưởng]";
         actions[0] = 60;
         labels[1] = "[thoát nhóm]";
         actions[1] = 62;

         for(int row = 0; row < Game.getGroupMembers().size(); ++row) {
            labels[row + 2] = ((Character)Game.getGroupMembers().elementAt(row)).displayName;
            actions[row + 2] = 61;
            // The first member in the group vector is always labelled as leader and the rest as
            // members; the actor's own flags are not checked.
            if (row == 0) {
               labels[row + 2] = (new StringBuffer()).append(labels[row + 2]).append("(đội trưởng)").toString();
            } else {
               labels[row + 2] = (new StringBuffer()).append(labels[row + 2]).append("(thành viên)").toString();
            }
         }

         frame.data = new Object[]{new Object[]{labels, new boolean[labels.length], actions}, Game.getGroupMembers()};
         break;
      }
      case 29: {
         frame.titles[0] = "ds đen";
         String[] labels = new String[GuildMember.getFriendMembers().size()];
         // Elements are copied into a new Vector, so the stored list does not change when the
         // shared friend vector gains or loses elements later. The member objects themselves are
         // shared.
         Vector members = new Vector();
         boolean[] disabled = new boolean[labels.length];

         for(int row = 0; row < GuildMember.getFriendMembers().size(); ++row) {
            GuildMember member = (GuildMember)GuildMember.getFriendMembers().elementAt(row);
            labels[row] = member.name;
            members.addElement(member);
         }

         frame.data = new Object[]{new Object[]{labels, disabled}, members};
         break;
      }
      case 30:
         frame.titles[0] = "仇人名单";
         // The enemy list is emptied, then a Byte 0 is sent with code 105.
         GuildMember.getEnemies().removeAllElements();
         Game.send(new Byte((byte)0), 105);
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 32: {
         GuildMember member = (GuildMember)frame.data;
         // The guild board is cleared before the member's id is sent with code 95.
         Character2.getGuildBoard().removeAllElements();
         Game.send(new Integer(member.id), 95);
         return;
      }
      case 35: {
         frame.titles[0] = "Nói chuyện";
         GuildMember member = (GuildMember)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle("交易物品时请填写价格！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The attachment line shows labelC, with the bag tag placed 30 pixels from the right
         // edge. The payment field is prefilled from labelD.
         panel.addLine((new StringBuffer()).append("附件:").append(labelC).append("<定位").append(panel.width - 30).append("><包裹>").toString());
         panel.addLine((new StringBuffer()).append("付款:<输入文字").append(labelD).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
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
         disabled[3] = Game.getServerCode() / 1000 != Game.getServerCode() % 1000 && Game.getServerCode() != 1109 || !Game.getFlags()[1];
         // The group entry is disabled when the current character is a member but not the leader.
         disabled[4] = !Character.getCurrent().isLeader && Character.getCurrent().isMember;
         // The recruit entry is enabled only for faction levels 1 to 3.
         disabled[5] = Game.getFactionLevel() < 1 || Game.getFactionLevel() > 3;
         // The report entry is disabled below level 15, or when the selected member's id is the
         // current character's own id.
         disabled[6] = Game.getPlayer().level < 15 || ((GuildMember) frame.data).id == Character.getCurrent().id;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 40: {
         String[][] labels = new String[][]{{"1.Thông tin"}, {"1.Mua", "2.Thông tin", "3.Làm mới"}};
         int[][] keys = new int[][]{{'1'}, {'1', '2', '3'}};
         int[][] actions = new int[][]{{21}, {41, 21, 175}};
         // Parent index 0 gives the single info entry and index 1 the three-entry buy set. Any
         // other index is outside both tables.
         boolean[] disabled = new boolean[labels[frame.parent.index].length];
         frame.data = new Object[]{new Object[]{labels[frame.parent.index], disabled, keys[frame.parent.index], actions[frame.parent.index]}, frame.data};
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
         // instead, and kinds 131 and 132 use the item's flags plus the panel's unit price as a
         // second field.
         int firstValue = UiRenderer.getTradePanel().amount;
         int secondValue = 0;
         if (frame.kind == 98) {
            prompt = "输入出售价格";
            firstValue = UiRenderer.getTradePanel().item.price;
         } else if (frame.kind == 131 || frame.kind == 132) {
            prompt = frame.kind == 131 ? "输入买进单价" : "输入卖出单价";
            note = "数量(1手=100金)";
            firstValue = UiRenderer.getTradePanel().item.flags;
            secondValue = UiRenderer.getTradePanel().unitPrice;
         }

         UiRenderer.getDialogPanel().visible = true;
         if (frame.kind != 131 && frame.kind != 132) {
            int itemId = UiRenderer.getTradePanel().item.id;
            // Items of type 24 are shown with the id -24 and are stored in owner, the same
            // placeholder that mail type 4 uses below.
            if (UiRenderer.getTradePanel().item.typeId == 24) {
               itemId = -24;
               owner = UiRenderer.getTradePanel().item;
            }

            // The dialog is 160 pixels wide and three rows tall, centred on the screen above a
            // 14-pixel bottom bar. With screen width 240 it starts at x 40.
            UiRenderer.getDialogPanel().setBounds((UiRenderer.getScreenWidth() - 160) / 2, (UiRenderer.getScreenHeight() - 14 - ChatPanel.getRowHeight() * 3) / 2, 160, ChatPanel.getRowHeight() * 3);
            UiRenderer.getDialogPanel().setTitle((new StringBuffer()).append("<颜色ffffff>").append(prompt).toString());
            UiRenderer.getDialogPanel().addLine((new StringBuffer()).append("<物品").append(itemId).append("数量0>").append(UiRenderer.getTradePanel().item.label).toString());
            UiRenderer.getDialogPanel().addLine((new StringBuffer()).append("<输入数字").append(firstValue).append(">").toString());
         } else {
            // The two-value price form is narrower (124) and four rows tall: the first input, the
            // note line, and the second input.
            UiRenderer.getDialogPanel().setBounds((UiRenderer.getScreenWidth() - 124) / 2, (UiRenderer.getScreenHeight() - 14 - ChatPanel.getRowHeight() * 4) / 2, 124, ChatPanel.getRowHeight() * 4);
            UiRenderer.getDialogPanel().setTitle((new StringBuffer()).append("<颜色ffffff>").append(prompt).toString());
            UiRenderer.getDialogPanel().addLine((new StringBuffer()).append("<输入数字").append(firstValue).append(">").toString());
            UiRenderer.getDialogPanel().addLine(note);
            UiRenderer.getDialogPanel().addLine((new StringBuffer()).append("<输入数字").append(secondValue).append(">").toString());
         }

         sortEntries(UiRenderer.getDialogPanel());
         return;
      }
      case 44: {
         String[] labels = new String[]{"1.Thông tin", "2.Mua đồ", "3.Chat", "4.Nhóm", "5.Mail", "6.Mời guild", "7.Xóa nick", "8.Chuyển"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8'};
         int[] actions = new int[]{249, 32, 173, 34, 235, 45, 46, 224};
         boolean[] disabled = new boolean[labels.length];
         // Same group rule as the other member menus: disabled for a member who is not the leader.
         disabled[3] = !Character.getCurrent().isLeader && Character.getCurrent().isMember;
         // The transfer entry is enabled only when the member's status is 89, the same value the
         // member list treats as online.
         disabled[7] = ((GuildMember) frame.data).status != 89;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 47:
         frame.titles[0] = "Thông báo bang";
         UiRenderer.getChatPanel().setTitle(guildNotice);
         return;
      case 48: {
         frame.titles[0] = "Quản lý bang";
         Vector options = new Vector();
         GuildMember member = (GuildMember)frame.data;
         // Options depend on the viewer's faction level and the target's rank. absValue ignores
         // the sign of the status, so -6 and 6 match the same rules. Each option holds a label, an
         // action code and a rank code.
         if (Game.getFactionLevel() == 1) {
            if (UiRenderer.absValue(member.status) != 2) {
               options.addElement(new Object[]{"任副帮主", new Integer(50), new Integer(2)});
            }

            if (UiRenderer.absValue(member.status) != 3) {
               options.addElement(new Object[]{"任命左使", new Integer(51), new Integer(3)});
            }

            if (UiRenderer.absValue(member.status) != 4) {
               options.addElement(new Object[]{"任命右使", new Integer(52), new Integer(4)});
            }

            // For level 1 and a target of status 6, every check from here on matches except
            // dismiss, giving seven options: the three appointments, promotion, kick, handover and
            // post.
            if (UiRenderer.absValue(member.status) == 6) {
               options.addElement(new Object[]{"任命精英", new Integer(53), new Integer(5)});
            }

            if (UiRenderer.absValue(member.status) != 6) {
               options.addElement(new Object[]{"罢免职务", new Integer(54), new Integer(6)});
            }

            options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            options.addElement(new Object[]{"禅让帮主", new Integer(56), new Integer(1)});
            options.addElement(new Object[]{"发布信息", new Integer(57), new Integer(0)});
         } else if (Game.getFactionLevel() == 2) {
            if (UiRenderer.absValue(member.status) == 6) {
               options.addElement(new Object[]{"任命左使", new Integer(53), new Integer(3)});
            }

            if (UiRenderer.absValue(member.status) == 3) {
               options.addElement(new Object[]{"罢免职务", new Integer(54), new Integer(6)});
            }

            if (UiRenderer.absValue(member.status) == 6) {
               options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            }

            options.addElement(new Object[]{"发布信息", new Integer(57), new Integer(0)});
         } else if (Game.getFactionLevel() == 3) {
            if (UiRenderer.absValue(member.status) == 6) {
               options.addElement(new Object[]{"踢出帮会", new Integer(55), new Integer(7)});
            }
         } else if (Game.getFactionLevel() == 4) {
            if (UiRenderer.absValue(member.status) == 6) {
               options.addElement(new Object[]{"任命精英", new Integer(53), new Integer(5)});
            }

            if (UiRenderer.absValue(member.status) == 5) {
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions, ranks}, frame.data};
         break;
      }
      case 49: {
         String[] labels = new String[]{"1.Thông tin", "2.Chat", "3.Mua đồ", "4.Nhóm", "5.Mail", "6.Bạn bè", "7.Quản lý", "8.Trang trên", "9.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'};
         int[] actions = new int[]{249, 173, 32, 34, 235, 36, 48, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         disabled[3] = !Character.getCurrent().isLeader && Character.getCurrent().isMember;
         // Previous page is disabled when the page count is negative. Next page is disabled when
         // the level count is zero or below.
         disabled[7] = Game.getPageCount() < 0;
         disabled[8] = Game.getLevelCount() <= 0;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 61: {
         String[] labels = new String[]{"1.Thông tin", "2.Chat", "3.Nhường quyền", "4.Cho ra nhóm", "5.Chuyển"};
         int[] keys = new int[]{'1', '2', '3', '4', '5'};
         int[] actions = new int[]{249, 173, 58, 59, 224};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 64: {
         String[] labels = new String[]{"1.Xóa"};
         int[] keys = new int[]{'1'};
         int[] actions = new int[]{65};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 66: {
         String[] labels = new String[]{"1.Mua vàng", "2.Thông báo", "3.Tìm đấu giá", "4.Bán đấu giá"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{126, 148, 18, 103};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 74:
         if (frame.parent.index == 0) {
            // In the bag tab (parent index 0), the slot at the parent's cursor decides which
            // actions exist. Bit 0x8000 adds use, bit 0x4000 adds view, and the low byte chooses
            // an open variant.
            ItemSlot slot = (ItemSlot)Character2.getItemList().elementAt(frame.parent.cursor);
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
               if (!ActorManager.isGrouped()) {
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

            frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         } else {
            // Parent index 1 gets the fixed shop set. Any other index returns and leaves
            // frame.data unchanged.
            if (frame.parent.index != 1) {
               return;
            }

            String[] labels = new String[]{"1.Mua", "2.Mô tả", "3.Gửi tặng", "4.Hợp tác", "5.Nạp tiền"};
            int[] keys = new int[]{'1', '2', '3', '4', '5'};
            int[] actions = new int[]{41, 86, 89, 88, 6};
            boolean[] disabled = new boolean[labels.length];
            frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         }
         break;
      case 75:
         frame.titles[0] = "配方";
         // Sends a request with no payload, code 126, and builds no list.
         Game.send((Object)null, 126);
         return;
      case 87: {
         String[] labels = new String[]{"1.Thông tin", "2.Sản xuất"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{217, 218};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 92: {
         String[][] allLabels = new String[][]{{"1.Bán", "2.Thông tin", "3.So sánh"}, {"1.Mua", "2.Thông tin"}};
         int[][] allKeys = new int[][]{{'1', '2', '3'}, {'1', '2'}};
         int[][] allActions = new int[][]{{93, 21, 216}, {41, 21}};
         ItemSlot slot = (ItemSlot)frame.data;
         String[] labels;
         int[] keys;
         int[] actions;
         // Parent index 1 gets the buy set. Index 0 gets the full sell set only for item types 41
         // to 92. Every other case copies just the first two sell entries, so compare is left out.
         // Index 0 with type 30 gives two entries.
         if (frame.parent.index != 1 && (frame.parent.index != 0 || slot.item.typeId < 41 || slot.item.typeId > 92)) {
            labels = new String[2];
            keys = new int[2];
            actions = new int[2];

            for(int row = 0; row < actions.length; ++row) {
               labels[row] = allLabels[0][row];
               keys[row] = allKeys[0][row];
               actions[row] = allActions[0][row];
            }
         } else {
            labels = allLabels[frame.parent.index];
            keys = allKeys[frame.parent.index];
            actions = allActions[frame.parent.index];
         }

         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 99: {
         String[][] labels = new String[][]{{"1.Gửi đồ", "2.Thông tin"}, {"1.Hủy bỏ", "2.Thông tin", "3.Giá", "4.Làm mới"}};
         int[][] keys = new int[][]{{'1', '2'}, {'1', '2', '3', '4'}};
         int[][] actions = new int[][]{{96, 21}, {97, 21, 98, 67}};
         // The parent index picks one of the two tables, so it must be 0 or 1.
         boolean[] disabled = new boolean[labels[frame.parent.index].length];
         frame.data = new Object[]{new Object[]{labels[frame.parent.index], disabled, keys[frame.parent.index], actions[frame.parent.index]}, frame.data};
         break;
      }
      case 103: {
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // On first use, three duration choices are created with values 8, 12 and 24. choiceValues
         // is assigned only together with a new choices array, so an array left over from another
         // form keeps its own values.
         if (choices == null) {
            choices = new byte[3];
            choiceValues = new int[3];
            choiceValues[0] = 8;
            choiceValues[1] = 12;
            choiceValues[2] = 24;
         }

         panel.setTitle("拍卖物品必须填写起拍价，一口价，选择拍卖时间。");
         // The item, the starting price and the buyout price are prefilled from labelC, labelD and
         // labelE, so entries survive a rebuild.
         panel.addLine((new StringBuffer()).append("拍卖品:").append(labelC).append("<定位").append(panel.width - 30).append("><包裹>").toString());
         panel.addLine((new StringBuffer()).append("起拍价(总价):<输入文字").append(labelD).append(">").toString());
         panel.addLine((new StringBuffer()).append("一口价(总价):<输入文字").append(labelE).append(">").toString());
         panel.addLine("拍卖时间：");

         // Each duration line shows its selection state from choices and its value from
         // choiceValues, followed by the hour suffix.
         for(int row = 0; row < choices.length; ++row) {
            panel.addLine((new StringBuffer()).append("<选择").append(choices[row]).append(">").append(choiceValues[row]).append("Giờ").toString());
         }

         panel.addLine("<确定开始拍卖>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 117:
      case 118:
         frame.pageIndex = 0;
         // Both mailboxes are emptied before the request. kind - 117 + 1 gives 1 for kind 117 and
         // 2 for kind 118.
         Mail.getInbox().removeAllElements();
         Mail.getOutbox().removeAllElements();
         Mail.requestMail((byte)(frame.kind - 117 + 1));
         return;
      case 123:
      case 124: {
         Mail mail = (Mail)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         int gift = 0;
         int payment = 0;
         // Mail type 1 carries money, type 2 an item with a payment, type 3 a text note, and type
         // 4 an item shown with the -24 placeholder and kept in owner.
         if (mail.type == 1) {
            gift = mail.amount;
         } else if (mail.type == 2) {
            payment = mail.amount;
            // labelC is rebuilt only for types 2 and 4. For other types it keeps its earlier
            // value, but it is displayed only for those two types.
            labelC = (new StringBuffer()).append("<物品").append(mail.attachment.item.id).append("数量").append(mail.attachment.amount).append(">").toString();
         } else if (mail.type == 3) {
            labelB = mail.note;
         } else if (mail.type == 4) {
            payment = mail.amount;
            owner = mail.attachment.item;
            labelC = (new StringBuffer()).append("<物品").append(-24).append("数量").append(mail.attachment.amount).append(">").toString();
         }

         // Kind 123 is the sent-mail view and shows the player as sender. Kind 124 is the received
         // view and shows the player as recipient.
         if (frame.kind == 123) {
            frame.titles[0] = "已发邮件";
            panel.setTitle("已发邮件");
            panel.addLine((new StringBuffer()).append("发件人:").append(Game.getPlayer().displayName).toString());
         } else {
            frame.titles[0] = "收到邮件";
            panel.setTitle("收到邮件");
            panel.addLine((new StringBuffer()).append("收信人:").append(Game.getPlayer().displayName).toString());
         }

         // The mail's status is kept in labelA for the action buttons to use.
         labelA = mail.status;
         if (mail.type == 1) {
            panel.addLine((new StringBuffer()).append("赠送:<金钱").append(gift).append(">").toString());
         } else if (mail.type != 2 && mail.type != 4) {
            if (mail.type == 3) {
               panel.addLine("内容:");
               panel.addLine(labelB);
            }
         } else {
            panel.addLine((new StringBuffer()).append("附件:").append(labelC).toString());
            panel.addLine((new StringBuffer()).append("付款:").append(payment).toString());
         }

         // Sent mail offers only cancel. Received text mail offers delete, and other received mail
         // offers accept and reject. Reply appears only when replies is above zero, and back is
         // always last.
         if (frame.kind == 123) {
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
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 127: {
         String[][] labels = new String[][]{{"1.Mua vàng", "2.Bán vàng", "3.Rút tiền", "4.Làm mới"}, {"1.Gửi"}};
         int[][] keys = new int[][]{{'1', '2', '3', '4'}, {'1'}};
         int[][] actions = new int[][]{{131, 132, 128, 129}, {130}};
         int page = 0;
         // Parent kind 128 selects the one-entry page; every other parent gets the four-entry
         // page.
         if (frame.parent.kind == 128) {
            page = 1;
         }

         boolean[] disabled = new boolean[labels[page].length];
         frame.data = new Object[]{new Object[]{labels[page], disabled, keys[page], actions[page]}, frame.data};
         break;
      }
      case 134: {
         String[] labels = new String[]{"1.Mô tả", "2.Học", "3.Phím tắt"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{201, 202, 63};
         boolean[] disabled = new boolean[labels.length];
         ItemBag entry = (ItemBag)frame.data;
         // Shortcut is disabled when the entry's quantity is zero or below, or when its
         // description flag is zero. entry.id must lie within the flags array.
         disabled[2] = entry.quantity <= 0 || Assets.getDescriptionFlags()[entry.id] == 0;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 136: {
         String[] labels = new String[]{"Xếp hạng giàu nhất", "军功排行", "Xếp hạng bang", "魅力排行", "高手排行"};
         // These keys are not the digit codes used by the other menus, so the digits in the labels
         // do not act as shortcuts here.
         int[] keys = new int[]{'D', 'E', 'G', 'H', '\u0089'};
         int[] actions = new int[]{1, 2, 3, 4, 5};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 139: {
         // Here frame.data must be an Object[] whose second element is the prompt string. The
         // input line is prefilled from mapName.
         String prompt = (String)((Object[])frame.data)[1];
         UiRenderer.getInputPanel().setTitle(prompt);
         UiRenderer.getInputPanel().addLine((new StringBuffer()).append("<输入文字").append(mapName).append(">").toString());
         return;
      }
      case 142: {
         String[] labels = new String[]{"1.Thông tin", "2.兑换"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{135, 143};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 147:
         frame.titles[0] = "任务";
         frame.pageIndex = 0;
         return;
      case 150: {
         String[] labels = new String[]{"1.Thông tin", "2.Phát hành", "3.Làm mới", "4.Hủy"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{151, 152, 153, 154};
         boolean[] disabled = new boolean[labels.length];
         // The info entry is disabled when the first element of the frame's Object[] data is null.
         disabled[0] = ((Object[])frame.data)[0] == null;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 152:
         frame.titles[0] = "发布信息";
         frame.titles[1] = "发布";
         UiRenderer.getChatPanel().setTitle("标题：");
         // The title and content inputs are prefilled from labelF and labelG. The lines are
         // written straight into the shared chat panel, which is not cleared first.
         UiRenderer.getChatPanel().addLine((new StringBuffer()).append("<输入文字").append(labelF).append(">").toString());
         UiRenderer.getChatPanel().addLine("内容：");
         UiRenderer.getChatPanel().addLine((new StringBuffer()).append("<输入文字").append(labelG).append(">").toString());
         sortEntries(UiRenderer.getChatPanel());
         return;
      case 155: {
         String[] labels = new String[]{"1.Chat chung", "2.Mua đồ", "3.Mail", "4.Thông tin"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{173, 32, 235, 249};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 159: {
         // The parent's data must be an Integer slot index. Entry 3 drops the first two characters
         // of that slot's equip name and puts its own number in front, so every name must be at
         // least two characters long.
         int slotIndex = (Integer)frame.parent.data;
         String[] labels = new String[]{"1.Đưa lên", "2.Lấy xuống", (new StringBuffer()).append("3.").append(Npc.getEquipNames()[slotIndex].substring(2, Npc.getEquipNames()[slotIndex].length())).toString(), "4.Thông tin"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{160, 161, 162, 21};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 163:
         // Session id, step and state are reset to zero. Then the column moves to currentSlot, the
         // chat tab is refreshed, and that page is selected.
         Game.setSessionId(0);
         Game.setSessionStep(0);
         Game.setSessionState(0);
         frame.col = currentSlot;
         UiRenderer.getTabs()[modeChat].refresh();
         selectMenuPage(frame.col, true);
         return;
      case 164: {
         String[] labels = new String[]{"1.Thông tin", "2.Mua đồ", "3.Nhóm", "4.Tuyển guill", "5.Mail", "6.Bạn bè", "7.DS đen", "8.Chat"};
         int[] keys = new int[]{'1', '2', '3', '4', '5', '6', '7', '8'};
         int[] actions = new int[]{249, 32, 34, 39, 235, 36, 37, 173};
         boolean[] disabled = new boolean[labels.length];
         disabled[2] = !Character.getCurrent().isLeader && Character.getCurrent().isMember;
         disabled[3] = Game.getFactionLevel() < 1 || Game.getFactionLevel() > 3;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 174: {
         Vector options = new Vector();
         // The chat option appears only when the current slot is the chat mode and the level count
         // is not negative. The member option appears only when frame.data holds a member, which
         // is also saved in selectedMember.
         if (currentSlot == modeChat && Game.getLevelCount() >= 0) {
            options.addElement(new Object[]{"Chat", new Integer(200)});
         }

         if (frame.data != null) {
            selectedMember = (GuildMember)frame.data;
            options.addElement(new Object[]{selectedMember.name, new Integer(164)});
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 178:
         frame.titles[0] = "快捷功能选择";

         // extraLabels are copied into the last slots of menuLabels, starting two from the end.
         // With ten menu labels and two extra labels, indexes 8 and 9 are overwritten.
         for(int row = 0; row < extraLabels.length; ++row) {
            int target = menuLabels.length - 2 + row;
            menuLabels[target] = extraLabels[row];
         }

         // This wrapper holds {menuLabels, iconIds, idTable} with no disable flags. The arrays are
         // shared, not copied, so later edits to them show here.
         frame.data = new Object[]{new Object[]{menuLabels, iconIds, idTable}, frame.data};
         return;
      case 183: {
         frame.titles[0] = "联网设置";
         String[] networks = new String[]{"NET", "WAP高速", "WAP网络A", "WAP网络B", "WAP dự phòng"};
         if (choices == null) {
            choices = new byte[networks.length];
            // On first use the current network type picks the preselected row: 10 selects row 1,
            // 11 selects row 0, and any other value of 10 or more selects type % 10, so 12 selects
            // row 2. Types below 10 leave nothing selected.
            if (Game.getNetworkType() == 10) {
               choices[1] = 1;
            } else if (Game.getNetworkType() == 11) {
               choices[0] = 1;
            } else if (Game.getNetworkType() >= 10) {
               choices[Game.getNetworkType() % 10] = 1;
            }
         }

         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // The first network goes in the title line and the rest are added as lines, each with its
         // own selection tag.
         panel.setTitle((new StringBuffer()).append("<选择").append(choices[0]).append(">").append(networks[0]).toString());

         for(int row = 0; row < choices.length - 1; ++row) {
            panel.addLine((new StringBuffer()).append("<选择").append(choices[row + 1]).append(">").append(networks[row + 1]).toString());
         }

         // The help line follows the first matching selection in this order: row 2 or 3, then 0,
         // then 1, then 4. With nothing selected, no help line is added.
         if (choices[2] == 1 || choices[3] == 1) {
            panel.addLine("<颜色e9ff00>WAP网络<颜色ffffff>适合接入点为 移动梦网 、CMWAP 无限流量的WAP用户。");
         } else if (choices[0] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[0]).append("<颜色ffffff>需要设置手机默认接入点 GPRS连接互联网 、CMNET，速度最快，流量低。").toString());
         } else if (choices[1] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[1]).append("<颜色ffffff>适合接入点是 移动梦网 、CMWAP 无限量及有限流量WAP用户，速度快，流量低。").toString());
         } else if (choices[4] == 1) {
            panel.addLine((new StringBuffer()).append("<颜色e9ff00>").append(networks[4]).append("<颜色ffffff>适合:WAP高速无法使用的地区作为备用接口，不推荐使用。").toString());
         }

         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 186: {
         // Logging out clears local item and stall lists and actor state, then sets the session
         // key to -1 and marks the game not ready. This happens before the connection is closed.
         Character2.getItemList().removeAllElements();
         Character2.getItems().removeAllElements();
         Character2.getStalls().removeAllElements();
         ActorManager.setActive(false);
         ActorManager.getPendingActors().removeAllElements();
         ActorManager.setPending(false);
         Session.setSessionKey(-1);
         Game.setReady(false);
         // Slot 0 of the move sinks is set to 1 and slots 1 to 7 to 0, so the array must have at
         // least eight elements.
         InitGuard.getMoveSinks()[0] = 1;

         for(int row = 0; row < 7; ++row) {
            InitGuard.getMoveSinks()[row + 1] = 0;
         }

         // The connection is closed and its reference cleared only if one exists. The server code
         // and world are reset only when the code is non-zero.
         if (Game.getConnection() != null) {
            Game.getConnection().close();
            Game.setConnection((MoveSink)null);
         }

         if (Game.getServerCode() != 0) {
            Game.setServerCode((short)0);
            Game.getWorld().clear();
         }

         // The character's friend, enemy, guild, blocked, mail, trade and stall lists are emptied,
         // along with caches, sprite sets, grid data and the actor lists.
         Character.getRoster().reset();
         Character.getCurrent().friends.removeAllElements();
         Character.getCurrent().enemies.removeAllElements();
         Character.getCurrent().guildList.removeAllElements();
         Character.getCurrent().blocked.removeAllElements();
         Character.getCurrent().mailList.removeAllElements();
         Character.getCurrent().tradeList.removeAllElements();
         Character.getCurrent().stallList.removeAllElements();
         UiRenderer.setHoverSlot((ItemSlot)null);
         UiRenderer.setFocusSlot((ItemSlot)null);
         codeB = 0;
         Game.setBusy(false);
         GameMap.getMapCache().reset();
         Game.setSessionStart(0L);
         Game.setSessionTime(0L);
         Sprite.getSpritesA().reset();
         Sprite.getSpritesB().reset();
         Grid.setGridData((byte[])null);
         ActorManager.getFriendList().removeAllElements();
         ActorManager.getNearbyList().removeAllElements();
         ActorManager.getActors().removeAllElements();
         ActorManager.getBlockedList().removeAllElements();
         ActorManager.setBlocked(true);
         // Fresh focus flags of length seven, all false. Every tab, the name panel and the message
         // box are then cleared before the login menu is built.
         UiRenderer.setFocusFlags(new boolean[7]);

         for(int row = 0; row < UiRenderer.getTabs().length; ++row) {
            UiRenderer.getTabs()[row].clear();
         }

         UiRenderer.getNamePanel().clear();
         Game.getMessageBox().clear();
         UiRenderer.setBusy(false);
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};

         try {
            // Images load once. The array is assigned before loading, so after an exception it
            // stays non-null with the slots that were not reached left null, and later refreshes
            // skip loading.
            if (titleImages == null) {
               titleImages = new Image[6];
               // Screens 240 pixels tall or less get the first title resource, and taller screens
               // the other. Slots 1 to 5 load the numbered resources from 2 to 6.
               if (UiRenderer.getScreenHeight() <= 240) {
                  titleImages[0] = UiRenderer.loadImageResource("/title1.h");
               } else {
                  titleImages[0] = UiRenderer.loadImageResource("/title0.h");
               }

               for(int row = 1; row < titleImages.length; ++row) {
                  titleImages[row] = UiRenderer.loadImageResource((new StringBuffer()).append("/title").append(row + 1).append(".h").toString());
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
            Game.send(-101, 1, readTextResource(), 1, (byte)5);
         }
         return;
      case 189:
         frame.titles[0] = "官方网址";
         // Shows fixed contact text in the chat panel and returns without building a list.
         UiRenderer.getChatPanel().setTitle("官方网址：<网址wap.game.example>");
         UiRenderer.getChatPanel().addLine("客服电话：05550100000");
         UiRenderer.getChatPanel().addLine("在线时间：周一至周五，9点30分到17点30分");
         return;
      case 191:
      case 192: {
         String maskedPassword = "";
         String account = "";
         // Kind 191 is the registration form and 192 the login form; the title and button label
         // follow the kind.
         frame.titles[0] = frame.kind == 191 ? "游戏注册" : "游戏登陆";
         frame.titles[1] = frame.kind == 191 ? "注册" : "登陆";
         // When guildName is non-empty, the password field shows eight asterisks instead of its
         // text. The account field shows nickname.
         if (guildName.length() > 0) {
            maskedPassword = "********";
         }

         if (nickname.length() > 0) {
            account = nickname;
         }

         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle((new StringBuffer()).append("游戏账号：<输入文字").append(account).append(">").toString());
         panel.addLine((new StringBuffer()).append("Mk game：<输入文字").append(maskedPassword).append(">").toString());
         // The nickname field appears only when registering from the main menu (parent kind 31).
         // The phone field appears on every registration, and the login form instead gets the two
         // buttons.
         if (frame.kind == 191 && frame.parent.kind == 31) {
            panel.addLine((new StringBuffer()).append("角色昵称：<输入文字").append(friendName).append(">").toString());
         }

         if (frame.kind == 191) {
            panel.addLine((new StringBuffer()).append("手机号码：<输入文字").append(teamName).append(">").toString());
         }

         if (frame.kind == 192) {
            panel.addLine("<确定游戏登陆>  <确定账号注册>");
         }

         panel.addLine("<颜色ffffff>用户密码长度至少要4位。\n郑重承诺：注册免费，游戏免费。");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 194: {
         frame.titles[0] = "创建角色";
         // When the game does not report a login, friendName is set to a fixed default before the
         // character form is laid out.
         if (!Game.isLoggedIn()) {
            friendName = "游客";
         }

         // Splits the content area into two halves and places the dialog in the lower one. With
         // screen height 320 and spacing 12: areaHeight 280, areaTop 20, upperHeight 129, lowerTop
         // 159, lowerHeight 130, giving the dialog y 166 and height 116.
         int areaHeight = UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2;
         int areaTop = 0 + UiRenderer.getLineSpacing() + 9 - 1;
         int areaWidth = UiRenderer.getScreenWidth() - 8;
         int upperHeight = (areaHeight - UiRenderer.getLineSpacing() * 2 + 2) / 2;
         int lowerTop = areaTop + upperHeight - 1 + UiRenderer.getLineSpacing() - 1;
         int lowerWidth = areaWidth;
         int lowerHeight = areaHeight - UiRenderer.getLineSpacing() * 2 + 2 - upperHeight + 1;
         UiRenderer.getDialogPanel().setBounds(12, lowerTop + 7, lowerWidth - 20, lowerHeight - 14);
         String[] descriptions = new String[]{"武林世家,武林世家大都与朝廷有着千丝万缕的联系,他们出身名门武功自是不凡,但与出身草根的江湖豪杰多有积怨.如今金兵来犯,国难当头之时,他们暂时放下成见与江湖豪杰们并肩战斗.此方阵营囊括了襄阳卫、慕容府、天一道、十九楼等声名赫赫的门派势力.", "江湖豪杰,江湖豪杰生性洒脱,不拘小节,做事随意随性,大都不讨朝廷欢心.平日里他们自成一派,与武林世家对立.如今大宋有难,为救黎民于水火,他们与武林世家达成妥协共同抵御外敌.此方阵营囊括了南少林、清风寨、冰心堂、污衣帮等声名赫赫的门派势力."};
         // frame.index goes through UiRenderer.wrapIndex with 2 before it selects one of the two
         // faction descriptions.
         frame.index = UiRenderer.wrapIndex(frame.index, 2);
         UiRenderer.getDialogPanel().setTitle(descriptions[frame.index]);
         return;
      }
      case 196: {
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle("请输入验证码：");
         // The code input is prefilled from chatText. Three buttons and a help line follow.
         panel.addLine((new StringBuffer()).append("<输入文字").append(chatText).append(">").toString());
         panel.addLine("<确定账号充值>");
         panel.addLine("<确定购买验证码>");
         panel.addLine("<确定充值帮助>");
         panel.addLine("请输入回复短信中的幸运编号即验证码，再选择菜单中的账号充值，详情请察看充值帮助。");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 197: {
         // Parsing happens only when choices is null, so the values stay as first parsed until
         // choices is cleared.
         if (choices == null) {
            // Face values are separated by '|', the last one ends at '?' or at the end of the text.
            String source = (String)((Object[])frame.data)[1];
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
            choices = new byte[values.size()];

            for(int row = 0; row < values.size(); ++row) {
               // Each piece must be a decimal integer, or parseInt throws NumberFormatException.
               // Text with no separator gives empty arrays, so the heading prints with no rows.
               choiceValues[row] = Integer.parseInt((String)values.elementAt(row));
            }
         }

         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle("Số thẻ/sêri：");
         // The card number and password inputs are prefilled from inputText and hintText.
         panel.addLine((new StringBuffer()).append("<输入文字").append(inputText).append(">").toString());
         panel.addLine("充值卡密码：");
         panel.addLine((new StringBuffer()).append("<输入文字").append(hintText).append(">").toString());
         panel.addLine("注意：选择面额必须和实际面额一致，否则会导致充值卡作废。");
         if (choices != null) {
            panel.addLine("选择面额：");

            for(int row = 0; row < choices.length; ++row) {
               panel.addLine((new StringBuffer()).append("<选择").append(choices[row]).append(">").append(choiceValues[row]).append("元").toString());
            }
         }

         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 201: {
         // The description shown is that of the item at the grandparent's index, taken from the
         // full item list.
         ItemBag entry = (ItemBag)ItemBag.getAllItems().elementAt(frame.parent.parent.index);
         UiRenderer.getDialogPanel().setTitle(entry.description);
         return;
      }
      case 205: {
         frame.titles[1] = "修改";
         frame.titles[2] = "保存";
         // owner must hold an Integer set index at this point. Row 0 is the set name, with action
         // 206. Rows 1 onwards list one entry per column of gridA[0], taken from
         // mapNames[setIndex][row-1], with action 178. Four columns give five rows.
         int setIndex = (Integer)owner;
         String[] labels = new String[gridA[0].length + 1];
         int[] actions = new int[labels.length];

         for(int row = 0; row < labels.length; ++row) {
            if (row == 0) {
               labels[row] = (new StringBuffer()).append("Tên kỹ năng：").append(extraLabels[setIndex]).toString();
               actions[row] = 206;
            } else {
               labels[row] = (new StringBuffer()).append("武功").append(row).append("：").append(mapNames[setIndex][row - 1]).toString();
               actions[row] = 178;
            }
         }

         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, actions}, frame.data};
         return;
      }
      case 206: {
         String[] labels = new String[]{"1.Chọn", "2.Chỉnh sửa"};
         int[] keys = new int[]{'1', '2'};
         int[] actions = new int[]{207, 205};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 208: {
         frame.titles[0] = "修改登陆密码";
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // The old, new and repeat password fields are prefilled from labelH, labelI and labelJ.
         panel.setTitle((new StringBuffer()).append("Mk cũ：<输入文字").append(labelH).append(">").toString());
         panel.addLine((new StringBuffer()).append("Mk mới：<输入文字").append(labelI).append(">").toString());
         panel.addLine((new StringBuffer()).append("Lập lại mk mới：<输入文字").append(labelJ).append(">").toString());
         panel.addLine("此操作将会修改玩家登陆游戏时的密码！");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 219: {
         String[] labels = new String[]{"1.Clear ruby", "2.Calear topaz", "3.Careal sapphire", "4.Clear emerald"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         // All four entries share action 220, so only the selected row index tells them apart.
         int[] actions = new int[]{220, 220, 220, 220};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 221:
         frame.titles[0] = "打造列表";
         return;
      case 222: {
         String[] labels = new String[]{"1.Tìm kiếm", "2.Trang trên", "3.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{233, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         disabled[1] = Game.getPageCount() < 0;
         disabled[2] = Game.getLevelCount() <= 0;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 223: {
         String[] labels = new String[]{"1.Thực hành", "2.Chế độ nhóm", "3.Mô hình", "4.Chế độ trại", "5.Đồ sát"};
         int[] keys = new int[]{'1', '2', '3', '4', '5'};
         int[] actions = new int[]{0, 1, 2, 3, 4};
         // The cursor starts at levelD. Each action equals its row index, 0 to 4.
         frame.cursor = levelD;
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 225: {
         frame.titles[0] = "thông tin bang";
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle((new StringBuffer()).append("名称  ").append(Game.getPlayer().guildName).toString());
         panel.addLine((new StringBuffer()).append("称号  ").append(Character.getTitle()).toString());
         // Each line holds two labelled numbers, the second placed at half the panel width.
         panel.addLine((new StringBuffer()).append("功勋  <数量").append(Character.getPower()).append(">").append("<定位").append((UiRenderer.getScreenWidth() - 23) / 2).append(">等级  ").append("<数量").append(Character.getLevel()).append(">").toString());
         panel.addLine((new StringBuffer()).append("Danh tiếng  <数量").append(Character.getFame()).append(">").append("<定位").append((UiRenderer.getScreenWidth() - 23) / 2).append(">行动力  ").append("<数量").append(Character.getAction()).append(">").toString());
         panel.addLine((new StringBuffer()).append("战绩  <数量").append(Character.getBattles()).append(">").append("<定位").append((UiRenderer.getScreenWidth() - 23) / 2).append(">令牌数  ").append("<数量").append(Character.getTokens()).append(">").toString());
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         return;
      }
      case 227: {
         String[] labels = new String[]{"1.Yêu cầu trợ giúp", "2.Hủy bỏ", "3.Hủy hỗ trợ"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{229, 230, 231};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 232: {
         String[] labels = new String[]{"1.Yêu cầu liên minh", "2.Chiến tranh", "3.Trang trên", "4.Trang dưới"};
         int[] keys = new int[]{'1', '2', '3', '4'};
         int[] actions = new int[]{228, 119, 199, 200};
         boolean[] disabled = new boolean[labels.length];
         // Pages are 20 rows. With offsetY 0 and level count 35, previous is disabled and next
         // enabled; with offsetY 20, next is disabled because 40 is not below 35.
         disabled[2] = Game.getOffsetY() - 20 < 0;
         disabled[3] = Game.getOffsetY() + 20 >= Game.getLevelCount();
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 233: {
         PartyMenu auction = (PartyMenu)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // Only the first slot of the auction is shown, with its item id, amount and label.
         panel.setTitle((new StringBuffer()).append("<物品").append(auction.slots[0].item.id).append("数量").append(auction.slots[0].amount).append(">").append(auction.slots[0].item.label).toString());
         panel.addLine((new StringBuffer()).append("Thời gian：").append(auction.duration).toString());
         panel.addLine((new StringBuffer()).append("当前价(总价)：").append(auction.prices[0]).toString());
         panel.addLine((new StringBuffer()).append("一口价(总价)：").append(auction.prices[1]).toString());
         panel.addLine("<确定刷新>");
         // The grandparent's kind picks the extra controls: 111 adds a bid input prefilled from
         // mapName plus bid and buyout buttons, and 241 adds a cancel button.
         if (frame.parent.parent.kind == 111) {
            panel.addLine((new StringBuffer()).append("竞拍价(总价)：<输入文字").append(mapName).append(">").toString());
            panel.addLine("<确定竞拍>");
            panel.addLine("<确定一口价>");
         } else if (frame.parent.parent.kind == 241) {
            panel.addLine("<确定取消>");
         }

         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         return;
      }
      case 234: {
         String[] labels = new String[]{"1.Thông tin", ".Xóa", "3.Chuyển"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{249, 239, 224};
         boolean[] disabled = new boolean[labels.length];
         // Transfer is enabled only for a member whose status is 89.
         disabled[2] = ((GuildMember) frame.data).status != 89;
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 235: {
         String[] labels = new String[]{"1.Gửi tiền", "2.Giao dịch", "3.Tin nhắn"};
         int[] keys = new int[]{'1', '2', '3'};
         int[] actions = new int[]{236, 35, 237};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 236: {
         frame.titles[0] = "Gửi tiền";
         GuildMember member = (GuildMember)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle("金钱一旦赠送会直接从你身上扣除！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The amount field is prefilled from labelE.
         panel.addLine((new StringBuffer()).append("赠送:<输入文字").append(labelE).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 237: {
         frame.titles[0] = "文字邮件";
         GuildMember member = (GuildMember)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle("文字邮件，内容不得超过50字！");
         panel.addLine((new StringBuffer()).append("收信人:").append(member.name).toString());
         // The content field is prefilled from labelB, which mail type 3 also writes when a text
         // mail is viewed.
         panel.addLine((new StringBuffer()).append("内容:<输入文字").append(labelB).append(">").toString());
         panel.addLine("<颜色ffff00><确定发送邮件>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 242: {
         String[] labels = new String[]{"1.Tìm kiếm"};
         int[] keys = new int[]{'1'};
         int[] actions = new int[]{233};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         return;
      }
      case 243: {
         GuildMember member = (GuildMember)frame.data;
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         panel.setTitle(Character.getCurrent().summary);
         // The own side lists five slot names, then a payment input from currentActors[0]. A line
         // with the member's name separates it from the other side's five slot labels and its
         // payment, currentActors[1].
         panel.addLine((new StringBuffer()).append(slotNames[0]).append(slotNames[1]).append(slotNames[2]).append(slotNames[3]).append(slotNames[4]).append("<包裹>").toString());
         panel.addLine((new StringBuffer()).append("付款:<输入文字").append(currentActors[0]).append(">\r\n").toString());
         panel.addLine((new StringBuffer()).append("<线条").append(panel.width).append(",0>").append(member.name).toString());
         panel.addLine((new StringBuffer()).append(slotLabels[0]).append(slotLabels[1]).append(slotLabels[2]).append(slotLabels[3]).append(slotLabels[4]).toString());
         panel.addLine((new StringBuffer()).append("付款:").append(currentActors[1]).toString());
         panel.addLine((new StringBuffer()).append("<线条").append(panel.width).append(",0><颜色ffff00><确定提交查看>").toString());
         panel.addLine("<确定交换>");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 245: {
         frame.titles[0] = "锁定账号";
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // Lock uses the new and repeat fields, labelI and labelJ, the same two fields that the
         // password change form uses.
         panel.setTitle((new StringBuffer()).append("Mk mới：<输入文字").append(labelI).append(">").toString());
         panel.addLine((new StringBuffer()).append("Lập lại mk mới：<输入文字").append(labelJ).append(">").toString());
         panel.addLine("此操作将会锁定玩家账号，重新登陆后生效，对游戏币、金币、物品、交易、邮件、商城、帮会、离婚、删好友等对帐号有危害性的操作进行保护。每次登陆，只有解锁后才能取消以上保护！");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 246: {
         frame.titles[0] = "解锁账号";
         ChatPanel panel = new ChatPanel(10, 9 + UiRenderer.getLineSpacing() + 7, UiRenderer.getScreenWidth() - 23, UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 14);
         // Unlock uses a single field prefilled from labelH.
         panel.setTitle((new StringBuffer()).append("解锁密码：<输入文字").append(labelH).append(">").toString());
         panel.addLine("此操作将会解锁玩家账号，解锁后玩家可以正常进行一切操作！");
         UiRenderer.getChatPanel().clear();
         UiRenderer.getChatPanel().content = panel.content;
         UiRenderer.getChatPanel().actions = panel.actions;
         sortEntries(UiRenderer.getChatPanel());
         return;
      }
      case 247:
      case 248: {
         // codeA becomes -1 and all six stat counters are zeroed before the mount request.
         codeA = -1;
         Character.setStatX(0);
         Character.setStatY(0);
         Character.setStatZ(0);
         Character.setStatA(0);
         Character.setStatB(0);
         Character.setStatC(0);
         Integer targetId;
         if (frame.kind == 247) {
            // For the player's own mount (kind 247), a mountId of 10 or below sends a notice
            // instead of a request. Kind 248 always requests the selected member's mount by id,
            // code 152.
            if (Character.getCurrent().mountId <= 10) {
               Game.send(-1, 1, "您还没有战马，请到驿站车夫领取战马！", -1);
            } else {
               targetId = new Integer(Character.getCurrent().id);
               Game.send(targetId, 152);
            }
         } else {
            GuildMember member = (GuildMember)frame.data;
            targetId = new Integer(member.id);
            Game.send(targetId, 152);
         }

         // The panel keeps its usual origin but is 64 pixels shorter than the full content area.
         int height = UiRenderer.getScreenHeight() - 18 - UiRenderer.getLineSpacing() * 2 + 2 - 64;
         UiRenderer.getChatPanel().setBounds(10, 9 + UiRenderer.getLineSpacing() + 4, UiRenderer.getScreenWidth() - 23, height);
         return;
      }
      case 249: {
         String[] labels = new String[]{"1nhân vật", "2.Ngựa"};
         int[] keys = new int[]{'1', '2'};
         // The character entry opens kind 19 and the mount entry kind 248, the two views set up
         // above.
         int[] actions = new int[]{19, 248};
         boolean[] disabled = new boolean[labels.length];
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      case 250: {
         Vector options = new Vector();
         // View is always the first option. Under parent kind 247, index 2 adds separate, and
         // index 0 adds merge and discard.
         options.addElement(new Object[]{"查看", new Integer(21)});
         if (frame.parent.kind == 247) {
            if (frame.parent.index == 2) {
               options.addElement(new Object[]{"分离", new Integer(251)});
            } else if (frame.parent.index == 0) {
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
         frame.data = new Object[]{new Object[]{labels, disabled, keys, actions}, frame.data};
         break;
      }
      // Unlisted kinds return with frame and panels unchanged.
      default:
         return;
      }

   }
}
