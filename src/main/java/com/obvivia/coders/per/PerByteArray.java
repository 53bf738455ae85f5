package com.obvivia.coders.per;

import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.IOException;

/**
 * Helpers for PER octet content with length determinants, read and written fragment by fragment.
 */
class PerByteArray
{
	/**
	 * skipByteArray
	 *
	 * @param	stream
	 * @param	coder
	 *
	 * @return	Number of bytes skipped.
	 *
	 * @throws	DecoderException
	 */

	static int skipByteArray(InputBitStream stream, PerCoder coder, boolean pTraceOptionalContent)
		throws DecoderException
	{
		int fragment = 0;

		int totalSkipped = 0;
		int size = -1;

		try
		{
			do
			{
				// Each determinant call receives the previous fragment's length, -1 for the first.
				size = coder.decodeLengthDeterminant(stream,
                                                        size);

				boolean moreFragments = coder.moreFragments();

				// Trace numbering: a lone unfragmented value stays 0, while fragmented values
				// number their fragments 1, 2, and so on.
				if ( coder.tracingEnabled() && pTraceOptionalContent )
				{
					// Trace the fragment only if requested.
                
					if ( moreFragments || fragment > 0 )
						++fragment;

					coder.trace(new PerTracePrimitive(size * 8,
                                                         fragment,
                                                         false,  // isExtensibleType
                                                         false,  // extensioPresent
                                                         true));  // largeLength
				}

				// Skip the octets of this fragment
                
				stream.skip(size);

				if ( coder.tracingEnabled() && pTraceOptionalContent )
				{
					coder.trace(new PerTraceContents("*SKIPPED*"));
				}

				// Totals are in octets, while the trace sizes above are octets times 8. The loop
				// goes on while moreFragments() reports true.
				totalSkipped += size;

				if ( !moreFragments )
					break;
			}
			while ( true );
		}
		catch ( Exception thr )
		{
			throw DecoderException.wrapException(thr);
		}
        
		// Return number of bytes skipped.

		return totalSkipped;

	} // END skipByteArray()


	/**
	 * decodeByteArray
	 *
	 * @param	stream
	 * @param	coder
	 *
	 * @return	A byte array that is dynamically allocated.
	 *
	 * @throws	DecoderException
	 */
    
	static byte[] decodeByteArray(InputBitStream stream, PerCoder coder, boolean pTraceOptionalContent)
		throws DecoderException
	{
		boolean firstFragment = true;
		byte[] contents = null;
		byte[] pBuffer = null;
		int octetCount = 0;
		int size = -1;
		int fragment = 0;

		try
		{
			do
			{
				size = coder.decodeLengthDeterminant(stream,
                                                        size);

				boolean moreFragments = coder.moreFragments();

				// A 64K first fragment is read into the coder's input buffer.

				if ( firstFragment && size == PerCoder.c64K )
				{
					pBuffer = contents = coder.getInputBuffer();
					firstFragment = false;
				}

				if ( coder.tracingEnabled() )
				{
					if ( moreFragments || fragment > 0 )
						++fragment;

					if ( pTraceOptionalContent )
						coder.trace(new PerTracePrimitive(size * 8,
                                                             fragment,
                                                             false,  // isExtensibleType
                                                             false,  // extensioPresent
                                                             true));  // largeLength
				}

				// A zero-length fragment reads nothing and leaves octetCount unchanged. octetCount
				// is the octet count so far and the write position of the next fragment.
				if ( size > 0 )
				{
					contents = readByteArray(stream,
                                             contents,
                                             octetCount,
                                             size,
                                             coder);

					if ( coder.tracingEnabled() && pTraceOptionalContent )
					{
						coder.trace(new PerTraceContents(
                            Debug.debugOctets(contents,
                                              octetCount,
                                              size,
                                              coder.traceLimit())));
					}
					octetCount += size;
				}
				else if ( coder.tracingEnabled() && pTraceOptionalContent )
				{
					coder.trace(new PerTraceContents(
                        Debug.debugOctets(contents,
                                          octetCount,
                                          size,
                                          coder.traceLimit())));
				}

				// No more fragments, stop here
                
				if ( !moreFragments )
					break;
			}
			while ( true );
		}
		catch ( Exception thr )
		{
			throw DecoderException.wrapException(thr);
		}
        
		if ( contents == null )
			contents = new byte[0];
        
		// Trim the contents to the number of octets read.

		if ( contents == pBuffer || contents.length > octetCount )
		{
			// Copying even when the size matches keeps the coder's input buffer out of the
			// returned array.
			byte[] tmp = new byte[octetCount];
			System.arraycopy(contents, 0,
                             tmp, 0,
                             octetCount);
			contents = tmp;
		}

		return contents;
		
	} // END decodeByteArray()


