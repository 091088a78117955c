/*
 * Keeps the UI's shared state in public static fields: text-entry buffers, trade slots, chat
 * channel ids, work lists, shortcut grids, map tables and loaded images, each with a static getter
 * and setter. Every accessor, the constructor and loadImages first call ensureInitialized. That
 * method runs staticInit once under a lock. It lets the thread that is running the setup back in
 * and makes other threads wait until it ends. If staticInit threw, every later call fails.
 * loadImages must run after the defaults exist, because it sizes boxImages from colorTable.
 * clearStatics resets every field to zero or null, so the next access runs the whole setup again.
 */
package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.AppState;

/**
 * Holds no instance state, since every field and method is static. Creating an instance only has
 * the effect of running the shared setup if it has not run yet.
 */
public class GameConfig {

	/**
	 * staticInit does not assign this field, so it stays null until setOwner is called.
	 * clearStatics sets it back to null.
	 */
	public static Object owner;
	public static CharCreateState session;
	public static String pageTitle;
	public static String accountInput;
	public static String passwordInput;
	public static String phoneInput;
	public static String nicknameInput;
	public static String mapName;
	public static String chatText;
	public static String inputText;
	public static String hintText;
	/**
	 * choiceFlags and choiceValues are not allocated by staticInit, so they stay null until their
	 * setters are called.
	 */
	public static byte[] choiceFlags;
	public static int[] choiceValues;
	public static String mailKey;
	public static String mailText;
	public static String pickedItem;
	public static String labelD;
	public static String labelE;
	public static String postTitle;
	public static String postText;
	public static String currentPassword;
	public static String newPassword;
	public static String repeatPassword;
	public static Vector bagMoves;
	public static Vector pendingEntries;
	/**
	 * staticInit creates ownTradeSlots and otherTradeSlots with 5 slots each, and tradePayments
	 * with 2. Every slot starts null, not "".
	 */
	public static String[] ownTradeSlots;
	public static String[] otherTradeSlots;
	public static String[] tradePayments;
	/**
	 * staticInit leaves currentChannel alone, so after a fresh start or clearStatics it is 0, the
	 * same value staticInit gives generalChannel.
	 */
	public static int currentChannel;
	public static int chatLines;
	public static int generalChannel;
	public static int tradeChannel;
	public static int privateChannel;
	public static int partyChannel;
	public static int guildChannel;
	public static int historyChannel;
	public static int infoChannel;
	public static GuildMember chatTarget;
	public static boolean autoWalking;
	public static byte[] verifyImageData;
	public static Image verifyImage;
	/**
	 * staticInit allocates forgeItems as 5 null slots. Nothing in this class fills them.
	 */
	public static Item[] forgeItems;
	public static Vector formRows;
	public static Vector queueB;
	public static Vector goldOrders;
	public static Vector ownGoldOrders;
	public static Vector queueE;
	public static Vector shopCategories;
	/**
	 * staticInit sets the defaults textScrollSpeed 2, levelB 3 and colorScheme 3. clearStatics
	 * resets all three to 0.
	 */
	public static byte textScrollSpeed;
	public static byte levelB;
	public static byte colorScheme;
	public static byte pkMode;
	public static boolean keepSelection;
	public static byte itemSlotCount;
	public static int countA;
	public static int partyTargetIndex;
	public static int countC;
	public static String mountName;
	public static byte mountLevel;
	public static byte codeB;
	public static byte soulInheritance;
	public static String mountSkill;
	public static String[] nameModeLabels;
	/**
	 * colorTable is 5 rows of 7 ints. loadImages uses its row count to size boxImages, so
	 * replacing this table before loadImages changes that size.
	 */
	public static int[][] colorTable;
	/**
	 * menuLabels, idTable and iconIds are parallel 35-entry arrays that share one index. Index 21
	 * pairs id 1000 with icon 13. Indices 22 to 32 hold "" and -1. Indices 33 and 34 hold ids 1100
	 * and 1101.
	 */
	public static String[] menuLabels;
	public static int[] idTable;
	public static int[] iconIds;
	public static String[] skillChainTitles;
	public static String[][] skillChainNames;
	public static int[][] skillChains;
	public static Vector chainQueue;
	public static int shortcutBar;
	/**
	 * Each shortcut table has a default grid and a current grid, both 3 rows of 9. The current
	 * grids start with every cell empty, and this class never copies the defaults into them.
	 */
	public static int[][] defaultShortcutCodes;
	public static int[][] shortcutCodes;
	public static int[][] defaultShortcutIcons;
	public static int[][] shortcutIcons;
	public static String[][] defaultShortcutLabels;
	public static String[][] shortcutLabels;

	public static Image imgPk;
	public static Image imgZbk;
	public static Image imgAr;
	public static Image imgLv;
	public static Image imgLvNum;
	public static Image imgCoin;
	public static Image imgTxk;
	public static Image imgYz;
	public static Image imgLeader;
	public static Image imgLeader1;

	/**
	 * loadImages allocates boxImages with two slots per colorTable row, 5 * 2 = 10, but leaves
	 * every slot null.
	 */
	public static Image[] boxImages;
	public static Image[] tileImages;
	public static Image[] skillImages;
	public static Image imgBuffIcon;
	public static Image imgUseIcon;
	public static Image imgTaskIcon;
	public static Image imgDefenceIcon;
	public static Image imgWeapIcon;
	public static Image imgHotkeyIcon;
	/**
	 * loadImages allocates skillIconSheets with 4 slots and leaves them null.
	 */
	public static Image[] skillIconSheets;
	public static Image imgAttBNum;
	public static Image imgAttSNum;
	public static Image imgBjBNum;
	public static Image imgBjSNum;
	public static Image imgHxNum;
	public static Image imgPixels;
	public static Image imgKey;
	/**
	 * Neither staticInit nor loadImages assigns titleImages or mapImages. They only get a value
	 * through their setters.
	 */
	public static Image[] titleImages;
	public static Image[] mapImages;

	// 地图名称表，16 行 x 11 列
	public static String[][] locationNames;
	// 地图格数据，16 行 x 11 列
	public static byte[][] tileData;
	// 8 行 x 4 列的字节表
	public static byte[][] tileFlags;

	// 静态初始化状态：0 未开始，1 进行中，2 完成，3 失败
	public static int initState;
	/**
	 * initThread is the thread currently running staticInit, and null otherwise. ensureInitialized
	 * compares against it so that the same thread can reach the accessors while setup is still
	 * running without deadlocking.
	 */
	public static Thread initThread;

	/**
	 * The constructor has no fields to set. Its only effect is to run the shared setup if that has
	 * not happened yet.
	 */
	public GameConfig() {
		ensureInitialized();
	}
	
