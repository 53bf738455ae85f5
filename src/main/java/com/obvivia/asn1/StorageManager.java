package com.obvivia.asn1;

/**
 * Allocates the storages that hold large values.
 */
public interface StorageManager
{
    /**
     * kind: 0 for a ByteStorage, 1 for a CharStorage, 2 for an ObjectStorage.
     */
    Storage allocate(int kind) throws StorageException;
}
