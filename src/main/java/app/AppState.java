package app;

import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import mmpp.media.BackLight;

import unnamed.M;

/**
 * Controller for the launcher. It reads the midlet table, shows the icon list, and starts, pauses
 * and stops the hosted midlets. Every per-midlet array is indexed by the midlet's position in
 * /META-INF/MIDLETS, and that position is also its row in midletList.
 */
public final class AppState implements CommandListener, ItemCommandListener {
	
	// resource string indexes
	private static final int RES_MIDLET_LIST = 0;
	private static final int RES_LAUNCH = 1;
	private static final int RES_STOP = 2;
	private static final int RES_HIDE = 3;
	private static final int RES_ABOUT = 4;
	private static final int RES_EXIT = 5;
	private static final int RES_EDIT = 6;
	private static final int RES_SAVE = 7;
	private static final int RES_CANCEL = 8;
	private static final int RES_AUTO_SWITCH = 9;
	private static final int RES_ENABLED = 10;
	private static final int RES_RESTART_MODE = 11;
	private static final int RES_RESTART_PAUSED = 12;
	private static final int RES_RESTART_FRESH = 13;
	private static final int RES_RESTART_NONE = 14;
	private static final int RES_ALLOWED_SWITCHES = 15;
	private static final int RES_ALLOWED_CALL = 16;
	private static final int RES_ALLOWED_SMS = 17;
	private static final int RES_ALLOWED_KEY = 18;
	private static final int RES_KEY_CODE = 19;
	private static final int RES_DELAY = 20;
	private static final int RES_TRIGGER = 21;
	private static final int RES_SETTINGS = 22;
	private static final int RES_STATE_INCONSISTENCY = 23;
	private static final int RES_ERROR_DETAIL = 24;
	
	/**
	 * One entry per RES_ constant, 0 to 24. If the bundle is missing or short, the remaining
	 * entries stay null and are used as labels anyway.
	 */
	private String[] resourceStrings = new String[25];
	
	// midlet run states
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_PAUSED = 1;
	private static final int STATE_CLOSING = 2;
	private static final int STATE_LAUNCHING = 3;
	
	
	public static String version;
	
	/**
	 * The host MIDlet.
	 */
	static M midlet;

	/**
	 * Whether startApp has already set up the screens.
	 */
	boolean started;

	/**
	 * The host display.
	 */
	public Display display;

	/**
	 * Controller singleton.
	 */
	public static AppState instance;

	/**
	 * The index of the active midlet, or -1 while the list is shown.
	 */
	static int activeIndex;
	
	/**
	 * The group ID of the active midlet.
	 */
	static int activeGroup;
	
	/**
	 * The ID of the active midlet.
	 */
	static int activeId;

	/**
	 * Timer for the delayed task run after a midlet is stopped.
	 */
	private static Timer restartTimer = new Timer();

	/**
	 * Persistent midlet settings.
	 */
	static Settings settings[];
	
	static Settings activeSettings;

	/**
	 * Settings store for persistent settings.
	 */
	private RecordStorage settingsStore;

	/**
	 * The number of midlets.
	 */
	private static int midletCount;

	/**
	 * Default icon used when a midlet icon cannot be loaded.
	 */
	private static Image errorIcon;

	/**
	 * Cached icons loaded for all midlets.
	 */
	private static Image[][] iconCache;

	// icons used for midlet list
	private static final int ICON_COUNT = 5;
	private static final int ICON_BASE = 0;
	private static final int ICON_LAUNCH = 1;
	private static final int ICON_RUNNING = 2;
	private static final int ICON_PAUSED = 3;
	/**
	 * Slots 1 to 3 are filled in the static block. The ICON_BASE slot of iconCache is set in
	 * initialize, so buildIcon never draws statusIcons[ICON_BASE].
	 */
	private static Image[] statusIcons = new Image[ICON_COUNT];

	/**
	 * Logo image, if present.
	 */
	public static Image multimeLogo;

	// the following are read from /META-INF/MIDLETS
	
	/**
	 * Class name prefixes used to attempt to load classes by unqualified name.
	 */
	private static String[] classPrefixes;
	
	/**
	 * Array of MIDlet class names.
	 */
	private static String[] midletClassNames;

	/**
	 * Array of MIDlet run states using the STATE_ constants.
	 */
	private static int[] midletStates;

	/**
	 * The created MIDlet instances.
	 */
	private static MidletBase[] midletInstances;

	/**
	 * MIDlet suite IDs (group, then ID).
	 */
	private static int[][] midletIds;

	/**
	 * Pending callback handles for each midlet.
	 */
	private static Vector[] pendingCallbacks;

	/**
	 * The registered timers for each midlet.
	 */
	private static Vector[] timers;


