package com.obvivia.metadata;

/**
 * One named number of an ENUMERATED, INTEGER or BIT STRING type, e.g. cmp2000(2).
 */
public class MemberListElement
{
    protected String mName;
    protected long mNumber;


    public MemberListElement(String name, long number)
    {
        super();
        mName = name;
        mNumber = number;
    }


    public String getName()
    {
        return mName;
    }


    public long getNumber()
    {
        return mNumber;
    }
}
