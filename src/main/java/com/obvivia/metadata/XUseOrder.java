package com.obvivia.metadata;

import com.obvivia.asn1.Enumerated;

/**
 * The USE-ORDER mapping of a SEQUENCE: the field index each enumerator of the order enumeration
 * stands for.
 */
public class XUseOrder
{
    protected int[] mFieldIndexes;


    /**
     * fieldIndexes[v] is the field index of the enumerator with value v.
     */
    public XUseOrder(int[] fieldIndexes)
    {
        super();
        mFieldIndexes = fieldIndexes;
    }


    /**
     * The field index of the enumerator, or -1 when the mapping has none.
     */
    public int getFieldIndex(Enumerated member)
    {
        long v = member.longValue();

        return (v < 0 || v >= mFieldIndexes.length) ? -1 : mFieldIndexes[(int)v];
    }
}