	// the currently active list display components
	private PressKeyCanvas pressKeyCanvas;
	private List midletList;

	// commands available via context menu
	private Command launchCommand;
	private Command stopCommand;
	private Command hideCommand;
	private Command aboutCommand;
	private Command exitCommand;
	private Command editCommand;

	// settings screen components
	private Command saveCommand;
	private Command cancelCommand;
	private Form settingsForm;
	private ChoiceGroup enabledGroup;
	private ChoiceGroup modeGroup;
	private ChoiceGroup flagsGroup;
	private TextField keyCodeField;
	private TextField delayField;
	private Command triggerCommand;

	static {
		// create empty image
		Image blankIcon = Image.createImage(Image.createImage(8, 8));
		// If the default icon is missing, a blank 16x16 image keeps errorIcon non-null, because
		// buildIcon relies on its size.
		try {
			errorIcon = Image.createImage("/m/df.png");
		} catch (IOException e) {
			errorIcon = Image.createImage(Image.createImage(16, 16));
		}
		
		// A missing overlay falls back to the 8x8 blank, so buildIcon always has an image to draw.
		try {
			statusIcons[ICON_PAUSED] = Image.createImage("/m/ps.png");
		} catch (IOException e) {
			statusIcons[ICON_PAUSED] = blankIcon;
		}
		try {
			statusIcons[ICON_RUNNING] = Image.createImage("/m/rn.png");
		} catch (IOException e) {
			statusIcons[ICON_RUNNING] = blankIcon;
		}
		try {
			statusIcons[ICON_LAUNCH] = Image.createImage("/m/lc.png");
		} catch (IOException e) {
			statusIcons[ICON_LAUNCH] = blankIcon;
		}
		
		// multimeLogo stays null when the file is absent, so readers must check for null.
		try {
			multimeLogo = Image.createImage("/m/multime.png");
		} catch (IOException e) {
		}
		
		aboutScreen = new AboutCanvas();
		
	}

	public AppState(M host) {
		
		// The relative name is resolved against this class's package, so it is looked up under
		// /app/.
		InputStream resStream = getClass().getResourceAsStream("/strings");
		if (resStream == null) resStream = getClass().getResourceAsStream("strings");
		if (resStream != null) {
			DataInputStream din = new DataInputStream(resStream);
			try {
				// read the localized strings
				for (int i=0; i<resourceStrings.length; i++) {
					// Strings are read in RES_ order as readUTF entries. Any failure stops the
					// loop silently.
					resourceStrings[i] = din.readUTF();
				}
			} catch (Throwable t) {
			} finally {
				// close resource bundle
				try {
					resStream.close();
				} catch (IOException e) {
				}
			}
		} else {
			System.out.println("failed to load resource bundle");
		}
		
		// create the press-a-key canvas
		pressKeyCanvas = new PressKeyCanvas();
		
		// create the list control as an icon list
		midletList = new List(resourceStrings[RES_MIDLET_LIST], List.IMPLICIT);

		// create general commands
		launchCommand = new Command(resourceStrings[RES_LAUNCH], Command.OK, 1);
		stopCommand = new Command(resourceStrings[RES_STOP], Command.STOP, 2);
		hideCommand = new Command(resourceStrings[RES_HIDE], Command.BACK, 4);
		aboutCommand = new Command(resourceStrings[RES_ABOUT], Command.SCREEN, 5);
		exitCommand = new Command(resourceStrings[RES_EXIT], Command.SCREEN, 6);
		editCommand = new Command(resourceStrings[RES_EDIT], Command.SCREEN, 7);
		
		// settings form commands
		saveCommand = new Command(resourceStrings[RES_SAVE], Command.OK, 1);
		cancelCommand = new Command(resourceStrings[RES_CANCEL], Command.CANCEL, 1);
		
		// autoswitching enabling
		settingsForm = new Form(resourceStrings[RES_SETTINGS]);
		enabledGroup = new ChoiceGroup(resourceStrings[RES_AUTO_SWITCH], Choice.MULTIPLE,
		        new String[] {resourceStrings[RES_ENABLED]}, null);
		
		// setup choice groups
		modeGroup = new ChoiceGroup(resourceStrings[RES_RESTART_MODE], Choice.EXCLUSIVE,
		        new String[] {resourceStrings[RES_RESTART_PAUSED],
		            resourceStrings[RES_RESTART_FRESH],
		            	resourceStrings[RES_RESTART_NONE]}, null);
		flagsGroup = new ChoiceGroup(resourceStrings[RES_ALLOWED_SWITCHES], Choice.MULTIPLE,
		        new String[] {resourceStrings[RES_ALLOWED_CALL],
		        resourceStrings[RES_ALLOWED_SMS],
		        	resourceStrings[RES_ALLOWED_KEY]}, null);
		// 42 is the value of Canvas.KEY_STAR, and the delay defaults to 800 ms. A maximum size of
		// 4 limits both values to 9999.
		keyCodeField = new TextField(resourceStrings[RES_KEY_CODE], "42",
		                             4, TextField.NUMERIC);
		delayField = new TextField(resourceStrings[RES_DELAY], "800",
		                           4, TextField.NUMERIC);
		triggerCommand = new Command(resourceStrings[RES_TRIGGER], Command.OK, 1);

		// setup controller singleton
		midlet = host;
		instance = this;
		// Shown by AboutCanvas on the splash screen.
		version = host.getAppProperty("MIDlet-Version");
	}

