/*
 * PER-encodes and decodes huge restricted character strings whose characters live in a
 * CharStorage, streaming them through a Reader or Writer so the whole value is never held as one
 * string. encode writes an optional extension bit and a length determinant, aligns when the rules
 * allow it, then writes the characters fragment by fragment through writeChars; decode reads the
 * same fields in the same order and fills storage allocated by the coder through readChars. The
 * character width and permitted alphabet come from PerKMCStrUtil only when the TypeInfo is a
 * KMCStringInfo; other types use 8-bit codes with no alphabet check. Fragment sizes come from
 * coder.moreFragments and coder.fragmentLength, which are queried again after each length
 * determinant.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.CharStorage;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PAInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Code/decode huge restricted character strings.
 */
class PerHugeString extends PerBoundedVector
{

    /**
     * Shared stateless instance handed out by getInstance.
     */
    static PerCoderPrimitive c_primitive
	= new PerHugeString();

    static PerCoderPrimitive getInstance()
	{
	    return c_primitive;
	}


    /**
     * Encode large strings, reading the characters from the
     * string's character storage.
     */
    final int encode(PerCoder coder, AbstractData data,
		     TypeInfo info, OutputBitStream stream)
	throws EncoderException
	{
	    // Declared outside the try so the catch block can close a reader that was opened before
	    // the failure.
	    Reader reader = null;
	    try
		{
		    HugeRestrictedString ele
			= (HugeRestrictedString) data;
		    int length = ele.getSize();
		    CharStorage store = ele.charStorageValue();
		    // A negative size is rejected before any bits are written.
		    if (length < 0)
			{
			    throw new EncoderException
				(ExceptionDescriptor._indef_len_VIF, null);
			}
		    // since here we exclude negative length
		    //
		    int total_bits = 0;

		    // These are used to compute the number of bits
		    // that were used for encoding the type (if
		    // applicable), ext-bit (if applicable) and length.
		    //
		    int len_length = 0;


		    // These are used in the traceCoder device.  They
		    // build to a ContentsItem in the trace.
		    //
		    boolean aligned = false;

		    boolean firstIsLast = true;

		    boolean extended = false;

		    boolean extensible = false;

		    PAInfo pa = null;

		    // Default of 8 bits per character for non-KMC types; KMC types replace it with the
		    // width PerKMCStrUtil computes.
		    int cw = 8;

		    /*
		     * encode the string
		     */
		    boolean is_KMC = (info instanceof KMCStringInfo);
		    if (is_KMC)
			{
			    KMCStringInfo kinfo = (KMCStringInfo) info;
			    // An extensible type writes one extension bit first. It is set when the length
			    // falls outside the root and counts as one bit in total_bits.
			    extensible = typeIsExtensible(kinfo);
			    if (extensible)
				{
				    extended
					= !valueIsInExtensionRoot
					(length, kinfo);
				    stream.writeBit(extended);
				    total_bits++;
				}
			    pa = PerKMCStrUtil.selectPAInfo
				(coder, ele, kinfo, extended);

			    cw = PerKMCStrUtil.computeCharWidth
				(pa, coder.isAligned()) ;

			    // Only KMC types ever align before the characters; a non-KMC string keeps aligned
			    // false.
			    aligned = true;
			}
		    Bounds bound = null;
		    // Bounds apply only to a value in the extension root; an extended value falls through
		    // to the unconstrained length form.
		    if (is_KMC && !extended
			&& ((KMCStringInfo)info).isBounded())
			{
			    bound = ((KMCStringInfo)info).getBounds();
			}
		    if (extended)
			{
			    len_length = coder.encodeLengthDeterminant
				(length, stream);
			}
		    else
			{
			    if (bound != null)
				{
				    int LB = 0;
				    int UB = 0;
				    if (bound.hasLowerBound())
					{
					    LB = (int) bound.getLowerBound();
					    if (length < LB)
						{
						    throw new EncoderException
							(ExceptionDescriptor._sizeConstraint, null,
							 "length = " + length);
						}
					}
				    if (bound.hasUpperBound())
					{
					    UB = (int) bound.getUpperBound();
					    if (length > UB)
						{
						    throw new EncoderException
							(ExceptionDescriptor._sizeConstraint, null,
							 "length = " + length);
						}
					}
				    if (bound.hasUpperBound()
					&& bound.hasLowerBound() )
					{
					    // With both bounds below c64K, alignment is dropped for a fixed size when
					    // UB*cw <= 16 and for a variable size when UB*cw < 16. For example, a
					    // fixed size of 2 at cw 8 gives 16 bits and stays unaligned, while a range
					    // 0..2 at cw 8 also gives 16 and is aligned. At c64K or above, the flag is
					    // left as it is.
					    if (UB < PerCoder.c64K)
						{
						    if (UB == LB)
							{
							    firstIsLast
								= !coder.tracingEnabled();
							    if (UB * cw <= 16)
								{
								    aligned = false;
								}
							}
						    else
							{
							    if (UB * cw < 16)
								{
								    aligned = false;
								}
							}
						}
					    // Only a range with both bounds gets the constrained determinant; a single
					    // bound is checked above but encoded like an unbounded length.
					    len_length
						= coder.encodeLengthDeterminant
						(length, LB, UB, stream);
					}
				    else
					{
					    len_length
						= coder.encodeLengthDeterminant
						(length, stream);
					}
				}
			    else
				{
				    len_length
					= coder.encodeLengthDeterminant
					(length, stream);
				}
			}
		    // total_bits now holds the extension bit, if any, plus the determinant bits.
		    total_bits += len_length;

		    /*
		     * encode the string parts
		     */
		    boolean moreFrags = coder.moreFragments();
		    // When the coder has split the value, the first part is one fragment; otherwise the
		    // whole length is written in a single part.
		    int part_len =  moreFrags
			? coder.fragmentLength()
			: length;
		    int ll = 0;

		    boolean tracingEnabled = coder.tracingEnabled();
		    if ( tracingEnabled )
			{
			    // ll numbers the length determinants for the trace, starting at 1 when more
			    // fragments follow.
			    ll = moreFrags ? 1 : 0;
			    // write tracing items for previous bytes
			    coder.trace(new PerTracePrimitive
				(part_len  * 8,
				 ll,
				 extensible,
				 extended,
				 firstIsLast));
			}

		    // Padding is added only when characters of non-zero width will follow, and its bits
		    // are counted in the result.
		    if (part_len > 0 && cw > 0)
			{
			    if ( aligned )
				{
				    // make sure the stream is aligned
				    // when the string has a non-zero length,
				    // the char coding is non-zero bit, and
				    // the alignment is applicable.
				    total_bits += coder.align(stream);
				}
			}
		    // The reader is opened only if characters will actually be read, so an empty string or
		    // a zero width leaves it null.
		    if (cw > 0 && length > 0)
			{
			    reader = store.getReader();
			}

		    while (part_len > 0)
			{
			    if (cw > 0)
				{
				    writeChars (reader,
						part_len,
						pa,
						cw,
						stream);
				}
			    if ( coder.tracingEnabled() )
				{
				    coder.trace (new PerTraceContents
					("<ValueInFile>") );
				}
			    // The remaining count is what the next length determinant encodes. For example,
			    // 70000 chars with a first fragment of 65536 leave 4464.
			    length -= part_len;

			    // For example, 3 chars at cw 7 add 21.
			    total_bits += part_len * cw;

			    if (moreFrags)
				{
				    /*
				     * encode next fragment's length
				     */
				    total_bits
					+= coder.encodeLengthDeterminant
					(length, stream);
				    // After each determinant the coder is asked again, because fragment sizes are
				    // decided by the coder and not here.
				    moreFrags = coder.moreFragments();
				    part_len = moreFrags
					? coder.fragmentLength()
					: length;
				    if ( coder.tracingEnabled() )
					{
					    ll++;
					    // write tracing items for previous bytes
					    coder.trace(new PerTracePrimitive
						(part_len * 8,
						 ll,
						 extensible,
						 extended,
						 true));
					}
				}
			    else
				{
				    break;
				}
			}
		    // A final contents trace is emitted when the loop ends on a zero-length part,
		    // including a string that was empty from the start.
		    if (coder.tracingEnabled() && part_len == 0)
			{
			    coder.trace (new PerTraceContents("<ValueInFile>") );
			}

		    // a failure while closing is reported, but not retried
		    Reader toClose = reader;
		    // The field is cleared before closing so a close failure reaching the catch block does
		    // not close the reader a second time.
		    reader = null;
		    if (toClose != null)
			{
			    toClose.close();
			}
		    return total_bits;
		}
	    catch (Exception ex)
		{
		    Exception error = ex;
		    if (reader != null)
			{
			    try
				{
				    reader.close();
				}
			    catch (Exception ioEx)
				{
				    // If closing also fails, the close exception replaces the original one in what
				    // is thrown.
				    error = ioEx;
				}
			}
		    throw EncoderException.wrapException (error);
		}
	}

