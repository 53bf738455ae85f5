package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

import java.io.StringWriter;

/**
 * Trace event raised before a value contained in a BIT STRING or OCTET STRING. With a buffer, the
 * child coder's trace was captured in it and is printed from it.
 */
public class BerTraceBeginContaining extends TraceEvent {

    static final int cEventID = BerTraceBeginContaining.class.hashCode();

    private StringWriter mBuffer;

    BerTraceBeginContaining(StringWriter buffer) {
        mBuffer = buffer;
    }

    public boolean isBuffered() {
        return mBuffer != null;
    }

    public String getBufferedTrace() {
        return (mBuffer == null) ? null : mBuffer.toString();
    }

    public int getEventID() {
        return cEventID;
    }
}
