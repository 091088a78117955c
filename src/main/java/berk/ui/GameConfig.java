package berk.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.AppState;

/**
 * Holds shared UI state, tables and images as static fields. Every accessor runs ensureInitialized
 * first, so the defaults from staticInit are in place before any field is read or written through
 * it.
 */
public class GameConfig {

	public static Object owner;
	public static CharCreateState session;
	public static String pageTitle;
	public static String nickname;
	public static String guildName;
	public static String teamName;
	public static String friendName;
	public static String mapName;
	public static String chatText;
	public static String inputText;
	public static String hintText;
	public static byte[] rawBytes;
	public static int[] rawInts;
	public static String labelA;
	public static String labelB;
	public static String labelC;
	public static String labelD;
	public static String labelE;
	public static String labelF;
	public static String labelG;
	public static String labelH;
	public static String labelI;
	public static String labelJ;
	public static Vector entries;
	public static Vector pendingEntries;
	public static String[] slotNames;
	public static String[] slotLabels;
	public static String[] modeNames;
	public static int currentSlot;
	public static int selectedIndex;
	public static int rowCount;
	public static int defaultMode;
	public static int modeAttack;
	public static int modeDefend;
	public static int modeTrade;
	public static int modeChat;
	public static int modeScout;
	public static GuildMember panel;
	public static boolean visible;
	public static byte[] blobData;
	public static Image backdrop;
	public static Item[] menuItems;
	public static Vector queueA;
	public static Vector queueB;
	public static Vector queueC;
	public static Vector queueD;
	public static Vector queueE;
	public static Vector queueF;
	public static byte levelA;
	public static byte levelB;
	public static byte levelC;
	public static byte levelD;
	public static boolean keepSelection;
	public static byte levelE;
	public static int countA;
	public static int countB;
	public static int countC;
	public static String defaultText;
	public static byte codeA;
	public static byte codeB;
	public static byte codeC;
	public static String footerText;
	public static String[] tabNames;
	public static int[][] colorTable;
	public static String[] menuLabels;
	public static int[] idTable;
	public static int[] iconIds;
	public static String[] extraLabels;
	public static String[][] mapNames;
	public static int[][] gridA;
	public static Vector history;
	public static int rowIndex;
	public static int[][] gridB;
	public static int[][] gridC;
	public static int[][] gridD;
	public static int[][] gridE;
	public static String[][] textGridA;
	public static String[][] textGridB;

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

	public static Image[] iconImagesA;
	public static Image[] tileImages;
	public static Image[] skillImages;
	public static Image imgBuffIcon;
	public static Image imgUseIcon;
	public static Image imgTaskIcon;
	public static Image imgDefenceIcon;
	public static Image imgWeapIcon;
	public static Image imgHotkeyIcon;
	public static Image[] iconImagesB;
	public static Image imgAttBNum;
	public static Image imgAttSNum;
	public static Image imgBjBNum;
	public static Image imgBjSNum;
	public static Image imgHxNum;
	public static Image imgPixels;
	public static Image imgKey;
	public static Image[] frameImagesA;
	public static Image[] frameImagesB;

	// 地图名称表，16 行 x 11 列
	public static String[][] locationNames;
	// 地图格数据，16 行 x 11 列
	public static byte[][] tileData;
	// 8 行 x 4 列的字节表
	public static byte[][] tileFlags;

	// 静态初始化状态：0 未开始，1 进行中，2 完成，3 失败
	public static int initState;
	public static Thread initThread;

	/**
	 * Instances hold no state; constructing one only triggers the static setup.
	 */
	public GameConfig() {
		ensureInitialized();
	}
	
	/**
	 * Loads the fixed image resources after making sure the defaults exist. Each field is assigned
	 * as it loads, so a failure partway leaves the earlier images set and the later ones
	 * unchanged.
	 */
	public static void loadImages() {
		ensureInitialized();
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
				int side = imgTaskIcon.getHeight();
				Npc.getIcons()[i] = Npc.getSelectImages()[i] = Image.createImage(imgTaskIcon, i * side, 0, side, side, 0);
			}
			imgDefenceIcon = GameUi.loadImageResource("/defenceicon.h");
			imgWeapIcon = GameUi.loadImageResource("/weapicon.h");
			imgHotkeyIcon = GameUi.loadImageResource("/hotkeyicon.h");
			imgKey = GameUi.loadImageResource("/key.h");

			// Allocates four empty slots that this method never fills; readers get null entries
			// unless something else stores images.
			iconImagesB = new Image[4];
			iconImagesA = new Image[colorTable.length * 2];
	
