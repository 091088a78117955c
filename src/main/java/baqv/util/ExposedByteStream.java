package baqv.util;

import java.io.ByteArrayOutputStream;

/**
 * Exposes the inherited buffer and count so callers can reuse or truncate the bytes without the
 * copy toByteArray makes.
 */
public final class ExposedByteStream
    extends ByteArrayOutputStream
{
    //--- Constructors -----------------------------------------------------//

    /**
     * Creates a new ByteArrayOutputStream, with a buffer capacity of the
     * specified size, in bytes.
     *
     * @param     size   the initial size.
     * @exception IllegalArgumentException if size is negative.
     */
    public ExposedByteStream(int size)
    {
        super(size);
    }

    /**
     * Creates a new ByteArrayOutputStream, with the default buffer capacity.
     */
    public ExposedByteStream()
    {
        super();
    }

    //--- Instance Methods -------------------------------------------------//

    /**
     * Gets a reference to the backing byte array.
     *
     * @return the byte array.
     */
    public final byte[] getBuffer()
    {
        // Returns the live array, which may be longer than size(); only the first size() bytes are
        // valid, and a later write can replace the array.
        return buf;
    }

    /**
     * Sets the number of valid bytes in the backing byte array.
     *
     * @param count the current byte count.
     */
    public final void setCount(int count)
    {
        // Not range-checked; a count beyond the buffer length makes later toByteArray or writeTo
        // fail.
        this.count = count;
    }
}
