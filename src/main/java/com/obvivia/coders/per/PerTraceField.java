package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;
import com.obvivia.metadata.FieldInfo;

/**
 * The start of a component (or of the top-level value): its name, its field information if any,
 * and its type's name. A PerTraceEndItem ends it.
 */
public class PerTraceField extends TraceEvent
{
    public static final int cEventID = 3;

    public PerTraceField(String name, FieldInfo field, String typeName)
    {
        mName = name;
        mField = field;
        mTypeName = typeName;
    }

    public int getEventID()
    {
        return cEventID;
    }

    String mName;
    FieldInfo mField;
    String mTypeName;
}
