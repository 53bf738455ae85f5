package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Information about a field of a SEQUENCE or SET, which may be OPTIONAL or have a DEFAULT value.
 */
public class SequenceFieldInfo extends FieldInfo
{
    protected AbstractData mDefaultValue;


    public SequenceFieldInfo(TypeInfoRef fieldType, String fieldName, int fieldId,
        int flags, AbstractData defaultValue)
    {
        super(fieldType, fieldName, fieldId, flags);
        mDefaultValue = defaultValue;
    }


    @Override
    public AbstractData getDefaultValue()
    {
        return mDefaultValue;
    }


    @Override
    public boolean hasDefault()
    {
        return mDefaultValue != null;
    }


    /**
     * True for an OPTIONAL field and for a field with a DEFAULT value.
     */
    @Override
    public boolean isOptional()
    {
        return ((mFlags & cFIELD_OPTIONAL) != 0);
    }
}
