/*
 * Renders an ASN.1 value as text to a Writer, to System.out or to a String, optionally prefixed by
 * "value TypeName ::= ". The public print methods wrap the sink in an IndentationWriter and hand
 * the value to printType. printType asks the value to choose a printer through selectPrimitive on
 * this visitor, and the type-specific getPrimitive overloads return printer instances from
 * getInstance. Printers such as PrintBMPString call back here for the truncation limit and for
 * error reporting. Indentation lives in two places: a pending relative level on the printer,
 * changed by indent and undent, and the writer's absolute level, to which syncIndentation moves
 * the pending amount.
 */
package com.obvivia.asn1printer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Printable;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.TypeInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Option bits decide error handling: with cENABLE_EXCEPTIONS failures escape as
 * DataPrinterException, otherwise they are written inline as -- ... -- and printing continues.
 */
public final class DataPrinter extends com.obvivia.asn1.AbstractDataVisitor {

	/**
	 * Prints ASN.1 value to a character sink. If the output parameter is
	 * passed a reference to a IndentationWriter then that indentation Writer
	 * (a sub-class of standard java.io.PrintWriter) will be used for actual
	 * printing. Otherwise, a IndentationWriter is created and all printing
	 * gets done with that IndentationWriter.
	 */
	public void print(AbstractData value, java.io.Writer output)
			throws DataPrinterException {
		IndentationWriter out = null;
		// A caller's IndentationWriter is used untouched, keeping its own indent width, linear
		// mode and level, so this printer's indent width and cLINEAR then only govern the
		// terminating newline.
		if (output != null && output instanceof IndentationWriter) {
			out = (IndentationWriter) output;
		} else {
			if (output == null) {
				// A null output sends text to System.out; every writer created here has autoflush
				// on.
				out = new IndentationWriter(System.out, true);
			} else {
				out = new IndentationWriter(output, true);
			}
			out.setIndentWidth(mIndentWidth);
			// In linear mode the writer turns each line break into a single space, so the value
			// comes out on one line.
			out.ignoreNewlines(getOption(cLINEAR));
			out.setIndent(0, true);
		}
		try {
			// A null value fails here with NullPointerException, which the catch below reports
			// like any other failure.
			TypeInfo ti = value.getTypeInfo();
			// Clears pending indentation left by an earlier call that failed mid-value.
			mIndentLevel = 0;
			if (getOption(cPRINT_VALUE_ASSIGNMENT)) {
				out.print("value ");
				out.print(ti.getASN1TypeName());
				out.print(" ::= ");
			}
			// Top-level call, so there is no enclosing field and the index is -1.
			printType(value, ti, null, -1, out);
		} catch (Exception e) {
			// When this rethrows, the finally block still writes the newline and flushes, so
			// partial output reaches the sink first.
			reportError(e, null, out);
		} finally {
			try {
				// The terminating newline is skipped in linear mode even when requested, since
				// newline() would only print a trailing space there.
				if (!getOption(cLINEAR) && (getOption(cPRINT_TERMINATING_NEWLINE))) {
					out.newline();
				}
				// print(AbstractData) depends on this flush: its StringWriter only receives the
				// text once the wrapping writer is flushed.
				out.flush();
			} catch (Exception e) {
				// errors while finishing the output are ignored
			}
		}
	}

	/**
	 * Prints ASN.1 value to a String.
	 */
	public String print(AbstractData value) throws DataPrinterException {
		StringWriter sw = new StringWriter();
		print(value, sw);
		sw.flush();
		// With exceptions disabled the string includes any inline -- error -- comments; with them
		// enabled the exception propagates and no string is returned.
		return sw.toString();
	}

	/**
	 * Prints a single value, giving a Printable value the chance to print it itself.
	 */
	void printType(AbstractData value, TypeInfo ti, FieldInfo fi, int idx,
			PrintWriter out) throws DataPrinterException {
		try {
			// A null component becomes a DataPrinterException that this method's own catch
			// handles, so it gets field context like any other failure.
			if (value == null)
				throw new DataPrinterException(
						com.obvivia.util.ExceptionDescriptor._bad_pointer,
						null, null);
			if (value instanceof Printable) {
				Printable p = (Printable) value;
				// Pending indentation is applied before the Printable writes, so its text appears
				// at the current depth.
				syncIndentation(out);
				// A non-zero result from print(0) means the value printed itself, so the primitive
				// printer and print(1) are skipped; zero means the standard rendering is written
				// between the two hooks.
				if (p.print(0, out) == 0) {
					primitive(value).print(
							this, value, ti, out);
					p.print(1, out);
				}
			} else {
				primitive(value).print(
						this, value, ti, out);
			}
			out.flush();
		} catch (Exception e) {
			String context = null;
			// The field context is built only when exceptions are enabled, because otherwise
			// reportError prints the error inline and ignores the context.
			reportError(e, getOption(cENABLE_EXCEPTIONS) ?
					DataPrinterException.constructContext(ti, fi, idx) : context,
					out);
		}
	}

