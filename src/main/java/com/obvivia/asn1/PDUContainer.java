package com.obvivia.asn1;

/**
 * A value (BIT STRING or OCTET STRING with a contents constraint) that contains another value in
 * encoded or decoded form.
 */
public interface PDUContainer
{
    AbstractData getDecodedValue();

    void setDecodedValue(AbstractData value);
}
