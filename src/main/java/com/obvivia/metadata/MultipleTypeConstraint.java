package com.obvivia.metadata;

/**
 * WITH COMPONENTS constraint. In the full form ("WITH COMPONENTS { a, b }") every component that
 * is not listed must be absent; in the partial form ("WITH COMPONENTS { ..., a }") it is not
 * checked.
 */
public class MultipleTypeConstraint extends Constraints
{
    protected InnerTypeConstraint[] mInnerTypeConstraints;
    protected boolean mFullMultiType;


    public MultipleTypeConstraint(InnerTypeConstraint[] constraints, boolean fullMultiType)
    {
        super();
        mInnerTypeConstraints = constraints;
        mFullMultiType = fullMultiType;
    }


    public InnerTypeConstraint[] getInnerTypeConstraints()
    {
        return mInnerTypeConstraints;
    }


    public boolean isFullMultiType()
    {
        return mFullMultiType;
    }
}
