package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised for an end-of-contents octet pair closing an indefinite length.
 */
public class BerTraceEOC extends TraceEvent {

    static final int cEventID = BerTraceEOC.class.hashCode();

    BerTraceEOC() {
    }

    public int getEventID() {
        return cEventID;
    }
}
