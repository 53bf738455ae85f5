/*
 * Encodes and decodes OCTET STRING values in PER from the size bounds and extensibility in
 * VectorInfo. Both directions follow one sequence: an optional extension bit, a length determinant
 * chosen by whether the size lies outside the extension root or is bounded on both sides, an
 * optional alignment, then the octets in fragments sized by PerCoder through moreFragments and
 * fragmentLength. Size constraints are checked before writing on encode, and during and after
 * reading on decode. compactModifierRequired only feeds trace output.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.util.ExceptionDescriptor;

class
PerOctetString extends PerBoundedVector
{
static PerCoderPrimitive c_primitive = new PerOctetString();

static PerCoderPrimitive getInstance() 
{
    return c_primitive;
}

/* ================================================================================================
 * encoding methods
 * ================================================================================================ */

int encode (PerCoder coder, AbstractData value, TypeInfo pTypeInfo, OutputBitStream oStream)
    throws EncoderException
{
    try {
	OctetString data = (OctetString) value;
    VectorInfo pInfo = (VectorInfo) pTypeInfo;
	byte [] contents = data.byteArrayValue();
	int index = 0, fragLen, numEncoded;
	boolean bSrcIsExtensible = false;
	boolean bSrcIsOutsideExtRoot = false;
	// A size outside the extension root skips the bound checks below and gets an unconstrained
	// length.
	boolean extensible = typeIsExtensible (pInfo);
	boolean alignNecessary = true;
	boolean compactModifierRequired = true;
	int lower = 0;
	int upper =0;

	int length = data.getSize();
	if (extensible)
	{
	    if (valueIsInExtensionRoot(length, pInfo))
	    	bSrcIsOutsideExtRoot = false;
	    else
	    	bSrcIsOutsideExtRoot = true;
	}

	int numBits = 0;
	if (extensible)
	{
	    bSrcIsExtensible = true;
	    oStream.writeBit(bSrcIsOutsideExtRoot);
	    
            numBits += 1;
	}

	if (bSrcIsOutsideExtRoot)
	{
		//encode as unconstrained size
		numEncoded = coder.encodeLengthDeterminant (length, oStream);
		numBits += numEncoded;
	}
	else if (pInfo.isBounded())
	{	
		Bounds sizeBounds = pInfo.getBounds();
		if(sizeBounds.hasLowerBound())
		{
			// Bounds are narrowed from long to int before being compared with the octet count.
			lower = (int)sizeBounds.getLowerBound();
			if(length<lower)
			{
				throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, 
						"length = " + length);
			}
		}
		if(sizeBounds.hasUpperBound())
		{
			upper = (int)sizeBounds.getUpperBound();
			if(length>upper)
			{
				throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, 
						"length = " + length);
			}
		}
		// Only a size bounded on both sides gets a constrained length determinant; a lower bound
		// alone falls to the unconstrained form.
		if (sizeBounds.hasUpperBound() && sizeBounds.hasLowerBound())
		{
			// check and see if we are using compact mode.
			if (upper != lower)
			{
				compactModifierRequired = true;
				alignNecessary = true;
			}
			else
			{
				// A fixed size (upper equal to lower) aligns only above 2 octets; e.g. SIZE(2)
				// puts its octets right after the length, while SIZE(1..10) with 4 octets aligns
				// and then adds 32 content bits.
				compactModifierRequired = (!coder.tracingEnabled() || (upper >= PerCoder.c64K));
				alignNecessary = lower > 2;
			}
			numEncoded = coder.encodeLengthDeterminant(length, lower, upper, oStream);
			numBits += numEncoded;
		}
		else
		{
			compactModifierRequired = true;
			alignNecessary = true;
			//encode as unconstrained size
			numEncoded = coder.encodeLengthDeterminant (length, oStream);
			numBits += numEncoded;
		}
	}
	else
	{
		compactModifierRequired = true;
		alignNecessary = true;
		//encode as unconstrained size
		numEncoded = coder.encodeLengthDeterminant (length, oStream);
		numBits += numEncoded;
	}
	/* Write fragments */
	boolean moreData = coder.moreFragments(); 
	fragLen = moreData ? coder.fragmentLength() : length;
	int fnum = 0;
	if (coder.tracingEnabled()) {
	    if (moreData || (fnum > 0))
		++fnum;
	    coder.trace(new PerTracePrimitive(
	        fragLen << 3, fnum, bSrcIsExtensible, bSrcIsOutsideExtRoot, compactModifierRequired));
	}
	// Alignment happens once, before the first fragment, and is skipped when there are no octets.
	if (alignNecessary && fragLen > 0){
            numBits += coder.align(oStream);
	}
	// After each fragment but the last, a determinant for the octets still left is written and the
	// coder is asked again whether more fragments follow.
	while (fragLen > 0) 
	{
	    oStream.write(contents,index,fragLen); 
	    if (coder.tracingEnabled()) {
                coder.trace(new PerTraceContents(
		    Debug.debugOctets(contents, index, fragLen, coder.traceLimit())));
            }
            length  -= fragLen;
            numBits += (fragLen << 3);
	    if (!moreData)
		break;
            index   += fragLen;
            numEncoded = coder.encodeLengthDeterminant(length, oStream);
            numBits += numEncoded;
	    moreData = coder.moreFragments(); 
	    fragLen = moreData ? coder.fragmentLength() : length;
	    if (coder.tracingEnabled())
		coder.trace(new PerTracePrimitive(
		    fragLen << 3, ++fnum, bSrcIsExtensible, bSrcIsOutsideExtRoot, true));
	}
	// When the last fragment length is 0, as for an empty string, the loop traced no contents, so
	// they are traced here.
	if (coder.tracingEnabled() && fragLen == 0)
	    coder.trace(new PerTraceContents(
		     Debug.debugOctets(contents, index, fragLen, coder.traceLimit())));
	return numBits;
    } catch (Exception ex) {
	throw EncoderException.wrapException(ex);
    }
}

