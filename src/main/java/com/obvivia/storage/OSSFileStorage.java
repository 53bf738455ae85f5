package com.obvivia.storage;

import com.obvivia.asn1.Storage;
import com.obvivia.asn1.StorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * This is the base class for Storage implementations based on java.io.File.
 * This implementation provides the locking mechanism which is used by
 * subclasses to protect from simultaneous acceess to the file (read and write).
 * The value can be copied, stored and retrieved using serialization
 * mechanisms.
 * 
 * <p>
 * A temporary file is deleted when the corresponding Storage instance is
 * deallocated or garbage collected.
 */
public abstract class OSSFileStorage implements Storage, Cloneable {

    /**
     * Transient, so readObject gives every deserialized storage its own new temporary file.
     */
    protected transient File mFile = null;

    /** value size in bytes/characters */
    protected long mSize = -1;

    /** locking used to prevent mixing write & write, write & read */
    protected transient boolean mWriteLock = false;

    /** locking used to prevent mixing read & write, etc.; allows read&read */
    protected transient int mReadLocks = 0;

    /** indicates if mFile should be deleted in deallocate */
    protected transient boolean mDeleteOnDeallocate = true;

    /** creates empty storage -- backed by a temp file. */
    protected OSSFileStorage() {
        try {
            // A new empty storage owns a temporary file, which deallocate deletes.
            mFile = OSSStorageManager.generateName();
            mSize = 0;
        } catch (IOException ex) {
            throw new StorageException(
                    "Failed to create temporary file: " + ex
            );
        }
    } 
    
    /** creates persistent storage -- backed by the specified file */ 
    protected OSSFileStorage(File file) throws StorageException {
        // A missing file is accepted; only an existing path that is not a regular file, such as a
        // directory, is refused.
        if(file.exists() && !file.isFile()) {
            throw new StorageException(
                file.getName() + " is not a 'normal' file"
            );
        }
        mFile = file;
        // A file supplied by the caller is never deleted by deallocate.
        mDeleteOnDeallocate = false;
        // This calls the subclass computeSize from the constructor, so that method may rely only
        // on mFile and the lock fields set by this point.
        mSize = computeSize();        
    }

    /** adds one read lock to the object; fails while a write is in progress */
    protected synchronized void readLock() throws StorageException {
        // Any number of readers may hold the lock together. A reader is refused rather than made
        // to wait while a write is in progress.
        if(mWriteLock) {
            throw
                new StorageException(
                    "Read access is denied (write is in progress)"
                );
        }
        mReadLocks++;            
    }

    /** removes one read lock form the object, if any */
    protected synchronized void readUnlock() {
        // Extra unlocks are ignored, so the count never drops below zero.
        if(mReadLocks > 0) {
            mReadLocks--;
        }            
    }

    /** locks object for write */
    protected synchronized void writeLock() throws StorageException {
        // A write needs exclusive access: it is refused while another write or any read is open.
        // There is no waiting; the caller gets an exception.
        if(mWriteLock) {
            throw
                new StorageException(
                    "Write access is denied (another write is in progress)"
                );
        }
        if(mReadLocks > 0) {
            throw
                new StorageException(
                    "Write access is denied (read is in progress)"
                );
        }
        mWriteLock = true;
    }

    /** unlocks object for write */
    protected synchronized void writeUnlock() {
        mWriteLock = false;
    }

    /** releases the storage by calling deallocate */
    protected void finalize() throws Throwable {
        super.finalize();
        deallocate();
    }

    /**
     * The size of the storage. 
     * 
     * @return value size in bytes/characters
     */
    public long getSize() {
        return mSize;
    }

