package com.obvivia.coders.cer;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.StorageException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * @internal
 */
public class CerOutputStream extends OutputStream
{

/*******************************************************************
*     Data fields
*******************************************************************/

   protected OutputStream       mSink = null;     /* The output stream to write to   */
   /**
    * Holds every byte written since the last reset; only the first pos bytes are valid.
    */
   protected byte               mBuffer[];        /* The array from which to read    */
   protected int                pos = 0;          /* The number of valid bytes in    */
                                                  /*   mBuffer[]                     */
   protected int                capacity = 0;     /* The allocated size of mBuffer[] */
   /**
    * Minimum growth step when the buffer is full; a larger write grows it by exactly the shortfall
    * instead.
    */
   protected int                increment;

   /**
    * Stays null until the first ByteStorage write, so a stream without storage flushes its buffer
    * in one write.
    */
   protected Vector             mStorage = null;  /* Vector of StorageEntry objects  */

/*******************************************************************
*     Public methods:
*
*  Constructor(s)
*  1) write and flush operations (and their variants)
*  2) Housekeeping stuff
*******************************************************************/

/*------------------------------------
 * constructor(OutputStream sink, int capacity, int increment)
 */
   public CerOutputStream (OutputStream sink, int capacity, int increment)
   {
      // Nothing reaches the sink until flush, so the whole encoding is held here in memory.
      mBuffer = new byte [capacity];
      this.capacity = capacity;
      this.pos = 0;
      mSink = sink;
      this.increment = increment;
   }


/*------------------------------------
 * constructor(OutputStream sink)
 */
   public CerOutputStream (OutputStream sink)
   {
      this(sink, cDEFAULT_CAPACITY, cDEFAULT_INCREMENT);
   }


/*------------------------------------
 * write(int b)
 */
   public void write (int b)
   {
      if (pos == capacity)
         resizeBuffer (1);

      mBuffer[pos++] = (byte) b;
   }


/*------------------------------------
 * write(byte b[], int off, int len)
 */
   public void write (byte b[], int off, int len)
   {
      // Grows only when the free space is smaller than len.
      if((capacity - pos) < len) // Resize mBufer only if length of new data is
         resizeBuffer(len);      // more than remaining buffer capacity

      System.arraycopy (b, off, mBuffer, pos, len);
      pos += len;
   }


/*------------------------------------
 * resizeBuffer(int len)
 */
   private void resizeBuffer (int len)
   {
      // Shortfall beyond the current capacity. For example, capacity 128, pos 120 and len 20 give
      // needed 12; that is under the 1024 increment, so capacity becomes 1152.
      int needed = len - capacity + pos;
      byte[] newBuf = new byte [ capacity += (needed < increment) ? increment :
                                                                    needed ];
      if (pos > 0)
         System.arraycopy (mBuffer, 0, newBuf, 0, pos);
      mBuffer = newBuf;
   }


/*------------------------------------
 * flush()
 */
   public void flush() throws IOException
   {
      try
      {
         // Storage entries are never copied into mBuffer; each only records the buffer position
         // where its bytes belong.
         if (mStorage == null)
            mSink.write (mBuffer, 0, pos);
         else
         {
            int size = mStorage.size();
            int prev = 0;

            // Entries are written in list order. Their positions were taken from pos as they were
            // added, so the buffer slices between them are never negative.
            for (int i = 0; i < size; ++i)
            {
               StorageEntry ref = (StorageEntry)mStorage.elementAt(i);
               int entryPos = ref.getPos();
               mSink.write (mBuffer, prev, entryPos - prev);
               ref.flush (mSink);
               prev = entryPos;
            }
            mSink.write (mBuffer, prev, pos - prev);
         }

         mSink.flush();
      }
      finally
      {
         // Runs even if a write fails, so stale bytes and storage never carry over into the next
         // encoding.
         reset();
      }
   }


/*------------------------------------
 * reset()
 */
   public void reset ()
   {
      pos = 0;
      // Entry storage is deleted here, not only in flush, so a stream reset without flushing still
      // releases it.
      if (mStorage != null)
         resetByteStorage();
   }


/*------------------------------------
 * open(OutputStream sink)
 */
   public void open(OutputStream sink)
   {
      // Drops anything pending for the previous sink before switching.
      reset();
      mSink = sink;
   }


/*------------------------------------
 * resetByteStorage()
 */
   protected void resetByteStorage ()
   {
      int size = mStorage.size();

      for (int i = 0; i < size; ++i)
      {
         // Each delete is guarded on its own, so one failure does not stop the rest. Slots that
         // SetOfEncodings has cleared to null throw here and are skipped this way.
         try {
            ((StorageEntry)mStorage.elementAt(i)).delete ();
         }
         catch (Exception e) {}
      }
      mStorage = null;
   }


/*------------------------------------
 * write(ByteStorage ref, int offset, long len, boolean delete)
 */
   public void write (ByteStorage ref, int offset, long len, boolean delete)
   {
      // Records the storage at the current position; no bytes are read until flush.
      addStorageEntry (new StorageEntry (ref, offset, len, pos, delete));
   }


/*------------------------------------
 * write(ByteStorage ref, int offset, long len)
 */
   public void write (ByteStorage ref, int offset, long len)
   {
      write (ref, offset, len, false);
   }


/*------------------------------------
 * write(ByteStorage ref)
 */
   public void write (ByteStorage ref)
   {
      // A length of -1 means the whole storage, sized when the entry is flushed.
      write (ref, 0, -1L);
   }


//
//  This method is called from a SetOfEncodings to merge any byte storage
//    with this stream
//
/*------------------------------------
 * mergeStorageEntry(StorageEntry ref)
 */
   public void mergeStorageEntry (StorageEntry ref)
   {
      // The entry's position is relative to the start of its own element. Adding this stream's pos
      // places it just before the element's buffered bytes, so the caller must merge before
      // writing those bytes.
      ref.setPos (pos + ref.getPos());
      addStorageEntry (ref);
   }


/*------------------------------------
 * addStorageEntry(StorageEntry ref)
 */
   protected void addStorageEntry (StorageEntry ref)
   {
      if (mStorage == null)
         mStorage = new Vector();

      mStorage.addElement (ref);
   }


/*------------------------------------
 * hasByteStorage()
 */
   public boolean hasByteStorage()
   {
      return mStorage != null;
   }


//
//    This class encapsulates a length of bytes to be obtained from a
//    ByteStorage
//
/**
 * @internal
 */
   static public final class StorageEntry
   {
      private ByteStorage mRef;
      private int mOffset;
      private long mLen;
      private int mPos;
      private boolean mDelete;


