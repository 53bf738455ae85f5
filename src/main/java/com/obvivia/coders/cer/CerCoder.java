package com.obvivia.coders.cer;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.asn1.GeneralString;
import com.obvivia.asn1.GraphicString;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.ObjectDescriptor;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.SetOf;
import com.obvivia.asn1.TeletexString;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UTF8String32;
import com.obvivia.asn1.UniversalString;
import com.obvivia.asn1.VideotexString;
import com.obvivia.asn1.VisibleString;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The Canonical Encoding Rules (CER) engine of ITU-T X.690: BER with one encoding per value.
 * Constructed forms always have indefinite lengths and primitive forms definite ones; string
 * contents over 1000 octets are written in segments of 1000 octets (CerContentWriter); the
 * elements of a SET OF are written in the order of their encodings (CerSetOf, SetOfEncodings).
 * The rules that CER shares with DER (BOOLEAN TRUE as 0xFF, SET components in tag order,
 * canonical times) come from the BER primitives, which tell the canonical coders from BER by
 * toString(). Decoding is BER's.
 */
public class CerCoder extends BerCoder {

    /**
     * Reused for the contents of each string value in turn; strings do not nest.
     */
    private CerContentWriter mContentWriter = null;

    public CerCoder(ASN1Project project) {
        super(project);
    }

    // Returns the CER primitive for the types that CER writes in segments or sorts.
    protected Object getPrimitive(BitString v) { return CerBitString.c_primitive; }
    protected Object getPrimitive(OctetString v) { return CerOctetString.c_primitive; }
    protected Object getPrimitive(SetOf v) { return CerSetOf.c_primitive; }
    protected Object getPrimitive(ContainingBitString v) { return CerContainingBitString.c_primitive; }
    protected Object getPrimitive(ContainingOctetString v) { return CerContainingOctetString.c_primitive; }
    protected Object getPrimitive(UTF8String16 v) { return CerUTF8String.c_primitive; }
    protected Object getPrimitive(UTF8String32 v) { return CerUTF8String.c_primitive; }
    protected Object getPrimitive(UTF8String v) { return CerString.c_primitive; }
    protected Object getPrimitive(NumericString v) { return CerString.c_primitive; }
    protected Object getPrimitive(PrintableString v) { return CerString.c_primitive; }
    protected Object getPrimitive(TeletexString v) { return CerString.c_primitive; }
    protected Object getPrimitive(VideotexString v) { return CerString.c_primitive; }
    protected Object getPrimitive(IA5String v) { return CerString.c_primitive; }
    protected Object getPrimitive(GraphicString v) { return CerString.c_primitive; }
    protected Object getPrimitive(VisibleString v) { return CerString.c_primitive; }
    protected Object getPrimitive(GeneralString v) { return CerString.c_primitive; }
    protected Object getPrimitive(ObjectDescriptor v) { return CerString.c_primitive; }
    protected Object getPrimitive(BMPString v) { return CerString.c_primitive; }
    protected Object getPrimitive(UniversalString v) { return CerString.c_primitive; }

    /**
     * Only the indefinite-length variant exists.
     */
    protected int getDefaultVariant() {
        return cINDEFINITE;
    }

    protected boolean isValidVariant(int variant) {
        return variant == cINDEFINITE;
    }

    /**
     * Returns the innermost tag of the type, the one a string primitive writes itself (form 2):
     * its universal tag, or the tag that replaces it under implicit tagging.
     */
    public short getInnermostTag(TypeInfo type) {
        Tags tags = type.getTags();
        return tags.getTag(tags.count() - 1);
    }

    /**
     * Starts the contents of a string value: the writer returned takes exactly its octets (for
     * bits, contentLength is in bits) and writes the tag, the length and the contents, in
     * segments when they exceed 1000 octets.
     *
     * @param contentType One of the CerContentWriter.c_CT_* constants.
     */
    public CerContentWriter beginContent(OutputStream sink, short tag, long contentLength,
            int contentType) {
        if (mContentWriter == null) {
            mContentWriter = new CerContentWriter();
        }
        mContentWriter.open(this, sink, tag, contentLength, contentType);
        return mContentWriter;
    }

    /**
     * Writes the last segment of the contents begun by beginContent.
     *
     * @return The number of octets written for the value, tags and lengths included.
     */
    public long endContent(CerContentWriter writer) throws IOException {
        return writer.close_();
    }

    public String toString() {
        return CER_CODER;
    }
}
