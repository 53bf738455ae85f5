package com.obvivia.asn1;

/**
 * Reads back the objects of an ObjectStorage in the order they were written.
 */
public interface ObjectReader
{
    boolean hasMoreObjects();

    Object readObject() throws StorageException;

    void close() throws StorageException;
}
