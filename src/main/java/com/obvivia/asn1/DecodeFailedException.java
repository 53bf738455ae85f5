package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when decodeing a value fails; the engine's exception carries the reason.
 */
public class DecodeFailedException extends VisitorException
{
    public DecodeFailedException(ExceptionDescriptor desc, String context, String text)
    {
        super(desc, context, text);
    }


    public DecodeFailedException(VisitorException ex)
    {
        super(ex);
    }
}
