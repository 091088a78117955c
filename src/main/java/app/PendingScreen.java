/*
 * Stores one deferred display request for a DisplayController: a plain screen, an alert followed
 * by a screen, or an item. The constructor that runs fixes the request type. show() later replays
 * the request through the matching static DisplayController method, passing the owning controller.
 */
package app;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

/**
 * A deferred display change request for a DisplayController.
 */
class PendingScreen {

    /** Request types. */
    private static final int SET = 0;
    private static final int ALERT = 1;
    private static final int ITEM = 2;

    /** The owning display controller. */
    final DisplayController controller;
    
    /** The type of request. */
    int type;

    Alert alert;
    Displayable screen;

    Item item;

    /**
     * This constructor leaves type at its default of 0, which is SET.
     */
    PendingScreen(DisplayController dc, Displayable screen) {
        controller = dc;
        try {
        	this.screen = screen;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    PendingScreen(DisplayController dc, Alert alert, Displayable screen) {
        controller = dc;
        this.alert = alert;
        this.screen = screen;
        this.type = ALERT;
    }

    PendingScreen(DisplayController dc, Item item) {
        controller = dc;
        this.item = item;
        this.type = ITEM;
    }

    /**
     * Only the fields set by the chosen constructor are used. SET reads screen, ALERT reads alert
     * and screen, and ITEM reads item.
     */
    void show() {
        switch (type) {
            case SET:
            	DisplayController.showScreenFor(controller, screen);
                break;

            case ALERT:
            	DisplayController.showAlertFor(controller, alert, screen);
                break;

            case ITEM:
            	DisplayController.showItemFor(controller, item);
                break;
        }
    }
}
