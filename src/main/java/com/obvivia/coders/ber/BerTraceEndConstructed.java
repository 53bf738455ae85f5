package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised after a segment of a constructed string.
 */
public class BerTraceEndConstructed extends TraceEvent {

    static final int cEventID = BerTraceEndConstructed.class.hashCode();

    BerTraceEndConstructed() {
    }

    public int getEventID() {
        return cEventID;
    }
}
