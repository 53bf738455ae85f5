package com.obvivia.metadata;

/**
 * Information about types made of fields (SEQUENCE, SET, CHOICE): the fields and the number of
 * extension additions the type definition knows.
 */
public class CollectionInfo extends TypeInfo
{
    protected Fields mFields;
    protected int mKnownExtensions;


    public CollectionInfo(Tags tags, QName qname, QName baseName, int flags,
        Constraints cons, Fields fields, int knownExtensions)
    {
        super(tags, qname, baseName, flags, cons);
        mFields = fields;
        mKnownExtensions = knownExtensions;
    }


    public Fields getFields()
    {
        return mFields;
    }


    public int numberOfKnownExtensions()
    {
        return mKnownExtensions;
    }
}
