package com.obvivia.asn1;

import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown when encodeing a value fails; the engine's exception carries the reason.
 */
public class EncodeFailedException extends VisitorException
{
    public EncodeFailedException(ExceptionDescriptor desc, String context, String text)
    {
        super(desc, context, text);
    }


    public EncodeFailedException(VisitorException ex)
    {
        super(ex);
    }
}
