package com.obvivia.metadata;

/**
 * One entry of an XML name decoder: an element or attribute name and the index it maps to.
 */
public class XTagDecoderElement
{
    protected String mTag;
    protected int mIndex;


    public XTagDecoderElement(String tag, int index)
    {
        super();
        mTag = tag;
        mIndex = index;
    }


    public String getTag()
    {
        return mTag;
    }


    public int getIndex()
    {
        return mIndex;
    }
}
