package com.obvivia.asn1;

/**
 * A set of encoding rules, named by its object identifier.
 */
public interface EncodingRules
{
    ObjectIdentifier getIdentification();
}
