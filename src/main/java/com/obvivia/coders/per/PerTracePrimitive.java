package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;

/**
 * The encoding of a primitive value or of one fragment of it: its size in bits, the fragment
 * number (0 when not fragmented), whether the type is extensible and the value outside the
 * extension root, and whether a length determinant precedes it.
 */
public class PerTracePrimitive extends TraceEvent
{
    public static final int cEventID = 1;

    public PerTracePrimitive(long bits, int fragment, boolean extensible, boolean extPresent,
                             boolean largeLength)
    {
        mBits = bits;
        mFragment = fragment;
        mExtensible = extensible;
        mExtPresent = extPresent;
        mLargeLength = largeLength;
    }

    public int getEventID()
    {
        return cEventID;
    }

    long mBits;
    int mFragment;
    boolean mExtensible;
    boolean mExtPresent;
    boolean mLargeLength;
}
