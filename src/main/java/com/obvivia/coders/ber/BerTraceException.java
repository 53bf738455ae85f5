package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised when the encoding or decoding fails.
 */
public class BerTraceException extends TraceEvent {

    static final int cEventID = BerTraceException.class.hashCode();

    private Exception mException;

    BerTraceException(Exception exception) {
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }

    public int getEventID() {
        return cEventID;
    }
}
