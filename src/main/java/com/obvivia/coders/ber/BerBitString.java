/*
 * Encodes and decodes a BIT STRING as BER contents. The contents are an initial octet giving the
 * unused bit count of the last octet, then the bit bytes, with the unused low bits of the last
 * byte cleared. In definite-length mode no length is written here and the octets go out
 * last-first; otherwise the length comes first and the octets follow in order.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

public class BerBitString extends BerPrimitive {

    public static BerBitString c_primitive = new BerBitString();

    protected BerBitString() {}

    public long encode(BerCoder    coder,
                         AbstractData  data,
                         TypeInfo      info,
                         OutputStream  ostream)
                throws EncoderException,
                       IOException {

        long result;
        BitString bs = (BitString)data;
        long nBits = bs.getSize();
        // Rounds up to whole octets and counts the padding bits: 10 bits give 2 octets with 6
        // unused, 16 bits give 2 with 0, and 0 bits give no octets, leaving just the initial
        // octet.
        int nBytes = (int)((nBits + 7) >> 3);
        byte unused = (byte)((8 - nBits) & 7);

        if (coder.usingDefiniteLength()) {

            result = 0L;
            
            if (coder.tracingEnabled()) {
                BerDebug.debugBits(bs.byteArrayValue(),
                        0, (int)nBits, nBytes, coder);
            }
            
            if (nBytes > 0) {
                --nBytes;
                // 0x00FF << unused clears the low padding bits; write keeps only the low byte, so
                // 6 unused bits give the mask 0xC0.
                ostream.write(bs.byteArrayValue()[nBytes] &
                                    (0x00FF << unused)); // last byte, unused bits cleared
                result += 1L;
                result += (long)coder.writeBytes(bs.byteArrayValue(),
                            nBytes, ostream); // leading bytes
            }
            
            ostream.write(unused); // trailing zeros
            result += 1L;

        } else {

            result = coder.encodeLength(nBytes + 1, ostream);
            
            ostream.write(unused); // trailing zeros
            result += 1L;
            
            if (coder.tracingEnabled()) {
                BerDebug.debugBits(bs.byteArrayValue(),
                    0, (int)nBits, nBytes, coder);
            }
            if (nBytes > 0) {
                // --nBytes runs before the next line indexes the array, so the leading nBytes-1
                // octets go first and then the masked last octet.
                result += (long)coder.writeBytes(bs.byteArrayValue(),
                            --nBytes, ostream); // leading bytes
                ostream.write(bs.byteArrayValue()[nBytes] &
                                (0x00FF << unused)); // last byte, unused bits cleared
                result += 1L;
            }
        }
        
        return result;
    }

    public AbstractData decode(BerCoder          coder,
                    AbstractData     data,
                    TypeInfo         info,
                    DecoderInputStream  istream)
                throws DecoderException,
                       IOException {

        BitString bs = (BitString)data;
        byte[] v = coder.decodeBytes(istream, true, true);
        int unused = coder.getUnused();
        // The unused count is read from the coder after decodeBytes returns; 2 octets with 6
        // unused give 10 bits.
        int nBits = v.length * 8 - unused;
        bs.setValue(v, nBits);

        return data;
    }

    /**
     * Static helper that traces the bits from offset 0, and only when tracing is on.
     */
    protected static void debugBits(byte[] arr, int bits,
                            int nBytes, BerCoder coder) {
        if (coder.tracingEnabled()) {
            BerDebug.debugBits(arr, 0, bits, nBytes, coder);
        }
    }
}
