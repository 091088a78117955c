/*
 * Builds the lines shown in the item detail dialog and decides whether an item may be used.
 * Consumables (types 2..4) and gear (types 41..92) carry a packed char array of stats. Word 0 is
 * the required level, words 1..4 are base stats, 5..10 are attribute bonuses and 11..21 are gem
 * bonuses. The last three words are enhancement/bind, current durability and max durability.
 * showItemInfo and compareItems decode this layout into marked-up dialog lines, using static name
 * tables that initStatics fills. Every public method except initStatics, clearStatics and
 * ensureInit itself calls ensureInit first, so the tables exist before any lookup.
 */
package berk.ui;

import app.AppState;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class ItemInfo {
   /**
    * Label tables indexed by stat position. They are null until initStatics runs and null again
    * after clearStatics.
    */
   public static String[] commonAttrNames;
   public static String[] gemStatNames;
   public static String[] foodStatNames;
   /**
    * Indexed by the low byte of the enhancement/bind word.
    */
   public static String[] bindStateNames;
   public static String[] baseStatNames;
   public static String[] classAttrNames;
   /**
    * Indexed by gemSlotGroup, whose results run 0..4, so it needs five entries.
    */
   public static String[] gemColorNames;

   /**
    * Instances hold no state; constructing one only triggers the static initialisation.
    */
   public ItemInfo() {
      ensureInit();
   }

   /**
    * Inserts a space before each group of three digits counted from the right, with a leading "-"
    * for negative input. For example, 1234567 gives "1 234 567" and -5000 gives "-5 000".
    */
   public static String formatGrouped(int n) {
      ensureInit();
      StringBuffer result = new StringBuffer();
      if (n < 0) {
         result.append("-");
         n = -n;
      }

      String digits;
      // The StringBuffer capacity is only a size hint; digits ends up as the plain decimal text of
      // the now non-negative n.
      int length = (digits = (new StringBuffer(Integer.toString(n).length())).append(n).toString()).length();
      // firstGroup is the number of digits before the first space. For 123456 it is 0, and the i >
      // 0 test keeps a space off the front, so a space goes only at i = 3, giving "123 456".
      int firstGroup = length % 3;

      for (int i = 0; i < length; i++) {
         if (i > 0 && i >= firstGroup && (i - firstGroup) % 3 == 0) {
            result.append(" ");
         }

         result.append(digits.substring(i, i + 1));
      }

      return result.toString();
   }

   public static void drawItemIcon(Graphics g, int x, int y, Item item) {
      ensureInit();
      // Only the low 8 bits of iconId select the icon, so the id passed is always 0..255.
      ItemIcon.drawIcon(g, item.iconId & 255, x, y, null);
   }

   public static boolean bindsOnEquip(Item item) {
      ensureInit();
      boolean result = false;
      int length;
      // True for gear (a type in 41..92) whose third-last stats word has bind state 2 (装备绑定) in its
      // low byte; the length check alone does not guard arrays shorter than 3.
      if (item.type >= 41
         && item.type <= 92
         && item.stats != null
         && (length = item.stats.length) > 0
         && item.stats[length - 3] != 0
         && (item.stats[length - 3] & 255) == 2) {
         result = true;
      }

      return result;
   }

   /**
    * Tests groups of name markers in a fixed order and returns the first matching six-digit hex
    * colour, or "ffffff" if none match. A name with markers from two groups therefore takes the
    * earlier group's colour. Callers splice the result into a "<颜色...>" tag.
    */
   public static String qualityColor(String name) {
      ensureInit();
      return name.indexOf("好汉的") != -1
         ? "40f651"
         : (
            name.indexOf("义士的") != -1
                  || name.indexOf("破碎的") != -1
                  || name.indexOf("崩坏的") != -1
                  || name.indexOf("陈旧的") != -1
                  || name.indexOf("一等") != -1
                  || name.indexOf("一级") != -1
               ? "00ffff"
               : (
                  name.indexOf("侠客的") != -1 || name.indexOf("Cấp 2") != -1 || name.indexOf("二级") != -1
                     ? "00a0e9"
                     : (
                        name.indexOf("高手的") != -1
                              || name.indexOf("完整的") != -1
                              || name.indexOf("精致的") != -1
                              || name.indexOf("完美的") != -1
                              || name.indexOf("不凡的") != -1
                              || name.indexOf("Cấp 3") != -1
                              || name.indexOf("三级") != -1
                           ? "eb40f6"
                           : (
                              name.indexOf("宗师的") != -1 || name.indexOf("四等") != -1 || name.indexOf("四级") != -1
                                 ? "f69140"
                                 : (
                                    name.indexOf("神秘的") != -1
                                          || name.indexOf("五等") != -1
                                          || name.indexOf("五级") != -1
                                          || name.indexOf("六级") != -1
                                          || name.indexOf("七级") != -1
                                          || name.indexOf("八级") != -1
                                       ? "f7ec34"
                                       : "ffffff"
                                 )
                           )
                     )
               )
         );
   }

   /**
    * Checks only a subset of the markers that qualityColor checks, returning 2, 3 or 4. Any other
    * name, including ones qualityColor colours cyan or blue, yields 0.
    */
   public static byte qualityTier(String name) {
      ensureInit();
      byte tier = 0;
      if (name.indexOf("高手的") != -1
         || name.indexOf("完整的") != -1
         || name.indexOf("精致的") != -1
         || name.indexOf("完美的") != -1
         || name.indexOf("不凡的") != -1) {
         tier = 2;
      } else if (name.indexOf("宗师的") != -1) {
         tier = 3;
      } else if (name.indexOf("神秘的") != -1) {
         tier = 4;
      }

      return tier;
   }

   /**
    * Maps the type code to a category label. Codes 1..24 are matched singly, then the paired gear
    * codes (43/51, 44/52, 45/53, 46/54, 55/56), then the ranges 41..56, 61..68, 69..76, 77..84 and
    * 85..92. Any other code yields "".
    */
   private static String typeName(Item item) {
      String result = "";
      byte type;
      if ((type = item.type) == 1) {
         result = "Nguyên liệu";
      } else if (type == 2) {
         result = "加血药";
      } else if (type == 3) {
         result = "内力药";
      } else if (type == 4) {
         result = "Thực phẩm";
      } else if (type == 16) {
         result = "配方秘籍";
      } else if (type == 17) {
         result = "特殊物品";
      } else if (type == 18) {
         result = "任务物品";
      } else if (type == 19) {
         result = "任务物品(可交易)";
      } else if (type == 20) {
         result = " ràng buộc";
      } else if (type == 21) {
         result = "商城道具";
      } else if (type == 22) {
         result = "请帖";
      } else if (type == 24) {
         result = "兽魂";
      } else if (type != 51 && type != 43) {
         if (type != 52 && type != 44) {
            if (type != 53 && type != 45) {
               if (type != 54 && type != 46) {
                  if (type != 55 && type != 56) {
                     // Only 41..56 codes that no pair above took reach here, for example 41, 42
                     // and 47..50.
                     if (type >= 41 && type <= 56) {
                        result = "Đồ dùng chung";
                     } else if (type >= 61 && type <= 68) {
                        result = "Do thieu lam";
                     } else if (type >= 69 && type <= 76) {
                        result = "Do tuong duong";
                     } else if (type >= 77 && type <= 84) {
                        result = "Do nga my";
                     } else if (type >= 85 && type <= 92) {
                        result = "Do mo dung";
                     }
                  } else {
                     result = "新手专用";
                  }
               } else {
                  result = "mộ dung";
               }
            } else {
               result = "Nga my";
            }
         } else {
            result = "tương dương";
         }
      } else {
         result = " thiếu lâm";
      }

      return result;
   }

   /**
    * Writes both items' names and type labels. Then, only when both are gear with non-empty stats,
    * it adds one "current >> other" line per stat that is nonzero on either side. Indices up to 21
    * and the last three words are read directly, so both arrays must hold at least 22 words. For
    * non-gear items the error title is set after the name lines were already added.
    */
   public static void compareItems(Item current, Item other) {
      ensureInit();
      String color = qualityColor(current.name);
      GameUi.getDialogLog().setTitle("<颜色ff00ff>当前装备");
      GameUi.getDialogLog().addLine("<颜色" + color + ">" + current.name);
      GameUi.getDialogLog().addLine("<颜色ffffff>" + typeName(current));
      color = qualityColor(other.name);
      GameUi.getDialogLog().addLine("<颜色ff00ff>比较装备");
      GameUi.getDialogLog().addLine("<颜色" + color + ">" + other.name);
      GameUi.getDialogLog().addLine("<颜色ffffff>" + typeName(other));
      if (current.type >= 41 && current.type <= 92 && other.type >= 41 && other.type <= 92) {
         if (current.stats != null && current.stats.length != 0 && other.stats != null && other.stats.length != 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>cap" + (65535 & current.stats[0]) + " >> " + (65535 & other.stats[0]));

            // Base stats occupy words 1..4 and line up with baseStatNames[0..3].
            for (int i = 0; i < 4; i++) {
               if (current.stats[i + 1] != 0 || other.stats[i + 1] != 0) {
                  GameUi.getDialogLog()
                     .addLine(baseStatNames[i] + " " + (65535 & current.stats[i + 1]) + " >> " + (65535 & other.stats[i + 1]));
               }
            }

            // The six attribute words share one name table only when both items fall on the same
            // side of type 60, so their values can be paired. Otherwise each side is listed
            // against 0. For example, with current type 50 and other type 65, current slot 0 is
            // labelled from commonAttrNames and other slot 0 from classAttrNames.
            if (current.type > 60 && other.type > 60 || current.type <= 60 && other.type <= 60) {
               for (int i = 0; i < 6; i++) {
                  if (current.stats[i + 5] != 0 || other.stats[i + 5] != 0) {
                     GameUi.getDialogLog()
                        .addLine(
                           "<颜色40f651>" + (current.type > 60 ? classAttrNames[i] : commonAttrNames[i])
                              + " "
                              + (65535 & current.stats[i + 5])
                              + " >> "
                              + (65535 & other.stats[i + 5])
                        );
                  }
               }
            } else {
               for (int i = 0; i < 6; i++) {
                  if (current.stats[i + 5] != 0) {
                     GameUi.getDialogLog()
                        .addLine(
                           "<颜色40f651>" + (current.type > 60 ? classAttrNames[i] : commonAttrNames[i]) + " " + (65535 & current.stats[i + 5]) + " >> 0"
                        );
                  }

                  if (other.stats[i + 5] != 0) {
                     GameUi.getDialogLog()
                        .addLine(
                           "<颜色40f651>" + (other.type > 60 ? classAttrNames[i] : commonAttrNames[i]) + " 0" + " >> " + (65535 & other.stats[i + 5])
                        );
                  }
               }
            }

            // Gem bonuses occupy words 11..21, one per gemStatNames entry.
            for (int i = 0; i < 11; i++) {
               if (current.stats[i + 11] != 0 || other.stats[i + 11] != 0) {
                  GameUi.getDialogLog()
                     .addLine(
                        "<颜色40f651>宝石 " + gemStatNames[i] + " " + (65535 & current.stats[i + 11]) + " >> " + (65535 & other.stats[i + 11])
                     );
               }
            }

            int currentLength = current.stats.length;
            int otherLength = other.stats.length;
            // The high byte is the enhancement level and the low byte indexes bindStateNames. For
            // example, word 0x0302 gives level 3 and bind index 2.
            if (current.stats[currentLength - 3] != 0 || other.stats[otherLength - 3] != 0) {
               GameUi.getDialogLog().addLine("<颜色ffffff>强化等级  " + (current.stats[currentLength - 3] >> 8) + " >> " + (other.stats[otherLength - 3] >> 8));
               GameUi.getDialogLog().addLine("<颜色ffffff>" + bindStateNames[current.stats[currentLength - 3] & 255] + " >> " + bindStateNames[other.stats[otherLength - 3] & 255]);
            }

            // Durability as current/max from the last two words; it is printed whenever both items
            // have stats.
            GameUi.getDialogLog()
               .addLine("<颜色ffffff>do mon" + (65535 & current.stats[currentLength - 2]) + "/" + (65535 & current.stats[currentLength - 1]) + " >> " + (65535 & other.stats[otherLength - 2]) + "/" + (65535 & other.stats[otherLength - 1]));
         }
      } else {
         GameUi.getDialogLog().setTitle("<颜色ff0000>不是装备无法比较！");
      }
   }

   /**
    * Mode -1 makes the name the dialog title. Mode 0 sets a fixed title and adds the name line,
    * and mode 1 adds a header line without touching the title; any other mode adds no header or
    * name. Next come the type label (skipped for 24) and the price (skipped for 21 and 24), then a
    * body chosen by type.
    */
   public static void showItemInfo(int mode, Item item) {
      ensureInit();
      String color = qualityColor(item.name);
      if (mode != -1) {
         if (mode == 0) {
            GameUi.getDialogLog().setTitle("<颜色ff00ff>当前装备");
            GameUi.getDialogLog().addLine("<颜色" + color + ">" + item.name);
         } else if (mode == 1) {
            GameUi.getDialogLog().addLine("<颜色ff00ff>未装备");
            GameUi.getDialogLog().addLine("<颜色" + color + ">" + item.name);
         }
      } else {
         GameUi.getDialogLog().setTitle("<颜色" + color + ">" + item.name);
      }

      byte type;
      if ((type = item.type) != 24) {
         GameUi.getDialogLog().addLine("<颜色ffffff>" + typeName(item));
      }

      char[] stats = item.stats;
      if (type != 21 && type != 24) {
         GameUi.getDialogLog().addLine("Giá" + item.price);
      }

      // Potions, food and gear share the level line. With empty stats the method returns early, so
      // only the header, type and price appear.
      if (type >= 2 && type <= 4 || type >= 41 && type <= 92) {
         if (stats == null || stats.length == 0) {
            return;
         }

         String levelColor = "ffffff";
         // Level requirements above the player's level are shown in red; useItem uses the same
         // test to refuse the item.
         if ((65535 & stats[0]) > Game.getPlayer().level) {
            levelColor = "ff0000";
         }

         GameUi.getDialogLog().addLine("<颜色" + levelColor + ">cấp" + (65535 & stats[0]) + "<颜色ffffff>");
         // Types 2 and 3 hold a single effect value in word 1. Food (type 4) holds five stat words
         // at 1..5 and its duration in word 6.
         if (type == 2 || type == 3) {
            GameUi.getDialogLog().addLine("效果  +" + (65535 & stats[1]));
         } else if (type == 4) {
            for (int i = 0; i < 5; i++) {
               if (stats[i + 1] != 0) {
                  GameUi.getDialogLog().addLine("<颜色55e947>" + foodStatNames[i] + " " + (65535 & stats[i + 1]));
               }
            }

            GameUi.getDialogLog().addLine("<颜色fdf656>持续时间  " + (65535 & stats[6]));
         } else {
            for (int i = 0; i < 4; i++) {
               if (stats[i + 1] != 0) {
                  GameUi.getDialogLog().addLine(baseStatNames[i] + " " + (65535 & stats[i + 1]));
               }
            }

            // The attribute label table depends on the type: above 60 uses classAttrNames,
            // otherwise commonAttrNames.
            for (int i = 0; i < 6; i++) {
               if (stats[i + 5] != 0) {
                  GameUi.getDialogLog().addLine("<颜色40f651>" + (type > 60 ? classAttrNames[i] : commonAttrNames[i]) + " " + (65535 & stats[i + 5]));
               }
            }

            // high byte of stats[22] holds the socket count; filled sockets are drawn first, empty ones after
            int sockets;
            // For example, if stats[22] is 0x0300 there are 3 sockets. With gems in slots 0 and 7,
            // the line gets <增攻20>, then <增攻14>, then one <增攻0> for the remaining socket.
            if (stats[22] != 0 && (sockets = stats[22] >> 8) > 0) {
               String socketLine = "<颜色45f7f3>镶/lo";
               int filled = 0;

               for (int slot = 0; slot < 11; slot++) {
                  if (stats[slot + 11] != 0) {
                     if (slot >= 6 && slot <= 10) {
                        socketLine = socketLine + "<增攻14>";
                     } else if (slot == 4 || slot == 5) {
                        socketLine = socketLine + "<增攻16>";
                     } else if (slot == 1 || slot == 3) {
                        socketLine = socketLine + "<增攻18>";
                     } else if (slot == 2 || slot == 0) {
                        socketLine = socketLine + "<增攻20>";
                     } else {
                        continue;
                     }

                     filled++;
                  }
               }

               for (int i = filled; i < sockets; i++) {
                  socketLine = socketLine + "<增攻0>";
               }

               if (socketLine != "") {
                  GameUi.getDialogLog().addLine(socketLine);
               }
            }

            // Each gem line's colour word comes from gemSlotGroup, the same slot grouping that
            // picked the socket icon above.
            for (int slot = 0; slot < 11; slot++) {
               if (stats[slot + 11] != 0) {
                  GameUi.getDialogLog()
                     .addLine("<颜色40f651>" + gemColorNames[gemSlotGroup(slot)] + "宝石 " + gemStatNames[slot] + " +" + (65535 & stats[slot + 11]));
               }
            }

            int length = stats.length;
            // Same packing as in compareItems. Both parts are printed only when the whole word is
            // nonzero, and a zero level is not printed.
            if (stats[length - 3] != 0) {
               int enhanceLevel = stats[length - 3] >> 8;
               int bindState = stats[length - 3] & 255;
               if (enhanceLevel > 0) {
                  GameUi.getDialogLog().addLine("<颜色ffffff>强化等级  " + enhanceLevel);
               }

               if (bindState >= 0) {
                  GameUi.getDialogLog().addLine("<颜色ffffff>" + bindStateNames[bindState]);
               }
            }

            // Durability above 10 is shown normally; 10 or less switches to red and a different
            // label. For example, 8/100 is shown in red.
            if ((65535 & stats[length - 2]) > 10) {
               GameUi.getDialogLog().addLine("<颜色ffffff>do mon" + (65535 & stats[length - 2]) + "/" + (65535 & stats[length - 1]));
            } else {
               GameUi.getDialogLog().addLine("<颜色ff0000>耐久  " + (65535 & stats[length - 2]) + "/" + (65535 & stats[length - 1]));
            }
         }
      } else if (type == 24) {
         // Type 24 items list their attribute fields instead of stats, each only when positive,
         // followed by current and next-level experience.
         if (item.strength > 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>力量  <颜色00ff00>" + item.strength);
         }

         if (item.root > 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>根骨  <颜色00ff00>" + item.root);
         }

         if (item.physique > 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>体魄  <颜色00ff00>" + item.physique);
         }

         if (item.insight > 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>慧心  <颜色00ff00>" + item.insight);
         }

         if (item.agility > 0) {
            GameUi.getDialogLog().addLine("<颜色ffffff>身法  <颜色00ff00>" + item.agility);
         }

         GameUi.getDialogLog().addLine("<颜色ffffff>当前经验  <颜色ffff00>" + item.exp);
         GameUi.getDialogLog().addLine("<颜色ffffff>升级经验  <颜色ffff00>" + item.expToNext);
      } else {
         if (stats == null || stats.length == 0) {
            return;
         }

         // For all other types the stats chars themselves are shown as text.
         GameUi.getDialogLog().addLine(new String(stats));
      }
   }

   /**
    * Returns false after showing a message when the level or class check fails or a potion is
    * cooling down. Otherwise it returns true, sending a request for the types that need one.
    */
   public static boolean useItem(Item item) {
      ensureInit();
      byte type;
      if ((type = item.type) >= 2 && type <= 4 || type >= 41 && type <= 92) {
         // item.stats must hold at least one word for these types, because it is read without a
         // null or length check.
         if ((65535 & item.stats[0]) > Game.getPlayer().level) {
            Game.getMessageBox().show("Chưa đủ cấp！", 16711680);
            return false;
         }

         if (type >= 61) {
            // Each block of 8 codes from 61 maps to one school. For example, type 70 gives (70 -
            // 61) / 8 = 1, so school must be 3. Types 43..46 and 51..54 map to schools 2..5 in the
            // same order, which matches the paired labels in typeName.
            if (Game.getPlayer().getInfo().school - 2 != (type - 61) / 8) {
               Game.getMessageBox().show("Đồ ko phù hợp！", 16711680);
               return false;
            }
         } else if (type >= 51 && type <= 54) {
            if (Game.getPlayer().getInfo().school != type - 49) {
               Game.getMessageBox().show("Đồ ko phù hợp！", 16711680);
               return false;
            }
         } else if (type >= 43 && type <= 46 && Game.getPlayer().getInfo().school != type - 41) {
            Game.getMessageBox().show("Đồ ko phù hợp！", 16711680);
            return false;
         }
      }

      // Types 4 and 15..17 send a request at once, and 21 sends a different request carrying the
      // item id. Types 2 and 3 go through a cooldown check. Every other type, gear included,
      // returns true with no request.
      switch (type) {
         case 2:
            if (type == 2) {
               // A potion is ready when the pair holds equal values. Decrementing word 0 makes
               // them differ, so further use is refused until they are equal again.
               if (Game.getCooldownType2()[0] == Game.getCooldownType2()[1]) {
                  Game.getCooldownType2()[0]--;
                  break;
               }

               Game.getMessageBox().show("药品冷却中！", 16711680);
               return false;
            }
            break;
         case 3:
            break;
         case 4:
         case 15:
         case 16:
         case 17:
            Game.getConnection().request(item, 78);
            return true;
         case 21:
            Game.sendRequest(new int[]{1, item.id}, 117);
            return true;
         default:
            return true;
      }

      // Type 3 reaches here through its break; type 2 has already passed its own check inside the
      // switch.
      if (type == 3) {
         if (Game.getCooldownType3()[0] != Game.getCooldownType3()[1]) {
            Game.getMessageBox().show("药品冷却中！", 16711680);
            return false;
         }

         Game.getCooldownType3()[0]--;
      }

      Game.getConnection().request(item, 78);
      return true;
   }

   /**
    * Flushes two queued Vectors: bag moves go out as a request and pending entries are queued as
    * an event. Each is replaced by a new empty Vector, not cleared, so the object handed off is
    * not emptied here.
    */
   public static void notifyPending() {
      ensureInit();
      if (GameConfig.getBagMoves().size() > 0) {
         Game.sendRequest(GameConfig.getBagMoves(), 47);
         GameConfig.setBagMoves(new Vector());
      }

      if (GameConfig.getPendingEntries().size() > 0) {
         Game.queueEvent(GameConfig.getPendingEntries(), 94);
         GameConfig.setPendingEntries(new Vector());
      }
   }

   /**
    * Slots 6..10 map to 0, slots 4 and 5 to 1, slots 1 and 3 to 2, slots 0 and 2 to 3, and
    * anything else to 4.
    */
   private static byte gemSlotGroup(int slot) {
      return (byte)(slot >= 6 && slot <= 10 ? 0 : ((slot == 4 || slot == 5) ? 1 : ((slot == 1 || slot == 3) ? 2 : ((slot == 2 || slot == 0) ? 3 : 4))));
   }

   public static final String[] getGemStatNames() {
      ensureInit();
      return gemStatNames;
   }

   /**
    * The setters store the given array reference as is. Replacement tables must keep the lengths
    * the display code indexes: 11 gem, 5 food, 6 common, 6 class and 4 base.
    */
   public static final void setGemStatNames(String[] names) {
      ensureInit();
      gemStatNames = names;
   }

   public static final String[] getFoodStatNames() {
      ensureInit();
      return foodStatNames;
   }

   public static final void setFoodStatNames(String[] names) {
      ensureInit();
      foodStatNames = names;
   }

   public static final String[] getCommonAttrNames() {
      ensureInit();
      return commonAttrNames;
   }

   public static final void setCommonAttrNames(String[] names) {
      ensureInit();
      commonAttrNames = names;
   }

   public static final String[] getClassAttrNames() {
      ensureInit();
      return classAttrNames;
   }

   public static final void setClassAttrNames(String[] names) {
      ensureInit();
      classAttrNames = names;
   }

   public static final String[] getBaseStatNames() {
      ensureInit();
      return baseStatNames;
   }

   public static final void setBaseStatNames(String[] names) {
      ensureInit();
      baseStatNames = names;
   }

   public static final String[] getBindStateNames() {
      ensureInit();
      return bindStateNames;
   }

   public static final void setBindStateNames(String[] names) {
      ensureInit();
      bindStateNames = names;
   }

   public static final String[] getGemColorNames() {
      ensureInit();
      return gemColorNames;
   }

   public static final void setGemColorNames(String[] names) {
      ensureInit();
      gemColorNames = names;
   }

   /**
    * The table lengths set here are the ones showItemInfo and compareItems rely on. It is called
    * from ensureInit, which guards against concurrent runs.
    */
   public static void initStatics() {
      gemStatNames = new String[]{"Tăng máu", "Dame", "Chính xác", "Né tránh", "Tấn công", "Phòng thủ", "力量", "根骨", "慧心", "体魄", "身法"};
      foodStatNames = new String[]{"力量", "根骨", "慧心", "体魄", "身法"};
      commonAttrNames = new String[]{"Tăng máu", "Dame", "Chính xác", "Né tránh", "Tấn công", "Phòng thủ"};
      classAttrNames = new String[]{"Tăng máu", "力量", "根骨", "慧心", "体魄", "身法"};
      baseStatNames = new String[]{"Tấn công", "Phòng thủ", "Dame", "Né tránh"};
      bindStateNames = new String[]{"Chưa ràng buộc", "拾取绑定", "装备绑定", " ràng buộc"};
      gemColorNames = new String[]{"红", "黄", "蓝", "绿", "?"};
   }

   /**
    * Init state as listed at ensureInit; only ensureInit and clearStatics change it.
    */
   public static int initState;
   /**
    * The thread currently running initStatics. It lets a call made from inside the initialisation
    * return at once instead of waiting on itself.
    */
   public static Thread initThread;

   // states: 0 = not started, 1 = running, 2 = done, 3 = failed
   public static void ensureInit() {
      // Returns at once when already done or when called by the initialising thread. Otherwise,
      // under the returned lock object, it waits while another thread runs, returns if done,
      // throws if failed, or claims the run. initStatics runs outside the lock; success sets state
      // 2 and wakes waiters, and failure sets state 3, wakes them and throws.
      try {
         if (initState == 2) {
            return;
         }

         if (initThread == Thread.currentThread()) {
            return;
         }

         // All waiters and the initialising thread synchronise on this returned Class object, so
         // wait and notifyAll must use it.
         Class lock = AppState.loadMidletClass("berk.ui.ItemInfo", -4, 0);
         synchronized (lock) {
            while (initState == 1) {
               try {
                  lock.wait();
               } catch (InterruptedException ignored) {
               }
            }

            if (initState == 2) {
               return;
            }

            if (initState == 3) {
               // After one failure every later call throws here, until clearStatics resets the
               // state to 0.
               throw new Exception();
            }

            initState = 1;
            initThread = Thread.currentThread();
         }

         try {
            initStatics();
         } catch (Exception ex) {
            initState = 3;
            ex.printStackTrace();
         }

         if (initState == 3) {
            // initThread is cleared before waking, so woken threads see state 3 and throw instead
            // of treating themselves as the initialiser.
            synchronized (lock) {
               initThread = null;
               lock.notifyAll();
            }

            throw new RuntimeException();
         }

         synchronized (lock) {
            initState = 2;
            lock.notifyAll();
         }

         AppState.queueCallback(23, -4, 0);
         initThread = null;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Resets tables and state without taking the lock, so the next ensureInit runs initStatics
    * again.
    */
   public static void clearStatics() {
      gemStatNames = null;
      foodStatNames = null;
      commonAttrNames = null;
      classAttrNames = null;
      baseStatNames = null;
      bindStateNames = null;
      gemColorNames = null;
      initState = 0;
      initThread = null;
   }

   /**
    * Because of erasure the cast to T is unchecked, so any Throwable, checked or not, propagates
    * unchanged. The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
