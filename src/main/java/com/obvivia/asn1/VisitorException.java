package com.obvivia.asn1;

import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * Base of the errors raised while a visitor (coder, printer, constraint checker) walks a value.
 * It carries an error descriptor, a free text and a context trace that names the fields and types
 * from the failing value outward to the PDU.
 */
public class VisitorException extends Exception
{
    protected ExceptionDescriptor mDescriptor;
    protected String mText;
    protected String mContextTrace;


    /**
     * context may be null; it is the innermost entry of the context trace.
     */
    public VisitorException(ExceptionDescriptor desc, String context, String text)
    {
        super();
        mDescriptor = desc;
        mText = text;
        mContextTrace = context;
    }


    public VisitorException(ExceptionDescriptor desc, String text)
    {
        this(desc, null, text);
    }


    /**
     * Wraps another exception, taking over its descriptor, text and context trace.
     */
    public VisitorException(VisitorException ex)
    {
        super(ex);
        mDescriptor = ex.mDescriptor;
        mText = ex.mText;
        mContextTrace = ex.mContextTrace;
    }


    /**
     * Wraps an exception that is not a VisitorException; it is reported as an internal error
     * with the cause's text.
     */
    public VisitorException(Throwable cause)
    {
        super(cause);
        mDescriptor = ExceptionDescriptor._internal_error;
        mText = cause.toString();
    }


    /**
     * The code of the error descriptor; never 0, so that a caller can use it as a failure status.
     */
    public int getReason()
    {
        return (mDescriptor == null) ? ExceptionDescriptor._internal_error.getCode() : mDescriptor.getCode();
    }


    public ExceptionDescriptor getDescriptor()
    {
        return mDescriptor;
    }


    public String getText()
    {
        return mText;
    }


    public String getContextTrace()
    {
        return mContextTrace;
    }


    /**
     * Adds the context of an enclosing level (see constructContext) to the end of the trace.
     * A null context adds nothing.
     */
    public void appendToContextTrace(String context)
    {
        if (context == null)
            return;
        if (mContextTrace == null)
            mContextTrace = context;
        else
            mContextTrace = mContextTrace + ", in " + context;
    }


    /**
     * Names one level of the value: the field (or the element index when there is no field) and
     * the type. Gives null when neither is known.
     */
    public static String constructContext(TypeInfo type, FieldInfo field, int index)
    {
        StringBuffer sb = new StringBuffer();

        if (field != null)
            sb.append("field '").append(field.getFieldName()).append('\'');
        else if (index >= 0)
            sb.append("element [").append(index).append(']');
        if (type != null)
        {
            if (sb.length() > 0)
                sb.append(" of ");
            sb.append("type ").append(type.getName());
        }
        return (sb.length() == 0) ? null : sb.toString();
    }


    @Override
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();

        if (mDescriptor != null)
            sb.append(mDescriptor.toString());
        if (mText != null)
        {
            if (sb.length() > 0)
                sb.append(": ");
            sb.append(mText);
        }
        if (mContextTrace != null)
            sb.append(" (").append(mContextTrace).append(')');
        return sb.toString();
    }
}
