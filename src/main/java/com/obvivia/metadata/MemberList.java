package com.obvivia.metadata;

/**
 * The named numbers (enumerators, named INTEGER values or named bits) of a type, in the order of
 * the type definition.
 */
public class MemberList
{
    protected MemberListElement[] mMembers;


    public MemberList(MemberListElement[] members)
    {
        super();
        mMembers = members;
    }


    public int count()
    {
        return (mMembers == null) ? 0 : mMembers.length;
    }


    /**
     * The name of the member at the given position.
     */
    public String getValue(int index)
    {
        return mMembers[index].getName();
    }


    /**
     * The name of the member with the number, or null when no member has it.
     */
    public String getMemberName(long number)
    {
        for (int i = 0; i < count(); i++)
        {
            if (mMembers[i].getNumber() == number)
                return mMembers[i].getName();
        }
        return null;
    }
}
