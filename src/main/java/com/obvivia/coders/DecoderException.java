package com.obvivia.coders;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.StorageException;
import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.EOFException;

/**
 * Thrown by the decoding engines. It is a DecodeFailedException, so the rule-specific decode
 * methods can let it pass where DecodeFailedException is declared. With rich decoder exceptions
 * enabled, the coders throw the RichDecoderException subclass, which also carries the partly
 * decoded value.
 */
public class DecoderException extends DecodeFailedException {

    public DecoderException(VisitorException ex) {
        super(ex);
    }

    public DecoderException(ExceptionDescriptor desc, String text) {
        super(desc, null, text);
    }

    /**
     * context is the innermost entry of the context trace, and may be null.
     */
    public DecoderException(ExceptionDescriptor desc, String context, String text) {
        super(desc, context, text);
    }

    /**
     * position is the offset in the input where the error was found.
     */
    public DecoderException(ExceptionDescriptor desc, String text, long position) {
        super(desc, null, (text == null ? "" : text + " ") + "at offset " + position);
    }

    /**
     * Returns a DecoderException unchanged and takes over the reason of any other
     * VisitorException (e.g. an EncoderException of a nested coder). An input that ends too
     * early is reported as more input expected, a storage failure as out of storage; anything
     * else as an internal error, with the exception as the cause.
     */
    public static DecoderException wrapException(Throwable ex) {
        if (ex instanceof DecoderException) {
            return (DecoderException) ex;
        }
        if (ex instanceof VisitorException) {
            return new DecoderException((VisitorException) ex);
        }
        ExceptionDescriptor desc;
        if (ex instanceof EOFException) {
            desc = ExceptionDescriptor._more_input;
        } else if (ex instanceof StorageException || ex instanceof OutOfMemoryError) {
            desc = ExceptionDescriptor._out_stor;
        } else {
            desc = ExceptionDescriptor._internal_error;
        }
        DecoderException de = new DecoderException(desc, null, ex.toString());
        de.initCause(ex);
        return de;
    }

    /**
     * Wraps the reported exception (see wrapException(Throwable)) and records cause as the
     * underlying failure when it has none yet.
     */
    public static DecoderException wrapException(Throwable reported, Exception cause) {
        DecoderException de = wrapException(reported);
        if (de.getCause() == null) {
            try {
                de.initCause(cause);
            } catch (IllegalStateException e) {
                // the cause was fixed when the exception was made
            }
        }
        return de;
    }

    /**
     * The value decoded before the failure; only a RichDecoderException keeps it.
     */
    public AbstractData getDecodedData() {
        return null;
    }

    /**
     * Frees what the exception holds; only a RichDecoderException holds anything.
     */
    public void cleanup() {
    }
}
