/*
 * Builds an encoding back to front: the buffer fills from its end toward index 0, so each write
 * lands in front of everything written before it. When space runs out, the filled tail is copied
 * to the end of a larger array. ByteStorage blocks are not copied in; they are recorded with a
 * position counted from the buffer's end and spliced between buffer spans when flush sends
 * everything to the sink in one forward pass. flush always resets afterwards, deleting entries
 * marked for deletion.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.StorageException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class OSSRevOutputStream extends OutputStream {
    /**
     * Growth step: a positive value is a byte count, a negative one a percentage of current
     * capacity, so -100 doubles it.
     */
    static int cDEFAULT_CAPACITY = 128;
    static int cDEFAULT_INCREMENT = -100;

    protected OutputStream mSink = null;
    protected int capacity = 0;
    /**
     * sp is the index of the first filled byte; capacity - sp is the number of bytes held.
     */
    protected int sp = 0;
    protected Vector mStorage = null;
    protected int increment;
    protected byte [] mBuffer;

    static {
        // Accepts a positive number with an optional K (x1000), M (x1000000) or % suffix: "2K"
        // gives 2000 and "25%" gives -25; an unparsable or non-positive value keeps the default.
        String incr = System.getProperty("com.obvivia.ber.out.incr");
        if (incr != null) {
	        try {
	            boolean isPercentage = incr.endsWith("%");
	            int multiplier = 1;
	            if (incr.endsWith("M") || incr.endsWith("m"))
	                multiplier *= 1000000;
	            if (incr.endsWith("K") || incr.endsWith("k"))
	                multiplier *= 1000;
	            if (isPercentage || multiplier != 1)
	                incr = incr.substring(0,incr.length()-1);
	            int increment = Integer.parseInt(incr);
	            if (increment > 0)
	                cDEFAULT_INCREMENT = isPercentage ? -increment : increment*multiplier;
	        } catch (NumberFormatException NFE) { 
	            /* keep the default value */ 
	        }
        }
    }

    public OSSRevOutputStream(OutputStream o, int capacity, int increment) {
        mBuffer = new byte[capacity];
        this.capacity = capacity;
        sp = capacity;    
        mSink = o;
        this.increment = increment;
    }

    public OSSRevOutputStream(OutputStream o) {
        this (o,cDEFAULT_CAPACITY,cDEFAULT_INCREMENT);
    }

    public void write(int b) {
        if (sp < 1)
            resizeBuffer(1);
        mBuffer[--sp]=(byte)b;
    }    

    public void write(byte buf[],int offs,int len) {
        if (sp<len)
            resizeBuffer(len);
        sp-=len;
        System.arraycopy(buf,offs,mBuffer,sp,len);
    }    

    private void resizeBuffer(int len) {
        int old=sp;
        // len becomes the shortfall. With capacity 128, sp 10 and a 50-byte write at -100:
        // shortfall 40, growth 128, the 118 held bytes move to 138..255 of a 256-byte array, and
        // write then sets sp to 88.
        len-=sp;
        // a non-positive increment is a percentage of the current capacity
        int incr = increment > 0 ? increment : (int) ((long)capacity * -increment/100l);
        // Growth never falls below the shortfall, so the write fits even when a small percentage
        // rounds to 0.
        if (len > incr)
            incr = len;
        int ssize = capacity - sp;
        capacity+=incr;
        sp +=incr;
        byte [] oldbuf = mBuffer;
        mBuffer = new byte[capacity];
        if (ssize > 0)
            System.arraycopy(oldbuf,old,mBuffer,sp,ssize);
    }

    public void flush() throws IOException {
        try {
            if (mStorage == null) {
                mSink.write(mBuffer,sp,capacity-sp);
            }
            else {
                // Entries are walked newest first, since the newest lies nearest the front of the
                // output: 3 bytes XYZ, then storage S (pos 3), then 2 bytes AB flush as AB, S,
                // XYZ.
                int i,len = mStorage.size();
                int pos = sp;
                int endpos;
                StorageEntry se;
                for (i=len-1; i>=0; i--) {
                    se = (StorageEntry)mStorage.elementAt(i);
                    // write chunk up to the beginning of the storage
                    endpos = capacity - se.getPos();                
                    mSink.write(mBuffer,pos,endpos-pos);
                    pos = endpos;
                    se.flush(mSink);
                }
                mSink.write(mBuffer,pos,capacity-pos);
            }
            mSink.flush();
        }
        finally{
            // Runs even when the sink fails, so no buffered bytes or storage entries carry into
            // the next encoding.
            reset();
        }
    }

    public void reset() {
        sp = capacity;
        if (mStorage != null)
            resetByteStorage();
    }

    public void open(OutputStream out) {
        reset();
        mSink = out;
    }

    protected void resetByteStorage() {
        int i;
        int size = mStorage.size();
        for (i=0; i < size; i++) {
            // Each delete is attempted and its failure ignored, so later entries are still
            // released.
            try {
                ((StorageEntry)mStorage.elementAt(i)).delete();
            }
            catch (Exception ex) {}
        }
        mStorage = null;
    }

    public static final class StorageEntry {
        private ByteStorage mRef;
        private int mOffset;
        private long mLen;
        private int  mPos;
        private boolean mDelete;

        StorageEntry(ByteStorage ref, int offset, long len, int pos, boolean del) {
            mRef = ref;
            mOffset = offset;
            mLen = len;
            mPos = pos;
            mDelete = del;
        }

        public ByteStorage getRef() { return mRef; }
        public int getOffset() { return mOffset; }
        public long getLength() { return mLen; }
        public int getPos() { return mPos; }
        public void setPos(int p) { mPos = p; }
        public boolean needDelete() { return mDelete; }

        public void flush(OutputStream ostr) throws IOException {
            // A negative length means everything from the offset to the storage's end, resolved
            // only now.
            if (getLength() < 0)
                mLen = mRef.getSize() - mOffset;
            InputStream istr = null;
            try {
                istr = mRef.getReader();
                if (mOffset > 0) {
                    // skip offset number of bytes
                    int s = 0;
                    // Offset bytes are skipped and data copied one byte at a time; storage shorter
                    // than offset plus length ends in EOFException.
                    while (s < mOffset) {
                        if (istr.read() == -1)
                            throw new EOFException();
                        s++;
                    }
                }
                // copy mLen bytes from the storage into the sink stream
                long ret=0l; // size of data read
                while(ret < mLen) {
                    int c = istr.read();
                    if (c == -1)
                        throw new EOFException();
                    ostr.write(c);
                    ret++;
                }
            }
            catch(StorageException se) {
                throw new IOException(se.toString());
            }
            finally {
                if (istr != null) 
                    istr.close();
            }
        }

        /**
         * Only entries created with delete set release their storage; clearing the reference makes
         * a second call do nothing.
         */
        public void delete() {
            if (mDelete && mRef != null) {
                try {
                    mRef.deallocate();
                }
                finally {
                    mRef = null;
                }
            }
        }
    }

    public void write(ByteStorage b, int offset, long len, boolean delete) {
        // The position is the count of bytes already held, measured from the end, so it stays
        // valid when resizing moves the data.
        pushStorageEntry(new StorageEntry(b,offset,len,capacity-sp,delete));
    }

    public void write(ByteStorage b, int offset, long len) {
        write(b,offset,len,false);
    }

	public void write(ByteStorage b) {
        write(b,0,-1l);
    }

    public void mergeStorageEntry(StorageEntry se) {
        // reset storage entry position 
        se.setPos(se.getPos() + capacity - sp);
        pushStorageEntry(se);
    }

    protected void pushStorageEntry(StorageEntry se) {
        if (mStorage == null)
            mStorage = new Vector();
            mStorage.addElement(se);
    }

    public boolean hasByteStorage() {
        return mStorage != null;
    }
}