	/**
	 * Runs on every resume. Setup is guarded by started, but the list is shown each time.
	 */
	public void startApp() {
		// initialize
		if (!started) {

			// mark started
			started = true;

			// get the host display
			display = Display.getDisplay(midlet);

			// save display in manager
			DisplayController.setDisplay(display);

			// create selected midlet list
			initialize();

			// open up settings store
			settingsStore = new RecordStorage(100);
			// Records are positional: record i holds the settings of midlet i. Midlets beyond the
			// stored count keep their defaults and are appended, so that replace(index) in
			// saveSettings always finds a record.
			settingsStore.open("multime_options");

			// load loop
			for (int i = 0; i < midletCount && i < settingsStore.size(); i++)
				settingsStore.read(i, settings[i]);

			// save loop
			for (int i = settingsStore.size(); i < midletCount; i++)
				settingsStore.append(settings[i]);

			// add commands to main screen
			midletList.setCommandListener(this);
			midletList.addCommand(hideCommand);
			midletList.addCommand(exitCommand);
			// With an empty table only hide, exit and about are offered, so launch, stop and edit
			// never see a selected index of -1.
			if (midletList.size() > 0) {
				midletList.addCommand(launchCommand);
				midletList.setSelectCommand(launchCommand);
				midletList.addCommand(stopCommand);
				midletList.addCommand(editCommand);
			}
			midletList.addCommand(aboutCommand);

			// settings screen
			settingsForm.setCommandListener(this);

			// add forms' items
			settingsForm.append(keyCodeField);
			settingsForm.append(delayField);
			settingsForm.append(modeGroup);
			settingsForm.append(flagsGroup);
			// This command is delivered to commandAction(Command, Item) and shows pressKeyCanvas.
			keyCodeField.addCommand(triggerCommand);
			keyCodeField.setItemCommandListener(this);

			settingsForm.append(enabledGroup);
			settingsForm.addCommand(saveCommand);
			settingsForm.addCommand(cancelCommand);
		}

		// show midlet list
		showMidletList();
	}

	/**
	 * Format: one byte count, then for each midlet two signed bytes (group, id) and four UTF
	 * strings (name, icon path, class name, class prefix). An IOException partway leaves the
	 * arrays sized for the full count, with only the rows read so far filled in and listed.
	 */
	private void initialize() {
		// open input stream to midlet metadata
		InputStream resStream = getClass().getResourceAsStream("/META-INF/MIDLETS");
		DataInputStream din = new DataInputStream(resStream);

		// skip if no file found
		if (resStream != null) try {
			// get number of midlets
			midletCount = din.readByte();

			// initialize display controller and cached variables
			DisplayController.initInstances(midletCount);
			midletClassNames = new String[midletCount];
			midletInstances = new MidletBase[midletCount];
			midletStates = new int[midletCount];
			iconCache = new Image[midletCount][ICON_COUNT];
			settings = new Settings[midletCount];
			classPrefixes = new String[midletCount];
			midletIds = new int[midletCount][2];
			timers = new Vector[midletCount];

			// create default settings
			for (int i=0; i<midletCount; i++)
				settings[i] = new Settings();

			// instantiate pending callback storage collections
			pendingCallbacks = new Vector[midletCount];
			// Every midlet gets a callback vector up front, so queueCallback never meets a null
			// entry.
			for (int i=0; i<midletCount; i++)
				pendingCallbacks[i] = new Vector();

			// read and process each midlet declaration
			for (int i=0; i<midletCount; i++) {
				// read fields: midlet group, id, name, icon, class name, class prefix
				int group = din.readByte();
				int id = din.readByte();
				String name = din.readUTF();
				String iconPath = din.readUTF();
				String className = din.readUTF();
				String classPrefix = din.readUTF();

				// load icon we will use for this midlet
				Image icon;
				try {
					// Any failure, including a missing or undecodable file, falls back to
					// errorIcon.
					icon = Image.createImage(iconPath);
				} catch (Throwable t) {
					icon = errorIcon;
				}

				// add to midlet list
				midletIds[i][0] = group;
				midletIds[i][1] = id;
				midletClassNames[i] = className;
				classPrefixes[i] = classPrefix;
				iconCache[i][ICON_BASE] = icon;
				// Row i matches array index i, and the handlers use getSelectedIndex directly as
				// the midlet index.
				midletList.append(name, icon);
			}
			
			din.close();

		} catch (IOException e) {
			try { din.close(); } catch (IOException ignored) {}
		}
	}

