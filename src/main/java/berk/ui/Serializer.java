package berk.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entity to be persisted through data streams.
 */
public interface Serializer {
    /**
     * Writes data to the given output stream.
     */
    public void write(int i, DataOutputStream out) throws IOException;

    /**
     * Reads data from the given input stream.
     */
    public void read(int i, DataInputStream in) throws IOException;
}
