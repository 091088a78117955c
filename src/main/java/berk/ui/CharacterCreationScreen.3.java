package berk.ui;

import javax.microedition.lcdui.Graphics;

public final class CharacterCreationScreen extends GameConfig {

   private static void drawSkillGrid(Graphics graphics, CharCreateState state, int x, int y, int width, int height) {
      int contentHeight = height - 18 - GameUi.getFontHeight() * 2 + 2;
      // An empty list skips the grid, cursor, camera and tooltip entirely, so selectedIndex is
      // never indexed into an empty list.
      if (ItemBag.getItems().isEmpty()) {
         drawListPanel(graphics, state, x, y, width, height, 0, true);
         graphics.setColor(colorTable[levelC][2]);
         graphics.fillRect(x + 8, y + GameUi.getFontHeight() + 9 - 1 + contentHeight - GameUi.getLineHeight() - 6, width - 16, GameUi.getLineHeight());
         int pointsX = x + width / 2 - 25;
         int pointsY = y + GameUi.getFontHeight() + 9 - 1 + contentHeight - GameUi.getLineHeight() - 6 + 1;
         graphics.setColor(colorTable[levelC][6]);
         graphics.fillRect(pointsX, pointsY + 2, 50, 10);
         graphics.setColor(colorTable[levelC][1]);
         graphics.drawLine(pointsX, pointsY + 12, pointsX + 50, pointsY + 12);
         graphics.drawLine(pointsX + 50, pointsY + 2, pointsX + 50, pointsY + 12);
         GameUi.drawShadowText(graphics, "Điểm", pointsX - 4, pointsY, 24, 16777215);
         GameUi.drawText(graphics, Character.getName(), pointsX + 2, pointsY + 6, 16776960);
      } else {
         graphics.setColor(colorTable[levelC][6]);
         graphics.fillRect(x, y, width, height);
         int[] gridSize = (int[])state.cellPos;
         int columns = gridSize[0];
         int rows = gridSize[1];
         int viewWidth = GameUi.getScreenWidth() - 16 - 3;
         int viewHeight = contentHeight - GameUi.getLineHeight() - 14 - 6;
         int gridWidth = columns * 20;
         int gridHeight = rows * 20;
         int viewX = x + 8;
         int viewY = y + GameUi.getFontHeight() + 9 - 1 + 10;
         int gridX = viewX;
         if (gridWidth < viewWidth) {
            // a grid narrower than the view is centred in it
            gridX += (viewWidth - gridWidth) / 2;
         }

         // The index is clamped before use because the list can shrink between frames; the cursor
         // cell then follows the selected entry rather than the other way round.
         state.selectedIndex = GameUi.clampIndex(state.selectedIndex, ItemBag.getItems().size());
         ItemBag selected = (ItemBag)ItemBag.getItems().elementAt(state.selectedIndex);
         state.cursorX = selected.col;
         state.cursorY = selected.row;
         // The camera is fitted to the cursor cell in grid pixels, so the scroll offsets used
         // below are settled before anything is drawn.
         GameUi.clampCamera(state.cursorX * 20, state.cursorY * 20, gridWidth, gridHeight, viewWidth, viewHeight);

         for(int index = 0; index < ItemBag.getItems().size(); ++index) {
            ItemBag skill = (ItemBag)ItemBag.getItems().elementAt(index);
            int sheet;
            // Ids are 1-based with 20 icons per sheet: id 1..20 is sheet 0, id 21 is sheet 1. An
            // id of 0 or less gives a negative sheet and ends the whole draw, skipping the panel
            // and tooltip for this frame.
            if ((sheet = (skill.id - 1) / 20) < 0) {
               return;
            }

            int sheetBase = 20 * sheet;
            ItemBag probe;
            (probe = new ItemBag()).id = skill.key;
            int parentIndex;
            if ((parentIndex = ItemBag.getItems().indexOf(probe)) > -1) {
               // connector line from the parent entry down to this one
               ItemBag parent = (ItemBag)ItemBag.getItems().elementAt(parentIndex);
               // The connector leaves the parent 7 px into its 20 px cell, 3 px above the cell's
               // bottom edge; it drops 10 px, runs across, then drops to the child's top, so it
               // assumes the child sits at least one row below the parent.
               int fromX = gridX + parent.col * 20 + 7;
               int fromY = viewY + parent.row * 20 + 20 - 3;
               int toX = gridX + skill.col * 20 + 7;
               int toY = viewY + skill.row * 20;
               graphics.setColor(colorTable[levelC][0]);
               graphics.fillRect(fromX - GameUi.getScrollX(), fromY - GameUi.getScrollY(), 3, 10);
               graphics.fillRect((toX < fromX ? toX : fromX) - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY(), GameUi.absValue(toX - fromX) + 3, 3);
               graphics.fillRect(toX - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY(), 3, toY - fromY - 10);
               // A 1 px line in the background colour is drawn inside the 3 px bar to give it a
               // hollow look; it must come after the outer fill.
               graphics.setColor(colorTable[levelC][6]);
               graphics.fillRect(fromX - GameUi.getScrollX() + 1, fromY - GameUi.getScrollY() + 1, 1, 10);
               graphics.fillRect((toX < fromX ? toX : fromX) + 1 - GameUi.getScrollX(), fromY + 10 - GameUi.getScrollY() + 1, GameUi.absValue(toX - fromX) + 1, 1);
               graphics.fillRect(toX - GameUi.getScrollX() + 1, fromY + 10 - GameUi.getScrollY() + 1, 1, toY - fromY - 10 - 1);
            }

            int cellX = gridX + skill.col * 20;
            int cellY = viewY + skill.row * 20;
            // Only cells that overlap the view are clicked, framed or given an icon; connectors
            // are drawn for every entry regardless.
            if (GameUi.rectOverlaps(cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 20, 20, viewX, viewY, viewWidth, viewHeight)) {
               // A click (state 2) is consumed here so later entries do not also react; the first
               // click selects, a second click on the already selected id changes mode.
               if (GameUi.rectOverlaps(state.mouseX, state.mouseY, 1, 1, cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 20, 20) && state.clickState == 2) {
                  state.clickState = 0;
                  state.selectedIndex = index;
                  if (ItemBag.getSelectedId() != skill.id) {
                     ItemBag.setSelectedId(skill.id);
                  } else {
                     GameState.setMode(-5);
                  }
               }

               graphics.setColor(colorTable[levelC][0]);
               graphics.drawRect(cellX - GameUi.getScrollX(), cellY - GameUi.getScrollY(), 17, 17);
               graphics.setColor(colorTable[levelC][2]);
               graphics.drawRect(cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), 15, 15);
               // Icon sheets load lazily on first visible use; a failed load leaves null and that
               // cell shows only its frame, retried next frame.
               if (iconImagesB[sheet] == null) {
                  iconImagesB[sheet] = GameUi.loadImageResource("/skillicon" + sheet + ".h");
               }

               if (iconImagesB[sheet] != null) {
                  int iconIndex = skill.id - 1 - sheetBase;
                  // Within a sheet icons are 15x15, 20 per row, so index 23 sits at source x 45, y
                  // 15.
                  GameUi.drawImage(graphics, iconImagesB[sheet], cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), iconIndex % 20 * 15, iconIndex / 20 * 15, 15, 15);
                  // overlay on entries the player's level does not reach yet
                  if (GameState.getPlayer().level < skill.reqLevel && skill.value <= 0) {
                     graphics.drawImage(imgPixels, cellX + 1 - GameUi.getScrollX(), cellY + 1 - GameUi.getScrollY(), 0);
                  }

                  GameUi.drawSignedNumber(graphics, skill.value, cellX + 2 - GameUi.getScrollX(), cellY + 12 - GameUi.getScrollY(), 16777215);
               }
            }
         }