	static byte[] readByteArray(InputBitStream pStream, byte[] pBuffer, int pOffset, int pLength, PerCoder pCoder)
		throws IOException
	{
		pBuffer = resize(pBuffer, pOffset, pLength, pCoder);
		pStream.read(pBuffer, pOffset, pLength);

		return pBuffer;
	}
    
	/**
	 * Grows by the larger of pLength and the increment, so the array may be larger than needed,
	 * and decodeByteArray trims it afterwards. Example: capacity 200 with increment -50 (50%)
	 * gives 100, so pLength 300 grows the array to 500. Only the first pOffset bytes are kept.
	 */
	static byte[] resize(byte[] pBuffer, int pOffset, int pLength, PerCoder pCoder)
	{
		int capacity = pBuffer == null ? 0 : pBuffer.length;
	
		if ( pOffset + pLength > capacity )
		{
			int inc = pCoder.getInputIncrement();
	
			// A negative increment is a percentage of the current size

			if ( inc < 0 )
				inc = (int) ((long) capacity * -inc / 100);
		
			int newSize = capacity + (pLength > inc ? pLength : inc);
		
			byte[] previous = pBuffer;
			pBuffer = new byte[newSize];
			if ( pOffset > 0 )
				System.arraycopy(previous, 0, pBuffer, 0, pOffset);
		}
	
		return pBuffer;
	}
    
	/**
	 * encodeByteArray (bytes in byte array in content array)
	 *
	 * @param	value
	 * @param	coder
	 * @param	stream
	 *
	 * @return	Total number of bits encoded.
	 *
	 * @throws	EncoderException
	 */
    
	static int encodeByteArray(byte[] value, PerCoder coder, OutputBitStream stream, boolean pTraceOptionalContent)
		throws EncoderException
	{
		// A null value encodes as length 0.
		return encodeByteArray(value, (value == null ? 0 : value.length), coder, stream, pTraceOptionalContent);
	}
    
	/**
	 * encodeByteArray (bytes in byte array in content array)
	 *
	 * @param	value
	 * @param	pSize
	 * @param	coder
	 * @param	stream
	 *
	 * @return	Total number of bits encoded.
	 *
	 * @throws	EncoderException
	 */

	static int encodeByteArray(byte[] value, int pSize, PerCoder coder, OutputBitStream stream, boolean pTraceOptionalContent)
		throws EncoderException
	{
		boolean moreFragments = true;
		int numBits = 0;
		int fragment = 0;
		int offset = 0;

		try
		{
			do
			{
				// Before each fragment, the remaining pSize is written as a determinant, and its
				// bits join the total.
				numBits += coder.encodeLengthDeterminant(pSize,
                                                               stream);

				moreFragments = coder.moreFragments();
				// While more fragments follow, the coder's fragment length sets the chunk size.
				// The last chunk takes what remains of pSize.
				int ffSize = moreFragments ? coder.fragmentLength() : pSize;

				if ( coder.tracingEnabled() )
				{
					if ( moreFragments || fragment > 0 )
						++fragment;

					if ( pTraceOptionalContent )
						coder.trace(new PerTracePrimitive(ffSize * 8,
                                                             fragment,
                                                             false,  // isExtensibleType
                                                             false,  // extensioPresent
                                                             true));  // largeLength
				}

				// Only non-empty fragments have content to write.
                
				if ( ffSize > 0 )
				{
					stream.write(value, offset, ffSize);

					if ( coder.tracingEnabled() && pTraceOptionalContent )
					{
						coder.trace(new PerTraceContents(
                            Debug.debugOctets(value,
                                              offset,
                                              ffSize,
                                              coder.traceLimit())));
					}

					offset += ffSize;
					pSize -= ffSize;
					// The returned total counts the determinant bits plus 8 bits per octet.
					numBits += ffSize * 8;
				}
				else if ( coder.tracingEnabled() && pTraceOptionalContent )
				{
					coder.trace(new PerTraceContents(
                        Debug.debugOctets(value,
                                          offset,
                                          ffSize,
                                          coder.traceLimit())));
				}
			}
			while ( moreFragments );
		}
		catch ( Exception thr )
		{
			throw EncoderException.wrapException(thr);
		}

		return numBits;
		
	} // END encodeByteArray()

}
