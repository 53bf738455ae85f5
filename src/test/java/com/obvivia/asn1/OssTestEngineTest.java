/*
 * Runs OssTestEngine over the nine coders built by allCoders and checks the text it prints on
 * System.out, plus the number getTestResults returns. The run helper swaps System.out for an
 * in-memory stream, runs testValues, reads the result, and restores the original stream in a
 * finally block, so a failing run cannot leave the console redirected. Assertions use count to
 * check how many times each expected line appears, not just whether it appears. NoExer supplies a
 * value that only one rule refuses, and the last test attaches a trace writer to check that
 * nothing is written to it.
 */
package com.obvivia.asn1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * O14: OssTestEngine runs test values through the coders of every encoding rule and reports.
 */
public class OssTestEngineTest {

    /**
     * Anonymous project with no ProjectInfo; it serves only as the factory for every coder these
     * tests use.
     */
    static final ASN1Project PROJECT = new ASN1Project() {
        public ProjectInfo getProjectInfo() {
            return null;
        }
    };

    /**
     * An INTEGER type marked as not usable by E-XER (TypeInfo flag 0x2000).
     */
    public static class NoExer extends INTEGER {
        /**
         * Tag number 2 is the universal INTEGER tag.
         */
        static final TypeInfo TYPE = new IntegerInfo(new Tags(new short[] { 2 }),
                new QName("com.obvivia.asn1", "OssTestEngineTest$NoExer"), new QName("Test", "NoExer"),
                0x2000, null, null, null);

        public NoExer() {
        }

        NoExer(long value) {
            super(value);
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Builds one coder per rule, in the same order as the rule names checked in
     * valuesPassEveryRule: BER with definite lengths, BER with indefinite lengths, DER, CER,
     * aligned PER, unaligned PER, XER, canonical XER and E-XER. A fresh array is built on each
     * call, so a setting such as indefinite lengths does not carry over between runs.
     */
    static Coder[] allCoders() {
        BERCoder indefinite = PROJECT.createBERCoder();
        indefinite.useIndefiniteLengthEncoding();
        return new Coder[] { PROJECT.createBERCoder(), indefinite, PROJECT.createDERCoder(), PROJECT.createCERCoder(),
            PROJECT.createPERAlignedCoder(), PROJECT.createPERUnalignedCoder(), PROJECT.createXERCoder(),
            PROJECT.createCXERCoder(), PROJECT.createEXERCoder() };
    }

    /**
     * Runs the engine and returns what it printed, followed by the result of getTestResults.
     */
    static String run(OssTestEngine engine, TestValue[] values) {
        // System.out is global, so it is saved and restored around the run; autoflush keeps the
        // captured bytes current when they are read.
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            engine.testValues(allCoders(), values, false);
            int result = engine.getTestResults();
            return new String(out.toByteArray(), StandardCharsets.UTF_8) + "result=" + result;
        } finally {
            System.setOut(saved);
        }
    }

    /**
     * Counts overlapping matches as well, because each search restarts one character after the
     * previous match.
     */
    static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    static IA5String ia5(String s) {
        IA5String value = new IA5String();
        value.setValue(s);
        return value;
    }

    @Test
    public void valuesPassEveryRule() throws Exception {
        // The truncation limit is passed as command-line style arguments; two values through nine
        // coders make 18 runs.
        String out = run(new OssTestEngine(new String[] { "-truncate", "64" }), new TestValue[] {
            new TestValue("test.Values.int_Value", new INTEGER(300)),
            new TestValue("test.Values.text_Value", ia5("a<b")) });
        String[] rules = { "BER DEFINITE-Length", "BER INDEFINITE-Length", "DER", "CER", "PER ALIGNED",
            "PER UNALIGNED", "XER", "Canonical XER", "EXER" };
        for (int i = 0; i < rules.length; i++) {
            // Each rule's header is printed once per value, so two values give a count of 2 for
            // every rule name.
            assertEquals(rules[i], 2, count(out, " of the " + rules[i] + " Encoder ---"));
        }
        assertTrue(out, out.startsWith("---------- Run 1 of the BER DEFINITE-Length Encoder ----------\n"));
        // Two values times nine rules: 2 x 9 = 18 successful comparisons.
        assertEquals(18, count(out, "Value comparison succeeded"));
        // XML encodings are printed as text: XER indented with a declaration, CXER without
        assertTrue(out, out.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<IA5String>a&lt;b</IA5String>"));
        assertTrue(out, out.contains("bytes:\n<INTEGER>300</INTEGER>"));
        assertEquals(0, count(out, "failed"));
        // Result 0 means every value passed; failingValuesAreReported expects 1 when values fail.
        assertTrue(out, out.endsWith("All values encoded and decoded successfully.\nresult=0"));
    }

    /**
     * A value the E-XER coder refuses fails only under that rule, and counts once; a missing
     * value counts too.
     */
    @Test
    public void failingValuesAreReported() throws Exception {
        // Three values under default settings: one that passes everywhere, one that E-XER refuses,
        // and null.
        String out = run(new OssTestEngine(), new TestValue[] {
            new TestValue("test.Values.good_Value", new INTEGER(1)),
            new TestValue("test.Values.no_Exer_Value", new NoExer(5)), null });
        // The failure line carries the numeric code of the rules-not-supported descriptor, so the
        // reason is checked and not only the fact of failure.
        assertEquals(1, count(out, "Encoding failed with return code = "
            + ExceptionDescriptor._rules_not_supp_err.getCode() + "\n"));
        assertEquals(1, count(out, "Encoding failed"));
        // Nine runs for the good value plus eight for NoExer (every rule except E-XER) give 17;
        // the null value adds none.
        assertEquals(17, count(out, "Value comparison succeeded"));
        assertTrue(out, out.contains("\nTesting failed for the value \"no-Exer-Value\".\n"));
        assertEquals(1, count(out, "Testing failed"));
        assertTrue(out, out.contains("Run 3 skipped: value is null"));
        // Both NoExer and the null value count as failed values, yet the result is 1 and not the
        // number of failures.
        assertTrue(out, out.endsWith("2 values failed.\nresult=1"));
    }

    /**
     * Without debugging the encoder writes no trace, also for the values after the first.
     */
    @Test
    public void encoderTraceStaysOffWithoutDebugging() throws Exception {
        // Only a trace writer is set and encoder debugging is not enabled, so the writer must
        // still be empty after both values.
        Coder coder = PROJECT.createBERCoder();
        StringWriter trace = new StringWriter();
        coder.setEncoderDebugOut(new PrintWriter(trace, true));
        PrintStream saved = System.out;
        // The engine's report is discarded; only the trace matters here.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        try {
            new OssTestEngine().testValues(new Coder[] { coder }, new TestValue[] {
                new TestValue("test.Values.one_Value", new INTEGER(1)),
                new TestValue("test.Values.two_Value", new INTEGER(2)) }, false);
        } finally {
            System.setOut(saved);
        }
        assertEquals("", trace.toString());
    }
}
