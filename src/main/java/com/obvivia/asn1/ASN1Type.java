package com.obvivia.asn1;

import com.obvivia.metadata.TypeInfo;

/**
 * A value standing for an ASN.1 type in a type field of an information object: the type, not
 * the value, is what matters (table look-ups and open type resolution use its TypeInfo).
 */
public interface ASN1Type
{
    TypeInfo getTypeInfo();
}