	/**
	 * The cast requires that whatever selectPrimitive returns is a DataPrinterPrimitive.
	 */
	protected DataPrinterPrimitive primitive(AbstractData value) {
		return (DataPrinterPrimitive) value.selectPrimitive(this);
	}

	protected Object getPrimitive(AbstractData data) {
		// The catch-all overload throws InternalError; only the type-specific overloads below
		// return printers.
		throw new InternalError("This call should not be used!!!");
	}

	public Object getPrimitive(com.obvivia.asn1.AbstractISO8601Time value) {
		return PrintAbstractISO8601Time.getInstance();
	}
	public Object getPrimitive(com.obvivia.asn1.ISO8601String value) {
		return PrintISO8601String.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeDeferredComponent value) {
		return PrintHugeOpenType.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeInteger value) {
		return PrintHugeInteger.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeOpenType value) {
		return PrintHugeOpenType.getInstance();
	}

	/**
	 * The huge relay-safe CHOICE, SEQUENCE and SET reuse the ordinary PrintChoice and
	 * PrintSequence printers.
	 */
	protected Object getPrimitive(com.obvivia.asn1.HugeRelaySafeChoice value) {
		return PrintChoice.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeRelaySafeSequence value) {
		return PrintSequence.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeRelaySafeSet value) {
		return PrintSequence.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.BOOLEAN value) {
		return PrintBoolean.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.BitString value) {
		return PrintBitString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.ContainingBitString value) {
		return PrintContainingBitString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.ContainingOctetString value) {
		return PrintContainingOctetString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeContainingBitString value) {
		return PrintHugeContainingBitString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeContainingOctetString value) {
		return PrintHugeContainingOctetString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.OctetString value) {
		return PrintOctetString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.Null value) {
		return PrintNull.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.Enumerated value) {
		return PrintEnumerated.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.INTEGER value) {
		return PrintInteger.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.Real value) {
		return PrintBinaryReal.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.DecimalReal value) {
		return PrintDecimalReal.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.MixedReal value) {
		return PrintMixedReal.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.ObjectIdentifier value) {
		return PrintObjectIdentifier.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.RelativeObjectIdentifier value) {
		return PrintObjectIdentifier.getInstance();
	}

	/**
	 * ObjectDescriptor is printed like the restricted character strings, through PrintString16.
	 */
	protected Object getPrimitive(com.obvivia.asn1.ObjectDescriptor value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.Sequence value) {
		return PrintSequence.getInstance();
	}

	/**
	 * Sequence, Set, External, EmbeddedPDV, UnrestrCharacterString and InstanceOf all go through
	 * PrintSequence.
	 */
	protected Object getPrimitive(com.obvivia.asn1.External value) {
		return PrintSequence.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.EmbeddedPDV value) {
		return PrintSequence.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.UnrestrCharacterString value) {
		return PrintSequence.getInstance();
	}
	protected Object getPrimitive(com.obvivia.asn1.Set value) {
		return PrintSequence.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.SequenceOf value) {
		return PrintSequenceOf.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.SetOf value) {
		return PrintSequenceOf.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeBitString value) {
		return PrintHugeBinary.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeOctetString value) {
		return PrintHugeBinary.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeSequenceOf value) {
		return PrintHugeContainer.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeSetOf value) {
		return PrintHugeContainer.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.Choice value) {
		return PrintChoice.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.InstanceOf value) {
		return PrintSequence.getInstance();
	}
	
	protected Object getPrimitive(com.obvivia.asn1.OpenType value) {
		return PrintOpenType.getInstance();
	}

	/**
	 * A DeferredComponent is printed by the same printer as an OpenType.
	 */
	protected Object getPrimitive(com.obvivia.asn1.DeferredComponent value) {
		return PrintOpenType.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.NumericString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.PrintableString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.TeletexString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.VideotexString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.IA5String value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.UTCTime value) {
		return PrintUTCTime.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.GeneralizedTime value) {
		return PrintGeneralizedTime.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.GraphicString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.VisibleString value) {
		return PrintString16.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.GeneralString value) {
		return PrintString16.getInstance();
	}

