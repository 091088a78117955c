/*
 * Paints the stack of menu and dialog states each frame. paintAll walks from the session state up
 * the parent links to the first active state, and drawScreen picks a layout routine from that
 * state's code. Each layout routine both paints and reads the state's pointer fields: pointer
 * action 1 moves a cursor, and pointer action 2 usually consumes the action and posts a pending
 * action code to Game. The CharCreateState is the shared record: code picks the layout, progress
 * counts build phases, data holds the list payload, and selection, row, column, mode and the two
 * scroll rows hold cursor positions. The frame and box helpers at the end draw the bordered panels
 * every layout uses, from the inherited colour table and box images.
 */
package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import berk.a.ActorManager;
import berk.a.SkillTable;

/**
 * Declares no fields of its own. Every method is static and works on the CharCreateState passed
 * in, plus unqualified statics such as colorTable, boxImages, colorScheme, mountName,
 * nicknameInput and countA that come from the superclass chain. mountName and countA are written
 * here, so their values carry over between frames and screens.
 */
public final class CharacterCreationScreen extends GameConfig {

    // Builds the list payload a menu state needs on its first frame, then draws the matching screen.
    private static void drawScreen(Graphics g, CharCreateState menu) {
        // Every case keeps the same contract on menu.progress. Phase 0 means the list payload has not
        // been built yet. Phase 1 means it is ready and drawItems takes over. A few cases also use
        // phase 2 for a popup that has already been laid out. The whole switch runs once per
        // frame, so a case that stays in phase 0 tries again on the next frame.
        switch (menu.code) {
            // The root view keeps active set, so paintAll stops on it. It then hands the whole
            // frame to the tribe renderer with a final true; paintAll's view-mode-4 path calls the
            // same renderer with false for other codes.
            case 0:
                menu.active = true;
                Tribe.getRenderer().render(g, menu, Game.getRootState(), true);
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
                // In these popup-list states the caller has already stored the payload, so phase
                // goes straight to 1. The box drawn here must match the one drawItems draws for
                // the same code, because drawItems receives boxX and boxY and draws its scroll box
                // at exactly that spot.
                menu.progress = 1;
                // The payload shape is Object[]{Object[]{String[] labels, boolean[] enabled, ...},
                // source}. Only the label count is needed here to size the box.
                Object[] uiData = (Object[]) menu.data;
                Object[] listData = (Object[]) uiData[0];
                int rows = ((String[]) listData[0]).length;
                if (rows > GameUi.getListRows()) {
                    rows = GameUi.getListRows();
                }
                // Width choice: the codes listed here get a 130-pixel box and all others 89.
                // drawItems keeps the same list of codes when it picks drawScrollBoxPlain's width,
                // so a code added to one list must be added to the other, or the box and the
                // centring will disagree.
                int w;
                switch (menu.code) {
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
                // The box is centred horizontally; for example a 176-wide screen with the 89 box
                // gives boxX = 43.
                int boxX = (GameUi.getScreenWidth() - w) / 2;
                // The height matches drawBorderedBox's total of rows × (lineHeight − 1) + 14. For
                // example, with a 208-pixel screen, lineHeight 18 and 5 rows, the box is 14 + 85 =
                // 99 tall, so boxY = (208 − 99) / 2 = 54.
                int boxY = (GameUi.getScreenHeight() - (14 + (GameUi.getLineHeight() - 1) * rows)) / 2;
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
                // Full-screen lists whose payload was built by whoever pushed the state. They need
                // no build phase and draw from the top-left corner.
                menu.progress = 1;
                drawItems(g, menu, 0, 0);
                return;
            case 8:
                // The map grid reads its board from the inherited locationNames and tileData
                // arrays rather than from menu.data.
                menu.progress = 1;
                drawMapGrid(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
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
                // These states show the shared main log inside a plain framed panel. Whatever text
                // the log currently holds is what appears, so the caller must fill it before
                // pushing one of these codes.
                menu.progress = 1;
                drawEntryPanel(g, menu, GameUi.getMainLog(), 0, 0, GameUi.getScreenWidth(),
                        GameUi.getScreenHeight());
                return;
            case 13:
                menu.progress = 1;
                drawNameHeader(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 14:
            case 42:
            case 198:
                menu.progress = 1;
                drawItemPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 15:
            case 19: {
                // Code 19 looks up another character through the GuildMember id kept in data. Code
                // 15 shows the local player, whose panel also gets the attribute allocation
                // controls in drawCharacterInfo.
                Character character = null;
                if (menu.code == 19) {
                    character = Character.findById(((GuildMember) menu.data).id);
                } else if (menu.code == 15) {
                    character = Game.getPlayer();
                }
                // A diffA of -1 or less is taken to mean the character's details are not there
                // yet. In that case phase stays 0 and the plain list panel is drawn instead, so
                // this check repeats every frame until the data arrives. The log is built once,
                // in phase 0, so its scroll position holds; a new profile sets phase 0 again
                // (15: its push, 19: asking for it).
                if (menu.progress == 0 && character.diffA > -1) {
                    // Setting phase 1 here, inside the same guarded block, is what stops the log
                    // from being rebuilt on later frames.
                    menu.progress = 1;
                    // Log height worked through for a 208-pixel screen, lineHeight 18 and
                    // fontHeight 12: 208 − 18 − 36 + 2 − 25 − 12 = 119, then 119 × 2 / 3 = 79,
                    // minus 14 gives 65. The log therefore leaves room below it for the allocation
                    // or equipment box.
                    int logHeight = (GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 25
                            - GameUi.getFontHeight()) * 2 / 3 - 14;
                    // The log starts at x 10, just below the title bar (9 + lineHeight + 7), and
                    // spans the screen width minus 23. drawCharacterInfo draws its own boxes
                    // around this same area.
                    ChatPanel log = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7,
                            GameUi.getScreenWidth() - 23, logHeight);
                    // Each of these lines carries two stat values, so the profile reads points[1],
                    // [3], [0], [4] and [2] here. drawCharacterInfo's allocation rows read
                    // points[5] through points[9].
                    log.setTitle(new StringBuffer().append("M\u00e1u\uff1a<\u5dee\u503c").append(character.diffA).append(",")
                            .append(character.baseA).append("><\u5b9a\u4f4d").append(GameUi.getScreenWidth() * 1 / 2)
                            .append(">Th\u1ee7\uff1a<\u6570\u91cf").append(character.getInfo().points[1]).append(">").toString());
                    log.addLine(new StringBuffer().append("Mana\uff1a<\u5dee\u503c").append(character.diffB).append(",")
                            .append(character.baseB).append("><\u5b9a\u4f4d").append(GameUi.getScreenWidth() * 1 / 2)
                            .append(">Nhanh\uff1a<\u6570\u91cf").append(character.getInfo().points[3]).append(">").toString());
                    log.addLine(new StringBuffer().append("T\u1ea5n c\u00f4ng\uff1a<\u6570\u91cf")
                            .append(character.getInfo().points[0]).append("><\u5b9a\u4f4d")
                            .append(GameUi.getScreenWidth() * 1 / 2).append(">Dame\uff1a<\u6570\u91cf")
                            .append(character.getInfo().points[4]).append(">").toString());
                    log.addLine(new StringBuffer().append("T\u0111x chi\u00eau\uff1a<\u6570\u91cf")
                            .append(character.getInfo().points[2]).append(">").toString());
                    // Only the other-character profile lists origin and title. Code 15, the
                    // player's own profile, skips these two lines.
                    if (menu.code == 19) {
                        // School values below 2 show a fixed placeholder. Higher values index
                        // getSectNames at school − 2, so school 2 maps to the first sect name.
                        String region = character.getInfo().school < 2 ? "Kh\u00f4ng c\u00f3"
                                : Npc.getSectNames()[character.getInfo().school - 2];
                        log.addLine(new StringBuffer().append("\u0110\u1ebfn t\u1eeb: ").append(region).toString());
                        String title = character.title.equals("") ? "Kh\u00f4ng c\u00f3" : character.title;
                        log.addLine(new StringBuffer().append("\u79f0\u53f7  ").append(title).toString());
                    }
                    // An empty description adds no line. Otherwise the description is added with a
                    // colour tag in front of it.
                    if (!character.getInfo().description.equals("")) {
                        log.addLine(new StringBuffer().append("<\u989c\u827240f651>").append(character.getInfo().description)
                                .toString());
                    }

                    // The temporary ChatPanel only lays out the lines. Its content vector and
                    // scroll position are moved into the shared main log, which keeps its own
                    // bounds and is what drawCharacterInfo draws.
                    GameUi.getMainLog().clear();
                    GameUi.getMainLog().content = log.content;
                    GameUi.getMainLog().scrollPos = log.scrollPos;
                }
                // Phase is still 0 when the details have not arrived, and the plain panel below is
                // drawn instead of the profile.
                if (menu.progress == 1) {
                    drawCharacterInfo(g, menu, character, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                    return;
                }
                // This placeholder is the empty framed panel with its titles, shown while waiting.
                drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                return;
            }
            case 16:
                // The skill grid reads its column and row counts from menu.data as an int pair.
                menu.progress = 1;
                drawSkillGrid(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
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
                // These codes all list player names. The list is rebuilt from
                // Game.getPlayerNames() on each phase-0 frame until that vector is non-empty.
                if (menu.progress == 0) {
                    // A null or empty name vector keeps phase at 0, so this screen keeps polling
                    // while it shows the empty panel.
                    if ((Game.getPlayerNames() != null) && (!Game.getPlayerNames().isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[Game.getPlayerNames().size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < Game.getPlayerNames().size(); ++i) {
                            names[i] = ((String) Game.getPlayerNames().elementAt(i));
                        }
                        // The source slot is null here, so handlers that fire on these lists have
                        // only the label array to work from.
                        menu.data = new Object[]{new Object[]{names, enable}, null};
                    }
                    // The plain panel is still drawn on the frame that flips phase to 1. drawItems
                    // takes over from the next frame.
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 21:
                if (menu.progress == 0) {
                    // Code 21 takes three frames to show an item. Phase 0 waits until the item's
                    // stats exist and then fills the dialog log through showItemInfo. Phase 1
                    // sizes the dialog to that text. Phase 2 draws it in the popup frame.
                    Item item = (Item) menu.data;
                    if (item.stats != null) {
                        menu.progress = 1;
                        GameUi.getDialogLog().active = false;
                        // The dialog log is switched off before it is refilled, and the -1 passed
                        // with the item is handed straight to ItemInfo.showItemInfo.
                        ItemInfo.showItemInfo(-1, item);
                    }
                } else if (menu.progress == 1) {
                    // Sizing must wait one frame after showItemInfo, because the line count read
                    // next is only known once the dialog has been filled.
                    menu.progress = 2;
                    // Height is the number of lines times the line height, capped at the screen
                    // height minus 14. For example, 30 lines at 12 pixels would be 360 pixels; on
                    // a 208-pixel screen that is capped to 194, and dialogY = (208 − 194) / 2 = 7.
                    int dialogHeight = GameUi.getDialogLog().content.size() * ChatPanel.getLineHeight();
                    if (dialogHeight > GameUi.getScreenHeight() - 14) {
                        dialogHeight = GameUi.getScreenHeight() - 14;
                    }
                    int dialogY = (GameUi.getScreenHeight() - dialogHeight) / 2;
                    GameUi.getDialogLog().setBounds(GameUi.getDialogLog().x, dialogY,
                            GameUi.getDialogLog().width, dialogHeight);
                    // Each scroll step moves half the visible dialog height.
                    GameUi.getDialogLog().scrollStep = GameUi.getDialogLog().height / 2;
                    // On this phase-1 frame only the border is drawn. The text and the tap
                    // handling start on the next frame through drawPopupFrame.
                    drawBorderedBox(g, boxImages[colorScheme << 1], GameUi.getDialogLog().x - 4,
                            GameUi.getDialogLog().y - 7, GameUi.getDialogLog().width + 12,
                            GameUi.getDialogLog().height, ChatPanel.getLineHeight(), 2);
                } else if (menu.progress == 2) {
                    // Phase 2 persists until the state is popped, and each of its frames draws the
                    // popup frame.
                    drawPopupFrame(g, menu);
                }
                return;
            case 22:
                if (menu.progress == 0) {
                    if ((Game.getPlayerNames() != null) && (!Game.getPlayerNames().isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[Game.getPlayerNames().size()];
                        for (int i = 0; i < Game.getPlayerNames().size(); ++i) {
                            names[i] = ((String) Game.getPlayerNames().elementAt(i));
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.data = new Object[]{new Object[]{names, enable}, null};
                        // Code 22 differs from the code-17 group only by renaming the left footer
                        // label. drawItems also suppresses the -5 fire when a row of code 22 is
                        // tapped.
                        menu.titles[1] = "L\u00e0m m\u1edbi";
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 23:
                menu.progress = 1;
                // The avatar panel expects menu.data to be a TabPanel and draws that panel's
                // content.
                drawAvatarPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 27:
                if (menu.progress == 0) {
                    if ((GuildMember.getGuildMembers() != null) && (!GuildMember.getGuildMembers().isEmpty())) {
                        menu.progress = 1;
                        // The two extra leading rows are fixed entries ahead of the members.
                        // drawItems skips its leader-icon step for the first two rows of code 27.
                        String[] names = new String[GuildMember.getGuildMembers().size() + 2];
                        boolean[] enable = new boolean[names.length];
                        int[] types = new int[names.length];
                        names[0] = "\u5e2e\u4f1a\u516c\u544a";
                        names[1] = "\u5e2e\u4f1a\u4fe1\u606f";
                        // The types values match state codes elsewhere in this switch. 47 and 225
                        // are entry-panel codes, and 49 is a popup-list code.
                        types[0] = 47;
                        types[1] = 225;
                        for (int i = 0; i < GuildMember.getGuildMembers().size(); ++i) {
                            GuildMember n = (GuildMember) GuildMember.getGuildMembers().elementAt(i);
                            names[i + 2] = n.name;
                            types[i + 2] = 49;
                            // A status above 0 gets the online suffix and leaves enable false.
                            // Offline members get enable true, which drawItems passes on negated
                            // to drawMenuItem.
                            if (n.status > 0) {
                                names[i + 2] = new StringBuffer().append(names[i + 2]).append("(online)").toString();
                            } else {
                                enable[i + 2] = true;
                                names[i + 2] = new StringBuffer().append(names[i + 2]).append("(offline)").toString();
                            }
                        }
                        // The source element is the live guild member vector itself, so its
                        // indexes line up with rows only after the two fixed entries are accounted
                        // for.
                        menu.data = new Object[]{new Object[]{names, enable, types}, GuildMember.getGuildMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 30:
                if (menu.progress == 0) {
                    if ((GuildMember.getEnemies() != null) && (!GuildMember.getEnemies().isEmpty())) {
                        menu.progress = 1;
                        int size = GuildMember.getEnemies().size();
                        String[] names = new String[size];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < size; ++i) {
                            GuildMember n = (GuildMember) GuildMember.getEnemies().elementAt(i);
                            names[i] = n.name;
                            // Enemies whose status is not 89 get enable true. A status of 89
                            // leaves the row with enable false.
                            enable[i] = n.status != 89;
                        }
                        // The enemy vector is kept as the source, so row i corresponds to element
                        // i.
                        menu.data = new Object[]{new Object[]{names, enable}, GuildMember.getEnemies()};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 31:
                menu.progress = 1;
                // Unlike the popup group, this box is centred for a 122-pixel width and a full
                // getListRows() rows, not the actual row count.
                drawItems(g, menu, (GameUi.getScreenWidth() - 122) / 2,
                        (GameUi.getScreenHeight() - GameUi.getListRows() * (GameUi.getLineHeight() - 1) - 14) / 2);
                return;
            case 32:
                menu.progress = 1;
                // Quick items fill the top grid and the bag fills the bottom one. The top grid's
                // visible slot count equals the number of quick items.
                drawDualItemGrid(g, Item.getQuickItems(), Item.getBag(), menu, 0, 0,
                        GameUi.getScreenWidth(), GameUi.getScreenHeight(), Item.getQuickItems().size());
                return;
            case 35:
            case 236:
            case 237: {
                Character ch;
                // For codes 35, 236 and 237, phase 0 waits for the looked-up character's diffA to
                // rise above -1, then appends the name, level, origin and title lines. Phase jumps
                // to 2 so the equipment loop below runs from the same frame.
                if (menu.progress == 0 && (ch = Character.findById(((GuildMember) menu.data).id)).diffA > -1) {
                    menu.progress = 2;
                    // These lines are appended to whatever the main log already holds. Nothing
                    // here clears it first.
                    GameUi.getMainLog().addLine("<\u989c\u8272ffffff>C\u00e1c chi ti\u1ebft kh\u00e1c: ");
                    GameUi.getMainLog().addLine(new StringBuffer().append("T\u00ean ").append(ch.name).toString());
                    GameUi.getMainLog().addLine(new StringBuffer().append("\u7b49\u7ea7  <\u989c\u8272ff0000>")
                            .append(ch.level).append("<\u989c\u8272ffffff>").toString());
                    // The origin line appears only for school 2 and up, matching the profile's
                    // rule in case 19.
                    if (ch.getInfo().school >= 2) {
                        GameUi.getMainLog().addLine(new StringBuffer().append("\u0110\u1ebfn t\u1eeb: ")
                                .append(Npc.getSectNames()[ch.getInfo().school - 2]).toString());
                    }
                    if (!ch.title.equals("")) {
                        GameUi.getMainLog().addLine(new StringBuffer().append("\u79f0\u53f7  ").append(ch.title)
                                .toString());
                    }
                }

                // Phase 2 waits until all eight equipment items look loaded. It then lists them
                // and settles at phase 1, which skips both blocks on later frames.
                if (menu.progress == 2) {
                    Character c = Character.findById(((GuildMember) menu.data).id);
                    // Eight slots, matching the eight equipIds slots drawCharacterInfo reads.
                    Item[] items = new Item[8];
                    boolean loaded = false;
                    for (int i = 0; i < items.length; ++i) {
                        items[i] = Item.byId(c.getInfo().equipIds[i]);
                        // An item whose low icon byte is 0 is taken as not yet complete and stops
                        // the scan. For example, an iconId of 0x100 breaks here, loaded stays
                        // false, and the check repeats next frame. Null items do not stop the
                        // scan.
                        if (items[i] != null && (items[i].iconId & 0xff) == 0) {
                            break;
                        }
                        // loaded is set only when the scan reaches the last index without
                        // breaking.
                        if (i == items.length - 1) {
                            loaded = true;
                        }
                    }
                    if (loaded) {
                        menu.progress = 1;
                        for (int i = 0; i < items.length; ++i) {
                            if (items[i] != null) {
                                // Only the low byte of iconId goes into the icon tag. The name's
                                // quality colour comes from ItemInfo.qualityColor.
                                int icon = items[i].iconId & 0xff;
                                String name = items[i].name;
                                GameUi.getMainLog().addLine(new StringBuffer().append("<\u56fe\u6807").append(icon)
                                        .append(">").append("<\u989c\u8272").append(ItemInfo.qualityColor(name))
                                        .append(">").append(name).toString());
                            }
                        }
                    }
                }

                // The entry panel draws on every phase, so the lines appear as they are appended.
                drawEntryPanel(g, menu, GameUi.getMainLog(), 0, 0, GameUi.getScreenWidth(),
                        GameUi.getScreenHeight());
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
                menu.progress = 1;
                // These states draw whatever the dialog log holds, inside the popup frame with
                // tap-to-dismiss areas.
                drawPopupFrame(g, menu);
                return;
            case 73:
                menu.progress = 1;
                // Same layout as the quick-item grid, but drawDualItemGrid shows
                // Character.getGold2() for code 73 instead of the normal gold.
                drawDualItemGrid(g, Item.getCategoryItems(), Item.getBag(), menu, 0, 0,
                        GameUi.getScreenWidth(), GameUi.getScreenHeight(), Item.getCategoryItems().size());
                return;
            case 75:
                if (menu.progress == 0) {
                    if ((PartyMenu.getRecipes() != null) && (!PartyMenu.getRecipes().isEmpty())) {
                        menu.progress = 1;
                        Vector v = new Vector();
                        v = PartyMenu.getRecipes();
                        String[] names = new String[v.size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < v.size(); ++i) {
                            // Each recipe row is labelled with the name of the item in its first
                            // slot.
                            names[i] = ((PartyMenu) v.elementAt(i)).slots[0].item.name;
                        }
                        menu.data = new Object[]{new Object[]{names, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 80:
                menu.progress = 1;
                drawProficiencyPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 91:
                menu.progress = 1;
                drawDualItemGrid(g, Item.getSellItems(), Item.getBag(), menu, 0, 0,
                        GameUi.getScreenWidth(), GameUi.getScreenHeight(), Item.getSellItems().size());
                return;
            case 95:
                menu.progress = 1;
                drawDualItemGrid(g, Item.getStorage(), Item.getBag(), menu, 0, 0,
                        GameUi.getScreenWidth(), GameUi.getScreenHeight(), GameUi.getGridCellWidth());
                return;
            case 111:
            case 241: {
                Vector listings = null;
                if (menu.code == 111) {
                    // Code 111 reads the shared listings and code 241 reads the player's own.
                    listings = PartyMenu.getListings();
                } else if (menu.code == 241) {
                    listings = PartyMenu.getOwnListings();
                }

                if (menu.progress == 0) {
                    if ((listings != null) && (!listings.isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[listings.size()];
                        for (int i = 0; i < listings.size(); ++i) {
                            PartyMenu listing = (PartyMenu) listings.elementAt(i);
                            if (menu.code == 111) {
                                // Public listings show the seller, own listings show the listed
                                // item's name.
                                names[i] = listing.seller;
                            } else if (menu.code == 241) {
                                names[i] = listing.slots[0].item.name;
                            }
                        }
                        boolean[] enable = new boolean[listings.size()];
                        menu.data = new Object[]{new Object[]{names, enable}, listings};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            }
            case 117:
            case 118:
                if (menu.progress == 0) {
                    Vector v = null;
                    // Code 118 reads the outbox and 117 the inbox.
                    if (menu.code == 118) {
                        v = Quest.getOutbox();
                    } else if (menu.code == 117) {
                        v = Quest.getInbox();
                    }
                    if ((v != null) && (!v.isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[v.size()];
                        for (int i = 0; i < v.size(); ++i) {
                            names[i] = ((Quest) v.elementAt(i)).title;
                        }
                        boolean[] enable = new boolean[names.length];
                        // The source element here is the state's previous data, whatever the
                        // caller stored there, not the mail vector.
                        menu.data = new Object[]{new Object[]{names, enable}, menu.data};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 125: {
                menu.progress = 1;
                // menu.data must already be the Vector to show in the top grid. Its size sets the
                // top grid's slot count.
                Vector v = (Vector) menu.data;
                drawDualItemGrid(g, v, Item.getBag(), menu, 0, 0, GameUi.getScreenWidth(),
                        GameUi.getScreenHeight(), v.size());
                return;
            }
            case 126:
            case 128:
                if (menu.progress == 0) {
                    if (menu.code == 126) {
                        // Code 126 renames the left footer label once, on the build frame.
                        menu.titles[1] = "\u83dc\u5355";
                    }
                    // State 126 reads goldOrders and state 128 reads ownGoldOrders. Only state 126 also
                    // renames the second label.
                    Vector v = goldOrders;
                    if (menu.code == 128) {
                        v = ownGoldOrders;
                    }
                    // An empty list is built too: its fire opens 127 (with null), where the first order is placed.
                    if (v != null) {
                        // Phase moves to 1 even for an empty order list. This is different from
                        // the other list builders, which wait for a non-empty vector.
                        menu.progress = 1;
                        String[] names = new String[v.size()];
                        // The two side labels are indexed by the order's side value minus one.
                        String[] sides = new String[]{"\u4e70", "\u5356"};
                        for (int i = 0; i < v.size(); ++i) {
                            // Each order is an int[] whose element 1 holds the side, element 2 the
                            // amount and element 3 the unit price. For example, {x, -2, 5, 300}
                            // gives side index 1, amount 5 and price 300.
                            int[] d = (int[]) v.elementAt(i);
                            // abs means the sign of d[1] does not change the label, so 1 and -1
                            // both pick the first side label.
                            byte side = (byte) (GameUi.abs(d[1]) - 1);
                            int price = d[3];
                            int amount = d[2];
                            // The row text is the side label, the amount, a fixed middle text and
                            // the price, in that order.
                            names[i] = new StringBuffer().append(sides[side]).append(amount)
                                    .append("\u624b\u91d1 \u5355\u4ef7").append(price).toString();
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.data = new Object[]{new Object[]{names, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                } else if (menu.progress == 2) {
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                }
                return;
            case 138:
            case 148:
                if (menu.progress == 0) {
                    // Codes 138 and 148 expect menu.data to be an Npc and list its options. data
                    // is replaced by the payload once options exist.
                    Npc npc = (Npc) menu.data;
                    if ((npc.options != null) && (!npc.options.isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[npc.options.size()];
                        boolean[] enable = new boolean[names.length];
                        for (int i = 0; i < npc.options.size(); ++i) {
                            Object[] choice = (Object[]) npc.options.elementAt(i);
                            names[i] = ((NamedEntry) choice[1]).name;
                        }
                        // Each option is an Object[] whose element 1 is a NamedEntry. Only its label
                        // is shown, and the full option vector becomes the source.
                        menu.data = new Object[]{new Object[]{names, enable}, npc.options};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 139:
                menu.progress = 1;
                // The button bar draws the prompt log, with tap areas for it and the footer.
                drawButtonBar(g, menu);
                return;
            case 141:
                if (menu.progress == 0) {
                    // Code 141 arrives with a Vector of NamedEntry in data, which the payload
                    // keeps as its source.
                    Vector v = (Vector) menu.data;
                    if ((v != null) && (!v.isEmpty())) {
                        menu.progress = 1;
                        String[] choices = new String[v.size()];
                        for (int i = 0; i < choices.length; ++i) {
                            choices[i] = ((NamedEntry) v.elementAt(i)).name;
                        }
                        boolean[] enable = new boolean[choices.length];
                        menu.data = new Object[]{new Object[]{choices, enable}, v};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 147:
                if (menu.progress == 0) {
                    Vector v = (Vector) menu.data;
                    if ((v != null) && (!v.isEmpty())) {
                        menu.progress = 1;
                        String[] choices = new String[v.size()];
                        int[] prices = new int[v.size()];
                        // Code 147 expects a Vector of TabPanel. Every row gets type 23, which is
                        // the state code that casts its data to TabPanel, and the prices go into a
                        // fourth array of the table entry.
                        int[] types = new int[choices.length];
                        for (int i = 0; i < v.size(); ++i) {
                            // Every entry gets the same type, so the type does not depend on the
                            // row.
                            types[i] = 23;
                            TabPanel label = (TabPanel) v.elementAt(i);
                            choices[i] = label.title;
                            prices[i] = label.price;
                        }
                        boolean[] enable = new boolean[choices.length];
                        // The table entry here has four arrays: labels, enable, types and prices.
                        // drawItems reads only the first two for code 147.
                        menu.data = new Object[]{new Object[]{choices, enable, types, prices}, menu.data};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 149:
                // This label is set on every frame, whatever the phase.
                menu.titles[1] = "\u83dc\u5355";
                if (menu.progress == 0) {
                    Vector v = Npc.getNotices();
                    if ((v != null) && (!v.isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[v.size()];
                        for (int i = 0; i < v.size(); ++i) {
                            names[i] = ((NamedEntry) v.elementAt(i)).name;
                        }
                        boolean[] enable = new boolean[names.length];
                        // The source is a pair of the notice vector and the previous data, so a
                        // handler must unwrap one more level than in the other list states.
                        menu.data = new Object[]{new Object[]{names, enable}, new Object[]{v, menu.data}};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                } else if (menu.progress == 2) {
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                }
                return;
            case 156:
            case 226:
                // The header title is set on every frame. drawItems also draws left and right
                // header arrows for 156 and 226 that post -3 and -4.
                if (menu.code == 156) {
                    menu.titles[0] = "\u5e2e\u4f1a\u641c\u7d22";
                } else {
                    menu.titles[0] = "Danh s\u00e1ch \u0111\u1ed3ng minh";
                }
                if (menu.progress == 0) {
                    if ((GuildMember.getMembers() != null) && (!GuildMember.getMembers().isEmpty())) {
                        menu.progress = 1;
                        String[] names = new String[GuildMember.getMembers().size()];
                        for (int i = 0; i < GuildMember.getMembers().size(); ++i) {
                            names[i] = ((GuildMember) GuildMember.getMembers().elementAt(i)).name;
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.data = new Object[]{new Object[]{names, enable}, GuildMember.getMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 158:
                menu.progress = 1;
                drawEquipmentPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 163:
                menu.progress = 1;
                // Clearing this channel's updated flag before drawing stops its badge from
                // flashing in drawChatTabs.
                GameUi.getChannelUpdated()[currentChannel] = false;
                drawChatTabs(g, menu, GameUi.getChannelLogs()[currentChannel], 0, 0, GameUi.getScreenWidth(),
                        GameUi.getScreenHeight());
                return;
            case 178:
                menu.progress = 1;
                drawItemGrid(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 187:
            case 188:
                if (menu.progress == 0) {
                    // Unlike the other lists, this one builds on its first frame without waiting
                    // for data. An empty friend vector still yields at least the final refresh
                    // row.
                    menu.progress = 1;
                    int offset = 0;
                    // A non-empty first server-info field adds a leading row, so offset shifts
                    // every friend row down by one.
                    if (!Game.getServerInfo()[0].equals("")) {
                        offset = 1;
                    }
                    // Row count is friends + offset + 1. For example, with 3 friends and server
                    // info: 5 rows, where row 0 is the server, rows 1–3 are friends and row 4 is
                    // the refresh entry.
                    String[] lines = new String[Game.getFriendRows().size() + offset + 1];
                    String[][] subLines = new String[lines.length][3];
                    if (!Game.getServerInfo()[0].equals("")) {
                        lines[0] = new StringBuffer().append("\u0110ang ch\u01a1i sever n\u00e0y:")
                                .append(Game.getServerInfo()[0]).toString();
                        subLines[0] = Game.getServerInfo();
                    }
                    // The refresh entry always takes the last row. Its subLines entry stays a
                    // fresh String[3].
                    lines[lines.length - 1] = "L\u00e0m m\u1edbi danh s\u00e1ch";
                    for (int i = 0; i < Game.getFriendRows().size(); ++i) {
                        // Each friend row is a String[] whose first element is the label. The
                        // whole array is kept in subLines for the handler.
                        subLines[i + offset] = ((String[]) Game.getFriendRows().elementAt(i));
                        lines[i + offset] = subLines[i + offset][0];
                    }
                    boolean[] enable = new boolean[lines.length];
                    // The source is the subLines table, indexed by the same row numbers as the
                    // labels.
                    menu.data = new Object[]{new Object[]{lines, enable}, subLines};
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 193:
                menu.progress = 1;
                drawCharacterSelect(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 194:
                menu.progress = 1;
                drawCreateCharacter(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
                return;
            case 195:
                if (menu.progress == 0) {
                    if ((Game.getRooms() != null) && (!Game.getRooms().isEmpty())) {
                        // Receiving a non-empty room vector clears the waiting flag and renames
                        // the header.
                        Game.setWaitingForRooms(false);
                        menu.progress = 1;
                        menu.titles[0] = "Ch\u1ecdn ph\u00f2ng";
                        String[] names = new String[Game.getRooms().size()];
                        for (int i = 0; i < Game.getRooms().size(); ++i) {
                            // Each room is an Object[] whose first element is the label.
                            names[i] = (String) ((Object[]) Game.getRooms().elementAt(i))[0];
                        }
                        boolean[] enable = new boolean[names.length];
                        menu.data = new Object[]{new Object[]{names, enable}, Game.getRooms()};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 209:
                menu.progress = 1;
                drawExitDialog(g, menu);
                return;
            case 210:
                if (menu.progress == 0) {
                    Npc npc = (Npc) menu.data;
                    if ((npc.destinations != null) && (!npc.destinations.isEmpty())) {
                        menu.progress = 1;
                        String[] entries = new String[npc.destinations.size()];
                        for (int i = 0; i < npc.destinations.size(); ++i) {
                            Object[] destination = (Object[]) npc.destinations.elementAt(i);
                            String name = ((String) destination[0]);
                            // Element 2 of each destination must be a Short. Its value is appended
                            // after a fixed separator.
                            short u = ((Short) destination[2]).shortValue();
                            entries[i] = new StringBuffer().append(name).append("$:").append(u).toString();
                        }
                        boolean[] enable = new boolean[entries.length];
                        // The source is the Npc itself, not the destination vector.
                        menu.data = new Object[]{new Object[]{entries, enable}, npc};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 216: {
                Item[] items = (Item[]) menu.data;
                if (menu.progress == 0) {
                    // Code 216 compares two items. Nothing happens until the first item has a
                    // non-zero id.
                    if (items[0].id != 0) {
                        // When the second id is still 0, this returns with nothing drawn for the
                        // frame.
                        if (items[1].id == 0) {
                            return;
                        }
                        menu.progress = 1;
                        GameUi.getDialogLog().active = false;
                        // compareItems fills the dialog log. The next two phases size it and draw
                        // it exactly as code 21 does.
                        ItemInfo.compareItems(items[0], items[1]);
                    }
                } else if (menu.progress == 1) {
                    // Same sizing as code 21: lines times line height, capped to the screen height
                    // minus 14 and centred vertically.
                    menu.progress = 2;
                    int dialogHeight = GameUi.getDialogLog().content.size() * ChatPanel.getLineHeight();
                    if (dialogHeight > GameUi.getScreenHeight() - 14) {
                        dialogHeight = GameUi.getScreenHeight() - 14;
                    }
                    int dialogY = (GameUi.getScreenHeight() - dialogHeight) / 2;
                    GameUi.getDialogLog().setBounds(GameUi.getDialogLog().x, dialogY,
                            GameUi.getDialogLog().width, dialogHeight);
                    GameUi.getDialogLog().scrollStep = GameUi.getDialogLog().height / 2;
                    drawBorderedBox(g, boxImages[colorScheme << 1], GameUi.getDialogLog().x - 4,
                            GameUi.getDialogLog().y - 7, GameUi.getDialogLog().width + 12,
                            GameUi.getDialogLog().height, ChatPanel.getLineHeight(), 2);
                } else if (menu.progress == 2) {
                    drawPopupFrame(g, menu);
                }
                return;
            }
            case 221:
                if (menu.progress == 0) {
                    if ((PartyMenu.getRecentMembers() != null) && (!PartyMenu.getRecentMembers().isEmpty())) {
                        menu.progress = 1;
                        String[] lines = new String[PartyMenu.getRecentMembers().size()];
                        for (int i = 0; i < PartyMenu.getRecentMembers().size(); ++i) {
                            lines[i] = ((PartyMenu) PartyMenu.getRecentMembers().elementAt(i)).slots[0].item.name;
                        }
                        boolean[] enable = new boolean[lines.length];
                        menu.data = new Object[]{new Object[]{lines, enable}, PartyMenu.getRecentMembers()};
                    }
                    drawListPanel(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), 0, true);
                } else if (menu.progress == 1) {
                    drawItems(g, menu, 0, 0);
                }
                return;
            case 247:
            case 248:
                if (menu.progress == 0) {
                    // A negative mountLevel leaves phase at 0, so the details below are built only once
                    // that value has arrived.
                    if (mountLevel > -1) {
                        // Phase moves to 1 on the frame the mount data is first seen, so the log
                        // below is built once per push of 247 or 248.
                        menu.progress = 1;
                        // For example, 208 − 18 − 36 + 2 − 64 = 92 pixels on a 208-pixel screen
                        // with lineHeight 18. The 64 leaves room for the preview boxes
                        // drawSkillDetails places below.
                        int logHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 + 2 - 64;
                        ChatPanel log = new ChatPanel(10, 9 + GameUi.getLineHeight() + 7,
                                GameUi.getScreenWidth() - 23, logHeight);
                        // the text may carry the inherited value after a dash
                        int j = mountName.indexOf("-");
                        String str = "";
                        // A dash at index 0 is not treated as a separator. mountName is
                        // shortened in place, and the part after the dash replaces the percentage
                        // line below. This runs only once per entry, because phase then moves to
                        // 1.
                        if (j > 0) {
                            // Everything after the dash becomes the inheritance text, and the dash
                            // is dropped from both parts.
                            str = mountName.substring(j + 1, mountName.length());
                            mountName = mountName.substring(0, j);
                        }
                        // The mount name, stripped of its dash suffix, is the log title.
                        log.setTitle(new StringBuffer().append("T\u00ean:").append(mountName).toString());
                        log.addLine(new StringBuffer().append("\u6218\u9a6c\u7b49\u7ea7\uff1a").append(mountLevel).toString());
                        // With no dash suffix, the inheritance line shows soulInheritance followed
                        // by a percent sign.
                        if (str.equals("")) {
                            log.addLine(new StringBuffer().append("\u517d\u9b42\u7ee7\u627f\uff1a").append(soulInheritance)
                                    .append("%").toString());
                        } else {
                            log.addLine(new StringBuffer().append("\u517d\u9b42\u7ee7\u627f\uff1a").append(str)
                                    .toString());
                        }

                        // Each of these stat lines appears only when the value is above zero, so a
                        // missing stat produces no line.
                        if (Character.getMountPower() > 0) {
                            log.addLine(new StringBuffer().append("M\u00e3 l\u1ef1c:").append(Character.getMountPower())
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
                        if (Character.getMountAgility() > 0) {
                            log.addLine(new StringBuffer().append("\u6218\u9a6c\u8eab\u6cd5\uff1a")
                                    .append(Character.getMountAgility()).toString());
                        }

                        // The skill line is always last and gets its own colour tag.
                        log.addLine(new StringBuffer().append("<\u989c\u827240f651>\u6218\u9a6c\u6280\u80fd\uff1a")
                                .append(mountSkill).toString());

                        GameUi.getMainLog().clear();
                        GameUi.getMainLog().content = log.content;
                        GameUi.getMainLog().scrollPos = log.scrollPos;
                    }
                    // In phase 0 the detail panel is drawn without the log (false). Once the log
                    // has been built, the call below draws it (true).
                    drawSkillDetails(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), false);
                    return;
                }
                // Phase 1 and any later phase reach this call.
                drawSkillDetails(g, menu, 0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight(), true);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the item grid. Handles cursor wrapping, pointer interaction, and
     * the small "name of selected item" tooltip shown below the highlighted
     * cell.
     */
    private static void drawItemGrid(Graphics g, CharCreateState st, int panelX, int panelY, int panelW, int panelH) {
        // Draws an icon grid of 16-pixel cells from an int id array, moving the cursor from
        // column, row and taps. The frame is drawn first so the grid and tooltip sit on top.
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        // data[0] holds the label array at index 0 and the int item ids at index 1. The two must
        // have the same length.
        Object[] data = (Object[]) st.data;
        String[] labels = (String[]) ((Object[]) data[0])[0];
        // The id array's length is the default slot count.
        int[] itemIds = (int[]) ((Object[]) data[0])[1];

        // The slot count depends on ItemBag's skill list. It is 22 when that list is empty, 28
        // when it has exactly 6 entries, and otherwise the id array length.
        int totalSlots = itemIds.length;
        // Both override counts are used as indexes into itemIds below, so the id array must be at
        // least that long.
        if (ItemBag.getSkills().isEmpty()) {
            totalSlots = 22;
        } else if (ItemBag.getSkills().size() == 6) {
            totalSlots = 28;
        }

        g.setColor(colorTable[colorScheme][3]);

        // Columns of 16-pixel cells fit in the screen width minus 8. For example, a 176-wide
        // screen gives 168 / 16 = 10 columns, 22 slots give 3 rows, and gridX = (176 − 160) / 2 =
        // 8.
        int cols = (GameUi.screenWidth - 8) / 16;
        int rows = totalSlots / cols + (totalSlots % cols == 0 ? 0 : 1);
        int gridX = (GameUi.screenWidth - cols * 16) / 2;
        // The grid starts just below the title bar, the same offset the log panels use.
        int gridY = panelY + 9 + GameUi.lineHeight + 7;

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int cellX = gridX + c * 16;
                int cellY = gridY + r * 16;
                g.drawRect(cellX, cellY, 16, 16);

                // Cells past the slot count are drawn as empty frames that cannot be selected by
                // tap.
                if (c + r * cols < totalSlots) {
                    ItemIcon.drawIcon(g, itemIds[c + r * cols], cellX + 1, cellY + 1, null);

                    // Action 1 over a filled cell moves the cursor there. Action 2 fires -5 and
                    // resets the action so one tap fires once.
                    if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1, cellX, cellY, 16, 16)) {
                        if (st.pointerAction == 1) {
                            st.column = c;
                            st.row = r;
                        } else if (st.pointerAction == 2) {
                            st.pointerAction = 0;
                            Game.setPendingAction(-5);
                        }
                    }
                }
            }
        }

        // Stepping left past column 0 moves to the last column of the previous row, and stepping
        // right past the end moves to column 0 of the next row. Rows wrap at both ends.
        if (st.column < 0) {
            st.column = cols - 1;
            st.row--;
            if (st.row < 0) st.row = rows - 1;
        } else if (st.column > cols - 1) {
            st.column = 0;
            st.row++;
            if (st.row > rows - 1) st.row = 0;
        }

        // The row goes through wrapIndex before the flat index is rebuilt. For example, row 2 and
        // column 3 with 10 columns gives selection 23.
        st.row = GameUi.wrapIndex(st.row, rows);
        st.selection = st.row * cols + st.column;

        int selX = gridX + st.column * 16;
        int selY = gridY + st.row * 16;
        // The corner colour alternates every frame between two colours.
        if ((Game.frameCounter % 2L) == 0L) {
            GameUi.drawCorners(g, selX, selY, 17, 17, 0xFFFF00);
        } else {
            GameUi.drawCorners(g, selX, selY, 17, 17, 0xFF00FF);
        }

        // Tooltip with the item name below the selected cell
        if (st.selection < totalSlots && itemIds[st.selection] >= 0) {
            // The tooltip is pushed left when it would pass the panel's right edge minus 4.
            int nameW = GameUi.font.stringWidth(labels[st.selection]);
            if (selX + nameW + 20 > panelW - 4) {
                selX = panelW - (nameW + 20) - 4;
            }
            drawSlotBox(g, boxImages[1 + (colorScheme << 1)], selX, selY + 16,
                    nameW + 20, GameUi.lineHeight, 1, 1);
            GameUi.drawShadowText(g, labels[st.selection],
                    selX + 10, selY + 16 + (GameUi.lineHeight - GameUi.fontHeight) / 2, 0, 0xFFFFFF);
        }
    }

    /**
     * Draws the chat panel with its numbered channel tabs and the popup that
     * shows the name of the selected channel.
     */
    private static void drawChatTabs(Graphics g, CharCreateState st, ChatPanel chat,
                                     int panelX, int panelY, int panelW, int panelH) {
        // Seven channels, one badge each. The badge index doubles as st.column and as the index
        // into channelUpdated.
        String[] badges = {"1", "2", "3", "4", "5", "6", "7"};
        String[] badgeNames = {
                "\u30101.K\u00eanh chung\u3011",
                "\u30102.K\u00eang mua b\u00e1n\u3011",
                "\u30103.Chat ri\u00eang\u3011",
                "\u30104.K\u00eanh nh\u00f3m\u3011",
                "\u30105.K\u00eang bang ph\u00e1i\u3011",
                "\u30106.L\u1ecbch s\u1eed\u3011",
                "\u30107.Th\u00f4ng tin\u3011"
        };

        // Both labels are overwritten every frame, so changes made elsewhere do not stick.
        st.titles[0] = "";
        st.titles[1] = "Chat";

        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        // Badges are spread evenly across the screen width minus 28. For example, 176 − 28 = 148
        // and 148 / 7 = 21 pixels per badge.
        int stride = (GameUi.screenWidth - 28) / badges.length;
        int badgeW = GameUi.font.stringWidth("1");
        // The popup width is measured from the first channel name and then used for every channel.
        int popupW = GameUi.font.stringWidth("\u30101.K\u00eanh chung\u3011");

        // A tap inside the chat area first closes the name popup when it is open. With no popup
        // and an empty chat, the same tap fires -5 instead.
        if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                chat.x, chat.y, chat.width, chat.height) && st.pointerAction == 2) {
            if (st.mode == 1) {
                st.mode = 0;
                st.pointerAction = 0;
            } else if (st.mode == 0 && chat.content.isEmpty()) {
                st.pointerAction = 0;
                Game.setPendingAction(-5);
            }
        }

        // The chat is bound to this state so its own drawing can read the state's pointer fields.
        chat.screen = st;
        chat.draw(g, false);

        // The column is normalised before the loop so the highlight and popup index stay within
        // the seven badges.
        st.column = GameUi.wrapIndex(st.column, badges.length);

        for (int i = 0; i < badges.length; i++) {
            // Badge x advances by stride per channel from a 14-pixel inset.
            int badgeX = panelX + 14 + i * stride;
            int badgeY = panelY + 9 + 1;

            // Action 1 on a badge selects it and opens the name popup (mode 1). Action 2 fires -5.
            if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                    badgeX, badgeY, badgeW, GameUi.lineHeight)) {
                if (st.pointerAction == 1) {
                    st.mode = 1;
                    st.column = i;
                } else if (st.pointerAction == 2) {
                    st.pointerAction = 0;
                    Game.setPendingAction(-5);
                }
            }

            if (i == st.column) {
                g.setColor(colorTable[colorScheme][5]);
                g.drawRect(badgeX, badgeY, badgeW + 2, GameUi.lineHeight - 3);
            }

            int color = 0xFFFFFF;
            // A channel with unread content flashes red for 5 frames out of every 10.
            if (GameUi.channelUpdated[i] && (Game.frameCounter % 10L) < 5L) {
                color = 0xFF0000;
            }
            GameUi.drawShadowText(g, badges[i],
                    badgeX + 1, badgeY + (GameUi.lineHeight - 1 - GameUi.fontHeight) / 2, 0, color);
        }

        if (st.mode == 1) {
            // The popup is placed from the column using stride + 2 per step. It is pulled back
            // when it would pass the screen edge minus 4.
            int popupX = panelX + 4 + st.column * (2 + stride);
            int popupY = panelY + 9 + GameUi.lineHeight;
            if (popupX + (2 + popupW) > GameUi.screenWidth - 4) {
                popupX = GameUi.screenWidth - (2 + popupW) - 4;
            }
            drawSlotBox(g, boxImages[colorScheme << 1], popupX, popupY,
                    2 + popupW, GameUi.lineHeight, 0, 1);
            GameUi.drawShadowText(g, badgeNames[st.column],
                    popupX + 1, popupY + (GameUi.lineHeight - GameUi.fontHeight) / 2, 0, 0xFFFFFF);
        }
    }

    /**
     * Draws the framed panel; taps outside the popup area act as the left or
     * right soft key.
     */
    private static void drawPopupFrame(Graphics g, CharCreateState st) {
        // cancelY is the top of the footer row.
        int cancelY = GameUi.screenHeight - 9 - GameUi.lineHeight;

        // Taps inside the dialog, widened by the border margins, are left to the dialog log.
        // Outside it, a tap on the left half of the footer posts -6 and a tap anywhere else posts
        // -7.
        if (!GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                GameUi.dialogLog.x - 4, GameUi.dialogLog.y - 7,
                GameUi.dialogLog.width + 12, GameUi.dialogLog.height + 14)) {
            if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                    0, cancelY, GameUi.screenWidth / 2, GameUi.lineHeight)) {
                if (st.pointerAction == 2) {
                    st.pointerAction = 0;
                    Game.setPendingAction(-6);
                }
            } else if (st.pointerAction == 2) {
                st.pointerAction = 0;
                Game.setPendingAction(-7);
            }
        }

        // The frame is drawn from the dialog log's current bounds, which the sizing phase of codes
        // 21 and 216 sets.
        int pX = GameUi.dialogLog.x;
        int pY = GameUi.dialogLog.y;
        int pW = GameUi.dialogLog.width;
        int pH = GameUi.dialogLog.height;

        // Unlike the sizing phase, the frame here is drawn 8 pixels wider than the dialog, with
        // style 0, so no fill.
        drawBorderedBox(g, boxImages[colorScheme << 1], pX - 4, pY - 7, pW + 8, pH,
                ChatPanel.getLineHeight(), 0);

        // The dialog log is bound to the state so its own drawing can read the pointer fields.
        GameUi.dialogLog.screen = st;
        GameUi.dialogLog.draw(g, false);
    }

    /**
     * Plain panel that hosts a ChatPanel.
     */
    private static void drawEntryPanel(Graphics g, CharCreateState st, ChatPanel panel,
                                       int x, int y, int w, int h) {
        // Binding happens before the frame is painted, and the panel is drawn last so its text
        // sits on top of the frame.
        panel.screen = st;
        drawListPanel(g, st, x, y, w, h, 0, true);
        panel.draw(g, false);
    }

    /**
     * Panel that hosts the tab row of the screen's TabPanel data.
     */
    private static void drawAvatarPanel(Graphics g, CharCreateState st,
                                        int panelX, int panelY, int panelW, int panelH) {
        // menu.data must be a TabPanel. Only its content panel is drawn, after the frame.
        TabPanel info = (TabPanel) st.data;
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);
        info.content.screen = st;
        info.content.draw(g, false);
    }

    /**
     * Renders the "Tho\u00e1t" / "Trang ch\u1ee7" exit confirmation dialog.
     */
    private static void drawExitDialog(Graphics g, CharCreateState st) {
        // Colour index 6 fills the whole screen before the two message lines are drawn.
        g.setColor(colorTable[colorScheme][6]);
        g.fillRect(0, 0, GameUi.screenWidth, GameUi.screenHeight);
        g.setColor(0xFFFFFF);
        // Anchor 17 is the MIDP HCENTER | TOP combination, so both lines are centred on the
        // screen's middle.
        g.drawString("Anh em ch\u01a1i vui v\u1ebb ch\u1ee9 !", GameUi.screenWidth / 2, GameUi.screenHeight / 2 - 45, 17);
        g.drawString("V\u00e0o trang ch\u1ee7 hay tho\u00e1t game?", GameUi.screenWidth / 2, GameUi.screenHeight / 2 - 20, 17);
        g.setColor(colorTable[colorScheme][0]);
        // Anchor 24 (RIGHT | TOP) pins the first label to the right edge and anchor 20 (LEFT |
        // TOP) pins the second to the left.
        g.drawString("Tho\u00e1t", GameUi.screenWidth - 5, GameUi.screenHeight - 20, 24);
        g.drawString("Trang ch\u1ee7", 5, GameUi.screenHeight - 20, 20);

        // A tap in the left third of the bottom row posts -6 and one in the right third posts -7.
        // The middle third does nothing.
        if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1, 0,
                GameUi.screenHeight - GameUi.lineHeight, GameUi.screenWidth / 3, GameUi.lineHeight)) {
            if (st.pointerAction == 2) {
                st.pointerAction = 0;
                Game.setPendingAction(-6);
            }
        } else if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                GameUi.screenWidth * 2 / 3, GameUi.screenHeight - GameUi.lineHeight, GameUi.screenWidth / 3, GameUi.lineHeight)) {
            if (st.pointerAction == 2) {
                st.pointerAction = 0;
                Game.setPendingAction(-7);
            }
        }
    }

    /**
     * Draws the slot panel: a header entry, a two-column grid of the remaining
     * slots with their counts, and the proficiency bar at the bottom.
     */
    private static void drawProficiencyPanel(Graphics g, CharCreateState st,
                                             int panelX, int panelY, int panelW, int panelH) {
        // menu.data must be a PartyMenu whose slot 0 is the header entry and whose remaining slots
        // are drawn as the ingredient grid.
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        // totalH is the content height between title and footer. For example, a 208-pixel panel
        // with lineHeight 18 gives 190 − 36 + 2 = 156.
        int totalH = (panelH - 18) - GameUi.lineHeight * 2 + 2;
        int headerH = GameUi.lineHeight + 14;

        // The header box is lineHeight + 14 tall. The body box starts one pixel higher than the
        // header's bottom so their borders overlap.
        drawSlotBox(g, boxImages[colorScheme << 1],
                panelX + 4, panelY + GameUi.lineHeight + 9 - 1,
                panelW - 8, headerH, 0, 1);
        drawSlotBox(g, boxImages[colorScheme << 1],
                panelX + 4, panelY + GameUi.lineHeight + 9 - 1 + headerH - 1,
                panelW - 8, totalH - headerH + 1, 0, 1);

        PartyMenu slots = (PartyMenu) st.data;
        // lineHeight / (lineHeight − 1) is 1 for any lineHeight of 3 or more (18 / 17 = 1). It
        // becomes the page size, so exactly one header row shows.
        int lineStride = GameUi.lineHeight / (GameUi.lineHeight - 1);

        String[] headerIndex = {slots.slots[0].item.name};
        boolean[] headerColor = new boolean[1];
        // Selection is clamped to the single header row.
        st.selection = GameUi.clampIndex(st.selection, headerIndex.length);
        // The header list passes lineHeight as the scroll bar height.
        drawSelectableList(g, st, headerIndex, headerColor,
                panelX, panelY, lineStride, GameUi.lineHeight);

        int contentLeft = panelX + 8;
        int contentTop = panelY + GameUi.lineHeight + 9 - 1 + headerH + 8;
        // caches holds, for each ingredient, the matching bag entry whose count is drawn over the
        // required count.
        ItemSlot[] caches = new ItemSlot[slots.slots.length - 1];

        // Two columns of cells. For example, a 176-wide screen gives (176 − 20) / 2 = 78 pixels
        // per cell, and rows are 27 pixels unless the font is taller.
        int cellW = (GameUi.screenWidth - 20) / 2;
        int cellH = 17 + 8 + 2;
        if (cellH <= GameUi.fontHeight) {
            cellH = GameUi.fontHeight;
        }

        for (int i = 1; i < slots.slots.length; i++) {
            // The bag lookup uses indexOf with the slot's Item, so the match depends on Item's
            // equals. An item not in the bag gets a fresh ItemSlot.
            int cacheIdx = Item.getBag().indexOf(slots.slots[i].item);
            caches[i - 1] = (cacheIdx != -1)
                    ? (ItemSlot) Item.getBag().elementAt(cacheIdx)
                    : new ItemSlot();

            // Ingredient i lands in column (i − 1) % 2 and row (i − 1) / 2. For example, slot 4 is
            // column 1, row 1.
            int cellX = contentLeft + cellW * ((i - 1) % 2);
            int cellY = contentTop + (i - 1) / 2 * cellH;

            g.setColor(colorTable[colorScheme][0]);
            g.drawRect(cellX, cellY, 17, 17);
            g.setColor(colorTable[colorScheme][2]);
            g.drawRect(cellX + 1, cellY + 1, 15, 15);

            // A slot whose item has stackCount 0 is drawn from Item.byId. Once that lookup has a
            // non-zero stackCount, it replaces the slot's item, so later frames use it directly.
            if (slots.slots[i].item.stackCount == 0) {
                Item lookup = Item.byId(slots.slots[i].item.id);
                ItemInfo.drawItemIcon(g, cellX + 1, cellY + 1, lookup);
                if (lookup.stackCount != 0) {
                    slots.slots[i].item = lookup;
                }
            } else {
                ItemInfo.drawItemIcon(g, cellX + 1, cellY + 1, slots.slots[i].item);
            }

            // Names wider than the cell scroll inside it, driven by the frame counter. Shorter
            // names are drawn plainly.
            int textWidth = 17 + GameUi.font.stringWidth(slots.slots[i].item.name) + 2;
            if (textWidth > cellW) {
                GameUi.drawScrollingText(g, slots.slots[i].item.name,
                        cellX + 17 + 2, cellY + (17 - GameUi.fontHeight) / 2,
                        cellW - 17 - 2, GameUi.fontHeight,
                        colorTable[colorScheme][5], Game.frameCounter);
            } else {
                GameUi.drawShadowText(g, slots.slots[i].item.name,
                        cellX + 17 + 2, cellY + (17 - GameUi.fontHeight) / 2, 0, colorTable[colorScheme][5]);
            }

            // The fraction shows the bag count over the count this slot requires.
            GameUi.drawFraction(g, cellX, cellY + 17 + 4,
                    caches[i - 1].count, slots.slots[i].count, 0xFFFFFF);
        }

        // Proficiency bar at the bottom
        g.setColor(colorTable[colorScheme][2]);
        // The bar strip sits six pixels above the bottom of the content area and is one font
        // height tall.
        g.fillRect(panelX + 8, panelY + GameUi.lineHeight + 9 - 1 + totalH - GameUi.fontHeight - 6,
                panelW - 16, GameUi.fontHeight);

        // The value box is 50 pixels wide and centred on the panel.
        int barX = panelX + panelW / 2 - 25;
        int barY = panelY + GameUi.lineHeight + 9 - 1 + totalH - GameUi.fontHeight - 6 + 1;

        g.setColor(colorTable[colorScheme][6]);
        g.fillRect(barX, barY + 2, 50, 10);
        g.setColor(colorTable[colorScheme][1]);

        g.drawLine(barX, barY + 12, barX + 50, barY + 12);
        g.drawLine(barX + 50, barY + 2, barX + 50, barY + 12);

        // Anchor 24 right-aligns the label so it ends 4 pixels left of the box.
        GameUi.drawShadowText(g, "\u719f\u7ec3\u5ea6", barX - 4, barY, 24, 0xFFFFFF);
        GameUi.drawSmallNumber(g, Character.getProficiency(), barX + 2, barY + 6, 0xFFFF00);
    }

    /**
     * Renders the map panel, including all visible cells, the player marker
     * and the scroll bars.
     */
    private static void drawMapGrid(Graphics g, CharCreateState st,
                                    int panelX, int panelY, int panelW, int panelH) {
        // The board area is the content height minus 17 and the screen width minus 19. The 3-pixel
        // strips left over hold the scroll bars.
        int totalH = (panelH - 18) - GameUi.lineHeight * 2 + 2;
        int innerW = GameUi.screenWidth - 16 - 3;
        int innerH = totalH - 14 - 3;

        int boardX = panelX + 8;
        int boardY = panelY + GameUi.lineHeight + 9 - 1 + 7;

        // Background tiles are 31 pixels, with the count rounded up. For example, innerW 157 gives
        // 157 / 31 = 5 remainder 2, so 6 columns.
        int visibleCols = (innerW % 31 == 0) ? innerW / 31 : innerW / 31 + 1;
        int visibleRows = (innerH % 31 == 0) ? innerH / 31 : innerH / 31 + 1;

        // locationNames is indexed [row][column], so its outer length bounds the row and the first
        // row's length bounds the column.
        st.column = GameUi.clampIndex(st.column, locationNames[0].length);
        st.row = GameUi.clampIndex(st.row, locationNames.length);

        for (int r = 0; r < visibleRows; r++) {
            for (int c = 0; c < visibleCols; c++) {
                // mapImages[8] is the background tile.
                g.drawImage(mapImages[8], boardX + c * 31, boardY + r * 31, 0);
            }
        }

        // Board cells are 80 wide and 44 tall, so the view holds this many cells, rounded up.
        int boardCols = (innerW % 80 == 0) ? innerW / 80 : innerW / 80 + 1;
        int boardRows = (innerH % 44 == 0) ? innerH / 44 : innerH / 44 + 1;

        // visibleRange returns a two-element span whose upper value the loops below treat as
        // exclusive.
        int[] colSpan = GameUi.visibleRange(st.column, locationNames[0].length, boardCols);
        int[] rowSpan = GameUi.visibleRange(st.row, locationNames.length, boardRows);

        // Each span is widened by one cell on both sides, within the board, so cells partly in
        // view are drawn too.
        if (colSpan[0] > 0) colSpan[0]--;
        if (colSpan[1] < locationNames[0].length - 1) colSpan[1]++;
        if (rowSpan[0] > 0) rowSpan[0]--;
        if (rowSpan[1] < locationNames.length - 1) rowSpan[1]++;

        // World size in pixels, with a 20-pixel margin. The width is trimmed by 28 because the
        // last column's label needs less than a full cell.
        int worldW = 20 + locationNames[0].length * 80 - 28;
        int worldH = 20 + locationNames.length * 44;
        // The cursor's pixel position drives updateScroll and the player marker.
        int curX = st.column * 80;
        int curY = st.row * 44;
        // The scroll offsets set here are read by every cell position below and by the marker.
        GameUi.updateScroll(curX, curY, worldW, worldH, innerW, innerH);

        for (int r = rowSpan[0]; r < rowSpan[1]; r++) {
            for (int c = colSpan[0]; c < colSpan[1]; c++) {
                // A tile value of 0 is an empty cell and draws nothing.
                if (tileData[r][c] == 0) continue;

                int cellX = boardX + 20 + c * 80 - GameUi.scrollX;
                int cellY = boardY + 20 + r * 44 - GameUi.scrollY;

                // The tile's absolute value holds the image slot in its tens and the variant in
                // its units. A negative tile is drawn with a grey label. For example, -63 gives
                // slot 6, variant 3 and grey text.
                byte slot = (byte) (GameUi.abs(tileData[r][c]) / 10);
                byte variant = (byte) (GameUi.abs(tileData[r][c]) % 10);

                // Slots 6, 7 and 2 are lifted by 8, 6 and 2 pixels.
                int yOffset = 0;
                if (slot == 6) yOffset = 8;
                else if (slot == 7) yOffset = 6;
                else if (slot == 2) yOffset = 2;

                // Slot numbers are 1-based, so slot 1 uses mapImages[0].
                g.drawImage(mapImages[slot - 1], cellX, cellY - yOffset, 0);

                // The leader marker is drawn where selection and mode equal the cell's column and
                // row. Those two fields carry a separate position from the cursor.
                if (st.selection == c && st.mode == r) {
                    g.drawImage(imgLeader, cellX + 16, cellY, 0);
                }

                // Variants 1–3 overlay pieces of mapImages[7]: 1 a strip, 2 two copies, 3 both.
                if (variant == 1) {
                    GameUi.drawRegion(g, mapImages[7], cellX + 14, cellY + 20, 0, 0, 24, 4, 1);
                } else if (variant == 2) {
                    g.drawImage(mapImages[7], cellX + 32, cellY + 8, 0);
                    g.drawImage(mapImages[7], cellX + 56, cellY + 8, 0);
                } else if (variant == 3) {
                    GameUi.drawRegion(g, mapImages[7], cellX + 14, cellY + 20, 0, 0, 24, 4, 1);
                    g.drawImage(mapImages[7], cellX + 32, cellY + 8, 0);
                    g.drawImage(mapImages[7], cellX + 56, cellY + 8, 0);
                }

                int labelColor = 0xFFFFFF;
                // Negative tiles get a grey label, all others white.
                if (tileData[r][c] < 0) labelColor = 0x555555;
                GameUi.drawShadowText(g, locationNames[r][c],
                        cellX + 16, cellY + 20, 17, labelColor);

                // Only the 32×20 area at the cell's top-left reacts. Action 1 moves the cursor and
                // consumes the action, and action 2 fires -5.
                if (GameUi.intersects(st.pointerX, st.pointerY, 1, 1,
                        cellX, cellY, 32, 20)) {
                    if (st.pointerAction == 1) {
                        st.column = c;
                        st.row = r;
                        st.pointerAction = 0;
                    } else if (st.pointerAction == 2) {
                        st.pointerAction = 0;
                        Game.setPendingAction(-5);
                    }
                }
            }
        }

        // The player marker animation is drawn at the cursor cell with the same scroll offsets.
        SpritePainter.paintAnimation(g, 3, SkillTable.getPlayerMarker()[0], -1, -1, SkillTable.getPlayerMarker(), null,
                boardX + 20 + curX + 16, boardY + 20 + curY + 10,
                GameUi.scrollX, GameUi.scrollY, true, (byte) 1);

        // The frame is drawn after the board with filled false, so it only outlines and covers the
        // board's spill past the edges.
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, false);

        // Both bars use the cursor's pixel position against the world size.
        GameUi.drawVerticalScrollBar(g, st, boardX + innerW, boardY, 3, innerH + 3, worldH, curY);
        GameUi.drawHorizontalScrollBar(g, st, boardX, boardY + innerH, innerW, 3, worldW, curX);

        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, false);
    }

   private static void drawSkillGrid(Graphics graphics, CharCreateState state, int x, int y, int width, int height) {
      // contentHeight is the same body height the other panels compute.
      int contentHeight = height - 18 - GameUi.getLineHeight() * 2 + 2;
      // With no skills, only the frame and the points bar are drawn.
      if (ItemBag.getSkills().isEmpty()) {
         drawListPanel(graphics, state, x, y, width, height, 0, true);
         graphics.setColor(colorTable[colorScheme][2]);
         graphics.fillRect(x + 8, y + GameUi.getLineHeight() + 9 - 1 + contentHeight - GameUi.getFontHeight() - 6, width - 16, GameUi.getFontHeight());
         int pointsX = x + width / 2 - 25;
         int pointsY = y + GameUi.getLineHeight() + 9 - 1 + contentHeight - GameUi.getFontHeight() - 6 + 1;
         graphics.setColor(colorTable[colorScheme][6]);
         graphics.fillRect(pointsX, pointsY + 2, 50, 10);
         graphics.setColor(colorTable[colorScheme][1]);
         graphics.drawLine(pointsX, pointsY + 12, pointsX + 50, pointsY + 12);
         graphics.drawLine(pointsX + 50, pointsY + 2, pointsX + 50, pointsY + 12);
         GameUi.drawShadowText(graphics, "Điểm", pointsX - 4, pointsY, 24, 16777215);
         GameUi.drawSmallNumber(graphics, Character.getSkillPoints(), pointsX + 2, pointsY + 6, 16776960);
      } else {
         // The full-screen fill wipes the area first, because the frame is drawn unfilled later to
         // sit over the grid.
         graphics.setColor(colorTable[colorScheme][6]);
         graphics.fillRect(x, y, width, height);
         // data must be an int pair of column and row counts. Each cell is 20 pixels.
         int[] gridSize = (int[])state.data;
         int columns = gridSize[0];
         int rows = gridSize[1];
         int viewWidth = GameUi.getScreenWidth() - 16 - 3;
         int viewHeight = contentHeight - GameUi.getFontHeight() - 14 - 6;
         // Grid size in pixels. A grid narrower than the view is centred, and a taller or wider
         // one scrolls.
         int gridWidth = columns * 20;
         int gridHeight = rows * 20;
         int viewX = x + 8;
         int viewY = y + GameUi.getLineHeight() + 9 - 1 + 10;
         int gridX = viewX;
         if (gridWidth < viewWidth) {
            // a grid narrower than the view is centred in it
            gridX += (viewWidth - gridWidth) / 2;
         }

         // mode is the index of the selected skill. The cursor column and row are then copied from
         // that skill's grid position, so cursor movement happens by changing mode.
         state.mode = GameUi.clampIndex(state.mode, ItemBag.getSkills().size());
         ItemBag selected = (ItemBag)ItemBag.getSkills().elementAt(state.mode);
         // Overwriting column and row each frame makes any direct change to them elsewhere have no
         // effect here.
         state.column = selected.col;
         state.row = selected.row;
         // Scrolling follows the selected skill's pixel position.
         GameUi.updateScroll(state.column * 20, state.row * 20, gridWidth, gridHeight, viewWidth, viewHeight);

         for(int index = 0; index < ItemBag.getSkills().size(); ++index) {
            ItemBag skill = (ItemBag)ItemBag.getSkills().elementAt(index);
            int sheet;
            // Ids are 1-based with 20 icons per sheet: id 1..20 is sheet 0, id 21 is sheet 1. Id 0
            // (普通攻击) rounds to sheet 0 with icon index -1, which drawRegion draws from the
            // sheet's left edge; only an id of -19 or less gives a negative sheet and ends the
            // whole draw, skipping the panel and tooltip for this frame.
            if ((sheet = (skill.id - 1) / 20) < 0) {
               return;
            }

            // sheetBase is the first id offset on this sheet, used to find the icon index.
            int sheetBase = 20 * sheet;
            // The parent is found through a probe ItemBag that carries only the parent id, so the
            // match depends on ItemBag's equals.
            ItemBag probe;
            (probe = new ItemBag()).id = skill.parentId;
            int parentIndex;
            // A skill whose parent is not in the list gets no connector.
            if ((parentIndex = ItemBag.getSkills().indexOf(probe)) > -1) {
               // connector line from the parent entry down to this one
               ItemBag parent = (ItemBag)ItemBag.getSkills().elementAt(parentIndex);
               // The connector runs 10 pixels down from the parent cell's bottom, then across to
               // the child's column, then down to the child's top.
               int fromX = gridX + parent.col * 20 + 7;
               int fromY = viewY + parent.row * 20 + 20 - 3;
               int toX = gridX + skill.col * 20 + 7;
               int toY = viewY + skill.row * 20;
               graphics.setColor(colorTable[colorScheme][0]);
               // Each segment is 3 pixels wide in colour 0, with a 1-pixel core in colour 6 drawn
               // over its middle.
               graphics.fillRect(fromX - GameUi.getScrollX(), fromY - GameUi.getScrollY(), 3, 10);
               graphics.fillRect((toX < fromX ? toX : fromX) - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY(), GameUi.abs(toX - fromX) + 3, 3);
               graphics.fillRect(toX - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY(), 3, toY - fromY - 10);
               graphics.setColor(colorTable[colorScheme][6]);
               graphics.fillRect(fromX - GameUi.getScrollX() + 1, fromY - GameUi.getScrollY() + 1, 1, 10);
               graphics.fillRect((toX < fromX ? toX : fromX) + 1 - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY() + 1, GameUi.abs(toX - fromX) + 1, 1);
               graphics.fillRect(toX - GameUi.getScrollX() + 1, fromY + 10 - GameUi.getScrollY() + 1, 1, toY - fromY - 10 - 1);
            }

            // Cell positions are in grid space. The scroll offsets are subtracted when drawing and
            // hit-testing.
            int cellX = gridX + skill.col * 20;
            int cellY = viewY + skill.row * 20;
            // Cells outside the view are neither drawn nor hit-tested.
            if (GameUi.intersects(cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 20, 20, viewX, viewY, viewWidth, viewHeight)) {
               // The first tap on a skill selects it through setSelectedId. A second tap on the
               // already-selected skill fires -5.
               if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 20, 20) && state.pointerAction == 2) {
                  state.pointerAction = 0;
                  state.mode = index;
                  if (ItemBag.getSelectedId() != skill.id) {
                     ItemBag.setSelectedId(skill.id);
                  } else {
                     Game.setPendingAction(-5);
                  }
               }

               graphics.setColor(colorTable[colorScheme][0]);
               graphics.drawRect(cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 17, 17);
               graphics.setColor(colorTable[colorScheme][2]);
               graphics.drawRect(cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), 15, 15);
               // Sheets load on first use and are cached in skillIconSheets. A failed load leaves
               // null, and the icon is skipped that frame.
               if (skillIconSheets[sheet] == null) {
                  skillIconSheets[sheet] = GameUi.loadImageResource("/skillicon" + sheet + ".h");
               }

               if (skillIconSheets[sheet] != null) {
                  // For example, id 23 is on sheet 1 with sheetBase 20, giving index 2 and a
                  // source region at x 30, y 0.
                  int iconIndex = skill.id - 1 - sheetBase;
                  GameUi.drawRegion(graphics, skillIconSheets[sheet], cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), iconIndex % 20 * 15, iconIndex / 20 * 15, 15, 15);
                  // overlay on entries the player's level does not reach yet
                  if (Game.getPlayer().level < skill.reqLevel && skill.level <= 0) {
                     graphics.drawImage(imgPixels, cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), 0);
                  }

                  // The skill level is drawn over the cell's bottom-left.
                  GameUi.drawSmallNumber(graphics, skill.level, cellX + 2 - GameUi.getScrollX(), cellY + 12 - GameUi.getScrollY(), 16777215);
               }
            }
         }

         // The frame is drawn unfilled over the grid so the edges hide cells scrolled partly out
         // of view.
         drawListPanel(graphics, state, x, y, width, height, 0, false);
         graphics.setColor(colorTable[colorScheme][2]);
         graphics.fillRect(x + 8, y + GameUi.getLineHeight() + 9 - 1 + contentHeight - GameUi.getFontHeight() - 6, width - 16, GameUi.getFontHeight());
         int pointsX = x + width / 2 - 25;
         int pointsY = y + GameUi.getLineHeight() + 9 - 1 + contentHeight - GameUi.getFontHeight() - 6 + 1;
         graphics.setColor(colorTable[colorScheme][6]);
         graphics.fillRect(pointsX, pointsY + 2, 50, 10);
         graphics.setColor(colorTable[colorScheme][1]);
         graphics.drawLine(pointsX, pointsY + 12, pointsX + 50, pointsY + 12);
         graphics.drawLine(pointsX + 50, pointsY + 2, pointsX + 50, pointsY + 12);
         GameUi.drawShadowText(graphics, "Điểm", pointsX - 4, pointsY, 24, 16777215);
         GameUi.drawSmallNumber(graphics, Character.getSkillPoints(), pointsX + 2, pointsY + 6, 16776960);
         // The tooltip names the selected skill and is placed above and to the right of its cell.
         ItemBag current = (ItemBag)ItemBag.getSkills().elementAt(state.mode);
         int tipWidth = GameUi.getFont().stringWidth(current.name) + 20;
         int tipHeight = GameUi.getLineHeight();
         int tipX = viewX + state.column * 20 + 20;
         int tipY = viewY + state.row * 20 - tipHeight;
         // The tooltip is pulled left so it ends 12 pixels before the screen edge.
         if (tipX - GameUi.getScrollX() + tipWidth > GameUi.getScreenWidth() - 12) {
            tipX = GameUi.getScreenWidth() - 12 - tipWidth + GameUi.getScrollX();
         }

         drawSlotBox(graphics, boxImages[(colorScheme << 1) + 1], tipX - GameUi.getScrollX(), tipY - GameUi.getScrollY(), tipWidth, tipHeight, 1, 1);
         GameUi.drawShadowText(graphics, current.name, tipX + 10 - GameUi.getScrollX(), tipY + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2 - GameUi.getScrollY(), 0, 16777215);
         // The cursor corners mark the selected skill's cell.
         GameUi.drawCorners(graphics, gridX + state.column * 20 - GameUi.getScrollX(), viewY + state.row * 20 - GameUi.getScrollY(), 17, 17, 16776960);
         // Both scroll bars use the selected skill's pixel position against the grid size.
         GameUi.drawVerticalScrollBar(graphics, state, viewX + viewWidth, viewY, 3, viewHeight, gridHeight, state.row * 20);
         GameUi.drawHorizontalScrollBar(graphics, state, viewX, viewY + viewHeight, viewWidth, 3, gridWidth, state.column * 20);
      }
   }

   private static void drawSkillDetails(Graphics graphics, CharCreateState state, int x, int y, int width, int height, boolean showRows) {
      // This sets the header label each frame for both mount codes.
      state.titles[0] = "Ngựa";
      drawListPanel(graphics, state, x, y, width, height, 0, true);
      int contentHeight = height - 18 - GameUi.getLineHeight() * 2 + 2;
      int topX = x + 4;
      int topY = y + GameUi.getLineHeight() + 9 - 1;
      // The top box leaves 63 pixels at the bottom for the preview and equipment boxes.
      drawSlotBox(graphics, boxImages[colorScheme << 1], topX, topY, width - 8, contentHeight - 63, 0, 0);
      // The main log is drawn only once case 247/248 has built it.
      if (showRows) {
         GameUi.getMainLog().screen = state;
         GameUi.getMainLog().draw(graphics, false);
      }

      int previewX = x + 4;
      // The preview box takes the left half of the bottom 64 pixels.
      int previewY = y + GameUi.getLineHeight() + 9 - 1 + contentHeight - 64;
      drawSlotBox(graphics, boxImages[colorScheme << 1], previewX, previewY, (width - 8) / 2, 64, 0, 1);
      int actorX = previewX + (width - 8) / 4;
      int actorY = previewY + 57;
      // The preview uses actor kind 5, with imageB offset by the inherited codeB.
      Actor actor;
      (actor = new Actor()).kind = 5;
      actor.imageB = (byte)(10 + codeB);
      // The sprite is loaded for kind 5 with id 10 and drawn at the bottom middle of the preview.
      SpritePainter.paintAction(graphics, ActorManager.loadSprite(actor.kind, 10), actor, actorX, actorY, 0, 0, true, (byte)3);
      // The soul slot sits at the right edge of the preview half.
      int slotX = x + 4 + (width - 8) / 2 - 22;
      int slotY = actorY - 57 + 7;
      graphics.setColor(0);
      graphics.fillRect(slotX, slotY, 17, 17);
      graphics.setColor(colorTable[colorScheme][1]);
      graphics.drawRect(slotX, slotY, 17, 17);
      graphics.setColor(colorTable[colorScheme][2]);
      graphics.drawRect(slotX + 1, slotY + 1, 15, 15);
      // Code 248 shows the other fused soul and 247 the player's own. A missing soul leaves the
      // slot empty.
      if (GameUi.getOtherFusedSoul() != null && state.code == 248) {
         ItemInfo.drawItemIcon(graphics, slotX + 2, slotY + 2, GameUi.getOtherFusedSoul().item);
      } else if (GameUi.getOwnFusedSoul() != null && state.code == 247) {
         ItemInfo.drawItemIcon(graphics, slotX + 2, slotY + 2, GameUi.getOwnFusedSoul().item);
      }

      // Action 1 on the slot puts the cursor there (mode 2), and action 2 fires -5.
      if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, slotX, slotY, 17, 17)) {
         if (state.pointerAction == 1) {
            state.mode = 2;
         } else if (state.pointerAction == 2) {
            state.pointerAction = 0;
            Game.setPendingAction(-5);
         }
      }

      if (state.mode == 2) {
         GameUi.drawCorners(graphics, slotX, slotY, 18, 18, 16776960);
      }

      // The equipment box takes the right half, overlapping the preview box by one pixel.
      int listX = x + 4 + (width - 8) / 2 - 1;
      int listY = slotY - 7;
      drawSlotBox(graphics, boxImages[colorScheme << 1], listX, listY, (width - 8) / 2 + 1, 64, 0, 2);
      // Columns of 20-pixel cells fit the half width minus 6. For example, a 176-wide screen gives
      // (84 − 6) / 20 = 3.
      int listColumns = ((width - 8) / 2 - 6) / 20;
      int gridX = listX + ((width - 8) / 2 - listColumns * 20) / 2;
      // Two rows of the equip list. For code 248, drawItemGrid returns after the empty cell
      // frames, so no icons are drawn.
      drawItemGrid(graphics, Item.getEquipList(), state, gridX, listY + 12, listColumns, 2, GameUi.getEquipListSlots(), 0);
   }

    private static void drawCharacterInfo(
            Graphics graphics,
            CharCreateState state,
            Character character,
            int x,
            int y,
            int width,
            int height) {
        // The panel frame also handles the two footer tap areas.
        drawActionPanel(graphics, state, x, y, width, height, true);
        // contentHeight matches the height case 15/19 used to size the log.
        int contentHeight = height - 18 - GameUi.lineHeight * 2 + 2;
        int listHeight = contentHeight - GameUi.fontHeight;
        // labelWidth offsets each attribute value past its label.
        int labelWidth = GameUi.font.stringWidth("T\u00ean\uff1a");
        int fontHeight = GameUi.fontHeight;
        // Centring uses the width of the first tile image's height plus the name with a two-digit
        // sample level. The header position does not move with the real level's width.
        int portraitWidth = tileImages[0].getHeight()
                + GameUi.font.stringWidth(character.name + "[88]");
        int portraitX = x + (width - portraitWidth) / 2;
        // The portrait is centred vertically in the title bar.
        int portraitY = y + 9 + (GameUi.lineHeight - tileImages[character.avatarIndex].getHeight()) / 2;
        graphics.drawImage(tileImages[character.avatarIndex], portraitX, portraitY, 0);
        GameUi.drawShadowText(
                graphics,
                character.name + "[" + character.level + "]",
                portraitX + tileImages[character.avatarIndex].getWidth(),
                y + 9 + (GameUi.lineHeight - fontHeight) / 2,
                0,
                16777215);
        int actionTextX = x + 15;
        int actionTextY = y + height - 9 - GameUi.lineHeight + (GameUi.lineHeight - fontHeight) / 2;
        // Code 19 renames the left footer label every frame.
        if (state.code == 19) {
            state.titles[1] = "L\u00e0m m\u1edbi";
        }
        GameUi.drawShadowText(graphics, state.titles[1], actionTextX, actionTextY, 0, 16776960);
        GameUi.drawShadowText(graphics, state.titles[2], x + width - 15, actionTextY, 24, 16776960);
        // The player's own profile (15) shows attribute allocation. Any other code shows the
        // equipment bar.
        if (state.code == 15) {
            // attribute point allocation
            state.mode = GameUi.clampIndex(state.mode, 3);
            // The row wraps over the five attributes. Mode 0 means nothing is focused, mode 1 an
            // attribute and mode 2 the save button.
            state.row = GameUi.wrapIndex(state.row, 5);
            int attrX = x + 4;
            int attrY = y + GameUi.lineHeight + 9 - 1;
            int attrWidth = width - 8;
            // The allocation area holds three rows of text plus padding.
            int panelHeight = GameUi.fontHeight * 3 + 8;
            // The upper box holds the main log and the lower box the attribute rows.
            drawSlotBox(graphics, boxImages[colorScheme << 1], attrX, attrY, attrWidth, listHeight - panelHeight, 0, 1);
            drawSlotBox(graphics, boxImages[colorScheme << 1], attrX, attrY + listHeight - panelHeight - 1, attrWidth, panelHeight + fontHeight + 1, 0, 0);
            // The main log holds the stat lines built in case 15.
            GameUi.mainLog.screen = state;
            GameUi.mainLog.draw(graphics, false);
            graphics.setColor(colorTable[colorScheme][2]);
            graphics.fillRect(attrX + 4, attrY + contentHeight - fontHeight - 2, width - 16, fontHeight);
            int pointsX = x + width / 2 - 25;
            int pointsY = y + GameUi.lineHeight + 9 - 1 + contentHeight - fontHeight + 1 - 2;
            graphics.setColor(colorTable[colorScheme][6]);
            graphics.fillRect(pointsX, pointsY, 50, 10);
            graphics.setColor(colorTable[colorScheme][1]);
            graphics.drawLine(pointsX, pointsY + 10, pointsX + 50, pointsY + 10);
            graphics.drawLine(pointsX + 50, pointsY, pointsX + 50, pointsY + 10);
            GameUi.drawShadowText(graphics, "\u0110i\u1ec3m TN", pointsX - 4, pointsY, 24, 16777215);
            // The save label turns yellow and gets corner marks only when focused.
            int saveColor = 16777215;
            if (state.mode == 2) {
                saveColor = 16776960;
                GameUi.drawCorners(graphics, pointsX + 50 + 5, pointsY, GameUi.font.stringWidth("L\u01b0u"), fontHeight, 16776960);
            }
            GameUi.drawShadowText(graphics, "L\u01b0u", pointsX + 50 + 5, pointsY, 0, saveColor);
            // The save hit area is the label grown by one pixel on each side.
            if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, pointsX + 50 + 5 - 1, pointsY - 1, GameUi.font.stringWidth("L\u01b0u") + 2, fontHeight + 2)) {
                if (state.pointerAction == 1) {
                    state.mode = 2;
                } else if (state.pointerAction == 2) {
                    state.pointerAction = 0;
                    Game.setPendingAction(-5);
                }
            }
            // The unspent points shown are the profile's points[5] plus Character.getFreePoints().
            GameUi.drawSmallNumber(graphics, character.getInfo().points[5] + Character.getFreePoints(), pointsX + 2, pointsY + 4, 16776960);
            // labels, bonusLabels and bonusValues are parallel arrays of five, one entry per
            // attribute row.
            String[] labels = {"SM\uff1a", "ST\uff1a", "TL\uff1a", "TT\uff1a", "NT\uff1a"};
            String[] bonusLabels = {"+c\u00f4ng+ch\u00ednh x\u00e1c", "+n\u00e9 tr\u00e1nh+m\u00e1u", "+th\u1ee7+m\u00e1u",
                    "+dame+n\u00e9 tr\u00e1nh", "+dame+ch\u00ednh x\u00e1c"};
            // Bonuses from Character are added to the displayed base values.
            int[] bonusValues = {Character.getAttrX(), Character.getAttrY(), Character.getAttrZ(), Character.getAttrA(), Character.getAttrB()};
            for (int i = 0; i < 5; i++) {
                int labelColor = 16777215;
                int bonusColor = colorTable[colorScheme][1];
                // In mode 0 every row is dimmed, and in mode 1 the focused row is highlighted.
                if (state.mode < 1) {
                    labelColor = colorTable[colorScheme][1];
                    bonusColor = colorTable[colorScheme][1];
                } else if (state.row == i) {
                    labelColor = 16711680;
                    bonusColor = 16776960;
                }
                // two columns, three rows
                int labelX = x + (i % 2 == 0 ? 16 : width / 2);
                int labelY = y + 9 + GameUi.lineHeight - 1 + listHeight - panelHeight - 1 + 4
                        + fontHeight * (i / 2);
                GameUi.drawShadowText(graphics, labels[i], labelX, labelY, 0, labelColor);
                // The value is points[6 + i] plus the matching bonus.
                GameUi.drawSmallNumber(graphics, character.getInfo().points[6 + i] + bonusValues[i], labelX + labelWidth, labelY + (fontHeight - 4) / 2, labelColor);
                graphics.setColor(bonusColor);
                // For example, on a 176-wide panel the plus box sits at x 73 for column 0 and x
                // 145 for column 1.
                int boxX = x + width / 2 * (1 + i % 2) - 15 - 16 * (i % 2);
                int boxY = labelY + (fontHeight - 11) / 2;
                graphics.drawRect(boxX, boxY, 11, 11);
                graphics.fillRect(boxX + 5, boxY + 3, 2, 6);
                graphics.fillRect(boxX + 3, boxY + 5, 6, 2);
                // Action 1 on a plus box focuses that attribute, and action 2 fires -5.
                if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, boxX, boxY, 10, 10)) {
                    if (state.pointerAction == 1) {
                        state.mode = 1;
                        state.row = i;
                    } else if (state.pointerAction == 2) {
                        state.pointerAction = 0;
                        Game.setPendingAction(-5);
                    }
                }
                // The focused attribute shows its bonus text in a tooltip above and to the left of
                // its plus box.
                if (state.mode == 1 && state.row == i) {
                    int tipWidth = GameUi.font.stringWidth(bonusLabels[i]) + 20;
                    int tipHeight = GameUi.lineHeight;
                    int tipX = boxX - tipWidth;
                    // The tooltip is clamped at the left screen edge.
                    if (tipX < 0) {
                        tipX = 0;
                    }
                    int tipY = boxY - tipHeight;
                    drawSlotBox(graphics, boxImages[(colorScheme << 1) + 1], tipX, tipY, tipWidth, tipHeight, 1, 1);
                    GameUi.drawShadowText(graphics, bonusLabels[i], tipX + 10, tipY + (GameUi.lineHeight - fontHeight) / 2, 0, 16777215);
                }
            }
        } else {
            // equipment bar
            state.mode = GameUi.clampIndex(state.mode, 2);
            // The column wraps over the eight equipment slots. Mode 1 shows the slot tooltip.
            state.column = GameUi.wrapIndex(state.column, 8);
            int itemX = x + 4;
            int itemY = y + GameUi.lineHeight + 9 - 1;
            int itemWidth = width - 8;
            int itemHeight = contentHeight - 25;
            drawSlotBox(graphics, boxImages[colorScheme << 1], itemX, itemY, itemWidth, itemHeight, 0, 1);
            drawSlotBox(graphics, boxImages[colorScheme << 1], itemX, itemY + itemHeight - 1, itemWidth, 25, 0, 1);
            GameUi.mainLog.screen = state;
            GameUi.mainLog.draw(graphics, false);
            // Slot icons are laid on the toolbar image 18 pixels apart, starting 9 pixels in.
            int toolbarWidth = imgZbk.getWidth();
            int toolbarHeight = imgZbk.getHeight();
            int toolbarX = x + (width - toolbarWidth) / 2;
            int toolbarY = itemY + itemHeight - 1 + (25 - toolbarHeight) / 2;
            graphics.drawImage(imgZbk, toolbarX, toolbarY, 0);
            // A fresh array of eight each frame, filled per slot below.
            Item[] items = new Item[8];
            for (int i = 0; i < items.length; i++) {
                // When slotIndex is -1, the bar shows Character.equippedItems() instead of the
                // profile's item ids, so a null profile lookup is skipped on that path.
                items[i] = character.slotIndex == -1
                        ? Character.equippedItems()[i]
                        : Item.byId(character.getInfo().equipIds[i]);
                // Empty slots are skipped and cannot be tapped.
                if (items[i] != null) {
                    ItemInfo.drawItemIcon(graphics, toolbarX + 9 + i * 18, toolbarY + 3, items[i]);
                    // On even frames, an item whose second-to-last stat has a low 16 bits below 10
                    // gets a red frame.
                    if (Game.frameCounter % 2L == 0L) {
                        if (items[i].stats != null
                                && (0xffff & items[i].stats[items[i].stats.length - 2]) < 10) {
                            graphics.setColor(16711680);
                            graphics.drawRect(toolbarX + 8 + i * 18, toolbarY + 2, 17, 17);
                        }
                    }
                    // Quality tier 2 and up adds an animated overlay whose frame is 37 + tier − 2.
                    // tileFlags[i] is shared per slot with drawItemPanel.
                    byte quality = ItemInfo.qualityTier(items[i].name);
                    if (quality >= 2) {
                        // For example, tier 3 writes frame 38 into the slot's flag pair.
                        tileFlags[i][1] = (byte) (37 + quality - 2);
                        SpritePainter.paintAnimation(graphics, 4, 9, -1, -1, tileFlags[i], null, toolbarX + 9 + i * 18, toolbarY + 3, 0, 0, true, (byte) 1);
                    }
                    // Action 1 on a slot focuses it, and action 2 fires -5.
                    if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, toolbarX + 8 + i * 18, toolbarY + 2, 17, 17)) {
                        if (state.pointerAction == 1) {
                            state.mode = 1;
                            state.column = i;
                        } else if (state.pointerAction == 2) {
                            state.pointerAction = 0;
                            Game.setPendingAction(-5);
                        }
                    }
                }
            }
            // In mode 1 the focused slot is marked, and its name is shown when the slot holds an
            // item.
            if (state.mode == 1) {
                graphics.setColor(16776960);
                int selectedX = toolbarX + 8 + state.column * 18;
                int selectedY = toolbarY + 2;
                GameUi.drawCorners(graphics, selectedX, selectedY, 17, 17, 16776960);
                // An empty focused slot returns here, after the corners, so no tooltip is drawn.
                if (state.column >= items.length || items[state.column] == null) {
                    return;
                }
                int tipWidth = GameUi.font.stringWidth(items[state.column].name) + 20;
                int tipHeight = GameUi.lineHeight;
                int tipX = selectedX;
                // A tooltip that would pass the screen edge is moved to end 4 pixels before it.
                if (tipX + tipWidth > GameUi.screenWidth) {
                    tipX = GameUi.screenWidth - tipWidth - 4;
                }
                drawSlotBox(graphics, boxImages[(colorScheme << 1) + 1], tipX, selectedY - GameUi.lineHeight, tipWidth, tipHeight, 1, 1);
                // The name colour is the item's quality colour parsed as a hex string.
                GameUi.drawShadowText(graphics, items[state.column].name, tipX + 10,
                        selectedY - GameUi.lineHeight + (GameUi.lineHeight - GameUi.fontHeight) / 2, 0,
                        Integer.parseInt(ItemInfo.qualityColor(items[state.column].name), 16));
            }
        }
    }

    private static void drawNameHeader(
            Graphics graphics,
            CharCreateState state,
            int x,
            int y,
            int width,
            int height) {
        // Shows the player's portrait and name with the main log below it. The footer labels come
        // from the state titles.
        drawActionPanel(graphics, state, x, y, width, height, true);
        // The width is measured with one fixed suffix, so the header keeps the same position
        // whichever suffix is shown.
        int nameWidth = GameUi.font.stringWidth(Game.getPlayer().name + "[\u7537\u6027]");
        // An even avatarIndex picks the first suffix and an odd one the second.
        String genderSuffix = Game.getPlayer().avatarIndex % 2 == 0 ? "[\u5973\u6027]" : "[\u7537\u6027]";
        int portraitWidth = tileImages[0].getHeight() + nameWidth;
        int portraitX = x + (width - portraitWidth) / 2;
        int portraitY = y + 9 + (GameUi.lineHeight - tileImages[Game.getPlayer().avatarIndex].getHeight()) / 2;
        graphics.drawImage(tileImages[Game.getPlayer().avatarIndex], portraitX, portraitY, 0);
        GameUi.drawShadowText(graphics, Game.getPlayer().name + genderSuffix, portraitX + tileImages[Game.getPlayer().avatarIndex].getWidth(), y + 9 + (GameUi.lineHeight - GameUi.fontHeight) / 2, 0, 16777215);
        int actionTextX = x + 15;
        int actionTextY = y + height - 9 - GameUi.lineHeight + (GameUi.lineHeight - GameUi.fontHeight) / 2;
        // The footer labels use anchors 0 and 24, left and right.
        GameUi.drawShadowText(graphics, state.titles[1], actionTextX, actionTextY, 0, 16776960);
        GameUi.drawShadowText(graphics, state.titles[2], x + width - 15, actionTextY, 24, 16776960);
        GameUi.mainLog.screen = state;
        GameUi.mainLog.draw(graphics, false);
    }

    private static void drawCreateCharacter(
            Graphics graphics,
            CharCreateState state,
            int x,
            int y,
            int width,
            int height) {
        // The title is set every frame. Row 0 is the two preview actors, 1 the class chooser, 2
        // the dialog log area and 3 the nickname field. column holds the gender and mode the
        // class.
        state.titles[0] = "T\u1ea1o nh\u00e2n v\u1eadt";
        drawListPanel(graphics, state, x, y, width, height, 0, true);
        // actionAreaHeight is the body height between title and footer.
        int actionAreaHeight = height - 18 - GameUi.lineHeight * 2 + 2;
        int actorAreaX = x + 4;
        int actorAreaY = y + GameUi.lineHeight + 9 - 1;
        int actorAreaWidth = width - 8;
        // The actor area takes half of what remains after two chooser rows.
        int actorAreaHeight = (actionAreaHeight - GameUi.lineHeight * 2 + 2) / 2;
        // selected is a one-hot mark of the current row that picks the highlighted box image and
        // palette.
        int[] selected = new int[4];
        int nicknameLabelWidth = GameUi.font.stringWidth("Bi\u1ec7t danh\uff1a") + 16;
        // The marks are taken from the row before it is clamped below.
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i == state.row ? 1 : 0;
        }
        // The row is clamped to 0–3, and gender and class each go through wrapIndex over two
        // values.
        state.row = GameUi.clampIndex(state.row, 4);
        state.column = GameUi.wrapIndex(state.column, 2);
        state.mode = GameUi.wrapIndex(state.mode, 2);
        // firstHalfY is the top of the gender/class row, overlapping the actor box by one pixel.
        int firstHalfY = actorAreaY + actorAreaHeight - 1;
        // The dialog box takes the rest of the body after the actor box and the two single-line
        // rows.
        int footerHeight = actionAreaHeight - GameUi.lineHeight * 2 + 2 - actorAreaHeight + 1;
        // The nickname row starts under the dialog box, again overlapping by one pixel.
        int nameRowY = firstHalfY + GameUi.lineHeight - 1 + footerHeight - 1;
        // Boxes top to bottom: actors, then a row of left gender, class and right gender, then the
        // dialog log, then the label and field of the nickname.
        drawSlotBox(graphics, boxImages[(colorScheme << 1) + selected[0]], actorAreaX, actorAreaY, actorAreaWidth, actorAreaHeight, selected[0], 1);
        drawSlotBox(graphics, boxImages[colorScheme << 1], actorAreaX, firstHalfY, actorAreaWidth / 4, GameUi.lineHeight, 0, 1);
        drawSlotBox(graphics, boxImages[(colorScheme << 1) + selected[1]], actorAreaX + actorAreaWidth / 4 - 1, firstHalfY, actorAreaWidth / 2, GameUi.lineHeight, selected[1], 1);
        drawSlotBox(graphics, boxImages[colorScheme << 1], actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1, firstHalfY, actorAreaWidth - (actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1), GameUi.lineHeight, 0, 1);
        drawSlotBox(graphics, boxImages[(colorScheme << 1) + selected[2]], actorAreaX, firstHalfY + GameUi.lineHeight - 1, actorAreaWidth, footerHeight, selected[2], 1);
        // Both nickname boxes use the row-3 mark, so they highlight together.
        drawSlotBox(graphics, boxImages[(colorScheme << 1) + selected[3]], actorAreaX, nameRowY, nicknameLabelWidth, GameUi.lineHeight, selected[3], 1);
        drawSlotBox(graphics, boxImages[(colorScheme << 1) + selected[3]], actorAreaX + nicknameLabelWidth - 1, nameRowY, actorAreaWidth - nicknameLabelWidth + 1, GameUi.lineHeight, selected[3], 1);
        // left and right arrows around the class name
        GameUi.drawRegion(graphics, imgAr, actorAreaX + actorAreaWidth / 4 - 1 + 2, firstHalfY + (GameUi.lineHeight - 7) / 2, 7, 0, 7, 5, 1);
        GameUi.drawRegion(graphics, imgAr, actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1 - 7, firstHalfY + (GameUi.lineHeight - 7) / 2, 7, 0, 7, 5, 3);
        // The class labels are indexed by mode.
        String[] classNames = {"\u0110\u1ea1o s\u0129", "V\u00f5 S\u0129"};
        int classNameColor = 16777215;
        int nicknameColor = 16777215;
        // Row 1 turns the class name yellow and row 3 the nickname.
        if (state.row == 1) {
            classNameColor = 16776960;
        } else if (state.row == 3) {
            nicknameColor = 16776960;
        }
        String[] genderLabels = {"N\u1eef", "Nam"};
        int[] genderColors = new int[2];
        // The chosen gender label is green and the other white.
        if (state.column == 0) {
            genderColors[0] = 65280;
            genderColors[1] = 16777215;
        } else if (state.column == 1) {
            genderColors[0] = 16777215;
            genderColors[1] = 65280;
        }
        // Each class has two sprites. The left preview uses spriteId mode × 2 and the right mode ×
        // 2 + 1, and the side matching column faces one way (3) while the other faces 4.
        int char1X = actorAreaX + actorAreaWidth / 4;
        int char1Y = actorAreaY + actorAreaHeight / 2 + 20;
        Actor actor = new Actor();
        // One Actor is reused for both previews, so its facing and spriteId are changed between
        // the two paint calls.
        actor.facing = (0 == state.column) ? (byte) 3 : (byte) 4;
        // The selection marker is drawn under whichever half matches the chosen gender column.
        SpritePainter.paintAnimation(graphics, 4, SkillTable.getSelectionMarker()[0], -1, -1, SkillTable.getSelectionMarker(), null, actorAreaX + actorAreaWidth / 2 * state.column + actorAreaWidth / 4, char1Y, 0, 0, true, (byte) 1);
        actor.kind = 3;
        actor.spriteId = (byte) (state.mode * 2);
        SpritePainter.paintAction(
                graphics,
                ActorManager.loadSprite(actor.kind, actor.spriteId),
                actor,
                char1X,
                char1Y,
                0,
                0,
                true,
                (byte) 2);
        int char2X = actorAreaX + actorAreaWidth / 2 + actorAreaWidth / 4;
        int char2Y = actorAreaY + actorAreaHeight / 2 + 20;
        // The increment moves from the first sprite of the class pair to the second.
        actor.spriteId++;
        actor.facing = (1 == state.column) ? (byte) 3 : (byte) 4;
        SpritePainter.paintAction(
                graphics,
                ActorManager.loadSprite(actor.kind, actor.spriteId),
                actor,
                char2X,
                char2Y,
                0,
                0,
                true,
                (byte) 2);
        // The first gender label is centred in the left quarter box, and the other two labels in
        // their boxes.
        int genderTextX = actorAreaX + (actorAreaWidth / 4 - GameUi.font.stringWidth(genderLabels[0])) / 2;
        int genderTextY = actorAreaY + actorAreaHeight - 1 + (GameUi.lineHeight - GameUi.fontHeight) / 2;
        GameUi.drawShadowText(graphics, genderLabels[0], genderTextX, genderTextY, 0, genderColors[0]);
        int classTextX = actorAreaX + actorAreaWidth / 4 - 1 + (actorAreaWidth / 2 - GameUi.font.stringWidth(classNames[state.mode])) / 2;
        GameUi.drawShadowText(graphics, classNames[state.mode], classTextX, genderTextY, 0, classNameColor);
        int maleTextX = actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1 + (actorAreaWidth - (actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1) - GameUi.font.stringWidth(genderLabels[1])) / 2;
        GameUi.drawShadowText(graphics, genderLabels[1], maleTextX, genderTextY, 0, genderColors[1]);
        // The dialog log fills the middle box. Its reset is triggered by pressing in that box
        // below.
        GameUi.dialogLog.draw(graphics, false);
        int nicknameLabelX = actorAreaX + (nicknameLabelWidth - GameUi.font.stringWidth("Bi\u1ec7t danh\uff1a")) / 2;
        int nameY = nameRowY + (GameUi.lineHeight - GameUi.fontHeight) / 2;
        GameUi.drawShadowText(graphics, "Bi\u1ec7t danh\uff1a", nicknameLabelX, nameY, 0, nicknameColor);
        // The typed nickname comes from the inherited nicknameInput and starts 8 pixels into the
        // field box.
        int nicknameX = actorAreaX + nicknameLabelWidth - 1 + 8;
        GameUi.drawShadowText(graphics, nicknameInput, nicknameX, nameY, 0, nicknameColor);
        // blinking text cursor
        if (state.row == 3 && Game.frameCounter % 2L == 0L) {
            graphics.setColor(nicknameColor);
            int cursorX = nicknameX + GameUi.font.stringWidth(nicknameInput);
            graphics.drawLine(cursorX, nameY, cursorX, nameY + GameUi.fontHeight);
        }
        // The hit tests form one ordered chain, so where two regions overlap the earlier one wins.
        // Actions on the actor halves pick the gender and row 0 without firing.
        if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, 0, actorAreaY, actorAreaWidth / 2, actorAreaHeight)) {
            if (state.pointerAction == 2) {
                state.row = 0;
                state.column = 0;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaWidth / 2, actorAreaY, actorAreaWidth / 2, actorAreaHeight)) {
            if (state.pointerAction == 2) {
                state.row = 0;
                state.column = 1;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX, firstHalfY, actorAreaWidth / 4, GameUi.lineHeight)) {
            // A tap on the left gender box picks gender 0 and one on the right box gender 1, with
            // no fire.
            if (state.pointerAction == 2) {
                state.column = 0;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth * 3 / 4, firstHalfY, actorAreaWidth / 4, GameUi.lineHeight)) {
            if (state.pointerAction == 2) {
                state.column = 1;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth / 4 - 1, firstHalfY, actorAreaWidth / 2, GameUi.lineHeight)) {
            // A tap on the class box steps the class down, and one to its right steps it up. The
            // wrap on the next frame brings it back into 0–1.
            if (state.pointerAction == 2) {
                state.row = 1;
                state.mode--;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2, firstHalfY, actorAreaWidth / 2, GameUi.lineHeight)) {
            if (state.pointerAction == 2) {
                state.row = 1;
                state.mode++;
                state.pointerAction = 0;
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX, firstHalfY + GameUi.lineHeight - 1, actorAreaWidth, footerHeight)) {
            // A press in the dialog box focuses row 2 and resets the dialog log. A tap there fires
            // -5.
            if (state.pointerAction == 1) {
                state.row = 2;
                GameUi.dialogLog.reset();
            } else if (state.pointerAction == 2) {
                state.pointerAction = 0;
                Game.setPendingAction(-5);
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, actorAreaX + nicknameLabelWidth - 1, nameRowY, actorAreaWidth - 50 + 1, GameUi.lineHeight) && state.pointerAction == 2) {
            // A tap on the nickname field focuses row 3 and fires -5.
            state.pointerAction = 0;
            state.row = 3;
            Game.setPendingAction(-5);
        }
    }

	private static void drawCharacterSelect(Graphics g, CharCreateState s, int x, int y, int w, int h) {
		// The title is set every frame. column picks one of three character slots and row picks
		// either the tile (0) or the action bar under it (1).
		s.titles[0] = "Chọn nhân vật";
		drawListPanel(g, s, x, y, w, h, 0, true);
		// boxH is the body height, and each tile is that minus the action bar.
		int boxH = h - 18 - GameUi.getLineHeight() * 2 + 2;
		int left = x + 4;
		int top = y + GameUi.getLineHeight() + 9 - 1;
		// Two tiles share the width, so only two of the three slots show at once.
		int tileW = (w - 8) / 2;
		int tileH = boxH - GameUi.getLineHeight() + 1;
		// Slots beyond the stored characters become create slots.
		int total = Game.characters().size();
		// The visible span is worked out from the column before it is wrapped. A column just
		// stepped past either end still picks its span this frame.
		int[] scrollBounds = GameUi.visibleRange(s.column, 3, 2);
		s.column = GameUi.wrapIndex(s.column, 3);
		s.row = GameUi.wrapIndex(s.row, 2);
		// The span's upper value is exclusive.
		for (int i = scrollBounds[0]; i < scrollBounds[1]; i++) {
			String name = "";
			String action;
			int slotState1 = 0;
			int slotState2 = 0;
			int[] stats = new int[2];
			int nameColor = 0;
			int actionColor = 0;
			// A stored character is an Object[] of name and int stats. Its action label differs
			// from an empty slot's.
			if (i < total) {
				Object[] character = (Object[]) Game.characters().elementAt(i);
				name = (String) character[0];
				stats = (int[]) character[1];
				action = "Xóa nhân vật";
			} else {
				action = "Tạo nhân vật";
			}
			// Tiles are placed relative to the span start, so the left tile is always the first
			// visible slot.
			int tileX = left + tileW * (i - scrollBounds[0]);
			// Touching a tile moves focus to row 0 and touching its action bar to row 1. Action 1
			// selects the slot and action 2 fires -5.
			if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, tileX, top, tileW, tileH)) {
				s.row = 0;
				if (s.pointerAction == 1) {
					s.column = i;
				} else if (s.pointerAction == 2) {
					s.pointerAction = 0;
					Game.setPendingAction(-5);
				}
			} else if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, tileX, top + tileH - 1, tileW,
					GameUi.getLineHeight())) {
				s.row = 1;
				if (s.pointerAction == 1) {
					s.column = i;
				} else if (s.pointerAction == 2) {
					s.pointerAction = 0;
					Game.setPendingAction(-5);
				}
			}
			// The focused slot highlights either its name or its action in yellow. All others stay
			// white.
			if (s.column == i) {
				if (s.row == 0) {
					slotState1 = 1;
					nameColor = 0xFFFF00;
					actionColor = 0xFFFFFF;
				} else if (s.row == 1) {
					slotState2 = 1;
					nameColor = 0xFFFFFF;
					actionColor = 0xFFFF00;
				}
			} else {
				nameColor = 0xFFFFFF;
				actionColor = 0xFFFFFF;
			}
			// Icon images come in pairs per colour scheme: index colorScheme*2 is the plain frame and +1 the
			// highlighted one, chosen by slotState.
			drawSlotBox(g, boxImages[(colorScheme << 1) + slotState1], tileX, top, tileW, tileH * 4 / 5, slotState1, 1);
			// The tile is split 4/5 for the figure and 1/5 for the class line. Both parts share
			// the row-0 highlight.
			drawSlotBox(g, boxImages[(colorScheme << 1) + slotState1], tileX, top + tileH * 4 / 5 - 1, tileW,
					tileH - tileH * 4 / 5 + 1, slotState1, 1);
			drawSlotBox(g, boxImages[(colorScheme << 1) + slotState2], tileX, top + tileH - 1, tileW,
					GameUi.getLineHeight(), slotState2, 1);
			// Empty slots show only their action bar text.
			if (i < total) {
				int figureX = tileX + tileW / 2;
				int figureY = top + tileH * 4 / 5 / 2 + 20;
				// A base image sits under the figure.
				g.drawImage(imgYz, figureX - 12, figureY - 6, 0);
				Actor a = new Actor();
				a.actionIndex = 2;
				a.frameIndex = 0;
				// stats[1] % 4 gives the sprite id, the same 0–3 range as drawCreateCharacter's
				// mode × 2 + gender. Ids 2 and 3 are labelled as the second class.
				a.spriteId = (byte) (stats[1] % 4);
				a.kind = 3;
				// The focused slot's figure faces 3 and the others 4, as in the creation preview.
				if (i == s.column) {
					a.facing = 3;
				} else {
					a.facing = 4;
				}
				SpritePainter.paintAction(g, ActorManager.loadSprite(a.kind, a.spriteId), a, figureX,
						figureY, 0, 0, true, (byte) 2);
				GameUi.drawShadowText(g, name, figureX - GameUi.getFont().stringWidth(name) / 2,
						figureY - 40 - GameUi.getFontHeight(), 0, nameColor);
				// Sprite ids 0–1 get the first class name and 2–3 the second.
				String line = "Đạo sĩ";
				if (a.spriteId > 1) {
					line = "Võ Sĩ";
				}
				GameUi.drawShadowText(g, line, tileX + (tileW - GameUi.getFont().stringWidth(line)) / 2,
						top + tileH * 4 / 5 - 1 + (tileH - tileH * 4 / 5 + 1 - GameUi.getFontHeight()) / 2,
						0, nameColor);
			}
			// The action label is centred in the bar under each tile.
			GameUi.drawShadowText(g, action, tileX + (tileW - GameUi.getFont().stringWidth(action)) / 2,
					top + tileH - 1 + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2,
					0, actionColor);
		}
		// Header arrows step the column on action 1. The wrap applies on the next frame.
		int arrowY = y + 9 + (GameUi.getLineHeight() - 5) / 2;
		GameUi.drawRegion(g, imgAr, x + 10, arrowY, 7, 0, 7, 5, 1);
		GameUi.drawRegion(g, imgAr, x + w - 16, arrowY, 7, 0, 7, 5, 3);
		// Action 2 on an arrow is consumed without firing.
		if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, 0, arrowY, 16, GameUi.getLineHeight())) {
			if (s.pointerAction == 1) {
				s.column--;
			} else if (s.pointerAction == 2) {
				s.pointerAction = 0;
			}
		} else if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, x + w - 16, arrowY, 16,
				GameUi.getLineHeight())) {
			if (s.pointerAction == 1) {
				s.column++;
			} else if (s.pointerAction == 2) {
				s.pointerAction = 0;
			}
		}
	}

	private static void drawEquipmentPanel(Graphics g, CharCreateState s, int x, int y, int w, int h) {
		// Forge screen: slot frames and the items from the inherited forgeItems in the upper half,
		// a bag or equip grid in the lower half, and gold in the bar at the bottom.
		drawListPanel(g, s, x, y, w, h, 0, true);
		// boxH is the body height, and the two boxes split it less 10 pixels.
		int boxH = h - 18 - GameUi.getLineHeight() * 2 + 2;
		g.setColor(colorTable[colorScheme][2]);
		g.fillRect(x + 8, y + GameUi.getLineHeight() + 9 - 1 + boxH - 7 - 13, w - 16, 13);
		int left = x + 4;
		int top = y + GameUi.getLineHeight() + 9 - 1;
		// The lower box is 10 pixels taller than the upper to fit the gold bar.
		int halfH = (boxH - 10) / 2;
		drawSlotBox(g, boxImages[colorScheme << 1], left, top, w - 8, halfH, 0, 1);
		drawSlotBox(g, boxImages[colorScheme << 1], left, top + halfH - 1, w - 8, halfH + 10, 0, 2);
		// The gold box is 50 pixels, centred, with the coin image 10 pixels to its left.
		int coinX = x + w / 2 - 25;
		int coinY = y + GameUi.getLineHeight() + 9 - 1 + boxH - 7 - 10;
		g.drawImage(imgCoin, coinX - 10, coinY + 2, 0);
		g.setColor(colorTable[colorScheme][6]);
		g.fillRect(coinX, coinY, 50, 10);
		g.setColor(colorTable[colorScheme][1]);
		g.drawLine(coinX, coinY + 10, coinX + 50, coinY + 10);
		g.drawLine(coinX + 50, coinY, coinX + 50, coinY + 10);
		GameUi.drawSmallNumber(g, Character.getGold(), coinX + 2, coinY + 4, 0xFFFF00);
		// slot 0 in the centre, slots 1-2 in a column to its left, slots 3-4 to its right
		int[][] slotPos = new int[5][2];
		// rowGap spreads two 17-pixel slots evenly over the upper half.
		int rowGap = (halfH - 34) / 3;
		// Slot 0 is centred in the upper half.
		slotPos[0][0] = (w - 17) / 2;
		slotPos[0][1] = y + 9 + GameUi.getLineHeight() - 1 + (halfH - 17) / 2;
		slotPos[1][0] = w / 4;
		slotPos[1][1] = y + 9 + GameUi.getLineHeight() - 1 + (halfH - 34) / 3;
		// sideGap is the space between slot 1 and slot 0. The right column mirrors it on the other
		// side.
		int sideGap = slotPos[0][0] - slotPos[1][0] - 17;
		slotPos[2][0] = slotPos[1][0];
		slotPos[2][1] = slotPos[1][1] + 17 + rowGap;
		slotPos[3][0] = slotPos[0][0] + 17 + sideGap;
		slotPos[3][1] = slotPos[1][1];
		slotPos[4][0] = slotPos[3][0];
		slotPos[4][1] = slotPos[2][1];
		// All five slots show by default.
		int visibleEquipSlots = slotPos.length;
		// data must be an Integer. Values 8–11 and 3 show only the centre slot.
		if ((((Integer) s.data) >= 8 && ((Integer) s.data) < 12) || ((Integer) s.data) == 3) {
			visibleEquipSlots = 1;
		}
		// The slots come from the inherited forgeItems array, which must hold at least as many
		// entries as are shown.
		Item[] equipment = forgeItems;
		// The centre slot gets its own surrounding box, sideGap wider than the cell.
		drawSlotBox(g, boxImages[colorScheme << 1], x + slotPos[0][0] - sideGap / 2,
				y + slotPos[0][1] - sideGap / 2, sideGap + 17, sideGap + 17, 0, 0);
		for (int j = 0; j < visibleEquipSlots; j++) {
			g.setColor(colorTable[colorScheme][6]);
			g.drawRect(x + slotPos[j][0], y + slotPos[j][1], 17, 17);
			g.setColor(colorTable[colorScheme][1]);
			g.drawRect(x + slotPos[j][0] + 1, y + slotPos[j][1] + 1, 15, 15);
			g.setColor(colorTable[colorScheme][2]);
			g.drawRect(x + slotPos[j][0] + 2, y + slotPos[j][1] + 2, 13, 13);
			// Each slot shows its 1-based number under any icon.
			GameUi.drawSmallNumber(g, j + 1, x + slotPos[j][0] + 7, y + slotPos[j][1] + 6, 0xFFFFFF);
			if (equipment[j] != null) {
				ItemInfo.drawItemIcon(g, slotPos[j][0] + 1 + x, slotPos[j][1] + 1 + y, equipment[j]);
			}
		}
		// row is the focused slot. A row past the shown slots draws no corners.
		if (s.row >= 0 && s.row <= 4 && s.row < visibleEquipSlots) {
			GameUi.drawCorners(g, slotPos[s.row][0] + x + 1, slotPos[s.row][1] + y + 1, 16, 16, 0xFFFF00);
		}
		// The lower grid is centred horizontally and vertically in the lower half.
		int x2 = x + (w - GameUi.getGridColumns() * 20) / 2;
		int y2 = y + GameUi.getLineHeight() + 9 - 1 + halfH - 1 + 7
				+ (halfH - GameUi.getHalfGridRows() * 20 - 14) / 2;
		// Mode 12 uses the equip list, and all other modes the bag.
		if ((Integer) s.data == 12) {
			drawItemGrid(g, Item.getEquipList(), s, x2, y2,
					GameUi.getGridColumns(), GameUi.getHalfGridRows(), GameUi.getEquipListSlots(), 0);
		} else {
			drawItemGrid(g, Item.getBag(), s, x2, y2,
					GameUi.getGridColumns(), GameUi.getHalfGridRows(), GameUi.getBagSlots(), 0);
		}
	}

	private static void drawDualItemGrid(Graphics g, Vector topItems, Vector bottomItems, CharCreateState s, int x, int y, int w,
			int h, int visibleSlots) {
		// Two stacked item grids with a status line between them. The top grid uses grid index 1
		// (row and scrollRow2) and the bottom index 0 (selection and scrollRow).
		drawListPanel(g, s, x, y, w, h, 0, true);
		int boxH = h - 18 - GameUi.getLineHeight() * 2 + 2;
		g.setColor(colorTable[colorScheme][2]);
		g.fillRect(x + 8, y + GameUi.getLineHeight() + 9 - 1 + boxH - 7 - 13, w - 16, 13);
		int left = x + 4;
		int top = y + GameUi.getLineHeight() + 9 - 1;
		// Each grid box gets half of the body, less one line for the status and 10 for the gold
		// bar.
		int gridH = (boxH - GameUi.getLineHeight() - 10) / 2;
		// Top grid box, status line box, then bottom grid box, each overlapping the previous by
		// one pixel.
		drawSlotBox(g, boxImages[colorScheme << 1], left, top, w - 8, gridH, 0, 2);
		drawSlotBox(g, boxImages[colorScheme << 1], left, top + gridH - 1, w - 8, GameUi.getLineHeight(), 0, 0);
		drawSlotBox(g, boxImages[colorScheme << 1], left, top + gridH - 1 + GameUi.getLineHeight() - 1, w - 8, gridH + 10, 0, 2);
		int coinX = x + w / 2 - 25;
		int coinY = y + GameUi.getLineHeight() + 9 - 1 + boxH - 7 - 10;
		g.drawImage(imgCoin, coinX - 10, coinY + 2, 0);
		g.setColor(colorTable[colorScheme][6]);
		g.fillRect(coinX, coinY, 50, 10);
		g.setColor(colorTable[colorScheme][1]);
		g.drawLine(coinX, coinY + 10, coinX + 50, coinY + 10);
		g.drawLine(coinX + 50, coinY, coinX + 50, coinY + 10);
		// Code 73 shows the second gold value, and every other code the normal one.
		int money = Character.getGold();
		if (s.code == 73) {
			money = Character.getGold2();
		}
		GameUi.drawSmallNumber(g, money, coinX + 2, coinY + 4, 0xFFFF00);
		// Both grids share the same left edge, centred for getGridColumns() cells of 20 pixels.
		int firstX = x + 8 + (w - 16 - GameUi.getGridColumns() * 20) / 2;
		int firstY = y + GameUi.getLineHeight() + 9 - 1
				+ 7 + (gridH - GameUi.getHalfGridRows() * 20 - 14) / 2;
		// The status line is centred vertically in its box.
		int panelTitleY = y + GameUi.getLineHeight() + 9 - 1
				+ (h - 18 - GameUi.getLineHeight() * 3 + 2 - 10) / 2 - 1
				+ (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
		// The status text shown here is whatever drawItemGrid stored on the previous frame, since
		// the grids are drawn after it.
		GameUi.drawShadowText(g, GameUi.getStatusText(), firstX, panelTitleY, 0, 16777215);
		// At least one slot is always drawn for the top grid, even when the list is empty.
		if (visibleSlots == 0) {
			visibleSlots = 1;
		}
		drawItemGrid(g, topItems, s, firstX, firstY, GameUi.getGridColumns(),
				GameUi.getHalfGridRows(), visibleSlots, 1);
		int secondY = y + GameUi.getLineHeight() + 9 - 1 + gridH - 1
				+ GameUi.getLineHeight() - 1 + 7
				+ (gridH - GameUi.getHalfGridRows() * 20 - 14) / 2;
		// The bottom grid shows at least getBagSlots() slots, or more when the bag holds more.
		int bottomSlots = (bottomItems.size() > GameUi.getBagSlots()) ? bottomItems.size() : GameUi.getBagSlots();
		drawItemGrid(g, bottomItems, s, firstX, secondY, GameUi.getGridColumns(),
				GameUi.getHalfGridRows(), bottomSlots, 0);
	}

	private static void drawItemGrid(Graphics g, Vector items, CharCreateState s, int x, int y, int cols, int rows, int slotCount, int grid) {
		// The slot count is raised to the list size, so items are never hidden by a small
		// slotCount.
		int count = items.size();
		if (count > slotCount)
			slotCount = count;
		int itemCount = slotCount;
		// Rows are the slot count divided by columns, rounded up. For example, 13 slots in 5
		// columns gives 3 rows.
		int rowCount = slotCount / cols;
		if (itemCount % cols > 0)
			rowCount++;
		// visibleRows caps the default span when this grid is not the active one.
		int visibleRows = (rowCount > rows) ? rows : rowCount;
		// The inactive grid shows rows from 0. Only the active grid scrolls its span.
		int[] scrollBounds = { 0, visibleRows };
		int selectedRowInGrid = 0;
		int selectedColInGrid = 0;
		// A press over the grid area makes this grid the active one (mode = grid).
		if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, x, y,
				x + GameUi.getScreenWidth(), y + 20 * rows) && s.pointerAction == 1) {
			s.mode = grid;
		}
		// Grid 0 keeps its scroll in scrollRow and grid 1 in scrollRow2, so the two grids of
		// drawDualItemGrid scroll independently.
		int scrollAmount;
		if (grid == 0) {
			s.scrollRow = GameUi.clampIndex(s.scrollRow, rowCount);
			scrollAmount = s.scrollRow;
		} else {
			s.scrollRow2 = GameUi.clampIndex(s.scrollRow2, rowCount);
			scrollAmount = s.scrollRow2;
		}
		// Only the active grid clamps its cursor and copies it into the inherited countA, which
		// both grids share.
		if (s.mode == grid) {
			if (grid == 0) {
				s.selection = GameUi.clampIndex(s.selection, itemCount);
				// Grid 0's cursor is selection and grid 1's cursor is row.
				countA = s.selection;
			} else {
				s.row = GameUi.clampIndex(s.row, itemCount);
				countA = s.row;
			}
			selectedColInGrid = countA % cols;
			selectedRowInGrid = countA / cols;
			// The active grid's span follows its scroll row.
			scrollBounds = GameUi.visibleRange(scrollAmount, rowCount, rows);
		}
		// Every cell frame is drawn, and cells past the slot count are filled solid to show they
		// cannot hold an item.
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				g.setColor(colorTable[colorScheme][1]);
				g.drawRect(x + col * 20, y + row * 20, 17, 17);
				g.setColor(colorTable[colorScheme][2]);
				g.drawRect(x + 1 + col * 20, y + 1 + row * 20, 15, 15);
				if (row * cols + col > slotCount - 1) {
					g.setColor(colorTable[colorScheme][2]);
					g.fillRect(x + 3 + col * 20, y + 3 + row * 20, 12, 12);
				}
			}
		}
		// dragging over the grid scrolls it
		if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, x, y, 20 * cols, 20 * rows) && s.pointerAction == 1
				&& Game.isPointerPressed()) {
			// Dragging down increases the scroll row and dragging up decreases it. The clamp at
			// the top of the next call keeps it in range.
			if (grid == 0) {
				if (s.pointerY > s.lastPointerY) {
					s.scrollRow++;
				} else if (s.pointerY < s.lastPointerY) {
					s.scrollRow--;
				}
			} else if (s.pointerY > s.lastPointerY) {
				s.scrollRow2++;
			} else if (s.pointerY < s.lastPointerY) {
				s.scrollRow2--;
			}
		}
		// Code 248 stops after the empty cell frames, so no icons or tooltips are drawn.
		if (s.code == 248) {
			return;
		}
		// Items outside the visible row span are skipped. Each visible one is placed relative to
		// the span's first row.
		for (int i = 0; i < count; i++) {
			if (i < scrollBounds[0] * cols || i >= scrollBounds[1] * cols) {
				continue;
			}
			// For example, with 5 columns and the span starting at row 2, item 12 lands in column
			// 2 of the first visible row.
			int col = (i - scrollBounds[0] * cols) % cols;
			int rowIndex = (i - scrollBounds[0] * cols) / cols;
			int slotX = x + col * 20;
			int slotY = y + rowIndex * 20;
			// Every i here is below items.size(), so the slot is fetched for each drawn cell.
			ItemSlot slot = null;
			if (i < items.size()) {
				slot = (ItemSlot) items.elementAt(i);
			}
			// The icon is inset 2 pixels inside the 20-pixel cell.
			ItemInfo.drawItemIcon(g, slotX + 2, slotY + 2, slot.item);
			// Only the low byte of the count is shown.
			int quantity = 0xFF & slot.count;
			GameUi.drawNumberRightAligned(g, quantity, slotX + 12, slotY + 12, 16777215);
			// remaining time is shown as a sweep over the icon
			if (slot.item.type == 2) {
				// Type-2 and type-3 items each share one cooldown pair: element 1 is the full
				// duration and element 0 the time left.
				int activeEffect = Game.getCooldownType2()[1];
				int remaining = Game.getCooldownType2()[0];
				// The sweep is drawn only while time remains and is less than the full duration.
				if (activeEffect > remaining && activeEffect > 0) {
					// The sweep angle is the share of time left. For example, 2500 left of 10000
					// gives 90 degrees.
					int sweep = 360 * remaining / activeEffect;
					if (sweep > 0 && sweep < 360) {
						int size2 = 24;
						g.setColor(677887);
						// The clip keeps the 24-pixel arc inside the cell. It is reset to the full
						// screen right after.
						g.setClip(slotX + 1, slotY + 2, 16, 15);
						g.fillArc(slotX + 2 + 8 - 12, slotY + 2 + 8 - (size2 >> 1), size2, size2, 90, sweep);
						g.setClip(0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
						// The seconds left are drawn from the remaining milliseconds divided by
						// 1000.
						GameUi.drawSmallNumber(g, Game.getCooldownType2()[0] / 1000, x + i * 20 + 4, y + 6 + 6,
								16711680);
					}
				}
			} else if (slot.item.type == 3) {
				// Type 3 repeats the type-2 sweep with its own cooldown pair.
				int durationMax = Game.getCooldownType3()[1];
				int durationRemaining = Game.getCooldownType3()[0];
				if (durationMax > durationRemaining && durationMax > 0) {
					int duration = 360 * durationRemaining / durationMax;
					if (duration > 0 && duration < 360) {
						int size = 24;
						g.setColor(677887);
						g.setClip(slotX + 1, slotY + 2, 16, 15);
						g.fillArc(slotX + 2 + 8 - 12, slotY + 2 + 8 - (size >> 1), size, size, 90, duration);
						g.setClip(0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
						GameUi.drawSmallNumber(g, Game.getCooldownType3()[0] / 1000, x + i * 20 + 4, y + 6 + 6,
								16711680);
					}
				}
			}
			// Action 1 on a cell makes this grid active and moves its cursor there, and action 2
			// fires -5. In both cases the cursor field is written back from countA.
			if (GameUi.intersects(s.pointerX, s.pointerY, 1, 1, slotX, slotY, 20, 20)) {
				if (s.pointerAction == 1) {
					s.mode = grid;
					countA = i;
					selectedColInGrid = countA % cols;
					selectedRowInGrid = countA / cols;
				} else if (s.pointerAction == 2) {
					s.pointerAction = 0;
					Game.setPendingAction(-5);
				}
				// This write-back runs for any pointer action over the cell, including none.
				if (grid == 0) {
					s.selection = countA;
				} else {
					s.row = countA;
				}
			}
		}
		// The cursor and tooltip show only for the active grid and only when the cursor row is in
		// view.
		if (s.mode == grid) {
			g.setColor(16776960);
			int cursorX = x + selectedColInGrid * 20;
			int cursorY = y + (selectedRowInGrid - scrollBounds[0]) * 20;
			// The cursor row relative to the span must fall inside the shown rows.
			if (selectedRowInGrid - scrollBounds[0] >= 0 && selectedRowInGrid - scrollBounds[0] < rows) {
				GameUi.drawCorners(g, cursorX, cursorY, 18, 18, 16776960);
				// An empty cursor slot clears the status text instead of showing a tooltip.
				if (countA < count) {
					ItemSlot slot = null;
					if (countA < items.size()) {
						slot = (ItemSlot) items.elementAt(countA);
					}
					String tip = "";
					// In codes 32 and 95 the top grid shows the item's price when positive. Codes
					// 91 and 125 show its value.
					if (grid == 1 && (s.code == 32 || s.code == 95)) {
						if (slot.item.price > 0) {
							tip = new StringBuffer().append("Giá:").append(ItemInfo.formatGrouped(slot.item.price))
									.toString();
						}
					} else if (s.code == 91 || s.code == 125) {
						tip = new StringBuffer().append("Giá:").append(ItemInfo.formatGrouped(slot.item.value))
								.toString();
					}
					// The tip is stored as the status text and drawn by drawDualItemGrid on the
					// next frame.
					GameUi.setStatusText(tip);
					int popW = GameUi.getFont().stringWidth(slot.item.name) + 20;
					int popH = GameUi.getLineHeight();
					// A tooltip that would pass the screen edge is moved to end 12 pixels before
					// it.
					if (cursorX + popW > GameUi.getScreenWidth()) {
						cursorX = GameUi.getScreenWidth() - popW - 12;
					}
					// Grid 1's tooltip goes above the cursor and grid 0's goes below it.
					if (grid == 1) {
						cursorY -= popH;
					} else if (grid == 0) {
						cursorY += 17;
					}
					drawSlotBox(g, boxImages[(colorScheme << 1) + 1], cursorX, cursorY, popW, popH, 1, 1);
					GameUi.drawShadowText(g, slot.item.name, cursorX + 10,
							cursorY + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2, 0,
							Integer.parseInt(ItemInfo.qualityColor(slot.item.name), 16));
				} else {
					GameUi.setStatusText("");
				}
			}
		}
		// The scroll bar returns the scroll row, which is stored back into this grid's own field.
		if (grid == 0) {
			s.scrollRow = GameUi.drawListScrollBar(g, s, s.scrollRow, GameUi.getScreenWidth() - 12, y,
					3, rows * 20, rowCount, rows);
		} else {
			s.scrollRow2 = GameUi.drawListScrollBar(g, s, s.scrollRow2, GameUi.getScreenWidth() - 12, y,
					3, rows * 20, rowCount, rows);
		}
	}

    private static void drawItemPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h) {
        // The loop index is declared outside the loop, because the loop condition also refreshes
        // the items array.
        int i = 0;

        // Equipment bar over a bag grid, with gold in the bottom strip.
        drawListPanel(graphics, state, x, y, w, h, 0, true);
        int innerH = h - 18 - GameUi.getLineHeight() * 2 + 2;
        graphics.setColor(colorTable[colorScheme][2]);
        // The gold strip runs across the bottom of the body.
        graphics.fillRect(x + 8, y + GameUi.getLineHeight() + 9 - 1 + innerH - 7 - 13, w - 16, 13);
        // The top box is a fixed 37 pixels for the equipment bar, and the bag box takes the rest.
        drawSlotBox(graphics, boxImages[colorScheme << 1], x + 4, y + GameUi.getLineHeight() + 9 - 1, w - 8, 37, 0, 1);
        drawSlotBox(graphics, boxImages[colorScheme << 1], x + 4, y + GameUi.getLineHeight() + 9 - 1 + 37 - 1, w - 8, innerH - 37 + 1, 0, 2);
        // The gold box is centred with the coin to its left, as in the forge and dual-grid panels.
        int titleW = x + w / 2;
        int titleX = titleW - 25;
        int titleY = y + GameUi.getLineHeight() + 9 - 1 + innerH - 7 - 10;
        graphics.drawImage(imgCoin, titleX - 10, titleY + 2, 0);
        graphics.setColor(colorTable[colorScheme][6]);
        graphics.fillRect(titleX, titleY, 50, 10);
        graphics.setColor(colorTable[colorScheme][1]);
        graphics.drawLine(titleX, titleY + 10, titleX + 50, titleY + 10);
        graphics.drawLine(titleX + 50, titleY, titleX + 50, titleY + 10);
        GameUi.drawSmallNumber(graphics, Character.getGold(), titleX + 2, titleY + 4, 16776960);
        // The toolbar image is centred in the 37-pixel top box.
        int imageW = imgZbk.getWidth();
        int imageH = imgZbk.getHeight();
        int imageX = x + (w - imageW) / 2;
        int imageY = y + 9 + GameUi.getLineHeight() + (37 - imageH) / 2;
        graphics.drawImage(imgZbk, imageX, imageY, 0);
        Item[] items = new Item[8];
        // The loop condition reassigns items from Character.equippedItems() before each slot,
        // so the length-8 array only bounds the first check; a null result ends the loop and items
        // becomes null, which makes the items.length reads below this loop throw.
        for (; i < items.length && (items = Character.equippedItems()) != null; i++) {
            // The slot drawing and tap rules match drawCharacterInfo's equipment bar, but the
            // focused slot is kept in row instead of column.
            if (items[i] != null) {
                ItemInfo.drawItemIcon(graphics, imageX + 9 + i * 18, imageY + 3, items[i]);
                // On even frames, an item whose second-to-last stat has a low 16 bits below 10
                // gets a red frame.
                if (items[i].stats != null && Game.frameCounter % 2L == 0L && (0xffff & items[i].stats[items[i].stats.length - 2]) < 10) {
                    int[] itemPos = {imageX + 8 + i * 18, imageY + 2};
                    graphics.setColor(16711680);
                    graphics.drawRect(itemPos[0], itemPos[1], 17, 17);
                }
                byte tier;
                // Tier 2 and up draws the overlay animation with frame 37 + tier − 2.
                if ((tier = ItemInfo.qualityTier(items[i].name)) >= 2) {
                    tileFlags[i][1] = (byte) (37 + tier - 2);
                    SpritePainter.paintAnimation(graphics, 4, 9, -1, -1, tileFlags[i], null, imageX + 9 + i * 18, imageY + 3, 0, 0, true, (byte) 1);
                }
                // Action 1 on a slot focuses it (mode 1), and action 2 fires -5.
                if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, imageX + 8 + i * 18, imageY + 2, 17, 17)) {
                    if (state.pointerAction == 1) {
                        state.mode = 1;
                        state.row = i;
                    } else if (state.pointerAction == 2) {
                        state.pointerAction = 0;
                        Game.setPendingAction(-5);
                    }
                }
            }
        }
        // The focused slot index goes through wrapIndex over the items length.
        state.row = GameUi.wrapIndex(state.row, items.length);
        if (state.mode == 1) {
            graphics.setColor(16776960);
            int tipX = imageX + 8 + state.row * 18;
            int slotY = imageY + 2;
            GameUi.drawCorners(graphics, tipX, slotY, 17, 17, 16776960);
            // An empty focused slot gets corners but no tooltip.
            if (state.row < items.length && items[state.row] != null) {
                int totalW = GameUi.getFont().stringWidth(items[state.row].name) + 20;
                int itemH = GameUi.getLineHeight();
                if (tipX + totalW > GameUi.getScreenWidth()) {
                    tipX = GameUi.getScreenWidth() - totalW - 4;
                }
                drawSlotBox(graphics, boxImages[(colorScheme << 1) + 1], tipX, slotY - GameUi.getLineHeight(), totalW, itemH, 1, 1);
                GameUi.drawShadowText(graphics, items[state.row].name, tipX + 10, slotY - GameUi.getLineHeight() + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2, 0, Integer.parseInt(ItemInfo.qualityColor(items[state.row].name), 16));
            }
        }
        // The bag grid is centred in the lower box, with 10 pixels kept for the gold strip.
        int gridX = x + 8 + (w - 16 - GameUi.getGridColumns() * 20) / 2;
        int gridY = y + GameUi.getLineHeight() + 9 - 1 + 37 + 7 + (innerH - 37 + 1 - 14 - 10 - GameUi.getGridRows() * 20) / 2;
        // Bag cursor and scroll live in selection and scrollRow (grid 0).
        drawItemGrid(graphics, Item.getBag(), state, gridX, gridY, GameUi.getGridColumns(), GameUi.getGridRows(), GameUi.getBagSlots(), 0);
    }

    private static void drawButtonBar(Graphics graphics, CharCreateState state) {
        // Taps inside the prompt log, widened by its border margins, activate its list. The left
        // half of the footer posts -6, and any other tap posts -7.
        int barY = GameUi.getScreenHeight() - 9 - GameUi.getLineHeight();
        // The prompt log region is tested first, so it wins over the footer areas where they
        // overlap.
        if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, GameUi.getPromptLog().x - 4, GameUi.getPromptLog().y - 7, GameUi.getPromptLog().width + 12, GameUi.getPromptLog().height + 14)) {
            if (state.pointerAction == 2) {
                state.pointerAction = 0;
                PopupMenu.activateList(GameUi.getPromptLog());
            }
        } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, 0, barY, GameUi.getScreenWidth() / 2, GameUi.getLineHeight())) {
            if (state.pointerAction == 2) {
                state.pointerAction = 0;
                Game.setPendingAction(-6);
            }
        } else if (state.pointerAction == 2) {
            state.pointerAction = 0;
            Game.setPendingAction(-7);
        }
        // The prompt log is bound to the state and drawn with true, unlike the other log draws in
        // this class.
        GameUi.getPromptLog().screen = state;
        GameUi.getPromptLog().draw(graphics, true);
    }

