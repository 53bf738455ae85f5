/*
 * Turns the BER coder's trace events into an indented text listing of tags, lengths, field names
 * and contents. trace() dispatches each event by its ID to an overloaded handle(), and the
 * handlers share the current type name, the count of tags still expected and the indent level.
 * Each type start and each indefinite length pushes the current indent on a stack, which is popped
 * at the type's end or at its EOC. Nested CONTAINING coders either write straight into this output
 * at a deeper margin or are captured and replayed here.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.coders.Debug;
import com.obvivia.coders.TraceEvent;
import com.obvivia.coders.Tracer;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

class BerTracer extends Tracer {

    protected int      mExpectTags    = 0;  // no. of tags expected for current type
    protected Stack    mLevels        = null;  // Stack of Type indentation levels
    protected Stack    mEOCIndents    = null;  // Stack of indentation levels of indefinite-length encodings
    protected String   mName          = null;
    /**
     * When true, the type name is printed after its last length instead of before a tag.
     */
    protected boolean  mTagless       = false;
    protected boolean  mFieldWasTraced = false;


    BerTracer() {
        super();
    }

    BerTracer(PrintStream out) {
        super(out);
    }

    BerTracer(PrintWriter out) {
        super(out);
    }

    /**
     * The two stacks start null and are created only here, so the handlers that push onto them
     * rely on reset having run.
     */
    protected void reset() {
        super.reset();
        mExpectTags = 0;
        mLevels = new Stack();
        mEOCIndents = new Stack();
        mName = "";
        mTagless = false;
        mFieldWasTraced = false;
    }

    public void trace(TraceEvent event) {
        int id = event.getEventID();

        if (id == BerTraceBeginType.cEventID) {
            handle((BerTraceBeginType) event);
        } else if (id == BerTraceEndType.cEventID) {
            handle((BerTraceEndType) event);
        } else if (id == BerTraceTag.cEventID) {
            handle((BerTraceTag) event);
        } else if (id == BerTraceLength.cEventID) {
            handle((BerTraceLength) event);
        } else if (id == BerTraceEOC.cEventID) {
            handle((BerTraceEOC) event);
        } else if (id == BerTraceField.cEventID) {
            handle((BerTraceField) event);
        } else if (id == BerTraceContents.cEventID) {
            handle((BerTraceContents) event);
        } else if (id == BerTraceEnd.cEventID) {
            handle((BerTraceEnd) event);
        } else if (id == BerTraceElement.cEventID) {
            handle((BerTraceElement) event);
        } else if (id == BerTraceBeginConstructed.cEventID) {
            handle((BerTraceBeginConstructed) event);
        } else if (id == BerTraceEndConstructed.cEventID) {
            handle((BerTraceEndConstructed) event);
        } else if (id == BerTraceException.cEventID) {
            handle((BerTraceException) event);
        } else if (id == BerTraceBeginContaining.cEventID) {
            handle((BerTraceBeginContaining) event);
        } else if (id == BerTraceEndContaining.cEventID) {
            handle((BerTraceEndContaining) event);
		}

    }


    /**
     * Without tags the name is printed at once; otherwise a tag or length event prints it later.
     * The saved indent is restored by the matching end-type event.
     */
    void handle(BerTraceBeginType event) {
        mName = event.getItemName();
        mExpectTags = event.getNumTags();
        mTagless = event.isTagless();
        mLevels.push(new Integer(mIndentLevel));
        if (mExpectTags == 0) {
            mOut.print(mName);
            mIndentLevel++;
            mFieldWasTraced = false;
        }
    }

    void handle(BerTraceEndType event) {
        if (!mLevels.empty()) {
            mIndentLevel = ((Integer) mLevels.pop()).intValue();
        }
    }

    void handle(BerTraceTag event) {
        // With two tags and not tagless, the first tag (mExpectTags 2) prints no name and the
        // second (mExpectTags 1) prints "name: ", so the name lands on the innermost tag's line.
        if (mTagless || (mExpectTags > 1)) {
            if (mFieldWasTraced) {
                mOut.print(": ");
            }
        } else {
            mOut.print(mName);
            mOut.print(": ");
        }
        mFieldWasTraced = false;
        mExpectTags--;
        mOut.print("tag = ");
        mOut.print(BerCoder.formatTag(event.getTag()));
        mOut.print(event.isConstructed() ? " constructed; " : " primitive; ");
    }

    void handle(BerTraceLength event) {
    	long len = event.getLength();
        mOut.print("length = ");
        // A negative length means the indefinite form; the indent before the increment below is
        // saved so the EOC line returns to the tag's level.
        if (len < 0) {
            mOut.print("indef");
            mEOCIndents.push(new Integer(mIndentLevel));
        } else
            mOut.print(len);
        mIndentLevel++;
        // Further tags each start their own line; after a tagless type's last length, the name
        // goes on a new line one level deeper.
        if (mExpectTags > 0)
            newline();
        else if (mTagless) {
            newline();
            mOut.print(mName);
            mIndentLevel++;
        }
    }

    void handle(BerTraceEOC event) {
        if (!mEOCIndents.empty()) {
            mIndentLevel = ((Integer) mEOCIndents.pop()).intValue();
        }
        newline();
        mOut.print("EOC");
    }

    void handle(BerTraceField event) {
        newline();
        mOut.print(event.getFieldName());
        mOut.print(' ');
        mFieldWasTraced = true;
    }

    void handle(BerTraceElement event) {
        newline();
    }

    void handle(BerTraceContents event) {
        newline();
        mOut.print(event.getContents());
        // Undoes the increment made by the length event.
        mIndentLevel--;
    }

    void handle(BerTraceEnd event) {
        mOut.println();
    }

    void handle(BerTraceBeginConstructed event) {
        newline();
    }

    void handle(BerTraceEndConstructed event) {
    }

    void handle(BerTraceException event) {
        Exception ex = event.getException();
        mOut.println();
        mOut.println(ex.toString());
        if (exceptionTracingEnabled())
            ex.printStackTrace(mOut);
    }

    /**
     * Unbuffered, the indent rises once before the CONTAINING line and once after it; buffered,
     * the captured child text is replayed there instead.
     */
    void handle(BerTraceBeginContaining event) {
		if (!event.isBuffered())
			mIndentLevel++;
		newline();
   		mOut.print("CONTAINING ");
		if (event.isBuffered()) 
			printBufferedTrace(event.getBufferedTrace());
		else
			mIndentLevel++;
    }

    void handle(BerTraceEndContaining event) {
        ObjectIdentifier oid = event.getChildCoder().getEncodingRules().getIdentification();
   		String txt = new StringBuffer().append("ENCODED BY ").append(Debug.debugObjid(oid.byteArrayValue(),false,mAsn1Chop)).append(" ").toString();
		if (!event.isBuffered())
			mIndentLevel--;
		indentline();
		mOut.print(txt);
		if (event.isBuffered())
			mIndentLevel++;
    }

    /**
     * Returns the capture writer when buffering, else null. Unbuffered, the child shares this
     * output and these settings, and its margin sits one level past the current indent: margin 0,
     * level 2 and width 4 give 12.
     */
    StringWriter configureChildTracer(Tracer tracer, boolean doBuffer) {
        StringWriter capture = null;
        if (doBuffer) {
            capture = new StringWriter();
            tracer.setOut(new PrintWriter(capture));
        }
        else {
        	tracer.setOut(getOut());
    		tracer.setIndentWidth(getIndentWidth());
    		tracer.setTruncationLimit(getTruncationLimit());
    		tracer.setLeftMargin(getLeftMargin() + (getIndentLevel()+1)*getIndentWidth());
        }
    	return capture;
    }

	/**
	 * Carriage returns are dropped and each newline goes through newline() so replayed lines take
	 * this tracer's indent; a final newline is dropped, so "a\r\nb\n" prints a, a line break, then
	 * b.
	 */
	void printBufferedTrace(String trace) {
		int len = trace.length();
		int i = 0;
		char ch;
		for (i=0; i<len; i++) {
			ch = trace.charAt(i);
			if (ch == '\r')
				continue;
			if (ch == '\n' && (i+1 < len))
				newline();
			else
				mOut.print(ch);
		}
	}
}
