/*
 * Holds one AbstractBounds object, passed to the constructor and returned unchanged by getBounds,
 * with no checks.
 */
package com.obvivia.metadata;

/**
 * Value range constraint, e.g. (1..MAX) or (0<..<10).
 */
public class ValueRangeConstraint extends Constraints
{
    protected AbstractBounds mBounds;


    public ValueRangeConstraint(AbstractBounds bounds)
    {
        super();
        mBounds = bounds;
    }


    public AbstractBounds getBounds()
    {
        return mBounds;
    }
}
