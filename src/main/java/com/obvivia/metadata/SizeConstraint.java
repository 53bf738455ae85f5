package com.obvivia.metadata;

/**
 * SIZE constraint: the constraint the number of bits, octets, characters or elements of a value
 * must satisfy (a value range or a single value).
 */
public class SizeConstraint extends Constraints
{
    protected Constraints mConstraints;


    public SizeConstraint(Constraints constraints)
    {
        super();
        mConstraints = constraints;
    }


    public Constraints getConstraints()
    {
        return mConstraints;
    }
}
