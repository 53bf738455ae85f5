package com.obvivia.util;

/**
 * Thrown when a time value holds a component out of its range.
 */
public class BadTimeValueException extends Exception
{
    public BadTimeValueException(String message)
    {
        super(message);
    }
}
