/*
 * Prints PER trace events as indented text through the base Tracer's output stream. A
 * PerTraceField event prints the component's name and type and raises the indentation level, so
 * the events that follow for that component nest under it. PerTraceEndItem lowers the level again.
 * The other events become one line each, prefixed with a root or extension flag when the type is
 * extensible.
 */
package com.obvivia.coders.per;

import com.obvivia.coders.TraceEvent;
import com.obvivia.coders.Tracer;

/**
 * Turns the PER trace events into indented text, one line per event: a component's name and
 * type, then indented below it the size, fragment and extension flags of its encoding and its
 * contents. PerTraceEndItem returns to the component's level.
 */
public class PerTracer extends Tracer
{
    public PerTracer()
    {
        super();
    }

    public void trace(TraceEvent event)
    {
        StringBuffer sb = new StringBuffer();
        switch (event.getEventID())
        {
        // This case prints at once and returns before the shared print at the end, so the
        // indentation rises only after the component's own line.
        case PerTraceField.cEventID:
            PerTraceField f = (PerTraceField) event;
            if (f.mName != null)
                sb.append(f.mName).append(' ');
            if (f.mTypeName != null)
                sb.append(f.mTypeName);
            print(sb);
            mIndentLevel++;
            return;
        case PerTraceEndItem.cEventID:
            // An end event with no matching field leaves the level at zero, not negative.
            if (mIndentLevel > 0)
                mIndentLevel--;
            return;
        case PerTracePrimitive.cEventID:
            PerTracePrimitive p = (PerTracePrimitive) event;
            flags(sb, p.mExtensible, p.mExtPresent);
            // For example, PerTracePrimitive(16, 0, true, false, false) prints "[root] size = 16
            // bits".
            sb.append(p.mLargeLength ? "length = " : "size = ").append(p.mBits).append(" bits");
            // Fragment 0 means the encoding is not fragmented, so no fragment number is printed.
            if (p.mFragment > 0)
                sb.append(", fragment ").append(p.mFragment);
            break;
        case PerTraceContents.cEventID:
            sb.append("contents = ").append(((PerTraceContents) event).mContents);
            break;
        case PerTraceChoice.cEventID:
            PerTraceChoice c = (PerTraceChoice) event;
            flags(sb, c.mExtensible, c.mExtension);
            sb.append("index = ").append(c.mIndex);
            break;
        case PerTraceContainer.cEventID:
            PerTraceContainer k = (PerTraceContainer) event;
            flags(sb, k.mExtensible, k.mExtPresent);
            sb.append(k.mLengthPresent ? "length = " : "count = ").append(k.mCount);
            if (k.mFragment > 0)
                sb.append(", fragment ").append(k.mFragment);
            break;
        // An event type this tracer does not know is printed with its own toString.
        default:
            sb.append(event);
        }
        print(sb);
    }

    private static void flags(StringBuffer sb, boolean extensible, boolean extension)
    {
        // A type that is not extensible gets no flag, so the extension argument is ignored for it.
        if (extensible)
            sb.append(extension ? "[extension] " : "[root] ");
    }

    private void print(StringBuffer line)
    {
        indentline();
        mOut.println(line);
    }
}
