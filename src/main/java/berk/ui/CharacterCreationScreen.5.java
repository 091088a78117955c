package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the character-creation and inventory screens, reading and updating pointer, selection and
 * scroll fields of CharCreateState as it paints.
 */
public final class CharacterCreationScreen extends GameConfig {
	/**
	 * Shows a pair of character tiles; slots at or beyond the stored character count show a create
	 * action instead of a delete action.
	 */
	private static void drawCharacterSelect(Graphics g, CharCreateState s, int x, int y, int w, int h) {
		s.labels[0] = "Chọn nhân vật";
		drawListPanel(g, s, x, y, w, h, 0, true);
		int boxH = h - 18 - UiRenderer.lineSpacing() * 2 + 2;
		int left = x + 4;
		int top = y + UiRenderer.lineSpacing() + 9 - 1;
		int tileW = (w - 8) / 2;
		int tileH = boxH - UiRenderer.lineSpacing() + 1;
		int total = Game.characters().size();
		// The range is computed from the selection before it is wrapped, so one frame may use an
		// index of -1 or 3 before wrapIndex brings it back into 0..2.
		int[] scrollBounds = UiRenderer.computeScrollRange(s.selectedCharacter, 3, 2);
		s.selectedCharacter = UiRenderer.wrapIndex(s.selectedCharacter, 3);
		s.selectedSlotB = UiRenderer.wrapIndex(s.selectedSlotB, 2);
		// At most two tiles are visible; tile position is relative to the first visible index, so
		// tileX steps by tileW for each column.
		for (int i = scrollBounds[0]; i < scrollBounds[1]; i++) {
			String name = "";
			String action;
			int slotState1 = 0;
			int slotState2 = 0;
			int[] stats = new int[2];
			int nameColor = 0;
			int actionColor = 0;
			if (i < total) {
				Object[] character = (Object[]) Game.characters().elementAt(i);
				name = (String) character[0];
				stats = (int[]) character[1];
				action = "Xóa nhân vật";
			} else {
				action = "Tạo nhân vật";
			}
			int tileX = left + tileW * (i - scrollBounds[0]);
			// The upper tile area selects row 0 and the action strip below it selects row 1; a
			// press (state 1) moves the selection, a release (state 2) clears the pointer state
			// and queues action -5.
			if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, tileX, top, tileW, tileH)) {
				s.selectedSlotB = 0;
				if (s.pointerState == 1) {
					s.selectedCharacter = i;
				} else if (s.pointerState == 2) {
					s.pointerState = 0;
					Game.setPendingAction(-5);
				}
			} else if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, tileX, top + tileH - 1, tileW,
					UiRenderer.lineSpacing())) {
				s.selectedSlotB = 1;
				if (s.pointerState == 1) {
					s.selectedCharacter = i;
				} else if (s.pointerState == 2) {
					s.pointerState = 0;
					Game.setPendingAction(-5);
				}
			}
			if (s.selectedCharacter == i) {
				if (s.selectedSlotB == 0) {
					slotState1 = 1;
					nameColor = 0xFFFF00;
					actionColor = 0xFFFFFF;
				} else if (s.selectedSlotB == 1) {
					slotState2 = 1;
					nameColor = 0xFFFFFF;
					actionColor = 0xFFFF00;
				}
			} else {
				nameColor = 0xFFFFFF;
				actionColor = 0xFFFFFF;
			}
			// Icon images come in pairs per level: index levelC*2 is the plain frame and +1 the
			// highlighted one, chosen by slotState.
			drawSlotBox(g, iconImagesA[(levelC << 1) + slotState1], tileX, top, tileW, tileH * 4 / 5, slotState1, 1);
			// The tile is split at four fifths of its height; for tileH = 50 the top box is 40
			// high and the bottom one starts at 39 with height 11, overlapping by one pixel to
			// share a border.
			drawSlotBox(g, iconImagesA[(levelC << 1) + slotState1], tileX, top + tileH * 4 / 5 - 1, tileW,
					tileH - tileH * 4 / 5 + 1, slotState1, 1);
			drawSlotBox(g, iconImagesA[(levelC << 1) + slotState2], tileX, top + tileH - 1, tileW,
					UiRenderer.lineSpacing(), slotState2, 1);
			if (i < total) {
				int figureX = tileX + tileW / 2;
				int figureY = top + tileH * 4 / 5 / 2 + 20;
				g.drawImage(imgYz, figureX - 12, figureY - 6, 0);
				Actor a = new Actor();
				a.spriteType = 2;
				a.frame = 0;
				// The facing is taken from the second stat modulo 4, and the class label below
				// depends on it: facings 0 and 1 give one label, 2 and 3 the other.
				a.facing = (byte) (stats[1] % 4);
				a.stance = 3;
				if (i == s.selectedCharacter) {
					a.action = 3;
				} else {
					a.action = 4;
				}
				SpritePainter.paintAction(g, ActorManager.lookupCellSet(a.stance, a.facing), a, figureX,
						figureY, 0, 0, true, (byte) 2);
				UiRenderer.drawShadowText(g, name, figureX - UiRenderer.textFont().stringWidth(name) / 2,
						figureY - 40 - UiRenderer.lineHeight(), 0, nameColor);
				String line = "Đạo sĩ";
				if (a.facing > 1) {
					line = "Võ Sĩ";
				}
				UiRenderer.drawShadowText(g, line, tileX + (tileW - UiRenderer.textFont().stringWidth(line)) / 2,
						top + tileH * 4 / 5 - 1 + (tileH - tileH * 4 / 5 + 1 - UiRenderer.lineHeight()) / 2,
						0, nameColor);
			}
			UiRenderer.drawShadowText(g, action, tileX + (tileW - UiRenderer.textFont().stringWidth(action)) / 2,
					top + tileH - 1 + (UiRenderer.lineSpacing() - UiRenderer.lineHeight()) / 2,
					0, actionColor);
		}
		int arrowY = y + 9 + (UiRenderer.lineSpacing() - 5) / 2;
		UiRenderer.drawTransformedImage(g, imgAr, x + 10, arrowY, 7, 0, 7, 5, 1);
		UiRenderer.drawTransformedImage(g, imgAr, x + w - 16, arrowY, 7, 0, 7, 5, 3);
		// The left arrow hit box starts at x = 0 rather than at the panel's x, so it only lines up
		// with the drawn arrow when the panel sits at the left edge.
		if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, 0, arrowY, 16, UiRenderer.lineSpacing())) {
			if (s.pointerState == 1) {
				s.selectedCharacter--;
			} else if (s.pointerState == 2) {
				s.pointerState = 0;
			}
		} else if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, x + w - 16, arrowY, 16,
				UiRenderer.lineSpacing())) {
			if (s.pointerState == 1) {
				s.selectedCharacter++;
			} else if (s.pointerState == 2) {
				s.pointerState = 0;
			}
		}
	}

	private static void drawEquipmentPanel(Graphics g, CharCreateState s, int x, int y, int w, int h) {
		drawListPanel(g, s, x, y, w, h, 0, true);
		int boxH = h - 18 - UiRenderer.lineSpacing() * 2 + 2;
		g.setColor(colorTable[levelC][2]);
		g.fillRect(x + 8, y + UiRenderer.lineSpacing() + 9 - 1 + boxH - 7 - 13, w - 16, 13);
		int left = x + 4;
		int top = y + UiRenderer.lineSpacing() + 9 - 1;
		int halfH = (boxH - 10) / 2;
		drawSlotBox(g, iconImagesA[levelC << 1], left, top, w - 8, halfH, 0, 1);
		drawSlotBox(g, iconImagesA[levelC << 1], left, top + halfH - 1, w - 8, halfH + 10, 0, 2);
		int coinX = x + w / 2 - 25;
		int coinY = y + UiRenderer.lineSpacing() + 9 - 1 + boxH - 7 - 10;
		g.drawImage(imgCoin, coinX - 10, coinY + 2, 0);
		g.setColor(colorTable[levelC][6]);
		g.fillRect(coinX, coinY, 50, 10);
		g.setColor(colorTable[levelC][1]);
		g.drawLine(coinX, coinY + 10, coinX + 50, coinY + 10);
		g.drawLine(coinX + 50, coinY, coinX + 50, coinY + 10);
		UiRenderer.drawSignedNumber(g, Character.defaultLabel(), coinX + 2, coinY + 4, 0xFFFF00);
		// slot 0 in the centre, slots 1-2 in a column to its left, slots 3-4 to its right
		int[][] slotPos = new int[5][2];
		// Spreads two 17-pixel slots and three equal gaps over halfH; with halfH = 70 each gap is
		// 12.
		int rowGap = (halfH - 34) / 3;
		slotPos[0][0] = (w - 17) / 2;
		slotPos[0][1] = y + 9 + UiRenderer.lineSpacing() - 1 + (halfH - 17) / 2;
		slotPos[1][0] = w / 4;
		slotPos[1][1] = y + 9 + UiRenderer.lineSpacing() - 1 + (halfH - 34) / 3;
		// Slots 3-4 mirror slots 1-2 around the centre slot using the same horizontal gap.
		int sideGap = slotPos[0][0] - slotPos[1][0] - 17;
		slotPos[2][0] = slotPos[1][0];
		slotPos[2][1] = slotPos[1][1] + 17 + rowGap;
		slotPos[3][0] = slotPos[0][0] + 17 + sideGap;
		slotPos[3][1] = slotPos[1][1];
		slotPos[4][0] = slotPos[3][0];
		slotPos[4][1] = slotPos[2][1];
		int visibleEquipSlots = slotPos.length;
		// Modes 8 to 11 and mode 3 show only the first equipment slot.
		if ((((Integer) s.mode) >= 8 && ((Integer) s.mode) < 12) || ((Integer) s.mode) == 3) {
			visibleEquipSlots = 1;
		}
		Character2[] equipment = menuItems;
		drawSlotBox(g, iconImagesA[levelC << 1], x + slotPos[0][0] - sideGap / 2,
				y + slotPos[0][1] - sideGap / 2, sideGap + 17, sideGap + 17, 0, 0);
		for (int j = 0; j < visibleEquipSlots; j++) {
			g.setColor(colorTable[levelC][6]);
			g.drawRect(x + slotPos[j][0], y + slotPos[j][1], 17, 17);
			g.setColor(colorTable[levelC][1]);
			g.drawRect(x + slotPos[j][0] + 1, y + slotPos[j][1] + 1, 15, 15);
			g.setColor(colorTable[levelC][2]);
			g.drawRect(x + slotPos[j][0] + 2, y + slotPos[j][1] + 2, 13, 13);
			UiRenderer.drawSignedNumber(g, j + 1, x + slotPos[j][0] + 7, y + slotPos[j][1] + 6, 0xFFFFFF);
			if (equipment[j] != null) {
				ItemInfo.drawItemIcon(g, slotPos[j][0] + 1 + x, slotPos[j][1] + 1 + y, equipment[j]);
			}
		}
		// The cursor is only drawn for a selection that lies within the slots currently shown.
		if (s.selectedSlotB >= 0 && s.selectedSlotB <= 4 && s.selectedSlotB < visibleEquipSlots) {
			UiRenderer.drawCornerMarks(g, slotPos[s.selectedSlotB][0] + x + 1, slotPos[s.selectedSlotB][1] + y + 1, 16, 16, 0xFFFF00);
		}
		int x2 = x + (w - UiRenderer.gridColumns() * 20) / 2;
		int y2 = y + UiRenderer.lineSpacing() + 9 - 1 + halfH - 1 + 7
				+ (halfH - UiRenderer.innerRowCount() * 20 - 14) / 2;
		if ((Integer) s.mode == 12) {
			drawItemGrid(g, Character2.equipmentItems(), s, x2, y2,
					UiRenderer.gridColumns(), UiRenderer.innerRowCount(), UiRenderer.defaultSlots(), 0);
		} else {
			drawItemGrid(g, Character2.inventoryItems(), s, x2, y2,
					UiRenderer.gridColumns(), UiRenderer.innerRowCount(), UiRenderer.minSlotCount(), 0);
		}
	}

	private static void drawDualItemGrid(Graphics g, Vector topItems, Vector bottomItems, CharCreateState s, int x, int y, int w,
			int h, int visibleSlots) {
		drawListPanel(g, s, x, y, w, h, 0, true);
		int boxH = h - 18 - UiRenderer.lineSpacing() * 2 + 2;
		g.setColor(colorTable[levelC][2]);
		g.fillRect(x + 8, y + UiRenderer.lineSpacing() + 9 - 1 + boxH - 7 - 13, w - 16, 13);
		int left = x + 4;
		int top = y + UiRenderer.lineSpacing() + 9 - 1;
		int gridH = (boxH - UiRenderer.lineSpacing() - 10) / 2;
		drawSlotBox(g, iconImagesA[levelC << 1], left, top, w - 8, gridH, 0, 2);
		drawSlotBox(g, iconImagesA[levelC << 1], left, top + gridH - 1, w - 8, UiRenderer.lineSpacing(), 0, 0);
		drawSlotBox(g, iconImagesA[levelC << 1], left, top + gridH - 1 + UiRenderer.lineSpacing() - 1, w - 8, gridH + 10, 0, 2);
		int coinX = x + w / 2 - 25;
		int coinY = y + UiRenderer.lineSpacing() + 9 - 1 + boxH - 7 - 10;
		g.drawImage(imgCoin, coinX - 10, coinY + 2, 0);
		g.setColor(colorTable[levelC][6]);
		g.fillRect(coinX, coinY, 50, 10);
		g.setColor(colorTable[levelC][1]);
		g.drawLine(coinX, coinY + 10, coinX + 50, coinY + 10);
		g.drawLine(coinX + 50, coinY, coinX + 50, coinY + 10);
		int money = Character.defaultLabel();
		if (s.keyCode == 73) {
			money = Character.alternateLabel();
		}
		UiRenderer.drawSignedNumber(g, money, coinX + 2, coinY + 4, 0xFFFF00);
		int firstX = x + 8 + (w - 16 - UiRenderer.gridColumns() * 20) / 2;
		int firstY = y + UiRenderer.lineSpacing() + 9 - 1
				+ 7 + (gridH - UiRenderer.innerRowCount() * 20 - 14) / 2;
		int panelTitleY = y + UiRenderer.lineSpacing() + 9 - 1
				+ (h - 18 - UiRenderer.lineSpacing() * 3 + 2 - 10) / 2 - 1
				+ (UiRenderer.lineSpacing() - UiRenderer.lineHeight()) / 2;
		UiRenderer.drawShadowText(g, UiRenderer.panelTitle(), firstX, panelTitleY, 0, 16777215);
		// The top grid always shows at least one slot even when the caller asks for none.
		if (visibleSlots == 0) {
			visibleSlots = 1;
		}
		drawItemGrid(g, topItems, s, firstX, firstY, UiRenderer.gridColumns(),
				UiRenderer.innerRowCount(), visibleSlots, 1);
		int secondY = y + UiRenderer.lineSpacing() + 9 - 1 + gridH - 1
				+ UiRenderer.lineSpacing() - 1 + 7
				+ (gridH - UiRenderer.innerRowCount() * 20 - 14) / 2;
		// The bottom grid shows at least minSlotCount slots and grows to fit every item.
		int bottomSlots = (bottomItems.size() > UiRenderer.minSlotCount()) ? bottomItems.size() : UiRenderer.minSlotCount();
		drawItemGrid(g, bottomItems, s, firstX, secondY, UiRenderer.gridColumns(),
				UiRenderer.innerRowCount(), bottomSlots, 0);
	}

	/**
	 * Draws a cols x rows window of item slots; grid 0 uses scrollA and selectedSlotA, any other
	 * grid uses scrollB and selectedSlotB, and only the grid matching activeGrid gets a cursor.
	 */
	private static void drawItemGrid(Graphics g, Vector items, CharCreateState s, int x, int y, int cols, int rows, int slotCount, int grid) {
		int count = items.size();
		// slotCount is raised to the item count so that no item falls outside the grid; rowCount
		// rounds up, so 7 slots in 3 columns give 3 rows.
		if (count > slotCount)
			slotCount = count;
		int itemCount = slotCount;
		int rowCount = slotCount / cols;
		if (itemCount % cols > 0)
			rowCount++;
		int visibleRows = (rowCount > rows) ? rows : rowCount;
		// An inactive grid shows rows from the top; only the active grid scrolls with its
		// selection.
		int[] scrollBounds = { 0, visibleRows };
		int selectedRowInGrid = 0;
		int selectedColInGrid = 0;
		if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, x, y,
				x + UiRenderer.screenWidth(), y + 20 * rows) && s.pointerState == 1) {
			s.activeGrid = grid;
		}
		int scrollAmount;
		if (grid == 0) {
			s.scrollA = UiRenderer.clampIndex(s.scrollA, rowCount);
			scrollAmount = s.scrollA;
		} else {
			s.scrollB = UiRenderer.clampIndex(s.scrollB, rowCount);
			scrollAmount = s.scrollB;
		}
		if (s.activeGrid == grid) {
			if (grid == 0) {
				s.selectedSlotA = UiRenderer.clampIndex(s.selectedSlotA, itemCount);
				countA = s.selectedSlotA;
			} else {
				s.selectedSlotB = UiRenderer.clampIndex(s.selectedSlotB, itemCount);
				countA = s.selectedSlotB;
			}
			selectedColInGrid = countA % cols;
			selectedRowInGrid = countA / cols;
			scrollBounds = UiRenderer.computeScrollRange(scrollAmount, rowCount, rows);
		}
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				g.setColor(colorTable[levelC][1]);
				g.drawRect(x + col * 20, y + row * 20, 17, 17);
				g.setColor(colorTable[levelC][2]);
				g.drawRect(x + 1 + col * 20, y + 1 + row * 20, 15, 15);
				// Cells beyond slotCount are filled in to mark them as unusable.
				if (row * cols + col > slotCount - 1) {
					g.setColor(colorTable[levelC][2]);
					g.fillRect(x + 3 + col * 20, y + 3 + row * 20, 12, 12);
				}
			}
		}
		// dragging over the grid scrolls it
		if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, x, y, 20 * cols, 20 * rows) && s.pointerState == 1
				&& Game.isClickEnabled()) {
			if (grid == 0) {
				if (s.pointerY > s.lastPointerY) {
					s.scrollA++;
				} else if (s.pointerY < s.lastPointerY) {
					s.scrollA--;
				}
			} else if (s.pointerY > s.lastPointerY) {
				s.scrollB++;
			} else if (s.pointerY < s.lastPointerY) {
				s.scrollB--;
			}
		}
		// Key code 248 draws only the empty frames, with no items, cursor or scroll bar.
		if (s.keyCode == 248) {
			return;
		}
		for (int i = 0; i < count; i++) {
			// Items outside the visible row range are skipped; col and rowIndex are measured from
			// the first visible row.
			if (i < scrollBounds[0] * cols || i >= scrollBounds[1] * cols) {
				continue;
			}
			int col = (i - scrollBounds[0] * cols) % cols;
			int rowIndex = (i - scrollBounds[0] * cols) / cols;
			int slotX = x + col * 20;
			int slotY = y + rowIndex * 20;
			ItemSlot slot = null;
			if (i < items.size()) {
				slot = (ItemSlot) items.elementAt(i);
			}
			ItemInfo.drawItemIcon(g, slotX + 2, slotY + 2, slot.item);
			// The quantity is read as an unsigned byte, so stored values from 0 to 255 display
			// correctly.
			int quantity = 0xFF & slot.quantity;
			UiRenderer.drawRightAlignedNumber(g, quantity, slotX + 12, slotY + 12, 16777215);
			// remaining time is shown as a sweep over the icon
			if (slot.item.effectType == 2) {
				int activeEffect = Game.cooldownProgress()[1];
				int remaining = Game.cooldownProgress()[0];
				if (activeEffect > remaining && activeEffect > 0) {
					// The sweep is the remaining fraction in degrees; 3000 of 12000 gives 90. It
					// is only drawn strictly between 0 and 360, and the clip is reset to the full
					// screen afterwards.
					int sweep = 360 * remaining / activeEffect;
					if (sweep > 0 && sweep < 360) {
						int size2 = 24;
						g.setColor(677887);
						g.setClip(slotX + 1, slotY + 2, 16, 15);
						g.fillArc(slotX + 2 + 8 - 12, slotY + 2 + 8 - (size2 >> 1), size2, size2, 90, sweep);
						g.setClip(0, 0, UiRenderer.screenWidth(), UiRenderer.screenHeight());
						// The countdown text is positioned from i rather than from slotX and
						// slotY, so it lines up only for items in the first row of an unscrolled
						// grid.
						UiRenderer.drawSignedNumber(g, Game.cooldownProgress()[0] / 1000, x + i * 20 + 4, y + 6 + 6,
								16711680);
					}
				}
			} else if (slot.item.effectType == 3) {
				int durationMax = Game.timerProgress()[1];
				int durationRemaining = Game.timerProgress()[0];
				if (durationMax > durationRemaining && durationMax > 0) {
					int duration = 360 * durationRemaining / durationMax;
					if (duration > 0 && duration < 360) {
						int size = 24;
						g.setColor(677887);
						g.setClip(slotX + 1, slotY + 2, 16, 15);
						g.fillArc(slotX + 2 + 8 - 12, slotY + 2 + 8 - (size >> 1), size, size, 90, duration);
						g.setClip(0, 0, UiRenderer.screenWidth(), UiRenderer.screenHeight());
						UiRenderer.drawSignedNumber(g, Game.timerProgress()[0] / 1000, x + i * 20 + 4, y + 6 + 6,
								16711680);
					}
				}
			}
			if (UiRenderer.rectOverlaps(s.pointerX, s.pointerY, 1, 1, slotX, slotY, 20, 20)) {
				if (s.pointerState == 1) {
					s.activeGrid = grid;
					// countA is a shared field; a press on a cell makes this grid active and moves
					// its cursor there.
					countA = i;
					selectedColInGrid = countA % cols;
					selectedRowInGrid = countA / cols;
				} else if (s.pointerState == 2) {
					s.pointerState = 0;
					Game.setPendingAction(-5);
				}
				if (grid == 0) {
					s.selectedSlotA = countA;
				} else {
					s.selectedSlotB = countA;
				}
			}
		}
		if (s.activeGrid == grid) {
			g.setColor(16776960);
			int cursorX = x + selectedColInGrid * 20;
			int cursorY = y + (selectedRowInGrid - scrollBounds[0]) * 20;
			if (selectedRowInGrid - scrollBounds[0] >= 0 && selectedRowInGrid - scrollBounds[0] < rows) {
				UiRenderer.drawCornerMarks(g, cursorX, cursorY, 18, 18, 16776960);
				// The name popup only appears when the cursor rests on a real item; an empty slot
				// clears the pending text.
				if (countA < count) {
					ItemSlot slot = null;
					if (countA < items.size()) {
						slot = (ItemSlot) items.elementAt(countA);
					}
					String tip = "";
					// The sell price tip applies only to grid 1 with key 32 or 95; keys 91 and 125
					// show the buy price on either grid.
					if (grid == 1 && (s.keyCode == 32 || s.keyCode == 95)) {
						if (slot.item.sellPrice > 0) {
							tip = new StringBuffer().append("Giá:").append(ItemInfo.formatGrouped(slot.item.sellPrice))
									.toString();
						}
					} else if (s.keyCode == 91 || s.keyCode == 125) {
						tip = new StringBuffer().append("Giá:").append(ItemInfo.formatGrouped(slot.item.buyPrice))
								.toString();
					}
					UiRenderer.setPendingText(tip);
					int popW = UiRenderer.textFont().stringWidth(slot.item.label) + 20;
					int popH = UiRenderer.lineSpacing();
					// The popup is pulled left so it stays on screen; it sits above the cell in
					// grid 1 and below it in grid 0.
					if (cursorX + popW > UiRenderer.screenWidth()) {
						cursorX = UiRenderer.screenWidth() - popW - 12;
					}
					if (grid == 1) {
						cursorY -= popH;
					} else if (grid == 0) {
						cursorY += 17;
					}
					drawSlotBox(g, iconImagesA[(levelC << 1) + 1], cursorX, cursorY, popW, popH, 1, 1);
					UiRenderer.drawShadowText(g, slot.item.label, cursorX + 10,
							cursorY + (UiRenderer.lineSpacing() - UiRenderer.lineHeight()) / 2, 0,
							Integer.parseInt(ItemInfo.qualityColor(slot.item.label), 16));
				} else {
					UiRenderer.setPendingText("");
				}
			}
		}
		if (grid == 0) {
			// The scroll bar may change the scroll value, so the result is stored back for the
			// next frame.
			s.scrollA = UiRenderer.drawScrollBar(g, s, s.scrollA, UiRenderer.screenWidth() - 12, y,
					3, rows * 20, rowCount, rows);
		} else {
			s.scrollB = UiRenderer.drawScrollBar(g, s, s.scrollB, UiRenderer.screenWidth() - 12, y,
					3, rows * 20, rowCount, rows);
		}
	}

}
