package com.obvivia.metadata;

/**
 * Information about the known-multiplier character string types (NumericString,
 * PrintableString, IA5String, VisibleString, BMPString, UniversalString): size bounds and the
 * permitted alphabet information.
 */
public class KMCStringInfo extends TypeInfo
{
    protected Bounds mBounds;
    protected PAInfo mPAInfo;


    public KMCStringInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Bounds bounds, PAInfo paInfo)
    {
        super(tags, qname, baseName, flags, cons);
        mBounds = bounds;
        mPAInfo = paInfo;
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

    /**
     * The permitted alphabet of the type (PER), or null when it has none of its own.
     */
    public PAInfo getPAInfo()
    {
        return mPAInfo;
    }
}
