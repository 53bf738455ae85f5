package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Single value constraint: the value must equal the given one.
 */
public class SingleValueConstraint extends Constraints
{
    protected AbstractData mValue;


    public SingleValueConstraint(AbstractData value)
    {
        super();
        mValue = value;
    }


    public AbstractData getValue()
    {
        return mValue;
    }
}
