package com.obvivia.metadata;

/**
 * Range constraint on an ISO 8601 duration; the bounds are ISO8601String values.
 */
public class DurationRangeConstraint extends Constraints
{
    protected AbstractBounds mBounds;


    public DurationRangeConstraint(AbstractBounds bounds)
    {
        super();
        mBounds = bounds;
    }


    public AbstractBounds getBounds()
    {
        return mBounds;
    }
}