/* ================================================================================================
 * decoding methods
 * ================================================================================================ */

AbstractData decode (PerCoder coder, InputBitStream iStream, AbstractData value, TypeInfo pTypeInfo)
    throws DecoderException
{
    try {
	OctetString data = (OctetString) value;
    VectorInfo pInfo = (VectorInfo) pTypeInfo;
	byte [] contents = null, mybuf = null;
        boolean extensible = typeIsExtensible (pInfo);
	boolean bSrcIsOutsideExtRoot = false;
	boolean alignNecessary = true;
	boolean compactModifierRequired = true;
	int lower=0;
	int upper =0;
	boolean hasUpperBound=false;
	boolean hasLowerBound=false;       
      // When the extension bit is set, the bound flags stay false, so neither size check below
      // applies.
      if (extensible)
      {
          bSrcIsOutsideExtRoot = iStream.readBit();
      }

      int length, fnum; 

      if (bSrcIsOutsideExtRoot)
      {
          length = coder.decodeLengthDeterminant(iStream, -1);
      } else if (pInfo.isBounded()){
	  Bounds sizeBounds = pInfo.getBounds();
	  hasLowerBound = sizeBounds.hasLowerBound();
	  hasUpperBound = sizeBounds.hasUpperBound();
	  if(hasLowerBound)
		lower = (int)sizeBounds.getLowerBound();
	  if(hasUpperBound)
		upper = (int)sizeBounds.getUpperBound();
	  if(hasLowerBound && hasUpperBound){
		if(upper != lower){
			compactModifierRequired = true;
			alignNecessary = true;
		}else{
			compactModifierRequired = (!coder.tracingEnabled() || (upper >= PerCoder.c64K));
			alignNecessary = lower > 2;
		}
		 length = coder.decodeLengthDeterminant(iStream,lower,upper);
	  }else{
		compactModifierRequired = true;
		alignNecessary = true;
		  length = coder.decodeLengthDeterminant(iStream, -1);
	  }
	
      } else {
          length = coder.decodeLengthDeterminant(iStream, -1);
      }
	boolean moreData = coder.moreFragments();
	if (alignNecessary && length > 0)
	    coder.align(iStream); 
	if (coder.tracingEnabled()){
		fnum = moreData ? 1 : 0;
	    coder.trace(new PerTracePrimitive(
		length << 3, fnum, extensible, bSrcIsOutsideExtRoot, compactModifierRequired)); 
	}else
		fnum = 0;

      // A first length of exactly c64K is read into the coder's own input buffer; mybuf remembers
      // that buffer so the result can be copied out below.
      if (length == PerCoder.c64K)
      {
	    contents = coder.getInputBuffer();
	    mybuf = contents;
      }

      int index = 0;
      /* We keep the vector in a single buffer. So, read the first fragment */
      while (length > 0)
      {
          // The upper bound is checked before each fragment against the running total; e.g. upper
          // 10 with 8 octets already read and a 4-octet fragment gives 12 and throws.
          if(hasUpperBound)
		if(index + length > upper) 
            		throw new DecoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + Integer.toString(index+length));
          contents = PerByteArray.readByteArray (iStream, contents, index, length, coder);
          if (coder.tracingEnabled())
             coder.trace(new PerTraceContents(
        		 Debug.debugOctets(contents, index, length, coder.traceLimit())));
          // index is the running octet total; after the loop it is the decoded size, and later
          // fragment determinants get the previous length passed in.
          index    += length; 
          if (!moreData)
          	break;
          /* Fragmented data. */
          length = coder.decodeLengthDeterminant(iStream, length);
	  moreData = coder.moreFragments();
	  if (coder.tracingEnabled())
	  	coder.trace(new PerTracePrimitive(length << 3, ++fnum, extensible, bSrcIsOutsideExtRoot, true)); 
      }
	// The lower bound applies to the total, so it can only be checked once every fragment is read.
	if (hasLowerBound)
	{/* check if the size constraint is satisfied */
		if(index < lower)
            		throw new DecoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + Integer.toString(index));
	}

      if (coder.tracingEnabled() && length == 0)
         coder.trace(new PerTraceContents(
               Debug.debugOctets(contents, index, length, coder.traceLimit())));
	// No octets gives an empty array; a result still in the coder's buffer or longer than index is
	// copied to exactly index bytes, so the stored value never keeps the coder's buffer.
	if (contents == null) {
	    contents = new byte[0];
	}
	else if ((contents == mybuf) || (contents.length > index)) {
	    // copy into a buffer of the exact decoded length
	    byte[] newcont = new byte[index];
	    System.arraycopy(contents, 0, newcont, 0, index);
	    contents = newcont;
	}
        data.setValue(contents);

     return value;
    } catch (Exception ex) {
	throw DecoderException.wrapException(ex);
    }
}
}
