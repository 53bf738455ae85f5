package com.obvivia.metadata;

/**
 * An XML name decoder made of segments, typically one per namespace: the first segment that
 * knows the name gives the field index.
 */
public class XSegmentedTagDecoder extends XTagDecoder
{
    protected XTagDecoder[] mSegments;


    public XSegmentedTagDecoder(XTagDecoder[] segments)
    {
        super();
        mSegments = segments;
    }


    public int getFieldIndex(XNamespace namespace, String xmlTag)
    {
        for (int i = 0; i < mSegments.length; i++)
        {
            int index = mSegments[i].getFieldIndex(namespace, xmlTag);

            if (index >= 0)
                return index;
        }
        return -1;
    }
}
