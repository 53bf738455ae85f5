package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The index of the chosen alternative of a CHOICE, whether the type is extensible and the
 * alternative an extension, and whether the index went out as a normally small number.
 */
public class PerTraceChoice extends TraceEvent
{
    public static final int cEventID = 5;

    public PerTraceChoice(int index, boolean extensible, boolean extension, boolean smallNumber)
    {
        mIndex = index;
        mExtensible = extensible;
        mExtension = extension;
        mSmallNumber = smallNumber;
    }

    public int getEventID()
    {
        return cEventID;
    }

    int mIndex;
    boolean mExtensible;
    boolean mExtension;
    boolean mSmallNumber;
}
