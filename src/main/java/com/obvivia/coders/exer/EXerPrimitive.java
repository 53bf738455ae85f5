package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;

/**
 * E-XER coding of the values of one kind of type. encode writes the contents of the value's
 * element (EXerCoder writes the tags), decode reads them; the coder keeps the state of the
 * element being decoded (empty content, attribute value, tokens).
 */
abstract class EXerPrimitive {

    protected abstract void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException;

    protected abstract AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException;

    /**
     * Writes the attributes of the value into its start tag (SEQUENCE and SET).
     */
    void encodeAttributes(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
    }

    /**
     * True when the value is encoded with no contents, as an empty-element tag.
     */
    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        return false;
    }

    /**
     * True when the contents are child elements (or, for an open type, an element), written one
     * per line.
     */
    boolean hasChildElements() {
        return isOpenType();
    }

    /**
     * True when the contents of the value are a single empty element (BOOLEAN <true/>,
     * ENUMERATED <red/>), which a SEQUENCE OF lists without element tags.
     */
    boolean isEmptyElementValue() {
        return false;
    }

    /**
     * True when every value of the type may be encoded as empty contents.
     */
    boolean hasEmptyEncoding() {
        return false;
    }

    /**
     * True when decoding the type opens a resolver scope that EXerCoder closes.
     */
    boolean opensScope() {
        return false;
    }

    boolean isOpenType() {
        return false;
    }
}
