package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The number of elements of a SEQUENCE OF or SET OF, or of one fragment of them, with the
 * fragment number, the extension flags and whether a length determinant was written.
 */
public class PerTraceContainer extends TraceEvent
{
    public static final int cEventID = 6;

    public PerTraceContainer(int count, int fragment, boolean extensible, boolean extPresent,
                             boolean lengthPresent)
    {
        mCount = count;
        mFragment = fragment;
        mExtensible = extensible;
        mExtPresent = extPresent;
        mLengthPresent = lengthPresent;
    }

    public int getEventID()
    {
        return cEventID;
    }

    int mCount;
    int mFragment;
    boolean mExtensible;
    boolean mExtPresent;
    boolean mLengthPresent;
}
