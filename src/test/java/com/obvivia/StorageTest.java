/*
 * Exercises file-backed storage from a shared OSSStorageManager. The allocate argument chooses the
 * kind: 0 gives byte storage, 1 character storage and 2 object storage, while 3 is refused. A
 * storage is filled through a writer and read through a reader, and while either is open the other
 * is refused, so each must be closed before the next. HugeOctetString wraps a byte storage as an
 * ASN.1 value. The tests release their storages when done.
 */
package com.obvivia;

import static org.junit.Assert.*;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeOctetString;
import com.obvivia.asn1.ObjectReader;
import com.obvivia.asn1.ObjectStorage;
import com.obvivia.asn1.ObjectWriter;
import com.obvivia.asn1.StorageException;
import com.obvivia.asn1.StorageManager;
import com.obvivia.storage.OSSByteStorage;
import com.obvivia.storage.OSSStorageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import org.junit.Test;

/** O11: large values held in file storage. */
public class StorageTest {

    private final StorageManager manager = OSSStorageManager.getInstance();

    /**
     * The reader is closed in finally, because an open reader blocks every later writer.
     */
    private static byte[] readAll(ByteStorage s) throws Exception {
        InputStream in = s.getReader();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static ByteStorage bytes(StorageManager m, byte[] value) throws Exception {
        // 0 selects byte storage.
        ByteStorage s = (ByteStorage) m.allocate(0);
        // false replaces the content; the writer must be closed before the storage can be read.
        OutputStream out = s.getWriter(false);
        out.write(value);
        out.close();
        return s;
    }

    @Test
    public void byteStorageWritesReadsCopiesAndDeallocates() throws Exception {
        ByteStorage s = bytes(manager, new byte[] {1, 2, 3});
        // true appends: {1,2,3} plus 4 gives size 4.
        OutputStream out = s.getWriter(true);
        out.write(4);
        out.close();
        assertEquals(4, s.getSize());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, readAll(s));

        // The copy is independent: overwriting s with {5} leaves the copy at {1,2,3,4}.
        ByteStorage copy = (ByteStorage) s.copy();
        out = s.getWriter(false);
        out.write(5);
        out.close();
        assertArrayEquals(new byte[] {5}, readAll(s));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, readAll(copy));

        copy.deallocate();
        s.deallocate();
    }

    @Test
    public void loadAppendsOrReplacesFromTheBeginning() throws Exception {
        OSSByteStorage s = (OSSByteStorage) bytes(manager, new byte[] {1, 2});
        // The count 1 takes only 3 from {3,4}, and false appends it to {1,2}. The next call with
        // true replaces everything with {5}.
        s.load(new ByteArrayInputStream(new byte[] {3, 4}), 1, false);
        assertArrayEquals(new byte[] {1, 2, 3}, readAll(s));
        s.load(new ByteArrayInputStream(new byte[] {5}), 1, true);
        assertArrayEquals(new byte[] {5}, readAll(s));
        s.deallocate();
    }

    @Test
    public void openWriterLocksOutReadersAndWriters() throws Exception {
        ByteStorage s = bytes(manager, new byte[] {7});
        OutputStream out = s.getWriter(false);
        try {
            // An open writer blocks readers.
            s.getReader();
            fail("read while writing");
        } catch (StorageException expected) {
        }
        out.close();
        InputStream in = s.getReader();
        try {
            // An open reader blocks writers.
            s.getWriter(false);
            fail("write while reading");
        } catch (StorageException expected) {
        }
        in.close();
        s.deallocate();
    }

    @Test
    public void charStorageRoundTrip() throws Exception {
        CharStorage s = (CharStorage) manager.allocate(1);
        Writer w = s.getWriter(false);
        w.write("large text value");
        w.close();
        // Size counts characters: "large text value" is 16.
        assertEquals(16, s.getSize());
        Reader r = s.getReader();
        char[] buf = new char[32];
        int n = r.read(buf);
        r.close();
        assertEquals("large text value", new String(buf, 0, n));
        s.deallocate();
    }

    @Test
    public void objectStorageKeepsOrderAndRefusesAppend() throws Exception {
        ObjectStorage s = (ObjectStorage) manager.allocate(2);
        ObjectWriter w = s.getWriter(false);
        w.writeObject("first");
        w.writeObject(Integer.valueOf(2));
        w.close();
        // Size counts objects, which are read back in write order.
        assertEquals(2, s.getSize());

        ObjectReader r = s.getReader();
        assertEquals("first", r.readObject());
        assertTrue(r.hasMoreObjects());
        assertEquals(Integer.valueOf(2), r.readObject());
        assertFalse(r.hasMoreObjects());
        r.close();

        try {
            // Object storage refuses an appending writer.
            s.getWriter(true);
            fail("append");
        } catch (StorageException expected) {
        }
        s.deallocate();
    }

    @Test(expected = StorageException.class)
    public void unknownKindIsRefused() {
        // StorageException is unchecked here, since the test method declares no throws clause.
        manager.allocate(3);
    }

    @Test
    public void hugeOctetStringHoldsValueInStorage() throws Exception {
        HugeOctetString v = new HugeOctetString(bytes(manager, new byte[] {9, 8, 7}));
        assertEquals(3, v.getSize());

        HugeOctetString copy = (HugeOctetString) v.clone();
        // clone copies the storage instead of sharing it, yet the two values compare equal by
        // content.
        assertNotSame(v.byteStorageValue(), copy.byteStorageValue());
        assertTrue(v.abstractEqualTo(copy));

        HugeOctetString other = new HugeOctetString(bytes(manager, new byte[] {9, 8, 6}));
        // Only the last byte differs, and that is enough to make the values unequal.
        assertFalse(v.abstractEqualTo(other));

        v.delete();
        // delete releases the storage and clears the reference.
        assertNull(v.byteStorageValue());
        copy.delete();
        other.delete();
    }
}