    /**
     * Reads part_len characters and writes each one in cw bits. With a permitted alphabet, every
     * character is checked through charToIndex, and its index replaces the character code only
     * when useIndices says so. A character outside the alphabet raises an EncoderException.
     */
    private void writeChars (Reader      reader,
			     int         part_len,
			     PAInfo      pa,
			     int         cw,
			     OutputBitStream stream)
	throws EncoderException, IOException
	{

	    boolean need_indices = PerKMCStrUtil.useIndices(pa, cw);
	    for (int ii = 0; ii < part_len; ii++)
		{
		    int index = reader.read();
		    if (pa != null)
			{
			    try
				{
				    int paIndex = pa.charToIndex (index);
				    if (need_indices)
					index = paIndex;
				}
			    catch (IndexOutOfBoundsException ex)
				{
				    throw new EncoderException
					(ExceptionDescriptor._oPA_constraint,
					 null, index);
				}
			}
		    //
		    //  now write the value
		    //
		    stream.writeBits (index, cw);
		}
	}


    /**
     * Decode large strings into the character storage allocated
     * by the coder.
     */
    AbstractData decode(PerCoder coder, InputBitStream stream,
			AbstractData data, TypeInfo info)
	throws DecoderException
	{
	    HugeRestrictedString results = (HugeRestrictedString) data;
	    Writer writer = null;
	    CharStorage store;
	    try
		{

		    // This is used to accumulate the values of all parts.
		    //
		    int total_length = 0;

		    // These are used in the traceCoder device.  They
		    // build to a ContentsItem in the trace.
		    //
		    boolean aligned = false;

		    boolean firstIsLast = true;

		    boolean extended = false;

		    boolean extensible = false;

		    PAInfo pa = null;

		    int cw = 8;


		    boolean is_KMC = (info instanceof KMCStringInfo);
		    /*
		     * decode the string
		     */
		    if (is_KMC)
			{
			    KMCStringInfo kinfo = (KMCStringInfo) info;
			    extensible = typeIsExtensible (kinfo);
			    if (extensible)
				{
				    // The extension bit is read only for extensible types, and it selects both the
				    // alphabet and whether bounds apply.
				    extended = stream.readBit();
				}
			    pa = PerKMCStrUtil.selectPAInfo
				(coder, results, kinfo, extended);

			    cw = PerKMCStrUtil.computeCharWidth
				(pa, coder.isAligned()) ;

			    aligned = true;
			}
		    Bounds bound = null;
		    if (is_KMC && !extended
			&& ((KMCStringInfo)info).isBounded())
			{
			    bound = ((KMCStringInfo)info).getBounds();
			}

		    // lower and upper bounds of the root value


		    int LB =0;
		    boolean has_LB = false;
		    int UB =0;
		    boolean has_UB = false;
		    int length;
		    if (extended)
			{
			    length = coder.decodeLengthDeterminant
				(stream, -1);
			}
		    else
			{
			    if (bound != null)
				{

				    if (bound.hasLowerBound())
					{
					    LB = (int) bound.getLowerBound();
					    has_LB = true;
					}
				    if (bound.hasUpperBound())
					{
					    UB = (int) bound.getUpperBound();
					    has_UB = true;
					}

				    // Repeats encode's alignment rule exactly, so the decoder skips the same
				    // padding bits the encoder wrote.
				    if (has_LB && has_UB)
					{
					    if (UB < PerCoder.c64K)
						{
						    if (UB == LB)
							{
							    firstIsLast
								= !coder.tracingEnabled();
							    if (UB * cw <= 16)
								{
								    aligned = false;
								}
							}
						    else
							{
							    if (UB * cw < 16)
								{
								    aligned = false;
								}
							}
						}
					    length = coder.decodeLengthDeterminant
						(stream, LB, UB);
					}
				    else
					{
					    length = coder.decodeLengthDeterminant
						(stream,-1);
					}
				}
			    else
				{
				    length = coder.decodeLengthDeterminant
					(stream,-1);
				}
			}
		    boolean moreParts = coder.moreFragments();
		    int ll = 0;
		    if (coder.tracingEnabled())
			{
			    ll = moreParts ? 1 : 0;
			    coder.trace (new PerTracePrimitive
				(length * 8 , ll,
				 extensible, extended, firstIsLast));
			}

		    // Here length is the first fragment's size, so an empty first part means no alignment
		    // is read.
		    if (length > 0 && cw > 0)
			{
			    if (aligned) coder.align (stream);
			}

		    // Storage is allocated only after the header has been decoded, and the writer starts
		    // with no existing content.
		    store
			= (CharStorage) coder.allocate(data, 1);
		    writer = store.getWriter(false);

		    while ( length > 0 )
			{
			    // The upper bound is checked on the running total before each part is read, so an
			    // oversized value fails early. For example, with UB 10 and parts of 8 then 4, the
			    // check 8+4 > 10 throws before the second part's characters are read.
			    if (has_UB && (total_length+length) > UB)
				{
				    throw new DecoderException
					(ExceptionDescriptor._sizeConstraint, null,
					 "length = " + (total_length+length));
				}

			    readChars(stream, writer, length, pa, cw);

			    if (coder.tracingEnabled())
				{
				    coder.trace (new PerTraceContents
					("<ValueInFile>") );
				}
			    total_length += length;
			    if ( moreParts )
				{
				    length = coder.decodeLengthDeterminant
					(stream, length);
				    moreParts = coder.moreFragments();
				    if (coder.tracingEnabled())
					{
					    ++ll;
					    coder.trace (new PerTracePrimitive
						(length * 8 ,
						 ll, extensible, extended,
						 true));
					}
				}
			    else
				break;
			}

		    // The lower bound can only be checked once every fragment has been summed.
		    if (has_LB && total_length < LB)
			{
			    throw new DecoderException
				(ExceptionDescriptor._sizeConstraint, null, "length = " + total_length);
			}

		    if (coder.tracingEnabled() && length == 0)
			{
			    coder.trace (new PerTraceContents("<ValueInFile>") );
			}

		    // a failure while closing is reported, but not retried
		    Writer toClose = writer;
		    // The field is cleared before closing so a close failure is not followed by a second
		    // close in the catch block.
		    writer = null;
		    toClose.close();
		}
	    catch (Exception ex)
		{
		    Exception error = ex;
		    if (writer != null)
			{
			    try
				{
				    writer.close();
				}
			    catch (Exception closeEx)
				{
				    error = closeEx;
				}
			}
		    throw DecoderException.wrapException (error);
		}
	    // The value is attached only after the writer has closed without error.
	    results.setValue(store);
	    return results;
	}

