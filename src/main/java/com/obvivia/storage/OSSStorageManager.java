package com.obvivia.storage;

import com.obvivia.asn1.Storage;
import com.obvivia.asn1.StorageException;
import com.obvivia.asn1.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Creates storage objects for use by applications.  A shared
 * instance is available through getInstance().
 *
 */
public class OSSStorageManager implements StorageManager {

    /**
     * These settings are static, shared by every instance and read each time a name is generated.
     */
    private static boolean cDeleteFilesOnExit = true;
    private static String cPrefix = "oss";
    private static String cSuffix = null;
    private static File cWorkingDirectory = null;

    static final OSSStorageManager cInstance = new OSSStorageManager();
 
    /**
     * The current working directory, or null if the
     * files should be stored in the default temporary directory.
     */
    public static String getWorkingDirectory() {

        return (cWorkingDirectory == null ? null : 
                cWorkingDirectory.getAbsolutePath());
    }

    /**
     * Sets the current working directory.
     */
    public static void setWorkingDirectory(String dir, boolean create) 
        throws IOException {

        File wd = null;

        // A null directory restores the default temporary directory used by File.createTempFile.
        if (dir != null) {
            wd = new File(dir);

            // A path naming an existing regular file also lands here. With create set, mkdirs then
            // fails and an IOException is thrown.
            if (!wd.exists() || !wd.isDirectory()) {

                if (create) {
                    if (!wd.mkdirs()) {
                        throw new IOException("Creation of " + dir + 
                                              " failed.");
                    }
                } else {
                    throw new FileNotFoundException("The directory " + dir +
                                                    " does not exist.");
                }
            }
        }

        cWorkingDirectory = wd;
    }

    /**
     * Prefix used when assigning file names
     */
    public static String getPrefix() {
        return cPrefix;
    }

    /**
     * The prefix used when assigning file names.  The default 
     * prefix is "oss".
     */
    public static void setPrefix(String prefix) {

        // File.createTempFile rejects prefixes shorter than three characters. Checking here
        // reports the error when the prefix is set rather than when storage is allocated.
        if (prefix == null) {
            throw new NullPointerException();
        } else if (prefix.length() < 3) {
            throw new IllegalArgumentException("Prefix string too short");
        }

        cPrefix = prefix;
    }

    /**
     * Suffix used when assigning file names.
     */
    public static String getSuffix() {
        return cSuffix;
    }
    /**
     * The suffix used when assigning file names.  The default suffix is null.
     */
    public static void setSuffix(String suffix) {
        // With a null suffix, File.createTempFile uses ".tmp".
        cSuffix = suffix;
    }

    /**
     * Whether or not the temporary files created by this class are
     * deleted on exit.
     */
    public static boolean getDeleteFilesOnExit() {
        return cDeleteFilesOnExit;
    }

    /**
     * Whether or not the temporary file is deleted on exit.  By 
     * default, all files are deleted on exit.
     */
    public static void setDeleteFilesOnExit(boolean value) {
        cDeleteFilesOnExit = value;
    }

    /**
     * Returns a file name with the specified prefix and suffix, and
     * a unique numeric portion that guarantees the uniqueness of the
     * name.
     */
    public static File generateName() throws IOException {

        // Creates the empty file on disk, not just a name. A null working directory means the
        // system temporary directory.
        File file = File.createTempFile(cPrefix, cSuffix, cWorkingDirectory);

        // deleteOnExit removes the file only when the JVM exits normally.
        if (cDeleteFilesOnExit)
            file.deleteOnExit();

        return file;
    }

    /**
     * Allocates the specified subtype of Storage (e.g. ByteStorage,
     * CharStorage or ObjectStorage).
     *
     * @param kind The type of storage expected: 0 for bytes,
     *        1 for chars and 2 for objects.
     *
     * @return A single-use Storage object.
     *
     * @exception StorageException Thrown if the storage kind
     *            is unknown.
     */
    public Storage allocate(int kind) throws StorageException {

        // Kind codes match the getKind values of the storage classes. Anything else, including
        // negative values, is rejected.
        switch (kind) {
        case 0:
            return new OSSByteStorage();

        case 1:
            return new OSSCharStorage();

        case 2:
            return new OSSObjectStorage();
            
        default:
            throw new StorageException("The storage class " + kind +
                                       " is unknown.");

        }
    }

    /**
     * Completely releases any resources allocated to produce and
     * support Storage objects.
     */
    public void close() {
    }

    /**
     * Returns the instance of this class instance responsible
     * for Storage creation.
     *
     * @return
     *        A global instance of StorageManager.
     */
    public static StorageManager getInstance() {
        return cInstance;
    }

}
