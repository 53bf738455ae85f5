/*
 * Collects the encodings of SET OF elements in the inherited buffer and writes them out sorted, as
 * CER requires. markElement records where each element ends and how many ByteStorage entries had
 * been added so far. flush sorts element numbers into descending order with cmpEncodings, then
 * writes them from last to first, so the output is ascending. When the sink is itself a
 * CerOutputStream, storage entries are handed on to it rather than read. ByteIterator lets the
 * comparison walk an element's buffered bytes and its storage contents as one sequence.
 */
package com.obvivia.coders.cer;

import com.obvivia.asn1.ByteStorage;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @internal
 */
public class SetOfEncodings extends CerOutputStream
{
/*******************************************************************
*     Data fields
*******************************************************************/

   protected int mOffset[];
   /**
    * mSize counts the marked elements, and mOffset[i] is the buffer offset where element i ends.
    */
   protected int mSize;
   /**
    * The storage entries of element i are mStorage indices from mStorageCount[i-1] up to, but not
    * including, mStorageCount[i].
    */
   protected int mStorageCount[];
   /**
    * Two iterators are cached and reused across comparisons.
    */
   private ByteIterator[] mIterators;
   private int mIterator = 0;

   public SetOfEncodings (OutputStream sink, int count)
   {
      super(sink);
      // Slot 0 stays 0 as the start of element 1, so count elements need count+1 slots. Calling
      // markElement more than count times overflows the array.
      mOffset = new int[count+1];
      mSize = 0;
   }


   public void markElement()
   {
      mOffset[++mSize] = pos;

      if (mStorage != null)
      {
         // The array is allocated on the first element that has storage. Slots for earlier
         // elements stay 0, which is right because mStorage was still empty when they were marked.
         if (mStorageCount == null)
            mStorageCount = new int[mOffset.length];
         mStorageCount[mSize] = mStorage.size();
      }
   }


   public void flush() throws IOException
   {
      int index[] = new int[mSize];
      int i;

      // Element numbers are 1-based (mOffset[0] is the start of the first one)
      for (i = 0; i < mSize;  ++i)
         index[i] = i + 1;

      // The sort leaves index in descending order, so the loop below walks it backwards to emit
      // the elements in ascending order.
      sortEncodings (index);

      for (i = 0;  i < mSize; ++i)
         flush (index[mSize-i-1]);
   }


   public void flush (int val) throws IOException
   {
      int start = mOffset[val-1];
      int end = mOffset[val];
      int entryPos;
      StorageEntry ref;

      if (mSink instanceof CerOutputStream)
      {
         if (hasByteStorage (val))
         {
            // Only this element's slice of mStorage is taken.
            int first = mStorageCount[val-1];
            int last = mStorageCount[val];

            while (first < last)
            {
               ref = (StorageEntry)mStorage.elementAt (first);
               mStorage.setElementAt (null, first);
               // Rebases the entry to the element start. For example, start 40 and position 45
               // give 5, and mergeStorageEntry then adds the sink's current pos to that.
               entryPos = ref.getPos() - start;
               ref.setPos (entryPos);

               ((CerOutputStream)mSink).mergeStorageEntry (ref);
               first += 1;
            }
         }
         // The bytes are written after merging, so the sink's pos is still the element's start
         // while its entries are added.
         mSink.write (mBuffer, start, end-start);
      }
      else
      if (!hasByteStorage (val))
         mSink.write (mBuffer, start, end-start);
      else
      {
         int first = mStorageCount[val-1];
         int last = mStorageCount[val];

         while (first < last)
         {
            ref = (StorageEntry)mStorage.elementAt (first);
            mStorage.setElementAt (null, first);
            entryPos = ref.getPos();

            // Writes the buffered bytes up to the entry's insertion point, then streams the
            // storage contents in their place.
            mSink.write (mBuffer, start, entryPos-start);
            ref.flush (mSink);
            start = entryPos;
            first += 1;
         }

         mSink.write (mBuffer, start, end-start);
      }
   }


//
//    This method is a shell sort (with Fibonacci gaps) of the elements
//    created, in descending order; flush() writes them in reverse.
//
   void sortEncodings (int[] index) throws IOException
   {
      int size = index.length;
      int interval = 1;
      int i;

      // Builds gaps from the Fibonacci sequence. For size 5 the loop ends with interval 8 and i
      // 13, and the loop below then steps back through gaps 3 and 1 before reaching 0.
      for (i = 2; i <= size; i += interval)
         interval += i;

      while (true)
      {
         i -= interval;
         interval -= i;
         if (interval == 0)
            return;

         for (int j = interval; j < size;  ++j)
         {
            int temp = index[j];
            int k = j;

            // Shifts smaller elements rightward, so larger encodings end up first, giving
            // descending order.
            while (k >= interval && cmpEncodings(index[k-interval],temp) < 0)
            {
               index[k] = index[k-interval];
               k -= interval;
            }

            if (j != k)
               index[k] = temp;
         }
      }
   }