   //
   //    Normal constructor
   //
   /*------------------------------------
    * StorageEntry(ByteStorage ref, int offset, long len, int pos, boolean delete)
    */
      public StorageEntry (ByteStorage ref, int offset, long len, int pos,
                           boolean delete)
      {
         mRef = ref;
         mOffset = offset;
         mLen = len;
         mPos = pos;
         mDelete = delete;
      }


   /*------------------------------------
    * getRef()
    */
      public ByteStorage getRef () { return mRef; }


   /*------------------------------------
    * getOffset()
    */
      public int getOffset () { return mOffset; }


   /*------------------------------------
    * getLength()
    */
      public long getLength () { return mLen; }


   /*------------------------------------
    * getPos()
    */
      public int getPos () { return mPos; }


   /*------------------------------------
    * setPos()
    */
      public void setPos (int pos) { mPos = pos; }


   /*------------------------------------
    * needDelete()
    */
      public boolean needDelete () { return mDelete; }


   /*------------------------------------
    * flush(OutputStream sink) throws IOException
    */
      public void flush (OutputStream sink) throws IOException
      {
         getLength();
         // A negative length is resolved from the storage size only at flush time.
         if (mLen < 0)
            mLen = mRef.getSize() - mOffset;

         InputStream in = null;
         try
         {
            in = mRef.getReader();
            if (mOffset > 0)
            {
               // The offset is skipped one byte at a time; storage shorter than the offset raises
               // EOFException.
               for (int i = 0; i < mOffset; ++i)
               {
                  if (in.read() == -1)
                     throw new EOFException();
               }
            }

            for (long i = 0; i < mLen; ++i)
            {
               int b = in.read();
               if (b == -1)
                  throw new EOFException();
               sink.write (b);
            }
         }
         catch (StorageException e)
         {
            // Rethrown as IOException to fit the OutputStream flush contract.
            throw new IOException (e.toString());
         }
         finally
         {
            if (in != null)
               in.close();
         }
      }


      public void delete ()
      {
         // Only entries created with delete true own their storage.
         if (mDelete && mRef != null)
         {
            try
            {
               mRef.deallocate();
            }
            finally
            {
               // Cleared even if deallocate throws, so a second delete does nothing.
               mRef = null;
            }
         }
      }
   }


/*******************************************************************
*     Data fields
*******************************************************************/

   static int cDEFAULT_CAPACITY  = 128;
   /**
    * Defaults used by the one-argument constructor.
    */
   static int cDEFAULT_INCREMENT = 1024;

}
