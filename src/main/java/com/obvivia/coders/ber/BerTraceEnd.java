package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised when a whole encoding or decoding ends.
 */
public class BerTraceEnd extends TraceEvent {

    static final int cEventID = BerTraceEnd.class.hashCode();

    BerTraceEnd() {
    }

    public int getEventID() {
        return cEventID;
    }
}
