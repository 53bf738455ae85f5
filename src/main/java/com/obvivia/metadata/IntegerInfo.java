package com.obvivia.metadata;

/**
 * Information about ASN.1 INTEGER types: value bounds and named numbers.
 */
public class IntegerInfo extends TypeInfo
{
    protected Bounds mBounds;
    protected MemberList mMemberList;


    public IntegerInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Bounds bounds, MemberList memberList)
    {
        super(tags, qname, baseName, flags, cons);
        mBounds = bounds;
        mMemberList = memberList;
    }


    /**
     * True when bounds are given (a constraint with a lower bound, an upper bound or both).
     */
    public boolean isBounded()
    {
        return mBounds != null;
    }


    public Bounds getBounds()
    {
        return mBounds;
    }
}
