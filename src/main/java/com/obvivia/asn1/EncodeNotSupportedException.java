package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when the rules in use cannot encode the type of a value.
 */
public class EncodeNotSupportedException extends VisitorException
{
    public EncodeNotSupportedException(ExceptionDescriptor desc, String text)
    {
        super(desc, text);
    }
}