	/**
	 * The host's forced flag is passed on, so midlets receive destroyApp(true) only on a forced
	 * host shutdown.
	 */
	public void destroyApp(boolean forcedTermination) {
		// stop all midlets
		for (int i = 0; i < midletCount; i++)
		    stopMidlet(i, forcedTermination);
	}

	public void pauseApp() {
		// show midlet list if active midlet pauses
		showMidletList();
	}


	/**
	 * An empty number field leaves the form shown and the settings unchanged, in memory and in
	 * the store.
	 */
	private void saveSettings() {
		// update the setting structure
		int index = midletList.getSelectedIndex();
		// The key code field is stored in triggerKeyCode. The dispatchKey methods compare incoming
		// codes against it.
		try {
			int delay = Integer.parseInt(delayField.getString());
			settings[index].triggerKeyCode = Integer.parseInt(keyCodeField.getString());
			settings[index].delayMillis = delay;
		} catch (NumberFormatException e) {
			return;
		}
		// Fills the existing array in place, so allowedTypes must have at least the three entries
		// of flagsGroup.
		flagsGroup.getSelectedFlags(settings[index].allowedTypes);
		settings[index].restoreMode = modeGroup.getSelectedIndex();
		settings[index].autoSwitch = enabledGroup.isSelected(0);

		// write the update
		settingsStore.replace(index, settings[index]);

		// switch to main display
		showMidletList();
	}

	private void showSettings() {
		// fill the form from the selected midlet's settings
		int index = midletList.getSelectedIndex();
		// The form mirrors saveSettings field for field. The selected index is also the record
		// index.
		keyCodeField.setString(settings[index].triggerKeyCode + "");
		delayField.setString(settings[index].delayMillis + "");
		// restoreMode must be 0, 1 or 2, following the group order: paused, fresh, none.
		modeGroup.setSelectedIndex(settings[index].restoreMode, true);
		flagsGroup.setSelectedFlags(settings[index].allowedTypes);
		enabledGroup.setSelectedIndex(0, settings[index].autoSwitch);

		// switch to settings screen
		display.setCurrent(settingsForm);
	}

