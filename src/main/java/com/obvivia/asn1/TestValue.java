package com.obvivia.asn1;

/**
 * A value a Tester runs through the coders, with the name of its ASN.1 value reference as a
 * class-style name ("pkg.My_Value" for my-Value).
 */
public class TestValue
{
    private final String mValueName;
    private final AbstractData mValue;

    public TestValue(String valueName, AbstractData value)
    {
        mValueName = valueName;
        mValue = value;
    }

    public AbstractData getValue()
    {
        return mValue;
    }

    public String getValueName()
    {
        return mValueName;
    }
}
