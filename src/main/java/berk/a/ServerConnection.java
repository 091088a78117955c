package berk.a;

import berk.ui.Serializer;

/**
 * Receiver for items added to or removed from numbered slots.
 */
public interface ServerConnection {
    public void addItem(Serializer item, int slot);

    public void removeItem(Serializer item, int slot);

    public void clear();

    public void update(int snapshot, long time);
}
