package com.obvivia.asn1;

/**
 * Thrown when an object identifier is built from a malformed text.
 */
public class BadObjectIdentifierException extends Exception
{
    public BadObjectIdentifierException(String message)
    {
        super(message);
    }
}
