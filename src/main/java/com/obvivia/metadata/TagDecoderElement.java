package com.obvivia.metadata;

/**
 * One entry of a TagDecoder: a BER tag and the index of the field it starts.
 */
public class TagDecoderElement
{
    protected short mTag;
    protected int mIndex;


    public TagDecoderElement(short tag, int index)
    {
        super();
        mTag = tag;
        mIndex = index;
    }


    public short getTag()
    {
        return mTag;
    }


    public int getIndex()
    {
        return mIndex;
    }
}
