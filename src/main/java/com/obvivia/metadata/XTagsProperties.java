package com.obvivia.metadata;

import com.obvivia.asn1.AbstractData;

/**
 * Properties of E-XER encoding instructions: the value of DEFAULT-FOR-EMPTY and the mapping of
 * USE-ORDER.
 */
public class XTagsProperties
{
    protected AbstractData mDefaultValue;
    protected XUseOrder mUseOrder;


    public XTagsProperties(AbstractData defaultValue, XUseOrder useOrder)
    {
        super();
        mDefaultValue = defaultValue;
        mUseOrder = useOrder;
    }


    public AbstractData getDefaultValue()
    {
        return mDefaultValue;
    }


    public XUseOrder getUseOrder()
    {
        return mUseOrder;
    }
}
