package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised before a segment of a constructed string.
 */
public class BerTraceBeginConstructed extends TraceEvent {

    static final int cEventID = BerTraceBeginConstructed.class.hashCode();

    BerTraceBeginConstructed() {
    }

    public int getEventID() {
        return cEventID;
    }
}
