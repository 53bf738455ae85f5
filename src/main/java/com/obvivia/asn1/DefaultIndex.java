package com.obvivia.asn1;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * This class implements a default Index using a Hash table.
 */
public abstract class DefaultIndex
    implements Index
{
  
    /**
     * Hash table data.
     * @see #mCount
     * @see #mThreshold
     */
     protected transient IndexEntry mTable[] = null;
    /**
     * Hash table data.
     * @see #mTable
     * @see #mThreshold
     */
    protected transient int mCount = 0;
    /**
     * Hash table data.
     * @see #mTable
     * @see #mCount
     */
    protected transient int mThreshold = 0;
   /**
     * Hash table data.
     * @see #mTable
     * @see #mCount
     */
    protected transient int mMask = 0;

    /**
     * Creates a new, empty hashtable with a user-specified hashtable
     * capacity that is rounded up to the nearest power of 2 and the 
     * default load factor (0.75).
     *
     * @param  nominalCapacity Desired approximate capacity of this Index
     */
    public DefaultIndex(int nominalCapacity)
    {
        // Capacity is rounded up to a power of two so that hash & mMask selects a bucket. For
        // example, 20 becomes 32, with mask 31 and threshold 24.
        int capacity = 1;
        while (capacity < nominalCapacity)
            capacity = capacity << 1;
        // Threshold is three quarters of the capacity, the 0.75 load factor.
        mThreshold = (capacity * 3) >> 2;
        mTable = new IndexEntry[capacity];
        mMask = capacity - 1;
    }

    /**
     * Creates a new, empty hashtable with a default capacity 
     * and the default load factor (0.75). The default capacity is 32.
     */
    public DefaultIndex()
    {
        this(32);
    }

    /**
     * Return the data objects indexed by the argument key.  In
     * order to accommodate multiply indexed data objects, return an
     * Enumeration that numerates blocks with the same key.
     *
     * @param  key  Key used to search in the index
     * @return An Enumeration of blocks with the given key
     */
    public Enumeration lookup(AbstractData key)
    {
       // mapKey must give equal keys the same int, or lookup and the duplicate check miss them.
       // Since add refuses duplicate keys, the enumeration yields at most one value, and none for
       // an unknown key.
       int hash = mapKey(key);
       int index = hash & mMask;
       IndexEntry e = mTable[index];
       for (; e != null && 
            (e.mHash != hash || !e.mKey.equals(key)); e = e.mNext);
       return new SingularEnumeration(e != null? e.mValue : null);
    }


    /**
     * Double the size of the hash table and rehash all the hash table entries.
     */
    protected void reindex()
    {
        // Entries are relinked, not copied, using their cached hash, so mapKey is not called
        // again. With one more mask bit, an entry from bucket i lands in i or i plus the old
        // length, and chain order within a bucket is reversed.
        int newCapacity = mTable.length * 2;
        int newMask = newCapacity - 1;
        IndexEntry newTable[] = new IndexEntry[newCapacity];
        for (int i = 0; i < mTable.length; i++) {
            for (IndexEntry e = mTable[i]; e != null; ) {
                IndexEntry next = e.mNext;
                int index = e.mHash & newMask;
                e.mNext = newTable[index];
                newTable[index] = e;
                e = next;
            }
        }
        mMask = newMask;
        mTable = newTable;
        // Doubling keeps the threshold at three quarters of the new capacity.
        mThreshold = (newCapacity * 3) >> 2;
    }

    /**
     * Add a new value to the index.  If the key is already present,
     * nothing is added.
     *
     * @param  key  Key to use to index the data value
     * @param value  Value to be added
     * @return This index, or null if the key was already present
     */
    public Index add(AbstractData key, InfoObject value)
    {
        // A key already present returns null and leaves the table unchanged; new entries go to the
        // head of their chain.
        int hash = mapKey(key);
        int index = hash & mMask;
        for (IndexEntry e = mTable[index] ; e != null ; e = e.mNext) {
            if (e.mHash == hash && e.mKey.equals(key)) {
               return null;
            }
        }

        mTable[index] = new IndexEntry(key, value, hash, mTable[index]);

        // Growth happens after the insert that reaches the threshold: with 32 buckets, the 24th
        // key doubles the table to 64 with threshold 48.
        if (++mCount >= mThreshold) {
            reindex();
	}
        return this;
    }

    /**
     * Remove the index row associated with the key.  This method is
     * used to "undo" an Add operation.
     *
     * @param  key   Key used to search in the index
     * @param value  Value to be removed
     * @return This index, or null if the key was not found
     */
    public Index remove(AbstractData key, InfoObject value)
    {
        // Returns null when the key is absent. The table never shrinks after removal.
        int hash = mapKey(key);
        int index = hash & mMask;
        IndexEntry e;
        IndexEntry prev = null;
        for (e = mTable[index]; e != null; prev = e, e = e.mNext) {
            if (e.mHash == hash && e.mKey.equals(key)) {
                if (prev == null) {
                    mTable[index] = e.mNext;
                } else {
                    prev.mNext = e.mNext;
                }
                mCount--;
                return this;
            }
        }

        return null;
    }


    /**
     * Reinitialize the index to its initial state.
     *
     * @return Object is mutated in some way
     */
    public Index reset()
    {
        // Buckets are emptied in place; the capacity, mask and threshold reached by earlier growth
        // are kept.
        for (int i = 0; i < mTable.length; i++) { 
            mTable[i] = null; 
        } 
        mCount = 0; 
        return this; 
    }

    /**
     * Return the number of non-empty rows in the alternative index.
     *
     * @return Number of rows
     */
    public int numberOfBuckets()
    {
        int result = 0;
        for (int i = 0; i < mTable.length; i++) { 
            if (mTable[i] != null) 
                result++; 
        }
        return result;
    }

    /* API specific to implementation defined by this class */

    /**
     * Return the minimum row size.
     *
     * @return Minimum row size
     */
    public int minBucket()
    {
        // Starts from mCount, an upper bound on any chain length. Empty buckets are skipped, and
        // an empty index gives 0.
        int min = mCount;
        for (int i = 0; i < mTable.length; i++) {
           if (mTable[i] != null) {
               IndexEntry e = mTable[i];
	       int size = 0;
               for (; e != null; e = e.mNext) {
                   size++;
	       }
               if (size < min) {
	          min = size;
               }
           }
        }
        return min;
    }

    /**
     * Return the maximum row size.
     *
     * @return Maximum row size
     */
    public int maxBucket()
    {
        int max = 0;
        for (int i = 0; i < mTable.length; i++) {
           if (mTable[i] != null) {
               IndexEntry e = mTable[i];
	       int size = 0;
               for (; e != null; e = e.mNext) {
                   size++;
	       }
               if (size > max) {
	          max = size;
               }
           }
        }
        return max;
    }

    /**
     * Return the size of the alternative index.
     *
     * @return Size of the index
     */
    public int size() 
    {
         return mCount; 
    }

    /* methods required by subclasses */

    
    /**
     *  Map the key value into an integer.
     *
     * @param  key  Key to be mapped into an integer
     * @return Integer generated from the key
     */
    public abstract int mapKey(AbstractData key);

    /* inner classes */

    /**
     * This class provides an implementation of the Enumeration interface
     * that numerates a single value.
     */
    public static class SingularEnumeration
        implements Enumeration
    {

        private Object mRow = null;

    	/**
         * Constructor.
     	 *
     	 * @param  row  Single value
	 */
        public SingularEnumeration(Object row)
        {
            mRow = row;
        }

        public Object nextElement()
        {
            // Single use: after the one value is returned, further calls throw
            // NoSuchElementException. A null row means there are no elements at all.
            if (mRow == null)
                throw new NoSuchElementException();
            Object value = mRow;
            mRow = null;
            return value;
        }

	/**
	 * Return true if nextElement has not been called and if the
	 * argument is not null.
	 *
	 * @return Indication of the existence of a next element
	 */
        public boolean hasMoreElements()
        {
            if (mRow != null)
                return true;
            return false;
        }
    }

    /**
     * Hash table data.
     * 
     */
     private static class IndexEntry
     {
         /**
          * One node of a bucket's singly linked chain; mHash caches mapKey(mKey).
          */
         AbstractData mKey = null;
         InfoObject mValue = null;
         int mHash = -1;
         IndexEntry mNext = null;

         IndexEntry(AbstractData key, InfoObject value, int hash, IndexEntry next) 
         {
            this.mKey = key;
            this.mValue = value;
            this.mHash = hash;
            this.mNext = next;
         }
     }
}
