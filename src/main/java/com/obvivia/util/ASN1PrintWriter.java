package com.obvivia.util;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1printer.DataPrinter;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * The ASN1PrintWriter subclasses PrintWriter to provide
 * easy-to-use printing of AbstractData objects and Objects
 * to either an OutputStream or Writer.  AbstractData values are
 * printed through a DataPrinter.
 *
 */
public class ASN1PrintWriter extends PrintWriter {

    protected DataPrinter mPrinter = null;
    protected String mLastError = null;

    /**
     * Creates a new instance of the data printer using System.out
     * in auto flush mode.  Printer option cPRINT_TERMINATING_NEWLINE is cleared.
     * The user can change the diagnostic or pretty-print options by using the
     * various <code>enableXXX()</code> and <code>disableXXX()</code>.
     */
    public ASN1PrintWriter() {
        // PrintWriter flushes automatically only on println, printf and format, not on print.
        super(System.out, true);
        mPrinter = new DataPrinter();
        // Every constructor clears cPRINT_TERMINATING_NEWLINE, so all instances start from the same
        // printer options.
        mPrinter.clearOption(DataPrinter.cPRINT_TERMINATING_NEWLINE);
    }

    /**
     * Creates a new instance of the data printer around the
     * specified OutputStream without auto flush.
     */
    public ASN1PrintWriter(OutputStream out) {
        super(out);
        mPrinter = new DataPrinter();
        mPrinter.clearOption(DataPrinter.cPRINT_TERMINATING_NEWLINE);
    }

    /**
     * Creates a new instance of the data printer using the specified
     * OutputStream with the indicated auto flush.
     *
     */
    public ASN1PrintWriter(OutputStream out, boolean autoflush) {
        super(out, autoflush);
        mPrinter = new DataPrinter();
        mPrinter.clearOption(DataPrinter.cPRINT_TERMINATING_NEWLINE);
    }

    /**
     * Creates a new instance of the data printer around the
     * specified Writer without auto flush.
     */
    public ASN1PrintWriter(Writer out) {
        super(out);
        mPrinter = new DataPrinter();
        mPrinter.clearOption(DataPrinter.cPRINT_TERMINATING_NEWLINE);
    }

    /**
     * Creates a new instance of the data printer using the specified
     * Writer with the indicated auto flush.
     *
     */
    public ASN1PrintWriter(Writer out, boolean autoflush) {
        super(out, autoflush);
        mPrinter = new DataPrinter();
        mPrinter.clearOption(DataPrinter.cPRINT_TERMINATING_NEWLINE);
    }

    /**
     * Sets the limit at which the printer truncates the printed data.
     */
    public void setTruncationLimit(int value) {
        mPrinter.setTruncationLimit(value);
    }

    /**
     * Returns the truncation size used by the printer.
     * @see #setTruncationLimit
     */
    public int getTruncationLimit() {
        return mPrinter.getTruncationLimit();
    }

    /**
     * Sets the indent width used when printing nested contructs.  
     */
    public void setIndentWidth(int value) {
        mPrinter.setIndentWidth(value);
    }

    /**
     * Returns the indent width used when printing nested contructs.  
     */
    public int getIndentWidth() {
        return mPrinter.getIndentWidth();
    }


    /**
     * Enables multi-line printing of the values.
     */
    public void enableMultilinePrinting() {
        // cLINEAR is inverted: when it is set, output is single-line, so enabling multi-line
        // printing clears it.
        mPrinter.clearOption(DataPrinter.cLINEAR);
    }

    /**
     * Disables multi-line printing of values.  This reverts the printing
     * of AbstractData values to a single line.
     */
    public void disableMultilinePrinting() {
        mPrinter.setOption(DataPrinter.cLINEAR);
    }

    /**
     * Returns the current multi-line print setting.
     * @see #enableMultilinePrinting
     */
    public boolean isMultilinePrintingEnabled() {
        // Same inversion as enableMultilinePrinting.
        return (mPrinter.getOption(DataPrinter.cLINEAR) == false);
    }

    /**
     * Enables printing of AbstractData values as ASN.1 value assignments.
     */
    public void enablePrintingAsValueAssignment() {
        // Unlike cENABLE_EXCEPTIONS and cLINEAR, cPRINT_VALUE_ASSIGNMENT is set to turn the feature
        // on.
        mPrinter.setOption(DataPrinter.cPRINT_VALUE_ASSIGNMENT);
    }

    /**
     * Disables printing of AbstractData values as ASN.1 value assignments.
     */
    public void disablePrintingAsValueAssignment() {
        mPrinter.clearOption(DataPrinter.cPRINT_VALUE_ASSIGNMENT);
    }

    /**
     * Returns the current value assignment printing flag.
     * @see #enablePrintingAsValueAssignment()
     */
    public boolean isPrintingAsValueAssignmentEnabled() {
        return mPrinter.getOption(DataPrinter.cPRINT_VALUE_ASSIGNMENT);
    }

    /**
     * Enables the printing of diagnostic information.
     */
    public void enableDebugging() {
        // cENABLE_EXCEPTIONS is inverted too: when it is set, diagnostic output is suppressed.
        mPrinter.clearOption(DataPrinter.cENABLE_EXCEPTIONS);
    }

    /**
     * Disables the printing of diagnostic information.
     */
    public void disableDebugging() {
        mPrinter.setOption(DataPrinter.cENABLE_EXCEPTIONS);
    }

    /**
     * Returns the current debugging flag.
     * @see #enableDebugging()
     */
    public boolean isDebuggingEnabled() {
        return (mPrinter.getOption(DataPrinter.cENABLE_EXCEPTIONS) == false);
    }

    /**
     * Prints an AbstractData instance through the data printer.  On
     * failure the error is recorded and the error flag is set.
     */
    public void print(AbstractData adata) {
        // Failures never propagate, in keeping with PrintWriter. Callers detect them through
        // checkError() and read the message from getLastError().
        try {
            mPrinter.print(adata, this);
        } catch (Exception ex) {
            // Only the latest failure is kept. A later successful print does not clear it.
            mLastError = ex.toString();
            setError();
        }
    }

    /**
     * Prints an object, using the data printer for AbstractData
     * instances.
     */
    public void print(Object obj) {
        // Overloads are chosen by static type, so a value held in an Object reference would
        // otherwise skip the data printer.
        if (obj instanceof AbstractData) {
            print((AbstractData)obj);
        } else {
            super.print(obj);
        }
    }

    /**
     * Returns null until a print of AbstractData has failed.
     */
    public String getLastError() {
        return mLastError;
    }
}
