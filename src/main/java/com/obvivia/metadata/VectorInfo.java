package com.obvivia.metadata;

/**
 * Information about types whose values are sequences of octets or arcs (OCTET STRING,
 * OBJECT IDENTIFIER, ...), with the bounds of their size constraint.
 */
public class VectorInfo extends TypeInfo
{
    protected Bounds mBounds;


    public VectorInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Bounds bounds)
    {
        super(tags, qname, baseName, flags, cons);
        mBounds = bounds;
    }


    /**
     * True when bounds are given (a constraint with a lower bound, an upper bound or both).
     */
    public boolean isBounded()
    {
        return mBounds != null;
    }


    /**
     * The size bounds, or null when the size is not constrained.
     */
    public Bounds getBounds()
    {
        return mBounds;
    }
}
