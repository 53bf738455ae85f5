package com.obvivia.metadata;

/**
 * One component of a WITH COMPONENT(S) constraint: the field it names, its presence constraint
 * (PRESENT, ABSENT or none) and the constraint on its value (may be null).
 */
public class InnerTypeConstraint extends Constraints
{
    /* presence constraints */
    public static final int cPRESENT = 1;
    public static final int cABSENT = 2;

    protected int mFieldIndex;
    protected int mPresence;
    protected Constraints mConstraints;


    public InnerTypeConstraint(int fieldIndex, int presence, Constraints constraints)
    {
        super();
        mFieldIndex = fieldIndex;
        mPresence = presence;
        mConstraints = constraints;
    }


    /**
     * The constraint of a component that the full form of WITH COMPONENTS leaves out: the
     * component must be absent.
     */
    public static InnerTypeConstraint MissingConstraint(int fieldIndex)
    {
        return new InnerTypeConstraint(fieldIndex, cABSENT, null);
    }


    public int getFieldIndex()
    {
        return mFieldIndex;
    }


    public boolean mustBePresent()
    {
        return mPresence == cPRESENT;
    }


    public boolean mustBeAbsent()
    {
        return mPresence == cABSENT;
    }


    public Constraints getConstraints()
    {
        return mConstraints;
    }
}
