package com.obvivia.storage;

import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.asn1.StorageException;

import java.io.File;
import java.io.IOException;

/**
 * Implements the ObjectStorage interface, using serialization to 
 * store Java Objects.
 *
 */
public class OSSObjectStorage extends OSSFileStorage
                              implements ObjectStorage {

    /**
     * Constructs a new, empty ObjectStorage
     */
    public OSSObjectStorage() {
        super();
    }

    /**
     * Constructs a new ObjectStorage using the specified file
     */
    public OSSObjectStorage(File file) {
        super(file);
    }

    /**
     * Computes the size of the storage by reading every object
     * from the underlying file and counting them.
     */
    protected long computeSize() {

        // Counts by a full read pass, so the cost grows with the file. Each object is deserialized
        // and then discarded.
        long count = 0;

        // getReader takes the read lock. Closing the reader in the finally block releases it even
        // when a read throws.
        ObjectReader reader = getReader();

        try {
            while (reader.hasMoreObjects()) {
                reader.readObject();
                count++;
            }
        } finally {
            reader.close();
        }

        return count;
    }

    /**
     * Provides access to an ObjectReader that can be used
     * to read the Objects from the underlying file.
     *
     * @exception StorageException Thrown if some error occurs 
     *            while trying to read or write the object
     *            storage.
     */
    public ObjectReader getReader() throws StorageException {

        ObjectReader rdr = null;

        // On success the read lock stays held and passes to the returned reader, which releases it
        // in close(). It is released here only when no reader was created, including after an
        // unchecked exception.
        readLock();

        try  {
            rdr = createReader();
        } catch (IOException ex) {
            throw new StorageException(ex.toString());
        } finally {
            if (rdr == null)
                readUnlock();
        }
        return rdr;
    }

    /**
     * Provides access to an ObjectWriter that can be used
     * to write Objects into the underlying file.
     *
     * @exception StorageException Thrown if some error occurs 
     *            while trying to read or write the object
     *            storage.
     */
    public ObjectWriter getWriter(boolean append) throws StorageException {

        ObjectWriter wtr = null;

        // Same ownership rule as getReader: the returned writer owns the write lock. A true append
        // makes createWriter fail, so the lock is released and a StorageException is thrown.
        writeLock();

        try  {
            wtr = createWriter(append);
        } catch (IOException ex) {
            throw new StorageException(ex.toString());
        } finally {
            if (wtr == null)
                writeUnlock();
        }
        return wtr;

    }

    /**
     * Allows the creation of user defined ObjectReader.  The default 
     * implementation returns an OSSObjectReader instance.
     */
    protected ObjectReader createReader() throws IOException {
        return new OSSObjectReader(this);
    }

    /**
     * Allows the creation of user defined ObjectWriter.  The default 
     * implementation returns an OSSObjectWriter instance.
     */
    protected ObjectWriter createWriter(boolean append) throws IOException {
        return new OSSObjectWriter(this, append);
    }

    /**
     * Returns the kind of this storage (2, objects).
     *
     */
    public int getKind() {
        // Matches kind 2 in OSSStorageManager.allocate.
        return 2;
    }

}