         // The panel frame is drawn after the grid so it covers cells and connectors that spill
         // outside the view.
         drawListPanel(graphics, state, x, y, width, height, 0, false);
         graphics.setColor(colorTable[levelC][2]);
         graphics.fillRect(x + 8, y + GameUi.getFontHeight() + 9 - 1 + contentHeight - GameUi.getLineHeight() - 6, width - 16, GameUi.getLineHeight());
         int pointsX = x + width / 2 - 25;
         int pointsY = y + GameUi.getFontHeight() + 9 - 1 + contentHeight - GameUi.getLineHeight() - 6 + 1;
         graphics.setColor(colorTable[levelC][6]);
         graphics.fillRect(pointsX, pointsY + 2, 50, 10);
         graphics.setColor(colorTable[levelC][1]);
         graphics.drawLine(pointsX, pointsY + 12, pointsX + 50, pointsY + 12);
         graphics.drawLine(pointsX + 50, pointsY + 2, pointsX + 50, pointsY + 12);
         GameUi.drawShadowText(graphics, "Điểm", pointsX - 4, pointsY, 24, 16777215);
         GameUi.drawText(graphics, Character.getName(), pointsX + 2, pointsY + 6, 16776960);
         ItemBag current = (ItemBag)ItemBag.getItems().elementAt(state.selectedIndex);
         int tipWidth = GameUi.getTextFont().stringWidth(current.name) + 20;
         int tipHeight = GameUi.getFontHeight();
         // The tooltip sits one cell right of the cursor and one font height above it, and is
         // pulled left to stay 12 px inside the screen edge. It is placed from viewX, while the
         // cursor marks use gridX.
         int tipX = viewX + state.cursorX * 20 + 20;
         int tipY = viewY + state.cursorY * 20 - tipHeight;
         if (tipX - GameUi.getScrollX() + tipWidth > GameUi.getScreenWidth() - 12) {
            tipX = GameUi.getScreenWidth() - 12 - tipWidth + GameUi.getScrollX();
         }