	/**
	 * Loads the fixed UI images from resources. It must run after setup, because the slicing and
	 * the boxImages size below read fields that staticInit fills.
	 */
	public static void loadImages() {
		ensureInitialized();
		// One try block covers every load. A failure skips all the loads after it, and images
		// loaded before the failure stay assigned.
		try {
			imgPk = GameUi.loadImageResource("/pwk.h");
			imgZbk = GameUi.loadImageResource("/zbk.h");
			imgAr = GameUi.loadImageResource("/ar.h");
			imgLv = GameUi.loadImageResource("/lv.h");
			imgLvNum = GameUi.loadImageResource("/lvnum.h");
			imgBuffIcon = GameUi.loadImageResource("/bufficon.h");
			imgCoin = GameUi.loadImageResource("/$.h");
			imgTxk = GameUi.loadImageResource("/txk.h");
			imgLeader = GameUi.loadImageResource("/leader.h");
			imgLeader1 = GameUi.loadImageResource("/leader1.h");
			imgYz = GameUi.loadImageResource("/yz.h");
			imgPixels = GameUi.loadImageResource("/pixels.h");
			imgAttBNum = GameUi.loadImageResource("/attbnum.h");
			imgAttSNum = GameUi.loadImageResource("/attsnum.h");
			imgBjBNum = GameUi.loadImageResource("/bjbnum.h");
			imgBjSNum = GameUi.loadImageResource("/bjsnum.h");
			imgHxNum = GameUi.loadImageResource("/hxnum.h");
			imgUseIcon = GameUi.loadImageResource("/useicon.h");
			imgTaskIcon = GameUi.loadImageResource("/taskicon.h");
			// The quest marks (Npc.getIcons(), getSelectImages()) are the task icon's first three squares.
			for (int i = 0; i < 3; i++) {
				// The task icon is read as a strip of square frames, each as wide as the image is
				// tall. With a height of 16, the frames start at x = 0, 16 and 32, so the strip
				// must be at least 48 pixels wide.
				int side = imgTaskIcon.getHeight();
				// The same cut image is stored in both Npc arrays at index i. The transform 0 is
				// TRANS_NONE in MIDP, so each frame is copied unrotated.
				Npc.getIcons()[i] = Npc.getSelectImages()[i] = Image.createImage(imgTaskIcon, i * side, 0, side, side, 0);
			}
			imgDefenceIcon = GameUi.loadImageResource("/defenceicon.h");
			imgWeapIcon = GameUi.loadImageResource("/weapicon.h");
			imgHotkeyIcon = GameUi.loadImageResource("/hotkeyicon.h");
			imgKey = GameUi.loadImageResource("/key.h");

			skillIconSheets = new Image[4];
			// With the default 5-row colorTable, this gives 10 slots.
			boxImages = new Image[colorTable.length * 2];
	
			// Loads "/tx0.h" to "/tx3.h" into slots 0 to 3.
			tileImages = new Image[4];
			for (int i = 0; i < tileImages.length; i++) {
				tileImages[i] = GameUi.loadImageResource("/tx" + i + ".h");
			}

			// Loads "/skillk0.h" to "/skillk3.h" into slots 0 to 3.
			skillImages = new Image[4];
			for (int i = 0; i < skillImages.length; i++) {
				skillImages[i] = GameUi.loadImageResource("/skillk" + i + ".h");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every getter and setter below follows this pattern. It first runs ensureInitialized, so the
	 * first access from any thread runs staticInit, and then it reads or writes the static field
	 * directly.
	 */
	public static final Object getOwner() {
		ensureInitialized();
		return owner;
	}

	public static final void setOwner(Object owner) {
		ensureInitialized();
		GameConfig.owner = owner;
	}

	/**
	 * staticInit never assigns session, so this returns null until setSession is called.
	 */
	public static final CharCreateState getSession() {
		ensureInitialized();
		return session;
	}

	public static final void setSession(CharCreateState session) {
		ensureInitialized();
		GameConfig.session = session;
	}

	public static final String getPageTitle() {
		ensureInitialized();
		return pageTitle;
	}

	public static final void setPageTitle(String pageTitle) {
		ensureInitialized();
		GameConfig.pageTitle = pageTitle;
	}

	public static final String getAccountInput() {
		ensureInitialized();
		return accountInput;
	}

	public static final void setAccountInput(String accountInput) {
		ensureInitialized();
		GameConfig.accountInput = accountInput;
	}

	public static final String getPasswordInput() {
		ensureInitialized();
		return passwordInput;
	}

	public static final void setPasswordInput(String passwordInput) {
		ensureInitialized();
		GameConfig.passwordInput = passwordInput;
	}

	public static final String getPhoneInput() {
		ensureInitialized();
		return phoneInput;
	}

	public static final void setPhoneInput(String phoneInput) {
		ensureInitialized();
		GameConfig.phoneInput = phoneInput;
	}

	public static final String getNicknameInput() {
		ensureInitialized();
		return nicknameInput;
	}

	public static final void setNicknameInput(String nicknameInput) {
		ensureInitialized();
		GameConfig.nicknameInput = nicknameInput;
	}

	public static final String getMapName() {
		ensureInitialized();
		return mapName;
	}

	public static final void setMapName(String mapName) {
		ensureInitialized();
		GameConfig.mapName = mapName;
	}

	public static final String getChatText() {
		ensureInitialized();
		return chatText;
	}

	public static final void setChatText(String chatText) {
		ensureInitialized();
		GameConfig.chatText = chatText;
	}

	public static final String getInputText() {
		ensureInitialized();
		return inputText;
	}

	public static final void setInputText(String inputText) {
		ensureInitialized();
		GameConfig.inputText = inputText;
	}

	public static final String getHintText() {
		ensureInitialized();
		return hintText;
	}

	public static final void setHintText(String hintText) {
		ensureInitialized();
		GameConfig.hintText = hintText;
	}

	/**
	 * Returns the stored array itself, not a copy. Writes by the caller change the shared value
	 * that every other reader sees.
	 */
	public static final byte[] getChoiceFlags() {
		ensureInitialized();
		return choiceFlags;
	}

	public static final void setChoiceFlags(byte[] choiceFlags) {
		ensureInitialized();
		GameConfig.choiceFlags = choiceFlags;
	}

	public static final int[] getChoiceValues() {
		ensureInitialized();
		return choiceValues;
	}

	public static final void setChoiceValues(int[] choiceValues) {
		ensureInitialized();
		GameConfig.choiceValues = choiceValues;
	}

	public static final String getMailKey() {
		ensureInitialized();
		return mailKey;
	}

	public static final void setMailKey(String mailKey) {
		ensureInitialized();
		GameConfig.mailKey = mailKey;
	}

	public static final String getMailText() {
		ensureInitialized();
		return mailText;
	}

	public static final void setMailText(String mailText) {
		ensureInitialized();
		GameConfig.mailText = mailText;
	}

	public static final String getPickedItem() {
		ensureInitialized();
		return pickedItem;
	}

	public static final void setPickedItem(String pickedItem) {
		ensureInitialized();
		GameConfig.pickedItem = pickedItem;
	}

	public static final String getLabelD() {
		ensureInitialized();
		return labelD;
	}

	public static final void setLabelD(String labelD) {
		ensureInitialized();
		GameConfig.labelD = labelD;
	}

	public static final String getLabelE() {
		ensureInitialized();
		return labelE;
	}

	public static final void setLabelE(String labelE) {
		ensureInitialized();
		GameConfig.labelE = labelE;
	}

	public static final String getPostTitle() {
		ensureInitialized();
		return postTitle;
	}

	public static final void setPostTitle(String postTitle) {
		ensureInitialized();
		GameConfig.postTitle = postTitle;
	}

	public static final String getPostText() {
		ensureInitialized();
		return postText;
	}

	public static final void setPostText(String postText) {
		ensureInitialized();
		GameConfig.postText = postText;
	}

	public static final String getCurrentPassword() {
		ensureInitialized();
		return currentPassword;
	}

	public static final void setCurrentPassword(String currentPassword) {
		ensureInitialized();
		GameConfig.currentPassword = currentPassword;
	}

	public static final String getNewPassword() {
		ensureInitialized();
		return newPassword;
	}

	public static final void setNewPassword(String newPassword) {
		ensureInitialized();
		GameConfig.newPassword = newPassword;
	}

	public static final String getRepeatPassword() {
		ensureInitialized();
		return repeatPassword;
	}

	public static final void setRepeatPassword(String repeatPassword) {
		ensureInitialized();
		GameConfig.repeatPassword = repeatPassword;
	}

	public static final Vector getBagMoves() {
		ensureInitialized();
		return bagMoves;
	}

	public static final void setBagMoves(Vector bagMoves) {
		ensureInitialized();
		GameConfig.bagMoves = bagMoves;
	}

	public static final Vector getPendingEntries() {
		ensureInitialized();
		return pendingEntries;
	}

	public static final void setPendingEntries(Vector pendingEntries) {
		ensureInitialized();
		GameConfig.pendingEntries = pendingEntries;
	}

	public static final String[] getOwnTradeSlots() {
		ensureInitialized();
		return ownTradeSlots;
	}

	public static final void setOwnTradeSlots(String[] ownTradeSlots) {
		ensureInitialized();
		GameConfig.ownTradeSlots = ownTradeSlots;
	}

	public static final String[] getOtherTradeSlots() {
		ensureInitialized();
		return otherTradeSlots;
	}

	public static final void setOtherTradeSlots(String[] otherTradeSlots) {
		ensureInitialized();
		GameConfig.otherTradeSlots = otherTradeSlots;
	}

	public static final String[] getTradePayments() {
		ensureInitialized();
		return tradePayments;
	}

	public static final void setTradePayments(String[] tradePayments) {
		ensureInitialized();
		GameConfig.tradePayments = tradePayments;
	}

	/**
	 * Returns 0 unless it has been set, because staticInit does not assign this field.
	 */
	public static final int getCurrentChannel() {
		ensureInitialized();
		return currentChannel;
	}

	public static final void setCurrentChannel(int currentChannel) {
		ensureInitialized();
		GameConfig.currentChannel = currentChannel;
	}

	/**
	 * staticInit starts this at 1, while clearStatics resets it to 0. The first access after
	 * clearStatics runs staticInit again and brings it back to 1.
	 */
	public static final int getChatLines() {
		ensureInitialized();
		return chatLines;
	}

	public static final void setChatLines(int chatLines) {
		ensureInitialized();
		GameConfig.chatLines = chatLines;
	}

	public static final int getGeneralChannel() {
		ensureInitialized();
		return generalChannel;
	}

	public static final void setGeneralChannel(int generalChannel) {
		ensureInitialized();
		GameConfig.generalChannel = generalChannel;
	}

	public static final int getTradeChannel() {
		ensureInitialized();
		return tradeChannel;
	}

	public static final void setTradeChannel(int tradeChannel) {
		ensureInitialized();
		GameConfig.tradeChannel = tradeChannel;
	}

	public static final int getPrivateChannel() {
		ensureInitialized();
		return privateChannel;
	}

	public static final void setPrivateChannel(int privateChannel) {
		ensureInitialized();
		GameConfig.privateChannel = privateChannel;
	}

	public static final int getPartyChannel() {
		ensureInitialized();
		return partyChannel;
	}

	public static final void setPartyChannel(int partyChannel) {
		ensureInitialized();
		GameConfig.partyChannel = partyChannel;
	}

	public static final int getGuildChannel() {
		ensureInitialized();
		return guildChannel;
	}

	public static final void setGuildChannel(int guildChannel) {
		ensureInitialized();
		GameConfig.guildChannel = guildChannel;
	}

	public static final int getHistoryChannel() {
		ensureInitialized();
		return historyChannel;
	}

	public static final void setHistoryChannel(int historyChannel) {
		ensureInitialized();
		GameConfig.historyChannel = historyChannel;
	}

	public static final int getInfoChannel() {
		ensureInitialized();
		return infoChannel;
	}

	public static final void setInfoChannel(int infoChannel) {
		ensureInitialized();
		GameConfig.infoChannel = infoChannel;
	}

	public static final GuildMember getChatTarget() {
		ensureInitialized();
		return chatTarget;
	}

	public static final void setChatTarget(GuildMember chatTarget) {
		ensureInitialized();
		GameConfig.chatTarget = chatTarget;
	}

	public static final boolean isAutoWalking() {
		ensureInitialized();
		return autoWalking;
	}

	public static final void setAutoWalking(boolean autoWalking) {
		ensureInitialized();
		GameConfig.autoWalking = autoWalking;
	}

	public static final byte[] getVerifyImageData() {
		ensureInitialized();
		return verifyImageData;
	}

	public static final void setVerifyImageData(byte[] verifyImageData) {
		ensureInitialized();
		GameConfig.verifyImageData = verifyImageData;
	}

	/**
	 * staticInit sets both the verify bytes and the verify image to null, so callers must handle
	 * null until the setters are called.
	 */
	public static final Image getVerifyImage() {
		ensureInitialized();
		return verifyImage;
	}

	public static final void setVerifyImage(Image verifyImage) {
		ensureInitialized();
		GameConfig.verifyImage = verifyImage;
	}

	public static final Item[] getForgeItems() {
		ensureInitialized();
		return forgeItems;
	}

	public static final void setForgeItems(Item[] forgeItems) {
		ensureInitialized();
		GameConfig.forgeItems = forgeItems;
	}

	public static final Vector getFormRows() {
		ensureInitialized();
		return formRows;
	}

	public static final void setFormRows(Vector formRows) {
		ensureInitialized();
		GameConfig.formRows = formRows;
	}

	public static final Vector getQueueB() {
		ensureInitialized();
		return queueB;
	}

	public static final void setQueueB(Vector queueB) {
		ensureInitialized();
		GameConfig.queueB = queueB;
	}

	public static final Vector getGoldOrders() {
		ensureInitialized();
		return goldOrders;
	}

	public static final void setGoldOrders(Vector goldOrders) {
		ensureInitialized();
		GameConfig.goldOrders = goldOrders;
	}

	public static final Vector getOwnGoldOrders() {
		ensureInitialized();
		return ownGoldOrders;
	}

	public static final void setOwnGoldOrders(Vector ownGoldOrders) {
		ensureInitialized();
		GameConfig.ownGoldOrders = ownGoldOrders;
	}

	public static final Vector getQueueE() {
		ensureInitialized();
		return queueE;
	}

	public static final void setQueueE(Vector queueE) {
		ensureInitialized();
		GameConfig.queueE = queueE;
	}

	public static final Vector getShopCategories() {
		ensureInitialized();
		return shopCategories;
	}

	public static final void setShopCategories(Vector shopCategories) {
		ensureInitialized();
		GameConfig.shopCategories = shopCategories;
	}

	public static final byte getTextScrollSpeed() {
		ensureInitialized();
		return textScrollSpeed;
	}

	public static final void setTextScrollSpeed(byte textScrollSpeed) {
		ensureInitialized();
		GameConfig.textScrollSpeed = textScrollSpeed;
	}

	public static final byte getLevelB() {
		ensureInitialized();
		return levelB;
	}

	public static final void setLevelB(byte levelB) {
		ensureInitialized();
		GameConfig.levelB = levelB;
	}

	public static final byte getColorScheme() {
		ensureInitialized();
		return colorScheme;
	}

	public static final void setColorScheme(byte colorScheme) {
		ensureInitialized();
		GameConfig.colorScheme = colorScheme;
	}

	public static final byte getPkMode() {
		ensureInitialized();
		return pkMode;
	}

	public static final void setPkMode(byte pkMode) {
		ensureInitialized();
		GameConfig.pkMode = pkMode;
	}

	public static final boolean isKeepSelection() {
		ensureInitialized();
		return keepSelection;
	}

	public static final void setKeepSelection(boolean keepSelection) {
		ensureInitialized();
		GameConfig.keepSelection = keepSelection;
	}

	/**
	 * Defaults to 11 after staticInit.
	 */
	public static final byte getItemSlotCount() {
		ensureInitialized();
		return itemSlotCount;
	}

	public static final void setItemSlotCount(byte itemSlotCount) {
		ensureInitialized();
		GameConfig.itemSlotCount = itemSlotCount;
	}

	public static final int getCountA() {
		ensureInitialized();
		return countA;
	}

	public static final void setCountA(int countA) {
		ensureInitialized();
		GameConfig.countA = countA;
	}

	public static final int getPartyTargetIndex() {
		ensureInitialized();
		return partyTargetIndex;
	}

	public static final void setPartyTargetIndex(int partyTargetIndex) {
		ensureInitialized();
		GameConfig.partyTargetIndex = partyTargetIndex;
	}

	public static final int getCountC() {
		ensureInitialized();
		return countC;
	}

	public static final void setCountC(int countC) {
		ensureInitialized();
		GameConfig.countC = countC;
	}

	/**
	 * Defaults to "?" after staticInit.
	 */
	public static final String getMountName() {
		ensureInitialized();
		return mountName;
	}

	public static final void setMountName(String mountName) {
		ensureInitialized();
		GameConfig.mountName = mountName;
	}

	public static final byte getMountLevel() {
		ensureInitialized();
		return mountLevel;
	}

	public static final void setMountLevel(byte mountLevel) {
		ensureInitialized();
		GameConfig.mountLevel = mountLevel;
	}

	public static final byte getCodeB() {
		ensureInitialized();
		return codeB;
	}

	public static final void setCodeB(byte codeB) {
		ensureInitialized();
		GameConfig.codeB = codeB;
	}

	public static final byte getSoulInheritance() {
		ensureInitialized();
		return soulInheritance;
	}

	public static final void setSoulInheritance(byte soulInheritance) {
		ensureInitialized();
		GameConfig.soulInheritance = soulInheritance;
	}

	public static final String getMountSkill() {
		ensureInitialized();
		return mountSkill;
	}

	public static final void setMountSkill(String mountSkill) {
		ensureInitialized();
		GameConfig.mountSkill = mountSkill;
	}

	public static final String[] getNameModeLabels() {
		ensureInitialized();
		return nameModeLabels;
	}

	public static final void setNameModeLabels(String[] nameModeLabels) {
		ensureInitialized();
		GameConfig.nameModeLabels = nameModeLabels;
	}

	/**
	 * Returns the live 5 by 7 table. Changing its rows also changes the boxImages size on the next
	 * loadImages call.
	 */
	public static final int[][] getColorTable() {
		ensureInitialized();
		return colorTable;
	}

	/**
	 * Only affects boxImages when loadImages runs again. An array that was already allocated keeps
	 * its old length.
	 */
	public static final void setColorTable(int[][] colorTable) {
		ensureInitialized();
		GameConfig.colorTable = colorTable;
	}

	public static final String[] getMenuLabels() {
		ensureInitialized();
		return menuLabels;
	}

	public static final void setMenuLabels(String[] menuLabels) {
		ensureInitialized();
		GameConfig.menuLabels = menuLabels;
	}

	/**
	 * Index i here lines up with iconIds[i] and menuLabels[i]. A caller that edits one of the
	 * three arrays must keep the other two matching.
	 */
	public static final int[] getIdTable() {
		ensureInitialized();
		return idTable;
	}

	public static final void setIdTable(int[] idTable) {
		ensureInitialized();
		GameConfig.idTable = idTable;
	}

	public static final int[] getIconIds() {
		ensureInitialized();
		return iconIds;
	}

	public static final void setIconIds(int[] iconIds) {
		ensureInitialized();
		GameConfig.iconIds = iconIds;
	}

	public static final String[] getSkillChainTitles() {
		ensureInitialized();
		return skillChainTitles;
	}

	public static final void setSkillChainTitles(String[] skillChainTitles) {
		ensureInitialized();
		GameConfig.skillChainTitles = skillChainTitles;
	}

	public static final String[][] getSkillChainNames() {
		ensureInitialized();
		return skillChainNames;
	}

	public static final void setSkillChainNames(String[][] skillChainNames) {
		ensureInitialized();
		GameConfig.skillChainNames = skillChainNames;
	}

	public static final int[][] getSkillChains() {
		ensureInitialized();
		return skillChains;
	}

	public static final void setSkillChains(int[][] skillChains) {
		ensureInitialized();
		GameConfig.skillChains = skillChains;
	}

	public static final Vector getChainQueue() {
		ensureInitialized();
		return chainQueue;
	}

	public static final void setChainQueue(Vector chainQueue) {
		ensureInitialized();
		GameConfig.chainQueue = chainQueue;
	}

	public static final int getShortcutBar() {
		ensureInitialized();
		return shortcutBar;
	}

	public static final void setShortcutBar(int shortcutBar) {
		ensureInitialized();
		GameConfig.shortcutBar = shortcutBar;
	}

	/**
	 * Returns the live default grid. Writing into it changes the defaults for every reader.
	 */
	public static final int[][] getDefaultShortcutCodes() {
		ensureInitialized();
		return defaultShortcutCodes;
	}

	public static final void setDefaultShortcutCodes(int[][] defaultShortcutCodes) {
		ensureInitialized();
		GameConfig.defaultShortcutCodes = defaultShortcutCodes;
	}

	/**
	 * Every cell holds -1 after staticInit. This class never fills it from the defaults.
	 */
	public static final int[][] getShortcutCodes() {
		ensureInitialized();
		return shortcutCodes;
	}

	public static final void setShortcutCodes(int[][] shortcutCodes) {
		ensureInitialized();
		GameConfig.shortcutCodes = shortcutCodes;
	}

	public static final int[][] getDefaultShortcutIcons() {
		ensureInitialized();
		return defaultShortcutIcons;
	}

	public static final void setDefaultShortcutIcons(int[][] defaultShortcutIcons) {
		ensureInitialized();
		GameConfig.defaultShortcutIcons = defaultShortcutIcons;
	}

	public static final int[][] getShortcutIcons() {
		ensureInitialized();
		return shortcutIcons;
	}

	public static final void setShortcutIcons(int[][] shortcutIcons) {
		ensureInitialized();
		GameConfig.shortcutIcons = shortcutIcons;
	}

	public static final String[][] getDefaultShortcutLabels() {
		ensureInitialized();
		return defaultShortcutLabels;
	}

	public static final void setDefaultShortcutLabels(String[][] defaultShortcutLabels) {
		ensureInitialized();
		GameConfig.defaultShortcutLabels = defaultShortcutLabels;
	}

	public static final String[][] getShortcutLabels() {
		ensureInitialized();
		return shortcutLabels;
	}

	public static final void setShortcutLabels(String[][] shortcutLabels) {
		ensureInitialized();
		GameConfig.shortcutLabels = shortcutLabels;
	}

	public static final Image getImgPk() {
		ensureInitialized();
		return imgPk;
	}

	public static final void setImgPk(Image imgPk) {
		ensureInitialized();
		GameConfig.imgPk = imgPk;
	}

	public static final Image getImgZbk() {
		ensureInitialized();
		return imgZbk;
	}

	public static final void setImgZbk(Image imgZbk) {
		ensureInitialized();
		GameConfig.imgZbk = imgZbk;
	}

	public static final Image getImgAr() {
		ensureInitialized();
		return imgAr;
	}

	public static final void setImgAr(Image imgAr) {
		ensureInitialized();
		GameConfig.imgAr = imgAr;
	}

	public static final Image getImgLv() {
		ensureInitialized();
		return imgLv;
	}

	public static final void setImgLv(Image imgLv) {
		ensureInitialized();
		GameConfig.imgLv = imgLv;
	}

	public static final Image getImgLvNum() {
		ensureInitialized();
		return imgLvNum;
	}

	public static final void setImgLvNum(Image imgLvNum) {
		ensureInitialized();
		GameConfig.imgLvNum = imgLvNum;
	}

	public static final Image getImgCoin() {
		ensureInitialized();
		return imgCoin;
	}

	public static final void setImgCoin(Image imgCoin) {
		ensureInitialized();
		GameConfig.imgCoin = imgCoin;
	}

	public static final Image getImgTxk() {
		ensureInitialized();
		return imgTxk;
	}

	public static final void setImgTxk(Image imgTxk) {
		ensureInitialized();
		GameConfig.imgTxk = imgTxk;
	}

	public static final Image getImgYz() {
		ensureInitialized();
		return imgYz;
	}

	public static final void setImgYz(Image imgYz) {
		ensureInitialized();
		GameConfig.imgYz = imgYz;
	}

	public static final Image getImgLeader() {
		ensureInitialized();
		return imgLeader;
	}

	public static final void setImgLeader(Image imgLeader) {
		ensureInitialized();
		GameConfig.imgLeader = imgLeader;
	}

	public static final Image getImgLeader1() {
		ensureInitialized();
		return imgLeader1;
	}

	public static final void setImgLeader1(Image imgLeader1) {
		ensureInitialized();
		GameConfig.imgLeader1 = imgLeader1;
	}

	/**
	 * Returns null until loadImages has run. After that it returns 10 null slots under the default
	 * colorTable.
	 */
	public static final Image[] getBoxImages() {
		ensureInitialized();
		return boxImages;
	}

	public static final void setBoxImages(Image[] boxImages) {
		ensureInitialized();
		GameConfig.boxImages = boxImages;
	}

	public static final Image[] getTileImages() {
		ensureInitialized();
		return tileImages;
	}

	public static final void setTileImages(Image[] tileImages) {
		ensureInitialized();
		GameConfig.tileImages = tileImages;
	}

	public static final Image[] getSkillImages() {
		ensureInitialized();
		return skillImages;
	}

	public static final void setSkillImages(Image[] skillImages) {
		ensureInitialized();
		GameConfig.skillImages = skillImages;
	}

	public static final Image getImgBuffIcon() {
		ensureInitialized();
		return imgBuffIcon;
	}

	public static final void setImgBuffIcon(Image imgBuffIcon) {
		ensureInitialized();
		GameConfig.imgBuffIcon = imgBuffIcon;
	}

	public static final Image getImgUseIcon() {
		ensureInitialized();
		return imgUseIcon;
	}

	public static final void setImgUseIcon(Image imgUseIcon) {
		ensureInitialized();
		GameConfig.imgUseIcon = imgUseIcon;
	}

	public static final Image getImgTaskIcon() {
		ensureInitialized();
		return imgTaskIcon;
	}

	public static final void setImgTaskIcon(Image imgTaskIcon) {
		ensureInitialized();
		GameConfig.imgTaskIcon = imgTaskIcon;
	}

	public static final Image getImgDefenceIcon() {
		ensureInitialized();
		return imgDefenceIcon;
	}

	public static final void setImgDefenceIcon(Image imgDefenceIcon) {
		ensureInitialized();
		GameConfig.imgDefenceIcon = imgDefenceIcon;
	}

	public static final Image getImgWeapIcon() {
		ensureInitialized();
		return imgWeapIcon;
	}

	public static final void setImgWeapIcon(Image imgWeapIcon) {
		ensureInitialized();
		GameConfig.imgWeapIcon = imgWeapIcon;
	}

	public static final Image getImgHotkeyIcon() {
		ensureInitialized();
		return imgHotkeyIcon;
	}

	public static final void setImgHotkeyIcon(Image imgHotkeyIcon) {
		ensureInitialized();
		GameConfig.imgHotkeyIcon = imgHotkeyIcon;
	}

	/**
	 * Returns null before loadImages, and 4 null slots after it.
	 */
	public static final Image[] getSkillIconSheets() {
		ensureInitialized();
		return skillIconSheets;
	}

	public static final void setSkillIconSheets(Image[] skillIconSheets) {
		ensureInitialized();
		GameConfig.skillIconSheets = skillIconSheets;
	}

	public static final Image getImgAttBNum() {
		ensureInitialized();
		return imgAttBNum;
	}

	public static final void setImgAttBNum(Image imgAttBNum) {
		ensureInitialized();
		GameConfig.imgAttBNum = imgAttBNum;
	}

	public static final Image getImgAttSNum() {
		ensureInitialized();
		return imgAttSNum;
	}

	public static final void setImgAttSNum(Image imgAttSNum) {
		ensureInitialized();
		GameConfig.imgAttSNum = imgAttSNum;
	}

	public static final Image getImgBjBNum() {
		ensureInitialized();
		return imgBjBNum;
	}

	public static final void setImgBjBNum(Image imgBjBNum) {
		ensureInitialized();
		GameConfig.imgBjBNum = imgBjBNum;
	}

	public static final Image getImgBjSNum() {
		ensureInitialized();
		return imgBjSNum;
	}

	public static final void setImgBjSNum(Image imgBjSNum) {
		ensureInitialized();
		GameConfig.imgBjSNum = imgBjSNum;
	}

	public static final Image getImgHxNum() {
		ensureInitialized();
		return imgHxNum;
	}

	public static final void setImgHxNum(Image imgHxNum) {
		ensureInitialized();
		GameConfig.imgHxNum = imgHxNum;
	}

	public static final Image getImgPixels() {
		ensureInitialized();
		return imgPixels;
	}

	public static final void setImgPixels(Image imgPixels) {
		ensureInitialized();
		GameConfig.imgPixels = imgPixels;
	}

	public static final Image getImgKey() {
		ensureInitialized();
		return imgKey;
	}

	public static final void setImgKey(Image imgKey) {
		ensureInitialized();
		GameConfig.imgKey = imgKey;
	}

	/**
	 * Returns null unless setTitleImages was called, because no code here loads title images.
	 */
	public static final Image[] getTitleImages() {
		ensureInitialized();
		return titleImages;
	}

	public static final void setTitleImages(Image[] titleImages) {
		ensureInitialized();
		GameConfig.titleImages = titleImages;
	}

	public static final Image[] getMapImages() {
		ensureInitialized();
		return mapImages;
	}

	public static final void setMapImages(Image[] mapImages) {
		ensureInitialized();
		GameConfig.mapImages = mapImages;
	}

	/**
	 * Each cell lines up with the same row and column in tileData.
	 */
	public static final String[][] getLocationNames() {
		ensureInitialized();
		return locationNames;
	}

	public static final void setLocationNames(String[][] locationNames) {
		ensureInitialized();
		GameConfig.locationNames = locationNames;
	}

	/**
	 * Returns the live 16 by 11 byte grid, not a copy.
	 */
	public static final byte[][] getTileData() {
		ensureInitialized();
		return tileData;
	}

	public static final void setTileData(byte[][] tileData) {
		ensureInitialized();
		GameConfig.tileData = tileData;
	}

	/**
	 * All 8 rows hold the same 4 values after staticInit.
	 */
	public static final byte[][] getTileFlags() {
		ensureInitialized();
		return tileFlags;
	}

	public static final void setTileFlags(byte[][] tileFlags) {
		ensureInitialized();
		GameConfig.tileFlags = tileFlags;
	}

	/**
	 * Fills every field that has a fixed default. It is called only from ensureInitialized, once
	 * per reset, while initState is 1. The fields it skips keep their current value, which is the
	 * Java default on a fresh start or after clearStatics.
	 */
	public static void staticInit() {
		pageTitle = "";
		accountInput = "";
		passwordInput = "";
		phoneInput = "";
		nicknameInput = "";
		mapName = "";
		chatText = "";
		inputText = "";
		hintText = "";
		mailKey = "";
		mailText = "";
		pickedItem = "";
		labelD = "";
		labelE = "";
		postTitle = "";
		postText = "";
		currentPassword = "";
		newPassword = "";
		repeatPassword = "";
		// A fresh Vector is created for each list, so lists left over from before a clearStatics
		// are never reused.
		bagMoves = new Vector();
		pendingEntries = new Vector();
		// The arrays are new, so every slot starts null.
		ownTradeSlots = new String[5];
		otherTradeSlots = new String[5];
		tradePayments = new String[2];
		// chatLines starts at 1, not 0, and the channel ids run 0 to 6 in tab order.
		chatLines = 1;
		generalChannel = 0;
		tradeChannel = 1;
		privateChannel = 2;
		partyChannel = 3;
		guildChannel = 4;
		historyChannel = 5;
		infoChannel = 6;
		// Clears any verify data and image that were set before a repeat run of staticInit.
		verifyImageData = null;
		verifyImage = null;
		// Creates five null slots.
		forgeItems = new Item[5];
		formRows = new Vector();
		queueB = new Vector();
		goldOrders = new Vector();
		ownGoldOrders = new Vector();
		queueE = new Vector();
		shopCategories = new Vector();
		textScrollSpeed = 2;
		levelB = 3;
		colorScheme = 3;
		// pkMode, mountLevel, codeB and soulInheritance are not set here, so they keep whatever value they
		// already hold.
		itemSlotCount = 11;
		mountName = "?";
		// A 4-entry label array. This class does not tie it to any other table.
		nameModeLabels = new String[]{"\u9690\u85cf\u540d\u5b57", "\u663e\u793a\u5e2e\u4f1a", "\u663e\u793a\u540d\u5b57", "\u663e\u793a\u79f0\u53f7"};
		// Five rows of seven ints. Row count 5 makes boxImages 10 long in loadImages.
		colorTable = new int[][]{{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0},
				{8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337},
				{6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683},
				{5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475},
				{7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
		// 35 entries. Entries 22 to 32 are empty, and entries 33 and 34 hold the same two strings
		// as skillChainTitles.
		menuLabels = new String[]{"\u5305\u88f9", "\u4efb\u52a1", "\u9644\u8fd1\u73a9\u5bb6", "\u5bfb\u8def", "\u5730\u56fe", "\u90ae\u4ef6", "\u5e2e\u4f1a", "\u961f\u4f0d", "\u597d\u53cb", "\u663e\u793a\u540d\u5b57", "\u91c7\u96c6", "\u5207\u6362\u76ee\u6807", "\u5207\u6362\u961f\u53cb", "\u65b9\u5411\u4e0a", "\u65b9\u5411\u4e0b", "\u65b9\u5411\u5de6", "\u65b9\u5411\u53f3", "\u8840\u74f6", "\u84dd\u74f6", "\u6218\u9a6c", "pk\u6a21\u5f0f", "\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "", "", "", "", "", "\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
		// Uses -1 for the 11 empty entries, 22 to 32, which line up with the "" labels above.
		idTable = new int[]{14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
		// Uses the same -1 positions as idTable. Index 33 has icon 153 and index 34 has icon 155.
		iconIds = new int[]{209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
		// Two titles, one for each row of skillChainNames and skillChains.
		skillChainTitles = new String[]{"\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
		// skillChainNames and skillChains are both 2 rows by 5 columns.
		skillChainNames = new String[][]{{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}, {"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
		// Every cell starts at 0, while every name in skillChainNames starts as the same filler
		// string.
		skillChains = new int[2][5];
		chainQueue = new Vector();
		// Starts on row 0 of the 3-row shortcut grids.
		shortcutBar = 0;
		// defaultShortcutCodes holds ids from idTable, with -1 for an empty cell, in 3 rows of 9.
		// defaultShortcutIcons holds the matching iconIds value in the same cell. For example,
		// defaultShortcutCodes[0][0] = 1000 is idTable[21], so defaultShortcutIcons[0][0] =
		// iconIds[21] = 13, and defaultShortcutLabels[0][0] starts with the same icon number
		// 13. All three grids must be edited together.
		defaultShortcutCodes = new int[][]{{1000, 179, 14, 181, 211, 182, 2, 180, 212}, {1000, -1, -1, -1, -1, -1, -1, 223, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		// shortcutCodes and shortcutIcons have the same 3 by 9 shape as defaultShortcutCodes and
		// defaultShortcutIcons, but start with every cell empty (-1).
		shortcutCodes = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		// A second worked example of the pairing rule: defaultShortcutCodes[1][7] = 223 =
		// idTable[20], so this cell holds iconIds[20] = 62.
		defaultShortcutIcons = new int[][]{{13, 221, 209, 219, 214, 220, 218, 222, 212}, {13, -1, -1, -1, -1, -1, -1, 62, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		shortcutIcons = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		// defaultShortcutLabels has a display string for each cell of
		// defaultShortcutCodes/defaultShortcutIcons. Its empty strings line up with the -1 cells.
		defaultShortcutLabels = new String[][]{{"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "<\u56fe\u6807221>\u65b9\u5411\u4e0a", "<\u56fe\u6807209>\u5305\u88f9", "<\u56fe\u6807219>\u65b9\u5411\u5de6", "<\u56fe\u6807214>\u91c7\u96c6", "<\u56fe\u6807220>\u65b9\u5411\u53f3", "<\u56fe\u6807218>\u4efb\u52a1", "<\u56fe\u6807222>\u65b9\u5411\u4e0b", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "<\u56fe\u680762>pk\u6a21\u5f0f", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"", "", "", "", "", "", "", "", ""}};
		// Every label starts as "", matching the -1 cells in shortcutCodes and shortcutIcons.
		shortcutLabels = new String[][]{{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}};
		// In every cell, an empty name here pairs with 0 at the same place in tileData, and a
		// non-empty name pairs with a non-zero byte.
		locationNames = new String[][]{{"\u7687\u5c6f\u5c71\u8109", "\u4e5d\u6708\u6e56", "\u7389\u5ddd", "\u91d1\u86c7\u6c9f", "\u767e\u5343\u5bb6", "\u53cc\u5821", "\u9e3f\u96c1\u6751", "", "", "", ""}, {"\u7687\u65cf\u7981\u5730", "\u65e7\u90fd", "\u67af\u6728\u8c37", "", "\u7586\u5317", "\u9ec4\u9f99\u6208\u58c1", "\u5eca\u5ca9\u6d1e", "\u7389\u74a7\u6e56", "", "", ""}, {"", "", "\u65e0\u91cf\u6cc9", "\u6d1b\u5357", "\u91d1\u519b\u9a7b\u5730", "\u7eff\u91ce\u6218\u573a", "\u88c2\u9b42\u9635", "\u5218\u5bb6\u6751", "\u7d2b\u7af9\u5bc6\u9053", "\u7d2b\u7af9\u6797", ""}, {"", "", "\u89c2\u4e91\u5cf0", "\u5999\u89c1\u53f0", "\u76d0\u6e56\u6218\u573a", "\u788e\u9b42\u9635", "\u5b8b\u519b\u524d\u9635", "\u864e\u6da7", "\u4e71\u846c\u5c97", "\u805a\u4e49\u5e84", "\u64cd\u7ec3\u573a"}, {"", "", "\u5230\u4ed9\u9547", "\u9999\u7981\u6d1e", "\u5929\u673a\u6e56", "\u9752\u9633\u5c71\u9053", "\u72ee\u9a7c\u5cad", "\u8944\u9633\u57ce", "\u4e4c\u6885\u9547", "\u5173\u738b\u6bbf", "\u8944\u6c34\u7801\u5934"}, {"", "", "", "", "", "\u541e\u9f99\u5df7", "\u82b1\u6d77", "\u98ce\u6708\u5c97", "\u6885\u6797", "\u6a0a\u57ce\u5185\u57ce", ""}, {"", "", "", "", "", "\u8dd1\u9a6c\u573a", "\u6b66\u5907\u5802", "\u5175\u5668\u5e93", "\u6a0a\u57ce\u90ca\u5916", "", ""}, {"", "", "", "", "", "", "\u9752\u9633\u9547", "\u9cb2\u9e4f\u9053", "\u805a\u8d24\u5e84", "\u91d1\u519b\u672c\u8425", ""}, {"", "", "", "", "", "", "\u653e\u9a6c\u5761", "\u7275\u725b\u6d1e", "\u7275\u725b\u5c71", "\u725b\u5c71\u5927\u8425", ""}, {"", "", "", "\u53c2\u5408\u9635\u897f", "\u53c2\u5408\u9635\u4e1c", "", "\u8944\u9633\u536b", "\u5c6f\u7530\u5730", "\u63fd\u6708\u5c0f\u7b51", "\u674f\u82b1\u6751", "\u5efa\u5eb7\u7801\u5934"}, {"", "", "", "\u6155\u5bb9\u5c71\u5e84", "\u71d5\u5b50\u575e", "\u5367\u864e\u6d1e", "\u6797\u836b\u9053", "\u9752\u7af9\u6751", "\u5efa\u5eb7\u57ce", "\u4e5d\u83b2\u5c71", "\u83b2\u82b1\u6d1e\u5317"}, {"", "", "", "\u7fe0\u5fae\u4ead", "\u83ba\u96c0\u9053", "\u5c55\u6247\u5cad", "\u5185\u673a\u5173\u9635", "\u74dc\u7530", "\u8fd0\u6cb3", "\u9647\u4e18", "\u83b2\u82b1\u6d1e\u5357"}, {"", "\u4e16\u5bb6\u8bd5\u70bc", "\u4e34\u5b89\u65e7\u57ce", "\u4e34\u5b89\u57ce\u5317", "\u9ed1\u98ce\u5be8", "", "\u9ed1\u98ce\u672c\u5be8", "\u5916\u673a\u5173\u9635", "\u77e5\u5ba2\u576a", "\u5357\u5c11\u6797", "\u4e34\u6d66\u5858"}, {"", "\u592a\u5e73\u5e84", "\u6e05\u6eaa", "\u4e34\u5b89\u57ce", "\u4e34\u5b89\u4e1c\u90ca", "\u4e34\u5b89\u8349\u573a", "", "\u7af9\u5f71\u5761", "\u4f1e\u9633\u9053", "", ""}, {"", "\u8c6a\u6770\u8bd5\u70bc", "\u6843\u6e90\u6751", "\u4e34\u5b89\u57ce\u5357", "\u541f\u98ce\u5c0f\u5f84", "\u6e05\u98ce\u5be8", "\u91ce\u732a\u6797", "\u96d2\u4e18", "", "", ""}, {"", "", "", "", "", "\u6e05\u98ce\u5916\u6d1e", "\u6e05\u98ce\u5185\u6d1e", "", "", "", ""}};
		// Values can be negative, for example -50 at [1][0], so readers must not treat the bytes
		// as unsigned.
		tileData = new byte[][]{{23, 23, 23, 42, 32, 73, 11, 0, 0, 0, 0}, {-50, 60, 11, 0, 23, 20, 52, 41, 0, 0, 0}, {0, 0, 43, 43, 33, -50, -51, 13, 52, 41, 0}, {0, 0, 73, 30, -50, -52, 33, 41, 23, 63, 31}, {0, 0, 32, 52, 42, 23, 22, 73, 33, 30, 30}, {0, 0, 0, 0, 0, 31, 43, 43, 43, -70, 0}, {0, 0, 0, 0, 0, 42, 63, 30, -30, 0, 0}, {0, 0, 0, 0, 0, 0, 32, 32, 21, -30, 0}, {0, 0, 0, 0, 0, 0, 23, 52, 21, -31, 0}, {0, 0, 0, 53, 51, 0, 63, 21, 43, 11, 31}, {0, 0, 0, 63, 41, 53, 42, 13, 73, 22, 51}, {0, 0, 0, 41, 42, 20, -52, 43, 43, 21, 51}, {0, -41, -30, 31, -10, 0, -10, -50, 43, 62, 40}, {0, 12, 43, 73, 42, 40, 0, 23, 40, 0, 0}, {0, -42, 10, 32, 42, 63, 43, 20, 0, 0, 0}, {0, 0, 0, 0, 0, 52, 50, 0, 0, 0, 0}};
		// Eight identical rows of {1, 37, 0, 0}.
		tileFlags = new byte[][]{{1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}};
	}

	/**
	 * A lazy setup guard. Once initState is 2, callers pass straight through. While it is 1, the
	 * setup thread passes and other threads wait. If it is 3, every caller throws. State 0 makes
	 * this caller run staticInit itself. Any Throwable leaves through rethrow without being
	 * wrapped.
	 */
	public static void ensureInitialized() {
		try {
			// The fast path after setup reads initState without the lock.
			if (initState == 2) {
				return;
			}
			// Re-entry from the thread running staticInit returns at once, so accessors reached
			// during setup see fields that may not be filled yet.
			if (initThread == Thread.currentThread()) {
				return;
			}
			// The Class object returned here is the monitor for every wait and notify below.
			// Waiting and notifying only pair up if each call gets the same object.
			Class lock = AppState.loadMidletClass("berk.ui.GameConfig", -4, 0);
			synchronized (lock) {
				// Loops rather than waiting once, so a wake-up that finds setup still running
				// waits again.
				while (initState == 1) {
					try {
						// An interrupt is swallowed and the loop goes on waiting.
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (initState == 2) {
					return;
				}
				// An earlier failed setup is never retried until clearStatics sets the state back
				// to 0. This plain Exception reaches the outer catch and is rethrown unchecked.
				if (initState == 3) {
					throw new Exception();
				}
				// Claiming the setup while holding the lock makes later arrivals wait in the loop
				// above instead of running staticInit too.
				initState = 1;
				initThread = Thread.currentThread();
			}
			try {
				// Runs outside the lock, so waiting threads stay blocked in wait and do not
				// contend for the monitor.
				staticInit();
			} catch (Exception initError) {
				initState = 3;
				initError.printStackTrace();
			}
			// On failure, initThread is cleared and the waiters are woken. Each of them then sees
			// state 3 and throws, and this thread throws as well.
			if (initState == 3) {
				synchronized (lock) {
					initThread = null;
					lock.notifyAll();
				}
				throw new RuntimeException();
			}
			// State 2 is published under the lock before the waiters are woken, so each one sees 2
			// on waking and returns.
			synchronized (lock) {
				initState = 2;
				lock.notifyAll();
			}
			// Only the thread that ran staticInit reaches this call, once per successful setup.
			AppState.queueCallback(21, -4, 0);
			// Cleared after state 2 is set, so the re-entry shortcut no longer matters. Later
			// calls take the fast path at the top.
			initThread = null;
		} catch (Throwable undeclared) {
			// rethrow throws the original Throwable unchanged. The throw here only ends the path
			// for the compiler.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Sets every field back to zero, false or null, and initState to 0. The next accessor call
	 * then runs staticInit again, and loadImages has to be called again to reload the images. It
	 * does not take the initialization lock.
	 */
	public static void clearStatics() {
		owner = null;
		session = null;
		pageTitle = null;
		accountInput = null;
		passwordInput = null;
		phoneInput = null;
		nicknameInput = null;
		mapName = null;
		chatText = null;
		inputText = null;
		hintText = null;
		choiceFlags = null;
		choiceValues = null;
		mailKey = null;
		mailText = null;
		pickedItem = null;
		labelD = null;
		labelE = null;
		postTitle = null;
		postText = null;
		currentPassword = null;
		newPassword = null;
		repeatPassword = null;
		bagMoves = null;
		pendingEntries = null;
		ownTradeSlots = null;
		otherTradeSlots = null;
		tradePayments = null;
		// After this reset, chatLines is 0, unlike the 1 that staticInit sets.
		currentChannel = 0;
		chatLines = 0;
		generalChannel = 0;
		tradeChannel = 0;
		privateChannel = 0;
		partyChannel = 0;
		guildChannel = 0;
		historyChannel = 0;
		infoChannel = 0;
		chatTarget = null;
		autoWalking = false;
		verifyImageData = null;
		verifyImage = null;
		forgeItems = null;
		formRows = null;
		queueB = null;
		goldOrders = null;
		ownGoldOrders = null;
		queueE = null;
		shopCategories = null;
		textScrollSpeed = 0;
		levelB = 0;
		colorScheme = 0;
		pkMode = 0;
		keepSelection = false;
		itemSlotCount = 0;
		countA = 0;
		partyTargetIndex = 0;
		countC = 0;
		mountName = null;
		mountLevel = 0;
		codeB = 0;
		soulInheritance = 0;
		mountSkill = null;
		nameModeLabels = null;
		colorTable = null;
		menuLabels = null;
		idTable = null;
		iconIds = null;
		skillChainTitles = null;
		skillChainNames = null;
		skillChains = null;
		chainQueue = null;
		shortcutBar = 0;
		defaultShortcutCodes = null;
		shortcutCodes = null;
		defaultShortcutIcons = null;
		shortcutIcons = null;
		defaultShortcutLabels = null;
		shortcutLabels = null;
		imgPk = null;
		imgZbk = null;
		imgAr = null;
		imgLv = null;
		imgLvNum = null;
		imgCoin = null;
		imgTxk = null;
		imgYz = null;
		imgLeader = null;
		imgLeader1 = null;
		boxImages = null;
		tileImages = null;
		skillImages = null;
		imgBuffIcon = null;
		imgUseIcon = null;
		imgTaskIcon = null;
		imgDefenceIcon = null;
		imgWeapIcon = null;
		imgHotkeyIcon = null;
		skillIconSheets = null;
		imgAttBNum = null;
		imgAttSNum = null;
		imgBjBNum = null;
		imgBjSNum = null;
		imgHxNum = null;
		imgPixels = null;
		imgKey = null;
		titleImages = null;
		mapImages = null;
		locationNames = null;
		tileData = null;
		tileFlags = null;
		// Resetting the state to 0 also clears a failed setup (state 3), which lets staticInit be
		// tried again.
		initState = 0;
		initThread = null;
	}

	// 以非受检方式重新抛出任意异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the Throwable is thrown as-is and checked
		// exceptions escape without a throws clause. The method never returns, and its
		// RuntimeException return type lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}
	
}
