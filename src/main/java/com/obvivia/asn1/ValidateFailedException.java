package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when the validation of a value cannot be carried out.
 */
public class ValidateFailedException extends VisitorException
{
    public ValidateFailedException(ExceptionDescriptor desc, String text)
    {
        super(desc, text);
    }
}
