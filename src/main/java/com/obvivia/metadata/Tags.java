/*
 * Holds a type's tag numbers together with an optional XTags that carries XML naming. count treats
 * a null tag array as zero, while getTag indexes the array directly.
 */
package com.obvivia.metadata;

public class Tags
{
    protected short[] mTags = null;
    protected XTags mXTags;


    /**
     *  Constructor for the Tags object
     */
    public Tags(short[] tags)
    {
        // Leaves XTags null, which TagDecoder's namespace lookup treats as an element named after
        // its field.
        this(tags, null);
    }


    /**
     *  Constructor for the Tags object
     */
    public Tags(short[] tags, XTags xtags)
    {
        super();
        mTags = tags;
        mXTags = xtags;
    }


    public int count()
    {
        return ((mTags == null) ? 0 : mTags.length);
    }


    public short getTag(int index)
    {
        return mTags[index];
    }


    public XTags getXTags()
    {
        return mXTags;
    }
}
