package com.obvivia.metadata;

import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.ObjectIdentifier;

import java.util.Arrays;

/**
 * The encoding rules named by an ENCODED BY clause of a contents constraint, identified by their
 * object identifier. Two instances are equal when their identifiers are.
 */
public class EncodedBy implements EncodingRules
{
    protected ObjectIdentifier mIdentification;


    public EncodedBy(ObjectIdentifier identification)
    {
        super();
        mIdentification = identification;
    }


    public ObjectIdentifier getIdentification()
    {
        return mIdentification;
    }


    @Override
    public boolean equals(Object other)
    {
        return (other instanceof EncodedBy)
            && Arrays.equals(mIdentification.byteArrayValue(),
                ((EncodedBy)other).mIdentification.byteArrayValue());
    }


    @Override
    public int hashCode()
    {
        return Arrays.hashCode(mIdentification.byteArrayValue());
    }
}
