package com.obvivia.metadata;

/**
 * Information about ASN.1 SEQUENCE and SET types: besides the fields, the tag decoders (per
 * field position, for BER) and the XML name decoders (for XER), the insertion point of the
 * extension additions and the decoder of the fields encoded as XML attributes.
 */
public class SequenceInfo extends CollectionInfo
{
    protected TagDecoders mTagDecoders;
    protected int mInsertionPoint;
    protected XTagDecoder mAttributeTagDecoder;
    protected XTagDecoders mXTagDecoders;


    public SequenceInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, int knownExtensions,
        TagDecoders tagDecoders, int insertionPoint)
    {
        this(tags, qname, baseName, flags, cons, fields, knownExtensions,
            tagDecoders, insertionPoint, null, null);
    }


    public SequenceInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, int knownExtensions,
        TagDecoders tagDecoders, int insertionPoint,
        XTagDecoder attributeTagDecoder, XTagDecoders xTagDecoders)
    {
        super(tags, qname, baseName, flags, cons, fields, knownExtensions);
        mTagDecoders = tagDecoders;
        mInsertionPoint = insertionPoint;
        mAttributeTagDecoder = attributeTagDecoder;
        mXTagDecoders = xTagDecoders;
    }


    public TagDecoders getTagDecoders()
    {
        return mTagDecoders;
    }


    public XTagDecoders getXTagDecoders()
    {
        return mXTagDecoders;
    }


    public XTagDecoder getAttributeTagDecoder()
    {
        return mAttributeTagDecoder;
    }


    public int insertionPoint()
    {
        return mInsertionPoint;
    }
}
