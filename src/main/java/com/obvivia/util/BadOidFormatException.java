package com.obvivia.util;

/**
 * Thrown when an object identifier text is malformed.
 */
public class BadOidFormatException extends Exception
{
    public BadOidFormatException(String message)
    {
        super(message);
    }
}