	/**
	 * Returns the icon for the specified midlet index.
	 */
	private static Image buildIcon(int index, int icon) {
		// loads and decorates icon if needed
		if (iconCache[index][icon] == null) {
			// get base icon
			Image base = iconCache[index][AppState.ICON_BASE];

			// create new image from base data
			Image image;
			// Each decorated variant is built on first request and then reused from iconCache for
			// that midlet and icon type.
			try {
				// createImage rejects a zero width or height with an IllegalArgumentException; the
				// size of errorIcon is used instead.
				image = Image.createImage(base.getWidth(),
				                          base.getHeight());
			} catch (RuntimeException e) {
				// fall back to the size of the default icon
				image = Image.createImage(errorIcon.getWidth(),
				                          errorIcon.getHeight());
			}

			// draw base icon
			image.getGraphics().drawImage(base, 0, 0, Graphics.TOP | Graphics.LEFT);

			// overlay with decorative icon
			image.getGraphics().drawImage(AppState.statusIcons[icon], image.getWidth(), image.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

			// create immutable version
			iconCache[index][icon] = Image.createImage(image);
		}

		// return the cached icon
		return iconCache[index][icon];
	}

	/**
	 * Shows the midlet list display.
	 */
	public void showMidletList() {
		// -1 in all three fields marks "no active midlet"; startIfIdle and the light methods
		// compare activeIndex against it.
		activeIndex = -1;
		activeGroup = -1;
		activeId = -1;
		display.setCurrent(midletList);
		releaseBacklight(true);
	}

	void setActiveMidlet(int index) {
		activeIndex = index;
		activeGroup = midletIds[index][0];
		activeId = midletIds[index][1];
		activeSettings = settings[index];
	}

	/**
	 * Starts the specified midlet, or switches to it if started.
	 */
	void startMidlet(int index) {
		// start new midlet if not running
		if (AppState.midletStates[index] == STATE_IDLE) {
			// show launching
			try {
				// LAUNCHING is set before the class is loaded so that registerTimer accepts timers
				// made in the constructor. The midlet is made active, and activeSettings set,
				// before construction, so key dispatch already refers to it. Any state change
				// during construction aborts the launch.
				AppState.midletStates[index] = STATE_LAUNCHING;
				midletList.set(index, midletList.getString(index), buildIcon(index, ICON_LAUNCH));

				// prevent user to start another midlet
				midletList.setCommandListener(null);

				// load midlet into memory, trigger exception if class not found
				Class midletClass = Class.forName(midletClassNames[index]);

				// setup the call back display
				setActiveMidlet(index);
				
				// reset settings
				activeSettings = settings[activeIndex];

				// instantiate midlet
				AppState.midletInstances[index] = (MidletBase) midletClass.newInstance();

				// the state must not have changed during construction
				if (AppState.midletStates[index] != STATE_LAUNCHING)
					throw new RuntimeException(resourceStrings[RES_STATE_INCONSISTENCY]);

				// start it up
				AppState.midletInstances[index].startApp();

				// update icon
				AppState.midletStates[index] = STATE_ACTIVE;
				// ACTIVE is set only after startApp returns without throwing.
				midletList.set(index, midletList.getString(index), buildIcon(index, ICON_RUNNING));

			} catch (Throwable t) {
				// handle midlet startup exception
				out.println("==> exception during startup");
				t.printStackTrace();

				// prepare the error alert
				Alert alert = new Alert("Error",
				                        resourceStrings[RES_ERROR_DETAIL] + t,
				                        AppState.buildIcon(index, ICON_BASE),
				                        AlertType.ERROR);

				// return to the midlet list
				showMidletList();

				// show the exception detail
				alert.setTimeout(Alert.FOREVER);
				// The list was made current first, so dismissing this modal alert returns to the
				// list.
				display.setCurrent(alert);

				// release pending callbacks if the midlet was created
				if (AppState.midletInstances[index] != null)
				    try {
					// remove any pending callbacks
					clearPendingCallbacks(index);
				} catch (RuntimeException re) {
					re.printStackTrace();
				}

				// restore the base icon
				midletList.set(index, midletList.getString(index), buildIcon(index, ICON_BASE));
				// Cleared so that stopMidlet and pauseMidlet skip the failed instance.
				AppState.midletInstances[index] = null;
				AppState.midletStates[index] = STATE_IDLE;
			} finally {
				// Reinstated on every path, including failure, because launching removed the
				// listener to block a second launch.
				midletList.setCommandListener(this);
			}
		} else if (AppState.midletStates[index] == STATE_ACTIVE && activeIndex != index) {
			// change active index
			setActiveMidlet(index);

			// bring in midlet
			DisplayController.getInstance(index).flushPending();
			// Returning to a running midlet restores its saved display instead of constructing it
			// again.
			midletList.set(index, midletList.getString(index), buildIcon(index, ICON_RUNNING));
		}
	}

	/**
	 * Releases the pending callback handles of the specified midlet, newest
	 * first, and clears them.
	 */
	private static void clearPendingCallbacks(int index) {
		Vector pending = pendingCallbacks[index];

		// release the handles in reverse order
		int midletGroup = midletIds[index][0];
		int midletId = midletIds[index][1];
		// Handles are stored as Integer objects, in the order queued.
		for (int i = pending.size() - 1; i >= 0; i--)
		    CleanupDispatcher.release(midletGroup, midletId, ((Integer) pending.elementAt(i)).intValue());

		// now delete the pending collection
		pending.removeAllElements();
	}

	/**
	 * Stops the specified midlet, removing it from the current context.
	 */
	private void stopMidlet(int index, boolean forcedTermination) {
		// skip if not running
		if ((midletStates[index] == STATE_ACTIVE || midletStates[index] == STATE_LAUNCHING)
		    && midletInstances[index] != null) {
			// mark as closing
			midletStates[index] = STATE_CLOSING;

			// call destroyApp only when forced
			if (forcedTermination) try {
				// Only forced stops call destroyApp(true); stopAndShowList skips it. A
				// MIDletStateChangeException is ignored, while other exceptions propagate with the
				// state already set to CLOSING.
				midletInstances[index].destroyApp(true);
			} catch (MIDletStateChangeException e) {
			}

			// clear display from attached
			DisplayController.resetInstance(index);

			// clear instance
			midletInstances[index] = null;
			// The launch icon is shown while the state stays CLOSING. A FinishStopTask follows
			// 2000 ms later on the shared restartTimer.
			midletList.set(index, midletList.getString(index), buildIcon(index, ICON_LAUNCH));

			// run the follow-up task after two seconds
			restartTimer.schedule(new FinishStopTask(index), 2000);
		}
	}
	
	/**
	 * Linear search over midletIds, returning -1 for an unknown pair. queueCallback,
	 * loadMidletClass and openResource use the result directly as an index.
	 */
	public int findMidletIndex(int groupId, int appId) {
		for (int i=0; i<midletIds.length; i++) {
			if (midletIds[i][0] == groupId && midletIds[i][1] == appId)
				return i;
		}

		// return failure indicator
		return -1;
	}

	/**
	 * Pauses the specified midlet.
	 */
	private void pauseMidlet(int index) {
		// skip if not instantiated
		if (midletInstances[index] != null) {
			// call to pause
			midletInstances[index].pauseApp();

			// show pause icon
			midletList.set(index, midletList.getString(index), buildIcon(index, ICON_PAUSED));
		}
	}

	/**
	 * Pauses the specified midlet and shows the list.
	 */
	public void pauseAndShowList(int index) {
		// Pausing changes only the icon; midletStates keeps its value.
		pauseMidlet(index);
		showMidletList();
	}

	/**
	 * Stops the specified midlet and shows the midlet list.
	 */
	public void stopAndShowList(int index) {
		// A non-forced stop, so the midlet's destroyApp is not called.
		stopMidlet(index, false);
		showMidletList();
	}

	/**
	 * Starts the specified midlet if no other midlet is active.
	 * 
	 * @param index
	 *            the midlet
	 */
	public void startIfIdle(int index) {
		// Starts nothing while any midlet is active.
		if (activeIndex == -1)
			startMidlet(index);
	}

	/**
	 * Puts the given key code into the settings form and shows it.
	 */
	public void editKeyCode(int code) {
		// switch to settings display
		keyCodeField.setString(Integer.toString(code));
		// Only the key code field changes; the other fields keep whatever was last shown.
		display.setCurrent(settingsForm);
	}

	/**
	 * Registers a timer for a midlet that is running or launching.
	 * 
	 * @param index
	 *            the midlet index
	 * @param timer
	 *            the timer
	 * @return <i>true</i> if registered
	 */
	public static boolean registerTimer(int index, MidletTimer timer) {
		// skip if not running
		if (AppState.midletStates[index] != STATE_ACTIVE && AppState.midletStates[index] != STATE_LAUNCHING)
			return false;

		// instantiate collection if needed
		if (AppState.timers[index] == null)
			AppState.timers[index] = new Vector();

		// add to collection
		AppState.timers[index].addElement(timer);

		// registered properly
		return true;
	}

	/**
	 * Unregisters a timer.
	 * 
	 * @param index
	 *            the midlet index
	 * @param timer
	 *            the timer
	 */
	public static void unregisterTimer(int index, MidletTimer timer) {
		// The vector is created lazily by registerTimer, so it may still be null here.
		if (AppState.timers[index] != null)
			AppState.timers[index].removeElement(timer);
	}

	/**
	 * Handles the commands of the midlet list and the settings form.
	 */
	public void commandAction(Command action, Displayable screen) {
		// A null current displayable asks the device to move the application to the background.
		if (action == exitCommand) {
			destroyApp(true);
			midlet.notifyDestroyed();
		} else if (action == hideCommand)
			display.setCurrent(null);
		else if (action == launchCommand) {
			// runs the starter on the calling thread
			new Thread(new MidletStarter(this)).run();
		} else if (action == stopCommand)
			stopMidlet(midletList.getSelectedIndex(), true);
		else if (action == aboutCommand) {
			aboutScreen.setMode(AboutCanvas.MODE_SPLASH);
			display.setCurrent(aboutScreen);
		} else if (action == editCommand)
			showSettings();
		else if (action == saveCommand)
			saveSettings();
		else if (action == cancelCommand)
			showMidletList();
	}

	public void commandAction(Command action, Item item) {
		if (action == triggerCommand)
			pressKeyCanvas.show();
	}

	/**
	 * Adds a pending callback to the specified midlet.
	 */
	public static synchronized void queueCallback(int handle, int midletGroup, int midletId) {
		// add to appropriate collection
		Vector pending = pendingCallbacks[instance.findMidletIndex(midletGroup, midletId)];
		// Synchronized so that concurrent callers do not interleave their additions.
		pending.addElement(new Integer(handle));
	}

	/**
	 * The configured trigger key (triggerKeyCode) is held back. Pressing it schedules a
	 * MinimizeTask after delayMillis, 800 ms by default, and while one task is pending a further
	 * press is ignored.
	 */
	public static void dispatchKeyDown(KeyHandler callback, int code) {
		// handle implicit timer or pass through
		if (code != activeSettings.triggerKeyCode) callback.onKeyDown(code);
		else synchronized (triggerKeyTimer) {
			// allow only one task at a time
			if (minimizeTask == null) {
				minimizeTask = new MinimizeTask();
				triggerKeyTimer.schedule(minimizeTask, AppState.settings[activeIndex].delayMillis);
			}
		}
	}

	public static void dispatchKeyRepeated(KeyHandler callback, int code) {
		// handle implicit timer or pass through
		if (code != activeSettings.triggerKeyCode) callback.onKeyRepeated(code);
		else synchronized (triggerKeyTimer) {
			// A repeat while the task is still pending is dropped. After minimizeTask is
			// cleared, the repeat is passed on.
			if (minimizeTask == null) {
				callback.onKeyRepeated(code);
			}
		}
	}

	public static void dispatchKeyReleased(KeyHandler callback, int code) {
		// handle implicit timer or pass through
		if (code != activeSettings.triggerKeyCode) callback.onKeyReleased(code);
		else synchronized (triggerKeyTimer) {
			// stop the pending task
			if (minimizeTask != null) {
				// A release before the task fires replays the held-back press as a down event
				// followed by the release.
				minimizeTask.cancel();
				minimizeTask = null;
				// pass on the events that were held back
				callback.onKeyDown(code);
				callback.onKeyReleased(code);
			}
		}
	}

	/**
	 * Handles the minimize command; returns whether it was handled.
	 */
	public static boolean handleMenuCommand(Object controller, Command cmd, Displayable screen) {
		// minimize card to list
		if (cmd == DisplayController.minimizeCommand) {
			// Only the minimize command is consumed; any other command returns false to the
			// caller.
			instance.showMidletList();
			return true;
		} else
		    return false;
	}

	/**
	 * Loads the specified class and returns the resulting Class instance. If
	 * the name is not found as given, the class prefix of the requesting
	 * midlet is prepended.
	 * 
	 * @param className
	 *            the class to load
	 * @param midletGroup
	 *            the group ID of the requesting midlet
	 * @param midletId
	 *            the ID of the requesting midlet
	 * @return the Class instance
	 */
	public static Class loadMidletClass(String className, int midletGroup, int midletId) throws ClassNotFoundException {
		try {
			// first try loading as completely specified classpath
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// retry with the midlet's class prefix
			String classPrefix = classPrefixes[instance.findMidletIndex(midletGroup, midletId)];
			// A ClassNotFoundException from this second attempt propagates to the caller.
			return Class.forName(classPrefix + className);
		}
	}

	/**
	 * Prepends path with relative path appropriate for specified midlet.
	 * 
	 * @param path
	 *            the path starting with either / or file/system name
	 * @param index
	 *            the midlet index
	 */
	static String resolveResourcePath(String path, int index) {
		// correct path based on index
		if (path.startsWith("/"))
			return '/' + Integer.toString(index) + path;
		else
			return '/' + Integer.toString(index) + '/' + path;
	}

	/**
	 * Adjusts path with relative path appropriate for specified midlet.
	 * 
	 * @param path
	 *            the record store name
	 * @param midletGroup
	 *            the midlet group ID
	 * @param midletId
	 *            the midlet ID
	 */
	static String recordStorePath(String path, int midletGroup, int midletId) {
		// correct path based on group and ID
		return Integer.toString(midletGroup, 16) + '/' + Integer.toString(midletId, 16) + '/' + path;
	}

	/**
	 * Opens a record store using a suite-specific path.
	 */
	public static RecordStore openRecordStore(String name, boolean create, int midletGroup, int midletId) throws RecordStoreException {
		// The name becomes hex group/hex id/name. Group 10 and id 31 turn "scores" into
		// "a/1f/scores". The prefix uses up part of MIDP's 32-character limit on record store
		// names.
		return RecordStore.openRecordStore(recordStorePath(name, midletGroup, midletId), create);
	}

	/**
	 * Opens another suite's record store using a suite-specific path.
	 */
	public static RecordStore openSecureRecordStore(String name, String vendor, String suite, int midletGroup, int midletId) throws RecordStoreException {
		return RecordStore.openRecordStore(recordStorePath(name, midletGroup, midletId), vendor, suite);
	}

	/**
	 * Opens a record store using a suite-specific path.
	 */
	public static RecordStore openRecordStoreWithMode(String name, boolean create, int authMode, boolean writable, int midletGroup, int midletId) throws RecordStoreException {
		return RecordStore.openRecordStore(recordStorePath(name, midletGroup, midletId), create, authMode, writable);
	}

	/**
	 * Opens an image using a suite-specific path.
	 */
	public static Image loadImage(String path, int midletGroup, int midletId) throws IOException {
		// Both path forms map under the midlet index: for index 2, "/img.png" and "img.png" both
		// become "/2/img.png".
		return Image.createImage(resolveResourcePath(path, instance.findMidletIndex(midletGroup, midletId)));
	}

	/**
	 * Deletes a record store using a suite-specific path.
	 */
	public static void deleteRecordStore(String name, int midletGroup, int midletId) throws RecordStoreException {
		RecordStore.deleteRecordStore(recordStorePath(name, midletGroup, midletId));
	}

	/**
	 * Opens a resource using a suite-specific path.
	 */
	public static InputStream openResource(Class cls, String path, int midletGroup, int midletId) {
		return instance.getClass().getResourceAsStream(resolveResourcePath(path, instance.findMidletIndex(midletGroup, midletId)));
	}

	/**
	 * Returns a midlet suite-local record store list.
	 */
	public static String[] listRecordStores(int midletGroup, int midletId) {
		// create the naming component
		int prefixLength;
		String prefix = Integer.toString(midletGroup, 16) + '/' + Integer.toString(midletId, 16) + "/";
		// prefixLength is 5 for "a/1f/", so the listed names come back without the prefix.
		prefixLength = prefix.length();

		// get the list
		String[] list = RecordStore.listRecordStores();
		Vector matches = new Vector();

		// filter the list
		for (int i = 0; i < list.length; i++) {
			String name = list[i];
			if (name.startsWith(prefix)) matches.addElement(name.substring(prefixLength));
		}

		// blank arrays converted to null
		if (matches.size() > 0) {
			// Returns null rather than an empty array when nothing matches, as
			// RecordStore.listRecordStores does.
			String[] result = new String[matches.size()];
			matches.copyInto(result);
			return result;
		} else
			return null;
	}

	/**
	 * Sets the device lights for the specified midlet.
	 */
	public static void setDeviceLights(int lightNumber, int level, int midletGroup, int midletId) {
		// only set for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			// The light methods below act only when the requesting midlet is the active one.
			DeviceControl.setLights(lightNumber, level);
		}
	}

