package com.obvivia.coders.ber;

import com.obvivia.coders.TraceEvent;

/**
 * Trace event raised before a component of a SEQUENCE, SET or CHOICE; it carries the field name.
 */
public class BerTraceField extends TraceEvent {

    static final int cEventID = BerTraceField.class.hashCode();

    private String mFieldName;

    BerTraceField(String fieldName) {
        mFieldName = fieldName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public int getEventID() {
        return cEventID;
    }
}