   ByteIterator byteIterator(int val)
   {
      if (mIterators == null)
         mIterators = new ByteIterator[2];

      if (mIterators[mIterator] == null)
         mIterators[mIterator] = new ByteIterator();

      ByteIterator ref = mIterators[mIterator];
      ref.begin (val);
      // Alternates between 0 and 1, so the two calls in cmpEncodings get separate iterators.
      mIterator = (mIterator + 1) & 0x01;
      return ref;
   }


   boolean hasByteStorage (int val)
   {
      return mStorageCount != null &&
             ((mStorageCount[val] - mStorageCount[val-1]) > 0);
   }


   int cmpEncodings (int x, int y) throws IOException
   {
      ByteIterator               xItr, yItr;
      int xLen, yLen;

      if (hasByteStorage (x) || hasByteStorage (y))
      {
         int xVal, yVal;
         xItr = yItr = null;
         try {
            xItr = byteIterator (x);
            yItr = byteIterator (y);

            while (true)
            {
               xVal = xItr.next();
               yVal = yItr.next();

               // The end marker -1 is below every byte, so an encoding that is a prefix of the
               // other compares as smaller.
               if (xVal != yVal)
                  return ((xVal >= yVal) ? 1 : -1);

               if (xVal == -1) // Done
                  return 0;

            }
         }
         finally
         {
            if (xItr != null)
            {
               try { xItr.terminate(); }
               catch (Exception e) {}
            }

            if (yItr != null)
            {
               try { yItr.terminate(); }
               catch (Exception e) {}
            }
         }
      }

      // No byte storage: compare the buffered encodings directly.
      int cmp = 0;

      xLen = mOffset[x] - mOffset[x-1];
      yLen = mOffset[y] - mOffset[y-1];

      // With x bytes 31 01 and y byte 31, cmp becomes 1 and only one byte is compared. They are
      // equal, so 1 is returned.
      if (xLen < yLen)
      {
         cmp = -1;
      }
      else if (xLen > yLen)
      {
         cmp = 1;
         // xLen becomes the shorter length, so only the common prefix is compared.
         xLen = yLen;
      }

      int xOff = mOffset[x-1], yOff = mOffset[y-1];

   // --- Perform actual byte comparison
      for (int i = 0; i < xLen; ++i)
      {
         int xByte, yByte;

         xByte = mBuffer[xOff++] & 0xFF;
         yByte = mBuffer[yOff++] & 0xFF;

         if (xByte != yByte)
            return (xByte >= yByte) ? 1 : -1;
      }

      return cmp;
   }


   public void reset()
   {
      super.reset();
      mStorageCount = null;
   }


   class ByteIterator
   {
      private int               bound;
      private StorageEntry      entry;
      private int               bytesToRead;
      private int               curOctet;
      private int               lastOctet;
      private int               curEntry;
      private int               lastEntry;
      private InputStream       reader;
      /**
       * The iterator reads the enclosing stream's buffer, offsets and storage.
       */
      private final SetOfEncodings encodings = SetOfEncodings.this;


      protected void nextEntry()
      {
         if (curEntry < lastEntry)
         {
            entry = (StorageEntry)encodings.mStorage.elementAt (curEntry++);
            // Buffered bytes are returned up to the entry's insertion position before its storage
            // is read.
            bound = entry.getPos();
         }
         else
         {
            entry = null;
            // With no entries left, the bound is the element's end.
            bound = lastOctet;
         }
      }


   /*------------------------------------
    * begin(int val)
    */
      void begin (int val)
      {
         curOctet = encodings.mOffset[val-1];
         lastOctet = encodings.mOffset[val];
         if (encodings.hasByteStorage (val))
         {
            curEntry = encodings.mStorageCount[val-1];
            lastEntry = encodings.mStorageCount[val];
            nextEntry();
         }
         else
         {
            bound = lastOctet;
            entry = null;
         }
      }


   /*------------------------------------
    * next()
    */
      int next() throws IOException
      {
         while (true)
         {
            if (reader != null)
            {
               int val;

               if (bytesToRead > 0)
               {
                  --bytesToRead;
                  val = reader.read();
                  if (val == -1)
                     throw new EOFException();
                  return val;
               }

               try {
                  reader.close();
                  // After a storage entry is exhausted, iteration moves on to the next entry's
                  // bound and continues from the current buffer offset.
                  nextEntry();
               }
               finally
               {
                  reader = null;
               }
            }
            else
            if (curOctet < bound)
               return encodings.mBuffer[curOctet++] & 0xFF;
            else
            if (entry == null)
               return -1;
            else
            {
               ByteStorage ref = entry.getRef();
               // The whole size of the storage is read, regardless of the entry's offset and
               // length.
               bytesToRead = (int)ref.getSize();
               reader = ref.getReader();
            }
         }
      }


      void terminate() throws IOException
      {
         if (reader != null)
         {
            try { reader.close(); }
            finally { reader = null; }
         }
      }
   }
}
