/*
 * Encodes and decodes bit string values whose bits live in a ByteStorage, streaming them through a
 * reader or writer instead of holding them in one array. encode writes an optional extension bit
 * and a length determinant, which may be constrained by the type's bounds. It then aligns when
 * required and copies the bits in fragments whose sizes come from coder.moreFragments and
 * coder.fragmentLength, adding zero padding when the named-bit length exceeds the stored size.
 * decode mirrors this, collecting fragments into newly allocated storage, checking the size bounds
 * and only then setting the value. Both paths share one instance and close their byte stream on
 * success and on failure.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeBitString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BitTool;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class encodes and decodes the primitive bit string type. The
 * <b>HugeBitString</b> class is used as the tool class for the values
 * of this type.
 */

class PerHugeBitString extends PerBoundedVector
{

	/** One and only instance of this class */
	static PerCoderPrimitive	c_primitive = new PerHugeBitString();

	/**
	 * Retrieve the one and only instance of this class
	 * 
	 * @return the one and only instance
	 */

	static PerCoderPrimitive getInstance()
	{
		return c_primitive;
	}

	/*********************************************************************
	 * E N C O D E
	 *********************************************************************/

	/**
	 * Encode a given data value using PER
	 * 
	 * @param coder
	 *            coder used to encode
	 * @param value
	 *            the data value to be encoded
	 * @param type
	 *            the type of the value to be encoded
	 * @param stream
	 *            the bit stream used for encoding
	 * @return int, the number of bits encoded
	 * @throws EncoderException
	 *             If <b>value</b> does not conform to restrictions
	 */

	int encode(PerCoder coder, AbstractData value, TypeInfo type,
			OutputBitStream stream) throws EncoderException
	{
		int numEncodedBits;
		BitStringInfo info;
		HugeBitString bitString;
		ByteStorage storage = null;
		InputStream byteIn = null;
		try
		{
			info = (BitStringInfo) type;
			bitString = (HugeBitString) value;
			int size = bitString.getSize();
			// A negative size marks an indefinite length, which cannot be encoded, so it is
			// rejected before any bit is written.
			if (size < 0)
			{
				throw new EncoderException(
						ExceptionDescriptor._indef_len_VIF, null);
			}
			storage = bitString.byteStorageValue();
			boolean extensible = typeIsExtensible(info);
			boolean extended = false;
			boolean fixedLengthFlag = true;
			boolean alignFlag = true;
			int numLeadingBits = 0;
			int length = size;
			// An extended value gets an unconstrained length determinant, and the bounds checks
			// further down are skipped for it.
			if (extensible && !valueIsInExtensionRoot(size, info))
			{
				extended = true;
			}
			if (extensible)
			{
				// root/extension bit
				stream.writeBit(extended);
				numLeadingBits += 1;
			}
			if (extended)
			{
				numLeadingBits += coder.encodeLengthDeterminant(length, stream);
			}
			else
			{
				// With named bits the encoded length can differ from size. When padOrTruncate
				// returns more than size, the extra bits are written as zeros further down.
				if (info.hasNamedBits())
				{
					if (info.isBounded())
					{
						length = BitTool.padOrTruncate(storage, size, info);
					}
					else
					{
						length = BitTool.countSignificantBits(storage, size);
					}
				}
				if (!info.isBounded())
				{
					numLeadingBits += coder.encodeLengthDeterminant(length,
							stream);
				}
				else
				{
					Bounds bounds = info.getBounds();
					int lowBound = 0;
					int highBound = 0;
					if (bounds.hasLowerBound())
					{
						lowBound = (int) bounds.getLowerBound();
						if (length < lowBound)
						{
							throw new EncoderException(ExceptionDescriptor._sizeConstraint,
									null, "length = "+length);
						}
					}
					if (bounds.hasUpperBound())
					{
						highBound = (int) bounds.getUpperBound();
						if (length > highBound)
						{
							throw new EncoderException(ExceptionDescriptor._sizeConstraint,
									null, "length = "+length);
						}
					}
					if (bounds.hasLowerBound() && bounds.hasUpperBound())
					{
						// For a fixed size, fixedLengthFlag only affects tracing, and alignment is
						// dropped for 16 bits or fewer. For example, SIZE(8) is written unaligned
						// and SIZE(20) is aligned.
						if (lowBound == highBound)
						{
							fixedLengthFlag = (!coder.tracingEnabled())
									|| (highBound >= PerCoder.c64K);
							alignFlag = (lowBound > 16);
						}
						numLeadingBits += coder.encodeLengthDeterminant(length,
								lowBound, highBound, stream);
					}
					else
					{
						// With only one bound present, the length is written with the general
						// determinant, just as for an unbounded type.
						fixedLengthFlag = true;
						alignFlag = true;
						numLeadingBits += coder.encodeLengthDeterminant(length,
								stream);
					}
				}
			}
			numEncodedBits = numLeadingBits;
			// The determinant call above sets up the fragmentation state, so the first chunk is
			// either a fragment length or the whole length.
			boolean keepEncoding = coder.moreFragments();
			int chunkLen = (keepEncoding) ? coder.fragmentLength() : length;
			boolean paddingRequired = (length > size);
			// Alignment happens only when content bits follow, so an empty value adds no alignment
			// bits.
			if (chunkLen > 0 && alignFlag)
			{
				numEncodedBits += coder.align(stream);
			}
			int fragmentCount = 0;
			if (coder.tracingEnabled())
			{
				fragmentCount = (keepEncoding) ? 1 : 0;
				coder.trace(new PerTracePrimitive(chunkLen, fragmentCount,
						extensible, extended, fixedLengthFlag));
			}
			// The reader is opened only when there are bits to copy, and it stays null otherwise
			// so the close steps skip it.
			if (length > 0)
			{
				byteIn = storage.getReader();
			}
			while (chunkLen > 0)
			{
				if (coder.tracingEnabled())
				{
					coder.trace(new PerTraceContents("<ValueInFile>"));
				}
				// When the padded length exceeds what remains in storage, the stored bits are
				// written first and then zeros. For example, size 5 with length 8 writes 5 stored
				// bits and 3 zero bits.
				if ((paddingRequired) && chunkLen > size)
				{
					writeBits(byteIn, stream, size);
					writePaddingBits(chunkLen - size, stream);
					size = 0;
				}
				else
				{
					writeBits(byteIn, stream, chunkLen);
					size -= chunkLen;
				}
				numEncodedBits += chunkLen;
				length -= chunkLen;
				if (!keepEncoding)
				{
					break;
				}
				// Each fragment after the first gets its own determinant for the remaining length
				// before the coder reports whether more fragments follow.
				numEncodedBits += coder.encodeLengthDeterminant(length,
						stream);
				keepEncoding = coder.moreFragments();
				chunkLen = (keepEncoding) ? coder.fragmentLength()
						: length;
				if (coder.tracingEnabled())
				{
					coder.trace(new PerTracePrimitive(chunkLen,
							++fragmentCount, extensible, extended, true));
				}
			}
			// A zero-length value still produces a contents trace entry, because the loop body
			// never ran.
			if (coder.tracingEnabled() && chunkLen == 0)
			{
				coder.trace(new PerTraceContents("<ValueInFile>"));
			}
			if (byteIn != null)
			{
				// cleared first so that a failing close is not repeated
				InputStream reader = byteIn;
				byteIn = null;
				reader.close();
			}
		}
		catch (Exception e)
		{
			// If closing the reader also fails, the close error replaces the original exception
			// that gets wrapped.
			if (byteIn != null)
			{
				try
				{
					byteIn.close();
				}
				catch (Exception ex)
				{
					e = ex;
				}
			}
			throw EncoderException.wrapException(e);
		}
		return numEncodedBits;
	}

