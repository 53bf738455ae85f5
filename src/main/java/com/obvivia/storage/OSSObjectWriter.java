/*
 * Serializes Java objects into the storage file and keeps the storage's object count in step with
 * it. The constructor truncates the file and zeroes the count, each successful write adds one, and
 * close releases the write lock that getWriter took before creating this writer.
 */
package com.obvivia.storage;

import com.obvivia.asn1.ObjectWriter;
import com.obvivia.asn1.StorageException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Implements the ObjectWriter interface
 *
 */
class OSSObjectWriter implements ObjectWriter {

    private ObjectOutputStream mOut;
    private final OSSObjectStorage storage;

    /**
     * Constructs an OSSObjectWriter instance
     *
     * @param append must be false; appending is not supported.
     */
    public OSSObjectWriter(OSSObjectStorage storage, 
                           boolean append) throws IOException {
        this.storage = storage;
        mOut = null;

        if (append)
            throw new IOException("Append is not available.");

        mOut = new ObjectOutputStream(new FileOutputStream(storage.mFile));
        storage.mSize = 0;

    }

    /**
     * Writes a Java object into the file
     */
    public void writeObject(Object obj) throws StorageException {

        try {
            mOut.writeObject(obj);
        } catch (Exception e) {
            throw new StorageException("Write failed: " + e.toString());
        }
        // Reached only after a write that did not throw, so failed writes are not counted.
        storage.mSize++;
    }

    /**
     * Close the writer and release all resources.
     *
     */
    public void close() throws StorageException {

        if (mOut != null) {
            try {
                mOut.close();
            } catch(java.io.IOException io) {
                throw new StorageException(io.toString());
            } finally {
                // Nulling mOut makes later close calls, including the one from finalize, skip
                // unlocking, so the write lock is released once.
                mOut = null;
                storage.writeUnlock();
            }
        }

    }

    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

}
