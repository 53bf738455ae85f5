package com.obvivia.util;

/**
 * Thrown when a time value text is malformed.
 */
public class BadTimeFormatException extends Exception
{
    public BadTimeFormatException(String message)
    {
        super(message);
    }
}
