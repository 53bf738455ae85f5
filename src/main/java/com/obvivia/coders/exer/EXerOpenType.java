package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OpenType;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * Encoder/decoder for open types.
 */
class EXerOpenType extends EXerPrimitive {

    static EXerOpenType c_primitive = new EXerOpenType();

    protected EXerOpenType() {
    }

    @Override
    public void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            OpenType ot    = (OpenType) data;
            byte[]   bytes = ot.getEncodedValue();

            AbstractData decodedValue = ot.getDecodedValue();

            // check for XML instructions that need to be interpreted
            XTags tags = coder.getXERInstructions(ti);

            // Encoded bytes take precedence. The decoded value is encoded only when there are no
            // bytes and either option 8 is set or ignoreAutoEncDecOption returns true.
            if (bytes == null && decodedValue != null) {
                if (coder.getOption(8)
                        || ignoreAutoEncDecOption()) {
                    TypeInfo xti;
                    try {
                      xti = decodedValue.getTypeInfo();
                    } catch (Exception ex) {
                      throw EncoderException.wrapException(ex);
                    }
                    if (coder.tracingEnabled()) {
                        coder.trace(new EXerTraceField(""));
                    }
                    // write the top-most element using the element's name
                    // and namespace
                    String name = coder.getElementName(xti, true, null);
                    XNamespace namespace = coder.getElementNamespace(xti);
                    writer.newline();
                    coder.encodeValue(decodedValue, xti, writer, null, -1, name, namespace);
                    writer.newline();
                } else {
                    throw new EncoderException(ExceptionDescriptor._zero_length_OpenType,null);
                }
            } else {
                // Null or empty encoded bytes are rejected, as is a decoded value when the option
                // is off.
                int s = (bytes == null) ? 0 : bytes.length;

                if (s == 0) {
                    throw new EncoderException(ExceptionDescriptor._zero_length_OpenType,null);
                }

                if (coder.tracingEnabled() && bytes != null) {
                    int limit = coder.traceLimit();
                    coder.trace(new EXerTraceContents(Debug.debugOctets(bytes, 0, s,
                            limit)));
                }

                // Raw bytes are written as base64 when the type carries the BASE64 instruction and
                // as they are otherwise. Only the second form is followed by a newline.
                if (tags != null && tags.isBase64()) {
                    // base64 string
                    writer.characters(bytes, 0, s, EXerWriter.cBASE64);
                } else {
                    // the XML text as it was encoded
                    writer.characters(bytes, 0, s, EXerWriter.cRAW);
                    writer.newline();
                }
            } 
        }
        catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    @Override
    public AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        OpenType ot = (OpenType) data;

        // With option 8 and open type metadata, the resolver may supply the actual type. The
        // element is then decoded into decodedValue and the encoded bytes are cleared. A null
        // resolution falls through to keeping the raw bytes.
        if (coder.getOption(8)
                && ti instanceof OpenTypeInfo) {
            try {
                TypeInfo xti = coder.getResolver().resolve(ot, (OpenTypeInfo) ti);
                if (xti != null) {
                    // decode start tag
                    ETokenizer.Tag tag = coder.decodeStartTag(reader);

                    AbstractData decodedValue = xti.createInstance();

                    if (coder.tracingEnabled()) {
                        coder.trace(new EXerTraceField(""));
                    }

                    decodedValue = coder.decodeValue(decodedValue, xti, reader, null, -1, tag, true);
                    ot.setDecodedValue(decodedValue);
                    ot.setEncodedValue(null);
                    return ot;
                }
            }
            catch (Exception e) {
                throw DecoderException.wrapException(e);
            }
        }

        // keep the undecoded contents as the encoded value

        OpenTypeDecoderStream xmlReader;

        // An OpenTypeDecoderStream is used as given, with no start tag read. Any other reader is
        // wrapped, and the start tag is consumed through the wrapper before the contents are
        // skipped.
        if (reader instanceof OpenTypeDecoderStream) {
            xmlReader = (OpenTypeDecoderStream) reader;
        } else {
            xmlReader = new OpenTypeDecoderStream(reader);
            // skip the XML tag
            coder.decodeStartTag(xmlReader);
        }

        // The contents are read only to be skipped; the bytes then taken from xmlReader become the
        // encoded value.
        coder.skipContents(xmlReader);

        byte[] bytes = xmlReader.getSavedBytes();

        if (coder.tracingEnabled()) {
            int limit = coder.traceLimit();
            coder.trace(new EXerTraceOpenType(bytes));
            coder.trace(new EXerTraceContents(Debug.debugOctets(bytes, 0, bytes.length, limit)));
        }

        ot.setEncodedValue(bytes);
        return data;
    }

    /**
     * Returns whether this primitive should ignore
     * the extended open type encode/decode option.
     * <p>
     * If this returns true then the decoded value is encoded
     * regardless of the option status.
     *
     * @return false (default behavior)
     */
    public boolean ignoreAutoEncDecOption() {
	return false;
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
// These methods are needed for Open Type Decoding
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks whether an EXerPrimitive is an instance of EXerOpenType.
     *
     * @return			true if an instance of EXerOpenType,
     * otherwise false.
     */
    boolean isOpenType() {
      // Always true for this class and for any subclass that does not override it.
      return true;
    }

}
