package com.obvivia.coders.ber;

import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised after a value contained in a BIT STRING or OCTET STRING; it names the
 * coder of the contained value, whose encoding rules the trace shows.
 */
public class BerTraceEndContaining extends TraceEvent {

    static final int cEventID = BerTraceEndContaining.class.hashCode();

    private GenericCoder mChildCoder;
    private boolean mDecoding;

    BerTraceEndContaining(GenericCoder childCoder, boolean decoding) {
        mChildCoder = childCoder;
        mDecoding = decoding;
    }

    public GenericCoder getChildCoder() {
        return mChildCoder;
    }

    /**
     * The trace of a contained value is buffered while decoding.
     */
    public boolean isBuffered() {
        return mDecoding;
    }

    public int getEventID() {
        return cEventID;
    }
}
