package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Bounds of a value range given as values of the constrained type (INTEGER, REAL, time, ...).
 * A null bound is absent (MIN or MAX); an open bound ("<") excludes its own value.
 */
public class AbstractBounds
{
    /* flags */
    public static final int cLOWER_OPEN = 0x1;
    public static final int cUPPER_OPEN = 0x2;

    protected AbstractData mLowerBound;
    protected AbstractData mUpperBound;
    protected int mFlags;


    public AbstractBounds(AbstractData lowerBound, AbstractData upperBound, int flags)
    {
        super();
        mLowerBound = lowerBound;
        mUpperBound = upperBound;
        mFlags = flags;
    }


    public boolean hasLowerBound()
    {
        return mLowerBound != null;
    }


    public boolean hasUpperBound()
    {
        return mUpperBound != null;
    }


    public AbstractData getLowerBound()
    {
        return mLowerBound;
    }


    public AbstractData getUpperBound()
    {
        return mUpperBound;
    }


    public boolean isLowerOpen()
    {
        return (mFlags & cLOWER_OPEN) != 0;
    }


    public boolean isUpperOpen()
    {
        return (mFlags & cUPPER_OPEN) != 0;
    }
}
