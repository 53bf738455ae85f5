package com.obvivia.asn1;

/**
 * A storage of serialized objects (the elements of a large SEQUENCE OF or SET OF).
 */
public interface ObjectStorage extends Storage
{
    ObjectReader getReader() throws StorageException;

    /**
     * With append set the writer adds to the content, otherwise it replaces it.
     */
    ObjectWriter getWriter(boolean append) throws StorageException;
}