    private static void drawListPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, int rows, boolean filled) {
        // drawActionPanel draws the frame and handles the footer taps. This method adds optional
        // row boxes, the title and the footer labels.
        drawActionPanel(graphics, state, x, y, w, h, filled);
        // With rows above zero, the body is filled and up and down arrows are drawn. Taps on the
        // middle third at the top post -1 and at the bottom post -2.
        if (rows > 0) {
            graphics.setColor(colorTable[colorScheme][2]);
            graphics.fillRect(4, 9 + GameUi.getLineHeight(), w - 8, h - 18 - GameUi.getLineHeight() * 2);
            // The up and down arrows are the same region of imgAr drawn with two different
            // transform arguments.
            GameUi.drawRegion(graphics, imgAr, (w - 7) / 2, 9 + GameUi.getLineHeight(), 7, 0, 7, 5, 5);
            GameUi.drawRegion(graphics, imgAr, (w - 7) / 2, h - 9 - GameUi.getLineHeight() - 5, 7, 0, 7, 5, 0);
            // The arrow hit areas are the middle third of the panel width.
            if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, w / 3, 9, w / 3, 9 + GameUi.getLineHeight())) {
                if (state.pointerAction == 2) {
                    Game.setPendingAction(-1);
                    state.pointerAction = 0;
                }
            } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, w / 3, h - 9 - GameUi.getLineHeight() - 5, w / 3, 9 + GameUi.getLineHeight()) && state.pointerAction == 2) {
                Game.setPendingAction(-2);
                state.pointerAction = 0;
            }
        }
        // Row boxes are centred vertically in the body and spaced lineHeight − 1 apart, so
        // neighbouring borders overlap.
        for (int i = 0; i < rows; i++) {
            int areaH = h - 18 - GameUi.getLineHeight() * 2 - 10;
            drawSlotBox(graphics, boxImages[colorScheme << 1], 4, 9 + GameUi.getLineHeight() + 5 + (areaH - rows * (GameUi.getLineHeight() - 1)) / 2 + (GameUi.getLineHeight() - 1) * i, w - 8, GameUi.getLineHeight(), 0, 1);
        }
        // Some codes override the title here. Code 24 uses the name of the Npc kept in data[1];
        // 42, 14 and 198 use one fixed title; 91 and 95 each use their own.
        if (state != null && state.code == 24 && state.data != null) {
            Object[] data = (Object[]) state.data;
            state.titles[0] = ((Npc) data[1]).name;
        } else if (state != null && (state.code == 42 || state.code == 14 || state.code == 198)) {
            state.titles[0] = "R\u01b0\u01a1ng \u0111\u1ed3";
        } else if (state != null && state.code == 91) {
            state.titles[0] = "\u968f\u8eab\u5546\u5e97";
        } else if (state != null && state.code == 95) {
            state.titles[0] = "\u4ed3\u5e93";
        } else if (state.titles[0].equals("\u67e5\u770b") && state.parent != null && state.parent.data != null) {
            // For the generic title, the parent's selected label becomes the title. This assumes
            // the parent's data uses the list payload shape.
            try {
                // The parent's selection indexes its own label array.
                Object[] data = (Object[]) state.parent.data;
                Object[] menu = (Object[]) data[0];
                String[] itemNames = (String[]) menu[0];
                String itemName = itemNames[state.parent.selection];
                int dot;
                // 去掉编号前缀（数字、'#' 或 '*' 开头，到第一个 '.' 为止）
                if ((itemName.charAt(0) >= '0' && itemName.charAt(0) <= '9' || itemName.charAt(0) == '#' || itemName.charAt(0) == '*') && (dot = itemName.indexOf(".")) > -1) {
                    // For example, a label "3.Sword" becomes "Sword".
                    itemName = itemName.substring(dot + 1, itemName.length());
                }
                state.titles[0] = itemName;
            } catch (Exception ex) {
                // Any failure reading the parent's payload leaves the generic title in place.
                state.titles[0] = "\u67e5\u770b";
            }
        }
        // The title is centred on the panel (anchor 17). The footer labels sit 15 pixels from each
        // edge, left and right anchored.
        int titleX = w / 2;
        int titleY = 9 + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
        // The title is drawn after any override above, so an override shows on the same frame.
        GameUi.drawShadowText(graphics, state.titles[0], titleX, titleY, 17, 16776960);
        int footerY = h - 9 - GameUi.getLineHeight() + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
        // The footer labels use titles[1] and titles[2] as they stand. Several screens rename them
        // before calling this.
        GameUi.drawShadowText(graphics, state.titles[1], 15, footerY, 0, 16776960);
        GameUi.drawShadowText(graphics, state.titles[2], w - 15, footerY, 24, 16776960);
    }

    public static void drawFramedPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, boolean filled) {
        // Drawing this frame marks the state active, which paintAll uses to pick the state to
        // paint.
        state.active = true;
        // The outer frame comes from imgPk. A missing image skips it, but the boxes below are
        // still drawn.
        drawImageFrame(graphics, imgPk, x, y, w, h, filled);
        // Title bar at top and footer bar at bottom, each one line tall and inset 4 pixels.
        drawSlotBox(graphics, boxImages[colorScheme << 1], x + 4, y + 9, w - 8, GameUi.getLineHeight(), 0, 1);
        drawSlotBox(graphics, boxImages[colorScheme << 1], x + 4, h - GameUi.getLineHeight() - 9, w - 8, GameUi.getLineHeight(), 0, 1);
        // The body box spans between the bars, overlapping each by one pixel.
        drawSlotBox(graphics, boxImages[colorScheme << 1], x + 4, 9 + GameUi.getLineHeight() - 1, w - 8, h - (GameUi.getLineHeight() + 9) * 2 + 2, 0, 2);
    }

    public static void drawActionPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, boolean filled) {
        // Footer taps are ignored while the game is paused. They are also skipped when state is
        // null.
        drawFramedPanel(graphics, state, x, y, w, h, filled);
        // A null state reaches drawFramedPanel first, where it is dereferenced before this check.
        if (!Game.isPaused() && state != null) {
            // The footer row is split into thirds. The left third posts -6, the right third clears
            // the modal flag and posts -7, and the middle does nothing.
            int footerY = h - 9 - GameUi.getLineHeight();
            if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, 0, footerY, w / 3, GameUi.getLineHeight())) {
                if (state.pointerAction == 2) {
                    state.pointerAction = 0;
                    Game.setPendingAction(-6);
                }
            } else if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, w * 2 / 3, footerY, w / 3, GameUi.getLineHeight()) && state.pointerAction == 2) {
                // Only the right footer tap clears the modal flag before posting its action.
                Game.setModal(false);
                state.pointerAction = 0;
                Game.setPendingAction(-7);
            }
        }
    }

    private static void drawImageFrame(Graphics graphics, Image image, int x, int y, int w, int h, boolean filled) {
        // A missing frame image draws nothing at all.
        if (image == null) {
            return;
        }
        // span is the width left between the two 88-pixel corner pieces.
        int span = w - 88 - 88;
        if (span > 0) {
            int j = 0;
            // The middle is filled with 17-pixel tiles taken from x 71 of the image, with the
            // count rounded up. For example, width 240 leaves a span of 64, which needs 4 tiles.
            int segments = span / 17 + (span % 17 == 0 ? 0 : 1);
            for (int seg = 0; seg < segments; seg++) {
                // Each tile is drawn at the top edge and again at the bottom edge with a different
                // transform argument.
                GameUi.drawRegion(graphics, image, x + 88 + seg * 17, y, 71, 0, 17, 9, 0);
                GameUi.drawRegion(graphics, image, x + 88 + seg * 17, y + h - 9, 71, 0, 17, 9, 5);
            }
        }
        // The corner pieces shrink to half the width when the frame is narrower than 176.
        int cornerW = 88 > w / 2 ? w / 2 : 88;
        // The four corners are the same image region drawn with four different transform
        // arguments.
        GameUi.drawRegion(graphics, image, x, y, 0, 0, cornerW, 9, 0);
        GameUi.drawRegion(graphics, image, x + w - cornerW, y, 0, 0, cornerW, 9, 4);
        GameUi.drawRegion(graphics, image, x, y + h - 9, 0, 0, cornerW, 9, 5);
        GameUi.drawRegion(graphics, image, x + w - cornerW, y + h - 9, 0, 0, cornerW, 9, 2);
        // Colour 6 either fills the body or, when not filled, draws two edge lines on each side.
        graphics.setColor(colorTable[colorScheme][6]);
        // An unfilled frame leaves its inside untouched, so content drawn earlier stays visible.
        if (filled) {
            graphics.fillRect(x, y + 9, w, h - 18);
        } else {
            graphics.drawLine(x, y + 9, x, y + h - 9);
            graphics.drawLine(x + 2, y + 9, x + 2, y + h - 9);
            graphics.drawLine(x + w - 1, y + 9, x + w - 1, y + h - 9);
            graphics.drawLine(x + w - 3, y + 9, x + w - 3, y + h - 9);
        }
        // Colour 0 and colour 2 inner lines finish the side borders in both modes.
        graphics.setColor(colorTable[colorScheme][0]);
        graphics.drawLine(x + 1, y + 9, x + 1, y + h - 9);
        graphics.drawLine(x + w - 2, y + 9, x + w - 2, y + h - 9);
        graphics.setColor(colorTable[colorScheme][2]);
        graphics.drawLine(x + 3, y + 9, x + 3, y + h - 9);
        graphics.drawLine(x + w - 4, y + 9, x + w - 4, y + h - 9);
    }

    public static void drawBorderedBox(Graphics graphics, Image image, int x, int y, int w, int rows, int rowHeight, int style) {
        // A missing box image draws nothing.
        if (image == null) {
            return;
        }
        // The box height is rows × rowHeight plus 14 pixels of border. For example, 5 rows of 17
        // give 99.
        int innerH = rows * rowHeight;
        int totalH = innerH + 14;
        // The whole box is first filled with colour 6.
        graphics.setColor(colorTable[colorScheme][6]);
        graphics.fillRect(x, y, w, totalH);
        // Style 1 fills the inside with colour 2. Style 2 fills only the top and bottom strips and
        // outlines the inner area. Style 0 leaves the colour-6 fill.
        if (style == 1) {
            graphics.setColor(colorTable[colorScheme][2]);
            graphics.fillRect(x + 1, y + 1, w - 2, totalH - 2);
        } else if (style == 2) {
            graphics.setColor(colorTable[colorScheme][2]);
            graphics.fillRect(x + 1, y + 1, w - 2, 6);
            graphics.fillRect(x + 1, y + totalH - 7, w - 2, 6);
            graphics.drawRect(x + 3, y + 7, w - 7, totalH - 15);
        }
        // The 10×7 corner pieces are one image region drawn with four transform arguments.
        GameUi.drawRegion(graphics, image, x, y, 0, 0, 10, 7, 0);
        GameUi.drawRegion(graphics, image, x + w - 10, y, 0, 0, 10, 7, 4);
        GameUi.drawRegion(graphics, image, x, y + 7 + innerH, 0, 0, 10, 7, 5);
        GameUi.drawRegion(graphics, image, x + w - 10, y + 7 + innerH, 0, 0, 10, 7, 2);
        // The edge lines use colour 0 on top and colour 1 on the sides and bottom.
        graphics.setColor(colorTable[colorScheme][0]);
        graphics.drawLine(x + 10, y + 1, x + w - 10, y + 1);
        graphics.setColor(colorTable[colorScheme][1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + innerH + 7);
        graphics.drawLine(x + w - 2, y + 7, x + w - 2, y + innerH + 7);
        graphics.drawLine(x + 1, y + totalH - 2, x + w - 2, y + totalH - 2);
        // Colour-6 lines just inside the top and bottom finish the border.
        graphics.setColor(colorTable[colorScheme][6]);
        graphics.drawLine(x + 10, y + 2, x + w - 10, y + 2);
        graphics.drawLine(x + 10, y + totalH - 3, x + w - 10, y + totalH - 3);
    }

    // 绘制带图片外框和填充色的多行列表背景
    private static void drawScrollBox(Graphics graphics, int bx, int by, int bw, int rows, boolean filled) {
        // The image frame sits 4 pixels left and 9 pixels above the box. It is 18 + 14 pixels
        // taller than the rows so it wraps the bordered box.
        drawImageFrame(graphics, imgPk, bx - 4, by - 9, bw + 8, rows * (GameUi.getLineHeight() - 1) + 18 + 14, filled);
        drawBorderedBox(graphics, boxImages[colorScheme << 1], bx, by, bw, rows, GameUi.getLineHeight() - 1, 2);
        // Each row gets its own slot box, spaced lineHeight − 1 apart and inset 4 pixels.
        for (int r = 0; r < rows; r++) {
            drawSlotBox(graphics, boxImages[colorScheme << 1], bx + 4, by + 7 + r * (GameUi.getLineHeight() - 1), bw - 8, GameUi.getLineHeight(), 0, 1);
        }
    }

    // drawScrollBox 的变体：跳过图片外框，仅绘制行框
    private static void drawScrollBoxPlain(Graphics graphics, int bx, int by, int bw, int rows) {
        // Same as drawScrollBox without the image frame, used by the popup lists in drawItems.
        drawBorderedBox(graphics, boxImages[colorScheme << 1], bx, by, bw, rows, GameUi.getLineHeight() - 1, 2);
        // Rows start 7 pixels down, below the box's top border.
        for (int r = 0; r < rows; r++) {
            drawSlotBox(graphics, boxImages[colorScheme << 1], bx + 4, by + 7 + r * (GameUi.getLineHeight() - 1), bw - 8, GameUi.getLineHeight(), 0, 1);
        }
    }

    /**
     * palette picks a group of three colour indexes: palette 0 uses 0, 1 and 2, and palette 1 uses
     * 3, 4 and 5. Callers pass 1 with the second box image to draw a highlighted box.
     */
    public static void drawSlotBox(Graphics graphics, Image image, int x, int y, int w, int h, int palette, int style) {
        if (image == null) {
            return;
        }
        // Style 1 fills the inside and style 2 fills only the top and bottom strips with an inner
        // outline. Any other style adds no fill.
        if (style == 1) {
            graphics.setColor(colorTable[colorScheme][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else if (style == 2) {
            graphics.setColor(colorTable[colorScheme][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, w - 2, 6);
            graphics.fillRect(x + 1, y + h - 7, w - 2, 6);
            graphics.drawRect(x + 3, y + 7, w - 7, h - 15);
        }
        // The corner pieces are 10×7 and are drawn in each corner of the box.
        GameUi.drawRegion(graphics, image, x, y, 0, 0, 10, 7, 0);
        GameUi.drawRegion(graphics, image, x + w - 10, y, 0, 0, 10, 7, 4);
        GameUi.drawRegion(graphics, image, x, y + h - 7, 0, 0, 10, 7, 5);
        GameUi.drawRegion(graphics, image, x + w - 10, y + h - 7, 0, 0, 10, 7, 2);
        // The outer rectangle is drawn in colour 6 over the fill.
        graphics.setColor(colorTable[colorScheme][6]);
        graphics.drawRect(x, y, w - 1, h - 1);
        // The side and bottom lines use the palette's middle colour and the top line its first.
        graphics.setColor(colorTable[colorScheme][palette * 3 + 1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + h - 7);
        graphics.drawLine(x + w - 2, y + 7, x + w - 2, y + h - 7);
        graphics.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
        // The palette's first colour draws only the top edge line.
        graphics.setColor(colorTable[colorScheme][palette * 3]);
        graphics.drawLine(x + 10, y + 1, x + w - 10, y + 1);
        graphics.setColor(colorTable[colorScheme][6]);
        graphics.drawLine(x + 10, y + 2, x + w - 10, y + 2);
        graphics.drawLine(x + 10, y + h - 3, x + w - 10, y + h - 3);
        graphics.drawLine(x + 2, y + 7, x + 2, y + h - 7);
        graphics.drawLine(x + w - 3, y + 7, x + w - 3, y + h - 7);
    }

    // 主列表渲染：逐行绘制可选文本 + 点击选择 + 滚动条 + 当前选中项加亮
    private static void drawSelectableList(Graphics graphics, CharCreateState state, String[] labels, boolean[] enabled, int bx, int by, int pageSize, int rows) {
        // Text rows fill the screen width minus 20. pageSize rows are shown from scrollRow.
        int itemTextWidth = GameUi.getScreenWidth() - 20;
        // visibleRange gives the first row and the exclusive end row.
        int[] range = GameUi.visibleRange(state.scrollRow, labels.length, pageSize);
        for (int i = range[0]; i < range[1]; i++) {
            int iconLeft = bx + 8;
            // Rows start below the title bar, with a 5-pixel gap.
            int iconRight = 9 + GameUi.getLineHeight() + 5;
            // Each row is lineHeight − 1 pixels tall and the text is centred in it.
            int y = by + iconRight + (i - range[0]) * (GameUi.getLineHeight() - 1) + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
            boolean clipped = false;
            boolean selected = false;
            // Action 1 on a row selects it and action 2 consumes the action. The fire is skipped
            // when the parent's code is 221.
            if (GameUi.intersects(state.pointerX, state.pointerY, 1, 1, bx + 8, by + 9 + GameUi.getLineHeight() + 5 + (i - range[0]) * (GameUi.getLineHeight() - 1), itemTextWidth, GameUi.getLineHeight() - 1)) {
                if (state.pointerAction == 1) {
                    state.selection = i;
                    state.pointerAction = 0;
                } else if (state.pointerAction == 2) {
                    state.pointerAction = 0;
                    // This reads the parent's code, so a tap here needs a parent state.
                    if (state.parent.code != 221) {
                        Game.setPendingAction(-5);
                    }
                }
            }
            // The selected row gets a colour-5 bar. Its text is marked clipped when it is wider
            // than the screen minus 16.
            if (i == state.selection) {
                selected = true;
                graphics.setColor(colorTable[colorScheme][5]);
                graphics.fillRect(iconLeft, y, itemTextWidth, GameUi.getFontHeight());
                int textWidth;
                // The clipped flag is passed to drawMenuItem.
                if ((textWidth = GameUi.getFont().stringWidth(labels[i])) > GameUi.getScreenWidth() - 16) {
                    clipped = true;
                }
            }
            // enabled is passed negated.
            GameUi.drawMenuItem(graphics, labels[i], iconLeft, y, itemTextWidth, GameUi.getFontHeight(), clipped, !enabled[i], selected);
        }
        // The scroll bar returns the scroll row, which is stored back into the state.
        state.scrollRow = GameUi.drawListScrollBar(graphics, state, state.scrollRow, GameUi.getScreenWidth() - 12, 9 + GameUi.getLineHeight() + 7, 3, rows, labels.length, pageSize);
    }

// Draws the open menu lists in one of several layouts chosen by the list kind.
	private static void drawItems(Graphics graphics, CharCreateState menuList,
			int x, int y) {
		// A state whose payload has not been built yet draws nothing here.
		if (menuList.data == null) {
			return;
		}
		// Every layout below reads labels and enabled from the same payload shape that drawScreen
		// builds.
		Object[] current = (Object[]) menuList.data;
		Object[] tableEntry = (Object[]) current[0];
		String[] items = (String[]) tableEntry[0];
		boolean[] enabled = (boolean[]) tableEntry[1];
		int count = items.length;
		// The selection is normalised against the row count before any layout reads it.
		menuList.selection = GameUi.wrapIndex(menuList.selection, count);
		// Four layouts: popup lists, full-screen lists with icons, full-screen lists with slot-box
		// rows, and two special screens (31 and 186). Unknown codes draw nothing.
		switch (menuList.code) {
		// These popup codes must match drawScreen's popup group, which centres the box and passes
		// its corner in.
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
			// Popup list with a scroll bar to its right
			int rows = count;
			// The box never grows past getListRows() rows; longer lists scroll inside it.
			if (count > GameUi.getListRows()) {
				rows = GameUi.getListRows();
			}
			// The text column is 8 pixels narrower than the box: 122 in 130, or 81 in 89.
			int columnWidth;
			// This width list must match the one drawScreen uses to centre the box.
			switch (menuList.code) {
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
				columnWidth = 122;
				drawScrollBoxPlain(graphics, x, y, 130, rows);
				break;
			default:
				columnWidth = 81;
				drawScrollBoxPlain(graphics, x, y, 89, rows);
				break;
			}
			// Every row is centred using the first label's width, so rows of other widths share
			// one left edge rather than each being centred.
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			// Only rows in the span from scrollRow are drawn.
			int[] scrollRange = GameUi.visibleRange(menuList.scrollRow, count,
					rows);
			for (int p = scrollRange[0]; p < scrollRange[1]; p++) {
				// The text x is the same for every row.
				int centerX = x + (columnWidth + 8 - itemWidth) / 2;
				int centerY = y + 7 + (p - scrollRange[0]) * (GameUi.getLineHeight() - 1)
						+ (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
				boolean selected = false;
				// Action 1 on a row selects it and action 2 fires -5.
				if (GameUi.intersects(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4,
						y + 7 + (p - scrollRange[0])
								* (GameUi.getLineHeight() - 1), columnWidth,
						GameUi.getLineHeight() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selection = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						Game.setPendingAction(-5);
					}
				}
				// The selected row gets a highlighted slot box behind its text.
				if (p == menuList.selection) {
					selected = true;
					drawSlotBox(graphics,
						boxImages[(colorScheme << 1) + 1], x + 4,
						y + 7 + (p - scrollRange[0])
								* (GameUi.getLineHeight() - 1), columnWidth,
						GameUi.getLineHeight(), 1, 1);
				}
				// Popup rows are never drawn clipped.
				GameUi.drawMenuItem(graphics, items[p], centerX, centerY, columnWidth,
						GameUi.getFontHeight(), false, !enabled[p], selected);
			}
			// A tap outside the box posts -7. A drag inside it scrolls by one row per frame in the
			// drag direction.
			if (!GameUi.intersects(menuList.pointerX, menuList.pointerY, 1, 1,
					x, y, columnWidth + 8 + 3,
					rows * (GameUi.getLineHeight() - 1) + 14)) {
				if (menuList.pointerAction == 2) {
					menuList.pointerAction = 0;
					Game.setPendingAction(-7);
				}
			} else if (Game.isPointerPressed()) {
				// Scrolling goes down when the pointer moves down and up when it moves up.
				if (menuList.pointerY > menuList.lastPointerY) {
					menuList.scrollRow++;
				} else if (menuList.pointerY < menuList.lastPointerY) {
					menuList.scrollRow--;
				}
				// The drag result is clamped, and then passed through wrapIndex along with every
				// other frame's value.
				menuList.scrollRow = GameUi.clampIndex(menuList.scrollRow, count);
			}
			// This runs every frame, whether or not the list was dragged.
			menuList.scrollRow = GameUi.wrapIndex(menuList.scrollRow, count);
			// The scroll bar sits just right of the box and has the box's full height.
			int barLeft = x + columnWidth + 8;
			int barTop = y;
			int barWidth = 3;
			int barHeight = rows * (GameUi.getLineHeight() - 1) + 14;
			// The bar returns the scroll row, which is stored back.
			menuList.scrollRow = GameUi.drawListScrollBar(graphics, menuList, menuList.scrollRow, barLeft, barTop,
					barWidth, barHeight, count, rows);
			break;
		}
		// Full-screen lists. Codes 2, 5 and 24 draw per-row icons from extra payload arrays. Codes
		// 25–29 mark leader rows. Codes 156 and 226 add header arrows.
		case 2:
		case 5:
		case 22:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 75:
		case 88:
		case 89:
		case 111:
		case 117:
		case 118:
		case 126:
		case 128:
		case 138:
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
		case 241: {
			// Full-screen list with highlighted rows and optional state icons
			int scrollDirection = (GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 - 14)
					/ (GameUi.getLineHeight() - 1);
			// Rows are as wide as the screen minus 23, leaving room for the scroll bar.
			int contentWidth = GameUi.getScreenWidth() - 23;
			// states and coords stay null unless the code below supplies them. Only the codes that
			// load them read them.
			int[] states = null;
			int[][] coords = null;
			Npc npc = null;
			// Code 24 reads its states from table index 3 and the Npc from the source slot. Code 5
			// reads states from index 2 and coordinates from the source.
			if (menuList.code == 24) {
				npc = (Npc) current[1];
				states = (int[]) tableEntry[3];
			} else if (menuList.code == 2 || menuList.code == 147) {
				states = (int[]) tableEntry[3];
			} else if (menuList.code == 5) {
				states = (int[]) tableEntry[2];
				coords = (int[][]) current[1];
			}
			// scrollDirection here is the number of rows per page.
			int[] visibleRange = GameUi.visibleRange(
					menuList.scrollRow, count, scrollDirection);
			// The frame is drawn with zero rows, so the row boxes and arrows of the other layout
			// are not drawn.
			drawListPanel(graphics, menuList, 0, 0, GameUi.getScreenWidth(),
					GameUi.getScreenHeight(), 0, true);
			// Header arrows on 156 and 226: the left post -3 and the right -4 on action 2.
			if (menuList.code == 156 || menuList.code == 226) {
				int arrowY = y + 9 + (GameUi.getLineHeight() - 5) / 2;
				GameUi.drawRegion(graphics, imgAr, x + 10,
						arrowY, 7, 0, 7, 5, 1);
				GameUi.drawRegion(graphics, imgAr, x + GameUi.getScreenWidth() - 16,
						arrowY, 7, 0, 7, 5, 3);
				// The arrow hit areas are 20 pixels wide at each end of the title bar.
				if (GameUi.intersects(menuList.pointerX, menuList.pointerY,
						1, 1, 0, y + 9, 20, GameUi.getLineHeight())) {
					if (menuList.pointerAction == 2) {
						Game.setPendingAction(-3);
						menuList.pointerAction = 0;
					}
				} else if (GameUi.intersects(menuList.pointerX,
						menuList.pointerY, 1, 1, GameUi.getScreenWidth() - 20,
						y + 9, 20, GameUi.getLineHeight())) {
					if (menuList.pointerAction == 2) {
						Game.setPendingAction(-4);
						menuList.pointerAction = 0;
					}
				}
			}
			// An empty list stops after the frame, so no scroll bar is drawn.
			if (count == 0) {
				return;
			}
			// Dragging inside the visible rows scrolls one row per frame.
			if (GameUi.intersects(
					menuList.pointerX,
					menuList.pointerY,
					1,
					1,
					x + 10,
					y + 9 + GameUi.getLineHeight() + 5,
					contentWidth,
					(visibleRange[1] - visibleRange[0]) * (GameUi.getLineHeight() - 1))
					&& Game.isPointerPressed()) {
				if (menuList.pointerY > menuList.lastPointerY) {
					menuList.scrollRow += 1;
				} else if (menuList.pointerY < menuList.lastPointerY) {
					menuList.scrollRow -= 1;
				}
				menuList.scrollRow = GameUi.clampIndex(menuList.scrollRow, count);
			}
			// The loop draws only the rows in the visible span.
			for (int i = visibleRange[0]; i < visibleRange[1]; i++) {
				int left = x + 10;
				int top = y + 9 + GameUi.getLineHeight() + 5 + (i - visibleRange[0])
						* (GameUi.getLineHeight() - 1)
						+ (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
				boolean clip = false;
				boolean selected = false;
				// Action 1 on a row selects it and action 2 consumes the action. Code 22 does not
				// fire.
				if (GameUi.intersects(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 10,
						y + 9 + GameUi.getLineHeight() + 5
								+ (i - visibleRange[0])
								* (GameUi.getLineHeight() - 1),
						contentWidth,
						GameUi.getLineHeight() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selection = i;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						// For code 22, a tap consumes the action without posting -5.
						if (menuList.code != 22) {
							Game.setPendingAction(-5);
						}
					}
				}
				// The selected row gets a colour-5 bar. Text wider than the screen minus 16 is
				// drawn clipped.
				if (i == menuList.selection) {
					selected = true;
					graphics.setColor(colorTable[colorScheme][5]);
					graphics.fillRect(left, top, contentWidth,
							GameUi.getFontHeight());
					int textWidth = GameUi.getFont().stringWidth(items[i]);
					if (textWidth > GameUi.getScreenWidth() - 16) {
						clip = true;
					}
				}
				// enabled is passed negated.
				GameUi.drawMenuItem(graphics, items[i], left, top, contentWidth,
						GameUi.getFontHeight(), clip, !enabled[i], selected);
				// For code 2 the states array is offset by one, so row 0 has no icon and row i
				// uses states[i − 1].
				if (menuList.code == 2) {
					// State 2 draws the select image 10 pixels further left than the other icons.
					if (i > 0) {
						if (states[i - 1] == 2) {
							graphics.drawImage(
									Npc.getSelectImages()[0],
							GameUi.getScreenWidth() - 30 - 10,
									top + (GameUi.getLineHeight() - Npc
									.getSelectImages()[0].getHeight()) / 2,
									0);
						} else if (states[i - 1] == 0) {
							graphics.drawImage(Npc.getIcons()[0],
							GameUi.getScreenWidth() - 30, top, 0);
						} else if (states[i - 1] == 1) {
							graphics.drawImage(Npc.getIcons()[1],
							GameUi.getScreenWidth() - 30, top, 0);
						}
					}
				} else if (menuList.code == 24) {
					// Code 24 draws an icon only for rows with a reward whose flag byte is 0. Rows
					// past the reward list draw none.
					if (i < npc.rewards.size()) {
						Object[] reward = (Object[]) npc.rewards.elementAt(i);
						// Element 0 of each reward must be a Byte.
						byte flag = ((Byte) reward[0]).byteValue();
						if (flag == 0) {
							if (states[i] == 2) {
								graphics.drawImage(
										Npc.getSelectImages()[0],
								GameUi.getScreenWidth() - 30,
										top,
										0);
							} else if (states[i] == 0) {
								graphics.drawImage(
										Npc.getIcons()[0],
								GameUi.getScreenWidth() - 30, top, 0);
							} else if (states[i] == 1) {
								graphics.drawImage(
										Npc.getIcons()[1],
								GameUi.getScreenWidth() - 30, top, 0);
							}
						}
					}
				} else if (menuList.code == 5) {
					// Code 5 shows each row's coordinate pair, right-aligned in the row.
					String code = "("
							+ String.valueOf(coords[i][0]) + ","
							+ String.valueOf(coords[i][1]) + ")";
					int codeWidth = GameUi.getFont().stringWidth(code);
					// The state picks an icon placed just after the label. State 3 draws the
					// leader image instead.
					if (states[i] == 2) {
						graphics.drawImage(
								Npc.getIcons()[2],
								left + 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineHeight() - Npc
												.getSelectImages()[2]
												.getHeight()) / 2, 0);
					} else if (states[i] == 0) {
						graphics.drawImage(
								Npc.getIcons()[0],
								left
										+ 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineHeight() - Npc
												.getSelectImages()[0]
												.getHeight()) / 2, 0);
					} else if (states[i] == 1) {
						graphics.drawImage(
								Npc.getIcons()[1],
								left
										+ 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineHeight() - Npc
												.getSelectImages()[1]
												.getHeight()) / 2, 0);
					} else if (states[i] == 3) {
						// The leader image is raised so its bottom meets the text's bottom edge.
						graphics.drawImage(imgLeader, left + 5
								+ GameUi.getFont().stringWidth(items[i]),
								top + GameUi.getFontHeight() - 11, 0);
					}
					// The coordinate text is drawn at the row's right edge using the same
					// selection and clipping flags as the label.
					GameUi.drawMenuItem(graphics, code, left + contentWidth
							- codeWidth, top, contentWidth,
							GameUi.getFontHeight(), clip, !enabled[i],
							selected);
				} else if (menuList.code == 25 || menuList.code == 26
						|| menuList.code == 27 || menuList.code == 29
						|| menuList.code == 28) {
					// Codes 27 and 28 skip the leader check for their first two rows.
					if ((menuList.code == 27 && i < 2)
							|| (menuList.code == 28 && i < 2)) {
						continue;
					}
					// Only 25 and 28 check for the leader tag.
					if (menuList.code == 25 || menuList.code == 28) {
						// Mark the member whose name carries the leader tag in brackets
						String locals;
						// The text between the first '(' and the first ')' is compared with a
						// fixed leader tag. When it matches, the leader image follows the label.
						int star = (locals = items[i]).indexOf("(");
						int last = locals.indexOf(")");
						// An opening bracket at index 0 is not accepted.
						if (star > 0 && last > 0
								&& locals.substring(star + 1, last)
										.equals("队长")) {
							graphics.drawImage(imgLeader,
									left
											+ GameUi.getFont().stringWidth(
													items[i]), top
											+ GameUi.getFontHeight() - 11, 0);
						}
					}
				}
			}
			// The scroll row is normalised before the bar is drawn.
			menuList.scrollRow = GameUi.wrapIndex(menuList.scrollRow, count);
			int barLeft = GameUi.getScreenWidth() - 12;
			int barTop = 9 + GameUi.getLineHeight() + 7;
			int barWidth = 3;
			int barHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 - 14;
			// The bar runs the full body height at the right edge, and its result is stored back.
			menuList.scrollRow = GameUi.drawListScrollBar(graphics, menuList, menuList.scrollRow,
					barLeft, barTop, barWidth, barHeight, count,
					scrollDirection);
			break;
		}
		// Full-screen lists drawn over the frame's own row boxes. Rows are centred vertically and
		// the selected row gets a highlighted slot box.
		case 4:
		case 6:
		case 7:
		case 9:
		case 17:
		case 68:
		case 69:
		case 71:
		case 72:
		case 136:
		case 137:
		case 140:
		case 141:
		case 145:
		case 146:
		case 238: {
			// Full-screen list with slot-box highlight, rows centred vertically
			int listHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineHeight() * 2 - 10;
			// Rows per page: the body height minus 10, divided by lineHeight − 1.
			int visibleRows = listHeight / (GameUi.getLineHeight() - 1);
			// Text is as wide as the screen minus 16.
			int contentWidth = GameUi.getScreenWidth() - 16;
			int[] visibleRange = GameUi.visibleRange(menuList.scrollRow,
					count, visibleRows);
			// Passing the row count makes drawListPanel draw one box per visible row, plus the up
			// and down arrows.
			drawListPanel(graphics, menuList, 0, 0, GameUi.getScreenWidth(),
					GameUi.getScreenHeight(), visibleRows, true);
			// An empty list shows only the frame.
			if (count == 0) {
				return;
			}
			if (GameUi.intersects(
					menuList.pointerX,
					menuList.pointerY,
					1,
					1,
					x + 10,
					y + 9 + GameUi.getLineHeight() + 5,
					contentWidth,
					(visibleRange[1] - visibleRange[0]) * (GameUi.getLineHeight() - 1))
					&& Game.isPointerPressed()) {
				if (menuList.pointerY > menuList.lastPointerY) {
					menuList.scrollRow++;
				} else if (menuList.pointerY < menuList.lastPointerY) {
					menuList.scrollRow--;
				}
				menuList.scrollRow = GameUi.clampIndex(menuList.scrollRow, count);
			}
			// The loop draws only the visible span.
			for (int i = visibleRange[0]; i < visibleRange[1]; i++) {
				int left = x + 16;
				// The row top includes the same centring offset drawListPanel uses for its boxes,
				// so text lines up with them.
				int rowTop = y + 9 + GameUi.getLineHeight() + 5
						+ (listHeight - visibleRows * (GameUi.getLineHeight() - 1)) / 2
						+ (i - visibleRange[0]) * (GameUi.getLineHeight() - 1);
				int top = rowTop + (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
				boolean clip = false;
				boolean selected = false;
				// Action 1 on a row selects it and action 2 fires -5.
				if (GameUi.intersects(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4,
						rowTop,
						GameUi.getScreenWidth() - 8, GameUi.getLineHeight() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selection = i;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						Game.setPendingAction(-5);
					}
				}
				// The selected row's highlight covers the whole row box width, and text wider than
				// it is drawn clipped.
				if (i == menuList.selection) {
					selected = true;
					drawSlotBox(graphics,
						boxImages[(colorScheme << 1) + 1], x + 4, rowTop,
						GameUi.getScreenWidth() - 8, GameUi.getLineHeight(), 1, 1);
					int textWidth = GameUi.getFont().stringWidth(items[i]);
					if (textWidth > GameUi.getScreenWidth() - 8) {
						clip = true;
					}
				}
				GameUi.drawMenuItem(graphics, items[i], left, top, contentWidth,
						GameUi.getFontHeight(), clip, !enabled[i], selected);
			}
			// Unlike the other full-screen layout, this one draws no separate scroll bar.
			menuList.scrollRow = GameUi.wrapIndex(menuList.scrollRow, count);
			break;
		}
		case 31: {
			// Items laid out in columns of 61 pixels
			int rows = count;
			// Up to getListRows() rows per column. Further items continue in the next 61-pixel
			// column.
			if (count > GameUi.getListRows()) {
				rows = GameUi.getListRows();
			}
			// The box is a fixed 130 pixels wide with the image frame, which leaves room for two
			// columns.
			drawScrollBox(graphics, x, y, 130, rows, true);
			// Each item is centred using the first label's width.
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			for (int p = 0; p < count; p++) {
				// Item p goes to column p / rows and row p % rows. For example, with 4 rows, item
				// 5 is column 1, row 1, shifted right by 61.
				int centerX = x + (61 - itemWidth) / 2 + p / rows * 61;
				int centerY = y + 7 + p % rows * (GameUi.getLineHeight() - 1)
						+ (GameUi.getLineHeight() - GameUi.getFontHeight()) / 2;
				boolean selected = false;
				if (GameUi.intersects(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4 + p / rows * 61,
						y + 7 + p % rows * (GameUi.getLineHeight() - 1),
						61,
						GameUi.getLineHeight() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selection = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						Game.setPendingAction(-5);
					}
				}
				if (p == menuList.selection) {
					selected = true;
					drawSlotBox(graphics,
						boxImages[(colorScheme << 1) + 1], x + 4 + p / rows
								* 61, y + 7 + p % rows
								* (GameUi.getLineHeight() - 1), 61,
						GameUi.getLineHeight(), 1, 1);
				}
				GameUi.drawMenuItem(graphics, items[p], centerX, centerY, 69,
						GameUi.getFontHeight(), false, !enabled[p], selected);
			}
			// A tap outside the box posts -7.
			if (!GameUi.intersects(menuList.pointerX, menuList.pointerY, 1, 1,
					x, y, 130, rows * (GameUi.getLineHeight() - 1))
					&& menuList.pointerAction == 2) {
				menuList.pointerAction = 0;
				Game.setPendingAction(-7);
				return;
			}
			return;
		}
		case 186:
			// The title screen first clears to black.
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
			// The image layout needs all six title images. Without them, the plain centred list
			// below is drawn.
			if (titleImages[0] != null && titleImages[1] != null && titleImages[2] != null
					&& titleImages[3] != null && titleImages[4] != null && titleImages[5] != null) {
				if (titleImages != null) {
					// The selection is normalised again before it picks the label strip.
					menuList.selection = GameUi.wrapIndex(menuList.selection, count);
					graphics.drawImage(titleImages[0], x
							+ (GameUi.getScreenWidth() - titleImages[0].getWidth()) / 2,
							y, 0);
					// The two bottom corner pieces are the same image, one drawn through
					// drawRegion with a transform and one plainly at the right edge.
					int bottomY = y + GameUi.getScreenHeight()
							- titleImages[1].getHeight();
					// The left bottom piece is the transformed copy.
					GameUi.drawRegion(graphics, titleImages[1],
							x, bottomY, 0, 0,
							titleImages[1].getWidth(),
							titleImages[1].getHeight(), 4);
					graphics.drawImage(titleImages[1],
							x + GameUi.getScreenWidth()
									- titleImages[1].getWidth(),
							bottomY, 0);
					graphics.drawImage(
							titleImages[4],
							x
									+ (GameUi.getScreenWidth() - titleImages[4]
											.getWidth()) / 2,
							y
									+ GameUi.getScreenHeight()
									- titleImages[4].getHeight(), 0);
					// The bar sits two bar-heights above the bottom of the screen.
					int barY = y
							+ GameUi.getScreenHeight()
							- titleImages[2].getHeight()
							- titleImages[2].getHeight();
					// Each end cap is at most half the screen wide.
					int fw = titleImages[2].getWidth();
					if (fw > GameUi.getScreenWidth() / 2) {
						fw = GameUi.getScreenWidth() / 2;
					}
					// Both caps take the right part of the bar image, with the left cap drawn with
					// a transform.
					GameUi.drawRegion(
							graphics,
							titleImages[2],
							x,
							barY, titleImages[2].getWidth() - fw, 0,
							fw, titleImages[2].getHeight(), 4);
					// rightX is where the right cap starts.
					int rightX = x + GameUi.getScreenWidth() - fw;
					GameUi.drawRegion(
							graphics,
							titleImages[2],
							rightX,
							barY, titleImages[2].getWidth() - fw, 0,
							fw, titleImages[2].getHeight(), 0);
					// Any gap between the caps is filled with 13-pixel tiles, with the count
					// rounded up.
					int leftEnd = x + fw;
					if (rightX > leftEnd) {
						// Fill the gap between both ends with 13-pixel tiles
						int c = ((rightX - leftEnd) % 13 == 0) ? (rightX - leftEnd) / 13
								: ((rightX - leftEnd) / 13 + 1);
						// Each tile is taken from the bar image's left 13 pixels.
						for (int i = 0; i < c; i++) {
							GameUi.drawRegion(
									graphics,
									titleImages[2],
									leftEnd + 13 * i,
									barY,
									0, 0, 13, titleImages[2].getHeight(), 0);
						}
					}
					// The selection box is two copies of one image side by side, the second
					// transformed.
					int boxX = x
							+ (GameUi.getScreenWidth() - titleImages[3].getWidth() * 2)
							/ 2;
					// The box is centred in the space between the top image and the bottom bar.
					int provideSelect = y + (GameUi.getScreenHeight() + titleImages[0].getHeight()
							- titleImages[4].getHeight()
							- titleImages[2].getHeight()
							- titleImages[3].getHeight())
							/ 2;
					graphics.drawImage(titleImages[3], boxX, provideSelect, 0);
					GameUi.drawRegion(graphics, titleImages[3],
							boxX + titleImages[3].getWidth(), provideSelect, 0, 0,
							titleImages[3].getWidth(), titleImages[3].getHeight(), 4);
					// The label strip is centred and placed in the middle of the box.
					int labelX = x
							+ (GameUi.getScreenWidth() - titleImages[5].getWidth()) / 2;
					// Strip frames are 14 pixels tall.
					int labelY = provideSelect + (titleImages[3].getHeight() - 14) / 2;
					// Frame of the 14-pixel-high label strip to show
					int p = 0;
					// Selection 0 shows frame 0 or 1 depending on which of two fixed first labels
					// the list has. Selection n above 0 shows frame n + 1. For example, selection
					// 2 reads the strip at y 42.
					if (menuList.selection == 0) {
						if (items[0].equals("\u6e38\u5ba2\u6ce8\u518c")) {
							p = 0;
						} else if (items[0].equals("\u5feb\u901f\u8fdb\u5165")) {
							p = 1;
						}
					} else {
						// The offset keeps frames 0 and 1 for the two first-row variants.
						p = menuList.selection + 1;
					}
					// Only one 14-pixel frame of the strip is drawn.
					GameUi.drawRegion(graphics, titleImages[5], labelX,
							labelY, 0, p * 14,
							titleImages[5].getWidth(), 14, 0);
					// A tap on the label fires -5.
					if (GameUi.intersects(menuList.pointerX,
							menuList.pointerY, 1, 1, labelX,
							labelY, titleImages[5].getWidth(), 14)
							&& menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						Game.setPendingAction(-5);
					}
					// Arrows sit 10 pixels right and 16 pixels left of the label.
					GameUi.drawRegion(
							graphics,
							imgAr,
							labelX + titleImages[5].getWidth() + 10,
							labelY + 4, 7, 0, 7, 5, 3);
					GameUi.drawRegion(
							graphics,
							imgAr,
							labelX - 16,
							labelY + 4, 7, 0, 7, 5, 1);
					// Action 1 in the 40 pixels left of the label steps the selection back. Any
					// pointer position in that area returns before the right-hand check.
					if (GameUi.intersects(
							menuList.pointerX,
							menuList.pointerY,
							1,
							1,
							labelX - 40,
							labelY, 40, GameUi.getLineHeight())) {
						if (menuList.pointerAction == 1) {
							menuList.pointerAction = 0;
							menuList.selection--;
							return;
						}
						return;
					}
					// Action 1 in the 40 pixels right of the label steps the selection forward.
					if (GameUi
							.intersects(
									menuList.pointerX,
									menuList.pointerY,
									1,
									1,
									labelX + titleImages[5].getWidth() + 10,
									labelY, 40, GameUi.getLineHeight())
							&& menuList.pointerAction == 1) {
						menuList.pointerAction = 0;
						menuList.selection++;
						return;
					}
				}
				return;
			}
			// Fallback list: the rows are stacked in the middle of the screen, each a full line
			// tall, and all use the first label's width.
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			for (int p = 0; p < count; p++) {
				// Every row starts at the same centred x.
				int centerX = x
						+ (GameUi.getScreenWidth() - itemWidth) / 2;
				// The block of rows is centred vertically.
				int centerY = y
						+ (GameUi.getScreenHeight() - GameUi.getLineHeight() * count)
						/ 2 + GameUi.getLineHeight() * p;
				boolean selected = false;
				if (GameUi.intersects(menuList.pointerX,
						menuList.pointerY, 1, 1, centerX, centerY,
						itemWidth, GameUi.getLineHeight())) {
					if (menuList.pointerAction == 1) {
						menuList.selection = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						Game.setPendingAction(-5);
					}
				}
				if (p == menuList.selection) {
					selected = true;
				}
				GameUi.drawMenuItem(graphics, items[p], centerX, centerY,
						itemWidth, GameUi.getLineHeight(), false, !enabled[p],
						selected);
			}
			return;
		default:
			return;
		}
	}

	/**
	 * Paints one state chain per frame. The first active state found upward from the session is
	 * drawn, then the session itself when it differs.
	 */
	public static void paintAll(Graphics g) {
		// session is the innermost state. Its parent links lead outward.
		CharCreateState p = session;
		// The loop moves up past inactive states and stops at the first active one.
		while (p != null) {
			// An inactive state is passed over without drawing.
			if (!p.active) {
				p = p.parent;
				continue;
			}
			// The active state is painted through drawScreen's dispatch.
			drawScreen(g, p);
			// In view mode 4, non-root states are also handed to the tribe renderer with false.
			if (Game.getViewMode() == 4) {
				// The root state already called the renderer itself inside drawScreen.
				if (p.code != 0) {
					Tribe.getRenderer().render(g, p, Game.getRootState(), false);
				}
				// Blinking red border in debug view
				if (Character.getPlayer().inBattle
						&& (p.code != 0 || Game.getPlayer().hp < Game
								.getPlayer().maxHp / 10)
						&& Game.frameCounter % 3L == 0L) {
					// The red outline covers the screen's outer pixel.
					g.setColor(16711680);
					g.drawRect(0, 0, GameUi.getScreenWidth() - 1, GameUi.getScreenHeight() - 1);
				}
			}
			// Only one active state is painted per frame, so drawing stops after the first match.
			break;
		}
		// When the painted state is not the session, or no active state was found and p ended
		// null, the session is drawn as well, on top.
		if (session != null && !session.equals(p)) {
			drawScreen(g, session);
		}
	}

}
