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
	 * @param	pPerData
	 *
	 * @return	Number of bytes skipped.
	 *
	 * @throws	DecoderException
	 */

	static int skipByteArray(InputBitStream stream, PerCoder pPerData, boolean pTraceOptionalContent)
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
				size = pPerData.decodeLengthDeterminant(stream,
                                                        size);

				boolean unfragmentedEntity = pPerData.moreFragments();

				// Trace numbering: a lone unfragmented value stays 0, while fragmented values
				// number their fragments 1, 2, and so on.
				if ( pPerData.tracingEnabled() && pTraceOptionalContent )
				{
					// Trace the fragment only if requested.
                
					if ( unfragmentedEntity || fragment > 0 )
						++fragment;

					pPerData.trace(new PerTracePrimitive(size * 8,
                                                         fragment,
                                                         false,  // isExtensibleType
                                                         false,  // extensioPresent
                                                         true));  // largeLength
				}

				// Skip the octets of this fragment
                
				stream.skip(size);

				if ( pPerData.tracingEnabled() && pTraceOptionalContent )
				{
					pPerData.trace(new PerTraceContents("*SKIPPED*"));
				}

				// Totals are in octets, while the trace sizes above are octets times 8. The loop
				// goes on while moreFragments() reports true.
				totalSkipped += size;

				if ( !unfragmentedEntity )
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
	 * @param	pPerData
	 *
	 * @return	A byte array that is dynamically allocated.
	 *
	 * @throws	DecoderException
	 */
    
	static byte[] decodeByteArray(InputBitStream stream, PerCoder pPerData, boolean pTraceOptionalContent)
		throws DecoderException
	{
		boolean firstFragment = true;
		byte[] contents = null;
		byte[] pBuffer = null;
		int tableSize = 0;
		int size = -1;
		int fragment = 0;

		try
		{
			do
			{
				size = pPerData.decodeLengthDeterminant(stream,
                                                        size);

				boolean unfragmentedEntity = pPerData.moreFragments();

				// A 64K first fragment is read into the coder's input buffer.

				if ( firstFragment && size == 65536 )
				{
					pBuffer = contents = pPerData.getInputBuffer();
					firstFragment = false;
				}

				if ( pPerData.tracingEnabled() )
				{
					if ( unfragmentedEntity || fragment > 0 )
						++fragment;

					if ( pTraceOptionalContent )
						pPerData.trace(new PerTracePrimitive(size * 8,
                                                             fragment,
                                                             false,  // isExtensibleType
                                                             false,  // extensioPresent
                                                             true));  // largeLength
				}

				// A zero-length fragment reads nothing and leaves tableSize unchanged. tableSize
				// is the octet count so far and the write position of the next fragment.
				if ( size > 0 )
				{
					contents = readByteArray(stream,
                                             contents,
                                             tableSize,
                                             size,
                                             pPerData);

					if ( pPerData.tracingEnabled() && pTraceOptionalContent )
					{
						pPerData.trace(new PerTraceContents(
                            Debug.debugOctets(contents,
                                              tableSize,
                                              size,
                                              pPerData.traceLimit())));
					}
					tableSize += size;
				}
				else if ( pPerData.tracingEnabled() && pTraceOptionalContent )
				{
					pPerData.trace(new PerTraceContents(
                        Debug.debugOctets(contents,
                                          tableSize,
                                          size,
                                          pPerData.traceLimit())));
				}

				// No more fragments, stop here
                
				if ( !unfragmentedEntity )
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

		if ( contents == pBuffer || contents.length > tableSize )
		{
			// Copying even when the size matches keeps the coder's input buffer out of the
			// returned array.
			byte[] tmp = new byte[tableSize];
			System.arraycopy(contents, 0,
                             tmp, 0,
                             tableSize);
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
	 * @param	pPerData
	 * @param	stream
	 *
	 * @return	Total number of bits encoded.
	 *
	 * @throws	EncoderException
	 */
    
	static int encodeByteArray(byte[] value, PerCoder pPerData, OutputBitStream stream, boolean pTraceOptionalContent)
		throws EncoderException
	{
		// A null value encodes as length 0.
		return encodeByteArray(value, (value == null ? 0 : value.length), pPerData, stream, pTraceOptionalContent);
	}
    
	/**
	 * encodeByteArray (bytes in byte array in content array)
	 *
	 * @param	value
	 * @param	pSize
	 * @param	pPerData
	 * @param	stream
	 *
	 * @return	Total number of bits encoded.
	 *
	 * @throws	EncoderException
	 */

	static int encodeByteArray(byte[] value, int pSize, PerCoder pPerData, OutputBitStream stream, boolean pTraceOptionalContent)
		throws EncoderException
	{
		boolean unfragmentedEntity = true;
		int table2Size = 0;
		int fragment = 0;
		int offset = 0;

		try
		{
			do
			{
				// Before each fragment, the remaining pSize is written as a determinant, and its
				// bits join the total.
				table2Size += pPerData.encodeLengthDeterminant(pSize,
                                                               stream);

				unfragmentedEntity = pPerData.moreFragments();
				// While more fragments follow, the coder's fragment length sets the chunk size.
				// The last chunk takes what remains of pSize.
				int ffSize = unfragmentedEntity ? pPerData.fragmentLength() : pSize;

				if ( pPerData.tracingEnabled() )
				{
					if ( unfragmentedEntity || fragment > 0 )
						++fragment;

					if ( pTraceOptionalContent )
						pPerData.trace(new PerTracePrimitive(ffSize * 8,
                                                             fragment,
                                                             false,  // isExtensibleType
                                                             false,  // extensioPresent
                                                             true));  // largeLength
				}

				// Only non-empty fragments have content to write.
                
				if ( ffSize > 0 )
				{
					stream.write(value, offset, ffSize);

					if ( pPerData.tracingEnabled() && pTraceOptionalContent )
					{
						pPerData.trace(new PerTraceContents(
                            Debug.debugOctets(value,
                                              offset,
                                              ffSize,
                                              pPerData.traceLimit())));
					}

					offset += ffSize;
					pSize -= ffSize;
					// The returned total counts the determinant bits plus 8 bits per octet.
					table2Size += ffSize * 8;
				}
				else if ( pPerData.tracingEnabled() && pTraceOptionalContent )
				{
					pPerData.trace(new PerTraceContents(
                        Debug.debugOctets(value,
                                          offset,
                                          ffSize,
                                          pPerData.traceLimit())));
				}
			}
			while ( unfragmentedEntity );
		}
		catch ( Exception thr )
		{
			throw EncoderException.wrapException(thr);
		}

		return table2Size;
		
	} // END encodeByteArray()

}
