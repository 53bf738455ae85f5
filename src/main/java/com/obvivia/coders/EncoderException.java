package com.obvivia.coders;

import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.StorageException;
import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;


/**
 * Thrown by the encoding engines. It is an EncodeFailedException, so the rule-specific encode
 * methods can let it pass where EncodeFailedException is declared.
 */
public class EncoderException extends EncodeFailedException {

    public EncoderException(VisitorException ex) {
        super(ex);
    }

    public EncoderException(ExceptionDescriptor desc, String text) {
        super(desc, null, text);
    }

    /**
     * context is the innermost entry of the context trace, and may be null.
     */
    public EncoderException(ExceptionDescriptor desc, String context, String text) {
        super(desc, context, text);
    }

    /**
     * number is a size or count the message reports, e.g. the length that broke a constraint.
     */
    public EncoderException(ExceptionDescriptor desc, String text, long number) {
        super(desc, null, text == null ? String.valueOf(number) : text + " " + number);
    }

    /**
     * Returns an EncoderException unchanged and takes over the reason of any other
     * VisitorException. A storage failure is reported as out of storage; anything else as an
     * internal error, with the exception as the cause.
     */
    public static EncoderException wrapException(Throwable ex) {
        if (ex instanceof EncoderException) {
            return (EncoderException) ex;
        }
        if (ex instanceof VisitorException) {
            return new EncoderException((VisitorException) ex);
        }
        ExceptionDescriptor desc = (ex instanceof StorageException || ex instanceof OutOfMemoryError)
                ? ExceptionDescriptor._out_stor : ExceptionDescriptor._internal_error;
        EncoderException ee = new EncoderException(desc, null, ex.toString());
        ee.initCause(ex);
        return ee;
    }

    /**
     * Wraps the reported exception (see wrapException(Throwable)) and records cause as the
     * underlying failure when it has none yet.
     */
    public static EncoderException wrapException(Throwable reported, Exception cause) {
        EncoderException ee = wrapException(reported);
        if (ee.getCause() == null) {
            try {
                ee.initCause(cause);
            } catch (IllegalStateException e) {
                // the cause was fixed when the exception was made
            }
        }
        return ee;
    }
}
