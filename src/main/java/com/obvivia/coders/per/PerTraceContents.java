package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The contents of a value, as formatted by Debug, or a number.
 */
public class PerTraceContents extends TraceEvent
{
    public static final int cEventID = 2;

    public PerTraceContents(String contents)
    {
        mContents = contents;
    }

    public PerTraceContents(long value)
    {
        this(String.valueOf(value));
    }

    public int getEventID()
    {
        return cEventID;
    }

    String mContents;
}
