package com.obvivia.metadata;

/**
 * The namespace an XML name must have and the field index it then maps to
 * (see XQualifiedTagDecoder).
 */
public class XQualifiedTagDecoderElement
{
    protected XNamespace mNamespace;
    protected int mIndex;


    public XQualifiedTagDecoderElement(XNamespace namespace, int index)
    {
        super();
        mNamespace = namespace;
        mIndex = index;
    }


    public XNamespace getNamespace()
    {
        return mNamespace;
    }


    public int getIndex()
    {
        return mIndex;
    }
}
