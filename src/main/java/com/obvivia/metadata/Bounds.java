package com.obvivia.metadata;

/**
 * Integer bounds of a size or value: a lower and an upper bound, each of which may be absent
 * (MIN or MAX).
 */
public class Bounds
{
    protected Long mLowerBound;
    protected Long mUpperBound;


    /**
     * A null bound is absent.
     */
    public Bounds(Long lowerBound, Long upperBound)
    {
        super();
        mLowerBound = lowerBound;
        mUpperBound = upperBound;
    }


    public boolean hasLowerBound()
    {
        return mLowerBound != null;
    }


    public boolean hasUpperBound()
    {
        return mUpperBound != null;
    }


    /**
     * Long.MIN_VALUE when there is no lower bound.
     */
    public long getLowerBound()
    {
        return (mLowerBound == null) ? Long.MIN_VALUE : mLowerBound.longValue();
    }


    /**
     * Long.MAX_VALUE when there is no upper bound.
     */
    public long getUpperBound()
    {
        return (mUpperBound == null) ? Long.MAX_VALUE : mUpperBound.longValue();
    }


    /**
     * The number within the bounds closest to n: n itself when it lies within them, otherwise
     * the bound it passes.
     */
    public long findClosestNumber(long n)
    {
        if (n < getLowerBound())
            return getLowerBound();
        if (n > getUpperBound())
            return getUpperBound();
        return n;
    }

    /**
     * True when n lies within the bounds, a missing bound being open; with inclusive set a
     * bound itself is within them.
     */
    public boolean contains(long n, boolean inclusive)
    {
        if (inclusive)
            return n >= getLowerBound() && n <= getUpperBound();
        return (!hasLowerBound() || n > getLowerBound()) && (!hasUpperBound() || n < getUpperBound());
    }
}
