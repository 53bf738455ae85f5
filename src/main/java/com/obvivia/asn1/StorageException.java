package com.obvivia.asn1;

/**
 * Thrown when a storage for a large value cannot be allocated, read, written or freed.
 * Unchecked: storage is reached from value methods that declare no exceptions.
 */
public class StorageException extends RuntimeException
{
    public StorageException(String message)
    {
        super(message);
    }
}
