package berk.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the character creation and character info screens; each method reads selection and
 * pointer fields from CharCreateState and writes clamped indices and click results back into it.
 */
public final class CharacterCreationScreen extends GameConfig {
    /**
     * Draws a character's portrait, stats and equipment. Mode 15 shows the five attribute rows
     * with a save button; every other mode shows the eight-slot equipment bar.
     */
    private static void drawCharacterInfo(
            Graphics graphics,
            CharCreateState state,
            Character character,
            int x,
            int y,
            int width,
            int height) {
        drawActionPanel(graphics, state, x, y, width, height, true);
        // Height left after the title and action rows: for height 200 and lineHeight 20, this is
        // 200 - 18 - 40 + 2 = 144.
        int contentHeight = height - 18 - UiRenderer.lineHeight * 2 + 2;
        int listHeight = contentHeight - UiRenderer.fontHeight;
        int labelWidth = UiRenderer.font.stringWidth("T\u00ean\uff1a");
        int fontHeight = UiRenderer.fontHeight;
        // The width is measured with a fixed "[88]" suffix rather than the real level, so the
        // centered block does not shift when the level's digit count changes.
        int portraitWidth = tileImages[0].getHeight()
                + UiRenderer.font.stringWidth(character.name + "[88]");
        int portraitX = x + (width - portraitWidth) / 2;
        int portraitY = y + 9 + (UiRenderer.lineHeight - tileImages[character.avatarIndex].getHeight()) / 2;
        graphics.drawImage(tileImages[character.avatarIndex], portraitX, portraitY, 0);
        UiRenderer.drawText(
                graphics,
                character.name + "[" + character.level + "]",
                portraitX + tileImages[character.avatarIndex].getWidth(),
                y + 9 + (UiRenderer.lineHeight - fontHeight) / 2,
                0,
                16777215);
        int actionTextX = x + 15;
        int actionTextY = y + height - 9 - UiRenderer.lineHeight + (UiRenderer.lineHeight - fontHeight) / 2;
        // Mode 19 overwrites the left action label in the shared state, so the change persists
        // after this screen.
        if (state.mode == 19) {
            state.labels[1] = "L\u00e0m m\u1edbi";
        }
        UiRenderer.drawText(graphics, state.labels[1], actionTextX, actionTextY, 0, 16776960);
        UiRenderer.drawText(graphics, state.labels[2], x + width - 15, actionTextY, 24, 16776960);
        if (state.mode == 15) {
            // attribute point allocation
            state.selectedOption = UiRenderer.clampIndex(state.selectedOption, 3);
            state.selectedSlot = UiRenderer.wrapIndex(state.selectedSlot, 5);
            int attrX = x + 4;
            int attrY = y + UiRenderer.lineHeight + 9 - 1;
            int attrWidth = width - 8;
            int panelHeight = UiRenderer.fontHeight * 3 + 8;
            drawSlotBox(graphics, panelImages[themeIndex << 1], attrX, attrY, attrWidth, listHeight - panelHeight, 0, 1);
            drawSlotBox(graphics, panelImages[themeIndex << 1], attrX, attrY + listHeight - panelHeight - 1, attrWidth, panelHeight + fontHeight + 1, 0, 0);
            UiRenderer.chatPanel.owner = state;
            UiRenderer.chatPanel.paint(graphics, false);
            graphics.setColor(colorTable[themeIndex][2]);
            graphics.fillRect(attrX + 4, attrY + contentHeight - fontHeight - 2, width - 16, fontHeight);
            int pointsX = x + width / 2 - 25;
            int pointsY = y + UiRenderer.lineHeight + 9 - 1 + contentHeight - fontHeight + 1 - 2;
            graphics.setColor(colorTable[themeIndex][6]);
            graphics.fillRect(pointsX, pointsY, 50, 10);
            graphics.setColor(colorTable[themeIndex][1]);
            graphics.drawLine(pointsX, pointsY + 10, pointsX + 50, pointsY + 10);
            graphics.drawLine(pointsX + 50, pointsY, pointsX + 50, pointsY + 10);
            UiRenderer.drawText(graphics, "\u0110i\u1ec3m TN", pointsX - 4, pointsY, 24, 16777215);
            int saveColor = 16777215;
            if (state.selectedOption == 2) {
                saveColor = 16776960;
                UiRenderer.drawCornerMarks(graphics, pointsX + 50 + 5, pointsY, UiRenderer.font.stringWidth("L\u01b0u"), fontHeight, 16776960);
            }
            UiRenderer.drawText(graphics, "L\u01b0u", pointsX + 50 + 5, pointsY, 0, saveColor);
            // Pressing selects Save, and releasing sends command -5. clickState is reset first so
            // that one release fires only once.
            if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, pointsX + 50 + 5 - 1, pointsY - 1, UiRenderer.font.stringWidth("L\u01b0u") + 2, fontHeight + 2)) {
                if (state.clickState == 1) {
                    state.selectedOption = 2;
                } else if (state.clickState == 2) {
                    state.clickState = 0;
                    Game.command = -5;
                }
            }
            // Shows the points still unspent: the profile's stored value plus the pending
            // allocation held on Character.
            UiRenderer.drawValue(graphics, character.profile().statValues[5] + Character.pendingPoints, pointsX + 2, pointsY + 4, 16776960);
            String[] labels = {"SM\uff1a", "ST\uff1a", "TL\uff1a", "TT\uff1a", "NT\uff1a"};
            String[] bonusLabels = {"+c\u00f4ng+ch\u00ednh x\u00e1c", "+n\u00e9 tr\u00e1nh+m\u00e1u", "+th\u1ee7+m\u00e1u",
                    "+dame+n\u00e9 tr\u00e1nh", "+dame+ch\u00ednh x\u00e1c"};
            int[] bonusValues = {Character.accuracy, Character.dodgeHp, Character.defenseHp, Character.damageDodge, Character.damageAccuracy};
            for (int i = 0; i < 5; i++) {
                int labelColor = 16777215;
                int bonusColor = colorTable[themeIndex][1];
                // selectedOption 0 means the focus is outside the attribute list, so all rows use
                // the dim theme color.
                if (state.selectedOption < 1) {
                    labelColor = colorTable[themeIndex][1];
                    bonusColor = colorTable[themeIndex][1];
                } else if (state.selectedSlot == i) {
                    labelColor = 16711680;
                    bonusColor = 16776960;
                }
                // two columns, three rows
                int labelX = x + (i % 2 == 0 ? 16 : width / 2);
                // Rows start just below the upper attribute panel; i/2 picks the row, so slots 0
                // to 4 fill rows 0, 0, 1, 1, 2.
                int labelY = y + 9 + UiRenderer.lineHeight - 1 + listHeight - panelHeight - 1 + 4
                        + fontHeight * (i / 2);
                UiRenderer.drawText(graphics, labels[i], labelX, labelY, 0, labelColor);
                UiRenderer.drawValue(graphics, character.profile().statValues[6 + i] + bonusValues[i], labelX + labelWidth, labelY + (fontHeight - 4) / 2, labelColor);
                graphics.setColor(bonusColor);
                // Left column boxes end 15 px before the center, and right column boxes end 31 px
                // before the right edge. For width 176, box 0 is at x+73 and box 1 at x+145.
                int boxX = x + width / 2 * (1 + i % 2) - 15 - 16 * (i % 2);
                int boxY = labelY + (fontHeight - 11) / 2;
                graphics.drawRect(boxX, boxY, 11, 11);
                graphics.fillRect(boxX + 5, boxY + 3, 2, 6);
                graphics.fillRect(boxX + 3, boxY + 5, 6, 2);
                if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, boxX, boxY, 10, 10)) {
                    if (state.clickState == 1) {
                        state.selectedOption = 1;
                        state.selectedSlot = i;
                    } else if (state.clickState == 2) {
                        state.clickState = 0;
                        Game.command = -5;
                    }
                }
                if (state.selectedOption == 1 && state.selectedSlot == i) {
                    int tipWidth = UiRenderer.font.stringWidth(bonusLabels[i]) + 20;
                    int tipHeight = UiRenderer.lineHeight;
                    // The tooltip sits above and to the left of the plus box and is clamped at the
                    // left screen edge only.
                    int tipX = boxX - tipWidth;
                    if (tipX < 0) {
                        tipX = 0;
                    }
                    int tipY = boxY - tipHeight;
                    drawSlotBox(graphics, panelImages[(themeIndex << 1) + 1], tipX, tipY, tipWidth, tipHeight, 1, 1);
                    UiRenderer.drawText(graphics, bonusLabels[i], tipX + 10, tipY + (UiRenderer.lineHeight - fontHeight) / 2, 0, 16777215);
                }
            }
        } else {
            // equipment bar
            state.selectedOption = UiRenderer.clampIndex(state.selectedOption, 2);
            state.selectedIndex = UiRenderer.wrapIndex(state.selectedIndex, 8);
            int itemX = x + 4;
            int itemY = y + UiRenderer.lineHeight + 9 - 1;
            int itemWidth = width - 8;
            int itemHeight = contentHeight - 25;
            drawSlotBox(graphics, panelImages[themeIndex << 1], itemX, itemY, itemWidth, itemHeight, 0, 1);
            drawSlotBox(graphics, panelImages[themeIndex << 1], itemX, itemY + itemHeight - 1, itemWidth, 25, 0, 1);
            UiRenderer.chatPanel.owner = state;
            UiRenderer.chatPanel.paint(graphics, false);
            int toolbarWidth = imgZbk.getWidth();
            int toolbarHeight = imgZbk.getHeight();
            int toolbarX = x + (width - toolbarWidth) / 2;
            int toolbarY = itemY + itemHeight - 1 + (25 - toolbarHeight) / 2;
            graphics.drawImage(imgZbk, toolbarX, toolbarY, 0);
            Item2[] items = new Item2[8];
            for (int i = 0; i < items.length; i++) {
                // When slotIndex is -1, the bar shows Character.defaultItems instead of the
                // profile's item ids, so a null profile lookup is skipped on that path.
                items[i] = character.slotIndex == -1
                        ? Character.defaultItems[i]
                        : Item2.fromId(character.profile().itemIds[i]);
                if (items[i] != null) {
                    ItemInfo.drawItemIcon(graphics, toolbarX + 9 + i * 18, toolbarY + 3, items[i]);
                    if (Game.tickCounter % 2L == 0L) {
                        if (items[i].stats != null
                                && (0xffff & items[i].stats[items[i].stats.length - 2]) < 10) {
                            graphics.setColor(16711680);
                            graphics.drawRect(toolbarX + 8 + i * 18, toolbarY + 2, 17, 17);
                        }
                    }
                    byte quality = ItemInfo.qualityTier(items[i].name);
                    if (quality >= 2) {
                        // The animation frame comes from the quality tier: tier 2 gives 37, tier 3
                        // gives 38. This writes into the shared tileFlags row for slot i.
                        tileFlags[i][1] = (byte) (37 + quality - 2);
                        SpritePainter.paintAnimation(graphics, 4, 9, -1, -1, tileFlags[i], null, toolbarX + 9 + i * 18, toolbarY + 3, 0, 0, true, (byte) 1);
                    }
                    if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, toolbarX + 8 + i * 18, toolbarY + 2, 17, 17)) {
                        if (state.clickState == 1) {
                            state.selectedOption = 1;
                            state.selectedIndex = i;
                        } else if (state.clickState == 2) {
                            state.clickState = 0;
                            Game.command = -5;
                        }
                    }
                }
            }
            if (state.selectedOption == 1) {
                graphics.setColor(16776960);
                int selectedX = toolbarX + 8 + state.selectedIndex * 18;
                int selectedY = toolbarY + 2;
                UiRenderer.drawCornerMarks(graphics, selectedX, selectedY, 17, 17, 16776960);
                // selectedIndex is already wrapped to 0..7 above, so this guard returns early
                // mostly for empty slots. The corner marks are still drawn for the empty slot, but
                // no tooltip is.
                if (state.selectedIndex >= items.length || items[state.selectedIndex] == null) {
                    return;
                }
                int tipWidth = UiRenderer.font.stringWidth(items[state.selectedIndex].name) + 20;
                int tipHeight = UiRenderer.lineHeight;
                int tipX = selectedX;
                // Moves the tooltip left to keep it inside screenWidth with a 4 px margin; a
                // tooltip wider than the screen can end up at a negative x.
                if (tipX + tipWidth > UiRenderer.screenWidth) {
                    tipX = UiRenderer.screenWidth - tipWidth - 4;
                }
                drawSlotBox(graphics, panelImages[(themeIndex << 1) + 1], tipX, selectedY - UiRenderer.lineHeight, tipWidth, tipHeight, 1, 1);
                UiRenderer.drawText(graphics, items[state.selectedIndex].name, tipX + 10,
                        selectedY - UiRenderer.lineHeight + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2, 0,
                        Integer.parseInt(ItemInfo.qualityColor(items[state.selectedIndex].name), 16));
            }
        }
    }

    /**
     * Draws the current character's portrait and name with a gender tag, plus the action labels
     * and the chat panel.
     */
    private static void drawNameHeader(
            Graphics graphics,
            CharCreateState state,
            int x,
            int y,
            int width,
            int height) {
        drawActionPanel(graphics, state, x, y, width, height, true);
        // The width is always measured with the male tag, so centering does not depend on which
        // tag is shown.
        int nameWidth = UiRenderer.font.stringWidth(Game.currentCharacter.name + "[\u7537\u6027]");
        // Even avatar indices show the female tag and odd ones the male tag.
        String genderSuffix = Game.currentCharacter.avatarIndex % 2 == 0 ? "[\u5973\u6027]" : "[\u7537\u6027]";
        int portraitWidth = tileImages[0].getHeight() + nameWidth;
        int portraitX = x + (width - portraitWidth) / 2;
        int portraitY = y + 9 + (UiRenderer.lineHeight - tileImages[Game.currentCharacter.avatarIndex].getHeight()) / 2;
        graphics.drawImage(tileImages[Game.currentCharacter.avatarIndex], portraitX, portraitY, 0);
        UiRenderer.drawText(graphics, Game.currentCharacter.name + genderSuffix, portraitX + tileImages[Game.currentCharacter.avatarIndex].getWidth(), y + 9 + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2, 0, 16777215);
        int actionTextX = x + 15;
        int actionTextY = y + height - 9 - UiRenderer.lineHeight + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;
        UiRenderer.drawText(graphics, state.labels[1], actionTextX, actionTextY, 0, 16776960);
        UiRenderer.drawText(graphics, state.labels[2], x + width - 15, actionTextY, 24, 16776960);
        UiRenderer.chatPanel.owner = state;
        UiRenderer.chatPanel.paint(graphics, false);
    }

    /**
     * Draws the new character form: a gender picker with two preview sprites, a class selector, a
     * description box and a nickname field. It also turns pointer clicks into focus changes.
     */
    private static void drawCreateCharacter(
            Graphics graphics,
            CharCreateState state,
            int x,
            int y,
            int width,
            int height) {
        state.labels[0] = "T\u1ea1o nh\u00e2n v\u1eadt";
        drawListPanel(graphics, state, x, y, width, height, 0, true);
        int actionAreaHeight = height - 18 - UiRenderer.lineHeight * 2 + 2;
        int actorAreaX = x + 4;
        int actorAreaY = y + UiRenderer.lineHeight + 9 - 1;
        int actorAreaWidth = width - 8;
        int actorAreaHeight = (actionAreaHeight - UiRenderer.lineHeight * 2 + 2) / 2;
        // The highlight flags are taken before selectedSlot is clamped, so an out-of-range slot
        // highlights nothing for this frame.
        int[] selected = new int[4];
        int nicknameLabelWidth = UiRenderer.font.stringWidth("Bi\u1ec7t danh\uff1a") + 16;
        for (int i = 0; i < selected.length; i++) {
            selected[i] = i == state.selectedSlot ? 1 : 0;
        }
        state.selectedSlot = UiRenderer.clampIndex(state.selectedSlot, 4);
        state.selectedIndex = UiRenderer.wrapIndex(state.selectedIndex, 2);
        // Class selection wraps between the two entries, so decrementing from 0 or incrementing
        // from 1 loops around on the next paint.
        state.selectedOption = UiRenderer.wrapIndex(state.selectedOption, 2);
        int firstHalfY = actorAreaY + actorAreaHeight - 1;
        int footerHeight = actionAreaHeight - UiRenderer.lineHeight * 2 + 2 - actorAreaHeight + 1;
        int nameRowY = firstHalfY + UiRenderer.lineHeight - 1 + footerHeight - 1;
        drawSlotBox(graphics, panelImages[(themeIndex << 1) + selected[0]], actorAreaX, actorAreaY, actorAreaWidth, actorAreaHeight, selected[0], 1);
        drawSlotBox(graphics, panelImages[themeIndex << 1], actorAreaX, firstHalfY, actorAreaWidth / 4, UiRenderer.lineHeight, 0, 1);
        drawSlotBox(graphics, panelImages[(themeIndex << 1) + selected[1]], actorAreaX + actorAreaWidth / 4 - 1, firstHalfY, actorAreaWidth / 2, UiRenderer.lineHeight, selected[1], 1);
        drawSlotBox(graphics, panelImages[themeIndex << 1], actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1, firstHalfY, actorAreaWidth - (actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1), UiRenderer.lineHeight, 0, 1);
        drawSlotBox(graphics, panelImages[(themeIndex << 1) + selected[2]], actorAreaX, firstHalfY + UiRenderer.lineHeight - 1, actorAreaWidth, footerHeight, selected[2], 1);
        drawSlotBox(graphics, panelImages[(themeIndex << 1) + selected[3]], actorAreaX, nameRowY, nicknameLabelWidth, UiRenderer.lineHeight, selected[3], 1);
        drawSlotBox(graphics, panelImages[(themeIndex << 1) + selected[3]], actorAreaX + nicknameLabelWidth - 1, nameRowY, actorAreaWidth - nicknameLabelWidth + 1, UiRenderer.lineHeight, selected[3], 1);
        // left and right arrows around the class name
        UiRenderer.drawTransformedImage(graphics, imgAr, actorAreaX + actorAreaWidth / 4 - 1 + 2, firstHalfY + (UiRenderer.lineHeight - 7) / 2, 7, 0, 7, 5, 1);
        UiRenderer.drawTransformedImage(graphics, imgAr, actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1 - 7, firstHalfY + (UiRenderer.lineHeight - 7) / 2, 7, 0, 7, 5, 3);
        String[] classNames = {"\u0110\u1ea1o s\u0129", "V\u00f5 S\u0129"};
        int classNameColor = 16777215;
        int nicknameColor = 16777215;
        if (state.selectedSlot == 1) {
            classNameColor = 16776960;
        } else if (state.selectedSlot == 3) {
            nicknameColor = 16776960;
        }
        String[] genderLabels = {"N\u1eef", "Nam"};
        int[] genderColors = new int[2];
        if (state.selectedIndex == 0) {
            genderColors[0] = 65280;
            genderColors[1] = 16777215;
        } else if (state.selectedIndex == 1) {
            genderColors[0] = 16777215;
            genderColors[1] = 65280;
        }
        int char1X = actorAreaX + actorAreaWidth / 4;
        int char1Y = actorAreaY + actorAreaHeight / 2 + 20;
        Actor actor = new Actor();
        // Facing 3 marks the chosen gender's preview and facing 4 the other one; both previews
        // share one Actor.
        actor.facing = (0 == state.selectedIndex) ? (byte) 3 : (byte) 4;
        // The highlight body animation is drawn under whichever half the selected gender occupies.
        SpritePainter.paintAnimation(graphics, 4, Assets.bodyFrameIds[0], -1, -1, Assets.bodyFrames, null, actorAreaX + actorAreaWidth / 2 * state.selectedIndex + actorAreaWidth / 4, char1Y, 0, 0, true, (byte) 1);
        actor.spriteId = 3;
        // The frame is class*2 for the female preview and class*2+1 for the male one, after the
        // increment below.
        actor.frame = (byte) (state.selectedOption * 2);
        SpritePainter.paintAction(
                graphics,
                ActorManager.spriteSetFor(actor.spriteId, actor.frame),
                actor,
                char1X,
                char1Y,
                0,
                0,
                true,
                (byte) 2);
        int char2X = actorAreaX + actorAreaWidth / 2 + actorAreaWidth / 4;
        int char2Y = actorAreaY + actorAreaHeight / 2 + 20;
        actor.frame++;
        actor.facing = (1 == state.selectedIndex) ? (byte) 3 : (byte) 4;
        SpritePainter.paintAction(
                graphics,
                ActorManager.spriteSetFor(actor.spriteId, actor.frame),
                actor,
                char2X,
                char2Y,
                0,
                0,
                true,
                (byte) 2);
        int genderTextX = actorAreaX + (actorAreaWidth / 4 - UiRenderer.font.stringWidth(genderLabels[0])) / 2;
        int genderTextY = actorAreaY + actorAreaHeight - 1 + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;
        UiRenderer.drawText(graphics, genderLabels[0], genderTextX, genderTextY, 0, genderColors[0]);
        int classTextX = actorAreaX + actorAreaWidth / 4 - 1 + (actorAreaWidth / 2 - UiRenderer.font.stringWidth(classNames[state.selectedOption])) / 2;
        UiRenderer.drawText(graphics, classNames[state.selectedOption], classTextX, genderTextY, 0, classNameColor);
        int maleTextX = actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1 + (actorAreaWidth - (actorAreaWidth / 4 - 1 + actorAreaWidth / 2 - 1) - UiRenderer.font.stringWidth(genderLabels[1])) / 2;
        UiRenderer.drawText(graphics, genderLabels[1], maleTextX, genderTextY, 0, genderColors[1]);
        UiRenderer.scrollBar.paint(graphics, false);
        int nicknameLabelX = actorAreaX + (nicknameLabelWidth - UiRenderer.font.stringWidth("Bi\u1ec7t danh\uff1a")) / 2;
        int nameY = nameRowY + (UiRenderer.lineHeight - UiRenderer.fontHeight) / 2;
        UiRenderer.drawText(graphics, "Bi\u1ec7t danh\uff1a", nicknameLabelX, nameY, 0, nicknameColor);
        int nicknameX = actorAreaX + nicknameLabelWidth - 1 + 8;
        UiRenderer.drawText(graphics, nicknameInput, nicknameX, nameY, 0, nicknameColor);
        // blinking text cursor
        if (state.selectedSlot == 3 && Game.tickCounter % 2L == 0L) {
            graphics.setColor(nicknameColor);
            int cursorX = nicknameX + UiRenderer.font.stringWidth(nicknameInput);
            graphics.drawLine(cursorX, nameY, cursorX, nameY + UiRenderer.fontHeight);
        }
        // The gender preview halves are tested first, with x starting at 0 rather than actorAreaX,
        // so they take priority over the overlapping rows below them in this else-if chain.
        if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, 0, actorAreaY, actorAreaWidth / 2, actorAreaHeight)) {
            if (state.clickState == 2) {
                state.selectedSlot = 0;
                state.selectedIndex = 0;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaWidth / 2, actorAreaY, actorAreaWidth / 2, actorAreaHeight)) {
            if (state.clickState == 2) {
                state.selectedSlot = 0;
                state.selectedIndex = 1;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX, firstHalfY, actorAreaWidth / 4, UiRenderer.lineHeight)) {
            if (state.clickState == 2) {
                state.selectedIndex = 0;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth * 3 / 4, firstHalfY, actorAreaWidth / 4, UiRenderer.lineHeight)) {
            if (state.clickState == 2) {
                state.selectedIndex = 1;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth / 4 - 1, firstHalfY, actorAreaWidth / 2, UiRenderer.lineHeight)) {
            if (state.clickState == 2) {
                state.selectedSlot = 1;
                state.selectedOption--;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX + actorAreaWidth / 4 - 1 + actorAreaWidth / 2, firstHalfY, actorAreaWidth / 2, UiRenderer.lineHeight)) {
            if (state.clickState == 2) {
                state.selectedSlot = 1;
                state.selectedOption++;
                state.clickState = 0;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX, firstHalfY + UiRenderer.lineHeight - 1, actorAreaWidth, footerHeight)) {
            // A press focuses the description box and resets its scroll; a release sends command
            // -5.
            if (state.clickState == 1) {
                state.selectedSlot = 2;
                UiRenderer.scrollBar.reset();
            } else if (state.clickState == 2) {
                state.clickState = 0;
                Game.command = -5;
            }
        } else if (UiRenderer.rectOverlaps(state.pointerX, state.pointerY, 1, 1, actorAreaX + nicknameLabelWidth - 1, nameRowY, actorAreaWidth - 50 + 1, UiRenderer.lineHeight) && state.clickState == 2) {
            state.clickState = 0;
            state.selectedSlot = 3;
            Game.command = -5;
        }
    }

}
