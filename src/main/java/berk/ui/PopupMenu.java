/*
 * Keeps the menu's item slots and shortcut grid in step with the item bag in ItemBag, writing into
 * static arrays inherited from GameConfig. refreshGrid fills item slots from index 22 onward with
 * usable items, then clears grid cells whose item is no longer held. The remaining methods blank
 * groups of shared text fields and buffers. All state is static and shared, so every caller sees
 * the changes at once.
 */
package berk.ui;

// Refreshes the menu grid from the item bag and clears the menu's text fields.
public final class PopupMenu extends GameConfig {
    // Rebuilds the item slots and drops grid entries for items that are no longer usable
    public static void refreshGrid() {
        if (ItemBag.getEntries().isEmpty()) {
            // With an empty bag, every item slot from index 22 to 22+levelE-1 is emptied.
            for (int i = 0; i < levelE; i++) {
                idTable[22 + i] = -1;
                iconIds[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            for (int row = 0; row < gridC.length; row++) {
                for (int col = 0; col < gridC[row].length; col++) {
                    // Cell values above 1000 hold an item id plus 1000, so with no items all such
                    // cells are cleared, while a cell holding exactly 1000 is kept.
                    if (gridC[row][col] > 1000) {
                        gridC[row][col] = -1;
                        gridE[row][col] = -1;
                        textGridB[row][col] = "";
                    }
                }
            }
            // A cell (0,0) holding 203 is put back to value 1000 with icon 13.
            if (gridC[0][0] == 203) {
                textGridB[0][0] = "<图标13>普通攻击";
                gridE[0][0] = 13;
                gridC[0][0] = 1000;
                return;
            }
            return;
        } else {
            for (int i = 0; i < levelE; i++) {
                idTable[22 + i] = -1;
                iconIds[22 + i] = -1;
                menuLabels[22 + i] = "";
            }
            // slot advances only for items whose flag in Assets.getFlags() is nonzero, so usable
            // items pack without gaps and any beyond levelE are skipped. Example: with levelE 2
            // and three flagged items, indices 22 and 23 get ids 1000+itemId and icons 300+itemId,
            // and the third item is left out.
            int slot = 0;
            for (int i = 0; i < ItemBag.getEntries().size(); i++) {
                ItemBag entry = (ItemBag) ItemBag.getEntries().elementAt(i);
                if (Assets.getFlags()[entry.itemId] != 0 && slot < levelE) {
                    idTable[22 + slot] = 1000 + entry.itemId;
                    iconIds[22 + slot] = 300 + entry.itemId;
                    menuLabels[22 + slot] = entry.itemName;
                    slot++;
                }
            }
            for (int row = 0; row < gridC.length; row++) {
                for (int col = 0; col < gridC[row].length; col++) {
                    if (gridC[row][col] > 1000) {
                        // Example: a cell holding 1005 gives item id 5, and the cell survives if
                        // an entry with id 5 has a positive count and a nonzero flag.
                        int itemId = gridC[row][col] - 1000;
                        for (int k = 0; k < ItemBag.getEntries().size(); k++) {
                            ItemBag entry = (ItemBag) ItemBag.getEntries().elementAt(k);
                            // ids 100 and 101 are always kept
                            if (itemId == entry.itemId && entry.count > 0 && Assets.getFlags()[entry.itemId] != 0
                                    || itemId >= 100 && itemId <= 101) {
                                break;
                            }
                            // A cell is cleared only when the scan reaches the last entry without
                            // having matched.
                            if (k == ItemBag.getEntries().size() - 1) {
                                gridC[row][col] = -1;
                                gridE[row][col] = -1;
                                textGridB[row][col] = "";
                            }
                        }
                    }
                }
            }
            // Only with exactly four entries is row 1, columns 1 to 4, rewritten, one column per
            // entry index; an entry that fails the flag or count check leaves its cell unchanged.
            if (ItemBag.getEntries().size() == 4) {
                for (int i = 0; i < ItemBag.getEntries().size(); i++) {
                    ItemBag entry = (ItemBag) ItemBag.getEntries().elementAt(i);
                    if (Assets.getFlags()[entry.itemId] != 0 && entry.count > 0) {
                        gridC[1][1 + i] = 1000 + entry.itemId;
                        gridE[1][1 + i] = 300 + entry.itemId;
                        textGridB[1][1 + i] = new StringBuffer().append("<图标").append(300 + entry.itemId).append(">")
                                .append(entry.itemName).toString();
                    }
                }
                // flagB is used once: it chooses the content of cell (0,0) from
                // ActorManager.isFighting() and is then reset to false.
                if (flagB) {
                    if (ActorManager.isFighting()) {
                        textGridB[0][0] = "<图标55>战马";
                        gridE[0][0] = 55;
                        gridC[0][0] = 203;
                    } else {
                        textGridB[0][0] = "<图标13>普通攻击";
                        gridE[0][0] = 13;
                        gridC[0][0] = 1000;
                    }
                    flagB = false;
                    return;
                }
                return;
            } else {
                return;
            }
        }
    }

    // Clears the five label texts and the active panel
    public static void resetLabels() {
        labelA = "";
        labelB = "";
        labelC = "";
        labelD = "";
        labelE = "";
        UiRenderer.setActivePanel((ItemSlot) null);
    }

    // Clears the three text fields and the two raw buffers
    public static void resetSelection() {
        chatText = "";
        inputText = "";
        hintText = "";
        // The buffers are set to null rather than emptied, so code that reads them must handle
        // null.
        rawBytes = null;
        rawInts = null;
    }

    // Clears the three hint texts
    private static void resetHints() {
        labelH = "";
        labelI = "";
        labelJ = "";
    }

    // Resets the exchange count tags and clears the matching entries
    public static void resetExchangeCounts() {
        // Both arrays are walked up to slotNames.length, so slotLabels must be at least that long.
        for (int i = 0; i < slotNames.length; i++) {
            slotNames[i] = "<交换数量0>";
            slotLabels[i] = "<交换数量0>";
        }
        for (int i = 0; i < currentActors.length; i++) {
            currentActors[i] = "";
        }

    }

}
