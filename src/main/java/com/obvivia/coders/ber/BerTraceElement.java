package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised before each element of a SEQUENCE OF or SET OF.
 */
public class BerTraceElement extends TraceEvent {

    static final int cEventID = BerTraceElement.class.hashCode();

    /**
     * index is the number of the element, counted from 0; the tracer starts a new line for it.
     */
    BerTraceElement(int index) {
    }

    public int getEventID() {
        return cEventID;
    }
}
