/*
 * Tests that value-range checks take effect in validate, encode and decode of a BER coder until
 * both are switched off. It also tests that Benchmark times a coder and reports an encode failure
 * for decode as well. Each test builds its own coders from the shared project, so options set in
 * one test reach no other.
 */
package com.obvivia.coders.ber;

import static com.obvivia.coders.ber.BerTestSupport.PROJECT;
import static com.obvivia.coders.ber.BerTestSupport.decode;
import static com.obvivia.coders.ber.BerTestSupport.encode;
import static com.obvivia.coders.ber.BerTestSupport.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.BERCoder;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.coders.ber.BerTestSupport.Digit;
import com.obvivia.util.Benchmark;
import com.obvivia.util.ExceptionDescriptor;
import com.telrenex.asn1comp.pkcs_1.Version;

import org.junit.Test;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Job O8 (constraint checks of Coder.validate and of the coders, on and off) and job O15
 * (util/Benchmark on a BER coder).
 */
public class CoderOptionsTest {

    @Test
    public void constraintsAreCheckedUnlessDisabled() throws Exception {
        BERCoder coder = PROJECT.createBERCoder();
        // validate returns 0 for a value inside Digit's 0..9 range and a non-zero result outside
        // it.
        assertEquals(0, coder.validate(new Digit(7)));
        assertTrue(coder.validate(new Digit(10)) != 0);

        try {
            encode(coder, new Digit(10));
            fail("encoded a value out of range");
        } catch (EncodeFailedException e) {
            assertEquals(ExceptionDescriptor._valueRange.getCode(), e.getReason());
        }
        // 02 01 0A is INTEGER 10 in BER (tag 2, length 1, content 0x0A). Decoding it into a Digit
        // must fail for the same range reason as the encode.
        BerCoderTest.assertReason(ExceptionDescriptor._valueRange, coder, hex("02 01 0A"),
                new Digit());

        // Both switches are needed: the encoder one lets 10 be written, and the decoder one lets
        // it be read back.
        coder.disableEncoderConstraints();
        coder.disableDecoderConstraints();
        assertArrayEquals(hex("02 01 0A"), encode(coder, new Digit(10)));
        assertEquals(10L, ((Digit) decode(coder, hex("02 01 0A"), new Digit())).longValue());
    }

    @Test
    public void benchmarkTimesEncodingAndReportsFailures() throws Exception {
        // encoder tracing makes an encode slower than a decode, so the decode test runs more often
        BERCoder traced = PROJECT.createBERCoder();
        traced.enableEncoderDebugging();
        // The trace goes to a writer that discards it, so the traced encode does the tracing work
        // but prints nothing.
        traced.setEncoderDebugOut(new PrintWriter(OutputStream.nullOutputStream()));
        Benchmark ok = new Benchmark(new Digit(7), traced);
        // No warmup and a sampling time of 5 keep the run short, since the timings only need to be
        // non-negative.
        ok.setWarmupTime(0);
        ok.setSamplingTime(5);
        ok.run();
        // A null exit status is what the test expects from a run that succeeds.
        assertNull(ok.encodeExitStatus());
        assertTrue(ok.averageEncodeTiming() >= 0.0);
        assertNull(ok.decodeExitStatus());
        assertTrue(ok.averageDecodeTiming() >= 0.0);

        // a failed encode stops the benchmark: no timings, the decode test reports the same failure
        Benchmark refused = new Benchmark(new Version(1), PROJECT.createBERCoder());
        refused.setWarmupTime(0);
        refused.setSamplingTime(5);
        refused.run();
        assertNotNull(refused.encodeExitStatus());
        // The decode result holds the very same exit-status object as the encode result.
        assertSame(refused.encodeExitStatus(), refused.decodeExitStatus());
        assertTrue(Double.isNaN(refused.averageEncodeTiming()));
        assertTrue(Double.isNaN(refused.averageDecodeTiming()));
    }
}
