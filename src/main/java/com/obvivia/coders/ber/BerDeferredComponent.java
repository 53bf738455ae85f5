package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OpenType;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;

/**
 * A component whose decoding is deferred: it keeps the encoding of its innermost tag, length and
 * contents, which are written back as they are (the outer tags of the type are written by the
 * coder).
 */
public class BerDeferredComponent extends BerOpenType {

    public static BerDeferredComponent c_primitive = new BerDeferredComponent();

    protected BerDeferredComponent() {}

    public int getForm(BerCoder coder, AbstractData data, TypeInfo info) throws IOException {
        return 2;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ((OpenType) data).setEncodedValue(readEncoding(coder, istream, headerRead(coder, info)));
        return data;
    }

    /**
     * The innermost tag and length were read by the coder unless the type is untagged and its
     * tag was not read by the caller either.
     */
    static boolean headerRead(BerCoder coder, TypeInfo info) {
        Tags tags = info.getTags();
        return (tags != null && tags.count() > 0) || coder.isTagDecoded();
    }

    boolean isTagless() {
        return false;
    }
}
