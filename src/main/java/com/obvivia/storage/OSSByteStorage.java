package com.obvivia.storage;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.StorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents a binary value whose content (octet string) is stored
 * in a file. {@link com.obvivia.storage.OSSStorageManager OSSStorageManager}
 * provides the temporary files created for octet string values.
 */
public class OSSByteStorage extends OSSFileStorage implements ByteStorage {

    public OSSByteStorage() { }
    
    public OSSByteStorage(File file) {
        super(file);
    }

    /** compute binary value in number of octets */
    protected long computeSize() {
        // For octets the size is the file length in bytes; a missing file gives 0.
        return mFile.length();
    }

    /** returns the octet stream associated with the binary value */
    public InputStream getReader() throws StorageException {
        // The lock outlives this call. The caller must close the returned stream, or every later
        // write is refused.
        readLock();
        boolean createdReader = false;

        try {
            InputStream retVal = createReader();
            createdReader = retVal != null; // keep the lock only while a reader is open
            return retVal;
        } catch (IOException ioe) {
            throw new StorageException(ioe.toString());
        } finally {
            // releases the read lock if no reader was created
            if (!createdReader)
                readUnlock();
        }
    }

    /** returns the octet stream associated with the binary value */
    public OutputStream getWriter(boolean endOfStorage) throws StorageException {
        // The write lock stays held until the returned stream is closed. Until then all reads and
        // other writes are refused.
        writeLock();
        boolean createdWriter = false;

        try {
            OutputStream retVal = createWriter(endOfStorage);
            createdWriter = retVal != null;
            return retVal;
        } catch (IOException ioe) {
            throw new StorageException(ioe.toString());
        } finally {
            if (!createdWriter)
                writeUnlock();
        }
    }

    /**
     * loads the contents from containingStream. The containingStream will not
     * be closed after calling load. It is the responsibility of the caller to
     * close the containing stream.
     */
    public void load(InputStream containingStream, long bytesToLoad,
            boolean atBeginning) throws StorageException {

        // atBeginning is inverted into the append flag: true overwrites the current content, false
        // appends to it. Opening fails if any reader is open.
        OutputStream bytes = getWriter(!atBeginning);
        long count = 0;

        try {
            // Copies one byte at a time. A stream that ends before bytesToLoad bytes raises
            // StorageException, and the bytes already copied stay in the file. A zero or negative
            // count copies nothing.
            while (count < bytesToLoad) {
                int nextByte = containingStream.read();
                if (nextByte == -1)
                    throw new StorageException("Load failed: unexpected EOF");

                bytes.write(nextByte);
                count++;
            }
        } catch (IOException ioe) {
            throw new StorageException(ioe.toString());
        } finally {
            try {
                // Closing releases the write lock and refreshes mSize, so it must run even when
                // the copy fails.
                bytes.close();
            } catch (IOException ioe) {
                throw new StorageException(ioe.toString());
            }
        }
    }

    protected InputStream createReader() throws IOException {
        // stream over the file which releases the read lock when closed
        class ByteReader extends FileInputStream {
            ByteReader() throws IOException {
                super(mFile);
            }

            public void close() throws IOException {
                super.close();
                readUnlock();
            }
        }
        return new ByteReader();
    }

    protected OutputStream createWriter(final boolean endOfStorage) throws IOException {
        // stream into the file which updates the size and releases the write lock when closed
        class ByteWriter extends FileOutputStream {
            ByteWriter() throws IOException {
                super(mFile, endOfStorage);
            }

            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    // Done in finally so the size is refreshed and the lock released even if close
                    // throws.
                    mSize = mFile.length();
                    writeUnlock();
                }
            }
        }
        return new ByteWriter();
    }

    public int getKind() {
        return 0;
    }
}