	/**
	 * Turns backlights on.
	 */
	public static void motorolaBacklightOn(int midletGroup, int midletId) {
		// only turn on for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			Lighting.backlightOn();
		}
	}

	/**
	 * Turns backlights off.
	 */
	public static void motorolaBacklightOff(int midletGroup, int midletId) {
		// only turn off for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			Lighting.backlightOff();
		}
	}

	/**
	 * Turns backlights on.
	 */
	public static void siemensLightOn(int midletGroup, int midletId) {
		// only turn on for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			Light.setLightOn();
		}
	}

	/**
	 * Turns backlights off.
	 */
	public static void siemensLightOff(int midletGroup, int midletId) {
		// only turn off for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			Light.setLightOff();
		}
	}

	/**
	 * Turns backlights on.
	 */
	public static void samsungLcdLightOn(int amount, int midletGroup, int midletId) {
		// only turn on for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			LCDLight.on(amount);
		}
	}

	/**
	 * Turns backlights off.
	 */
	public static void samsungLcdLightOff(int midletGroup, int midletId) {
		// only turn off for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			LCDLight.off();
		}
	}

	/**
	 * Turns backlights on.
	 */
	public static void mediaBackLightOn(int amount, int midletGroup, int midletId) {
		// only turn on for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			BackLight.on(amount);
		}
	}

	/**
	 * Turns backlights off.
	 */
	public static void mediaBackLightOff(int midletGroup, int midletId) {
		// only turn off for active midlet
		if (instance.findMidletIndex(midletGroup, midletId) == activeIndex) {
			BackLight.off();
		}
	}

	// package-level accessors
	
	static Vector[] getTimers() {
		// These accessors return the live arrays and fields, so writes go straight into controller
		// state.
		return timers;
	}
	
	static void resetPending(int index) {
		clearPendingCallbacks(index);
	}
	
	static List getMidletList(AppState manager) {
		return manager.midletList;
	}
	
	static Image getIconFor(int index, int type) {
		return buildIcon(index, type);
	}

	static int[] getMidletStates() {
		return midletStates;
	}
	
	static Timer getTriggerKeyTimer() {
		return triggerKeyTimer;
	}
	
	static MinimizeTask getMinimizeTask() {
		return minimizeTask;
	}
	
	static void setMinimizeTask(MinimizeTask task) {
		minimizeTask = task;
	}
	
	
	
	/** The about screen. */
	private static AboutCanvas aboutScreen;
	
	/**
	 * Output stream for startup error messages.
	 */
	public final static PrintStream out = System.out;

	/**
	 * Timer that delays the handling of the configured trigger key.
	 */
	private static Timer triggerKeyTimer = new Timer();

	/**
	 * The pending trigger key task, or null.
	 */
	private static MinimizeTask minimizeTask;
	
	public static void releaseBacklight(boolean forced) {
		// does nothing
	}
}
