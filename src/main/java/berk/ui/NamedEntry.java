package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Small id/name entry (friend, list choice, count-picker goods). As a request entity (request
 * 109 asks the server for the name of the entry's id) it writes its id and reads its name.
 */
public class NamedEntry implements Serializer {
    public int id;
    public String name;
    /** Group sent with the id in request 135. */
    public int groupId;
    /** Largest count the picker (state 157) accepts. */
    public int limit;
    /** Link of the main log to focus again when the entry's frame is back on top. */
    public int target;

    public NamedEntry(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void write(int code, DataOutputStream out) throws IOException {
        out.writeInt(id);
    }

    public void read(int code, DataInputStream in) throws IOException {
        name = in.readUTF();
    }
}