    /** 
     * Erases the stored value; the storage will be empty afterwards
     * 
     * @param erase if <code>true</code> then the previous value is
     *              overwritten with zeros before the file is truncated
     */
    public void reset(boolean erase) throws StorageException { 
        // A missing file needs no lock or truncation, so only the size is cleared.
        if(!mFile.exists()) {
            // no file to reset
            mSize = 0;
            return;
        }
        writeLock();
        try {
            if(erase) {
                // Overwrite with zeros
                RandomAccessFile out = null;
                try {
                    out = new RandomAccessFile(mFile, "rw");
                    long count = out.length();
                    if(erase) {
                        // Zeros are written in chunks of at most 1024 bytes. For example, a
                        // 2500-byte file takes writes of 1024, 1024 and 452. An empty file gets a
                        // zero-length buffer and no writes.
                        int bufSize = 1024;
                        if(count < bufSize) {
                            bufSize = (int)count;
                        }
                        byte[] buf = new byte[bufSize];
        
                        while(count > 0) {
                            if(count < bufSize) {
                                bufSize = (int)count;
                            }
                            out.write(buf, 0, bufSize);
                            count -= bufSize;
                        }
                    }
                } finally {
                    if(out != null) {
                        out.close();
                    }
                }
            }
            // truncate the file, setting size to zero
            OutputStream os = new FileOutputStream(mFile);
            os.close();
        } catch(IOException ex) {
            throw new StorageException(
                "Cannot reset '" + mFile.getName() + "':" + ex.toString()
            );
        } finally {
            writeUnlock();
        }
        // Cleared only after a successful reset; on an I/O error the exception skips this.
        mSize = 0;
    }                

    /** Deallocates internal resources, which includes deleting the file if
     * it is a temporary one.
     * <p>
     * Deallocate does not delete a persistent file, so it is safe to call this
     * method for persistent storage.
     */
    public void deallocate() throws StorageException {
        // Only temporary storage deletes its file. mFile is null afterwards for both kinds, so a
        // second call does nothing.
        if(mDeleteOnDeallocate && (mFile != null) && mFile.exists()) {
            mFile.delete();
        }
        mFile = null;
    }        

    /** Creates a copy whose value is copied into a new temporary file.
     * 
     * @return a new copy of this storage
     */ 
    public Storage copy() throws StorageException {
        OSSFileStorage copy = null;
        try {
            // The shallow clone shares mFile and the lock state with this storage, so those fields
            // are reset below. The copy always owns a new temporary file, even when this storage
            // is persistent.
            copy = (OSSFileStorage)super.clone();
        } catch(CloneNotSupportedException ex) {
            throw
                new StorageException(
                    "Copy failed: " + ex
                );
        }
        
        // the copy owns its temp file
        copy.mFile = null;
        copy.mReadLocks = 0;
        copy.mWriteLock = false;
        copy.mDeleteOnDeallocate = true;

        // create temp file and use it for the actual copy
        File file = null;
        try {
            file = OSSStorageManager.generateName();
        } catch (IOException ex) {
            throw
                new StorageException(
                    "Failed to create temporary file: " + ex
                );
        }
        // Held from here until the finally block so no writer changes the source during the copy.
        readLock();
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            // open the source file
            try {
                in = new FileInputStream(mFile);
            } catch(IOException ex) {
                throw
                    new StorageException(
                        "Failed to get read access to the source: " +
                         ex.toString()
                    );
            }
            // open the destination file
            try {
                out = new FileOutputStream(file);
            } catch(IOException ex) {
                throw
                    new StorageException(
                        "Failed to get write access to the destination: " +
                         ex.toString()
                    );
            }
            // perform copy
            try {
                copyOctets(in, out);
            } catch(IOException ex) {
                throw
                    new StorageException(
                        "Copy failed: " + ex.toString()
                    );
            }
            // mFile is set only after a complete copy. The finally block deletes the temporary
            // file while it is still null.
            copy.mFile = file;
        } finally {
            readUnlock();
            try {
                if(in != null) in.close();
            } catch(Exception ex) {
                // can ignore, the source is in a safe state
            }
            try {
                // If closing the destination fails, the copy's file is dropped and deleted, and
                // the copy is not returned.
                if(out != null) out.close();
            } catch(Exception ex) {
                if(copy.mFile != null) {
                    // discard the copy's file
                    copy.mFile = null;
                }
                file.delete();
                throw
                    new StorageException(
                        "Copy failed: " + ex.toString()
                    );
            }
            if(copy.mFile == null) {
                // this means copy failed, so delete the temp file
                file.delete();
            }
        }

