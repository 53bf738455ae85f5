package com.obvivia.storage;

import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.StorageException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Base class for all textual (character-based) values with storages. This class
 * is similar to {@link com.obvivia.storage.OSSByteStorage OSSByteStorage} class.
 */
public class OSSCharStorage extends OSSFileStorage implements CharStorage {

    public OSSCharStorage() { }
    
    public OSSCharStorage(File file) {
        super(file);
    }
    
    /** computes the number of characters */
    protected long computeSize() {
        // Reads the whole file through getReader, which takes a read lock. It therefore fails
        // while a write is in progress.
        Reader reader = getReader();
        long count = 0;
        try {
            int ch;
            do {
                ch = reader.read();
                if (ch != -1)
                    count++;
            } while (ch != -1);
        } catch (IOException ioe) {
            throw new StorageException("I/O error:" + ioe);
        } finally {
            try {
                reader.close();
            } catch (IOException ioe) {
            }
        }

        return count;
    }

    /**
     * returns Reader used to read the textual value. The reader is opened and
     * left open until a call to the reader's close method.
     */
    public Reader getReader() throws StorageException {
        readLock();
        boolean createdReader = false;

        try {
            Reader retVal = createReader();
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

    /**
     * returns Writer used to write the textual value. The writer is opened and
     * left open until a call to the writer's close method.
     */
    public Writer getWriter(boolean endOfStorage) throws StorageException {
        // The write lock is held until the returned writer is closed.
        writeLock();
        boolean createdWriter = false;

        try {
            Writer retVal = createWriter(endOfStorage);
            createdWriter = retVal != null;
            return retVal;
        } catch (IOException ioe) {
            throw new StorageException(ioe.toString());
        } finally {
            if (!createdWriter)
                writeUnlock();
        }
    }

    protected Reader createReader() throws IOException {
        // reader over the file which releases the read lock when closed
        class CharReader extends FileReader {
            CharReader() throws IOException {
                // FileReader decodes with the platform default charset, so sizes count characters
                // in that encoding, not bytes.
                super(mFile);
            }

            public void close() throws IOException {
                super.close();
                readUnlock();
            }
        }
        return new CharReader();
    }

    protected Writer createWriter(final boolean endOfStorage) throws IOException {
        // writer into the file which releases the write lock and updates the size when closed
        class CharWriter extends FileWriter {
            CharWriter() throws IOException {
                // endOfStorage true appends to the file; false truncates it.
                super(mFile, endOfStorage);
            }

            public void close() throws IOException {
                try {
                    super.close();    
                } finally {
                    writeUnlock();
                }
                // Recomputed only after the write lock is released, because computeSize opens a
                // reader and readLock refuses while a write is held. If close throws, the size is
                // left unchanged.
                mSize = computeSize();
            }
        }
        return new CharWriter();
    }

    public int getKind() {
        return 1;
    }

}