			tileImages = new Image[4];
			// The tile and skill loops depend on the numbered resource names, 0 to 3. Growing
			// either array means more numbered resources must exist.
			for (int i = 0; i < tileImages.length; i++) {
				tileImages[i] = GameUi.loadImageResource("/tx" + i + ".h");
			}

			skillImages = new Image[4];
			for (int i = 0; i < skillImages.length; i++) {
				skillImages[i] = GameUi.loadImageResource("/skillk" + i + ".h");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every accessor follows the same pattern: initialise once, then read or write the static
	 * field directly. Arrays and vectors are handed out by reference, so callers share and can
	 * mutate the same object.
	 */
	public static final Object getOwner() {
		ensureInitialized();
		return owner;
	}

	public static final void setOwner(Object owner) {
		ensureInitialized();
		GameConfig.owner = owner;
	}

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

	public static final String getNickname() {
		ensureInitialized();
		return nickname;
	}

	public static final void setNickname(String nickname) {
		ensureInitialized();
		GameConfig.nickname = nickname;
	}

	public static final String getGuildName() {
		ensureInitialized();
		return guildName;
	}

	public static final void setGuildName(String guildName) {
		ensureInitialized();
		GameConfig.guildName = guildName;
	}

	public static final String getTeamName() {
		ensureInitialized();
		return teamName;
	}

	public static final void setTeamName(String teamName) {
		ensureInitialized();
		GameConfig.teamName = teamName;
	}

	public static final String getFriendName() {
		ensureInitialized();
		return friendName;
	}

	public static final void setFriendName(String friendName) {
		ensureInitialized();
		GameConfig.friendName = friendName;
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

	public static final byte[] getRawBytes() {
		ensureInitialized();
		return rawBytes;
	}

	public static final void setRawBytes(byte[] rawBytes) {
		ensureInitialized();
		GameConfig.rawBytes = rawBytes;
	}

	public static final int[] getRawInts() {
		ensureInitialized();
		return rawInts;
	}

	public static final void setRawInts(int[] rawInts) {
		ensureInitialized();
		GameConfig.rawInts = rawInts;
	}

	public static final String getLabelA() {
		ensureInitialized();
		return labelA;
	}

	public static final void setLabelA(String labelA) {
		ensureInitialized();
		GameConfig.labelA = labelA;
	}

	public static final String getLabelB() {
		ensureInitialized();
		return labelB;
	}

	public static final void setLabelB(String labelB) {
		ensureInitialized();
		GameConfig.labelB = labelB;
	}

	public static final String getLabelC() {
		ensureInitialized();
		return labelC;
	}

	public static final void setLabelC(String labelC) {
		ensureInitialized();
		GameConfig.labelC = labelC;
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

	public static final String getLabelF() {
		ensureInitialized();
		return labelF;
	}

	public static final void setLabelF(String labelF) {
		ensureInitialized();
		GameConfig.labelF = labelF;
	}

	public static final String getLabelG() {
		ensureInitialized();
		return labelG;
	}

	public static final void setLabelG(String labelG) {
		ensureInitialized();
		GameConfig.labelG = labelG;
	}

	public static final String getLabelH() {
		ensureInitialized();
		return labelH;
	}

	public static final void setLabelH(String labelH) {
		ensureInitialized();
		GameConfig.labelH = labelH;
	}

	public static final String getLabelI() {
		ensureInitialized();
		return labelI;
	}

	public static final void setLabelI(String labelI) {
		ensureInitialized();
		GameConfig.labelI = labelI;
	}

	public static final String getLabelJ() {
		ensureInitialized();
		return labelJ;
	}

	public static final void setLabelJ(String labelJ) {
		ensureInitialized();
		GameConfig.labelJ = labelJ;
	}

	public static final Vector getEntries() {
		ensureInitialized();
		return entries;
	}

	public static final void setEntries(Vector entries) {
		ensureInitialized();
		GameConfig.entries = entries;
	}

	public static final Vector getPendingEntries() {
		ensureInitialized();
		return pendingEntries;
	}

	public static final void setPendingEntries(Vector pendingEntries) {
		ensureInitialized();
		GameConfig.pendingEntries = pendingEntries;
	}

	public static final String[] getSlotNames() {
		ensureInitialized();
		return slotNames;
	}

	public static final void setSlotNames(String[] slotNames) {
		ensureInitialized();
		GameConfig.slotNames = slotNames;
	}

	public static final String[] getSlotLabels() {
		ensureInitialized();
		return slotLabels;
	}

	public static final void setSlotLabels(String[] slotLabels) {
		ensureInitialized();
		GameConfig.slotLabels = slotLabels;
	}

	public static final String[] getModeNames() {
		ensureInitialized();
		return modeNames;
	}

	public static final void setModeNames(String[] modeNames) {
		ensureInitialized();
		GameConfig.modeNames = modeNames;
	}

	public static final int getCurrentSlot() {
		ensureInitialized();
		return currentSlot;
	}

	public static final void setCurrentSlot(int currentSlot) {
		ensureInitialized();
		GameConfig.currentSlot = currentSlot;
	}

	public static final int getSelectedIndex() {
		ensureInitialized();
		return selectedIndex;
	}

	public static final void setSelectedIndex(int selectedIndex) {
		ensureInitialized();
		GameConfig.selectedIndex = selectedIndex;
	}

	public static final int getRowCount() {
		ensureInitialized();
		return rowCount;
	}

	public static final void setRowCount(int rowCount) {
		ensureInitialized();
		GameConfig.rowCount = rowCount;
	}

	public static final int getDefaultMode() {
		ensureInitialized();
		return defaultMode;
	}

	public static final void setDefaultMode(int defaultMode) {
		ensureInitialized();
		GameConfig.defaultMode = defaultMode;
	}

	public static final int getModeAttack() {
		ensureInitialized();
		return modeAttack;
	}

	public static final void setModeAttack(int modeAttack) {
		ensureInitialized();
		GameConfig.modeAttack = modeAttack;
	}

	public static final int getModeDefend() {
		ensureInitialized();
		return modeDefend;
	}

	public static final void setModeDefend(int modeDefend) {
		ensureInitialized();
		GameConfig.modeDefend = modeDefend;
	}

	public static final int getModeTrade() {
		ensureInitialized();
		return modeTrade;
	}

	public static final void setModeTrade(int modeTrade) {
		ensureInitialized();
		GameConfig.modeTrade = modeTrade;
	}

	public static final int getModeChat() {
		ensureInitialized();
		return modeChat;
	}

	public static final void setModeChat(int modeChat) {
		ensureInitialized();
		GameConfig.modeChat = modeChat;
	}

	public static final int getModeScout() {
		ensureInitialized();
		return modeScout;
	}

	public static final void setModeScout(int modeScout) {
		ensureInitialized();
		GameConfig.modeScout = modeScout;
	}

	public static final GuildMember getPanel() {
		ensureInitialized();
		return panel;
	}

	public static final void setPanel(GuildMember panel) {
		ensureInitialized();
		GameConfig.panel = panel;
	}

	public static final boolean isVisible() {
		ensureInitialized();
		return visible;
	}

	public static final void setVisible(boolean visible) {
		ensureInitialized();
		GameConfig.visible = visible;
	}

	public static final byte[] getBlobData() {
		ensureInitialized();
		return blobData;
	}

	public static final void setBlobData(byte[] blobData) {
		ensureInitialized();
		GameConfig.blobData = blobData;
	}

	public static final Image getBackdrop() {
		ensureInitialized();
		return backdrop;
	}

	public static final void setBackdrop(Image backdrop) {
		ensureInitialized();
		GameConfig.backdrop = backdrop;
	}

	public static final Item[] getMenuItems() {
		ensureInitialized();
		return menuItems;
	}

	public static final void setMenuItems(Item[] menuItems) {
		ensureInitialized();
		GameConfig.menuItems = menuItems;
	}

	public static final Vector getQueueA() {
		ensureInitialized();
		return queueA;
	}

	public static final void setQueueA(Vector queueA) {
		ensureInitialized();
		GameConfig.queueA = queueA;
	}

	public static final Vector getQueueB() {
		ensureInitialized();
		return queueB;
	}

	public static final void setQueueB(Vector queueB) {
		ensureInitialized();
		GameConfig.queueB = queueB;
	}

	public static final Vector getQueueC() {
		ensureInitialized();
		return queueC;
	}

	public static final void setQueueC(Vector queueC) {
		ensureInitialized();
		GameConfig.queueC = queueC;
	}

	public static final Vector getQueueD() {
		ensureInitialized();
		return queueD;
	}

	public static final void setQueueD(Vector queueD) {
		ensureInitialized();
		GameConfig.queueD = queueD;
	}

	public static final Vector getQueueE() {
		ensureInitialized();
		return queueE;
	}

	public static final void setQueueE(Vector queueE) {
		ensureInitialized();
		GameConfig.queueE = queueE;
	}

	public static final Vector getQueueF() {
		ensureInitialized();
		return queueF;
	}

	public static final void setQueueF(Vector queueF) {
		ensureInitialized();
		GameConfig.queueF = queueF;
	}

	public static final byte getLevelA() {
		ensureInitialized();
		return levelA;
	}

	public static final void setLevelA(byte levelA) {
		ensureInitialized();
		GameConfig.levelA = levelA;
	}

	public static final byte getLevelB() {
		ensureInitialized();
		return levelB;
	}

	public static final void setLevelB(byte levelB) {
		ensureInitialized();
		GameConfig.levelB = levelB;
	}

	public static final byte getLevelC() {
		ensureInitialized();
		return levelC;
	}

	public static final void setLevelC(byte levelC) {
		ensureInitialized();
		GameConfig.levelC = levelC;
	}

	public static final byte getLevelD() {
		ensureInitialized();
		return levelD;
	}

	public static final void setLevelD(byte levelD) {
		ensureInitialized();
		GameConfig.levelD = levelD;
	}

	public static final boolean isKeepSelection() {
		ensureInitialized();
		return keepSelection;
	}

	public static final void setKeepSelection(boolean keepSelection) {
		ensureInitialized();
		GameConfig.keepSelection = keepSelection;
	}

	public static final byte getLevelE() {
		ensureInitialized();
		return levelE;
	}

	public static final void setLevelE(byte levelE) {
		ensureInitialized();
		GameConfig.levelE = levelE;
	}

	public static final int getCountA() {
		ensureInitialized();
		return countA;
	}

	public static final void setCountA(int countA) {
		ensureInitialized();
		GameConfig.countA = countA;
	}

	public static final int getCountB() {
		ensureInitialized();
		return countB;
	}

	public static final void setCountB(int countB) {
		ensureInitialized();
		GameConfig.countB = countB;
	}

	public static final int getCountC() {
		ensureInitialized();
		return countC;
	}

	public static final void setCountC(int countC) {
		ensureInitialized();
		GameConfig.countC = countC;
	}

	public static final String getDefaultText() {
		ensureInitialized();
		return defaultText;
	}

	public static final void setDefaultText(String defaultText) {
		ensureInitialized();
		GameConfig.defaultText = defaultText;
	}

	public static final byte getCodeA() {
		ensureInitialized();
		return codeA;
	}

	public static final void setCodeA(byte codeA) {
		ensureInitialized();
		GameConfig.codeA = codeA;
	}

	public static final byte getCodeB() {
		ensureInitialized();
		return codeB;
	}

	public static final void setCodeB(byte codeB) {
		ensureInitialized();
		GameConfig.codeB = codeB;
	}

	public static final byte getCodeC() {
		ensureInitialized();
		return codeC;
	}

	public static final void setCodeC(byte codeC) {
		ensureInitialized();
		GameConfig.codeC = codeC;
	}

	public static final String getFooterText() {
		ensureInitialized();
		return footerText;
	}

	public static final void setFooterText(String footerText) {
		ensureInitialized();
		GameConfig.footerText = footerText;
	}

	public static final String[] getTabNames() {
		ensureInitialized();
		return tabNames;
	}

	public static final void setTabNames(String[] tabNames) {
		ensureInitialized();
		GameConfig.tabNames = tabNames;
	}

	public static final int[][] getColorTable() {
		ensureInitialized();
		return colorTable;
	}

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

	public static final String[] getExtraLabels() {
		ensureInitialized();
		return extraLabels;
	}

	public static final void setExtraLabels(String[] extraLabels) {
		ensureInitialized();
		GameConfig.extraLabels = extraLabels;
	}

	public static final String[][] getMapNames() {
		ensureInitialized();
		return mapNames;
	}

	public static final void setMapNames(String[][] mapNames) {
		ensureInitialized();
		GameConfig.mapNames = mapNames;
	}

	public static final int[][] getGridA() {
		ensureInitialized();
		return gridA;
	}

	public static final void setGridA(int[][] gridA) {
		ensureInitialized();
		GameConfig.gridA = gridA;
	}

	public static final Vector getHistory() {
		ensureInitialized();
		return history;
	}

	public static final void setHistory(Vector history) {
		ensureInitialized();
		GameConfig.history = history;
	}

	public static final int getRowIndex() {
		ensureInitialized();
		return rowIndex;
	}

	public static final void setRowIndex(int rowIndex) {
		ensureInitialized();
		GameConfig.rowIndex = rowIndex;
	}

	public static final int[][] getGridB() {
		ensureInitialized();
		return gridB;
	}

	public static final void setGridB(int[][] gridB) {
		ensureInitialized();
		GameConfig.gridB = gridB;
	}

	public static final int[][] getGridC() {
		ensureInitialized();
		return gridC;
	}

	public static final void setGridC(int[][] gridC) {
		ensureInitialized();
		GameConfig.gridC = gridC;
	}

	public static final int[][] getGridD() {
		ensureInitialized();
		return gridD;
	}

	public static final void setGridD(int[][] gridD) {
		ensureInitialized();
		GameConfig.gridD = gridD;
	}

	public static final int[][] getGridE() {
		ensureInitialized();
		return gridE;
	}

	public static final void setGridE(int[][] gridE) {
		ensureInitialized();
		GameConfig.gridE = gridE;
	}

	public static final String[][] getTextGridA() {
		ensureInitialized();
		return textGridA;
	}

	public static final void setTextGridA(String[][] textGridA) {
		ensureInitialized();
		GameConfig.textGridA = textGridA;
	}

	public static final String[][] getTextGridB() {
		ensureInitialized();
		return textGridB;
	}

	public static final void setTextGridB(String[][] textGridB) {
		ensureInitialized();
		GameConfig.textGridB = textGridB;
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

	public static final Image[] getIconImagesA() {
		ensureInitialized();
		return iconImagesA;
	}

	public static final void setIconImagesA(Image[] iconImagesA) {
		ensureInitialized();
		GameConfig.iconImagesA = iconImagesA;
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

	public static final Image[] getIconImagesB() {
		ensureInitialized();
		return iconImagesB;
	}

	public static final void setIconImagesB(Image[] iconImagesB) {
		ensureInitialized();
		GameConfig.iconImagesB = iconImagesB;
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

	public static final Image[] getFrameImagesA() {
		ensureInitialized();
		return frameImagesA;
	}

	public static final void setFrameImagesA(Image[] frameImagesA) {
		ensureInitialized();
		GameConfig.frameImagesA = frameImagesA;
	}

	public static final Image[] getFrameImagesB() {
		ensureInitialized();
		return frameImagesB;
	}

	public static final void setFrameImagesB(Image[] frameImagesB) {
		ensureInitialized();
		GameConfig.frameImagesB = frameImagesB;
	}

	public static final String[][] getLocationNames() {
		ensureInitialized();
		return locationNames;
	}

	public static final void setLocationNames(String[][] locationNames) {
		ensureInitialized();
		GameConfig.locationNames = locationNames;
	}

	public static final byte[][] getTileData() {
		ensureInitialized();
		return tileData;
	}

	public static final void setTileData(byte[][] tileData) {
		ensureInitialized();
		GameConfig.tileData = tileData;
	}

	public static final byte[][] getTileFlags() {
		ensureInitialized();
		return tileFlags;
	}

	public static final void setTileFlags(byte[][] tileFlags) {
		ensureInitialized();
		GameConfig.tileFlags = tileFlags;
	}

	/**
	 * Sets the defaults. It is run only from ensureInitialized, while initState is 1 on the
	 * initialising thread. clearStatics undoes it.
	 */
	public static void staticInit() {
		pageTitle = "";
		nickname = "";
		guildName = "";
		teamName = "";
		friendName = "";
		mapName = "";
		chatText = "";
		inputText = "";
		hintText = "";
		labelA = "";
		labelB = "";
		labelC = "";
		labelD = "";
		labelE = "";
		labelF = "";
		labelG = "";
		labelH = "";
		labelI = "";
		labelJ = "";
		entries = new Vector();
		pendingEntries = new Vector();
		slotNames = new String[5];
		slotLabels = new String[5];
		modeNames = new String[2];
		// selectedIndex starts at 1, not 0, and the mode values form the sequence 1 to 6.
		selectedIndex = 1;
		rowCount = 0;
		defaultMode = 1;
		modeAttack = 2;
		modeDefend = 3;
		modeTrade = 4;
		modeChat = 5;
		modeScout = 6;
		blobData = null;
		backdrop = null;
		menuItems = new Item[5];
		queueA = new Vector();
		queueB = new Vector();
		queueC = new Vector();
		queueD = new Vector();
		queueE = new Vector();
		queueF = new Vector();
		levelA = 2;
		levelB = 3;
		levelC = 3;
		// levelD and the three code bytes are not set here, so they keep whatever value they
		// already hold.
		levelE = 11;
		defaultText = "?";
		tabNames = new String[]{"\u9690\u85cf\u540d\u5b57", "\u663e\u793a\u5e2e\u4f1a", "\u663e\u793a\u540d\u5b57", "\u663e\u793a\u79f0\u53f7"};
		colorTable = new int[][]{{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0},
				{8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337},
				{6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683},
				{5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475},
				{7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
		// menuLabels, idTable and iconIds are parallel arrays of 35 entries, matched by index. The
		// eleven empty labels line up with -1 in both integer tables. For example, index 21 pairs
		// idTable 1000 with iconIds 13. A change to one array needs the same change at the same
		// index in the other two.
		menuLabels = new String[]{"\u5305\u88f9", "\u4efb\u52a1", "\u9644\u8fd1\u73a9\u5bb6", "\u5bfb\u8def", "\u5730\u56fe", "\u90ae\u4ef6", "\u5e2e\u4f1a", "\u961f\u4f0d", "\u597d\u53cb", "\u663e\u793a\u540d\u5b57", "\u91c7\u96c6", "\u5207\u6362\u76ee\u6807", "\u5207\u6362\u961f\u53cb", "\u65b9\u5411\u4e0a", "\u65b9\u5411\u4e0b", "\u65b9\u5411\u5de6", "\u65b9\u5411\u53f3", "\u8840\u74f6", "\u84dd\u74f6", "\u6218\u9a6c", "pk\u6a21\u5f0f", "\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "", "", "", "", "", "\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
		idTable = new int[]{14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
		iconIds = new int[]{209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
		// These two labels are equal to the last two entries of menuLabels (indices 33 and 34).
		extraLabels = new String[]{"\u8fde\u7eed\u62801", "\u8fde\u7eed\u62802"};
		// mapNames and gridA are both 2 rows by 5 columns.
		mapNames = new String[][]{{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}, {"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
		gridA = new int[2][5];
		history = new Vector();
		rowIndex = 0;
		// gridB holds ids from idTable, with -1 for an empty cell, in 3 rows of 9. gridD holds the
		// matching iconIds value in the same cell. For example, gridB[0][0] = 1000 is idTable[21],
		// so gridD[0][0] = iconIds[21] = 13, and textGridA[0][0] starts with the same icon number
		// 13. All three grids must be edited together.
		gridB = new int[][]{{1000, 179, 14, 181, 211, 182, 2, 180, 212}, {1000, -1, -1, -1, -1, -1, -1, 223, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		// gridC and gridE have the same 3 by 9 shape as gridB and gridD, but start with every cell
		// empty (-1).
		gridC = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		gridD = new int[][]{{13, 221, 209, 219, 214, 220, 218, 222, 212}, {13, -1, -1, -1, -1, -1, -1, 62, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		gridE = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		// textGridA has a display string for each cell of gridB/gridD. Its empty strings line up
		// with the -1 cells.
		textGridA = new String[][]{{"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "<\u56fe\u6807221>\u65b9\u5411\u4e0a", "<\u56fe\u6807209>\u5305\u88f9", "<\u56fe\u6807219>\u65b9\u5411\u5de6", "<\u56fe\u6807214>\u91c7\u96c6", "<\u56fe\u6807220>\u65b9\u5411\u53f3", "<\u56fe\u6807218>\u4efb\u52a1", "<\u56fe\u6807222>\u65b9\u5411\u4e0b", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "<\u56fe\u680762>pk\u6a21\u5f0f", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"", "", "", "", "", "", "", "", ""}};
		textGridB = new String[][]{{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}};
		locationNames = new String[][]{{"\u7687\u5c6f\u5c71\u8109", "\u4e5d\u6708\u6e56", "\u7389\u5ddd", "\u91d1\u86c7\u6c9f", "\u767e\u5343\u5bb6", "\u53cc\u5821", "\u9e3f\u96c1\u6751", "", "", "", ""}, {"\u7687\u65cf\u7981\u5730", "\u65e7\u90fd", "\u67af\u6728\u8c37", "", "\u7586\u5317", "\u9ec4\u9f99\u6208\u58c1", "\u5eca\u5ca9\u6d1e", "\u7389\u74a7\u6e56", "", "", ""}, {"", "", "\u65e0\u91cf\u6cc9", "\u6d1b\u5357", "\u91d1\u519b\u9a7b\u5730", "\u7eff\u91ce\u6218\u573a", "\u88c2\u9b42\u9635", "\u5218\u5bb6\u6751", "\u7d2b\u7af9\u5bc6\u9053", "\u7d2b\u7af9\u6797", ""}, {"", "", "\u89c2\u4e91\u5cf0", "\u5999\u89c1\u53f0", "\u76d0\u6e56\u6218\u573a", "\u788e\u9b42\u9635", "\u5b8b\u519b\u524d\u9635", "\u864e\u6da7", "\u4e71\u846c\u5c97", "\u805a\u4e49\u5e84", "\u64cd\u7ec3\u573a"}, {"", "", "\u5230\u4ed9\u9547", "\u9999\u7981\u6d1e", "\u5929\u673a\u6e56", "\u9752\u9633\u5c71\u9053", "\u72ee\u9a7c\u5cad", "\u8944\u9633\u57ce", "\u4e4c\u6885\u9547", "\u5173\u738b\u6bbf", "\u8944\u6c34\u7801\u5934"}, {"", "", "", "", "", "\u541e\u9f99\u5df7", "\u82b1\u6d77", "\u98ce\u6708\u5c97", "\u6885\u6797", "\u6a0a\u57ce\u5185\u57ce", ""}, {"", "", "", "", "", "\u8dd1\u9a6c\u573a", "\u6b66\u5907\u5802", "\u5175\u5668\u5e93", "\u6a0a\u57ce\u90ca\u5916", "", ""}, {"", "", "", "", "", "", "\u9752\u9633\u9547", "\u9cb2\u9e4f\u9053", "\u805a\u8d24\u5e84", "\u91d1\u519b\u672c\u8425", ""}, {"", "", "", "", "", "", "\u653e\u9a6c\u5761", "\u7275\u725b\u6d1e", "\u7275\u725b\u5c71", "\u725b\u5c71\u5927\u8425", ""}, {"", "", "", "\u53c2\u5408\u9635\u897f", "\u53c2\u5408\u9635\u4e1c", "", "\u8944\u9633\u536b", "\u5c6f\u7530\u5730", "\u63fd\u6708\u5c0f\u7b51", "\u674f\u82b1\u6751", "\u5efa\u5eb7\u7801\u5934"}, {"", "", "", "\u6155\u5bb9\u5c71\u5e84", "\u71d5\u5b50\u575e", "\u5367\u864e\u6d1e", "\u6797\u836b\u9053", "\u9752\u7af9\u6751", "\u5efa\u5eb7\u57ce", "\u4e5d\u83b2\u5c71", "\u83b2\u82b1\u6d1e\u5317"}, {"", "", "", "\u7fe0\u5fae\u4ead", "\u83ba\u96c0\u9053", "\u5c55\u6247\u5cad", "\u5185\u673a\u5173\u9635", "\u74dc\u7530", "\u8fd0\u6cb3", "\u9647\u4e18", "\u83b2\u82b1\u6d1e\u5357"}, {"", "\u4e16\u5bb6\u8bd5\u70bc", "\u4e34\u5b89\u65e7\u57ce", "\u4e34\u5b89\u57ce\u5317", "\u9ed1\u98ce\u5be8", "", "\u9ed1\u98ce\u672c\u5be8", "\u5916\u673a\u5173\u9635", "\u77e5\u5ba2\u576a", "\u5357\u5c11\u6797", "\u4e34\u6d66\u5858"}, {"", "\u592a\u5e73\u5e84", "\u6e05\u6eaa", "\u4e34\u5b89\u57ce", "\u4e34\u5b89\u4e1c\u90ca", "\u4e34\u5b89\u8349\u573a", "", "\u7af9\u5f71\u5761", "\u4f1e\u9633\u9053", "", ""}, {"", "\u8c6a\u6770\u8bd5\u70bc", "\u6843\u6e90\u6751", "\u4e34\u5b89\u57ce\u5357", "\u541f\u98ce\u5c0f\u5f84", "\u6e05\u98ce\u5be8", "\u91ce\u732a\u6797", "\u96d2\u4e18", "", "", ""}, {"", "", "", "", "", "\u6e05\u98ce\u5916\u6d1e", "\u6e05\u98ce\u5185\u6d1e", "", "", "", ""}};
		// tileData has the same 16 by 11 shape as locationNames, so both can be indexed with one
		// row and column pair.
		tileData = new byte[][]{{23, 23, 23, 42, 32, 73, 11, 0, 0, 0, 0}, {-50, 60, 11, 0, 23, 20, 52, 41, 0, 0, 0}, {0, 0, 43, 43, 33, -50, -51, 13, 52, 41, 0}, {0, 0, 73, 30, -50, -52, 33, 41, 23, 63, 31}, {0, 0, 32, 52, 42, 23, 22, 73, 33, 30, 30}, {0, 0, 0, 0, 0, 31, 43, 43, 43, -70, 0}, {0, 0, 0, 0, 0, 42, 63, 30, -30, 0, 0}, {0, 0, 0, 0, 0, 0, 32, 32, 21, -30, 0}, {0, 0, 0, 0, 0, 0, 23, 52, 21, -31, 0}, {0, 0, 0, 53, 51, 0, 63, 21, 43, 11, 31}, {0, 0, 0, 63, 41, 53, 42, 13, 73, 22, 51}, {0, 0, 0, 41, 42, 20, -52, 43, 43, 21, 51}, {0, -41, -30, 31, -10, 0, -10, -50, 43, 62, 40}, {0, 12, 43, 73, 42, 40, 0, 23, 40, 0, 0}, {0, -42, 10, 32, 42, 63, 43, 20, 0, 0, 0}, {0, 0, 0, 0, 0, 52, 50, 0, 0, 0, 0}};
		// All 8 rows are identical.
		tileFlags = new byte[][]{{1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}, {1, 37, 0, 0}};
	}

	/**
	 * Runs staticInit at most once successfully, across threads. States: 0 = not started, 1 =
	 * running, 2 = done, 3 = failed. A failure is permanent: every later call throws until
	 * clearStatics resets the state to 0.
	 */
	public static void ensureInitialized() {
		try {
			// Fast path once setup has finished. It takes no lock.
			if (initState == 2) {
				return;
			}
			// The thread already running staticInit returns at once. Without this check, the
			// accessors called during setup would wait on themselves forever.
			if (initThread == Thread.currentThread()) {
				return;
			}
			// The returned class object is the shared monitor for waiting and notification. All
			// threads must use the same one.
			Class lock = AppState.loadMidletClass("berk.ui.GameConfig", -4, 0);
			synchronized (lock) {
				// Other threads block here until the running setup reaches state 2 or 3.
				// Interrupts are ignored, and the thread keeps waiting.
				while (initState == 1) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (initState == 2) {
					return;
				}
				// A previous attempt failed. The plain Exception is turned into a RuntimeException
				// below.
				if (initState == 3) {
					throw new Exception();
				}
				// This thread claims the setup. initThread is recorded so that nested calls from
				// staticInit pass straight through.
				initState = 1;
				initThread = Thread.currentThread();
			}
			try {
				staticInit();
			} catch (Exception initError) {
				initState = 3;
				initError.printStackTrace();
			}
			// On failure, waiting threads are woken so they can see state 3 and throw as well.
			if (initState == 3) {
				synchronized (lock) {
					initThread = null;
					lock.notifyAll();
				}
				throw new RuntimeException();
			}
			// State 2 is published under the lock so that waiters notice it when notifyAll wakes
			// them.
			synchronized (lock) {
				initState = 2;
				lock.notifyAll();
			}
			// This runs after waiters are released. initThread is cleared only after it returns,
			// so nested calls from it still pass through.
			AppState.queueCallback(21, -4, 0);
			initThread = null;
		} catch (Throwable undeclared) {
			// Rethrows anything, checked exceptions included, without wrapping, so the original
			// type reaches the caller.
			throw rethrow(undeclared);
		}
	}

	/**
	 * Returns every field to its zero value, including initState = 0. The next accessor call
	 * therefore runs staticInit again, even after a failure. Images loaded by loadImages are
	 * dropped and are not reloaded automatically.
	 */
	public static void clearStatics() {
		owner = null;
		session = null;
		pageTitle = null;
		nickname = null;
		guildName = null;
		teamName = null;
		friendName = null;
		mapName = null;
		chatText = null;
		inputText = null;
		hintText = null;
		rawBytes = null;
		rawInts = null;
		labelA = null;
		labelB = null;
		labelC = null;
		labelD = null;
		labelE = null;
		labelF = null;
		labelG = null;
		labelH = null;
		labelI = null;
		labelJ = null;
		entries = null;
		pendingEntries = null;
		slotNames = null;
		slotLabels = null;
		modeNames = null;
		currentSlot = 0;
		selectedIndex = 0;
		rowCount = 0;
		defaultMode = 0;
		modeAttack = 0;
		modeDefend = 0;
		modeTrade = 0;
		modeChat = 0;
		modeScout = 0;
		panel = null;
		visible = false;
		blobData = null;
		backdrop = null;
		menuItems = null;
		queueA = null;
		queueB = null;
		queueC = null;
		queueD = null;
		queueE = null;
		queueF = null;
		levelA = 0;
		levelB = 0;
		levelC = 0;
		levelD = 0;
		keepSelection = false;
		levelE = 0;
		countA = 0;
		countB = 0;
		countC = 0;
		defaultText = null;
		codeA = 0;
		codeB = 0;
		codeC = 0;
		footerText = null;
		tabNames = null;
		colorTable = null;
		menuLabels = null;
		idTable = null;
		iconIds = null;
		extraLabels = null;
		mapNames = null;
		gridA = null;
		history = null;
		rowIndex = 0;
		gridB = null;
		gridC = null;
		gridD = null;
		gridE = null;
		textGridA = null;
		textGridB = null;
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
		iconImagesA = null;
		tileImages = null;
		skillImages = null;
		imgBuffIcon = null;
		imgUseIcon = null;
		imgTaskIcon = null;
		imgDefenceIcon = null;
		imgWeapIcon = null;
		imgHotkeyIcon = null;
		iconImagesB = null;
		imgAttBNum = null;
		imgAttSNum = null;
		imgBjBNum = null;
		imgBjSNum = null;
		imgHxNum = null;
		imgPixels = null;
		imgKey = null;
		frameImagesA = null;
		frameImagesB = null;
		locationNames = null;
		tileData = null;
		tileFlags = null;
		initState = 0;
		initThread = null;
	}

	// 以非受检方式重新抛出任意异常
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
