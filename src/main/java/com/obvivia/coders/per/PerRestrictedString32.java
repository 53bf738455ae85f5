/*
 * Handles restricted strings whose characters are stored as 32-bit ints, reusing the inherited
 * encode and decode paths and replacing only readChars. The replacement matches the 16-bit version
 * step for step but fills an int array through AbstractString32, so characters read by value are
 * stored unnarrowed, and the class has its own shared instance returned by getInstance.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.PAInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

final class PerRestrictedString32 extends PerRestrictedString
{
    
    PerRestrictedString32() { }
    
    //----------------------------------------------------------------------
    
    static PerCoderPrimitive getInstance()
    {
        return c_primitive;
    }

    //----------------------------------------------------------------------
    
    @Override
    void readChars(InputBitStream bstream, 
        AbstractString sValue,
        int start,
        int nextFrag,
        PAInfo pa,
        int noOfBits)
        throws DecoderException,
        IOException
    {
        // The cast requires a 32-bit string; any other type throws ClassCastException, which
        // decode wraps.
        AbstractString32 s32 = (AbstractString32) sValue;
        int[] oldValue = s32.intArrayValue();
        int oldLength = (oldValue == null) ? 0 : oldValue.length;
        int char_i = 0;
        int dec_i = 0;
        boolean useIndices = PerKMCStrUtil.useIndices(pa, noOfBits);

        // ensure that sValue has enough space
        int newLength = start + nextFrag;
        int[] newValue = oldValue;
        if (newLength > oldLength) {
            newValue = new int[newLength];
            // Earlier fragments at positions 0..start-1 are copied into the larger array; when the
            // old array is already long enough, it is written over in place.
            if (oldValue != null && start > 0)
                System.arraycopy(oldValue, 0, newValue, 0, start);
        }
            
        for (int i = 0; i < nextFrag; ++i) {
            dec_i = bstream.readBits(noOfBits);
            if (useIndices) {
                try {
                    // The PA position read from the stream maps to the character's full int code,
                    // with no narrowing.
                    char_i = pa.indexToChar(dec_i);
                } catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(
                        ExceptionDescriptor._oPA_constraint, null,
                        "?? at position " + i);
                }
            } else {
                try {
                    // This call only validates that the decoded code belongs to the permitted
                    // alphabet; its result is not used.
                    pa.charToIndex(dec_i);
                } catch (IndexOutOfBoundsException e) {
                    throw new DecoderException(
                        ExceptionDescriptor._oPA_constraint, null, dec_i);
                }
                char_i = dec_i;
            }
            newValue[start + i] = char_i;
        }
        
        // The int array is stored only after the whole fragment has been decoded.
        s32.setValue(newValue);
    }

    //---------------------------------------------------------------------
    
    static PerCoderPrimitive c_primitive = new PerRestrictedString32();
}
