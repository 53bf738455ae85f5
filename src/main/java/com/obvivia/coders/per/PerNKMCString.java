/*
 * Encodes and decodes string values held as AbstractString16 in PER as length determinants, each
 * followed by one stream write or read per character. In each pass PerCoder writes or reads a
 * determinant, then moreFragments and fragmentLength decide how many characters follow before the
 * next one. Decoding grows one char array across fragments and stores it into the value at the
 * end.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.UTF8String;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

final class PerNKMCString extends PerCoderPrimitive
{

static PerCoderPrimitive c_primitive = new PerNKMCString();

static PerCoderPrimitive getInstance() {
    return c_primitive;
}

int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo,
	   OutputBitStream oStream)
    throws EncoderException
{
    try {
        AbstractString16 strData = (AbstractString16)value;
	int index = 0, fragLen;
	int fnum = 0;
	boolean moreData = true;
	int totalSize = strData.getSize();
	int numBits = 0;

	while (moreData) {
            // Each pass writes a determinant for all characters still left; e.g. 5 characters
            // without fragmenting give one determinant, five writes and 40 added bits, as each
            // character counts as 8 bits.
            numBits += coder.encodeLengthDeterminant(totalSize, oStream);
	    moreData = coder.moreFragments(); 
	    fragLen = moreData ? coder.fragmentLength() : totalSize;
	    // Fragment numbers in traces start at 1 only when data is fragmented; a single
	    // unfragmented pass keeps fnum at 0.
	    if (coder.tracingEnabled() && (moreData || (fnum > 0)))
		++fnum;
	    if (coder.tracingEnabled()) {
		coder.trace(new PerTracePrimitive(fragLen << 3, fnum, false, false, true));
	    }
	    for (int i = 0; i < fragLen; i++) {
		oStream.write(strData.getChar(index + i));
	    }
	    if (coder.tracingEnabled()) {
		if (strData instanceof UTF8String) {
		    coder.trace(new PerTraceContents(Debug.debugOctets(
			strData.stringValue(), index, fragLen, coder.traceLimit())));
		}
		else {
		    coder.trace(new PerTraceContents(Debug.debugChars(
			strData.stringValue(), index, fragLen, coder.traceLimit())));
		}
	    }
            index += fragLen;
            totalSize -= fragLen;
            numBits  += (fragLen << 3);
	}
        return numBits;
    } catch (Exception ex) {
	throw EncoderException.wrapException(ex);
    }
}

/* =============================================================================
 * decoding methods 
 * ============================================================================= */

AbstractData decode(PerCoder coder, InputBitStream iStream, AbstractData value,
		    TypeInfo typeInfo)
    throws DecoderException
{
    try {
	AbstractString16 strData = (AbstractString16)value;
	// numDecoded starts at -1 and afterwards carries the previous fragment's length into the next
	// decodeLengthDeterminant call.
	int index = 0, numDecoded = -1, fragLen;
	int fnum = 0;
	boolean moreData = true;
	char[] strValue = null;

	while (moreData) {
            numDecoded = coder.decodeLengthDeterminant(iStream, numDecoded);
	    fragLen = numDecoded;
	    moreData = coder.moreFragments();
	    if (coder.tracingEnabled() && (moreData || (fnum > 0)))
		++fnum;
	    if (coder.tracingEnabled()) {
		coder.trace(new PerTracePrimitive(
		    fragLen << 3, fnum, false, false, true));
	    }
	    // The array is grown before reading, so slots index through index+fragLen-1 exist, and
	    // characters already read are kept.
	    strValue = resizeContents(strValue, index, fragLen);
	    for (int i = 0; i < fragLen; i++) {
                strValue[i + index] = (char)iStream.read();
	    }
	    if (coder.tracingEnabled()) {
		if (strData instanceof UTF8String) {
		    coder.trace(new PerTraceContents(Debug.debugOctets(
			strValue, index, fragLen, coder.traceLimit())));
		}
		else {
		    coder.trace(new PerTraceContents(Debug.debugChars(
			strValue, index, fragLen, coder.traceLimit())));
		}
	    }
	    index += fragLen;
	}
        strData.setValue( strValue != null ? strValue : new char[0]);
	return value;
    } catch (Exception ex) {
	throw DecoderException.wrapException(ex);
    }
}

/**
 * Returns contents unchanged if it already has size+newlen slots, else a new array of exactly that
 * size with the first size entries copied; e.g. size 3 and newlen 2 on a 3-slot array give a
 * 5-slot array.
 */
private final char[] resizeContents (char [] contents, int size, int newlen)
{
    int newSize = size + newlen;
    if (contents == null || newSize > contents.length) {
        char[] newContents = new char[newSize];
	if ((size > 0) && (contents != null)) {
            System.arraycopy(contents, 0, newContents, 0, size);
        }
	contents = newContents;
    }
    return contents;
}

}
