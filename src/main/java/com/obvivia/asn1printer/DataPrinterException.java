package com.obvivia.asn1printer;

import com.obvivia.asn1.VisitorException;
import com.obvivia.util.ExceptionDescriptor;

/**
 * Thrown by the DataPrinter when printing of a value fails and exceptions are enabled.
 */
public class DataPrinterException extends VisitorException
{
    public DataPrinterException(ExceptionDescriptor desc, String context, String text)
    {
        super(desc, context, text);
    }


    /**
     * Wraps another exception; a VisitorException keeps its descriptor, text and trace.
     */
    public DataPrinterException(Exception e)
    {
        super(e);
        if (e instanceof VisitorException)
        {
            VisitorException ve = (VisitorException)e;

            mDescriptor = ve.getDescriptor();
            mText = ve.getText();
            mContextTrace = ve.getContextTrace();
        }
    }


    /**
     * Starts the context trace anew with the given context.
     */
    public void fillInContextTrace(String context)
    {
        mContextTrace = context;
    }


    /**
     * Reports the stack of the wrapped exception as this exception's own.
     */
    public void fillInBackTrace(Exception e)
    {
        setStackTrace(e.getStackTrace());
    }
}
