package berk.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CharacterCreationScreen extends GameConfig {

    private static void drawItemPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h) {
        int i = 0;

        drawListPanel(graphics, state, x, y, w, h, 0, true);
        // Inner body height is the panel height minus the 9 px top and bottom frames and the
        // header and footer rows, plus 2 for the shared border lines.
        int innerH = h - 18 - UiRenderer.getRowHeight() * 2 + 2;
        graphics.setColor(colorTable[levelC][2]);
        graphics.fillRect(x + 8, y + UiRenderer.getRowHeight() + 9 - 1 + innerH - 7 - 13, w - 16, 13);
        drawSlotBox(graphics, iconImagesA[levelC << 1], x + 4, y + UiRenderer.getRowHeight() + 9 - 1, w - 8, 37, 0, 1);
        drawSlotBox(graphics, iconImagesA[levelC << 1], x + 4, y + UiRenderer.getRowHeight() + 9 - 1 + 37 - 1, w - 8, innerH - 37 + 1, 0, 2);
        int titleW = x + w / 2;
        int titleX = titleW - 25;
        int titleY = y + UiRenderer.getRowHeight() + 9 - 1 + innerH - 7 - 10;
        graphics.drawImage(imgCoin, titleX - 10, titleY + 2, 0);
        graphics.setColor(colorTable[levelC][6]);
        graphics.fillRect(titleX, titleY, 50, 10);
        graphics.setColor(colorTable[levelC][1]);
        graphics.drawLine(titleX, titleY + 10, titleX + 50, titleY + 10);
        graphics.drawLine(titleX + 50, titleY, titleX + 50, titleY + 10);
        UiRenderer.drawText(graphics, Character.getLabel(), titleX + 2, titleY + 4, 16776960);
        int imageW = imgZbk.getWidth();
        int imageH = imgZbk.getHeight();
        int imageX = x + (w - imageW) / 2;
        int imageY = y + 9 + UiRenderer.getRowHeight() + (37 - imageH) / 2;
        graphics.drawImage(imgZbk, imageX, imageY, 0);
        Character2[] items = new Character2[8];
        // The loop condition reassigns items from Character.getEquippedItems() before each slot,
        // so the length-8 array only bounds the first check; a null result ends the loop and items
        // becomes null, which makes the items.length reads below this loop throw.
        for (; i < items.length && (items = Character.getEquippedItems()) != null; i++) {
            if (items[i] != null) {
                ItemInfo.drawItemIcon(graphics, imageX + 9 + i * 18, imageY + 3, items[i]);
                // Blinks a red outline every other tick on an item whose second-to-last attribute,
                // read as an unsigned 16-bit value, is below 10.
                if (items[i].attributes != null && Game.getBlinkTick() % 2L == 0L && (0xffff & items[i].attributes[items[i].attributes.length - 2]) < 10) {
                    int[] itemPos = {imageX + 8 + i * 18, imageY + 2};
                    graphics.setColor(16711680);
                    graphics.drawRect(itemPos[0], itemPos[1], 17, 17);
                }
                byte tier;
                if ((tier = ItemInfo.qualityTier(items[i].code)) >= 2) {
                    // Tiers 2 and up choose animation frames 37, 38 and so on; tier 2 maps to 37.
                    // The frame is stored in this slot's own tileFlags row before painting.
                    tileFlags[i][1] = (byte) (37 + tier - 2);
                    SpritePainter.paintAnimation(graphics, 4, 9, -1, -1, tileFlags[i], null, imageX + 9 + i * 18, imageY + 3, 0, 0, true, (byte) 1);
                }
                // Each equipped slot is 18 px apart with a 17x17 hit box; slot 3 starts at imageX
                // + 8 + 54. A press (state 1) opens the tooltip on that slot, and a release (state
                // 2) is consumed and queues action -5.
                if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, imageX + 8 + i * 18, imageY + 2, 17, 17)) {
                    if (state.pointerState == 1) {
                        state.tooltipState = 1;
                        state.hoverIndex = i;
                    } else if (state.pointerState == 2) {
                        state.pointerState = 0;
                        Game.setPendingAction(-5);
                    }
                }
            }
        }
        // Clamps hoverIndex into the equipped-array range through wrapIndex, so a stale index from
        // an earlier, longer array cannot address a slot beyond the current one.
        state.hoverIndex = UiRenderer.wrapIndex(state.hoverIndex, items.length);
        if (state.tooltipState == 1) {
            graphics.setColor(16776960);
            int tipX = imageX + 8 + state.hoverIndex * 18;
            int slotY = imageY + 2;
            UiRenderer.drawCornerMarks(graphics, tipX, slotY, 17, 17, 16776960);
            if (state.hoverIndex < items.length && items[state.hoverIndex] != null) {
                int totalW = UiRenderer.getFont().stringWidth(items[state.hoverIndex].code) + 20;
                int itemH = UiRenderer.getRowHeight();
                // Shifts the tooltip left so its right edge stays 4 px inside the screen when the
                // item name would overflow.
                if (tipX + totalW > UiRenderer.getScreenWidth()) {
                    tipX = UiRenderer.getScreenWidth() - totalW - 4;
                }
                drawSlotBox(graphics, iconImagesA[(levelC << 1) + 1], tipX, slotY - UiRenderer.getRowHeight(), totalW, itemH, 1, 1);
                // The quality color arrives as a hex string and is parsed base 16; a string that
                // is not hex throws NumberFormatException here.
                UiRenderer.drawShadowText(graphics, items[state.hoverIndex].code, tipX + 10, slotY - UiRenderer.getRowHeight() + (UiRenderer.getRowHeight() - UiRenderer.getLineHeight()) / 2, 0, Integer.parseInt(ItemInfo.qualityColor(items[state.hoverIndex].code), 16));
            }
        }
        int gridX = x + 8 + (w - 16 - UiRenderer.getColumnCount() * 20) / 2;
        // Centers the backpack grid vertically in the space left below the equipment strip (37
        // px), the gaps and the coin bar, with each cell 20 px tall.
        int gridY = y + UiRenderer.getRowHeight() + 9 - 1 + 37 + 7 + (innerH - 37 + 1 - 14 - 10 - UiRenderer.getRowCount() * 20) / 2;
        drawItemGrid(graphics, Character2.getItems(), state, gridX, gridY, UiRenderer.getColumnCount(), UiRenderer.getRowCount(), UiRenderer.getItemGap(), 0);
    }

    private static void drawButtonBar(Graphics graphics, CharCreateState state) {
        int barY = UiRenderer.getScreenHeight() - 9 - UiRenderer.getRowHeight();
        // The hit area is the button bar grown by 4 px on the left, 8 on the right and 7 above and
        // below, so taps just outside its edges still close it.
        if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, UiRenderer.getButtonBar().x - 4, UiRenderer.getButtonBar().y - 7, UiRenderer.getButtonBar().w + 12, UiRenderer.getButtonBar().h + 14)) {
            if (state.pointerState == 2) {
                state.pointerState = 0;
                PopupMenu.close(UiRenderer.getButtonBar());
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, 0, barY, UiRenderer.getScreenWidth() / 2, UiRenderer.getRowHeight())) {
            if (state.pointerState == 2) {
                state.pointerState = 0;
                Game.setPendingAction(-6);
            }
        } else if (state.pointerState == 2) {
            state.pointerState = 0;
            Game.setPendingAction(-7);
        }
        // The bar draws using the state passed in, so it must be assigned before draw.
        UiRenderer.getButtonBar().state = state;
        UiRenderer.getButtonBar().draw(graphics, true);
    }

    private static void drawListPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, int rows, boolean filled) {
        drawActionPanel(graphics, state, x, y, w, h, filled);
        if (rows > 0) {
            graphics.setColor(colorTable[levelC][2]);
            graphics.fillRect(4, 9 + UiRenderer.getRowHeight(), w - 8, h - 18 - UiRenderer.getRowHeight() * 2);
            UiRenderer.drawTransformedImage(graphics, imgAr, (w - 7) / 2, 9 + UiRenderer.getRowHeight(), 7, 0, 7, 5, 5);
            UiRenderer.drawTransformedImage(graphics, imgAr, (w - 7) / 2, h - 9 - UiRenderer.getRowHeight() - 5, 7, 0, 7, 5, 0);
            // Only the middle third of the top and bottom rows act as scroll arrows, queueing -1
            // (up) and -2 (down).
            if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, w / 3, 9, w / 3, 9 + UiRenderer.getRowHeight())) {
                if (state.pointerState == 2) {
                    Game.setPendingAction(-1);
                    state.pointerState = 0;
                }
            } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, w / 3, h - 9 - UiRenderer.getRowHeight() - 5, w / 3, 9 + UiRenderer.getRowHeight()) && state.pointerState == 2) {
                Game.setPendingAction(-2);
                state.pointerState = 0;
            }
        }
        for (int i = 0; i < rows; i++) {
            int areaH = h - 18 - UiRenderer.getRowHeight() * 2 - 10;
            drawSlotBox(graphics, iconImagesA[levelC << 1], 4, 9 + UiRenderer.getRowHeight() + 5 + (areaH - rows * (UiRenderer.getRowHeight() - 1)) / 2 + (UiRenderer.getRowHeight() - 1) * i, w - 8, UiRenderer.getRowHeight(), 0, 1);
        }
        // The title comes from the state type: type 24 takes the Npc name from data[1], and a few
        // fixed types get fixed labels.
        if (state != null && state.type == 24 && state.data != null) {
            Object[] data = (Object[]) state.data;
            state.labels[0] = ((Npc) data[1]).name;
        } else if (state != null && (state.type == 42 || state.type == 14 || state.type == 198)) {
            state.labels[0] = "R\u01b0\u01a1ng \u0111\u1ed3";
        } else if (state != null && state.type == 91) {
            state.labels[0] = "\u968f\u8eab\u5546\u5e97";
        } else if (state != null && state.type == 95) {
            state.labels[0] = "\u4ed3\u5e93";
        } else if (state.labels[0].equals("\u67e5\u770b") && state.selection != null && state.selection.data != null) {
            try {
                Object[] data = (Object[]) state.selection.data;
                Object[] data2 = (Object[]) data[0];
                String[] itemNames = (String[]) data2[0];
                String itemName = itemNames[state.selection.selectedIndex];
                int dot;
                // 去掉编号前缀（数字、'#' 或 '*' 开头，到第一个 '.' 为止）
                if ((itemName.charAt(0) >= '0' && itemName.charAt(0) <= '9' || itemName.charAt(0) == '#' || itemName.charAt(0) == '*') && (dot = itemName.indexOf(".")) > -1) {
                    itemName = itemName.substring(dot + 1, itemName.length());
                }
                state.labels[0] = itemName;
            } catch (Exception ex) {
                state.labels[0] = "\u67e5\u770b";
            }
        }
        int titleX = w / 2;
        int titleY = 9 + (UiRenderer.getRowHeight() - UiRenderer.getLineHeight()) / 2;
        UiRenderer.drawShadowText(graphics, state.labels[0], titleX, titleY, 17, 16776960);
        int footerY = h - 9 - UiRenderer.getRowHeight() + (UiRenderer.getRowHeight() - UiRenderer.getLineHeight()) / 2;
        UiRenderer.drawShadowText(graphics, state.labels[1], 15, footerY, 0, 16776960);
        UiRenderer.drawShadowText(graphics, state.labels[2], w - 15, footerY, 24, 16776960);
    }

    public static void drawFramedPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, boolean filled) {
        // Any call that draws a panel marks the state dirty.
        state.dirty = true;
        drawImageFrame(graphics, imgPk, x, y, w, h, filled);
        drawSlotBox(graphics, iconImagesA[levelC << 1], x + 4, y + 9, w - 8, UiRenderer.getRowHeight(), 0, 1);
        drawSlotBox(graphics, iconImagesA[levelC << 1], x + 4, h - UiRenderer.getRowHeight() - 9, w - 8, UiRenderer.getRowHeight(), 0, 1);
        drawSlotBox(graphics, iconImagesA[levelC << 1], x + 4, 9 + UiRenderer.getRowHeight() - 1, w - 8, h - (UiRenderer.getRowHeight() + 9) * 2 + 2, 0, 2);
    }

    public static void drawActionPanel(Graphics graphics, CharCreateState state, int x, int y, int w, int h, boolean filled) {
        drawFramedPanel(graphics, state, x, y, w, h, filled);
        // Footer taps are ignored while paused. The left third queues -6, and the right third
        // clears the modal flag before queueing -7.
        if (!Game.isPaused() && state != null) {
            int footerY = h - 9 - UiRenderer.getRowHeight();
            if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, 0, footerY, w / 3, UiRenderer.getRowHeight())) {
                if (state.pointerState == 2) {
                    state.pointerState = 0;
                    Game.setPendingAction(-6);
                }
            } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, w * 2 / 3, footerY, w / 3, UiRenderer.getRowHeight()) && state.pointerState == 2) {
                Game.setModal(false);
                state.pointerState = 0;
                Game.setPendingAction(-7);
            }
        }
    }

    private static void drawImageFrame(Graphics graphics, Image image, int x, int y, int w, int h, boolean filled) {
        if (image == null) {
            return;
        }
        // The top and bottom edges between the two 88 px corner caps are filled with 17 px tiles,
        // rounded up. A 200 px wide frame has a 24 px span, giving 2 tiles, and the last tile
        // overdraws into the right corner.
        int span = w - 88 - 88;
        if (span > 0) {
            int j = 0;
            int segments = span / 17 + (span % 17 == 0 ? 0 : 1);
            for (int seg = 0; seg < segments; seg++) {
                UiRenderer.drawTransformedImage(graphics, image, x + 88 + seg * 17, y, 71, 0, 17, 9, 0);
                UiRenderer.drawTransformedImage(graphics, image, x + 88 + seg * 17, y + h - 9, 71, 0, 17, 9, 5);
            }
        }
        // On frames narrower than 176 px the corners shrink to half the width so the two caps
        // never overlap.
        int cornerW = 88 > w / 2 ? w / 2 : 88;
        UiRenderer.drawTransformedImage(graphics, image, x, y, 0, 0, cornerW, 9, 0);
        UiRenderer.drawTransformedImage(graphics, image, x + w - cornerW, y, 0, 0, cornerW, 9, 4);
        UiRenderer.drawTransformedImage(graphics, image, x, y + h - 9, 0, 0, cornerW, 9, 5);
        UiRenderer.drawTransformedImage(graphics, image, x + w - cornerW, y + h - 9, 0, 0, cornerW, 9, 2);
        graphics.setColor(colorTable[levelC][6]);
        // When not filled, only the side border stripes are painted, so content drawn earlier
        // shows through the frame.
        if (filled) {
            graphics.fillRect(x, y + 9, w, h - 18);
        } else {
            graphics.drawLine(x, y + 9, x, y + h - 9);
            graphics.drawLine(x + 2, y + 9, x + 2, y + h - 9);
            graphics.drawLine(x + w - 1, y + 9, x + w - 1, y + h - 9);
            graphics.drawLine(x + w - 3, y + 9, x + w - 3, y + h - 9);
        }
        graphics.setColor(colorTable[levelC][0]);
        graphics.drawLine(x + 1, y + 9, x + 1, y + h - 9);
        graphics.drawLine(x + w - 2, y + 9, x + w - 2, y + h - 9);
        graphics.setColor(colorTable[levelC][2]);
        graphics.drawLine(x + 3, y + 9, x + 3, y + h - 9);
        graphics.drawLine(x + w - 4, y + 9, x + w - 4, y + h - 9);
    }

    public static void drawBorderedBox(Graphics graphics, Image image, int x, int y, int w, int rows, int rowHeight, int style) {
        if (image == null) {
            return;
        }
        // The box is 7 px of cap above and below the rows, giving 14 px; 3 rows of 20 px make 74
        // px in total.
        int innerH = rows * rowHeight;
        int totalH = innerH + 14;
        graphics.setColor(colorTable[levelC][6]);
        graphics.fillRect(x, y, w, totalH);
        if (style == 1) {
            graphics.setColor(colorTable[levelC][2]);
            graphics.fillRect(x + 1, y + 1, w - 2, totalH - 2);
        } else if (style == 2) {
            graphics.setColor(colorTable[levelC][2]);
            graphics.fillRect(x + 1, y + 1, w - 2, 6);
            graphics.fillRect(x + 1, y + totalH - 7, w - 2, 6);
            graphics.drawRect(x + 3, y + 7, w - 7, totalH - 15);
        }
        UiRenderer.drawTransformedImage(graphics, image, x, y, 0, 0, 10, 7, 0);
        UiRenderer.drawTransformedImage(graphics, image, x + w - 10, y, 0, 0, 10, 7, 4);
        UiRenderer.drawTransformedImage(graphics, image, x, y + 7 + innerH, 0, 0, 10, 7, 5);
        UiRenderer.drawTransformedImage(graphics, image, x + w - 10, y + 7 + innerH, 0, 0, 10, 7, 2);
        graphics.setColor(colorTable[levelC][0]);
        graphics.drawLine(x + 10, y + 1, x + w - 10, y + 1);
        graphics.setColor(colorTable[levelC][1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + innerH + 7);
        graphics.drawLine(x + w - 2, y + 7, x + w - 2, y + innerH + 7);
        graphics.drawLine(x + 1, y + totalH - 2, x + w - 2, y + totalH - 2);
        graphics.setColor(colorTable[levelC][6]);
        graphics.drawLine(x + 10, y + 2, x + w - 10, y + 2);
        graphics.drawLine(x + 10, y + totalH - 3, x + w - 10, y + totalH - 3);
    }

    // 绘制带图片外框和填充色的多行列表背景
    private static void drawScrollBox(Graphics graphics, int bx, int by, int bw, int rows, boolean filled) {
        drawImageFrame(graphics, imgPk, bx - 4, by - 9, bw + 8, rows * (UiRenderer.getRowHeight() - 1) + 18 + 14, filled);
        drawBorderedBox(graphics, iconImagesA[levelC << 1], bx, by, bw, rows, UiRenderer.getRowHeight() - 1, 2);
        for (int r = 0; r < rows; r++) {
            drawSlotBox(graphics, iconImagesA[levelC << 1], bx + 4, by + 7 + r * (UiRenderer.getRowHeight() - 1), bw - 8, UiRenderer.getRowHeight(), 0, 1);
        }
    }

    // drawScrollBox 的变体：跳过图片外框，仅绘制行框
    private static void drawScrollBoxPlain(Graphics graphics, int bx, int by, int bw, int rows) {
        drawBorderedBox(graphics, iconImagesA[levelC << 1], bx, by, bw, rows, UiRenderer.getRowHeight() - 1, 2);
        for (int r = 0; r < rows; r++) {
            drawSlotBox(graphics, iconImagesA[levelC << 1], bx + 4, by + 7 + r * (UiRenderer.getRowHeight() - 1), bw - 8, UiRenderer.getRowHeight(), 0, 1);
        }
    }

    /**
     * A null image skips the whole box, fill included.
     */
    public static void drawSlotBox(Graphics graphics, Image image, int x, int y, int w, int h, int palette, int style) {
        if (image == null) {
            return;
        }
        if (style == 1) {
            // Each palette uses three consecutive colorTable entries: highlight at palette*3,
            // shade at +1 and fill at +2. Entry 6 is the shared outline color.
            graphics.setColor(colorTable[levelC][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, w - 2, h - 2);
        } else if (style == 2) {
            graphics.setColor(colorTable[levelC][palette * 3 + 2]);
            graphics.fillRect(x + 1, y + 1, w - 2, 6);
            graphics.fillRect(x + 1, y + h - 7, w - 2, 6);
            graphics.drawRect(x + 3, y + 7, w - 7, h - 15);
        }
        UiRenderer.drawTransformedImage(graphics, image, x, y, 0, 0, 10, 7, 0);
        UiRenderer.drawTransformedImage(graphics, image, x + w - 10, y, 0, 0, 10, 7, 4);
        UiRenderer.drawTransformedImage(graphics, image, x, y + h - 7, 0, 0, 10, 7, 5);
        UiRenderer.drawTransformedImage(graphics, image, x + w - 10, y + h - 7, 0, 0, 10, 7, 2);
        graphics.setColor(colorTable[levelC][6]);
        graphics.drawRect(x, y, w - 1, h - 1);
        graphics.setColor(colorTable[levelC][palette * 3 + 1]);
        graphics.drawLine(x + 1, y + 7, x + 1, y + h - 7);
        graphics.drawLine(x + w - 2, y + 7, x + w - 2, y + h - 7);
        graphics.drawLine(x + 1, y + h - 2, x + w - 2, y + h - 2);
        graphics.setColor(colorTable[levelC][palette * 3]);
        graphics.drawLine(x + 10, y + 1, x + w - 10, y + 1);
        graphics.setColor(colorTable[levelC][6]);
        graphics.drawLine(x + 10, y + 2, x + w - 10, y + 2);
        graphics.drawLine(x + 10, y + h - 3, x + w - 10, y + h - 3);
        graphics.drawLine(x + 2, y + 7, x + 2, y + h - 7);
        graphics.drawLine(x + w - 3, y + 7, x + w - 3, y + h - 7);
    }

    // 主列表渲染：逐行绘制可选文本 + 点击选择 + 滚动条 + 当前选中项加亮
    private static void drawSelectableList(Graphics graphics, CharCreateState state, String[] labels, boolean[] enabled, int bx, int by, int pageSize, int rows) {
        int itemTextWidth = UiRenderer.getScreenWidth() - 20;
        // Only rows in [range[0], range[1]) from the scroll range are drawn. Row y positions are
        // taken relative to range[0], so the visible list always starts at the top slot.
        int[] range = UiRenderer.computeScrollRange(state.scrollOffset, labels.length, pageSize);
        for (int i = range[0]; i < range[1]; i++) {
            int iconLeft = bx + 8;
            int iconRight = 9 + UiRenderer.getRowHeight() + 5;
            int y = by + iconRight + (i - range[0]) * (UiRenderer.getRowHeight() - 1) + (UiRenderer.getRowHeight() - UiRenderer.getLineHeight()) / 2;
            boolean clipped = false;
            boolean selected = false;
            // Rows overlap by 1 px (row height minus 1) so adjacent slot borders share a line. A
            // press selects the row; a release queues -5 unless the selection type is 221.
            if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, bx + 8, by + 9 + UiRenderer.getRowHeight() + 5 + (i - range[0]) * (UiRenderer.getRowHeight() - 1), itemTextWidth, UiRenderer.getRowHeight() - 1)) {
                if (state.pointerState == 1) {
                    state.selectedIndex = i;
                    state.pointerState = 0;
                } else if (state.pointerState == 2) {
                    state.pointerState = 0;
                    if (state.selection.type != 221) {
                        Game.setPendingAction(-5);
                    }
                }
            }
            if (i == state.selectedIndex) {
                selected = true;
                graphics.setColor(colorTable[levelC][5]);
                graphics.fillRect(iconLeft, y, itemTextWidth, UiRenderer.getLineHeight());
                int textWidth;
                // Only the selected row can be marked clipped, when its text is wider than the
                // screen minus 16 px.
                if ((textWidth = UiRenderer.getFont().stringWidth(labels[i])) > UiRenderer.getScreenWidth() - 16) {
                    clipped = true;
                }
            }
            UiRenderer.drawLabel(graphics, labels[i], iconLeft, y, itemTextWidth, UiRenderer.getLineHeight(), clipped, !enabled[i], selected);
        }
        // The scrollbar may change the offset through pointer input, so its return value replaces
        // scrollOffset for the next frame.
        state.scrollOffset = UiRenderer.drawScrollbar(graphics, state, state.scrollOffset, UiRenderer.getScreenWidth() - 12, 9 + UiRenderer.getRowHeight() + 7, 3, rows, labels.length, pageSize);
    }
}
