/*
 * Presents a character storage as a read-only byte storage in which every character becomes two
 * bytes, high byte first, so a BMPString value held as chars can be read as octets. getReader
 * picks one of two inner streams. ByteReader splits each character as it is read and is used when
 * the char count is known. BufferedByteReader drains whatever characters the reader reports as
 * ready into a growing byte buffer and is used when the count is negative. Writing, loading,
 * resetting and copying are not provided; those methods do nothing or return null, false or zero.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.Storage;
import com.obvivia.asn1.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class BMPToByteStorage implements ByteStorage 
{
	  // set the default buffer parameters
	  static int cDEFAULT_CAPACITY = 1024; 
	  /**
	   * Growth step in bytes for BufferedByteReader; with the 1024 capacity this keeps the buffer
	   * size even, which the two-byte writes in addToBuffer rely on.
	   */
	  static int cDEFAULT_INCREMENT = 1024;
	  
	  // char storage for the BMPString value
	  protected CharStorage mChars = null;
	
	  /**
	   *
	   *  Constructor
	   *
	   *  @param chars - char storage for the BMPString value
	   *  
	   */
	public BMPToByteStorage(CharStorage chars) 
	{
	        mChars = chars;
	}

	 /**
	   *
	   *  getSize
	   *
	   *  @return the size of this storage in bytes
	   *  
	   */
	public long getSize() 
	{
	        // Two bytes per character, so 5 chars give 10 bytes; a negative, unknown char size
	        // stays negative after the shift, for example -1 gives -2.
	        return mChars.getSize()<<1;
	}

	/**
	   *
	   *  getReader
	   *
	   *  @return the input stream to read ByteStorage values
	   *      
	   */
	public InputStream getReader() throws StorageException 
	{
	        Reader reader = mChars.getReader();

	        // the size is unknown: buffer the characters the reader has ready
	        if (mChars.getSize() < 0) 
	        {
	            return new BufferedByteReader(reader);
	        } 
	        else 
	        {
	            // Known size: each character is split on demand and no buffer is kept.
	            return new ByteReader(reader);
	        }
	}

	  /**
	    *
	    *  canRead
	    *
	    *   @return true if this Storage class supports reads
	    *         
	    */		
	public boolean canRead() 
	{
	    return true;
	}
	  
	/**
	  *
	  *  canWrite
	  *
	  *   @return true if this Storage class supports writes
	    *         
	  */		
	public boolean canWrite() 
	{
	    // Writes are not offered, and getWriter returns null to match.
	    return false;
	}

	public Storage copy() 
	{
	        return null;
	}
	public void deallocate() 
    {
        // deallocate not supported
    }

	public int getKind() 
	{
	        return 0;
	}
	
	public OutputStream getWriter(boolean makeNewCurrent) throws StorageException 
	{
	        return null;
	}
	    
	public void load(InputStream containingStream, long bytesToLoad, boolean atBeginning) 
	{
	        // load not supported
	}
	    
	public void reset(boolean erase) 
	{
	        // reset not supported
	}
	    
	/**
	 * Splits each character into two bytes on demand, the high byte on one call and the low byte
	 * on the next; for 0x1234 the reads return 0x12 then 0x34.
	 */
	public class ByteReader extends InputStream
	{
	        private Reader mReader;
	        /**
	         * Last character read; its low byte is still owed while mEmpty is false.
	         */
	        private int mChar;
	        /**
	         * True when no low byte is pending, so the next read must fetch a fresh character.
	         */
	        private boolean mEmpty;

	        ByteReader(Reader reader) 
	        {
	            mReader = reader;
	            mChar = 0x00;
	            mEmpty = true;
	        }

	        public int read() throws IOException 
	        {
	            int ret;

	            if (mEmpty) 
	            {
	                mChar = mReader.read();
	                mEmpty = false;
	                ret = (mChar >> 8);
	            } 
	            else 
	            {
	                mEmpty = true;
	                ret = mChar;
	            }

	            // Both paths are masked, so the returned value is kept to one byte in 0..255.
	            return (ret & 0x00FF);
	        }

	        public void close() throws IOException 
	        {
	            // Closing this stream closes the wrapped reader too.
	            mReader.close();
	        }

	    }

	  
	/**
	 * Reads whatever characters the reader has ready, stores them as bytes in an array that grows
	 * as needed, and serves reads from that array; a refill that finds nothing ready yields -1.
	 */
	public class BufferedByteReader extends InputStream 	
	{
		        private Reader mReader;
		        private byte [] mBuffer;
		        private int mCapacity;
		        /**
		         * Index of the next byte to hand out; bytes from mPos up to mCount are unread.
		         */
		        private int mPos;
		        /**
		         * Number of valid bytes, kept even because each character adds two.
		         */
		        private int mCount;
		        protected int mIncrement;

		        BufferedByteReader(Reader reader) 
		        {
		            this(reader, cDEFAULT_CAPACITY, cDEFAULT_INCREMENT);
		        }

		        BufferedByteReader(Reader reader, int initCap, int incr) 
		        {
		            mReader = reader;
		            mBuffer = new byte[initCap];
		            mCapacity = initCap;
		            mPos = 0;
		            mCount = 0;
		            mIncrement = incr;
		        }

		        public int available() throws IOException 
		        {
		            // A refill happens only once every buffered byte is used, so the result can be
		            // 0 when the reader has nothing ready.
		            if (mPos < mCount) 
		            {
		                return (mCount - mPos);
		            } 
		            else 
		            {
		                fillBuffer();
		                return (mCount - mPos);
		            }
		        }

		        void fillBuffer() throws IOException 
		        {
		            // A refill discards the old contents, so every caller invokes it only after
		            // mPos has reached mCount.
		            mPos = 0;
		            mCount = 0;

		            // Drains only the characters that can be read without blocking; characters
		            // that arrive later wait for the next refill.
		            while (mReader.ready()) 
		            {
		                addToBuffer(mReader.read());
		            }
		        }

		        void addToBuffer(int ch) 
		        {
		            // The full check runs once per two-byte write, so it relies on mCount and the
		            // capacity both staying even; the 1024 defaults keep that.
		            if (mCount == mCapacity) 
		            {
		                resizeBuffer();
		            }
		            // High byte first, the same order ByteReader uses.
		            mBuffer[mCount++] = (byte) ((ch >> 8) & 0x00FF);
		            mBuffer[mCount++] = (byte) (ch & 0x00FF);
		        }

		        void resizeBuffer() 
		        {
		            // Grows by a fixed step, for example from 1024 to 2048, and copies only the
		            // mCount bytes already filled.
		            mCapacity += mIncrement;
		            byte[] temp = new byte[mCapacity];
		            System.arraycopy(mBuffer, 0, temp, 0, mCount);
		            mBuffer = temp;
		        }

		        public int read() throws IOException 
		        {
		            int ret;

		            if (mPos < mCount) 
		            {
		                ret = mBuffer[mPos++] & 0x00FF;
		            } 
		            else 
		            {
		                fillBuffer();

		                // An empty refill means no character was ready, and that is reported as
		                // end of stream.
		                if (mCount == 0) 
		                {
		                    ret = -1;
		                } 
		                else 
		                {
		                    ret = mBuffer[mPos++] & 0x00FF;
		                }
		            }

		            return ret;
		        }

		        /**
		         * Keeps copying until length bytes are delivered or a refill finds nothing ready.
		         * It returns the number copied, or -1 when nothing could be delivered.
		         */
		        public int read(byte[] b, int offset, int length) 	throws IOException 
			{
			            int nread = 0;

			            while (length > 0) 
			            {
			                // k is what the buffer can supply now, and when it is 0 a refill
			                // follows; asking for 5 with 3 buffered copies 3, refills, then copies
			                // 2. A length of 0 skips the loop and returns 0.
			                int k = Math.min(mCount - mPos, length);

			                if (k > 0) 
			                {
			                    System.arraycopy(mBuffer, mPos, b, offset, k);
			                    mPos += k;
			                    offset += k;
			                    length -= k;
			                    nread += k;
			                } 
			                else 
			                {
			                    fillBuffer();

			                    if (mCount == 0) 
			                    {
			                        return (nread == 0) ? -1 : nread;
			                    }
			                }
			            }

			            return nread;
			}

			public void close() throws IOException 
			{
			            mReader.close();
			}
		    }
}
