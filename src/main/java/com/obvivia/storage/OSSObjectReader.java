package com.obvivia.storage;

import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.StorageException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Implements the ObjectReader interface by deserializing
 * Java Object from a file.
 *
 */
class OSSObjectReader implements ObjectReader {

    private ObjectInputStream mIn;
    private Object mReadAheadBuffer;
    private boolean mReadAheadBufferEmpty;
    private StorageException mPendingException;
    private final OSSObjectStorage storage;

    /**
     * Constructs an OSSObjectReader instance
     *
     * @param storage The OSSObjectStorage instance to read.
     */
    public OSSObjectReader(OSSObjectStorage storage) throws IOException {

        this.storage = storage;
        mIn = null;
        mReadAheadBuffer = null;
        mReadAheadBufferEmpty = true;
        mPendingException = null;

        // ObjectInputStream reads the stream header here, so an empty or foreign file fails in the
        // constructor with an IOException.
        FileInputStream fileIn = new FileInputStream(storage.mFile);
        try {
            mIn = new ObjectInputStream(fileIn);
        } catch (IOException e) {
            fileIn.close();
            throw e;
        }
    }

    /**
     * Determines if the underlying file contains any more objects
     */
    public boolean hasMoreObjects() {

        // One object is read ahead. Any failure, including end of file, is kept as the pending
        // exception. After that no further read is tried, so hasMoreObjects stays false.
        if (mReadAheadBufferEmpty && mPendingException == null) {
            try {
                mReadAheadBuffer = mIn.readObject();
                mReadAheadBufferEmpty = false;
            } catch (StorageException e) {
                mPendingException = e;
            } catch (Exception e) {
                mPendingException = 
                    new StorageException("Read failed: " + e.toString());
            } 

        }
        return !mReadAheadBufferEmpty;
    }

    /**
     * Returns the next Object from the file.  Throws the pending
     * exception if no further object could be read.
     *
     */
    public Object readObject() throws StorageException {

        try {
            if (mPendingException != null || !hasMoreObjects())
                throw mPendingException;
            return mReadAheadBuffer;
        } finally {
            // The buffer is marked consumed even when an exception is thrown, so each read-ahead
            // object is returned at most once.
            mReadAheadBufferEmpty = true;
        }
    }

    /**
     * Close the reader and release all resources, including the
     * read lock on the storage.
     *
     */
    public void close() throws StorageException {
        mPendingException = null;
        mReadAheadBuffer = null;
        mReadAheadBufferEmpty = false;

        if (mIn != null) {
            try {
                mIn.close();
            } catch(java.io.IOException io) {
                throw new StorageException(io.toString());
            } finally {
                // Done in finally so the lock is released even when closing the stream fails.
                // Clearing mIn makes later calls, including the one from finalize, do nothing.
                mIn = null;
                storage.readUnlock();
            }
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }
}
