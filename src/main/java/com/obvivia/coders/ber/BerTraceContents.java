package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event carrying the contents of a primitive value as text.
 */
public class BerTraceContents extends TraceEvent {

    static final int cEventID = BerTraceContents.class.hashCode();

    private String mContents;

    BerTraceContents(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }

    public int getEventID() {
        return cEventID;
    }
}
