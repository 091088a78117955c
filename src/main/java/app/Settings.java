/*
 * Holds one midlet's launcher options as a Persistable: trigger key, delay in milliseconds,
 * restoreMode, autoSwitch and three allowedTypes flags, defaulting to the star key, 1000 ms, mode
 * 2 and every type allowed.
 */
package app;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

public class Settings implements Persistable {
	public int triggerKeyCode = Canvas.KEY_STAR;
	public int delayMillis = 1000;
    /**
     * The display code reads 0 as never adding Minimize, 1 as pinning it to one screen and 2 as
     * allowing it on any permitted screen.
     */
    public int restoreMode = 2; 
    public boolean autoSwitch = true;
   	public boolean[] allowedTypes = new boolean[3];

	public Settings() {
		for (int i = 0; i < allowedTypes.length; i++) {
			allowedTypes[i] = true;
		}
	}

	/**
	 * Reads three ints, three flags and then autoSwitch, the exact order writeTo writes them.
	 */
	public void readFrom(DataInputStream s) throws IOException {
		triggerKeyCode = s.readInt();
		delayMillis = s.readInt();
		restoreMode = s.readInt();	
       	for (int i = 0; i < allowedTypes.length; i++) {
			allowedTypes[i] = s.readBoolean();
		}
		autoSwitch = s.readBoolean();
	}
	
	public void writeTo(DataOutputStream s) throws IOException {
		s.writeInt(triggerKeyCode);
		s.writeInt(delayMillis); 
		s.writeInt(restoreMode);	
       	for (int i = 0; i < allowedTypes.length; i++) {
			s.writeBoolean(allowedTypes[i]);
		}
		s.writeBoolean(autoSwitch);
	}
}
