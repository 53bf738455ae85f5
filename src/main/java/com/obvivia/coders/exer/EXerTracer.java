/*
 * Prints E-XER trace events as indented text. A field event only stores the name in mField. The
 * next begin-type event prints that name at the start of its line, clears it and raises the
 * indentation, and the end-type event lowers the indentation again. Contents and open-type events
 * print a line at the current indentation. An exception is printed only when exception tracing is
 * enabled.
 */
package com.obvivia.coders.exer;

import com.obvivia.coders.TraceEvent;
import com.obvivia.coders.Tracer;
import com.obvivia.metadata.XNamespace;

/**
 * Turns E-XER trace events into indented text: one line per type with its XML tag, type name and
 * XER instructions, the field names, the contents and the exception that ended the run.
 */
class EXerTracer extends Tracer {

    // field name traced for the next type, printed on its line
    protected String mField = null;

    EXerTracer() {
        super();
    }

    protected void reset() {
        super.reset();
        // A field name left over from the last run is cleared, so it cannot prefix the first line
        // of the next run.
        mField = null;
    }

    public void trace(TraceEvent event) {
        int id = event.getEventID();

        if (id == EXerTraceBeginType.cEventID) {
            EXerTraceBeginType t = (EXerTraceBeginType) event;
            indentline();
            StringBuffer sb = new StringBuffer();
            // An empty field name, as traced for an open type's value, prints nothing. A line then
            // reads as field, <prefix:tag>, type name, built-in type name and the XER instructions
            // mark, each part only when present.
            if (mField != null && mField.length() > 0) {
                sb.append(mField).append(' ');
            }
            if (t.getXMLTag() != null) {
                XNamespace ns = t.getNamespace();
                sb.append('<');
                // The prefix and colon are written only for a non-empty prefix; a default
                // namespace shows the bare tag.
                if (ns != null && ns.getPrefix().length() > 0) {
                    sb.append(ns.getPrefix()).append(':');
                }
                sb.append(t.getXMLTag()).append("> ");
            }
            if (t.getTypeName() != null) {
                sb.append(t.getTypeName()).append(' ');
            }
            sb.append(t.getBuiltinTypeName());
            if (t.getXERInstructions() != null) {
                sb.append(" [XER instructions]");
            }
            mOut.println(sb.toString());
            // The field name is cleared so that it labels only this one type line and not the
            // nested types after it.
            mField = null;
            ++mIndentLevel;
        } else if (id == EXerTraceEndType.cEventID) {
            // The indentation never drops below zero, even when end events outnumber begin events.
            if (mIndentLevel > 0) {
                --mIndentLevel;
            }
        } else if (id == EXerTraceField.cEventID) {
            mField = ((EXerTraceField) event).getFieldName();
        } else if (id == EXerTraceContents.cEventID) {
            indentline();
            mOut.println(((EXerTraceContents) event).getContents());
        } else if (id == EXerTraceOpenType.cEventID) {
            indentline();
            mOut.println("open type: " + ((EXerTraceOpenType) event).getEncoding().length + " octets of XML");
        } else if (id == EXerTraceException.cEventID) {
            if (exceptionTracingEnabled()) {
                // The exception line is printed without indentation.
                mOut.println("E-XER: " + ((EXerTraceException) event).getException());
            }
        }
    }
}
