package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CharacterCreationScreen extends GameConfig {

    // Builds the list payload a menu state needs on its first frame, then draws the matching screen.
    private static void drawScreen(Graphics g, MenuState menu) {
        // Every case keeps the same contract on menu.phase. Phase 0 means the list payload has not
        // been built yet. Phase 1 means it is ready and drawItems takes over. A few cases also use
        // phase 2 for a popup that has already been laid out. The whole switch runs once per
        // frame, so a case that stays in phase 0 tries again on the next frame.
        switch (menu.stateId) {
            case 0:
                menu.active = true;
                Tribe.getRenderer().render(g, menu, GameState.getRootState(), true);
                return;
            case 1:
            case 3:
            case 12:
            case 20:
            case 38:
            case 40:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 74:
            case 87:
            case 92:
            case 99:
            case 127:
            case 134:
            case 142:
            case 150:
            case 155:
            case 159:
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
                menu.phase = 1;
                Object[] uiData = (Object[]) menu.payload;
                Object[] listData = (Object[]) uiData[0];
                // This cast assumes the payload was already built as {{String[] names, ...}, ...}
                // before the menu entered this state. Nothing here builds it for these states.
                int rows = ((String[]) listData[0]).length;
                // Rows are capped at getRowHeight, so a long list is drawn no taller than that
                // many rows. The cap keeps the centring maths in step with what drawItems actually
                // shows.
                if (rows > GameView.getRowHeight()) {
                    rows = GameView.getRowHeight();
                }
                int w;
                // Only the states listed here get the wider 130-pixel box; every other state gets
                // 89. On a 240-pixel-wide screen, a 130-pixel box starts at x = (240 - 130) / 2 =
                // 55.
                switch (menu.stateId) {
                    case 12:
                    case 48:
                    case 174:
                    case 219:
                    case 222:
                    case 223:
                    case 227:
                    case 232:
                    case 235:
                    case 242:
                        w = 130;
                        break;
                    default:
                        w = 89;
                        break;
                }
                int boxX = (GameView.getScreenWidth() - w) / 2;
                // The height of the centred box is 14 plus (lineSpacing - 1) for each shown row.
                // With lineSpacing 16, 5 rows and a screen height of 320, the height is 14 + 15 *
                // 5 = 89, so boxY = (320 - 89) / 2 = 115.
                int boxY = (GameView.getScreenHeight() - (14 + (GameView.getLineSpacing() - 1) * rows)) / 2;
                drawItems(g, menu, boxX, boxY);
                return;
            }
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 88:
            case 89:
            case 136:
            case 186:
            case 205:
                menu.phase = 1;
                drawItems(g, menu, 0, 0);
                return;
            case 8:
                menu.phase = 1;
                drawButtonBar(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 10:
            case 11:
            case 18:
            case 47:
            case 103:
            case 123:
            case 124:
            case 135:
            case 144:
            case 151:
            case 152:
            case 157:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 208:
            case 225:
            case 233:
            case 243:
            case 245:
            case 246:
                menu.phase = 1;
                drawAvatarPanel(g, menu, GameView.getMessageLog(), 0, 0, GameView.getScreenWidth(),
                        GameView.getScreenHeight());
                return;
            case 13:
                menu.phase = 1;
                drawNameHeader(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 14:
            case 42:
            case 198:
                menu.phase = 1;
                drawItemPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 15:
            case 19: {
                Character t = null;
                if (menu.stateId == 19) {
                    t = Character.find(((GuildMember) menu.payload).memberId);
                } else if (menu.stateId == 15) {
                    t = GameState.getSelectedCharacter();
                }
                // A diffA of -1 or less is taken to mean the character's details are not there
                // yet. In that case phase stays 0 and the plain list panel is drawn instead, so
                // this check repeats every frame until the data arrives.
                if (t.diffA > -1) {
                    menu.phase = 1;
                    // The info log fills two thirds of the space left after the header, two text
                    // lines and the 25-pixel footer area, minus 14. For example, with screen
                    // height 320, lineSpacing 16 and lineHeight 14: (320 - 18 - 32 + 2 - 25 - 14)
                    // * 2 / 3 - 14 = 233 * 2 / 3 - 14 = 141.
                    int logHeight = (GameView.getScreenHeight() - 18 - GameView.getLineSpacing() * 2 + 2 - 25
                            - GameView.getLineHeight()) * 2 / 3 - 14;
                    MessageLog log = new MessageLog(10, 9 + GameView.getLineSpacing() + 7,
                            GameView.getScreenWidth() - 23, logHeight);
                    // The title line and the first added line each put a second column at half the
                    // screen width. They do this through the embedded position tag, so the two
                    // stats on each line share one row.
                    log.setTitle(new StringBuffer().append("M\u00e1u\uff1a<\u5dee\u503c").append(t.diffA).append(",")
                            .append(t.baseA).append("><\u5b9a\u4f4d").append(GameView.getScreenWidth() * 1 / 2)
                            .append(">Th\u1ee7\uff1a<\u6570\u91cf").append(t.stats().values[1]).append(">").toString());
                    log.addLine(new StringBuffer().append("Mana\uff1a<\u5dee\u503c").append(t.diffB).append(",")
                            .append(t.baseB).append("><\u5b9a\u4f4d").append(GameView.getScreenWidth() * 1 / 2)
                            .append(">Nhanh\uff1a<\u6570\u91cf").append(t.stats().values[3]).append(">").toString());
                    log.addLine(new StringBuffer().append("T\u1ea5n c\u00f4ng\uff1a<\u6570\u91cf")
                            .append(t.stats().values[0]).append("><\u5b9a\u4f4d")
                            .append(GameView.getScreenWidth() * 1 / 2).append(">Dame\uff1a<\u6570\u91cf")
                            .append(t.stats().values[4]).append(">").toString());
                    log.addLine(new StringBuffer().append("T\u0111x chi\u00eau\uff1a<\u6570\u91cf")
                            .append(t.stats().values[2]).append(">").toString());
                    if (menu.stateId == 19) {
                        // A rank below 2 shows the fixed fallback text. Higher ranks index the
                        // region names from rank - 2, so rank 2 maps to entry 0.
                        String region = t.stats().rank < 2 ? "Kh\u00f4ng c\u00f3"
                                : Npc.getRegionNames()[t.stats().rank - 2];
                        log.addLine(new StringBuffer().append("\u0110\u1ebfn t\u1eeb: ").append(region).toString());
                        String title = t.title.equals("") ? "Kh\u00f4ng c\u00f3" : t.title;
                        log.addLine(new StringBuffer().append("\u79f0\u53f7  ").append(title).toString());
                    }
                    if (!t.stats().description.equals("")) {
                        log.addLine(new StringBuffer().append("<\u989c\u827240f651>").append(t.stats().description)
                                .toString());
                    }

                    // The shared message log is cleared first and then takes over the new log's
                    // line list and scroll position. This way drawCharacterInfo reads the fresh
                    // text, and lines from the previous screen do not carry over.
                    GameView.getMessageLog().clear();
                    GameView.getMessageLog().lines = log.lines;
                    GameView.getMessageLog().scrollPos = log.scrollPos;
                    drawCharacterInfo(g, menu, t, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                    return;
                }
                drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                return;
            }
            case 16:
                menu.phase = 1;
                drawSkillGrid(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 17:
            case 68:
            case 69:
            case 71:
            case 72:
            case 137:
            case 140:
            case 145:
            case 146:
            case 238:
                // Phase 0 stays in place until the player-name list is non-null and non-empty.
                // Until then the list panel is drawn empty each frame.
                if (menu.phase == 0) {
                    if ((GameState.getPlayerNames() != null) && (!GameState.getPlayerNames().isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[GameState.getPlayerNames().size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < GameState.getPlayerNames().size(); ++i) {
                            names[i] = ((String) GameState.getPlayerNames().elementAt(i));
                        }
                        // The payload takes the form {{labels, enable}, source}. The enable array
                        // is left all false, and the source slot is null here because these states
                        // only need the names.
                        menu.payload = new Object[]{new Object[]{names, enable}, null};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 21:
                if (menu.phase == 0) {
                    // ItemInfo.showItemInfo runs only once the item's attributes are present.
                    // Until then phase stays 0 and nothing is drawn.
                    Item2 item = (Item2) menu.payload;
                    if (item.attributes != null) {
                        menu.phase = 1;
                        GameView.getDialogRegion().active = false;
                        ItemInfo.showItemInfo(-1, item);
                    }
                } else if (menu.phase == 1) {
                    menu.phase = 2;
                    // The popup height is the line count times the line height, clamped to the
                    // screen height minus 14. The popup is then centred vertically. For example,
                    // 30 lines of 12 pixels on a 320-pixel screen gives 360, which is clamped to
                    // 306, so y = 7.
                    int dialogHeight = GameView.getDialogRegion().lines.size() * MessageLog.getLineHeight();
                    if (dialogHeight > GameView.getScreenHeight() - 14) {
                        dialogHeight = GameView.getScreenHeight() - 14;
                    }
                    int dialogY = (GameView.getScreenHeight() - dialogHeight) / 2;
                    GameView.getDialogRegion().setBounds(GameView.getDialogRegion().x, dialogY,
                            GameView.getDialogRegion().width, dialogHeight);
                    // Scrolling moves by half the visible height per step. This uses the height
                    // just set, not the unclamped text height.
                    GameView.getDialogRegion().scrollStep = GameView.getDialogRegion().height / 2;
                    // The frame is drawn 4 pixels left of the text region and 7 above it, and 12
                    // pixels wider, so the border sits outside the text area. The layout is done
                    // only once, on the frame where phase goes from 1 to 2. After that,
                    // drawPopupFrame reuses the bounds.
                    drawBorderedBox(g, iconImagesA[levelC << 1], GameView.getDialogRegion().x - 4,
                            GameView.getDialogRegion().y - 7, GameView.getDialogRegion().width + 12,
                            GameView.getDialogRegion().height, MessageLog.getLineHeight(), 2);
                } else if (menu.phase == 2) {
                    drawPopupFrame(g, menu);
                }
                return;
            case 22:
                if (menu.phase == 0) {
                    if ((GameState.getPlayerNames() != null) && (!GameState.getPlayerNames().isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[GameState.getPlayerNames().size()];
                        for (int i = 0; i < GameState.getPlayerNames().size(); ++i) {
                            names[i] = ((String) GameState.getPlayerNames().elementAt(i));
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.payload = new Object[]{new Object[]{names, enable}, null};
                        menu.labels[1] = "L\u00e0m m\u1edbi";
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 23:
                menu.phase = 1;
                drawDetailPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 27:
                if (menu.phase == 0) {
                    if ((GuildMember.getMembers() != null) && (!GuildMember.getMembers().isEmpty())) {
                        menu.phase = 1;
                        // The list has two fixed entries before the members, so member i sits at
                        // index i + 2. The types array gives the fixed entries 47 and 225 and each
                        // member 49. These match state ids used in this switch.
                        String[] names = new String[GuildMember.getMembers().size() + 2];
                        boolean[] enable = new boolean[names.length];
                        int[] types = new int[names.length];
                        names[0] = "\u5e2e\u4f1a\u516c\u544a";
                        names[1] = "\u5e2e\u4f1a\u4fe1\u606f";
                        types[0] = 47;
                        types[1] = 225;
                        for (int i = 0; i < GuildMember.getMembers().size(); ++i) {
                            GuildMember n = (GuildMember) GuildMember.getMembers().elementAt(i);
                            names[i + 2] = n.displayName;
                            types[i + 2] = 49;
                            // Online members keep enable false. Offline members are marked true,
                            // and each entry gets a suffix naming its status.
                            if (n.onlineState > 0) {
                                names[i + 2] = new StringBuffer().append(names[i + 2]).append("(online)").toString();
                            } else {
                                enable[i + 2] = true;
                                names[i + 2] = new StringBuffer().append(names[i + 2]).append("(offline)").toString();
                            }
                        }
                        // The third array, types, is carried in the label payload next to names
                        // and enable. The member vector itself is passed as the source, not
                        // copied.
                        menu.payload = new Object[]{new Object[]{names, enable, types}, GuildMember.getMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 30:
                if (menu.phase == 0) {
                    if ((GuildMember.getApplicants() != null) && (!GuildMember.getApplicants().isEmpty())) {
                        menu.phase = 1;
                        int size = GuildMember.getApplicants().size();
                        String[] names = new String[size];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < size; ++i) {
                            GuildMember n = (GuildMember) GuildMember.getApplicants().elementAt(i);
                            names[i] = n.displayName;
                            // An entry is enabled for every onlineState except 89.
                            enable[i] = n.onlineState != 89;
                        }
                        menu.payload = new Object[]{new Object[]{names, enable}, GuildMember.getApplicants()};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 31:
                menu.phase = 1;
                drawItems(g, menu, (GameView.getScreenWidth() - 122) / 2,
                        (GameView.getScreenHeight() - GameView.getRowHeight() * (GameView.getLineSpacing() - 1) - 14) / 2);
                return;
            case 32:
                menu.phase = 1;
                drawDualItemGrid(g, Item2.getPurchaseList(), Item2.getSaleList(), menu, 0, 0,
                        GameView.getScreenWidth(), GameView.getScreenHeight(), Item2.getPurchaseList().size());
                return;
            case 35:
            case 236:
            case 237: {
                Character ch;
                // The assignment inside the condition runs only in phase 0, because of
                // short-circuiting. The detail lines are appended once, and then phase jumps to 2
                // to wait for the equipment.
                if (menu.phase == 0 && (ch = Character.find(((GuildMember) menu.payload).memberId)).diffA > -1) {
                    menu.phase = 2;
                    GameView.getMessageLog().addLine("<\u989c\u8272ffffff>C\u00e1c chi ti\u1ebft kh\u00e1c: ");
                    GameView.getMessageLog().addLine(new StringBuffer().append("T\u00ean ").append(ch.name).toString());
                    GameView.getMessageLog().addLine(new StringBuffer().append("\u7b49\u7ea7  <\u989c\u8272ff0000>")
                            .append(ch.level).append("<\u989c\u8272ffffff>").toString());
                    if (ch.stats().rank >= 2) {
                        GameView.getMessageLog().addLine(new StringBuffer().append("\u0110\u1ebfn t\u1eeb: ")
                                .append(Npc.getRegionNames()[ch.stats().rank - 2]).toString());
                    }
                    if (!ch.title.equals("")) {
                        GameView.getMessageLog().addLine(new StringBuffer().append("\u79f0\u53f7  ").append(ch.title)
                                .toString());
                    }
                }

                if (menu.phase == 2) {
                    Character c = Character.find(((GuildMember) menu.payload).memberId);
                    Item2[] items = new Item2[8];
                    boolean loaded = false;
                    // The loop looks up all 8 equipment slots. It stops early at the first present
                    // item whose icon code has a low byte of 0. Empty slots (null) do not stop it.
                    // loaded becomes true only when the last index is reached without stopping.
                    // Otherwise phase stays 2 and the check runs again next frame.
                    for (int i = 0; i < items.length; ++i) {
                        items[i] = Item2.byId(c.stats().slots[i]);
                        if (items[i] != null && (items[i].iconCode & 0xff) == 0) {
                            break;
                        }
                        if (i == items.length - 1) {
                            loaded = true;
                        }
                    }
                    if (loaded) {
                        menu.phase = 1;
                        // The equipment lines are appended after the detail lines from phase 0,
                        // one per item that is present, each tagged with its icon and quality
                        // colour.
                        for (int i = 0; i < items.length; ++i) {
                            if (items[i] != null) {
                                int icon = items[i].iconCode & 0xff;
                                String name = items[i].name;
                                GameView.getMessageLog().addLine(new StringBuffer().append("<\u56fe\u6807").append(icon)
                                        .append(">").append("<\u989c\u8272").append(ItemInfo.qualityColor(name))
                                        .append(">").append(name).toString());
                            }
                        }
                    }
                }

                // This is drawn in every phase, so the avatar panel shows whatever the log holds
                // so far.
                drawAvatarPanel(g, menu, GameView.getMessageLog(), 0, 0, GameView.getScreenWidth(),
                        GameView.getScreenHeight());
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
            case 201:
            case 244:
                menu.phase = 1;
                drawPopupFrame(g, menu);
                return;
            case 73:
                menu.phase = 1;
                drawDualItemGrid(g, Item2.getStoredList(), Item2.getStoredPrices(), menu, 0, 0,
                        GameView.getScreenWidth(), GameView.getScreenHeight(), Item2.getStoredList().size());
                return;
            case 75:
                if (menu.phase == 0) {
                    if ((PartyMenu.getMembers() != null) && (!PartyMenu.getMembers().isEmpty())) {
                        menu.phase = 1;
                        Vector v = new Vector();
                        v = PartyMenu.getMembers();
                        String[] names = new String[v.size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < v.size(); ++i) {
                            // Each party entry is labelled with the name of the item in its first
                            // slot. Every entry must therefore have a non-null slots[0].item.
                            names[i] = ((PartyMenu) v.elementAt(i)).slots[0].item.name;
                        }
                        menu.payload = new Object[]{new Object[]{names, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 80:
                menu.phase = 1;
                drawSummaryPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 91:
                menu.phase = 1;
                drawDualItemGrid(g, Item2.getShopList(), Item2.getSaleList(), menu, 0, 0,
                        GameView.getScreenWidth(), GameView.getScreenHeight(), Item2.getShopList().size());
                return;
            case 95:
                menu.phase = 1;
                drawDualItemGrid(g, Item2.getBagList(), Item2.getSaleList(), menu, 0, 0,
                        GameView.getScreenWidth(), GameView.getScreenHeight(), GameView.getBagSlots());
                return;
            case 111:
            case 241: {
                Vector t = null;
                if (menu.stateId == 111) {
                    t = PartyMenu.getPendingInvites();
                } else if (menu.stateId == 241) {
                    t = PartyMenu.getRequests();
                }

                if (menu.phase == 0) {
                    if ((t != null) && (!t.isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[t.size()];
                        for (int i = 0; i < t.size(); ++i) {
                            PartyMenu p = (PartyMenu) t.elementAt(i);
                            if (menu.stateId == 111) {
                                // The pending-invite entries (state 111) use the member name. The
                                // request entries (state 241) use the first slot's item name.
                                names[i] = p.memberName;
                            } else if (menu.stateId == 241) {
                                names[i] = p.slots[0].item.name;
                            }
                        }
                        boolean[] enable = new boolean[t.size()];
                        menu.payload = new Object[]{new Object[]{names, enable}, t};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            }
            case 117:
            case 118:
                if (menu.phase == 0) {
                    Vector v = null;
                    if (menu.stateId == 118) {
                        v = Quest.getAvailable();
                    } else if (menu.stateId == 117) {
                        v = Quest.getAccepted();
                    }
                    if ((v != null) && (!v.isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[v.size()];
                        for (int i = 0; i < v.size(); ++i) {
                            names[i] = ((Quest) v.elementAt(i)).title;
                        }
                        boolean[] enable = new boolean[names.length];
                        // The previous payload is kept as the second element, so whatever the menu
                        // opened with can still be reached after the list is built.
                        menu.payload = new Object[]{new Object[]{names, enable}, menu.payload};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 125: {
                menu.phase = 1;
                Vector v = (Vector) menu.payload;
                drawDualItemGrid(g, v, Item2.getSaleList(), menu, 0, 0, GameView.getScreenWidth(),
                        GameView.getScreenHeight(), v.size());
                return;
            }
            case 126:
            case 128:
                if (menu.phase == 0) {
                    if (menu.stateId == 126) {
                        menu.labels[1] = "\u83dc\u5355";
                    }
                    // State 126 reads queueC and state 128 reads queueD. Only state 126 also
                    // renames the second label.
                    Vector v = queueC;
                    if (menu.stateId == 128) {
                        v = queueD;
                    }
                    if ((v != null) && (!v.isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[v.size()];
                        String[] sides = new String[]{"\u4e70", "\u5356"};
                        for (int i = 0; i < v.size(); ++i) {
                            int[] d = (int[]) v.elementAt(i);
                            // The side index is |d[1]| - 1, so d[1] must be 1, 2, -1 or -2 to land
                            // inside the two-element sides array. For example, d[1] = -2 gives
                            // index 1.
                            byte side = (byte) (GameView.absValue(d[1]) - 1);
                            int price = d[3];
                            int amount = d[2];
                            // Each row is built as side label, amount from d[2], then unit price
                            // from d[3].
                            names[i] = new StringBuffer().append(sides[side]).append(amount)
                                    .append("\u624b\u91d1 \u5355\u4ef7").append(price).toString();
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.payload = new Object[]{new Object[]{names, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                } else if (menu.phase == 2) {
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                }
                return;
            case 138:
            case 148:
                if (menu.phase == 0) {
                    Npc npc = (Npc) menu.payload;
                    if ((npc.options != null) && (!npc.options.isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[npc.options.size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < npc.options.size(); ++i) {
                            Object[] choice = (Object[]) npc.options.elementAt(i);
                            names[i] = ((Choice) choice[1]).label;
                        }
                        // Each option is an Object[] whose element 1 is a Choice. Only its label
                        // is shown, and the full option vector becomes the source.
                        menu.payload = new Object[]{new Object[]{names, enable}, npc.options};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 139:
                menu.phase = 1;
                drawInfoPanel(g, menu);
                return;
            case 141:
                if (menu.phase == 0) {
                    Vector v = (Vector) menu.payload;
                    if ((v != null) && (!v.isEmpty())) {
                        menu.phase = 1;
                        String[] choices = new String[v.size()];
                        for (int i = 0; i < choices.length; ++i) {
                            choices[i] = ((Choice) v.elementAt(i)).label;
                        }
                        boolean[] enable = new boolean[choices.length];
                        menu.payload = new Object[]{new Object[]{choices, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 147:
                if (menu.phase == 0) {
                    Vector v = (Vector) menu.payload;
                    if ((v != null) && (!v.isEmpty())) {
                        menu.phase = 1;
                        String[] choices = new String[v.size()];
                        int[] prices = new int[v.size()];
                        int[] types = new int[choices.length];
                        for (int i = 0; i < v.size(); ++i) {
                            types[i] = 23;
                            Listing label = (Listing) v.elementAt(i);
                            choices[i] = label.title;
                            prices[i] = label.price;
                        }
                        boolean[] enable = new boolean[choices.length];
                        // prices travels as a fourth array in the label payload. Every row's type
                        // is set to 23, which is the state id of the detail panel.
                        menu.payload = new Object[]{new Object[]{choices, enable, types, prices}, menu.payload};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 149:
                // The second label is reassigned on every frame, not only in phase 0.
                menu.labels[1] = "\u83dc\u5355";
                if (menu.phase == 0) {
                    Vector v = Npc.getNpcs();
                    if ((v != null) && (!v.isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[v.size()];
                        for (int i = 0; i < v.size(); ++i) {
                            names[i] = ((Choice) v.elementAt(i)).label;
                        }
                        boolean[] enable = new boolean[names.length];
                        // The source slot nests both the NPC vector and the old payload, so both
                        // remain reachable from the list.
                        menu.payload = new Object[]{new Object[]{names, enable}, new Object[]{v, menu.payload}};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                } else if (menu.phase == 2) {
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                }
                return;
            case 156:
            case 226:
                if (menu.stateId == 156) {
                    menu.labels[0] = "\u5e2e\u4f1a\u641c\u7d22";
                } else {
                    menu.labels[0] = "Danh s\u00e1ch \u0111\u1ed3ng minh";
                }
                if (menu.phase == 0) {
                    if ((GuildMember.getMembers() != null) && (!GuildMember.getMembers().isEmpty())) {
                        menu.phase = 1;
                        String[] names = new String[GuildMember.getMembers().size()];
                        for (int i = 0; i < GuildMember.getMembers().size(); ++i) {
                            names[i] = ((GuildMember) GuildMember.getMembers().elementAt(i)).displayName;
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.payload = new Object[]{new Object[]{names, enable}, GuildMember.getMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 158:
                menu.phase = 1;
                drawEquipmentPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 163:
                menu.phase = 1;
                // The pending flag for the current slot is cleared before its text is shown, so
                // the message counts as read once it is drawn.
                GameView.getPendingFlags()[currentSlot] = false;
                drawMessagePanel(g, menu, GameView.getPendingText()[currentSlot], 0, 0, GameView.getScreenWidth(),
                        GameView.getScreenHeight());
                return;
            case 178:
                menu.phase = 1;
                drawFramedPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 187:
            case 188:
                if (menu.phase == 0) {
                    // Unlike the other list states, this one moves to phase 1 at once, even with
                    // no friend rows. The list then still holds the refresh entry.
                    menu.phase = 1;
                    int offset = 0;
                    // When the first server-info string is non-empty, it takes row 0 and the
                    // friend rows move down by one. The last row is always the refresh entry. For
                    // example, a server line plus 3 friends makes 5 rows.
                    if (!GameState.getServerInfo()[0].equals("")) {
                        offset = 1;
                    }
                    String[] lines = new String[GameState.getFriendRows().size() + offset + 1];
                    String[][] subLines = new String[lines.length][3];
                    if (!GameState.getServerInfo()[0].equals("")) {
                        lines[0] = new StringBuffer().append("\u0110ang ch\u01a1i sever n\u00e0y:")
                                .append(GameState.getServerInfo()[0]).toString();
                        // Row 0 keeps the whole server-info array as its sub-lines. Each friend
                        // row keeps its own String[], and column 0 is used as its label.
                        subLines[0] = GameState.getServerInfo();
                    }
                    lines[lines.length - 1] = "L\u00e0m m\u1edbi danh s\u00e1ch";
                    for (int i = 0; i < GameState.getFriendRows().size(); ++i) {
                        subLines[i + offset] = ((String[]) GameState.getFriendRows().elementAt(i));
                        lines[i + offset] = subLines[i + offset][0];
                    }
                    boolean[] enable = new boolean[lines.length];
                    menu.payload = new Object[]{new Object[]{lines, enable}, subLines};
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 193:
                menu.phase = 1;
                drawCharacterSelect(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 194:
                menu.phase = 1;
                drawCreateCharacter(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
                return;
            case 195:
                if (menu.phase == 0) {
                    if ((GameState.getRooms() != null) && (!GameState.getRooms().isEmpty())) {
                        // The waiting flag is cleared as soon as a non-empty room list is seen,
                        // before the list is built.
                        GameState.setWaitingForRooms(false);
                        menu.phase = 1;
                        menu.labels[0] = "Ch\u1ecdn ph\u00f2ng";
                        String[] names = new String[GameState.getRooms().size()];
                        for (int i = 0; i < GameState.getRooms().size(); ++i) {
                            // Each room is an Object[] whose element 0 is the display name.
                            names[i] = (String) ((Object[]) GameState.getRooms().elementAt(i))[0];
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.payload = new Object[]{new Object[]{names, enable}, GameState.getRooms()};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 209:
                menu.phase = 1;
                drawExitDialog(g, menu);
                return;
            case 210:
                if (menu.phase == 0) {
                    Npc n = (Npc) menu.payload;
                    if ((n.entries != null) && (!n.entries.isEmpty())) {
                        menu.phase = 1;
                        String[] entries = new String[n.entries.size()];
                        for (int i = 0; i < n.entries.size(); ++i) {
                            Object[] s = (Object[]) n.entries.elementAt(i);
                            String t = ((String) s[0]);
                            // Element 2 of each entry must be a Short. It is appended after the
                            // marker that follows the name.
                            short u = ((Short) s[2]).shortValue();
                            entries[i] = new StringBuffer().append(t).append("$:").append(u).toString();
                        }
                        boolean[] enable = new boolean[entries.length];
                        menu.payload = new Object[]{new Object[]{entries, enable}, n};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 216: {
                Item2[] items = (Item2[]) menu.payload;
                if (menu.phase == 0) {
                    // An itemId of 0 means the slot is empty. If the first item is empty, phase
                    // stays 0. If only the second is empty, the method returns without drawing
                    // anything.
                    if (items[0].itemId != 0) {
                        if (items[1].itemId == 0) {
                            return;
                        }
                        menu.phase = 1;
                        GameView.getDialogRegion().active = false;
                        // The comparison fills the dialog region. The next frame then sizes and
                        // frames it, the same way as in state 21.
                        ItemInfo.showComparison(items[0], items[1]);
                    }
                } else if (menu.phase == 1) {
                    menu.phase = 2;
                    int dialogHeight = GameView.getDialogRegion().lines.size() * MessageLog.getLineHeight();
                    if (dialogHeight > GameView.getScreenHeight() - 14) {
                        dialogHeight = GameView.getScreenHeight() - 14;
                    }
                    int dialogY = (GameView.getScreenHeight() - dialogHeight) / 2;
                    GameView.getDialogRegion().setBounds(GameView.getDialogRegion().x, dialogY,
                            GameView.getDialogRegion().width, dialogHeight);
                    GameView.getDialogRegion().scrollStep = GameView.getDialogRegion().height / 2;
                    drawBorderedBox(g, iconImagesA[levelC << 1], GameView.getDialogRegion().x - 4,
                            GameView.getDialogRegion().y - 7, GameView.getDialogRegion().width + 12,
                            GameView.getDialogRegion().height, MessageLog.getLineHeight(), 2);
                } else if (menu.phase == 2) {
                    drawPopupFrame(g, menu);
                }
                return;
            }
            case 221:
                if (menu.phase == 0) {
                    if ((PartyMenu.getRecentMembers() != null) && (!PartyMenu.getRecentMembers().isEmpty())) {
                        menu.phase = 1;
                        String[] lines = new String[PartyMenu.getRecentMembers().size()];
                        for (int i = 0; i < PartyMenu.getRecentMembers().size(); ++i) {
                            // The recent-members rows are labelled the same way as state 75, from
                            // slots[0].item.name.
                            lines[i] = ((PartyMenu) PartyMenu.getRecentMembers().elementAt(i)).slots[0].item.name;
                        }
                        boolean[] enable = new boolean[lines.length];
                        menu.payload = new Object[]{new Object[]{lines, enable}, PartyMenu.getRecentMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, true);
                } else if (menu.phase == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 247:
            case 248:
                if (menu.phase == 0) {
                    // A negative codeA leaves phase at 0, so the details below are built only once
                    // that value has arrived.
                    if (codeA > -1) {
                        menu.phase = 1;
                        // The log here is 64 pixels shorter than the remaining height and does not
                        // take the two-thirds share used in states 15 and 19. For example, a
                        // height of 320 with lineSpacing 16 gives 320 - 18 - 32 + 2 - 64 = 208.
                        int logHeight = GameView.getScreenHeight() - 18 - GameView.getLineSpacing() * 2 + 2 - 64;
                        MessageLog log = new MessageLog(10, 9 + GameView.getLineSpacing() + 7,
                                GameView.getScreenWidth() - 23, logHeight);
                        // the text may carry the inherited value after a dash
                        int j = defaultText.indexOf("-");
                        String str = "";
                        // A dash at index 0 is not treated as a separator. defaultText is
                        // shortened in place, and the part after the dash replaces the percentage
                        // line below. This runs only once per entry, because phase then moves to
                        // 1.
                        if (j > 0) {
                            str = defaultText.substring(j + 1, defaultText.length());
                            defaultText = defaultText.substring(0, j);
                        }
                        log.setTitle(new StringBuffer().append("T\u00ean:").append(defaultText).toString());
                        log.addLine(new StringBuffer().append("\u6218\u9a6c\u7b49\u7ea7\uff1a").append(codeA).toString());
                        if (str.equals("")) {
                            log.addLine(new StringBuffer().append("\u517d\u9b42\u7ee7\u627f\uff1a").append(codeC)
                                    .append("%").toString());
                        } else {
                            log.addLine(new StringBuffer().append("\u517d\u9b42\u7ee7\u627f\uff1a").append(str)
                                    .toString());
                        }

                        // Each of these optional stats gets a line only when its value is
                        // positive. A zero or negative value is skipped.
                        if (Character.getCodeA() > 0) {
                            log.addLine(new StringBuffer().append("M\u00e3 l\u1ef1c:").append(Character.getCodeA())
                                    .toString());
                        }
                        if (Character.getRootBones() > 0) {
                            log.addLine(new StringBuffer().append("\u6218\u9a6c\u6839\u9aa8\uff1a")
                                    .append(Character.getRootBones()).toString());
                        }
                        if (Character.getBody() > 0) {
                            log.addLine(new StringBuffer().append("C\u01a1 th\u1ec3: ").append(Character.getBody())
                                    .toString());
                        }
                        if (Character.getIntellect() > 0) {
                            log.addLine(new StringBuffer().append("Tr\u00ed tu\u1ec7:").append(Character.getIntellect())
                                    .toString());
                        }
                        if (Character.getBodhiMethod() > 0) {
                            log.addLine(new StringBuffer().append("\u6218\u9a6c\u8eab\u6cd5\uff1a")
                                    .append(Character.getBodhiMethod()).toString());
                        }

                        log.addLine(new StringBuffer().append("<\u989c\u827240f651>\u6218\u9a6c\u6280\u80fd\uff1a")
                                .append(footerText).toString());

                        // The built lines replace the shared log's contents, the same way as in
                        // the character info case.
                        GameView.getMessageLog().clear();
                        GameView.getMessageLog().lines = log.lines;
                        GameView.getMessageLog().scrollPos = log.scrollPos;
                    }
                    // The last argument is false while phase is 0, including the frame on which
                    // the log is built. It is true on every later frame.
                    drawSkillDetails(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), false);
                    return;
                }
                drawSkillDetails(g, menu, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), true);
                return;
            default:
                return;
        }
    }

}
