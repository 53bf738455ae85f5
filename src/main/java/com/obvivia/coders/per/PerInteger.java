/*
 * Encodes and decodes ASN.1 INTEGER values in PER from the bounds and extensibility held in
 * IntegerInfo. Both directions make the same decision: an extensible type carries a leading bit
 * marking a value outside its root, and the number is then a constrained, semi-constrained or
 * unconstrained whole number depending on which bounds exist, with the bit-level work done by
 * PerCoder. Encoding rejects out-of-range values of non-extensible bounded types before writing
 * anything, and decoding applies the same check after reading.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

final class PerInteger extends PerCoderPrimitive
{

static PerCoderPrimitive c_primitive = new PerInteger();

static PerCoderPrimitive getInstance() {
    return c_primitive;
}

/* =============================================================================
 * encoding methods
 * ============================================================================= */
int encode (PerCoder coder, AbstractData value, TypeInfo typeInfo,
	    OutputBitStream oStream) throws EncoderException
{
    IntegerInfo pInfo = (IntegerInfo) typeInfo;
    long longval;
    boolean outsideExtRoot = false;
    boolean typeIsExtensible;
    boolean typeIsBounded;

    // The value is handled as a long, so the range tests and whole-number encodings all work on
    // 64-bit values.
    longval = ((INTEGER) value).longValue();
    typeIsBounded       = pInfo.isBounded();
    typeIsExtensible    = pInfo.isExtensible();
    // outsideExtRoot ends up true when an extensible bounded value lies outside its bounds.
    // That value then goes out as the extension bit set, followed by an unconstrained number.
    if (typeIsExtensible && typeIsBounded)
    {
        /* A value outside the extension root is encoded as unconstrained */
        if (!isInExtensionRoot (longval, pInfo))
            outsideExtRoot = true;
    }
    Bounds bounds = typeIsBounded ? pInfo.getBounds() : null;
    // Only non-extensible bounded types are range checked here; an extensible type instead sends
    // an out-of-root value with the extension bit set.
    if (!typeIsExtensible && typeIsBounded)
    {
        if (bounds.hasLowerBound())
        {
            if (longval < bounds.getLowerBound())
            {
                throw new EncoderException(ExceptionDescriptor._valueRange,
					   null, longval);
            }
        }
        if (bounds.hasUpperBound())
        {
            if (longval > bounds.getUpperBound())
            {
                throw new EncoderException(ExceptionDescriptor._valueRange,
					   null, longval);
            }
        }
    }
    try {
	int numBits = 0;
	// The extension bit is the first bit written and counts toward the returned total; e.g.
	// extensible 0..255 with value 300 writes bit 1 then an unconstrained number, while value 10
	// writes bit 0 then a number constrained to 0..255.
	if (typeIsExtensible) {
	    oStream.writeBit(outsideExtRoot);
	    numBits = 1;
	}
	if (outsideExtRoot || !typeIsBounded) {
	    numBits += coder.encodeUnconstrainedWholeNumber (longval, oStream);
	}
	else {
	    if (bounds.hasLowerBound() && bounds.hasUpperBound())
	    {   /* Encode as Constrained Whole Number */
	        numBits += coder.encodeConstrainedWholeNumber(longval, 
			bounds.getLowerBound(), 
			bounds.getUpperBound(), oStream);
	    }
	    else if (bounds.hasLowerBound())
	    {  /* No Upper Limit, so encode as Semi-Constrained Whole Number */
	        numBits += coder.encodeSemiconstrainedWholeNumber(longval, 
			bounds.getLowerBound(), oStream);
	    }
	    else {
		/* No Lower Limit, so encode as Unconstrained Whole Number */
	        numBits += coder.encodeUnconstrainedWholeNumber(longval, oStream);
	    }
	}
	// Tracing happens only after the number is written and reads numberWidth and
	// numberLengthEncoded from the coder at that point.
	if (coder.tracingEnabled()) {
            coder.trace(
		new PerTracePrimitive(coder.numberWidth(), 0,
				      typeIsExtensible, outsideExtRoot,
				      coder.numberLengthEncoded()));
            coder.trace(new PerTraceContents(longval));
	}
	return numBits;
    } catch (Exception ex) {
	throw EncoderException.wrapException(ex);
    }
}

/**
 * Reached only when the type is both extensible and bounded.
 */
final boolean isInExtensionRoot (long value, IntegerInfo pInfo)
{
    return (pInfo.getBounds().contains(value, true));
}

/* =============================================================================
 * decoding methods 
 * ============================================================================= */

 AbstractData decode (PerCoder coder, InputBitStream iStream,
		      AbstractData value, TypeInfo typeInfo)
     throws DecoderException
 {
    INTEGER intData = (INTEGER)value;
    IntegerInfo pInfo = (IntegerInfo)typeInfo;
    boolean bSrcIsOutsideExtRoot = false;
    
    boolean typeIsBounded       = pInfo.isBounded();
    boolean typeIsExtensible    = pInfo.isExtensible();
    try {
	long value_int;
	Bounds bounds = typeIsBounded ? pInfo.getBounds() : null;
	if (typeIsExtensible) {
	    // The extension bit must be read before the number, mirroring encode; a non-extensible
	    // type has no such bit and is read as inside its root.
	    bSrcIsOutsideExtRoot = iStream.readBit(); 
	}
	if (bSrcIsOutsideExtRoot || !typeIsBounded) {
	    value_int = coder.decodeUnconstrainedWholeNumber(iStream);
	}
	else if (bounds.hasLowerBound() && bounds.hasUpperBound()) {
	    value_int = coder.decodeConstrainedWholeNumber(iStream, 
			     bounds.getLowerBound(), bounds.getUpperBound());
	}
	/* Decode as Semi-Constrained Whole Number */
	else if (bounds.hasLowerBound()) {
	    value_int = coder.decodeSemiConstrainedWholeNumber(iStream, 
					    bounds.getLowerBound());
	}
	else {
	    value_int = coder.decodeUnconstrainedWholeNumber(iStream);
	}
	if (coder.tracingEnabled()) {
	    coder.trace(new PerTracePrimitive(coder.numberWidth(), 0,
		      typeIsExtensible, bSrcIsOutsideExtRoot, 
		      coder.numberLengthEncoded()));
	}

	// The range check comes after decoding and covers only non-extensible bounded types, so an
	// extensible type accepts any decoded number.
	if (!typeIsExtensible && typeIsBounded)
	{
	    if (bounds.hasLowerBound() && (value_int < bounds.getLowerBound()))
	    {
		throw new DecoderException(ExceptionDescriptor._valueRange, null, value_int);
	    }
	    if (bounds.hasUpperBound() && (value_int > bounds.getUpperBound()))
	    {
		throw new DecoderException(ExceptionDescriptor._valueRange, null, value_int);
	    }
	}
	// The decoded number is stored into the object passed in, which is also the return value.
	intData.setValue(value_int);
	if (coder.tracingEnabled()) {
	    coder.trace(new PerTraceContents (value_int));
	}
	return value;
    } catch (Exception e) {
	throw DecoderException.wrapException(e);
    }
}


}
