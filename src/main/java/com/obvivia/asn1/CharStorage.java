package com.obvivia.asn1;

import java.io.Reader;
import java.io.Writer;

/**
 * A storage of characters.
 */
public interface CharStorage extends Storage
{
    Reader getReader() throws StorageException;

    /**
     * With endOfStorage set the writer appends, otherwise it replaces the content.
     */
    Writer getWriter(boolean endOfStorage) throws StorageException;
}
