package berk.a;

import berk.ui.Serializer;

/**
 * Connection to the game server: request sends a code and waits for its reply, submit sends
 * without waiting, reportCell passes on the player's cell, close drops the connection.
 */
public interface ServerConnection {
    public void request(Serializer item, int code);

    public void submit(Serializer item, int code);

    public void close();

    public void reportCell(int cell, long time);
}
