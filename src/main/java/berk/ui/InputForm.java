package berk.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import app.AppState;

/**
 * The LCDUI text-entry form the game switches to for typed input. Mode 0 is the free-text input of
 * the open menu (chat line, character name, shortcut-set name, guild notice; its "item" command opens bag picker
 * 198, which tags the text with "[index]"); mode 1 edits the focused "<输入..>" field of a rich-text
 * list and stores the text in the GameConfig field that the menu prefills that field from.
 * Commands go first to the launcher (Minimize), then back to the game canvas.
 */
public final class InputForm extends Form implements CommandListener {
    private static final String INPUT_TAG = "<\u8f93\u5165";
    private static final String TEXT_TAG = "<\u8f93\u5165\u6587\u5b57";

    public TextField textField;
    private final int mode;
    private final Object target;
    private final int fieldIndex;
    private final Command okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
    private final Command backCommand = new Command("\u8fd4\u56de", Command.BACK, 2);
    private final Command itemCommand = new Command("\u7269\u54c1", Command.SCREEN, 3);

    private InputForm(int mode, Object target, String label, String text, int fieldIndex, int constraints) {
        super(GameConfig.session != null && GameConfig.session.titles[0] != null ? GameConfig.session.titles[0] : "");
        this.mode = mode;
        this.target = target;
        this.fieldIndex = fieldIndex;
        textField = new TextField(label, "", 50, constraints);
        if (text != null && text.length() <= 50) {
            textField.setString(text);
        }
        append(textField);
        addCommand(okCommand);
        addCommand(backCommand);
        if (mode == 0) {
            addCommand(itemCommand);
        }
        setCommandListener(this);
    }

    /** Opens the form over the game: mode 0 for the menu's free-text input, mode 1 for the focused field of a ChatPanel. */
    public static void open(int mode, Object target) {
        String label = "";
        String text = "";
        int index = -1;
        int constraints = TextField.ANY;
        if (mode == 1) {
            ChatPanel list = (ChatPanel) target;
            if (list.focusIndex < 0 || list.focusIndex >= list.links.size()) {
                return;
            }
            String line = lineOf(list, list.focusIndex);
            int at = line.indexOf(INPUT_TAG);
            label = at > 0 ? line.substring(0, at) : "";
            if (line.startsWith(TEXT_TAG, at)) {
                int end = line.indexOf('>', at);
                text = line.substring(at + TEXT_TAG.length(), end < 0 ? line.length() : end);
            }
            // The field's ordinal among the list's input links picks the stored field.
            index = 0;
            for (int i = 0; i < list.focusIndex; i++) {
                if (lineOf(list, i).indexOf(INPUT_TAG) >= 0) {
                    index++;
                }
            }
            String current = getField(index);
            if (current != null) {
                text = current;
            }
            if (isPassword(index)) {
                constraints = TextField.PASSWORD;
            }
        } else if (GameConfig.session != null && GameConfig.session.code == 194) {
            text = GameConfig.nicknameInput;
        }
        Game.display.setCurrent(new InputForm(mode, target, label, text, index, constraints));
    }

    /** Cuts text to at most width characters (the server's field limit). */
    public static String format(String text, int width) {
        if (text == null) {
            return "";
        }
        return text.length() > width ? text.substring(0, width) : text;
    }

    public void commandAction(Command c, Displayable d) {
        if (AppState.handleMenuCommand(this, c, d)) {
            return;
        }
        if (c == itemCommand) {
            // Bag picker 198 appends "[index]" to this form's text, then shows the form again.
            GameConfig.owner = this;
            Game.display.setCurrent(Tribe.canvas());
            PopupMenu.dispatch(198, null);
            return;
        }
        if (c == okCommand) {
            accept(textField.getString());
        }
        Game.display.setCurrent(Tribe.canvas());
    }

