package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when the rules in use cannot validate the type of a value.
 */
public class ValidateNotSupportedException extends VisitorException
{
    public ValidateNotSupportedException(ExceptionDescriptor desc, String text)
    {
        super(desc, text);
    }
}
