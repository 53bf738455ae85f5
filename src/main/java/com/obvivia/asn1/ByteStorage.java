package com.obvivia.asn1;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A storage of bytes.
 */
public interface ByteStorage extends Storage
{
    InputStream getReader() throws StorageException;

    /**
     * With endOfStorage set the writer appends, otherwise it replaces the content.
     */
    OutputStream getWriter(boolean endOfStorage) throws StorageException;
}
