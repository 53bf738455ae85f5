package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised for a tag, with its class and number and the constructed bit.
 */
public class BerTraceTag extends TraceEvent {

    static final int cEventID = BerTraceTag.class.hashCode();

    private short mTag;
    private boolean mConstructed;

    BerTraceTag(short tag, boolean constructed) {
        mTag = tag;
        mConstructed = constructed;
    }

    public short getTag() {
        return mTag;
    }

    public boolean isConstructed() {
        return mConstructed;
    }

    public int getEventID() {
        return cEventID;
    }
}
