package com.obvivia.asn1;

/**
 * Holds the content of a large value outside the Java heap (see StorageManager).
 */
public interface Storage
{
    /**
     * The number of items (bytes, chars or objects) held.
     */
    long getSize();

    /**
     * Creates an independent storage with the same content.
     */
    Storage copy() throws StorageException;

    /**
     * Releases the storage and whatever holds its content.
     */
    void deallocate() throws StorageException;
}
