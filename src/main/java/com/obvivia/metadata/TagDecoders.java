/*
 * Holds an array of TagDecoder objects addressed by position, and count treats a null array as
 * empty. Every accessor declares MetadataException, which lets TagDecodersRef override them to
 * load the array lazily.
 */
package com.obvivia.metadata;

public class TagDecoders
{
    protected TagDecoder[] mTagDecoders;


    /**
     *  Creates a new instance of TagDecoders
     */
    public TagDecoders(TagDecoder[] tagDecoders)
    {
        super();
        mTagDecoders = tagDecoders;
    }


    public int count()
        throws MetadataException
    {
        return ((mTagDecoders == null) ? 0 : mTagDecoders.length);
    }


    public TagDecoder getTagDecoder(int index)
        throws MetadataException
    {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return mTagDecoders[index];
    }


    protected TagDecoder[] getTagDecoderArray()
        throws MetadataException
    {
        return mTagDecoders;
    }
}