	/**
	 * UniversalString, BMPString, UTF8String16 and UTF8String32 go to PrintBMPString, which prints
	 * an all-printable string as one cstring and otherwise prints a brace list of printable runs
	 * and quadruples.
	 */
	protected Object getPrimitive(com.obvivia.asn1.UniversalString value) {
		return PrintBMPString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.BMPString value) {
		return PrintBMPString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.UTF8String value) {
		return PrintUTF8String.getInstance();
	}

	/**
	 * HugeString, HugeUTF8String16 and HugeBMPString share PrintHugeString.
	 */
	protected Object getPrimitive(com.obvivia.asn1.HugeString value) {
		return PrintHugeString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeUTF8String16 value) {
		return PrintHugeString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.HugeBMPString value) {
		return PrintHugeString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.UTF8String16 value) {
		return PrintBMPString.getInstance();
	}

	protected Object getPrimitive(com.obvivia.asn1.UTF8String32 value) {
		return PrintBMPString.getInstance();
	}

	/**
	 * Indenting capabilities (see indent() and undent())
	 */

	static public class IndentationWriter extends java.io.PrintWriter {
		/**
		 * The writer keeps its own absolute indentation level, separate from the printer's pending
		 * level; the indent width starts at 0, so no padding appears until setIndentWidth is
		 * called.
		 */
		public IndentationWriter(java.io.OutputStream out) {
			super(out);
		}

		public IndentationWriter(java.io.OutputStream out, boolean autoFlush) {
			super(out, autoFlush);
		}

		public IndentationWriter(java.io.Writer out) {
			super(out);
		}

		public IndentationWriter(java.io.Writer out, boolean autoFlush) {
			super(out, autoFlush);
		}

		public int getIndentWidth() {
			return mIndentWidth;
		}

		public void setIndentWidth(int n) {
			mIndentWidth = n;
		}

		public void ignoreNewlines(boolean ignore) {
			mIgnoreNewlines = ignore;
		}

		public void indent() {
			mIndentLevel++;
		}

		public void undent() {
			// Stops at zero, as setIndent does, so the level is never negative.
			if (mIndentLevel > 0) {
				mIndentLevel--;
			}
		}

		/**
		 * With level 2, setIndent(-3, false) gives -1, clamped to 0; setIndent(4, true) sets 4.
		 */
		public void setIndent(int ndx, boolean absolute) {
			if (absolute)
				mIndentLevel = ndx;
			else
				mIndentLevel += ndx;
			if (mIndentLevel < 0)
				mIndentLevel = 0;
			return;
		}

		/**
		 * Pads each new line by level times width spaces: level 3 with width 2 gives 6 spaces; in
		 * linear mode only the single space from newline() is written.
		 */
		public void println() {
			newline();
			if (!mIgnoreNewlines) {
				for ( int i = 0, num = mIndentLevel * mIndentWidth; i < num; i++ )
					print(' ');
			}
		}

		/**
		 * A bare break with no padding, or one space in linear mode; print() uses it for the
		 * terminating newline.
		 */
		public void newline() {
			if (mIgnoreNewlines)
				print(' ');
			else
				super.println();
		}

		protected int mIndentWidth = 0;

		protected int mIndentLevel = 0;

		protected boolean mIgnoreNewlines = false;
	}

	void reportError(Exception e, String context, PrintWriter out)
			throws DataPrinterException {
		if (getOption(cENABLE_EXCEPTIONS)) {
			DataPrinterException cpe = null;
			// An existing DataPrinterException is rethrown as is, gaining this level's context as
			// it passes up through nested printType calls.
			if (e instanceof DataPrinterException) {
				cpe = (DataPrinterException) e;
				if (context != null)
					cpe.appendToContextTrace(context);
			} else {
				// Other exceptions are wrapped once, recording the context and the cause's back
				// trace.
				cpe = new DataPrinterException(e);
				cpe.fillInContextTrace(context);
				cpe.fillInBackTrace(e);
			}
			throw cpe;
		} else
			try {
			// The error appears in the output as an ASN.1 comment; only a failure while writing it
			// escapes.
			out.print("-- " + e.toString() + " --");
		} catch (Exception e2) {
			throw new DataPrinterException(e2);
		}
	}

	/**
	 * Pending indentation is applied before the break, so the next line is padded at the new
	 * depth.
	 */
	void newLine(PrintWriter out) throws java.io.IOException {
		syncIndentation(out);
		out.println();
	}

	void indent() {
		mIndentLevel++;
	}

	void undent() {
		// Unlike the writer's undent, this can go negative; the writer clamps the synced result at
		// 0.
		mIndentLevel--;
	}

	/**
	 * Two indent() calls followed by this raise the writer level by 2 and reset the pending level;
	 * the cast runs only when something is pending, so out must then be an IndentationWriter.
	 */
	void syncIndentation(PrintWriter out) {
		if (mIndentLevel != 0) {
			((IndentationWriter) out).setIndent(mIndentLevel, false);
			mIndentLevel = 0;
		}
	}

