package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised before each element of a SEQUENCE OF or SET OF.
 */
public class BerTraceElement extends TraceEvent {

    static final int cEventID = BerTraceElement.class.hashCode();

    private int mIndex;

    BerTraceElement(int index) {
        mIndex = index;
    }

    /**
     * The number of the element, counted from 0.
     */
    public int getIndex() {
        return mIndex;
    }

    public int getEventID() {
        return cEventID;
    }
}
