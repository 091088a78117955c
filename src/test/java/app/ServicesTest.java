/*
 * Calls AppState's services for hosted midlets with the test midlet's group and id, checking that
 * screens, timers, record stores, resources, classes, app properties and device lights stay bound
 * to that midlet. Group -4 with id 0 names the game row, used where a second midlet is needed.
 * Each test starts from reset settings, and tests that need the midlet running and in front bring
 * it up with Emulator.running().
 */
package app;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import mmpp.media.BackLight;

/** What AppState offers hosted midlets, called as the test midlet (group 18 = 0x12, id 42 = 0x2a). */
public class ServicesTest {
    /**
     * Every service call passes these two numbers to say which midlet is asking.
     */
    static final int G = Emulator.GROUP, I = Emulator.ID;

    @Before
    public void setUp() {
        Emulator.start();
        Emulator.reset();
    }

    @Test
    public void hiddenMidletQueuesAlertOrSwitchesBackWithAutoSwitch() throws Exception {
        TestMidlet m = Emulator.running();
        DisplayController dc = DisplayController.getInstanceFor(m);
        AppState.instance.showMidletList();
        AppState.settings[Emulator.ROW].autoSwitch = false;
        Alert alert = new Alert("a");
        Form next = new Form("n");
        // With no next screen, the controller's current screen is the alert itself.
        dc.setCurrent(alert, null);
        assertSame(alert, dc.getCurrent()); // no next screen: the alert itself
        // While hidden with auto switch off, an alert with a next screen leaves the list shown and
        // the controller reports the next screen; on resume the alert is shown first.
        dc.setCurrent(alert, next);
        assertSame(Emulator.list(), Emulator.current());
        assertSame(next, dc.getCurrent());
        Emulator.running();
        assertSame(alert, Emulator.current());

        AppState.instance.showMidletList();
        // With auto switch on, a hidden midlet setting a screen brings it back to the front with
        // that screen.
        AppState.settings[Emulator.ROW].autoSwitch = true;
        dc.setCurrent(next);
        assertEquals(Emulator.ROW, AppState.activeIndex);
        assertSame(next, Emulator.current());
    }

    @Test
    public void scheduledTaskLivesOnlyWithRunningMidlet() throws Exception {
        Emulator.running();
        // A MidletTimer made for a running midlet joins that row's timer list and leaves it when
        // cancelled.
        MidletTimer t = new MidletTimer(G, I);
        assertTrue(AppState.getTimers()[Emulator.ROW].contains(t));
        t.cancel();
        assertFalse(AppState.getTimers()[Emulator.ROW].contains(t));
        try {
            // The game row is not running, so its timer refuses to schedule.
            new MidletTimer(-4, 0).schedule(new java.util.TimerTask() { public void run() {} }, 1000);
            fail("timer of an idle midlet");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void recordStoresLiveUnderMidletPrefix() throws Exception {
        // The store is kept under the midlet's hex group/id prefix; listRecordStores strips that
        // prefix, and returns null for a midlet with no stores, including after the delete.
        RecordStore rs = AppState.openRecordStore("scores", true, G, I);
        rs.addRecord(new byte[] {1}, 0, 1);
        rs.closeRecordStore();
        assertTrue(java.util.Arrays.asList(RecordStore.listRecordStores()).contains("12/2a/scores"));
        assertEquals("[scores]", java.util.Arrays.asList(AppState.listRecordStores(G, I)).toString());
        assertNull(AppState.listRecordStores(G, I + 1));
        rs = AppState.openRecordStore("scores", false, G, I);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
        AppState.deleteRecordStore("scores", G, I);
        assertNull(AppState.listRecordStores(G, I));
    }

    @Test
    public void resourcesAndImagesComeFromMidletFolder() throws Exception {
        // With or without a leading slash, the name is looked up in the midlet's own folder; the
        // game's folder has no i.png, so that lookup returns null.
        InputStream in = AppState.openResource(TestMidlet.class, "/i.png", G, I);
        assertEquals(0x89, in.read()); // PNG signature of /1/i.png
        in.close();
        assertNull(AppState.openResource(TestMidlet.class, "i.png", -4, 0)); // no /0/i.png
        assertEquals(10, AppState.loadImage("i.png", G, I).getHeight());
    }

    @Test
    public void classesLoadByNameOrWithMidletPrefix() throws Exception {
        // A short class name gets the midlet's "app." prefix; the game's prefix is empty, so only
        // its full name loads.
        assertSame(TestMidlet.class, AppState.loadMidletClass("TestMidlet", G, I));
        assertSame(TestMidlet.class, AppState.loadMidletClass("app.TestMidlet", -4, 0));
        try {
            AppState.loadMidletClass("TestMidlet", -4, 0);
            fail("the game's prefix is empty");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void sessionPropertyIsReadUnderMidletIndex() throws Exception {
        TestMidlet m = Emulator.running();
        Hashtable props = new Hashtable();
        props.put("1-Name", "test");
        props.put("0-Name", "game");
        MicroEmulator real = Emulator.fakeDevice(props);
        try {
            // Each property is looked up as the row index, a dash and the name, so the same name
            // gives each midlet its own value.
            assertEquals("test", m.getAppProperty("Name", G, I));
            assertEquals("game", m.getAppProperty("Name", -4, 0));
        } finally {
            MIDletBridge.setMicroEmulator(real);
        }
    }

    @Test
    public void lightsFollowOnlyTheActiveMidlet() throws Exception {
        Emulator.running();
        // While the test midlet is in front, every light call reaches its device class.
        AppState.setDeviceLights(0, 77, G, I);
        AppState.motorolaBacklightOn(G, I);
        AppState.siemensLightOn(G, I);
        AppState.samsungLcdLightOn(500, G, I);
        AppState.mediaBackLightOn(600, G, I);
        assertTrue(DeviceControl.lightLevel == 77 && Lighting.on && Light.on);
        assertTrue(LCDLight.duration == 500 && BackLight.duration == 600);
        // Once the list is in front, the same calls change nothing: the values set before are all
        // still there.
        AppState.instance.showMidletList();
        AppState.setDeviceLights(0, 5, G, I);
        AppState.motorolaBacklightOff(G, I);
        AppState.siemensLightOff(G, I);
        AppState.samsungLcdLightOff(G, I);
        AppState.mediaBackLightOff(G, I);
        assertTrue(DeviceControl.lightLevel == 77 && Lighting.on && Light.on);
        assertTrue(LCDLight.duration == 500 && BackLight.duration == 600);
    }
}
