package berk.ui;

import java.util.Enumeration;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.BaseCanvas;
import berk.a.ActorManager;
import berk.a.SkillTable;
import berk.a.PathFinder;

/**
 * The game's screen (Tribe.canvas()): paints the menu frames and the map, turns keys and taps into
 * the pending action and the top frame's pointer fields, shows the dialog of Game.showDialog, and
 * runs one frame of the game loop per tick of its midlet's timer.
 */
public class GameCanvas extends BaseCanvas implements Tribe.Renderer {
    private final GameMidlet midlet;
    /** Draw order of ActorManager.getNearby() from the last map update, or null off the map. */
    private int[] order;
    /** The text of the shown dialog, and the panel it is laid out in. */
    private String dialogText;
    private ChatPanel dialog;

    /** One frame of the game per run. */
    final TimerTask loop = new TimerTask() {
        public void run() {
            tick();
        }
    };

    GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /** Ticks the counter, hands the pending key to the dialog or the menus, advances skill and potion timers and the map, repaints. */
    synchronized void tick() {
        try {
            Game.frameCounter++;
            int key = Game.pendingAction;
            Game.pendingAction = 0;
            if (key != 0 && Game.dialogVisible) {
                dialogKey(key);
            } else if ((key == -6 || key < 0 && key > -5) && GameConfig.session.code == 0 && GameMap.isReady()) {
                // On the map, directions step the player and the left soft key repeats its last action.
                ActorManager.handleCommand(key, Character.getPlayer(), Game.getMap());
                // A direction key ends following the party leader (60).
                Character.getPlayer().following &= key == -6;
            } else if (key != 0) {
                PopupMenu.handleAction(key);
            }
            SkillTable.decrementAll(GameMidlet.TICK);
            SkillTable.decrementCounter(GameMidlet.TICK, Game.getCooldownType2());
            SkillTable.decrementCounter(GameMidlet.TICK, Game.getCooldownType3());
            SkillTable.decrementCounter(GameMidlet.TICK, SkillTable.getAttackCooldown()); // the global cooldown of direct attacks
            GameMap map = Game.getMap();
            if (map != null && GameMap.isReady()) {
                Actor player = Character.getPlayer();
                if (player.following && Game.getFollowTarget() != null) {
                    // Following the party leader (60): the player slides to where the leader is.
                    ActorManager.slideTo(player, Game.getFollowTarget().posX, Game.getFollowTarget().posY, map);
                } else {
                    ActorManager.moveActor(player, map);
                }
                // The connection's move sink (ServerConnection.reportCell): a new cell of the player goes to the server.
                if (Game.getConnection() != null) {
                    Game.getConnection().reportCell(player.cellIndex, System.currentTimeMillis());
                }
                GameUi.updateCamera(player.posX, player.posY, map);
                Vector cells = new Vector();
                for (Enumeration e = GameMap.monsters.elements(); e.hasMoreElements();) {
                    cells.addElement(e.nextElement());
                }
                order = ActorManager.updateActors(player, map, map.npcs, cells);
            } else {
                order = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (!Tribe.getState().running) {
            midlet.exit();
            return;
        }
        repaint();
    }

    protected synchronized void paint(Graphics g) {
        CharacterCreationScreen.paintAll(g);
        g.setClip(0, 0, getWidth(), getHeight());
        if (Game.dialogVisible) {
            drawDialog(g);
        }
        // The notice bar (Game.getMessageBox()) stays on top of the screen for three seconds.
        Game.MessageBox box = Game.getMessageBox();
        if (box.text != null && Game.frameCounter - box.shownAt < 30) {
            int y = 2;
            if (box.icon != null) {
                g.drawImage(box.icon, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
                y += box.icon.getHeight();
            }
            GameUi.drawShadowText(g, box.text, (getWidth() - GameUi.getFont().stringWidth(box.text)) / 2, y, 0, box.color);
        }
        // Drags are measured frame to frame; a release is seen by one frame only.
        CharCreateState s = GameConfig.session;
        if (s != null) {
            s.lastPointerX = s.pointerX;
            s.lastPointerY = s.pointerY;
            if (s.pointerAction == 2) {
                s.pointerAction = 0;
            }
        }
    }

    /** The map under a frame: the actors on screen in draw order (nothing to add behind an overlay). */
    public void render(Graphics g, CharCreateState frame, Object root, boolean full) {
        if (!full) {
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (!(root instanceof GameMap) || order == null) {
            return;
        }
        GameMap map = (GameMap) root;
        int cx = GameUi.getCameraX();
        int cy = GameUi.getCameraY();
        // The ground: the outline of each open cell (no tile art is loaded).
        g.setColor(0x305030);
        int tw = GameMap.getTileWidth() / 2;
        int th = GameMap.getTileHeight() / 2;
        for (int i = 0; i < map.width * map.height; i++) {
            if (PathFinder.isOpenIndex(i)) {
                int[] p = map.indexToPos(i);
                int x = p[0] - cx;
                int y = p[1] - cy;
                g.drawLine(x, y, x + tw, y + th);
                g.drawLine(x + tw, y + th, x, y + th * 2);
                g.drawLine(x, y + th * 2, x - tw, y + th);
                g.drawLine(x - tw, y + th, x, y);
            }
        }
        // A tap on the map walks the player to the tapped open cell along the pathfinder's route.
        if (frame.pointerAction == 2) {
            frame.pointerAction = 0;
            int tile = map.posToIndex(frame.pointerX + cx, frame.pointerY + cy);
            if (PathFinder.isOpenIndex(tile)) {
                PathFinder.setGoalIndex((short) tile);
                PathFinder.findPathIndices(Character.getPlayer().cellIndex, tile, Character.getPlayer().pendingMoves);
            }
        }
        Vector actors = ActorManager.getNearby();
        // drawActor places names, shadows and icons at (x, y) itself and only sprites at x - originX:
        // the map is drawn translated by the camera, with origin 0.
        g.translate(-cx, -cy);
        for (int i = 0; i < order.length && order[i] < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(order[i]);
            ActorManager.drawActor(g, a, a.posX, a.posY, 0, 0, true, a.facing);
        }
        g.translate(cx, cy);
        // The chat lines at the bottom of the map (as many as the chat-lines setting).
        GameUi.getChatLog().draw(g, false);
    }

    /** The panel of the shown dialog's text, laid out again when the text changes. */
    private ChatPanel dialog() {
        if (dialog == null || dialogText != Game.dialogText) {
            int lh = ChatPanel.getLineHeight();
            dialogText = Game.dialogText;
            dialog = new ChatPanel(12, 0, getWidth() - 24, getHeight() - 16 - lh * 3);
            dialog.setTitle(dialogText);
            dialog.active = false;
            int h = Math.min(dialog.content.size() * lh + 4, dialog.height);
            dialog.setBounds(12, (getHeight() - lh - h) / 2, dialog.width, h);
        }
        return dialog;
    }

    /** The dialog box over the screen: its text (scrolled by up/down or a drag), closed by fire, a soft key or a tap. */
    private void drawDialog(Graphics g) {
        ChatPanel d = dialog();
        int[] colors = GameConfig.colorTable[GameConfig.colorScheme];
        g.setColor(colors[6]);
        g.fillRect(d.x - 4, d.y - 4, d.width + 8, d.height + 8);
        g.setColor(colors[0]);
        g.drawRect(d.x - 4, d.y - 4, d.width + 7, d.height + 7);
        d.screen = GameConfig.session;
        d.draw(g, false);
        g.setClip(0, 0, getWidth(), getHeight());
        GameUi.drawShadowText(g, "\u786e\u5b9a", 4, getHeight() - 4 - GameUi.fontHeight, 0, 0xffffff);
        CharCreateState s = GameConfig.session;
        if (s != null && s.pointerAction == 2) {
            s.pointerAction = 0;
            Game.setPendingAction(-5);
        }
    }

    private void dialogKey(int key) {
        if (key == -1 || key == 50) {
            dialog().moveUp();
        } else if (key == -2 || key == 56) {
            dialog().moveDown();
        } else if (key <= -5 || key == 35 || key == 53) {
            Game.dialogVisible = false;
            if (Game.dialogId == 3 && (key == -5 || key == -6 || key == 53)) {
                // The delete-role question of PopupMenu 193, confirmed: the role id goes out as request 7.
                Game.sendRequest(new Integer(Game.dialogArg), 7);
            } else if (Game.dialogId == 114 && (key == -5 || key == -6 || key == 53)) {
                // A card row of Nạp tiền (dispatch 100, branch 3), confirmed: the card form (197) over
                // the row's card kind and faces ("10|20|50"); the form sends the top-up as request 114.
                PopupMenu.dispatch(197, new Object[]{new Integer(Game.dialogArg), Game.getSessionKeyText()});
            } else if (Game.dialogId == 1247 && (key == -5 || key == -6 || key == 53)) {
                // Vứt bỏ in item menu 20 (closed over the bag), confirmed: the chosen bag slot is dropped.
                PopupMenu.discardItem(Game.dialogArg);
            } else if (Game.dialogId == 1147 && (key == -5 || key == -6 || key == 53)) {
                // Wearing an item that binds on wearing (item menu 20 still open), confirmed: worn, and the menu closes.
                PopupMenu.equipItem();
                PopupMenu.popMenuState();
            } else if (Game.dialogId == 111 && (key == -5 || key == -6 || key == 53)) {
                // A card row whose kind's tens digit is not 2: the same card form over its kind and faces.
                PopupMenu.dispatch(197, new Object[]{new Integer(Game.dialogArg), Game.getSessionKeyText()});
            } else if ((Game.dialogId == 105 || Game.dialogId == 113) && (key == -5 || key == -6 || key == 53)) {
                // Branches 1 and 2: the top-up goes to the address and port the row set.
                Game.sendTopUp(topUp(""));
            } else if (Game.dialogId == 110 && (key == -5 || key == -6 || key == 53)) {
                // A row without faces, or of another branch: the top-up with the key the row set.
                Game.sendRequest(topUp(Game.getSessionKeyText()), 114);
            } else if (Game.dialogId >= 1003 && Game.dialogId <= 1005 && (key == -5 || key == -6 || key == 53)) {
                // Branches 4 to 6 (Tribe id and value set): the top-up of that branch.
                Game.sendRequest(topUp(""), 114);
            } else if (Game.dialogId == 153 && (key == -5 || key == -6 || key == 53)) {
                // Discarding a beast soul of the mount's page (250 丢弃), confirmed: 153 with flag 2.
                Game.sendRequest(new Object[]{new Integer(Game.dialogArg), new Byte((byte) 2)}, 153);
            } else if (Game.dialogId == 92 && key == -5) {
                // The anti-auto code (back on the map over a pushed picture): fire types it into the field (link 0).
                Game.dialogVisible = true;
                dialog().selectEntry(0);
                InputForm.open(1, dialog());
            } else if (Game.dialogId == 92 && key == -6) {
                // Its confirm (确定): the typed code goes out as request 92.
                Game.sendRequest(((Object[]) dialog().links.elementAt(0))[1], 92);
            } else if (Game.dialogId == 24 && (key == -5 || key == -6 || key == 53)) {
                // 38's 9.Bảo vệ (style 5) or 44's 7.Xóa nick (style 2), confirmed: the contact action of that
                // style (5 blacklist, 2 unfriend) as request 24; its reply brings the friends and the blacklist.
                GuildMember m = new GuildMember(Game.dialogArg);
                m.action = (byte) Game.dialogStyle;
                Game.getConnection().request(m, 24);
            } else if (Game.dialogId == 1001 && (key == -5 || key == -6 || key == 53)) {
                // The quest log's delete question, confirmed: the quest is dropped (121 mode 2); its reply
                // (status 3, offered again) takes it out of the log.
                Game.sendRequest(new int[]{Game.dialogArg, 2, -1}, 121);
            }
        }
    }

    /** A Nạp tiền top-up in the card's layout (114): the question as its kind, the account, key, no password, face 0. */
    private static Object[] topUp(String key) {
        return new Object[]{new Integer(Game.dialogId), Character.getAccountName(), key, "", new Integer(0)};
    }

    /** Keys reach the game as PopupMenu.handleAction reads them: -1..-8 (directions, fire, soft keys, clear), digits, '*' and '#'. */
    public void onKeyDown(int keyCode) {
        Game.setPendingAction(action(keyCode));
    }

    public void onKeyRepeated(int keyCode) {
        Game.setPendingAction(action(keyCode));
    }

    private int action(int keyCode) {
        if (keyCode >= -8) {
            return keyCode;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return -1;
            case DOWN:
                return -2;
            case LEFT:
                return -3;
            case RIGHT:
                return -4;
            case FIRE:
                return -5;
            default:
                return keyCode;
        }
    }

    protected void pointerPressed(int x, int y) {
        point(x, y, 1, true);
    }

    protected void pointerDragged(int x, int y) {
        point(x, y, 1, false);
    }

    protected void pointerReleased(int x, int y) {
        point(x, y, 2, true);
    }

    /** Puts a pointer event into the top frame, where the painter hit-tests it on the next paint. */
    private synchronized void point(int x, int y, int action, boolean still) {
        CharCreateState s = GameConfig.session;
        if (s == null) {
            return;
        }
        s.lastPointerX = still ? x : s.pointerX;
        s.lastPointerY = still ? y : s.pointerY;
        s.pointerX = x;
        s.pointerY = y;
        s.pointerAction = action;
        Game.setPointerPressed(action == 1);
        repaint();
    }
}
