package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised for a length; a negative length stands for the indefinite form.
 */
public class BerTraceLength extends TraceEvent {

    static final int cEventID = BerTraceLength.class.hashCode();

    private long mLength;

    BerTraceLength(long length) {
        mLength = length;
    }

    public long getLength() {
        return mLength;
    }

    public int getEventID() {
        return cEventID;
    }
}
