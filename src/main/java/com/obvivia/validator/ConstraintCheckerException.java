package com.obvivia.validator;

import com.obvivia.asn1.VisitorException;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown by the constraint checker when a value violates a constraint of its type; the reason is
 * the code of the violated constraint's descriptor.
 */
public class ConstraintCheckerException extends VisitorException
{
    public ConstraintCheckerException(ExceptionDescriptor desc, String context, String text)
    {
        super(desc, context, text);
    }


    public ConstraintCheckerException(ExceptionDescriptor desc, String text)
    {
        super(desc, text);
    }


    ConstraintCheckerException(VisitorException ex)
    {
        super(ex);
    }


    ConstraintCheckerException(Throwable cause)
    {
        super(cause);
    }


    /**
     * Returns a ConstraintCheckerException unchanged; a malformed or out-of-range time becomes a
     * bad time error, any other exception an internal error.
     */
    public static ConstraintCheckerException wrapException(Exception ex)
    {
        if (ex instanceof ConstraintCheckerException)
            return (ConstraintCheckerException)ex;
        if (ex instanceof VisitorException)
            return new ConstraintCheckerException((VisitorException)ex);

        ConstraintCheckerException cce;

        if (ex instanceof BadTimeFormatException || ex instanceof BadTimeValueException)
        {
            cce = new ConstraintCheckerException(ExceptionDescriptor._bad_time, ex.getMessage());
            cce.initCause(ex);
        }
        else
            cce = new ConstraintCheckerException(ex);
        return cce;
    }
}
