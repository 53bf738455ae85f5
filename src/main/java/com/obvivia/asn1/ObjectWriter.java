package com.obvivia.asn1;

/**
 * Writes objects into an ObjectStorage.
 */
public interface ObjectWriter
{
    void writeObject(Object obj) throws StorageException;

    void close() throws StorageException;
}