	private void writePaddingBits(int padSize, OutputBitStream stream)
			throws IOException
	{
		// The partially filled current byte is completed first, then whole zero bytes are written,
		// then leftover bits. For example, 13 padding bits with 3 free bits become 3 bits, 1 byte
		// and 2 bits.
		int freeBits = (stream.unusedBits() & 0x07);
		if (freeBits > 0)
		{
			if (freeBits > padSize)
			{
				freeBits = padSize;
			}
			stream.writeBits(0, freeBits);
			padSize -= freeBits;
		}
		int bytes = padSize >> 3;
		int bits = (padSize & 0x07);
		for (int i = 0; i < bytes; ++i)
		{
			stream.write(0);
		}
		if (bits > 0)
		{
			stream.writeBits(0, bits);
		}
	}

	/**
	 * Storage bytes are left-aligned, so a trailing partial byte contributes its high bits. For
	 * length 13, one full byte is copied and the next byte is shifted right by 3 to keep its top 5
	 * bits.
	 */
	private void writeBits(InputStream byteIn, OutputBitStream stream, int length) throws IOException
    {
		int byteCount = (length / 8);
		int bitCount = (length % 8);
		PerByteStorage.writeBytes(byteIn, stream, byteCount);
		if (bitCount > 0)
		{
			stream.writeBits((byteIn.read() >> (8 - bitCount)), bitCount);
		}
    }

	/*********************************************************************
	 * D E C O D E
	 *********************************************************************/

	/**
	 * Decode a PER-encoded type.
	 * 
	 * @param coder
	 *            coder used to decode
	 * @param stream
	 *            the bit stream used for decoding
	 * @param value
	 *            an AbstractData object to decode into
	 * @param type
	 *            the type of the value to be decoded
	 * @return the modified object
	 * @throws DecoderException
	 *             on error
	 */

	AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
				TypeInfo type) throws DecoderException
	{
		HugeBitString bitString = (HugeBitString) value;
		OutputStream byteOut = null;
		ByteStorage storage;
		int numBits = 0;
	    try
	    {
			BitStringInfo info = (BitStringInfo) type;
			boolean extensible = typeIsExtensible(info);
			// The extension bit is read only for extensible types, matching the bit that encode
			// writes.
			boolean extended = ((extensible) ? stream.readBit() : false);
			int decodedLength;
			int length = 0;
			int lowBound = 0, highBound = 0;
			boolean lowBoundSupplied = false;
			boolean highBoundSupplied = false;
			boolean fixedLengthFlag = true;
			boolean alignFlag = true;
			// Bounds apply only to root values. Extended or unbounded values use the general
			// determinant with alignment.
			if (!extended && info.isBounded())
			{
				Bounds bounds = info.getBounds();
				if (bounds.hasLowerBound())
				{
					lowBound = (int) bounds.getLowerBound();
					lowBoundSupplied = true;
				}
				if (bounds.hasUpperBound())
				{
					highBound = (int) bounds.getUpperBound();
					highBoundSupplied = true;
				}
				if (lowBoundSupplied && highBoundSupplied)
				{
					if (lowBound == highBound)
					{
						fixedLengthFlag = (!coder.tracingEnabled()) || (highBound >= PerCoder.c64K);
						alignFlag = (lowBound > 16);
					}
					decodedLength = coder.decodeLengthDeterminant(stream, lowBound, highBound);
				}
				else
				{
					fixedLengthFlag = true;
					alignFlag = true;
					decodedLength = coder.decodeLengthDeterminant(stream, -1);
				}
			}
            else
			{
				decodedLength = coder.decodeLengthDeterminant(stream, -1);
				alignFlag = true;
			}
			boolean keepDecoding = coder.moreFragments();
			length = decodedLength;
			if (alignFlag && length > 0)
			{
				coder.align(stream);
			}
			int fragCount = 0;
			if (coder.tracingEnabled())
			{
				fragCount = (keepDecoding) ? 1 : 0;
				coder.trace(new PerTracePrimitive((long) length, fragCount,
						extensible, extended, fixedLengthFlag));
			}
			// Storage is allocated through the coder, and the value receives it only after every
			// fragment has been read.
			storage = (ByteStorage)coder.allocate(value, 0);
			byteOut  = storage.getWriter(false);
			while (true)
			{
				if (length > 0)
				{
					if (highBoundSupplied)
					{
						// The running total is checked against the upper bound before each
						// fragment is read, so an oversized fragment fails without consuming its
						// bits.
						if ((numBits + length) > highBound)
						{
							throw new DecoderException(
                                ExceptionDescriptor._sizeConstraint, null, "length = "+(numBits + length));
						}
					}
					readBits(stream, byteOut, length);
					if (coder.tracingEnabled())
					{
						coder.trace(new PerTraceContents("<ValueInFile>"));
					}
					numBits += length;
					if (keepDecoding)
					{
						// The next fragment's length is read only when the coder reported more
						// fragments, and the loop ends at the first zero-length fragment.
						decodedLength = coder.decodeLengthDeterminant(stream,
								length);
						keepDecoding = coder.moreFragments();
						length = decodedLength;
						if (coder.tracingEnabled())
						{
							coder.trace(new PerTracePrimitive(length,
									++fragCount, extensible, extended, true));
						}
						continue;
					}
				}
				break;
			}
			// The lower bound can only be checked once all fragments have been summed.
			if (lowBoundSupplied && numBits < lowBound)
			{
				throw new DecoderException(ExceptionDescriptor._sizeConstraint,
                    null, "length = "+numBits);
			}
			if (coder.tracingEnabled() && length == 0)
			{
				coder.trace(new PerTraceContents("<ValueInFile>"));
			}
			// cleared first so that a failing close is not repeated
			OutputStream writer = byteOut;
			byteOut = null;
            // The writer is closed before setValue so that the storage holds every decoded byte
            // when the value takes it.
            writer.close();
	    }
        catch (Exception e)
        {
            if (byteOut != null)
            {
                try { byteOut.close(); }
                catch (Exception ex) { e = ex; }
            }
            throw DecoderException.wrapException(e);
        }
		bitString.setValue(storage, numBits);
		return value;
	}

	/**
	 * readBits is the inverse of writeBits: whole bytes are copied, then a trailing partial group
	 * of bits is stored in the high end of one byte.
	 */
	private void readBits(InputBitStream stream, OutputStream byteOut, int length) throws IOException
    {
		int byteCount = (length / 8);
		int bitCount = (length % 8);
		PerByteStorage.readBytes(stream, byteOut, byteCount);
		if (bitCount > 0)
		{
			// The final bits are left-aligned, so 3 bits 101 are shifted by 5 and stored as
			// 10100000.
			byteOut.write(stream.readBits(bitCount) << (8 - bitCount));
		}
    }
}
