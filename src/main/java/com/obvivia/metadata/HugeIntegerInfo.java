package com.obvivia.metadata;

import java.math.BigInteger;

/**
 * Information about INTEGER types whose values are held as HugeInteger: bounds of any size and
 * named numbers.
 */
public class HugeIntegerInfo extends TypeInfo
{
    protected BigInteger mLowerBound;
    protected BigInteger mUpperBound;
    protected MemberList mMemberList;


    public HugeIntegerInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, BigInteger lowerBound, BigInteger upperBound, MemberList memberList)
    {
        super(tags, qname, baseName, flags, cons);
        mLowerBound = lowerBound;
        mUpperBound = upperBound;
        mMemberList = memberList;
    }
}
