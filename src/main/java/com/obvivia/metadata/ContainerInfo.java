package com.obvivia.metadata;

/**
 * Information about SEQUENCE OF and SET OF types: size bounds and the element type.
 */
public class ContainerInfo extends TypeInfo
{
    protected Bounds mBounds;
    protected TypeInfoRef mElementType;


    public ContainerInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Bounds bounds, TypeInfoRef elementType)
    {
        super(tags, qname, baseName, flags, cons);
        mBounds = bounds;
        mElementType = elementType;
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
     * The type of the elements, resolved through its reference; null when none was given.
     */
    public TypeInfo getElementType() throws MetadataException
    {
        return (mElementType == null) ? null : mElementType.getTypeInfo();
    }
}
