/*
 * Stands in for a per-midlet Display: each midlet index gets one controller, and all controllers
 * share one static Display. A request to show a screen, alert or item first goes through
 * ensureActive. If the owning midlet is the active one (AppState.activeIndex), it is shown at
 * once; otherwise it is queued in pending and replayed later by flushPending. Every shown screen
 * passes through updateCommand, which adds or removes the shared Minimize command according to
 * that midlet's Settings. setDisplay and initInstances must run before any instance is used.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

public class DisplayController {
    /**
     * Shared by every controller and set through setDisplay.
     */
    private static Display display;
    /**
     * One slot per midlet index, each null until getInstance first asks for it; the array itself
     * is null until initInstances runs.
     */
    private static DisplayController[] instances;
    private int index;
    /**
     * PendingScreen entries queued while this midlet is not active, replayed in order by
     * flushPending.
     */
    private Vector pending = new Vector();
    /**
     * True only during flushPending's replay, and while it is true ensureActive returns false.
     */
    private boolean flushing = false;
    /**
     * After an alert this holds the screen that follows the alert, not the alert itself, so a
     * later flushPending re-shows that screen.
     */
    private Displayable current;
    /**
     * Under restoreMode 1, the one screen the Minimize command is pinned to.
     */
    private Displayable commandTarget;
    /**
     * One command object, added to and removed from the screens of every midlet.
     */
    public static final Command minimizeCommand = new Command("Minimize", Command.SCREEN, 1000);

    static void initInstances(int count) {
        instances = new DisplayController[count];
    }

    DisplayController(int index) {
        this.index = index;
    }

    /**
     * Drops queued requests and forgets the current screen, so a later flushPending shows nothing;
     * a slot never created is left alone.
     */
    static void resetInstance(int index) {
        if (instances[index] != null) {
            instances[index].pending.removeAllElements();
            instances[index].current = null;
        }
    }

    public static boolean playAlertSound(AlertType alertType, DisplayController controller) {
        return alertType.playSound(display);
    }

    public static DisplayController getInstance(int index) {
        if (instances[index] == null)
            instances[index] = new DisplayController(index);
        return instances[index];
    }

    /**
     * Returns true only when this midlet is active; with forceSwitch and autoSwitch set, an
     * inactive midlet is started first and activeIndex is then checked again.
     */
    private boolean ensureActive(boolean forceSwitch) {
        if (flushing) return false;
        if (AppState.activeIndex != index && forceSwitch && AppState.settings[index].autoSwitch == true)
            AppState.instance.startMidlet(index);
        if (AppState.activeIndex == index) return true;
        return false;
    }

    private void updateCommand(Displayable target) {
        Settings settings = AppState.settings[index];
        // allowedTypes index 0 is Form, 1 is List and 2 is TextBox; a pinned screen whose type is
        // no longer allowed is unpinned first.
        if ((commandTarget instanceof Form && !settings.allowedTypes[0])
                || (commandTarget instanceof List && !settings.allowedTypes[1])
                || (commandTarget instanceof TextBox && !settings.allowedTypes[2])) {
            commandTarget = null;
        }
        // Minimize is added when restoreMode is not 0, the type is allowed, and the target is the
        // pinned screen, nothing is pinned, or the mode is 2. E.g. in mode 1 the first Form shown
        // gets pinned, and a List shown later fails this test, so Minimize is removed from it.
        if (target != null && settings.restoreMode != 0 && (target == commandTarget || commandTarget == null || settings.restoreMode == 2)
                && ((target instanceof Form && settings.allowedTypes[0])
                || (target instanceof List && settings.allowedTypes[1])
                || (target instanceof TextBox && settings.allowedTypes[2]))) {
            if (settings.restoreMode == 1) {
                commandTarget = target;
            }
            target.addCommand(minimizeCommand);
        } else if (target != null) {
            target.removeCommand(minimizeCommand);
        }
    }

    private void showAlert(Alert a, Displayable next) {
        current = next;
        updateCommand(current);
        display.setCurrent(a, next);
    }

    private void showScreen(Displayable d) {
        current = d;
        updateCommand(current);
        display.setCurrent(d);
    }

    private void showItem(Item item) {
        display.setCurrentItem(item);
        try {
            // current is read back afterwards because setCurrentItem switches to whichever screen
            // holds the item.
            Thread.sleep(200); // give midp implementations time to react to changing the current item
        } catch (InterruptedException e) {
        }
        current = display.getCurrent();
        updateCommand(current);
    }

    /**
     * The loop re-reads pending.size() on each pass, so entries added during the replay are shown
     * too before the queue is emptied.
     */
    void flushPending() {
        if (pending.size() > 0) {
            flushing = true;
            for (int i = 0; i < pending.size(); i++) {
                ((PendingScreen) pending.elementAt(i)).show();
            }
            flushing = false;
            pending.removeAllElements();
        } else if (current != null) {
            showScreen(current);
        }
    }

    /**
     * Equal only to itself.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        return false;
    }

    public static void setDisplay(Display d) {
        display = d;
    }

    public void callSerially(Runnable r) {
        display.callSerially(r);
    }

    public static DisplayController getInstanceFor(MidletBase midletBase) {
        return getInstance(midletBase.midletIndex);
    }

    public void setCurrentItem(Item item) {
        if (ensureActive(true))
            showItem(item);
        else
            pending.addElement(new PendingScreen(this, item));
    }

    public void setCurrent(Alert alert, Displayable nextDisplayable) {
        if (ensureActive(true))
            showAlert(alert, nextDisplayable);
        else
            pending.addElement(new PendingScreen(this, alert, nextDisplayable));
    }

    /**
     * A null screen while active pauses the active midlet and shows the list; a null screen while
     * inactive is dropped rather than queued.
     */
    public void setCurrent(Displayable nextDisplayable) {
        if (ensureActive(true)) {
            if (nextDisplayable != null) showScreen(nextDisplayable);
            else AppState.instance.pauseAndShowList(AppState.activeIndex);
        } else {
            if (nextDisplayable != null)
                pending.addElement(new PendingScreen(this, nextDisplayable));
        }
    }

    /**
     * Reports what the midlet would see: the newest queued screen or alert, null if the newest
     * queued entry holds only an item, and otherwise the last shown screen.
     */
    public Displayable getCurrent() {
        Displayable result;
        if (pending.size() > 0) {
            PendingScreen last = (PendingScreen) pending.elementAt(pending.size() - 1);
            if (last.screen != null)
                result = last.screen;
            else if (last.alert != null)
                result = last.alert;
            else
                result = null;
        } else
            result = current;
        return result;
    }

    public boolean flashBacklight(int duration) {
        // Only the active midlet may flash the backlight; the others get false.
        if (index == AppState.activeIndex) {
            return display.flashBacklight(duration);
        }
        return false;
    }

    public int getBestImageHeight(int imageType) {
        return display.getBestImageHeight(imageType);
    }

    public int getBestImageWidth(int imageType) {
        return display.getBestImageWidth(imageType);
    }

    public int getBorderStyle(boolean highlighted) {
        return display.getBorderStyle(highlighted);
    }

    public int getColor(int colorSpecifier) {
        return display.getColor(colorSpecifier);
    }

    public int numAlphaLevels() {
        return display.numAlphaLevels();
    }

    public boolean vibrate(int duration) {
        return display.vibrate(duration);
    }

    public boolean isColor() {
        return display.isColor();
    }

    public int numColors() {
        return display.numColors();
    }

    /**
     * These helpers show directly on the given controller, skipping ensureActive and the queue.
     */
    static void showScreenFor(DisplayController displayController, Displayable nextDisplayable) {
        displayController.showScreen(nextDisplayable);
    }

    static void showAlertFor(DisplayController displayController, Alert alert, Displayable nextDisplayable) {
        displayController.showAlert(alert, nextDisplayable);
    }

    static void showItemFor(DisplayController displayController, Item item) {
        displayController.showItem(item);
    }
}