    private void accept(String text) {
        if (mode == 1) {
            setField(fieldIndex, text);
            ((ChatPanel) target).setInputText(isPassword(fieldIndex) && text.length() > 0 ? "********" : text);
            return;
        }
        if (GameConfig.session == null) {
            return;
        }
        if (GameConfig.session.code == 194) {
            GameConfig.nicknameInput = text;
        } else if (GameConfig.session.code == 205 && GameConfig.owner instanceof Integer) {
            GameConfig.skillChainTitles[((Integer) GameConfig.owner).intValue()] = text;
        } else if ((GameConfig.session.code == 163 || GameConfig.session.code == 70) && text.length() > 0) {
            // A chat line (163, or 70 that chat 173 opens over a member): request 19 with the channel,
            // the whisper target (-1 none) and the text; the server's push 19 shows it.
            Game.sendRequest(new Object[]{new Byte((byte) GameConfig.currentChannel),
                    new Integer(GameConfig.chatTarget != null ? GameConfig.chatTarget.id : -1), text}, 19);
        } else if (GameConfig.session.code == 48) {
            // The guild notice that 57 (发布信息, over management 48) opens this form for: request 89 with the text.
            Game.sendRequest(text, 89);
        }
    }

    private static String lineOf(ChatPanel list, int linkIndex) {
        int row = ((int[]) ((Object[]) list.links.elementAt(linkIndex))[0])[1];
        return (String) list.content.elementAt(row);
    }

    private static boolean isPassword(int index) {
        int code = GameConfig.session.code;
        return (code == 191 || code == 192) && index == 1 || code == 208 || code == 245 || code == 246;
    }

    /** The GameConfig field behind input field index of the open menu (as its refreshMenu case prefills it). */
    private static String getField(int index) {
        switch (fieldId(index)) {
            case 1: return GameConfig.inputText;
            case 2: return GameConfig.chatText;
            case 3: return GameConfig.labelD;
            case 4: return GameConfig.labelE;
            case 5: return GameConfig.mapName;
            case 6: return GameConfig.postTitle;
            case 7: return GameConfig.postText;
            case 8: return GameConfig.accountInput;
            case 9: return GameConfig.passwordInput;
            case 10: return GameConfig.nicknameInput;
            case 11: return GameConfig.phoneInput;
            case 12: return GameConfig.hintText;
            case 13: return GameConfig.currentPassword;
            case 14: return GameConfig.newPassword;
            case 15: return GameConfig.repeatPassword;
            case 16: return GameConfig.mailText;
            case 17: return GameConfig.tradePayments[0];
            default: return null;
        }
    }

    private static void setField(int index, String text) {
        switch (fieldId(index)) {
            case 1: GameConfig.inputText = text; break;
            case 2: GameConfig.chatText = text; break;
            case 3: GameConfig.labelD = text; break;
            case 4: GameConfig.labelE = text; break;
            case 5: GameConfig.mapName = text; break;
            case 6: GameConfig.postTitle = text; break;
            case 7: GameConfig.postText = text; break;
            case 8: GameConfig.accountInput = text; break;
            case 9: GameConfig.passwordInput = text; break;
            case 10: GameConfig.nicknameInput = text; break;
            case 11: GameConfig.phoneInput = text; break;
            case 12: GameConfig.hintText = text; break;
            case 13: GameConfig.currentPassword = text; break;
            case 14: GameConfig.newPassword = text; break;
            case 15: GameConfig.repeatPassword = text; break;
            case 16: GameConfig.mailText = text; break;
            case 17: GameConfig.tradePayments[0] = text; break;
            default: break;
        }
    }

    /** Field ids per menu code, in the order its input rows are laid out (0 = none). */
    private static int fieldId(int index) {
        int[] ids;
        switch (GameConfig.session.code) {
            case 18: ids = new int[]{1, 2}; break;
            case 35: ids = new int[]{3}; break;
            case 103: ids = new int[]{3, 4}; break;
            case 139:
            case 233: ids = new int[]{5}; break;
            case 152: ids = new int[]{6, 7}; break;
            case 191:
                ids = GameConfig.session.parent != null && GameConfig.session.parent.code == 31
                        ? new int[]{8, 9, 10, 11} : new int[]{8, 9, 11};
                break;
            case 192: ids = new int[]{8, 9}; break;
            case 196: ids = new int[]{2}; break;
            case 197: ids = new int[]{1, 12}; break;
            case 208: ids = new int[]{13, 14, 15}; break;
            case 236: ids = new int[]{4}; break;
            case 237: ids = new int[]{16}; break;
            case 243: ids = new int[]{17}; break;
            case 245: ids = new int[]{14, 15}; break;
            case 246: ids = new int[]{13}; break;
            default: return 0;
        }
        return index >= 0 && index < ids.length ? ids[index] : 0;
    }
}
