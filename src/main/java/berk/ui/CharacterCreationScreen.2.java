package berk.ui;

import javax.microedition.lcdui.Graphics;

public final class CharacterCreationScreen extends Inventory {

    /**
     * Draws the item grid. Handles cursor wrapping, pointer interaction, and
     * the small "name of selected item" tooltip shown below the highlighted
     * cell.
     */
    private static void drawItemGrid(Graphics g, ScreenState st, int panelX, int panelY, int panelW, int panelH) {
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        Object[] data = (Object[]) st.data;
        String[] labels = (String[]) ((Object[]) data[0])[0];
        int[] itemIds = (int[]) ((Object[]) data[0])[1];

        int totalSlots = itemIds.length;
        // The slot count is forced to 22 or 28 when the bag is empty or holds exactly six entries,
        // independent of itemIds.length; any index below totalSlots is then used on itemIds, so
        // that array must be at least that long.
        if (ItemBag.items.isEmpty()) {
            totalSlots = 22;
        } else if (ItemBag.items.size() == 6) {
            totalSlots = 28;
        }

        g.setColor(colorTable[levelC][3]);

        // Columns are 16-pixel cells that fit after a 4-pixel margin per side; e.g. a 176-pixel
        // screen gives (176-8)/16 = 10 columns, and the leftover width is split evenly as gridX.
        int cols = (GameUi.screenWidth - 8) / 16;
        // Ceiling division so a partial last row is still drawn; e.g. 22 slots in 10 columns gives
        // 3 rows.
        int rows = totalSlots / cols + (totalSlots % cols == 0 ? 0 : 1);
        int gridX = (GameUi.screenWidth - cols * 16) / 2;
        int gridY = panelY + 9 + GameUi.rowHeight + 7;

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int cellX = gridX + c * 16;
                int cellY = gridY + r * 16;
                g.drawRect(cellX, cellY, 16, 16);

                // Cells past totalSlots in the last row get only an outline, no icon and no
                // pointer handling.
                if (c + r * cols < totalSlots) {
                    ItemIcons.drawIcon(g, itemIds[c + r * cols], cellX + 1, cellY + 1, null);

                    if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1, cellX, cellY, 16, 16)) {
                        // Action 1 moves the highlight to the tapped cell; action 2 consumes the
                        // tap and posts pending action -5.
                        if (st.action == 1) {
                            st.selCol = c;
                            st.selRow = r;
                        } else if (st.action == 2) {
                            st.action = 0;
                            GameState.pendingAction = -5;
                        }
                    }
                }
            }
        }

        // Stepping left past column 0 moves to the last column of the previous row, and stepping
        // right past the last column moves to column 0 of the next row, each wrapping around
        // vertically.
        if (st.selCol < 0) {
            st.selCol = cols - 1;
            st.selRow--;
            if (st.selRow < 0) st.selRow = rows - 1;
        } else if (st.selCol > cols - 1) {
            st.selCol = 0;
            st.selRow++;
            if (st.selRow > rows - 1) st.selRow = 0;
        }

        // Wraps the row a second time in case it was changed without crossing a column edge.
        st.selRow = GameUi.wrapIndex(st.selRow, rows);
        // Flat index; e.g. row 1, column 3 with 10 columns gives 13, which may reach totalSlots on
        // the partial last row and is guarded below.
        st.selIndex = st.selRow * cols + st.selCol;

        int selX = gridX + st.selCol * 16;
        int selY = gridY + st.selRow * 16;
        // Alternating the colour every frame makes the selection marks blink.
        if ((GameState.frameCounter % 2L) == 0L) {
            GameUi.drawCornerMarks(g, selX, selY, 17, 17, 0xFFFF00);
        } else {
            GameUi.drawCornerMarks(g, selX, selY, 17, 17, 0xFF00FF);
        }

        // Tooltip with the item name below the selected cell
        if (st.selIndex < totalSlots && itemIds[st.selIndex] >= 0) {
            int nameW = GameUi.font.stringWidth(labels[st.selIndex]);
            // Pulls the tooltip left so its right edge stays 4 pixels inside the panel width.
            if (selX + nameW + 20 > panelW - 4) {
                selX = panelW - (nameW + 20) - 4;
            }
            drawSlotBox(g, iconImagesA[1 + (levelC << 1)], selX, selY + 16,
                    nameW + 20, GameUi.rowHeight, 1, 1);
            GameUi.drawShadowText(g, labels[st.selIndex],
                    selX + 10, selY + 16 + (GameUi.rowHeight - GameUi.lineHeight) / 2, 0, 0xFFFFFF);
        }
    }

    /**
     * Draws the chat panel with its numbered channel tabs and the popup that
     * shows the name of the selected channel.
     */
    private static void drawChatTabs(Graphics g, ScreenState st, ChatPanel chat,
                                     int panelX, int panelY, int panelW, int panelH) {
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

        st.tabLabels[0] = "";
        st.tabLabels[1] = "Chat";

        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        // Seven tabs share the width left after a 14-pixel inset on each side.
        int stride = (GameUi.screenWidth - 28) / badges.length;
        int badgeW = GameUi.font.stringWidth("1");
        // The popup width is measured from the first channel name and reused for every name.
        int popupW = GameUi.font.stringWidth("\u30101.K\u00eanh chung\u3011");

        // A tap inside the chat area first closes an open channel popup; only with no popup and no
        // messages does it post -5.
        if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                chat.x, chat.y, chat.width, chat.height) && st.action == 2) {
            if (st.subSelect == 1) {
                st.subSelect = 0;
                st.action = 0;
            } else if (st.subSelect == 0 && chat.messages.isEmpty()) {
                st.action = 0;
                GameState.pendingAction = -5;
            }
        }

        // The chat panel is bound to this screen before drawing so it reads the current pointer
        // state.
        chat.screen = st;
        chat.draw(g, false);

        // Keeps the tab cursor within 0..6 before it indexes badgeNames.
        st.selCol = GameUi.wrapIndex(st.selCol, badges.length);

        for (int i = 0; i < badges.length; i++) {
            int badgeX = panelX + 14 + i * stride;
            int badgeY = panelY + 9 + 1;

            if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                    badgeX, badgeY, badgeW, GameUi.rowHeight)) {
                if (st.action == 1) {
                    // Tapping a tab selects it and opens the name popup for it.
                    st.subSelect = 1;
                    st.selCol = i;
                } else if (st.action == 2) {
                    st.action = 0;
                    GameState.pendingAction = -5;
                }
            }

            if (i == st.selCol) {
                g.setColor(colorTable[levelC][5]);
                g.drawRect(badgeX, badgeY, badgeW + 2, GameUi.rowHeight - 3);
            }

            int color = 0xFFFFFF;
            // Flagged tabs flash red for 5 of every 10 frames.
            if (GameUi.highlightFlags[i] && (GameState.frameCounter % 10L) < 5L) {
                color = 0xFF0000;
            }
            GameUi.drawShadowText(g, badges[i],
                    badgeX + 1, badgeY + (GameUi.rowHeight - 1 - GameUi.lineHeight) / 2, 0, color);
        }

        if (st.subSelect == 1) {
            // The popup is laid out on a stride 2 pixels wider than the tabs, then clamped 4
            // pixels inside the right screen edge.
            int popupX = panelX + 4 + st.selCol * (2 + stride);
            int popupY = panelY + 9 + GameUi.rowHeight;
            if (popupX + (2 + popupW) > GameUi.screenWidth - 4) {
                popupX = GameUi.screenWidth - (2 + popupW) - 4;
            }
            drawSlotBox(g, iconImagesA[levelC << 1], popupX, popupY,
                    2 + popupW, GameUi.rowHeight, 0, 1);
            GameUi.drawShadowText(g, badgeNames[st.selCol],
                    popupX + 1, popupY + (GameUi.rowHeight - GameUi.lineHeight) / 2, 0, 0xFFFFFF);
        }
    }

    /**
     * Draws the framed panel; taps outside the popup area act as the left or
     * right soft key.
     */
    private static void drawPopupFrame(Graphics g, ScreenState st) {
        int cancelY = GameUi.screenHeight - 9 - GameUi.rowHeight;

        // Taps are handled only outside the popup area, widened by the frame margins; the
        // lower-left half-width strip posts -6 and any other outside tap posts -7.
        if (!GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                GameUi.popupBounds.x - 4, GameUi.popupBounds.y - 7,
                GameUi.popupBounds.width + 12, GameUi.popupBounds.height + 14)) {
            if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                    0, cancelY, GameUi.screenWidth / 2, GameUi.rowHeight)) {
                if (st.action == 2) {
                    st.action = 0;
                    GameState.pendingAction = -6;
                }
            } else if (st.action == 2) {
                st.action = 0;
                GameState.pendingAction = -7;
            }
        }

        int pX = GameUi.panelBounds.x;
        int pY = GameUi.panelBounds.y;
        int pW = GameUi.panelBounds.width;
        int pH = GameUi.panelBounds.frameHeight;

        drawBorderedBox(g, iconImagesA[levelC << 1], pX - 4, pY - 7, pW + 8, pH,
                ChatPanel.visible(), 0);

        GameUi.panelBounds.screen = st;
        GameUi.panelBounds.draw(g, false);
    }

    /**
     * Plain panel that hosts a ChatPanel.
     */
    private static void drawEntryPanel(Graphics g, ScreenState st, ChatPanel panel,
                                       int x, int y, int w, int h) {
        panel.screen = st;
        drawListPanel(g, st, x, y, w, h, 0, true);
        panel.draw(g, false);
    }

    /**
     * Panel that hosts the tab row of the screen's TabPanel data.
     */
    private static void drawAvatarPanel(Graphics g, ScreenState st,
                                        int panelX, int panelY, int panelW, int panelH) {
        TabPanel info = (TabPanel) st.data;
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);
        info.tabRow.screen = st;
        info.tabRow.draw(g, false);
    }

    /**
     * Renders the "Tho\u00e1t" / "Trang ch\u1ee7" exit confirmation dialog.
     */
    private static void drawExitDialog(Graphics g, ScreenState st) {
        g.setColor(colorTable[levelC][6]);
        g.fillRect(0, 0, GameUi.screenWidth, GameUi.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("Anh em ch\u01a1i vui v\u1ebb ch\u1ee9 !", GameUi.screenWidth / 2, GameUi.screenHeight / 2 - 45, 17);
        g.drawString("V\u00e0o trang ch\u1ee7 hay tho\u00e1t game?", GameUi.screenWidth / 2, GameUi.screenHeight / 2 - 20, 17);
        g.setColor(colorTable[levelC][0]);
        g.drawString("Tho\u00e1t", GameUi.screenWidth - 5, GameUi.screenHeight - 20, 24);
        g.drawString("Trang ch\u1ee7", 5, GameUi.screenHeight - 20, 20);

        // The bottom-left third posts -6 and the bottom-right third posts -7; taps in the middle
        // third are ignored.
        if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1, 0,
                GameUi.screenHeight - GameUi.rowHeight, GameUi.screenWidth / 3, GameUi.rowHeight)) {
            if (st.action == 2) {
                st.action = 0;
                GameState.pendingAction = -6;
            }
        } else if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                GameUi.screenWidth * 2 / 3, GameUi.screenHeight - GameUi.rowHeight, GameUi.screenWidth / 3, GameUi.rowHeight)) {
            if (st.action == 2) {
                st.action = 0;
                GameState.pendingAction = -7;
            }
        }
    }

    /**
     * Draws the slot panel: a header entry, a two-column grid of the remaining
     * slots with their counts, and the proficiency bar at the bottom.
     */
    private static void drawProficiencyPanel(Graphics g, ScreenState st,
                                             int panelX, int panelY, int panelW, int panelH) {
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, true);

        // Content height is the panel minus 18 pixels of frame and two rows, plus 2.
        int totalH = (panelH - 18) - GameUi.rowHeight * 2 + 2;
        int headerH = GameUi.rowHeight + 14;

        drawSlotBox(g, iconImagesA[levelC << 1],
                panelX + 4, panelY + GameUi.rowHeight + 9 - 1,
                panelW - 8, headerH, 0, 1);
        drawSlotBox(g, iconImagesA[levelC << 1],
                panelX + 4, panelY + GameUi.rowHeight + 9 - 1 + headerH - 1,
                panelW - 8, totalH - headerH + 1, 0, 1);

        CharacterSlots slots = (CharacterSlots) st.data;
        // Integer division: 1 for any row height above 2.
        int lineStride = GameUi.rowHeight / (GameUi.rowHeight - 1);

        // Slot 0 is shown as a single selectable header entry; the grid below lists slots 1
        // onward.
        String[] headerIndex = {slots.slots[0].item.name};
        boolean[] headerColor = new boolean[1];
        st.selIndex = GameUi.clampIndex(st.selIndex, headerIndex.length);
        drawSelectableList(g, st, headerIndex, headerColor,
                panelX, panelY, lineStride, GameUi.rowHeight);

        int contentLeft = panelX + 8;
        int contentTop = panelY + GameUi.rowHeight + 9 - 1 + headerH + 8;
        // One counter slot per grid entry; entries with no match in the cache use a new ItemSlot.
        ItemSlot[] caches = new ItemSlot[slots.slots.length - 1];

        int cellW = (GameUi.screenWidth - 20) / 2;
        int cellH = 17 + 8 + 2;
        if (cellH <= GameUi.lineHeight) {
            cellH = GameUi.lineHeight;
        }

        for (int i = 1; i < slots.slots.length; i++) {
            int cacheIdx = Item2.cache().indexOf(slots.slots[i].item);
            caches[i - 1] = (cacheIdx != -1)
                    ? (ItemSlot) Item2.cache().elementAt(cacheIdx)
                    : new ItemSlot();

            // Two columns: odd slot numbers go left, even go right, two per row.
            int cellX = contentLeft + cellW * ((i - 1) % 2);
            int cellY = contentTop + (i - 1) / 2 * cellH;

            g.setColor(colorTable[levelC][0]);
            g.drawRect(cellX, cellY, 17, 17);
            g.setColor(colorTable[levelC][2]);
            g.drawRect(cellX + 1, cellY + 1, 15, 15);

            // A zero stack count triggers a fresh lookup by id, and the slot keeps the looked-up
            // item only if that one has a non-zero count.
            if (slots.slots[i].item.stackCount == 0) {
                Item2 lookup = Item2.lookup(slots.slots[i].item.id);
                ItemInfo.drawItemIcon(g, cellX + 1, cellY + 1, lookup);
                if (lookup.stackCount != 0) {
                    slots.slots[i].item = lookup;
                }
            } else {
                ItemInfo.drawItemIcon(g, cellX + 1, cellY + 1, slots.slots[i].item);
            }

            int textWidth = 17 + GameUi.font.stringWidth(slots.slots[i].item.name) + 2;
            // Names wider than the cell scroll instead of being drawn in full.
            if (textWidth > cellW) {
                GameUi.drawScrollingText(g, slots.slots[i].item.name,
                        cellX + 17 + 2, cellY + (17 - GameUi.lineHeight) / 2,
                        cellW - 17 - 2, GameUi.lineHeight,
                        colorTable[levelC][5], GameState.frameCounter);
            } else {
                GameUi.drawShadowText(g, slots.slots[i].item.name,
                        cellX + 17 + 2, cellY + (17 - GameUi.lineHeight) / 2, 0, colorTable[levelC][5]);
            }

            GameUi.drawScrollTab(g, cellX, cellY + 17 + 4,
                    caches[i - 1].count, slots.slots[i].count, 0xFFFFFF);
        }

        // Proficiency bar at the bottom
        g.setColor(colorTable[levelC][2]);
        g.fillRect(panelX + 8, panelY + GameUi.rowHeight + 9 - 1 + totalH - GameUi.lineHeight - 6,
                panelW - 16, GameUi.lineHeight);

        // A 50-pixel bar centred on the panel.
        int barX = panelX + panelW / 2 - 25;
        int barY = panelY + GameUi.rowHeight + 9 - 1 + totalH - GameUi.lineHeight - 6 + 1;

        g.setColor(colorTable[levelC][6]);
        g.fillRect(barX, barY + 2, 50, 10);
        g.setColor(colorTable[levelC][1]);

        g.drawLine(barX, barY + 12, barX + 50, barY + 12);
        g.drawLine(barX + 50, barY + 2, barX + 50, barY + 12);

        GameUi.drawShadowText(g, "\u719f\u7ec3\u5ea6", barX - 4, barY, 24, 0xFFFFFF);
        GameUi.drawLabel(g, Character.title(), barX + 2, barY + 6, 0xFFFF00);
    }

    /**
     * Renders the map panel, including all visible cells, the player marker
     * and the scroll bars.
     */
    private static void drawMapGrid(Graphics g, ScreenState st,
                                    int panelX, int panelY, int panelW, int panelH) {
        int totalH = (panelH - 18) - GameUi.rowHeight * 2 + 2;
        int innerW = GameUi.screenWidth - 16 - 3;
        int innerH = totalH - 14 - 3;

        int boardX = panelX + 8;
        int boardY = panelY + GameUi.rowHeight + 9 - 1 + 7;

        // Background tiles are 31 pixels; ceiling division covers a partial tile at the right and
        // bottom edges.
        int visibleCols = (innerW % 31 == 0) ? innerW / 31 : innerW / 31 + 1;
        int visibleRows = (innerH % 31 == 0) ? innerH / 31 : innerH / 31 + 1;

        // The map cursor is clamped, not wrapped, to the grid of location names.
        st.selCol = GameUi.clampIndex(st.selCol, locationNames[0].length);
        st.selRow = GameUi.clampIndex(st.selRow, locationNames.length);

        for (int r = 0; r < visibleRows; r++) {
            for (int c = 0; c < visibleCols; c++) {
                g.drawImage(frameImagesB[8], boardX + c * 31, boardY + r * 31, 0);
            }
        }

        // Map cells are 80 by 44 pixels, so this counts how many fit in the visible area, rounded
        // up.
        int boardCols = (innerW % 80 == 0) ? innerW / 80 : innerW / 80 + 1;
        int boardRows = (innerH % 44 == 0) ? innerH / 44 : innerH / 44 + 1;

        int[] colSpan = GameUi.computeScrollRange(st.selCol, locationNames[0].length, boardCols);
        int[] rowSpan = GameUi.computeScrollRange(st.selRow, locationNames.length, boardRows);

        // Widens the scroll range by one cell on each side, within bounds, so partly visible
        // neighbours are drawn too.
        if (colSpan[0] > 0) colSpan[0]--;
        if (colSpan[1] < locationNames[0].length - 1) colSpan[1]++;
        if (rowSpan[0] > 0) rowSpan[0]--;
        if (rowSpan[1] < locationNames.length - 1) rowSpan[1]++;

        // World size includes a 20-pixel offset; width is 28 pixels shorter than the full column
        // span.
        int worldW = 20 + locationNames[0].length * 80 - 28;
        int worldH = 20 + locationNames.length * 44;
        int curX = st.selCol * 80;
        int curY = st.selRow * 44;
        GameUi.clampCamera(curX, curY, worldW, worldH, innerW, innerH);

        // The upper bounds are exclusive, so the last row and column of the range are skipped.
        for (int r = rowSpan[0]; r < rowSpan[1]; r++) {
            for (int c = colSpan[0]; c < colSpan[1]; c++) {
                // Zero tiles are empty; the tens digit of the magnitude picks the frame image and
                // the units digit the decoration, e.g. -62 is slot 6, variant 2, drawn greyed.
                if (tileData[r][c] == 0) continue;

                int cellX = boardX + 20 + c * 80 - GameUi.spareX;
                int cellY = boardY + 20 + r * 44 - GameUi.spareY;

                byte slot = (byte) (GameUi.absValue(tileData[r][c]) / 10);
                byte variant = (byte) (GameUi.absValue(tileData[r][c]) % 10);

                int yOffset = 0;
                // Slots 6, 7 and 2 are raised by 8, 6 and 2 pixels.
                if (slot == 6) yOffset = 8;
                else if (slot == 7) yOffset = 6;
                else if (slot == 2) yOffset = 2;

                g.drawImage(frameImagesB[slot - 1], cellX, cellY - yOffset, 0);

                // The leader marker uses selIndex and subSelect as column and row, separate from
                // the cursor.
                if (st.selIndex == c && st.subSelect == r) {
                    g.drawImage(imgLeader, cellX + 16, cellY, 0);
                }

                if (variant == 1) {
                    GameUi.drawTransformedImage(g, frameImagesB[7], cellX + 14, cellY + 20, 0, 0, 24, 4, 1);
                } else if (variant == 2) {
                    g.drawImage(frameImagesB[7], cellX + 32, cellY + 8, 0);
                    g.drawImage(frameImagesB[7], cellX + 56, cellY + 8, 0);
                } else if (variant == 3) {
                    GameUi.drawTransformedImage(g, frameImagesB[7], cellX + 14, cellY + 20, 0, 0, 24, 4, 1);
                    g.drawImage(frameImagesB[7], cellX + 32, cellY + 8, 0);
                    g.drawImage(frameImagesB[7], cellX + 56, cellY + 8, 0);
                }

                int labelColor = 0xFFFFFF;
                if (tileData[r][c] < 0) labelColor = 0x555555;
                GameUi.drawShadowText(g, locationNames[r][c],
                        cellX + 16, cellY + 20, 17, labelColor);

                if (GameUi.rectOverlaps(st.pointerX, st.pointerY, 1, 1,
                        cellX, cellY, 32, 20)) {
                    // Unlike the item grid, a selecting tap here also clears the action.
                    if (st.action == 1) {
                        st.selCol = c;
                        st.selRow = r;
                        st.action = 0;
                    } else if (st.action == 2) {
                        st.action = 0;
                        GameState.pendingAction = -5;
                    }
                }
            }
        }

        // The player sprite is drawn at the cursor cell, shifted by the camera offset.
        SpritePainter.paintAnimation(g, 3, Assets.sprites[0], -1, -1, Assets.sprites, null,
                boardX + 20 + curX + 16, boardY + 20 + curY + 10,
                GameUi.spareX, GameUi.spareY, true, (byte) 1);

        // The panel frame is drawn after the map so it covers cells that spill past the board
        // edges.
        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, false);

        GameUi.drawVerticalScrollBar(g, st, boardX + innerW, boardY, 3, innerH + 3, worldH, curY);
        GameUi.drawHorizontalScrollBar(g, st, boardX, boardY + innerH, innerW, 3, worldW, curX);

        drawListPanel(g, st, panelX, panelY, panelW, panelH, 0, false);
    }
}
