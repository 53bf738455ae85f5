/*
 * Codes the ASN.1 NULL: encode writes nothing, so the element has no contents, and decode returns
 * the value it was given unchanged. Because hasEmptyContents and hasEmptyEncoding both answer
 * true, the coder may write the value as an empty-element tag.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * NULL: empty contents, <NULL/>.
 */
final class EXerNull extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerNull();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        // Any content in the element is an error. An attribute value is accepted without its text
        // being read or checked here.
        if (!coder.isEmptyContent() && !coder.decodingAttribute()) {
            throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null, "NULL has no contents");
        }
        return data;
    }

    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        return true;
    }

    boolean hasEmptyEncoding() {
        return true;
    }
}
