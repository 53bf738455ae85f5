package com.obvivia.metadata;

import com.obvivia.asn1.InfoObjectSet;

/**
 * Table constraint: the value must be found in the given column of an information object set.
 */
public class TableConstraint extends Constraints
{
    protected InfoObjectSet mInfoObjectSet;
    protected int mLookupFieldIndex;


    public TableConstraint(InfoObjectSet infoObjectSet, int lookupFieldIndex)
    {
        super();
        mInfoObjectSet = infoObjectSet;
        mLookupFieldIndex = lookupFieldIndex;
    }


    public InfoObjectSet getInfoObjectSet()
    {
        return mInfoObjectSet;
    }


    /**
     * The column (field of the information objects) the constraint refers to.
     */
    public int getLookupFieldIndex()
    {
        return mLookupFieldIndex;
    }
}
