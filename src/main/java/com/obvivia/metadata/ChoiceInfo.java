package com.obvivia.metadata;

/**
 * Information about ASN.1 CHOICE types: the alternatives (as fields) and the decoders that map
 * a tag (BER) or an XML name (XER) to an alternative's index.
 */
public class ChoiceInfo extends CollectionInfo
{
    protected TagDecoder mTagDecoder;
    protected XTagDecoder mXTagDecoder;


    public ChoiceInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, int knownExtensions, TagDecoder tagDecoder)
    {
        this(tags, qname, baseName, flags, cons, fields, knownExtensions, tagDecoder, null);
    }


    public ChoiceInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, int knownExtensions, TagDecoder tagDecoder,
        XTagDecoder xTagDecoder)
    {
        super(tags, qname, baseName, flags, cons, fields, knownExtensions);
        mTagDecoder = tagDecoder;
        mXTagDecoder = xTagDecoder;
    }


    public TagDecoder getTagDecoder()
    {
        return mTagDecoder;
    }
}
