/*
 * Checks the exact text ASN1PrintWriter produces for built-in values. Each case builds its own
 * StringWriter and writer, because settings such as indent width, truncation limit and single-line
 * mode stay on a writer once set; print flushes and then returns everything the sink holds. The
 * value helper turns off the value-assignment prefix so the expected strings hold only the
 * notation, while DataPrinter.print is checked to include that prefix. The last test covers both
 * outcomes of printing a time that cannot be formatted.
 */
package com.obvivia.asn1printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.ISO8601Date;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1.UTF8String;
import com.obvivia.util.ASN1PrintWriter;
import com.obvivia.util.ASN1TimeFormat;

import org.junit.Test;

import java.io.StringWriter;

/**
 * O9: built-in values printed in ASN.1 value notation through DataPrinter and ASN1PrintWriter.
 */
public class DataPrinterTest {

    /**
     * Multiline output uses the platform line separator, so the expected strings are built with it
     * rather than with a literal newline.
     */
    private static final String NL = System.lineSeparator();

    private static EmbeddedPDV pdv() {
        // The identification is the fixed alternative and the data is two octets, printed below as
        // '0102'H.
        return new EmbeddedPDV(EmbeddedPDV.Identification.createIdentificationWithFixed(new Null()),
                new OctetString(new byte[] { 1, 2 }));
    }

    private static IA5String ia5(String s) {
        IA5String value = new IA5String();
        value.setValue(s);
        return value;
    }

    /** Prints one value through an ASN1PrintWriter set up by the caller. */
    private static String print(ASN1PrintWriter out, StringWriter sink, AbstractData value) {
        // The flush makes buffered text reach the sink before it is read.
        out.print(value);
        out.flush();
        return sink.toString();
    }

    /** Prints a bare value (no value assignment). */
    private static String value(AbstractData value) {
        StringWriter sink = new StringWriter();
        ASN1PrintWriter out = new ASN1PrintWriter(sink);
        out.disablePrintingAsValueAssignment();
        return print(out, sink, value);
    }

    @Test
    public void printsValueAssignmentThroughDataPrinter() throws Exception {
        // DataPrinter adds the value assignment and a trailing line separator, which the bare form
        // from value() lacks.
        assertEquals("value INTEGER ::= 42" + NL, new DataPrinter().print(new INTEGER(42)));
    }

    @Test
    public void printsBuiltInValuesInValueNotation() throws Exception {
        BitString bits = new BitString();
        // Four significant bits taken from 0x60 (0110 0000) print as '0110'B.
        bits.setValue(new byte[] { 0x60 }, 4);

        assertEquals("-7", value(new INTEGER(-7)));
        // Octets print as upper-case hex between quotes with an H suffix.
        assertEquals("'0AFF'H", value(new OctetString(new byte[] { 0x0A, (byte) 0xFF })));
        assertEquals("'0110'B", value(bits));
        assertEquals("{ 1 2 840 113549 }", value(new ObjectIdentifier("1.2.840.113549")));
        // A double quote inside the string is written twice, as ASN.1 cstring notation requires.
        assertEquals("\"say \"\"hi\"\"\"", value(ia5("say \"hi\"")));
        // Times print as their text form inside quotes.
        assertEquals("\"991231235959Z\"",
                value(ASN1TimeFormat.parseUTCTime("991231235959Z", new UTCTime())));
        assertEquals("\"2026-12-17\"", value(new ISO8601Date("2026-12-17")));
    }

    @Test
    public void unprintableCharactersBecomeTuplesOrQuadruples() throws Exception {
        // IA5String: a control character is a {column, row} tuple between cstrings.
        assertEquals("{\"a\", {0, 10}, \"b\"}", value(ia5("a\nb")));
        // UTF8String holds UTF-8 octets; the decoded e-acute (U+00E9) is a quadruple.
        assertEquals("{\"caf\", {0, 0, 0, 233}}", value(new UTF8String("caf\u00c3\u00a9")));
    }

    @Test
    public void sequenceIsIndentedAndCanBePrintedOnOneLine() throws Exception {
        StringWriter sink = new StringWriter();
        // Defaults: value assignment on, two-space indent, one component per line, and no line
        // separator after the closing brace.
        ASN1PrintWriter out = new ASN1PrintWriter(sink);
        assertEquals("value EMBEDDED PDV ::= {" + NL
                + "  identification fixed : NULL," + NL
                + "  data-value '0102'H" + NL
                + "}", print(out, sink, pdv()));

        sink = new StringWriter();
        out = new ASN1PrintWriter(sink);
        // Indent width 4 changes only the leading spaces of each component line.
        out.setIndentWidth(4);
        out.disablePrintingAsValueAssignment();
        assertEquals("{" + NL + "    identification fixed : NULL," + NL
                + "    data-value '0102'H" + NL + "}", print(out, sink, pdv()));

        sink = new StringWriter();
        out = new ASN1PrintWriter(sink);
        // Single-line mode keeps a space inside each brace and separates components with a comma
        // and a space.
        out.disableMultilinePrinting();
        assertEquals("value EMBEDDED PDV ::= { identification fixed : NULL, data-value '0102'H }",
                print(out, sink, pdv()));
    }

    @Test
    public void truncationLimitChopsStringsAndOctets() {
        StringWriter sink = new StringWriter();
        ASN1PrintWriter out = new ASN1PrintWriter(sink);
        out.disablePrintingAsValueAssignment();
        // With a limit of 3, only the first three characters are kept and the -- truncated --
        // comment follows them.
        out.setTruncationLimit(3);
        assertEquals("\"abc\" -- truncated --", print(out, sink, ia5("abcdef")));

        sink = new StringWriter();
        out = new ASN1PrintWriter(sink);
        out.disablePrintingAsValueAssignment();
        // For octet strings the limit counts octets: 2 of the 3 bytes print, as '0102'H.
        out.setTruncationLimit(2);
        assertEquals("'0102'H -- truncated --", print(out, sink, new OctetString(new byte[] { 1, 2, 3 })));

        // 0 or less: no truncation
        sink = new StringWriter();
        out = new ASN1PrintWriter(sink);
        out.disablePrintingAsValueAssignment();
        out.setTruncationLimit(0);
        assertEquals("\"abcdef\"", print(out, sink, ia5("abcdef")));
    }

    @Test
    public void unprintableValueIsCommentedInlineOrReportedAsError() {
        UTCTime bad = new UTCTime();
        // Year -1 cannot be formatted, which drives both error paths below.
        bad.setYear(-1);

        // with debugging (the default) the error is written into the output as a comment
        String text = value(bad);
        // The error text replaces the value, wrapped in -- comment -- markers.
        assertTrue(text, text.startsWith("-- ") && text.endsWith(" --"));
        assertTrue(text, text.contains("BadTimeValueException"));

        // without it the print fails, and the error names the type
        StringWriter sink = new StringWriter();
        ASN1PrintWriter out = new ASN1PrintWriter(sink);
        out.disableDebugging();
        out.print(bad);
        // The failure is recorded on the writer instead of thrown: checkError reports it and
        // getLastError gives its text.
        assertTrue(out.checkError());
        assertTrue(out.getLastError(), out.getLastError().contains("UTCTime"));
    }
}