        // ready for use
        return copy;
    }            
    
    /** Creates a copy. 
     * This method is a shortcut for explicit copy call:
     * <pre>
     * clone_obj = (Storage)(obj).copy();
     * </pre>
     * @see #copy 
     */
    public Object clone() throws CloneNotSupportedException {
        // Cloning copies the file contents into a new temporary file rather than sharing the file.
        return copy();
    }
    
    /**
     * Returns the path of the file backing the storage.
     * 
     * @return the path of the file, or an empty string if there is no file
     */ 
    public String toString() {
        return mFile==null? "": mFile.toString();
    }

    /**
     * Checks read access. If returned value is <code>true</code> 
     * then the caller can request {@link #getReader getReader} method. 
     * 
     * @return <code>true</code> if this object is not locked and it has 
     *         no writers
     *             
     * @see #getReader
     */ 
    public boolean canRead() {
        // Reading alongside other readers is allowed, so only the write lock is checked.
        return !mWriteLock && mFile.canRead();
    }
    
    /**
     * Checks write access. If returned value is <code>true</code> 
     * then the caller can request {@link #getWriter(boolean) getWriter} method. 
     * 
     * @return <code>true</code> if this object is not locked and it has 
     *         no readers
     * 
     * @see #getWriter 
     */ 
    public boolean canWrite() {
        // Writing needs both no readers and no writer.
        return ((mReadLocks == 0) && !mWriteLock && mFile.canWrite());
    }
    
    /** to support ByteStorage and CharStorage interfaces */
    protected abstract long computeSize() throws StorageException;

    
    /** 
     * Implementation for deserialization of the Storage object.
     * <p>
     * The value is read into a new temporary file which is deleted when the
     * storage is deallocated.
     */ 
    private void readObject(ObjectInputStream in) 
        throws java.io.IOException, ClassNotFoundException 
    {
        File file = null;
        try {
            file = OSSStorageManager.generateName();
        } catch (IOException ex) {
            throw
                new StorageException(
                    "Failed to create temporary file: " + ex
                );
        }
        OutputStream out = null;
        try {
            // Deserialization leaves transient fields at their defaults (false, 0, null), so they
            // are set here. mDeleteOnDeallocate must become true because the new file is
            // temporary.
            mFile = null;
            mWriteLock = false;
            mReadLocks = 0;
            mDeleteOnDeallocate = true;

            // read the value size
            mSize = in.readLong();
            // skip the stored file length
            in.readLong();

            // create output stream
            writeLock();
            // The stream holds the value size and the file length before the content; the size is
            // kept, the length skipped.
            out = new FileOutputStream(file);

            // perform copy             
            copyOctets(in, out);
            
            mFile = file;
        } finally {
            // Released unconditionally. writeUnlock only clears the flag, so this also holds if
            // writeLock was never reached.
            writeUnlock();
            try {
                if(out != null) out.close();
            } catch(Exception ex) {
                if(mFile != null) {
                    // discard the file
                    mFile = null;
                }
                file.delete();
                throw
                    new StorageException(
                        "Deserialiation failed: " + ex.toString()
                    );
            }
            // mFile stays null when the copy did not finish, so the partial temporary file is
            // removed.
            if(mFile == null) {
                // copy failed, so delete the temp file
                file.delete();
            }
        }
    }                

    /** 
     * Implementation for serialization of the Storage object.
     * <p>
     * Writes the value size, the file length and the file content.
     */ 
    private void writeObject(ObjectOutputStream out)
        throws java.io.IOException
    {
        // The read lock keeps writers from changing the file while it is serialized.
        readLock();
        try {
            // The order is value size, file length in bytes, then the raw content; readObject
            // reads them back in the same order.
            out.writeLong(mSize);
            // write the file length in bytes
            out.writeLong(mFile.length());
    
            InputStream in = null;
            try {
                // open the source file
                in = new FileInputStream(mFile);
                
                // perform copy Source->out
                copyOctets(in, out);
            } finally {
                if(in != null) in.close();
            }
        } finally {
            readUnlock();
        }
    }

    /** copy all octets from an input stream to an output stream */
    protected void copyOctets(InputStream in, OutputStream out) 
        throws IOException 
    {
        // Copies in 512-byte chunks until end of stream, writing only the bytes actually read in
        // each pass.
        byte[] buf = new byte[512];
        int bytesRead = -1;
        for(;;) {
            bytesRead = in.read(buf);
            if(bytesRead == -1) {
                break;
            }
            out.write(buf, 0, bytesRead);
        }
    }
    
}
