package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised when the coding of a type ends.
 */
public class BerTraceEndType extends TraceEvent {

    static final int cEventID = BerTraceEndType.class.hashCode();

    BerTraceEndType() {
    }

    public int getEventID() {
        return cEventID;
    }
}
