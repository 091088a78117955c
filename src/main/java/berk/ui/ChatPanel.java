package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling rich-text panel (the chat, message, dialog and form panels GameUi holds). Added
 * text is wrapped to the panel width into rows of equal height; every row is kept as a string
 * that still carries its inline tags (<颜色rrggbb> colour, <定位x> move to x, <线框...>/<线条...>
 * frames and rules, <图标n> icon, <数量n>/<差值a,b>/<金钱n> numbers, <增攻n> socket marker,
 * <验证> captcha image, and the links <确定label>, <选择0|1>, <输入文字..>/<输入数字..>,
 * <物品id数量n>, <交换id数量n>, <包裹>, <网址..>, <玩家id,name> a chat line's sender), so callers can
 * test and rewrite rows.
 * links holds one Object[]{int[]{type, row, column}, payload} per link, in row then column
 * order; the cursor is selectedRow/selectedColumn, focusIndex is the focused link.
 */
public class ChatPanel {
    /** Link types (element 0 of a link's position). */
    public static final int LINK_BUTTON = 0, LINK_CHOICE = 1, LINK_INPUT = 2, LINK_ITEM = 3,
            LINK_EXCHANGE = 4, LINK_BAG = 5, LINK_URL = 6, LINK_SENDER = 7;
    /** Oldest rows are dropped past this many, so chat logs do not grow without end. */
    private static final int MAX_ROWS = 100;
    /** Tag names the rows may carry; any other '<' is plain text. */
    private static final String[] TAGS = {"颜色", "定位", "线框", "线条", "图标", "数量", "差值", "增攻",
            "确定", "选择", "输入", "物品", "交换", "包裹", "金钱", "网址", "验证", "玩家"};

    public int x;
    public int y;
    public int width;
    public int height;
    /** Inner margin in pixels on every side. */
    public int padding = 2;
    public boolean drawBackground = true;
    /** Keeps the newest row in view when lines are added. */
    public boolean autoScroll;
    /** Shows the link cursor and takes taps on links (item details turn it off). */
    public boolean active = true;
    public boolean needsRepaint = true;
    /** Rows (String with tags). */
    public Vector content = new Vector();
    /** Links: Object[]{int[]{type, row, column}, payload}. */
    public Vector links = new Vector();
    /** Pixel offset of the view from the first row. */
    public int scrollPos;
    /** Pixels scrolled per step when there is no row cursor to move. */
    public int scrollStep;
    public int selectedRow;
    public int selectedColumn;
    public int focusIndex = -1;
    /** Link last fired (activated or picked). */
    public int markIndex = -1;
    /** Frame whose pointer state the panel reads while drawing. */
    public CharCreateState screen;

    public ChatPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        scrollStep = getLineHeight();
    }

    /** Row height: the font height plus 2, at least the 15-pixel icon plus 1. */
    public static int getLineHeight() {
        int h = GameUi.fontHeight + 2;
        return h < 16 ? 16 : h;
    }

    /** No static state. */
    public static void cleanup() {
    }

    /** Clears the panel and makes text its first line. */
    public void setTitle(String text) {
        clear();
        addLine(text);
    }

    /** Wraps text ("\r\n" or "\n" break it) into rows at the end of the panel. */
    public void addLine(String text) {
        if (text == null) {
            return;
        }
        int first = content.size();
        int start = 0;
        while (true) {
            int nl = text.indexOf('\n', start);
            String part = nl < 0 ? text.substring(start) : text.substring(start, nl);
            if (part.endsWith("\r")) {
                part = part.substring(0, part.length() - 1);
            }
            wrap(part);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        if (content.size() > MAX_ROWS) {
            int drop = content.size() - MAX_ROWS;
            for (int i = 0; i < drop; i++) {
                content.removeElementAt(0);
            }
            selectedRow = selectedRow > drop ? selectedRow - drop : 0;
            scrollPos -= drop * getLineHeight();
            refresh();
        } else {
            for (int r = first; r < content.size(); r++) {
                scanLinks(r);
            }
            if (focusIndex < 0) {
                focusRow();
            }
        }
        if (autoScroll) {
            scrollPos = maxScroll();
        }
        needsRepaint = true;
    }

    /** Drops all rows and links and resets the cursor. */
    public void clear() {
        content = new Vector();
        links = new Vector();
        reset();
    }

    /** Back to the first row, top of the view; the content stays. */
    public void reset() {
        scrollPos = 0;
        selectedRow = 0;
        selectedColumn = 0;
        markIndex = -1;
        focusIndex = -1;
        focusRow();
        needsRepaint = true;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        clampScroll();
        needsRepaint = true;
    }

    /** Rebuilds links from the rows (after content was swapped or rows rewritten) and clamps the cursor. */
    public void refresh() {
        links = new Vector();
        for (int r = 0; r < content.size(); r++) {
            scanLinks(r);
        }
        if (selectedRow >= content.size()) {
            selectedRow = content.size() > 0 ? content.size() - 1 : 0;
        }
        if (focusIndex >= links.size()) {
            focusIndex = -1;
        }
        if (markIndex >= links.size()) {
            markIndex = -1;
        }
        if (focusIndex < 0) {
            focusRow();
        }
        clampScroll();
        needsRepaint = true;
    }

    /** Drops the link cursor (no link focused or marked). */
    public void deselect() {
        focusIndex = -1;
        markIndex = -1;
        needsRepaint = true;
    }

    /** Focuses link index and scrolls it into view. */
    public void selectEntry(int index) {
        if (index < 0 || index >= links.size()) {
            return;
        }
        int[] p = position(index);
        focusIndex = index;
        selectedRow = p[1];
        selectedColumn = p[2];
        showRow(selectedRow);
        needsRepaint = true;
    }

    /** Writes text into the focused input field, or into the first input field when none is focused. */
    public void setInputText(String text) {
        int index = -1;
        if (focusIndex >= 0 && focusIndex < links.size() && position(focusIndex)[0] == LINK_INPUT) {
            index = focusIndex;
        } else {
            for (int i = 0; i < links.size(); i++) {
                if (position(i)[0] == LINK_INPUT) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return;
        }
        int[] p = position(index);
        String row = (String) content.elementAt(p[1]);
        int column = 0;
        int i = 0;
        while (i < row.length()) {
            int end = tagEnd(row, i);
            if (end > 0) {
                String tag = row.substring(i + 1, end);
                if (linkType(tag) == LINK_INPUT) {
                    if (column == p[2]) {
                        String head = tag.substring(0, 4);
                        content.setElementAt(row.substring(0, i) + "<" + head + text + ">" + row.substring(end + 1), p[1]);
                        ((Object[]) links.elementAt(index))[1] = text;
                        needsRepaint = true;
                        return;
                    }
                    column++;
                } else if (linkType(tag) >= 0) {
                    column++;
                }
                i = end + 1;
            } else {
                i++;
            }
        }
    }

    public void moveUp() {
        if (!active) {
            scrollPos -= scrollStep;
            clampScroll();
        } else if (selectedRow > 0) {
            selectedRow--;
            selectedColumn = 0;
            focusRow();
            showRow(selectedRow);
        } else {
            scrollPos = 0;
        }
        needsRepaint = true;
    }

    public void moveDown() {
        if (!active) {
            scrollPos += scrollStep;
            clampScroll();
        } else if (selectedRow < content.size() - 1) {
            selectedRow++;
            selectedColumn = 0;
            focusRow();
            showRow(selectedRow);
        } else {
            scrollPos = maxScroll();
        }
        needsRepaint = true;
    }

    /** Focuses the previous link on the selected row. */
    public void moveLeft() {
        if (selectedColumn > 0) {
            selectedColumn--;
            focusRow();
            needsRepaint = true;
        }
    }

    /** Focuses the next link on the selected row. */
    public void moveRight() {
        selectedColumn++;
        focusRow();
        if (focusIndex < 0) {
            selectedColumn = 0;
        }
        needsRepaint = true;
    }

    /**
     * Draws the visible rows inside the panel, clipped to it, with the focused link boxed while
     * active. centered centres every row. When screen is set, a drag over the panel scrolls it, a
     * tap on a link focuses it and a tap on the focused link fires it (pending action -5).
     */
    public void draw(Graphics g, boolean centered) {
        Font font = GameUi.font;
        int lh = getLineHeight();
        int inner = height - padding * 2;
        int total = content.size() * lh;
        CharCreateState s = screen;
        boolean inside = s != null && GameUi.intersects(s.pointerX, s.pointerY, 1, 1, x, y, width, height);
        if (inside && s.pointerAction == 1 && s.pointerY != s.lastPointerY
                && !GameUi.intersects(s.pointerX, s.pointerY, 1, 1, x + width - 3, y, 6, height)) {
            scrollPos += s.lastPointerY - s.pointerY;
            clampScroll();
        }
        g.setClip(x, y, width, height);
        if (drawBackground) {
            g.setColor(GameConfig.getColorTable()[GameConfig.getColorScheme()][6]);
            g.fillRect(x, y, width, height);
        }
        g.setClip(x, y + padding, width, inner);
        g.setFont(font);
        int firstRow = scrollPos / lh;
        int linkIndex = 0;
        for (int r = 0; r < firstRow && r < content.size(); r++) {
            linkIndex += countLinks((String) content.elementAt(r));
        }
        for (int r = firstRow; r < content.size(); r++) {
            int rowY = y + padding + r * lh - scrollPos;
            if (rowY >= y + padding + inner) {
                break;
            }
            String row = (String) content.elementAt(r);
            int left = x + padding;
            if (centered) {
                left += (textWidth() - rowWidth(row)) / 2;
            }
            linkIndex = drawRow(g, row, left, rowY, linkIndex, inside);
        }
        g.setClip(0, 0, GameUi.screenWidth, GameUi.screenHeight);
        if (s != null && total > inner) {
            GameUi.drawVerticalScrollBar(g, s, x + width - 3, y + padding, 3, inner, total, scrollPos);
            g.setClip(0, 0, GameUi.screenWidth, GameUi.screenHeight);
        }
        needsRepaint = false;
    }

    // ---- layout ----

    /** Usable row width: the inner width less room for the scroll bar. */
    private int textWidth() {
        return width - padding * 2 - 4;
    }

    private int maxScroll() {
        int max = content.size() * getLineHeight() - (height - padding * 2);
        return max > 0 ? max : 0;
    }

    private void clampScroll() {
        int max = maxScroll();
        if (scrollPos > max) {
            scrollPos = max;
        }
        if (scrollPos < 0) {
            scrollPos = 0;
        }
    }

    /** Scrolls the least needed to show row r. */
    private void showRow(int r) {
        int lh = getLineHeight();
        int inner = height - padding * 2;
        if (r * lh < scrollPos) {
            scrollPos = r * lh;
        } else if ((r + 1) * lh > scrollPos + inner) {
            scrollPos = (r + 1) * lh - inner;
        }
        clampScroll();
    }

    /** Focuses the link at selectedRow/selectedColumn (or the row's last one), or none. */
    private void focusRow() {
        int found = -1;
        for (int i = 0; i < links.size(); i++) {
            int[] p = position(i);
            if (p[1] == selectedRow) {
                found = i;
                if (p[2] >= selectedColumn) {
                    break;
                }
            }
        }
        focusIndex = found;
        if (found >= 0) {
            selectedColumn = position(found)[2];
        }
    }

    private int[] position(int link) {
        return (int[]) ((Object[]) links.elementAt(link))[0];
    }

    /** Index of the '>' closing a known tag that opens at i, or -1 when i starts plain text. */
    private static int tagEnd(String s, int i) {
        if (s.charAt(i) != '<' || i + 3 > s.length()) {
            return -1;
        }
        int end = s.indexOf('>', i);
        if (end < 0) {
            return -1;
        }
        String name = s.substring(i + 1, i + 3);
        for (int k = 0; k < TAGS.length; k++) {
            if (TAGS[k].equals(name)) {
                return end;
            }
        }
        return -1;
    }

    /** Link type of a tag body, or -1 when the tag is not a link. */
    private static int linkType(String tag) {
        if (tag.startsWith("确定")) {
            return LINK_BUTTON;
        } else if (tag.startsWith("选择")) {
            return LINK_CHOICE;
        } else if (tag.startsWith("输入")) {
            return LINK_INPUT;
        } else if (tag.startsWith("物品")) {
            return LINK_ITEM;
        } else if (tag.startsWith("交换")) {
            return LINK_EXCHANGE;
        } else if (tag.startsWith("包裹")) {
            return LINK_BAG;
        } else if (tag.startsWith("网址")) {
            return LINK_URL;
        } else if (tag.startsWith("玩家")) {
            return LINK_SENDER;
        }
        return -1;
    }

    /** The link payload: the label, choice flag, input text, {id, count}, url or the sender's {Integer id, String name}. */
    private static Object payload(String tag) {
        int type = linkType(tag);
        String arg = tag.substring(2);
        switch (type) {
            case LINK_CHOICE:
                return new Integer(toInt(arg));
            case LINK_INPUT:
                return arg.length() >= 2 ? arg.substring(2) : "";
            case LINK_ITEM:
            case LINK_EXCHANGE:
                return idCount(arg);
            case LINK_BAG:
                return null;
            case LINK_SENDER:
                return new Object[]{new Integer(toInt(arg.substring(0, arg.indexOf(',')))), arg.substring(arg.indexOf(',') + 1)};
            default:
                return arg;
        }
    }

    /** "id数量n" as {id, n}; an empty id reads as -1. */
    private static int[] idCount(String arg) {
        int k = arg.indexOf("数量");
        if (k < 0) {
            return new int[]{toInt(arg), 0};
        }
        return new int[]{k == 0 ? -1 : toInt(arg.substring(0, k)), toInt(arg.substring(k + 2))};
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static int countLinks(String row) {
        int n = 0;
        int i = 0;
        while (i < row.length()) {
            int end = tagEnd(row, i);
            if (end > 0) {
                if (linkType(row.substring(i + 1, end)) >= 0) {
                    n++;
                }
                i = end + 1;
            } else {
                i++;
            }
        }
        return n;
    }

    /** Adds the links of row r to links. */
    private void scanLinks(int r) {
        String row = (String) content.elementAt(r);
        int column = 0;
        int i = 0;
        while (i < row.length()) {
            int end = tagEnd(row, i);
            if (end > 0) {
                String tag = row.substring(i + 1, end);
                int type = linkType(tag);
                if (type >= 0) {
                    links.addElement(new Object[]{new int[]{type, r, column++}, payload(tag)});
                }
                i = end + 1;
            } else {
                i++;
            }
        }
    }

    /** Width of a tag's drawing (0 for tags that draw nothing in the flow). */
    private static int tagWidth(String tag) {
        Font font = GameUi.font;
        String name = tag.substring(0, 2);
        String arg = tag.substring(2);
        if (name.equals("图标") || name.equals("物品") || name.equals("交换") || name.equals("包裹")) {
            return 17;
        } else if (name.equals("数量") || name.equals("金钱")) {
            return font.stringWidth(arg);
        } else if (name.equals("差值")) {
            return font.stringWidth(arg.replace(',', '/'));
        } else if (name.equals("增攻")) {
            return 10;
        } else if (name.equals("确定")) {
            return font.stringWidth(arg) + 6;
        } else if (name.equals("选择")) {
            return 12;
        } else if (name.equals("输入")) {
            int w = font.stringWidth(arg.length() >= 2 ? arg.substring(2) : "") + 6;
            int min = font.stringWidth("0000") + 6;
            return w < min ? min : w;
        } else if (name.equals("网址")) {
            return font.stringWidth(arg);
        } else if (name.equals("玩家")) {
            return font.stringWidth(arg.substring(arg.indexOf(',') + 1));
        } else if (name.equals("验证")) {
            return GameConfig.verifyImage == null ? 0 : GameConfig.verifyImage.getWidth();
        }
        return 0;
    }

    /** Width the row takes when drawn from x 0. */
    private static int rowWidth(String row) {
        Font font = GameUi.font;
        int cx = 0;
        int max = 0;
        int i = 0;
        while (i < row.length()) {
            int end = tagEnd(row, i);
            if (end > 0) {
                String tag = row.substring(i + 1, end);
                if (tag.startsWith("定位")) {
                    cx = toInt(tag.substring(2));
                } else {
                    cx += tagWidth(tag);
                }
                i = end + 1;
            } else {
                cx += font.charWidth(row.charAt(i));
                i++;
            }
            if (cx > max) {
                max = cx;
            }
        }
        return max;
    }

    /** Splits one source line into rows no wider than textWidth(), carrying the colour over. */
    private void wrap(String line) {
        Font font = GameUi.font;
        int avail = textWidth();
        StringBuffer row = new StringBuffer();
        String color = null;
        int cx = 0;
        int space = -1;
        int i = 0;
        while (i < line.length()) {
            int end = tagEnd(line, i);
            if (end > 0) {
                String tag = line.substring(i + 1, end);
                int w = 0;
                if (tag.startsWith("颜色")) {
                    color = tag;
                } else if (tag.startsWith("定位")) {
                    cx = toInt(tag.substring(2));
                } else {
                    w = tagWidth(tag);
                }
                if (w > 0 && cx + w > avail && cx > 0) {
                    content.addElement(row.toString());
                    row = new StringBuffer(color == null ? "" : "<" + color + ">");
                    cx = 0;
                }
                row.append(line.substring(i, end + 1));
                cx += w;
                space = -1;
                if (tag.startsWith("验证") && GameConfig.verifyImage != null) {
                    // The image stands taller than a row: blank rows keep the space under it.
                    content.addElement(row.toString());
                    row = new StringBuffer(color == null ? "" : "<" + color + ">");
                    cx = 0;
                    for (int k = getLineHeight(); k < GameConfig.verifyImage.getHeight(); k += getLineHeight()) {
                        content.addElement("");
                    }
                }
                i = end + 1;
                continue;
            }
            char c = line.charAt(i);
            int w = font.charWidth(c);
            if (cx + w > avail && cx > 0) {
                String carry = "";
                if (space >= 0 && c != ' ') {
                    // Break after the last space of this row's text, moving the word down.
                    carry = row.toString().substring(space + 1);
                    row.setLength(space + 1);
                }
                content.addElement(row.toString());
                row = new StringBuffer(color == null ? "" : "<" + color + ">");
                row.append(carry);
                cx = font.stringWidth(carry);
                space = -1;
                if (c == ' ') {
                    i++;
                    continue;
                }
            }
            if (c == ' ') {
                space = row.length();
            }
            row.append(c);
            cx += w;
            i++;
        }
        content.addElement(row.toString());
    }

    // ---- drawing ----

    /** Draws one row from left, top; returns the index of the first link after it. */
    private int drawRow(Graphics g, String row, int left, int top, int link, boolean inside) {
        Font font = GameUi.font;
        int lh = getLineHeight();
        int textY = top + (lh - font.getHeight()) / 2;
        int color = GameConfig.getColorTable()[GameConfig.getColorScheme()][5];
        int cx = left;
        int i = 0;
        StringBuffer run = new StringBuffer();
        int runX = cx;
        while (i <= row.length()) {
            int end = i < row.length() ? tagEnd(row, i) : 0;
            if (end < 0) {
                run.append(row.charAt(i));
                cx += font.charWidth(row.charAt(i));
                i++;
                continue;
            }
            if (run.length() > 0) {
                drawText(g, run.toString(), runX, textY, color);
                run.setLength(0);
            }
            if (i >= row.length()) {
                break;
            }
            String tag = row.substring(i + 1, end);
            String name = tag.substring(0, 2);
            String arg = tag.substring(2);
            int w = tagWidth(tag);
            if (name.equals("颜色")) {
                try {
                    color = Integer.parseInt(arg, 16);
                } catch (Exception e) {
                }
            } else if (name.equals("定位")) {
                cx = left + toInt(arg);
            } else if (name.equals("线框")) {
                drawFrame(g, arg, left, top, lh, color);
            } else if (name.equals("线条")) {
                g.setColor(color);
                g.drawLine(left, top, left + toInt(arg.substring(0, arg.indexOf(',') < 0 ? arg.length() : arg.indexOf(','))) - 1, top);
            } else if (name.equals("图标")) {
                ItemIcon.drawIcon(g, toInt(arg), cx + 1, top + (lh - 15) / 2, this);
            } else if (name.equals("数量") || name.equals("金钱") || name.equals("网址")) {
                drawText(g, arg, cx, textY, color);
                if (name.equals("网址")) {
                    g.drawLine(cx, textY + font.getHeight() - 1, cx + w - 1, textY + font.getHeight() - 1);
                }
            } else if (name.equals("差值")) {
                drawText(g, arg.replace(',', '/'), cx, textY, color);
            } else if (name.equals("玩家")) {
                drawText(g, arg.substring(arg.indexOf(',') + 1), cx, textY, color);
            } else if (name.equals("增攻")) {
                g.setColor(color);
                if (toInt(arg) == 0) {
                    g.drawRect(cx + 1, top + lh / 2 - 4, 7, 7);
                } else {
                    g.fillRect(cx + 1, top + lh / 2 - 4, 8, 8);
                }
            } else if (name.equals("确定")) {
                g.setColor(color);
                g.drawRect(cx + 1, top + 1, w - 3, lh - 3);
                drawText(g, arg, cx + 3, textY, color);
            } else if (name.equals("选择")) {
                g.setColor(color);
                g.drawRect(cx + 1, top + lh / 2 - 5, 9, 9);
                if (toInt(arg) != 0) {
                    g.fillRect(cx + 3, top + lh / 2 - 3, 6, 6);
                }
            } else if (name.equals("输入")) {
                g.setColor(color);
                g.drawRect(cx, top + 1, w - 1, lh - 3);
                drawText(g, arg.length() >= 2 ? arg.substring(2) : "", cx + 3, textY, color);
            } else if (name.equals("物品") || name.equals("交换")) {
                int[] ic = idCount(arg);
                g.setColor(color);
                g.drawRect(cx, top + (lh - 17) / 2, 16, 16);
                Item item = ic[0] > 0 ? Item.byId(ic[0]) : null;
                if (item != null) {
                    ItemIcon.drawIcon(g, item.iconId & 255, cx + 1, top + (lh - 15) / 2, this);
                }
                if (ic[1] > 1) {
                    GameUi.drawNumberRightAligned(g, ic[1], cx + 17, top + lh - 6, 16777215);
                }
            } else if (name.equals("包裹")) {
                g.setColor(color);
                g.drawRect(cx, top + (lh - 17) / 2, 16, 16);
                g.drawRect(cx + 4, top + (lh - 17) / 2 + 5, 8, 7);
            } else if (name.equals("验证") && GameConfig.verifyImage != null) {
                g.drawImage(GameConfig.verifyImage, cx, top, 0);
            }
            if (linkType(tag) >= 0) {
                if (active && link == focusIndex) {
                    g.setColor(GameConfig.getColorTable()[GameConfig.getColorScheme()][3]);
                    g.drawRect(cx - 1, top, w + 1, lh - 1);
                }
                if (inside && active && screen.pointerAction == 2
                        && GameUi.intersects(screen.pointerX, screen.pointerY, 1, 1, cx, top, w, lh)) {
                    screen.pointerAction = 0;
                    if (link == focusIndex) {
                        Game.setPendingAction(-5);
                    } else {
                        selectEntry(link);
                    }
                }
                link++;
            }
            cx += w;
            i = end + 1;
            runX = cx;
        }
        return link;
    }

    /** <线框w,kind,split,...,>: kind 0 fills the row, other kinds outline it with column splits. */
    private static void drawFrame(Graphics g, String arg, int left, int top, int lh, int color) {
        Vector parts = new Vector();
        int start = 0;
        int comma;
        while ((comma = arg.indexOf(',', start)) >= 0) {
            parts.addElement(arg.substring(start, comma));
            start = comma + 1;
        }
        if (start < arg.length()) {
            parts.addElement(arg.substring(start));
        }
        if (parts.isEmpty()) {
            return;
        }
        int w = toInt((String) parts.elementAt(0));
        int kind = parts.size() > 1 ? toInt((String) parts.elementAt(1)) : 0;
        g.setColor(color);
        if (kind == 0) {
            g.fillRect(left, top, w, lh);
            return;
        }
        g.drawRect(left, top, w - 1, lh - 1);
        for (int k = 2; k < parts.size(); k++) {
            int sx = toInt((String) parts.elementAt(k));
            g.drawLine(left + sx, top, left + sx, top + lh - 1);
        }
    }

    /** Plain text, with a dark shadow when the panel has no background of its own. */
    private void drawText(Graphics g, String text, int tx, int ty, int color) {
        if (!drawBackground) {
            g.setColor(0);
            g.drawString(text, tx + 1, ty + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(color);
        g.drawString(text, tx, ty, Graphics.TOP | Graphics.LEFT);
    }
}
