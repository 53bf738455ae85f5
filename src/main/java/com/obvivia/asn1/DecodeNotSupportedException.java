package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when the rules in use cannot decode the type of a value.
 */
public class DecodeNotSupportedException extends VisitorException
{
    public DecodeNotSupportedException(ExceptionDescriptor desc, String text)
    {
        super(desc, text);
    }
}