         drawSlotBox(graphics, iconImagesA[(levelC << 1) + 1], tipX - GameUi.getScrollX(), tipY - GameUi.getScrollY(), tipWidth, tipHeight, 1, 1);
         GameUi.drawShadowText(graphics, current.name, tipX + 10 - GameUi.getScrollX(), tipY + (GameUi.getFontHeight() - GameUi.getLineHeight()) / 2 - GameUi.getScrollY(), 0, 16777215);
         GameUi.drawCornerMarks(graphics, gridX + state.cursorX * 20 - GameUi.getScrollX(), viewY + state.cursorY * 20 - GameUi.getScrollY(), 17, 17, 16776960);
         // The scroll bars take the cursor pixel position, not the camera offset.
         GameUi.drawScrollBarH(graphics, state, viewX + viewWidth, viewY, 3, viewHeight, gridHeight, state.cursorY * 20);
         GameUi.drawScrollBarV(graphics, state, viewX, viewY + viewHeight, viewWidth, 3, gridWidth, state.cursorX * 20);
      }
   }

   private static void drawSkillDetails(Graphics graphics, CharCreateState state, int x, int y, int width, int height, boolean showRows) {
      // This overwrites the first panel label every call, so it persists after this screen is
      // left.
      state.labels[0] = "Ngựa";
      drawListPanel(graphics, state, x, y, width, height, 0, true);
      int contentHeight = height - 18 - GameUi.getFontHeight() * 2 + 2;
      int topX = x + 4;
      int topY = y + GameUi.getFontHeight() + 9 - 1;
      drawSlotBox(graphics, iconImagesA[levelC << 1], topX, topY, width - 8, contentHeight - 63, 0, 0);
      if (showRows) {
         GameUi.getVisibleRows().state = state;
         GameUi.getVisibleRows().paint(graphics, false);
      }

      int previewX = x + 4;
      int previewY = y + GameUi.getFontHeight() + 9 - 1 + contentHeight - 64;
      drawSlotBox(graphics, iconImagesA[levelC << 1], previewX, previewY, (width - 8) / 2, 64, 0, 1);
      int actorX = previewX + (width - 8) / 4;
      int actorY = previewY + 57;
      Actor actor;
      (actor = new Actor()).actionId = 5;
      // The preview actor is rebuilt each frame; its facing is offset from 10 by codeB.
      actor.direction = (byte)(10 + codeB);
      SpritePainter.paintAction(graphics, ActorManager.getFrameImage(actor.actionId, 10), actor, actorX, actorY, 0, 0, true, (byte)3);
      int slotX = x + 4 + (width - 8) / 2 - 22;
      int slotY = actorY - 57 + 7;
      graphics.setColor(0);
      graphics.fillRect(slotX, slotY, 17, 17);
      graphics.setColor(colorTable[levelC][1]);
      graphics.drawRect(slotX, slotY, 17, 17);
      graphics.setColor(colorTable[levelC][2]);
      graphics.drawRect(slotX + 1, slotY + 1, 15, 15);
      // Slot kind 248 shows the head item and 247 the body item; any other kind, or a missing
      // slot, leaves the box empty.
      if (GameUi.getHeadSlot() != null && state.slotKind == 248) {
         ItemInfo.drawItemIcon(graphics, slotX + 2, slotY + 2, GameUi.getHeadSlot().item);
      } else if (GameUi.getBodySlot() != null && state.slotKind == 247) {
         ItemInfo.drawItemIcon(graphics, slotX + 2, slotY + 2, GameUi.getBodySlot().item);
      }

      if (GameUi.rectOverlaps(state.mouseX, state.mouseY, 1, 1, slotX, slotY, 17, 17)) {
         // Pressing over the slot (state 1) only selects it as entry 2; releasing (state 2)
         // consumes the click and changes mode.
         if (state.clickState == 1) {
            state.selectedIndex = 2;
         } else if (state.clickState == 2) {
            state.clickState = 0;
            GameState.setMode(-5);
         }
      }

      if (state.selectedIndex == 2) {
         GameUi.drawCornerMarks(graphics, slotX, slotY, 18, 18, 16776960);
      }

      int listX = x + 4 + (width - 8) / 2 - 1;
      int listY = slotY - 7;
      drawSlotBox(graphics, iconImagesA[levelC << 1], listX, listY, (width - 8) / 2 + 1, 64, 0, 2);
      // Columns fit 20 px cells in half the width less 6 px padding, and the leftover is split to
      // centre the grid; a width of 86 gives 1 column.
      int listColumns = ((width - 8) / 2 - 6) / 20;
      int gridX = listX + ((width - 8) / 2 - listColumns * 20) / 2;
      drawItemGrid(graphics, Character2.getSkillList(), state, gridX, listY + 12, listColumns, 2, GameUi.getMargin(), 0);
   }

}
