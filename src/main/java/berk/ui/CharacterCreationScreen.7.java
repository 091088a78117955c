package berk.ui;

import javax.microedition.lcdui.Graphics;

// Draws the open menu lists in one of several layouts chosen by the list kind.
public final class CharacterCreationScreen extends GameConfig {

	/**
	 * Draws menuList's rows at (x, y) and handles pointer taps on them in the same pass, so hit
	 * tests use exactly the drawn geometry. menuList.data must hold an Object[] whose first
	 * element is {String[] items, boolean[] enabled, ...}; enabled needs at least as many entries
	 * as items.
	 */
	private static void drawItems(Graphics graphics, MenuList menuList,
			int x, int y) {
		if (menuList.data == null) {
			return;
		}
		Object[] current = (Object[]) menuList.data;
		Object[] tableEntry = (Object[]) current[0];
		String[] items = (String[]) tableEntry[0];
		boolean[] enabled = (boolean[]) tableEntry[1];
		int count = items.length;
		// Brings the selection back into range before any row test, so a count change since the
		// last frame cannot leave it past the end.
		menuList.selected = GameUi.wrapIndex(menuList.selected, count);
		switch (menuList.kind) {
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
			// The box never grows past getMaxRows() rows; longer lists scroll inside it.
			if (count > GameUi.getMaxRows()) {
				rows = GameUi.getMaxRows();
			}
			int columnWidth;
			// These kinds use the wider 130-pixel box with a 122-pixel text column; the rest use
			// 89 and 81. The box is always 8 pixels wider than the column.
			switch (menuList.kind) {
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
				drawScrollBox(graphics, x, y, 130, rows);
				break;
			default:
				columnWidth = 81;
				drawScrollBox(graphics, x, y, 89, rows);
				break;
			}
			// Every row is centred using the width of the first item, so items of different
			// lengths share one left edge rather than each being centred.
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			int[] scrollRange = GameUi.computeScrollRange(menuList.scrollIndex, count,
					rows);
			for (int p = scrollRange[0]; p < scrollRange[1]; p++) {
				int centerX = x + (columnWidth + 8 - itemWidth) / 2;
				int centerY = y + 7 + (p - scrollRange[0]) * (GameUi.getLineSpacing() - 1)
						+ (GameUi.getLineSpacing() - GameUi.getLineHeight()) / 2;
				boolean selected = false;
				// Each row hit box is one line spacing minus 1 high, the same step used to place
				// rows, so neighbouring rows never both match one pointer point.
				if (GameUi.rectOverlaps(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4,
						y + 7 + (p - scrollRange[0])
								* (GameUi.getLineSpacing() - 1), columnWidth,
						GameUi.getLineSpacing() - 1)) {
					// Action 1 only moves the selection; action 2 confirms through input command
					// -5. Both clear the action so a later row cannot consume it again in this
					// frame.
					if (menuList.pointerAction == 1) {
						menuList.selected = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						GameState.setInputCommand(-5);
					}
				}
				if (p == menuList.selected) {
					selected = true;
					drawSlotBox(graphics,
						iconImagesA[(levelC << 1) + 1], x + 4,
						y + 7 + (p - scrollRange[0])
								* (GameUi.getLineSpacing() - 1), columnWidth,
						GameUi.getLineSpacing(), 1, 1);
				}
				GameUi.drawLabel(graphics, items[p], centerX, centerY, columnWidth,
						GameUi.getLineHeight(), false, !enabled[p], selected);
			}
			// The outer box is the column plus 8 pixels of border plus the 3-pixel scroll bar
			// wide, and rows plus 14 pixels of padding high. A release outside it sends command
			// -7; a drag inside scrolls one row per frame in the direction the pointer moved.
			if (!GameUi.rectOverlaps(menuList.pointerX, menuList.pointerY, 1, 1,
					x, y, columnWidth + 8 + 3,
					rows * (GameUi.getLineSpacing() - 1) + 14)) {
				if (menuList.pointerAction == 2) {
					menuList.pointerAction = 0;
					GameState.setInputCommand(-7);
				}
			} else if (GameState.isPointerPressed()) {
				if (menuList.pointerY > menuList.prevPointerY) {
					menuList.scrollIndex++;
				} else if (menuList.pointerY < menuList.prevPointerY) {
					menuList.scrollIndex--;
				}
				menuList.scrollIndex = GameUi.clampIndex(menuList.scrollIndex, count);
			}
			// The scroll index is wrapped after the clamp, so it stays inside the item range even
			// when no drag happened this frame.
			menuList.scrollIndex = GameUi.wrapIndex(menuList.scrollIndex, count);
			int barLeft = x + columnWidth + 8;
			int barTop = y;
			int barWidth = 3;
			int barHeight = rows * (GameUi.getLineSpacing() - 1) + 14;
			// The scroll bar may change the index itself, so its return value replaces the stored
			// one.
			menuList.scrollIndex = GameUi.drawScrollBar(graphics, menuList, menuList.scrollIndex, barLeft, barTop,
					barWidth, barHeight, count, rows);
			break;
		}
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
			int scrollDirection = (GameUi.getScreenHeight() - 18 - GameUi.getLineSpacing() * 2 - 14)
					/ (GameUi.getLineSpacing() - 1);
			int contentWidth = GameUi.getScreenWidth() - 23;
			int[] states = null;
			int[][] coords = null;
			Npc npc = null;
			// Only these kinds carry extra per-row data: kind 24 an Npc in current[1] and states
			// in tableEntry[3], kinds 2 and 147 states in tableEntry[3], kind 5 states in
			// tableEntry[2] and coordinate pairs in current[1].
			if (menuList.kind == 24) {
				npc = (Npc) current[1];
				states = (int[]) tableEntry[3];
			} else if (menuList.kind == 2 || menuList.kind == 147) {
				states = (int[]) tableEntry[3];
			} else if (menuList.kind == 5) {
				states = (int[]) tableEntry[2];
				coords = (int[][]) current[1];
			}
			int[] visibleRange = GameUi.computeScrollRange(
					menuList.scrollIndex, count, scrollDirection);
			drawListFrame(graphics, menuList, 0, 0, GameUi.getScreenWidth(),
					GameUi.getScreenHeight(), 0, true);
			// The left and right arrows in the header send commands -3 and -4 on release, before
			// the empty-list check, so paging still works when the list is empty.
			if (menuList.kind == 156 || menuList.kind == 226) {
				int arrowY = y + 9 + (GameUi.getLineSpacing() - 5) / 2;
				GameUi.drawTransformedImage(graphics, imgAr, x + 10,
						arrowY, 7, 0, 7, 5, 1);
				GameUi.drawTransformedImage(graphics, imgAr, x + GameUi.getScreenWidth() - 16,
						arrowY, 7, 0, 7, 5, 3);
				if (GameUi.rectOverlaps(menuList.pointerX, menuList.pointerY,
						1, 1, 0, y + 9, 20, GameUi.getLineSpacing())) {
					if (menuList.pointerAction == 2) {
						GameState.setInputCommand(-3);
						menuList.pointerAction = 0;
					}
				} else if (GameUi.rectOverlaps(menuList.pointerX,
						menuList.pointerY, 1, 1, GameUi.getScreenWidth() - 20,
						y + 9, 20, GameUi.getLineSpacing())) {
					if (menuList.pointerAction == 2) {
						GameState.setInputCommand(-4);
						menuList.pointerAction = 0;
					}
				}
			}
			// Returns before drawing rows or the scroll bar; with zero items, index wrapping and
			// items[0] access would be meaningless.
			if (count == 0) {
				return;
			}
			if (GameUi.rectOverlaps(
					menuList.pointerX,
					menuList.pointerY,
					1,
					1,
					x + 10,
					y + 9 + GameUi.getLineSpacing() + 5,
					contentWidth,
					(visibleRange[1] - visibleRange[0]) * (GameUi.getLineSpacing() - 1))
					&& GameState.isPointerPressed()) {
				if (menuList.pointerY > menuList.prevPointerY) {
					menuList.scrollIndex += 1;
				} else if (menuList.pointerY < menuList.prevPointerY) {
					menuList.scrollIndex -= 1;
				}
				menuList.scrollIndex = GameUi.clampIndex(menuList.scrollIndex, count);
			}
			for (int i = visibleRange[0]; i < visibleRange[1]; i++) {
				int left = x + 10;
				int top = y + 9 + GameUi.getLineSpacing() + 5 + (i - visibleRange[0])
						* (GameUi.getLineSpacing() - 1)
						+ (GameUi.getLineSpacing() - GameUi.getLineHeight()) / 2;
				boolean clip = false;
				boolean selected = false;
				if (GameUi.rectOverlaps(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 10,
						y + 9 + GameUi.getLineSpacing() + 5
								+ (i - visibleRange[0])
								* (GameUi.getLineSpacing() - 1),
						contentWidth,
						GameUi.getLineSpacing() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selected = i;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						// Kind 22 lets a tap select a row but never confirm it.
						if (menuList.kind != 22) {
							GameState.setInputCommand(-5);
						}
					}
				}
				if (i == menuList.selected) {
					selected = true;
					graphics.setColor(colorTable[levelC][5]);
					graphics.fillRect(left, top, contentWidth,
							GameUi.getLineHeight());
					int textWidth = GameUi.getFont().stringWidth(items[i]);
					// Clipping is turned on only for the selected row, and only when its text is
					// wider than the screen minus 16 pixels.
					if (textWidth > GameUi.getScreenWidth() - 16) {
						clip = true;
					}
				}
				GameUi.drawLabel(graphics, items[i], left, top, contentWidth,
						GameUi.getLineHeight(), clip, !enabled[i], selected);
				if (menuList.kind == 2) {
					// For kind 2, row 0 has no state icon, and row i reads states[i - 1], so
					// states is one entry shorter than items.
					if (i > 0) {
						if (states[i - 1] == 2) {
							graphics.drawImage(
									Npc.getSelectImages()[0],
							GameUi.getScreenWidth() - 30 - 10,
									top + (GameUi.getLineSpacing() - Npc
									.getSelectImages()[0].getHeight()) / 2,
									0);
						} else if (states[i - 1] == 0) {
							graphics.drawImage(Npc.getToggleImages()[0],
							GameUi.getScreenWidth() - 30, top, 0);
						} else if (states[i - 1] == 1) {
							graphics.drawImage(Npc.getToggleImages()[1],
							GameUi.getScreenWidth() - 30, top, 0);
						}
					}
				} else if (menuList.kind == 24) {
					// For kind 24, icons appear only for rows that have an Npc entry whose first
					// Byte is 0.
					if (i < npc.entries.size()) {
						Object[] temp = (Object[]) npc.entries.elementAt(i);
						byte flag = ((Byte) temp[0]).byteValue();
						if (flag == 0) {
							if (states[i] == 2) {
								graphics.drawImage(
										Npc.getSelectImages()[0],
								GameUi.getScreenWidth() - 30,
										top,
										0);
							} else if (states[i] == 0) {
								graphics.drawImage(
										Npc.getToggleImages()[0],
								GameUi.getScreenWidth() - 30, top, 0);
							} else if (states[i] == 1) {
								graphics.drawImage(
										Npc.getToggleImages()[1],
								GameUi.getScreenWidth() - 30, top, 0);
							}
						}
					}
				} else if (menuList.kind == 5) {
					// Kind 5 shows each row's coordinate pair right-aligned in the content width,
					// and puts the state icon just past the row's text.
					String code = "("
							+ String.valueOf(coords[i][0]) + ","
							+ String.valueOf(coords[i][1]) + ")";
					int codeWidth = GameUi.getFont().stringWidth(code);
					if (states[i] == 2) {
						// State 2 draws toggle image 2 but centres it by select image 2's height.
						// States 0 and 1 likewise use select image heights.
						graphics.drawImage(
								Npc.getToggleImages()[2],
								left + 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineSpacing() - Npc
												.getSelectImages()[2]
												.getHeight()) / 2, 0);
					} else if (states[i] == 0) {
						graphics.drawImage(
								Npc.getToggleImages()[0],
								left
										+ 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineSpacing() - Npc
												.getSelectImages()[0]
												.getHeight()) / 2, 0);
					} else if (states[i] == 1) {
						graphics.drawImage(
								Npc.getToggleImages()[1],
								left
										+ 5
										+ GameUi.getFont().stringWidth(items[i]),
								top
										+ (GameUi.getLineSpacing() - Npc
												.getSelectImages()[1]
												.getHeight()) / 2, 0);
					} else if (states[i] == 3) {
						graphics.drawImage(imgLeader, left + 5
								+ GameUi.getFont().stringWidth(items[i]),
								top + GameUi.getLineHeight() - 11, 0);
					}
					GameUi.drawLabel(graphics, code, left + contentWidth
							- codeWidth, top, contentWidth,
							GameUi.getLineHeight(), clip, !enabled[i],
							selected);
				} else if (menuList.kind == 25 || menuList.kind == 26
						|| menuList.kind == 27 || menuList.kind == 29
						|| menuList.kind == 28) {
					// Kinds 27 and 28 skip icons for their first two rows; the labels are already
					// drawn above.
					if ((menuList.kind == 27 && i < 2)
							|| (menuList.kind == 28 && i < 2)) {
						continue;
					}
					if (menuList.kind == 25 || menuList.kind == 28) {
						// Mark the member whose name carries the leader tag in brackets
						String locals;
						// The leader icon appears only when the text inside the first "(" and
						// first ")" matches the tag exactly and "(" is not the first character.
						int star = (locals = items[i]).indexOf("(");
						int last = locals.indexOf(")");
						if (star > 0 && last > 0
								&& locals.substring(star + 1, last)
										.equals("队长")) {
							graphics.drawImage(imgLeader,
									left
											+ GameUi.getFont().stringWidth(
													items[i]), top
											+ GameUi.getLineHeight() - 11, 0);
						}
					}
				}
			}
			menuList.scrollIndex = GameUi.wrapIndex(menuList.scrollIndex, count);
			int barLeft = GameUi.getScreenWidth() - 12;
			int barTop = 9 + GameUi.getLineSpacing() + 7;
			int barWidth = 3;
			int barHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineSpacing() * 2 - 14;
			menuList.scrollIndex = GameUi.drawScrollBar(graphics, menuList, menuList.scrollIndex,
					barLeft, barTop, barWidth, barHeight, count,
					scrollDirection);
			break;
		}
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
			int listHeight = GameUi.getScreenHeight() - 18 - GameUi.getLineSpacing() * 2 - 10;
			int visibleRows = listHeight / (GameUi.getLineSpacing() - 1);
			int contentWidth = GameUi.getScreenWidth() - 16;
			int[] visibleRange = GameUi.computeScrollRange(menuList.scrollIndex,
					count, visibleRows);
			drawListFrame(graphics, menuList, 0, 0, GameUi.getScreenWidth(),
					GameUi.getScreenHeight(), visibleRows, true);
			if (count == 0) {
				return;
			}
			if (GameUi.rectOverlaps(
					menuList.pointerX,
					menuList.pointerY,
					1,
					1,
					x + 10,
					y + 9 + GameUi.getLineSpacing() + 5,
					contentWidth,
					(visibleRange[1] - visibleRange[0]) * (GameUi.getLineSpacing() - 1))
					&& GameState.isPointerPressed()) {
				if (menuList.pointerY > menuList.prevPointerY) {
					menuList.scrollIndex++;
				} else if (menuList.pointerY < menuList.prevPointerY) {
					menuList.scrollIndex--;
				}
				menuList.scrollIndex = GameUi.clampIndex(menuList.scrollIndex, count);
			}
			for (int i = visibleRange[0]; i < visibleRange[1]; i++) {
				int left = x + 16;
				int rowTop = y + 9 + GameUi.getLineSpacing() + 5
						+ (listHeight - visibleRows * (GameUi.getLineSpacing() - 1)) / 2
						+ (i - visibleRange[0]) * (GameUi.getLineSpacing() - 1);
				int top = rowTop + (GameUi.getLineSpacing() - GameUi.getLineHeight()) / 2;
				boolean clip = false;
				boolean selected = false;
				// Hit boxes and the highlight span the screen width minus 8, wider than the text
				// column, so a tap near the edges still selects the row.
				if (GameUi.rectOverlaps(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4,
						rowTop,
						GameUi.getScreenWidth() - 8, GameUi.getLineSpacing() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selected = i;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						GameState.setInputCommand(-5);
					}
				}
				if (i == menuList.selected) {
					selected = true;
					drawSlotBox(graphics,
						iconImagesA[(levelC << 1) + 1], x + 4, rowTop,
						GameUi.getScreenWidth() - 8, GameUi.getLineSpacing(), 1, 1);
					int textWidth = GameUi.getFont().stringWidth(items[i]);
					if (textWidth > GameUi.getScreenWidth() - 8) {
						clip = true;
					}
				}
				GameUi.drawLabel(graphics, items[i], left, top, contentWidth,
						GameUi.getLineHeight(), clip, !enabled[i], selected);
			}
			menuList.scrollIndex = GameUi.wrapIndex(menuList.scrollIndex, count);
			break;
		}
		// Kind 31 fills columns top to bottom; item p goes in column p / rows, row p % rows. For
		// example, with 10 items and 4 rows, item 9 is column 2, row 1. There is no scrolling, so
		// every item is drawn.
		case 31: {
			// Items laid out in columns of 61 pixels
			int rows = count;
			if (count > GameUi.getMaxRows()) {
				rows = GameUi.getMaxRows();
			}
			drawScrollBox(graphics, x, y, 130, rows, true);
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			for (int p = 0; p < count; p++) {
				int centerX = x + (61 - itemWidth) / 2 + p / rows * 61;
				int centerY = y + 7 + p % rows * (GameUi.getLineSpacing() - 1)
						+ (GameUi.getLineSpacing() - GameUi.getLineHeight()) / 2;
				boolean selected = false;
				if (GameUi.rectOverlaps(
						menuList.pointerX,
						menuList.pointerY,
						1,
						1,
						x + 4 + p / rows * 61,
						y + 7 + p % rows * (GameUi.getLineSpacing() - 1),
						61,
						GameUi.getLineSpacing() - 1)) {
					if (menuList.pointerAction == 1) {
						menuList.selected = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						GameState.setInputCommand(-5);
					}
				}
				if (p == menuList.selected) {
					selected = true;
					drawSlotBox(graphics,
						iconImagesA[(levelC << 1) + 1], x + 4 + p / rows
								* 61, y + 7 + p % rows
								* (GameUi.getLineSpacing() - 1), 61,
						GameUi.getLineSpacing(), 1, 1);
				}
				GameUi.drawLabel(graphics, items[p], centerX, centerY, 69,
						GameUi.getLineHeight(), false, !enabled[p], selected);
			}
			// A release outside the 130-pixel box sends -7. Either branch returns, so this kind
			// never reaches the shared scroll handling.
			if (!GameUi.rectOverlaps(menuList.pointerX, menuList.pointerY, 1, 1,
					x, y, 130, rows * (GameUi.getLineSpacing() - 1))
					&& menuList.pointerAction == 2) {
				menuList.pointerAction = 0;
				GameState.setInputCommand(-7);
				return;
			}
			return;
		}
		// Kind 186 draws a framed title screen when all six frame images are loaded, otherwise a
		// plain centred list on black.
		case 186:
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameUi.getScreenWidth(), GameUi.getScreenHeight());
			if (frameImagesA[0] != null && frameImagesA[1] != null && frameImagesA[2] != null
					&& frameImagesA[3] != null && frameImagesA[4] != null && frameImagesA[5] != null) {
				if (frameImagesA != null) {
					menuList.selected = GameUi.wrapIndex(menuList.selected, count);
					graphics.drawImage(frameImagesA[0], x
							+ (GameUi.getScreenWidth() - frameImagesA[0].getWidth()) / 2,
							y, 0);
					int bottomY = y + GameUi.getScreenHeight()
							- frameImagesA[1].getHeight();
					GameUi.drawTransformedImage(graphics, frameImagesA[1],
							x, bottomY, 0, 0,
							frameImagesA[1].getWidth(),
							frameImagesA[1].getHeight(), 4);
					graphics.drawImage(frameImagesA[1],
							x + GameUi.getScreenWidth()
									- frameImagesA[1].getWidth(),
							bottomY, 0);
					graphics.drawImage(
							frameImagesA[4],
							x
									+ (GameUi.getScreenWidth() - frameImagesA[4]
											.getWidth()) / 2,
							y
									+ GameUi.getScreenHeight()
									- frameImagesA[4].getHeight(), 0);
					// The bar is placed two of its own heights above the bottom edge.
					int barY = y
							+ GameUi.getScreenHeight()
							- frameImagesA[2].getHeight()
							- frameImagesA[2].getHeight();
					// Each end piece is capped at half the screen width so the mirrored left end
					// and the right end never overlap.
					int fw = frameImagesA[2].getWidth();
					if (fw > GameUi.getScreenWidth() / 2) {
						fw = GameUi.getScreenWidth() / 2;
					}
					GameUi.drawTransformedImage(
							graphics,
							frameImagesA[2],
							x,
							barY, frameImagesA[2].getWidth() - fw, 0,
							fw, frameImagesA[2].getHeight(), 4);
					int rightX = x + GameUi.getScreenWidth() - fw;
					GameUi.drawTransformedImage(
							graphics,
							frameImagesA[2],
							rightX,
							barY, frameImagesA[2].getWidth() - fw, 0,
							fw, frameImagesA[2].getHeight(), 0);
					int leftEnd = x + fw;
					if (rightX > leftEnd) {
						// Fill the gap between both ends with 13-pixel tiles
						int c = ((rightX - leftEnd) % 13 == 0) ? (rightX - leftEnd) / 13
								: ((rightX - leftEnd) / 13 + 1);
						for (int i = 0; i < c; i++) {
							GameUi.drawTransformedImage(
									graphics,
									frameImagesA[2],
									leftEnd + 13 * i,
									barY,
									0, 0, 13, frameImagesA[2].getHeight(), 0);
						}
					}
					int boxX = x
							+ (GameUi.getScreenWidth() - frameImagesA[3].getWidth() * 2)
							/ 2;
					// The box is centred in the space left between the top image and the bottom
					// image plus bar.
					int provideSelect = y + (GameUi.getScreenHeight() + frameImagesA[0].getHeight()
							- frameImagesA[4].getHeight()
							- frameImagesA[2].getHeight()
							- frameImagesA[3].getHeight())
							/ 2;
					graphics.drawImage(frameImagesA[3], boxX, provideSelect, 0);
					GameUi.drawTransformedImage(graphics, frameImagesA[3],
							boxX + frameImagesA[3].getWidth(), provideSelect, 0, 0,
							frameImagesA[3].getWidth(), frameImagesA[3].getHeight(), 4);
					int labelX = x
							+ (GameUi.getScreenWidth() - frameImagesA[5].getWidth()) / 2;
					int labelY = provideSelect + (frameImagesA[3].getHeight() - 14) / 2;
					// Frame of the 14-pixel-high label strip to show
					int p = 0;
					// The label strip holds 14-pixel frames. Selection 0 picks frame 0 or 1
					// depending on which text is in items[0], and every other selection k picks
					// frame k + 1.
					if (menuList.selected == 0) {
						if (items[0].equals("\u6e38\u5ba2\u6ce8\u518c")) {
							p = 0;
						} else if (items[0].equals("\u5feb\u901f\u8fdb\u5165")) {
							p = 1;
						}
					} else {
						p = menuList.selected + 1;
					}
					GameUi.drawTransformedImage(graphics, frameImagesA[5], labelX,
							labelY, 0, p * 14,
							frameImagesA[5].getWidth(), 14, 0);
					if (GameUi.rectOverlaps(menuList.pointerX,
							menuList.pointerY, 1, 1, labelX,
							labelY, frameImagesA[5].getWidth(), 14)
							&& menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						GameState.setInputCommand(-5);
					}
					GameUi.drawTransformedImage(
							graphics,
							imgAr,
							labelX + frameImagesA[5].getWidth() + 10,
							labelY + 4, 7, 0, 7, 5, 3);
					GameUi.drawTransformedImage(
							graphics,
							imgAr,
							labelX - 16,
							labelY + 4, 7, 0, 7, 5, 1);
					// A tap within 40 pixels left of the label steps the selection back one; the
					// matching area right of the label steps it forward. The next frame's
					// wrapIndex keeps it in range.
					if (GameUi.rectOverlaps(
							menuList.pointerX,
							menuList.pointerY,
							1,
							1,
							labelX - 40,
							labelY, 40, GameUi.getLineSpacing())) {
						if (menuList.pointerAction == 1) {
							menuList.pointerAction = 0;
							menuList.selected--;
							return;
						}
						return;
					}
					if (GameUi
							.rectOverlaps(
									menuList.pointerX,
									menuList.pointerY,
									1,
									1,
									labelX + frameImagesA[5].getWidth() + 10,
									labelY, 40, GameUi.getLineSpacing())
							&& menuList.pointerAction == 1) {
						menuList.pointerAction = 0;
						menuList.selected++;
						return;
					}
				}
				return;
			}
			int itemWidth = GameUi.getFont().stringWidth(items[0]);
			for (int p = 0; p < count; p++) {
				int centerX = x
						+ (GameUi.getScreenWidth() - itemWidth) / 2;
				int centerY = y
						+ (GameUi.getScreenHeight() - GameUi.getLineSpacing() * count)
						/ 2 + GameUi.getLineSpacing() * p;
				boolean selected = false;
				if (GameUi.rectOverlaps(menuList.pointerX,
						menuList.pointerY, 1, 1, centerX, centerY,
						itemWidth, GameUi.getLineSpacing())) {
					if (menuList.pointerAction == 1) {
						menuList.selected = p;
						menuList.pointerAction = 0;
					} else if (menuList.pointerAction == 2) {
						menuList.pointerAction = 0;
						GameState.setInputCommand(-5);
					}
				}
				if (p == menuList.selected) {
					selected = true;
				}
				GameUi.drawLabel(graphics, items[p], centerX, centerY,
						itemWidth, GameUi.getLineSpacing(), false, !enabled[p],
						selected);
			}
			return;
		default:
			return;
		}
	}

	/**
	 * Draws the first active list in the chain, plus the tribe overlay in mode 4. The head is then
	 * drawn again on top whenever it was not the one just drawn.
	 */
	public static void paintAll(Graphics g) {
		MenuList p = head;
		while (p != null) {
			if (!p.active) {
				p = p.next;
				continue;
			}
			drawScreen(g, p);
			if (GameState.getMode() == 4) {
				if (p.kind != 0) {
					Tribe.getRenderer().drawTribe(g, p, GameState.getFocus(), false);
				}
				// Blinking red border in debug view
				if (Character.getInstance().debugView
						&& (p.kind != 0 || GameState.getPlayer().hp < GameState
								.getPlayer().maxHp / 10)
						&& GameState.getFrameCount() % 3L == 0L) {
					g.setColor(16711680);
					g.drawRect(0, 0, GameUi.getScreenWidth() - 1, GameUi.getScreenHeight() - 1);
				}
			}
			// Stops after the first active list, so later active lists in the chain are not drawn
			// here.
			break;
		}
		if (head != null && !head.equals(p)) {
			drawScreen(g, head);
		}
	}
}
