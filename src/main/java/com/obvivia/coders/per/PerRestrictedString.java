/*
 * Encodes and decodes PER restricted character strings whose characters have a known bit width,
 * writing or reading an optional extension bit, a length determinant, optional alignment padding
 * and then the characters in fragments. Both directions pick the permitted-alphabet info and the
 * character width through PerKMCStrUtil in the same way, so the encoder and decoder agree on how
 * wide each character is and whether a PA index is used in place of the code value. The coder
 * decides fragmenting: while moreFragments() reports true, a new length determinant follows each
 * fragment. readChars is overridable so that a subclass can decode into a different character
 * array type, and callers reach the shared instance through getInstance().
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.UniversalString;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PAInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * Encoding reads characters through getChar and so accepts any AbstractString, but the decoding
 * path in readChars casts to AbstractString16 and fills a char array.
 */
class PerRestrictedString extends PerBoundedVector
{
    
    PerRestrictedString() { }
    
    //----------------------------------------------------------------------
    
    static PerCoderPrimitive getInstance()
    {
        // Returns the single instance created in the static field c_primitive; the subclass
        // declares its own getInstance and c_primitive, which hide these.
        return c_primitive;
    }

    //----------------------------------------------------------------------
    
    @Override
    final int encode(PerCoder coder,
        AbstractData dataValue,
        TypeInfo typeInfo,
        OutputBitStream bstream)
        throws EncoderException
    {
        try {
            boolean extMarker = false;
            boolean extValue = false;
            boolean charAlignment = true;
            boolean lengthAlignment = true;
            int totalBits = 0;
            // A wrong runtime type here raises ClassCastException, which the catch at the end
            // turns into an EncoderException.
            AbstractString sValue = (AbstractString) dataValue;
            KMCStringInfo kmcInfo = (KMCStringInfo) typeInfo;
            int charCount = sValue.getSize();
            PAInfo pa;
            int noOfBits;
            
            // check for extension and encode extension marker
            extMarker = typeIsExtensible(kmcInfo);
            // extValue can only become true for extensible types, and only when the character
            // count falls outside the extension root; a non-extensible type never writes the
            // marker bit.
            if (extMarker)
                extValue = !valueIsInExtensionRoot(charCount, kmcInfo);
            // The PA info is chosen after extValue is known because the selection depends on it;
            // the width also depends on whether the coder is aligned or unaligned.
            pa = PerKMCStrUtil.selectPAInfo(coder, sValue, kmcInfo,
                extValue);
            noOfBits = PerKMCStrUtil.computeCharWidth(pa, coder.isAligned());

            // if extension marker must be encoded, write it
            if (extMarker) {
                bstream.writeBit(extValue);
                ++totalBits;
            }
            // if the value is outside of the extension root or the type is
            // unbounded, the length determinant is encoded as a 
            // non-negative binary integer
            if (extValue) {
                // Extended values use the unconstrained length form, so the size bounds are
                // neither applied nor checked on this path.
                totalBits += coder.encodeLengthDeterminant(charCount,
                    bstream);
            }
            // if the type is bounded, whether the length determinant is
            // encoded as a constrained whole number or as a 
            // non-negative binary integer depends on the upper bound
            else if (kmcInfo.isBounded()) {
                Bounds sBounds = kmcInfo.getBounds();
                int lowerBound = 0;
                // The long bound is narrowed to int, and the count is checked against it before
                // anything length-related is written.
                long lBound; if (sBounds.hasLowerBound()) {
                    lBound = sBounds.getLowerBound();
                    lowerBound = (int) lBound;
                    if (charCount < lowerBound) {
                        throw new EncoderException(
                            ExceptionDescriptor._sizeConstraint,
                            null, 
                            "length = " + charCount);
                    }
                }
                int upperBound = 0;
                if (sBounds.hasUpperBound()) {
                    // The upper bound is narrowed to int, and a count above it is rejected the
                    // same way as one below the lower bound.
                    lBound = (int) sBounds.getUpperBound();
                    upperBound = (int) lBound;
                    if (charCount > upperBound)    {
                        throw new EncoderException(
                            ExceptionDescriptor._sizeConstraint,
                            null, 
                            "length = " + charCount);
                    }
                }
                // length and fragment alignment
                if (sBounds.hasUpperBound() && sBounds.hasLowerBound()) {
                    // With both bounds known, characters are aligned only in these cases. For
                    // example, bounds 1..10 at 8 bits give 80 >= 16, so characters are aligned; a
                    // fixed size of 2 at 8 bits gives 16, which is not above 16, so they are not;
                    // an upper bound of c64K or more always aligns.
                    charAlignment = false;
                    if (upperBound < PerCoder.c64K) {
                        if (upperBound == lowerBound) {
                            // Fixed-length values are not length-aligned
                            // unless tracing.
                            lengthAlignment = !coder.tracingEnabled();
                            // Fixed-size strings align their characters only
                            // when they take more than 16 bits.
                            if (upperBound * noOfBits > 16) {
                                charAlignment = true;
                            }
                        }
                        else if ((upperBound * noOfBits) >= 16) {
                            charAlignment = true;
                        }
                    }
                    else {
                        charAlignment = true;
                    }
                    
                    // Only when both bounds are present is the constrained length form used, with
                    // the count encoded relative to lowerBound..upperBound.
                    totalBits += coder.encodeLengthDeterminant(charCount,
                        lowerBound, upperBound, bstream);
                }
                else {
                    // A single bound is not enough for the constrained form, so the unconstrained
                    // determinant is written even though the range check above still ran.
                    totalBits += coder.encodeLengthDeterminant(charCount,
                        bstream);
                }
            }
            // otherwise the type is unbounded
            else {
                    totalBits += coder.encodeLengthDeterminant(charCount,
                        bstream);
            }
            
            // Now encode the fragments.
            
            boolean nextKnown = coder.moreFragments();
            int fragStart = 0;
            int nextLength = charCount;
            int nextFrag;
            int fragNumber = 0;
            
            // The first fragment length comes from the coder when it reports more fragments;
            // otherwise the whole string goes out as one fragment.
            if (nextKnown) {
                nextFrag = coder.fragmentLength();
            }
            else {
                nextFrag = nextLength;
            }
            
            if (coder.tracingEnabled()) {
                fragNumber = nextKnown ? 1 : 0;
                PerTracePrimitive tr = new PerTracePrimitive(
                    nextFrag * 8, fragNumber, extMarker, extValue, lengthAlignment);
                coder.trace(tr);
            }
            
            // Padding is written once, before the first fragment, and only when characters will
            // actually produce bits; an empty string or a zero character width skips it.
            if (nextFrag > 0 && noOfBits > 0 && charAlignment)
                totalBits += coder.align(bstream);
            
            while (nextFrag > 0) {
                // With a zero width no character bits are written, yet the loop still walks the
                // fragments so that the length determinants and the trace stay consistent.
                if (noOfBits > 0)
                    writeChars(sValue, fragStart, nextFrag,
                        pa, noOfBits, bstream);
                    
                if (coder.tracingEnabled()) {
                    // Trace contents are chosen by runtime type; any string that is neither
                    // BMPString nor UniversalString must be an AbstractString16, or the cast below
                    // fails.
                    if (sValue instanceof BMPString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars(
                                ((BMPString) sValue).stringValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else if (sValue instanceof UniversalString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars(
                                ((UniversalString)sValue).intArrayValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugChars(
                                ((AbstractString16)sValue).stringValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                }
                
                nextLength -= nextFrag;
                fragStart  += nextFrag;
                // Each fragment adds its character bits to the total; for example 3 characters at
                // 7 bits add 21.
                totalBits  += nextFrag * noOfBits;

                // Determine next set of encoding constraints. The calls to
                // morefragmets() and fragmentLength() update the next
                // values for use in trace.
                if (nextKnown) {    // if not the last fragment
                    // After a non-final fragment, the count still remaining is written as a new
                    // determinant, and the coder is asked again whether this next part is split
                    // further.
                    totalBits += coder.encodeLengthDeterminant(
                        nextLength, bstream);
                    nextKnown = coder.moreFragments();
                    
                    if (nextKnown) {
                        nextFrag = coder.fragmentLength();
                    }
                    else {
                        nextFrag = nextLength;
                    }
                    
                    // Go trace the next fragment length and type.
                    if (coder.tracingEnabled()) {
                        PerTracePrimitive tr2 = new PerTracePrimitive(
                            nextFrag * 8, ++fragNumber, extMarker, extValue, true);
                        coder.trace(tr2);
                    }
                }
                else {
                    // The fragment just written was the last one the coder announced.
                    break;
                }
            }

            if (coder.tracingEnabled()) {
                // A zero-length last fragment, including an empty string, is traced as empty
                // contents with a null value and no characters.
                if (nextFrag == 0) {
                    if (sValue instanceof BMPString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars((String) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else if (sValue instanceof UniversalString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars((int[]) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugChars((String) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                }
            }
            
            // The total covers the extension bit, every length determinant, the alignment padding
            // reported by align, and the character bits.
            return totalBits;
        }
        catch (Exception e){
            // Any failure, including IOException, ClassCastException or the size errors above, is
            // passed through wrapException.
            throw EncoderException.wrapException(e);
        }
    }

    //----------------------------------------------------------------------
    
    private void writeChars(AbstractString sValue,
        int start,
        int noOfChars,
        PAInfo pa,
        int noOfBits,
        OutputBitStream bstream)
        throws EncoderException, IOException
    {
        int char_i;
        // useIndices decides whether each character is written as its position in the permitted
        // alphabet or as its own code value.
        boolean useIndices = PerKMCStrUtil.useIndices(pa, noOfBits);
        
        for (int i = 0; i < noOfChars; ++i) {
            char_i = sValue.getChar(start + i);
            if (pa != null) {
                try {
                    // charToIndex runs even when the code value is written, because membership is
                    // checked this way: a character outside the alphabet raises
                    // IndexOutOfBoundsException and becomes a PA constraint error.
                    int paIndex = pa.charToIndex(char_i);
                    if (useIndices)
                        char_i = paIndex;
                }
                catch (IndexOutOfBoundsException e) {
                    throw new EncoderException(
                        ExceptionDescriptor._oPA_constraint, null, char_i);
                }
            }
            // Each character occupies exactly noOfBits bits, so the total computed in encode
            // matches what is written.
            bstream.writeBits(char_i, noOfBits);
        }
    }
    
    
    //----------------------------------------------------------------------

    @Override
    AbstractData decode(PerCoder coder,
        InputBitStream bstream,
        AbstractData dataValue,
        TypeInfo typeInfo)
        throws DecoderException
    {
        try {
            boolean extMarker = false;
            boolean extValue = false;
            boolean charAlignment = true;
            boolean lengthAlignment = true;
            AbstractString sValue = (AbstractString) dataValue;
            KMCStringInfo kmcInfo = (KMCStringInfo) typeInfo;
            int charCount;
            int lowerBound = 0;
            boolean hasLowerBound = false;
            int upperBound = 0;
            boolean hasUpperBound = false;
            PAInfo pa;
            int noOfBits;
            
            // check for extension and decode extension marker
            extMarker = typeIsExtensible(kmcInfo);
            if (extMarker) {
                // Only extensible types carry the marker bit, mirroring the encoder.
                extValue = bstream.readBit();
            }
            
            // The selection must match encode exactly; a different PA or width here would misread
            // every following bit.
            pa = PerKMCStrUtil.selectPAInfo(coder, sValue, kmcInfo, extValue);
            noOfBits = PerKMCStrUtil.computeCharWidth(pa, coder.isAligned());

            // If the extension marker = 1, the length determinant is 
            //   encoded as a semi-constrained whole number.
            if (extValue) {
                // The extended path passes -1 on the same branches where the encoder writes the
                // unbounded form, and it does not fill in the bounds, so neither size check below
                // applies to extended values.
                charCount = coder.decodeLengthDeterminant(bstream, -1);
            }
            // If the extension marker = 0, (or if kmcInfo has no extension
            //   marker), the length determinant is an unconstrained whole
            //   number if its type is unbounded and an ordinary cosntrained
            //   whole number otherwise.
            else if (kmcInfo.isBounded()) {
                Bounds sBounds = kmcInfo.getBounds();
                long lBound;
                if (sBounds.hasLowerBound()) {
                    lBound = sBounds.getLowerBound();
                    lowerBound = (int) lBound;
                    hasLowerBound = true;
                }
                if (sBounds.hasUpperBound()) {
                    lBound = (int) sBounds.getUpperBound();
                    upperBound = (int) lBound;
                    hasUpperBound = true;
                }
                // With only one bound the determinant is unconstrained, as in the encoder, but the
                // bound that is known still takes part in the checks after the loop.
                if (!hasUpperBound || !hasLowerBound) {
                    charCount = coder.decodeLengthDeterminant(bstream, -1);
                }
                else {

                    // length and string alignment
                    charAlignment = false;
                    if (upperBound < PerCoder.c64K) {
                        if (upperBound == lowerBound) {
                            // Fixed-length values are not length-aligned
                            // unless tracing.
                            lengthAlignment = !coder.tracingEnabled();
                            // Fixed-size strings align their characters only
                            // when they take more than 16 bits.
                            if (upperBound * noOfBits > 16) {
                                charAlignment = true;
                            }
                        }
                        else if ((upperBound * noOfBits) >= 16) {
                            charAlignment = true;
                        }
                    }
                    else {
                        charAlignment = true;
                    }

                    charCount = coder.decodeLengthDeterminant(bstream,
                        lowerBound, upperBound);
                }
            }
            // otherwise the type is unbounded
            else {
                charCount = coder.decodeLengthDeterminant(bstream, -1);
            }
            
            // Determine first length. The call to moreFragments() updates the 
            // next value for use in trace.
            boolean nextKnown = coder.moreFragments();
            // Unlike the encoder, the decoder does not ask for fragmentLength; the first fragment
            // is the decoded count, and later fragment lengths are read from the stream.
            int nextFrag = charCount;
            int fragStart = 0;
            int fragEnd = 0;
            int fragNumber = 0;
            
            if (coder.tracingEnabled()) {
                fragNumber = nextKnown ? 1 : 0;
                PerTracePrimitive tr = new PerTracePrimitive(
                    nextFrag * 8, fragNumber, extMarker, extValue, lengthAlignment);
                coder.trace(tr);
            }
            
            // The single alignment before the first fragment mirrors the encoder's condition.
            if (nextFrag > 0 && noOfBits > 0 && charAlignment) {
                coder.align(bstream);
            }

            while (nextFrag > 0) {
                // If the type has an upper bound and this fragment plus its
                // predecessors exceed the max length, error.
                fragEnd += nextFrag;
                if (hasUpperBound && fragEnd > upperBound) {
                    throw new DecoderException(
                        ExceptionDescriptor._sizeConstraint,
                        null, 
                        "length = " + fragEnd);
                }
                
                // readChars grows the string's backing array and appends this fragment at
                // fragStart.
                readChars(bstream, sValue, fragStart, nextFrag,
                    pa, noOfBits);
                if (coder.tracingEnabled()) {
                    if (sValue instanceof BMPString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars(
                                ((BMPString) sValue).stringValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else if (sValue instanceof UniversalString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars(
                                ((UniversalString) sValue).intArrayValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugChars(
                                ((AbstractString16) sValue).stringValue(),
                                fragStart, 
                                nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                }
                
                fragStart  += nextFrag;

                // Determine next set of decoding constraints. The call to
                // morefragmets() updates the next value for use in trace.
                if (nextKnown) {
                    int prevFrag = nextFrag;
                    // The next fragment's length is read from the stream, passing the previous
                    // fragment's length to the coder.
                    nextFrag = coder.decodeLengthDeterminant(bstream,
                        prevFrag);
                    
                    nextKnown = coder.moreFragments();
                    if (coder.tracingEnabled()) {
                        PerTracePrimitive tr2 = new PerTracePrimitive(
                            nextFrag * 8, ++fragNumber, extMarker, extValue, true);
                        coder.trace(tr2);
                    }
                }
                else {
                    // No further fragment was announced, so the string is complete.
                    break;
                }
                
            }
            
            // If the type has a lower bound, check that at least this
            // number of characters were decoded.
            if (hasLowerBound && fragStart < lowerBound) {
                throw new DecoderException(ExceptionDescriptor._sizeConstraint,
                    null, 
                    "length = " + fragStart);
            }

            if (coder.tracingEnabled()) {
                if (nextFrag == 0) {
                    if (sValue instanceof BMPString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars((String) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else if (sValue instanceof UniversalString) {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugWideChars((int[]) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                    else {
                        PerTraceContents trace = new PerTraceContents(
                            Debug.debugChars((String) null,
                                fragStart, nextFrag,
                                coder.traceLimit()));
                        coder.trace(trace);
                    }
                }
            }
            
            // The decoded characters are stored in the same object that was passed in; no new
            // value is created.
            return dataValue;
        }
        catch (Exception e) {
            // Every failure, including the size and PA errors thrown above, is passed through
            // wrapException.
            throw DecoderException.wrapException(e);
        }
    }
    
    //----------------------------------------------------------------------
    
    
    void readChars(InputBitStream bstream, 
        AbstractString sValue,
        int start,
        int nextFrag,
        PAInfo pa,
        int noOfBits)
        throws DecoderException,
        IOException
    {
        AbstractString16 s16 = (AbstractString16) sValue;
        char[] oldValue = s16.charArrayValue();
        // A null backing array is treated as an empty one, so the first fragment always allocates.
        int oldLength = (oldValue == null) ? 0 : oldValue.length;
        char char_i = 0;
        int dec_i = 0;
        boolean useIndices = PerKMCStrUtil.useIndices(pa, noOfBits);

        // ensure that sValue has enough space
        int newLength = start + nextFrag;
        char[] newValue = oldValue;
        // A new array is made only when the string must grow; when the existing array is already
        // long enough, it is written over in place.
        if (newLength > oldLength) {
            newValue = new char[newLength];
            // Characters from earlier fragments occupy positions 0..start-1 and are carried over.
            // For example, start 64 and nextFrag 40 give a 104-char array with its first 64
            // copied.
            if (oldValue != null && start > 0)
                System.arraycopy(oldValue, 0, newValue, 0, start);
        }
            
        for (int i = 0; i < nextFrag; ++i) {
            dec_i = bstream.readBits(noOfBits);
            // With indices, the value read is a PA position mapped back to its character;
            // otherwise it is the character code itself and is only validated.
            if (useIndices) {
                try {
                    // An index outside the alphabet is reported with its position inside the
                    // current fragment, not within the whole string.
                    char_i = (char) pa.indexToChar(dec_i);
                } catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(
                        ExceptionDescriptor._oPA_constraint, null,
                        "?? at position " + i);
                }
            } else {
                try {
                    // The result is discarded; the call serves only to reject codes outside the
                    // permitted alphabet.
                    pa.charToIndex(dec_i);
                } catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(
                        ExceptionDescriptor._oPA_constraint, null, dec_i);
                }
                // The narrowing keeps the low 16 bits of the decoded value.
                char_i = (char) dec_i;
            }
            newValue[start + i] = char_i;
        }
        
        // The backing array is stored only after the whole fragment has been read, so a failure
        // partway leaves the earlier value set.
        s16.setValue(newValue);
    }

    //---------------------------------------------------------------------
    
    static PerCoderPrimitive c_primitive = new PerRestrictedString();
}