    /**
     * Reads length codes of cw bits each. When useIndices applies, each code is an alphabet index
     * mapped back through indexToChar. Otherwise, with an alphabet present, the raw code is only
     * validated through charToIndex, and without an alphabet it is written as read.
     */
    void readChars (InputBitStream stream, Writer writer, int length,
		    PAInfo pa, int cw)
	throws DecoderException, IOException
	{
	    int ii = 0;
	    int index = 0;
	    boolean have_pa = pa != null;

	    boolean need_char = PerKMCStrUtil.useIndices(pa, cw);

	    while (ii < length)
		{

		    //
		    //  now read the value
		    //
		    index = stream.readBits(cw) ;
		    int value = index;
		    if (need_char)
			{
			    try
				{
				    value = pa.indexToChar (index);
				}
			    catch (IndexOutOfBoundsException ex)
				{
				    throw new DecoderException
					(ExceptionDescriptor._oPA_constraint, null, "?? at position " + ii);
				}
			}
		    else if (have_pa)
			{
			    try
				{
				    pa.charToIndex (index);
				}
			    catch (IndexOutOfBoundsException ex)
				{
				    throw new DecoderException
					(ExceptionDescriptor._oPA_constraint, null, index);
				}
			}
		    writer.write(value);
		    ii++;
		}
	}

}
