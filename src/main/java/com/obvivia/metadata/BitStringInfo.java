package com.obvivia.metadata;

/**
 * Information about ASN.1 BIT STRING types: size bounds and named bits.
 */
public class BitStringInfo extends VectorInfo
{
    protected MemberList mMemberList;


    public BitStringInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Bounds bounds, MemberList memberList)
    {
        super(tags, qname, baseName, flags, cons, bounds);
        mMemberList = memberList;
    }


    public boolean hasNamedBits()
    {
        return mMemberList != null && mMemberList.count() > 0;
    }
}
