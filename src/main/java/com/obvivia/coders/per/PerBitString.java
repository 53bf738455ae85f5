package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BitTool;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * PER coder for BIT STRING values. getInstance always hands out the same shared instance.
 */
class PerBitString
	extends PerBoundedVector
{
	static PerCoderPrimitive c_primitive = new PerBitString();

	static PerCoderPrimitive getInstance()
	{
		return c_primitive;
	}

	/**
	 * encode
	 *
	 * @param	value
	 * @param	info
	 * @param	stream
	 *
	 * @return	Total number of bits encoded.
	 *
	 * @throws	EncoderException
	 */

	@Override
	int encode(PerCoder coder, AbstractData value, TypeInfo info, OutputBitStream stream)
		throws EncoderException
	{
		try
		{
			BitStringInfo bsInfo = (BitStringInfo) info;
			BitString bitString = (BitString) value;
			int sourceSize = bitString.getSize();
			byte[] contents = bitString.byteArrayValue();

			boolean isExtensibleType = typeIsExtensible(bsInfo);
			boolean outOfRoot = isExtensibleType &&
                                !valueIsInExtensionRoot(sourceSize, bsInfo);

			// Counts the extension prefix bit written below.
			int bitcount = isExtensibleType ? 1 : 0;
			boolean lengthDeterminantPresent = true;
			boolean alignmentPresent = false;

			if ( isExtensibleType )
			{
				// First write a 0 if the value is in the root or
				// a 1 if it is out of the root.  This is a standard
				// PER bit prefix, used in extensible types.

				stream.writeBit(outOfRoot);
			}

			int size = sourceSize;

			// Out of root, the length is always unconstrained and the content aligned, whatever
			// bounds the type has.
			if ( outOfRoot )
			{
				// Out of extension root means "unconstrained" encoding

				bitcount += coder.encodeLengthDeterminant(size, stream);
				alignmentPresent = true;
			}
			else
			{
				// When the bit string is a list of named bits now is
				// the time we must trim trailing 0's in order to place
				// the size constraint, if any.
                
				if ( bsInfo.hasNamedBits() )
				{
					// Named-bit values are padded or trimmed before the bounds checks, so the
					// checks see the adjusted size.
					if ( bsInfo.isBounded() )
					{
						// but if the type is constrained to a size range
						// then the value is padded or truncated to fit it

						size = BitTool.padOrTruncate(bitString,
                                                     bsInfo);
					}
					else
					{
						// and if the type is unconstrained, trailing 0's
						// must be removed

						size = BitTool.truncateTrailingZeroes(bitString);
					}
				}

				if ( bsInfo.isBounded() )
				{
					Bounds bds = bsInfo.getBounds();
					int lower = 0;
					int upper = 0;
					boolean hasLower = false;
					boolean hasUpper = false;

					if ( (hasLower = bds.hasLowerBound()) == true )
					{
						lower = (int) bds.getLowerBound();
						if ( size < lower )
						{
							throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                                       null,
                                                       "length = " + size);
						}
					}                      

					if ( (hasUpper = bds.hasUpperBound()) == true )
					{
						upper = (int) bds.getUpperBound();
						if ( size > upper )
						{
							throw new EncoderException(ExceptionDescriptor._sizeConstraint,
                                                       null,
                                                       "length = " + size);
						}
					}                      

					// Bounds apply to the number of bits in the bit-string.

					if ( hasLower )
					{
						if ( hasUpper )
						{
							// lengthDeterminantPresent only feeds the trace record. With tracing
							// on, a fixed size below 65536 is traced as having no length
							// determinant.
							if ( lower == upper )
							{
								// Fixed size: alignment only above 16 bits.
                                
								lengthDeterminantPresent = !coder.tracingEnabled() ||
                                                           upper >= PerCoder.c64K;
								// Example: SIZE(16) content stays unaligned, SIZE(17) is aligned.
								alignmentPresent = lower > 16;
							}
							else
							{
								alignmentPresent = true;
								lengthDeterminantPresent = true;
							}
                            
							bitcount += coder.encodeLengthDeterminant(size,
                                                                      lower, upper,
                                                                      stream);
						}
                        
						else
						{
							// Only a lower bound: encoded with an unconstrained
							// length-determinant, then aligned.
                            
							alignmentPresent = true;
							bitcount += coder.encodeLengthDeterminant(size,
                                                                      stream);
						}
					}
					else
					{
						// Bounded bit-string are basically treated as byte strings
                        
						alignmentPresent = true;
						bitcount += coder.encodeLengthDeterminant(size,
                                                                  stream);
					}
				}
				else
				{
					// Unbounded bit-string are basically treated as byte strings
                    
					alignmentPresent = true;
					bitcount += coder.encodeLengthDeterminant(size,
                                                              stream);
				}
			}

			// Like octet-string, need to deal with explicitly fragmented bit-strings too.
            
			boolean fragmentedEntity = coder.moreFragments();
			// When the coder reports fragments, the first chunk uses its fragment length.
			// Otherwise the whole size is one chunk.
			int ffSize = fragmentedEntity ? coder.fragmentLength() : size;
			int fbCount = 0;
			// padded is true only when padOrTruncate grew the value past its source bits. Those
			// extra bits are written as zeros.
			boolean padded = size > sourceSize;

			// Alignment (when applicable) happens once at the start of
			// the content whether the bit-string is simple or fragmented.
			// It's also the place where tracing begins.

			if ( ffSize > 0 && alignmentPresent )
			{
				// An empty first chunk is never aligned.
				bitcount += coder.align(stream);
			}

			if ( coder.tracingEnabled() )
			{
				fbCount = fragmentedEntity ? 1 : 0;
				coder.trace(new PerTracePrimitive(ffSize,
                                                  fbCount,
                                                  isExtensibleType,
                                                  outOfRoot,
                                                  lengthDeterminantPresent));
			}

			// Write the content one fragment at a time.

			int fbIndex = 0;

			while ( ffSize > 0 )
			{
				if ( coder.tracingEnabled() )
				{
					coder.trace(new PerTraceContents(
                        Debug.debugBits(contents,
                                        fbIndex,
                                        sourceSize,
                                        ffSize,
                                        coder.traceLimit(),
                                        false)));
				}

				// Example: 5 source bits padded to size 8 write the 5 bits, then 3 zero bits.
				if ( padded && ffSize > sourceSize )
				{
					// Write the remaining value bits, then pad with 0's
					// up to the fragment size.
                    
					writeBits(contents, fbIndex, sourceSize, stream);
					writePaddingBits(ffSize - sourceSize, stream);
					// sourceSize counts the value bits still unwritten, and padding has used them
					// all up.
					sourceSize = 0;
				}
				else
				{
					writeBits(contents, fbIndex, ffSize, stream);
					sourceSize -= ffSize;
				}

				bitcount += ffSize;
				size -= ffSize;

				if ( !fragmentedEntity )
					break;

				// fbIndex is a byte index into contents, so each fragment advances it ffSize / 8
				// bytes. For example, 16384 bits move it 2048 bytes. The remaining size then gets
				// its own determinant, even when it has reached 0.
				fbIndex += ffSize / 8;

				// Encode next fragment length-determinant and get next fragment.
                
				bitcount += coder.encodeLengthDeterminant(size, stream);

				fragmentedEntity = coder.moreFragments();
				ffSize = fragmentedEntity ? coder.fragmentLength() : size;

				// Fragmentation traces are much simpler than single fragment one
                
				if ( coder.tracingEnabled() )
				{
					fbCount += 1;
					coder.trace(new PerTracePrimitive(ffSize,
                                                      fbCount,
                                                      isExtensibleType,
                                                      outOfRoot,
                                                      true));
				}
			}
			// An empty value, or a last chunk of size 0, still gets a contents trace.
			if ( coder.tracingEnabled() && ffSize == 0 )
			{
				coder.trace(new PerTraceContents(
                    Debug.debugBits(contents,
                                    fbIndex,
                                    sourceSize,
                                    ffSize,
                                    coder.traceLimit(),
                                    false)));
			}

			// Return size of length determinant plus all bits.

			return bitcount;
		}

		catch ( Exception thr )
		{
			throw EncoderException.wrapException(thr);
		}
	}

	/**
	 * Writes pSize zero bits: first up to the next byte boundary, then whole zero bytes, then the
	 * rest. Example: 3 bits short of a boundary with pSize 13 gives 3 bits, 1 byte, 2 bits.
	 */
	private void writePaddingBits(int pSize, OutputBitStream pStream)
		throws IOException
	{
		int aligned = pStream.unusedBits() & 0x07;

		if ( aligned > 0 )
		{
			// Align to byte boundary

			if ( aligned > pSize )
				aligned = pSize;
            
			pStream.writeBits(0, aligned);

			pSize -= aligned;
		}

		// Pad bytes

		int byteCount = pSize >> 3;
		int q = pSize & 0x07;
        
		for ( int c = 0; c < byteCount; c++ )
		{
			pStream.write(0);
		}

		// Pad tailing bits

		if ( q > 0 )
			pStream.writeBits(0, q);
	}
    
	/**
	 * pOffset is a byte index. Whole bytes go out as they are, and leftover bits come from the
	 * high end of the next byte. Example: pSize 12 writes one byte and the top 4 bits of the next.
	 */
	private void writeBits(byte[] pData, int pOffset, int pSize, OutputBitStream pStream)
		throws IOException
	{
		int bitremainder = pSize & 0x07;
		int bytecount = pSize >> 3;

		// Write all whole bytes now

		if ( bytecount > 0 )
			pStream.write(pData, pOffset, bytecount);

		// Put tailing bits when not multiple of byte

		if ( bitremainder > 0 )
			pStream.writeBits(pData[pOffset + bytecount] >> (8 - bitremainder),
                              bitremainder);
	}
    
	@Override
	AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value, TypeInfo info)
		throws DecoderException
	{
		try
		{
			BitStringInfo bsInfo = (BitStringInfo) info;
			BitString bitString = (BitString) value;

			boolean isExtensibleType = typeIsExtensible(bsInfo);
			// outOfRoot can only become true for extensible types, from the prefix bit.
			boolean outOfRoot = false;
			boolean lengthDeterminantPresent = true;
			boolean alignmentPresent = false;

			if ( isExtensibleType )
			{
				// First read a 0 if the value is in the root or a
				// 1 if it is out of the root.  This is a standard
				// PER bit prefix, used in extensible types.

				if ( (outOfRoot = stream.readBit()) )
					alignmentPresent = true;
			}

			int size = 0;
			int lower = 0;
			int upper = 0;
			boolean hasLower = false;
			boolean hasUpper = false;

			if ( outOfRoot )
			{
				// Out of extension root means "unconstrained" encoding

				size = coder.decodeLengthDeterminant(stream,
                                                     -1);
				alignmentPresent = true;
			}
			else
			{
				if ( bsInfo.isBounded() )
				{
					Bounds bds = bsInfo.getBounds();

					if ( hasLower = bds.hasLowerBound() )
						lower = (int) bds.getLowerBound();
                            
					if ( hasUpper = bds.hasUpperBound() )
						upper = (int) bds.getUpperBound();

					// Bounds apply to the number of bits in the bit-string.

					if ( hasLower )
					{
						if ( hasUpper )
						{
							if ( lower == upper )
							{
								// Fixed size: alignment only above 16 bits.
                                
								lengthDeterminantPresent = !coder.tracingEnabled() ||
                                                           upper >= PerCoder.c64K;
								// Same threshold as encode: fixed sizes of 16 bits or less are
								// read unaligned.
								alignmentPresent = lower > 16;
							}
							else
							{
								alignmentPresent = true;
							}
							size = coder.decodeLengthDeterminant(stream,
                                                                 lower, upper);
						}
                        
						else
						{
							// Only a lower bound: decoded with an unconstrained
							// length-determinant, then aligned.
                            
							size = coder.decodeLengthDeterminant(stream,
                                                                 -1);
							alignmentPresent = true;
						}
					}
					else
					{
						// Bounded bit-string are basically treated as byte strings
                        
						size = coder.decodeLengthDeterminant(stream,
                                                             -1);
						alignmentPresent = true;
					}
				}
				else
				{
					// Unbounded bit-string are basically treated as byte strings
                    
					size = coder.decodeLengthDeterminant(stream,
                                                         -1);
					alignmentPresent = true;
				}
			}

			// Like octet-string, need to deal with explicitly fragmented bit-strings too.
            
			boolean fragmentedEntity = coder.moreFragments();
			int ffSize = size;
			int fbCount = 0;

			// Alignment (when applicable) happens once at the start of
			// the content whether the bit-string is simple or fragmented.
			// It's also the place where tracing begins.

			if ( alignmentPresent && ffSize > 0 )
			{
				coder.align(stream);
			}

			if ( coder.tracingEnabled() )
			{
				fbCount = fragmentedEntity ? 1 : 0;
				coder.trace(new PerTracePrimitive(ffSize,
                                                  fbCount,
                                                  isExtensibleType,
                                                  outOfRoot,
                                                  lengthDeterminantPresent));
			}

			// A 64K first fragment is read into the coder's input buffer.

			byte[] contents = (ffSize == PerCoder.c64K) ? coder.getInputBuffer() : null;

			// Kept to tell whether the result still uses the coder's input buffer.

			byte[] pBuffer = contents;

			int bitcount = 0;
            
			while ( ffSize > 0 )
			{
				// Each fragment starts at a whole byte position in contents.
				int fbIndex = bitcount / 8;

				if ( hasUpper )
				{
					// The upper bound is checked against the running total before each read, so an
					// oversized value is rejected before the buffer grows.
					if ( bitcount + ffSize > upper )
					{
						throw new DecoderException(ExceptionDescriptor._sizeConstraint,
                                                   null,
                                                   "length = " + (bitcount + ffSize));
					}
				}

				// contents is regrown to hold bitcount + ffSize bits, keeping the bits already
				// read.
				contents = resizeContents(contents,
                                          bitcount,
                                          ffSize,
                                          coder);
				readBits(stream, contents, fbIndex, ffSize);

				if ( coder.tracingEnabled() )
				{
					coder.trace(new PerTraceContents(
                        Debug.debugBits(contents,
                                        fbIndex,
                                        bitcount + ffSize,
                                        ffSize,
                                        coder.traceLimit(),
                                        false)));
				}

				bitcount += ffSize;

				if ( !fragmentedEntity )
					break;

				// Decode next fragment length-determinant.
                
				ffSize = coder.decodeLengthDeterminant(stream,
                                                       ffSize);

				fragmentedEntity = coder.moreFragments();

				// Fragmentation traces are much simpler than single fragment one
                
				if ( coder.tracingEnabled() )
				{
					fbCount += 1;
					coder.trace(new PerTracePrimitive(ffSize,
                                                      fbCount,
                                                      isExtensibleType,
                                                      outOfRoot,
                                                      true));
				}
			}

			// The lower bound can only be checked once all fragments are in.
			if ( hasLower && bitcount < lower )
			{
				throw new DecoderException(ExceptionDescriptor._sizeConstraint,
                                           null,
                                           "length = " + bitcount);
			}
            
			if ( coder.tracingEnabled() && ffSize == 0 )
			{
				coder.trace(new PerTraceContents(
                    Debug.debugBits(contents,
                                    bitcount / 8,
                                    bitcount,
                                    ffSize,
                                    coder.traceLimit(),
                                    false)));
			}

			// A value with no bits yields an empty array, never null.
			if ( contents == null )
				contents = new byte[0];
            
			// Trim the contents to the number of bits read.

			if ( contents == pBuffer || (bitcount > 0 && contents.length > (bitcount - 1) / 8 + 1) )
			{
				// (bitcount - 1) / 8 + 1 is the byte count for bitcount bits; for example, 17 bits
				// need 3 bytes. A result still held in the coder's input buffer is always copied
				// out.
				byte[] tmp = new byte[(bitcount - 1) / 8 + 1];
				System.arraycopy(contents, 0, tmp, 0, (bitcount - 1) / 8 + 1);
				contents = tmp;
			}
                
			bitString.setValue(contents, bitcount);

			return value;
		}
		catch ( Exception thr )
		{
			throw DecoderException.wrapException(thr);
		}
	}
    
	/**
	 * Fills pBuffer from byte index pOffset with pBitLength bits. Example: 3 trailing bits 101 are
	 * stored as the byte 10100000.
	 */
	private void readBits(InputBitStream pStream, byte[] pBuffer, int pOffset, int pBitLength)
		throws IOException
	{
		int bitremainder = pBitLength & 0x07;
		int bytecount = pBitLength >> 3;

		// Read all whole bytes now

		if ( bytecount > 0 )
			pStream.read(pBuffer, pOffset, bytecount);

		// Tailing bits go to the high end of the last byte

		if ( bitremainder > 0 )
			pBuffer[pOffset + bytecount] = (byte) (pStream.readBits(bitremainder) << (8 - bitremainder));
	}

	/**
	 * Offsets and sizes are in bits, capacity in bytes. A negative increment is a percentage:
	 * capacity 100 with -50 grows by 50 bytes, and the long cast keeps the product from
	 * overflowing. If the increment falls short, the array grows to exactly the bytes needed.
	 */
	private byte[] resizeContents(byte[] content, int bitoffset, int bitsize, PerCoder coder)
	{
		int capacity = content == null ? 0 : content.length;

		if ( bitoffset + bitsize > capacity * 8 )
		{
			int incvalue = coder.getInputIncrement();

			// A negative increment is a percentage of the current size

			if ( incvalue < 0 )
				incvalue = (int) ((long) capacity * -incvalue / 100);
		
			int newSize = capacity + incvalue;
			if ( bitoffset + bitsize > newSize * 8 )
			{
				// The increment is not enough, grow to the exact size
			
				newSize = (bitoffset + bitsize - 1) / 8 + 1;
			}
		
			byte[] previous = content;
			content = new byte[newSize];
			// Only the bytes covering the first bitoffset bits are kept; for example, 12 bits copy
			// 2 bytes.
			if ( bitoffset > 0 && previous != null )
				System.arraycopy(previous, 0, content, 0, ((bitoffset - 1) / 8 + 1));
		}
	
		return content;
	}
}
