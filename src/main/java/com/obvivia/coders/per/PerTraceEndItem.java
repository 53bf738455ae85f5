package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The end of the component begun by the last PerTraceField.
 */
public class PerTraceEndItem extends TraceEvent
{
    public static final int cEventID = 4;

    public PerTraceEndItem()
    {
    }

    public int getEventID()
    {
        return cEventID;
    }
}