	int validOptions() {
		return getValidOptions();
	}

	/**
	 *
	 * Methods to set and query printer options for this instance: 
	 * use these to set options for this instance only
	 *
	 *@param options All options MUST be OR'd together
	 */

	public int setOptions(int options) {
		// Bits outside getValidOptions are dropped: setOptions(0xFF) stores and returns 0x0F.
		return mOptions = options & validOptions();
	}
	public boolean setOption(int opt) {
		int o = opt & validOptions();
		mOptions |= o;
		// Reports whether any valid bit was given.
		return o != 0;
	}
	public int getOptions() {return mOptions; }

	public boolean getOption(int opt) {
		// True if any bit of opt is set, so combined flags test "any", not "all".
		return (opt & mOptions) != 0;
	}
	public int clearOptions(int opt) {
		int o = opt & validOptions();
		// Clears every requested bit but returns only the valid ones.
		mOptions &= ~opt;
		return o;
	}

	public boolean clearOption(int opt) {
		int o = opt & validOptions();
		mOptions &= ~opt;
		return o != 0;
	}
	public int getIndentWidth() {
		return mIndentWidth;
	}

	public void setIndentWidth(int width) {
		// Negative widths are stored as their absolute value, so -4 becomes 4.
		mIndentWidth = width < 0 ? -width : width;
	}

	public int getTruncationLimit() {
		return mAsn1Chop;
	}

	public void setTruncationLimit(int limit) {
		// PrintBMPString truncates only when this limit is positive and the string is longer,
		// ending the output with " -- truncated --"; 0 or a negative value turns truncation off.
		mAsn1Chop = limit;
	}

	static public int getDefaultOptions() {
		return cDefaultOptions;
	}
	/**
	 * New defaults only reach instances created afterwards, since instance fields copy them at
	 * construction.
	 */
	static public int setDefaultOptions(int options) {
		cDefaultOptions = options & getValidOptions();
		return cDefaultOptions;
	}

	static public int getDefaultIndentWidth() {
		return cDefaultIndentWidth;
	}

	static public void setDefaultIndentWidth(int width) {
		cDefaultIndentWidth = width < 0 ? -width : width;
	}

	static public int getDefaultTruncationLimit() {
		return cDefaultAsn1Chop;
	}

	static public void setDefaultTruncationLimit(int limit) {
		cDefaultAsn1Chop = limit;
	}

	static public void resetDefaults() {
		cDefaultOptions = cDEFAULT_OPTIONS;
		cDefaultIndentWidth = cDEFAULT_INDENT_WIDTH;
		cDefaultAsn1Chop = cDEFAULT_ASN1_CHOP;
	}

/**
 *
 * Return the DataPrinter ValidOptions
  *
 * <p>All options MUST be OR'd together.</p>
 *
 */
	public static int getValidOptions() {
		// Equals 0x0F, the union of the four public flags.
		return  cENABLE_EXCEPTIONS |
				cLINEAR |
				cPRINT_VALUE_ASSIGNMENT |
				cPRINT_TERMINATING_NEWLINE |
				0 ;
	}
	// public static constants
	public static final int cENABLE_EXCEPTIONS = 0x01;
	public static final int cLINEAR = 0x02;
	public static final int cPRINT_VALUE_ASSIGNMENT = 0x04;
	public static final int cPRINT_TERMINATING_NEWLINE = 0x08;

	// the initial default values

	static final int cDEFAULT_OPTIONS =
			cPRINT_VALUE_ASSIGNMENT |
			cPRINT_TERMINATING_NEWLINE |
			 0;
	static final int cDEFAULT_INDENT_WIDTH = 2;
	static final int cDEFAULT_ASN1_CHOP = 35;
	/**
	 * Copied from the static default when the instance is created.
	 */
	protected int mOptions = getDefaultOptions();
	/**
	 * Pending relative indentation, moved to the writer by syncIndentation.
	 */
	private int mIndentLevel = 0;
	/**
	 * Passed to the writer only when print creates its own writer.
	 */
	private int mIndentWidth = getDefaultIndentWidth();
	private int mAsn1Chop = getDefaultTruncationLimit();
	/**
	 * Mutable defaults shared by all instances created later; resetDefaults restores the constants
	 * above.
	 */
	static int cDefaultOptions = cDEFAULT_OPTIONS;
	static int cDefaultIndentWidth = cDEFAULT_INDENT_WIDTH;
	static int cDefaultAsn1Chop = cDEFAULT_ASN1_CHOP;
}
