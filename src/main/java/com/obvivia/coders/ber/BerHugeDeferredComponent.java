/*
 * Deferred component whose encoding is kept in storage. It reuses BerHugeOpenType's encoding and
 * decoding, returns form 2 and isTagless false, and takes its header test from
 * BerDeferredComponent. That test counts the innermost tag and length as already read when the
 * type has tags or the coder decoded the tag.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;

/**
 * A deferred component kept in storage (see BerDeferredComponent).
 */
public class BerHugeDeferredComponent extends BerHugeOpenType {

    public static BerHugeDeferredComponent c_primitive = new BerHugeDeferredComponent();

    protected BerHugeDeferredComponent() {}

    public int getForm(BerCoder coder, AbstractData data, TypeInfo info) throws IOException {
        return 2;
    }

    boolean headerRead(BerCoder coder, TypeInfo info) {
        return BerDeferredComponent.headerRead(coder, info);
    }

    boolean isTagless() {
        return false;
    }
}
