package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Finds the PDU type of a BER encoding from its first tag, for decoding without a given type.
 */
public class PDUDecoder
{
    protected short[] mTags;
    protected QName[] mClassNames;


    /**
     * classNames[i] names the class of the PDU type whose outermost tag is tags[i].
     */
    public PDUDecoder(short[] tags, QName[] classNames)
    {
        super();
        mTags = tags;
        mClassNames = classNames;
    }


    /**
     * A new value of the PDU type with the tag, or null when no PDU type has it.
     */
    public AbstractData createInstance(short tag)
        throws MetadataException, ClassNotFoundException,
            InstantiationException, IllegalAccessException
    {
        for (int i = 0; i < mTags.length; i++)
        {
            if (mTags[i] == tag)
                return TypeInfo.forName(mClassNames[i].getName()).createInstance();
        }
        return null;
    }
}
