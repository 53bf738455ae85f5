/*
 * Checks that BERCoder produces exact BER bytes, that those bytes decode back to values equal
 * under abstractEqualTo, and that each bad input fails with the expected reason code. PROJECT and
 * the encode, decode and hex helpers come from BerTestSupport; assertReason wraps a decode that
 * must fail and compares DecodeFailedException.getReason with a descriptor's code. Settings such
 * as indefinite lengths, truncated zero seconds and debugging stay on a coder once set, so each
 * test creates its own coder and the order of calls within a test matters. The external helper
 * builds one EXTERNAL value that several tests encode, decode and trace.
 */
package com.obvivia.coders.ber;

import static com.obvivia.coders.ber.BerTestSupport.PROJECT;
import static com.obvivia.coders.ber.BerTestSupport.decode;
import static com.obvivia.coders.ber.BerTestSupport.encode;
import static com.obvivia.coders.ber.BerTestSupport.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BERCoder;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.External;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.VisibleString;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.ExceptionDescriptor;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Jobs O1 (BER encode/decode through BERCoder) and O12 (tracing).
 */
public class BerCoderTest {

    /**
     * Direct reference 2.1.1 goes in component 0 and the octet-aligned encoding holding 0x41 in
     * component 3; components 1 and 2 stay unset. Encoded, this gives 28 07 06 02 51 01 81 01 41:
     * the arcs 2.1 pack into 0x51 (2*40 + 1 = 81), and the octet-aligned alternative carries
     * context tag [1], the byte 81.
     */
    private static External external() throws Exception {
        External value = new External();
        value.setComponent(new ObjectIdentifier("2.1.1"), 0);
        External.Encoding encoding = new External.Encoding();
        encoding.setChosenValue(new OctetString(new byte[] { 0x41 }));
        encoding.setChosenFlag(External.Encoding.octet_aligned_chosen);
        value.setComponent(encoding, 3);
        return value;
    }

    private static VisibleString visible(String s) {
        VisibleString value = new VisibleString();
        value.setValue(s);
        return value;
    }

    private static BMPString bmp(String s) {
        BMPString value = new BMPString();
        value.setValue(s);
        return value;
    }

    @Test
    public void builtInValuesEncodeAsTheX690ExamplesAndDecodeBack() throws Exception {
        UTCTime utc = ASN1TimeFormat.parseUTCTime("910506234540Z", new UTCTime());
        GeneralizedTime gt = ASN1TimeFormat.parseGeneralizedTime("19920521000000Z", new GeneralizedTime());
        // Each row pairs a value with its expected tag, length and contents in hex. For example,
        // 128 needs a leading 00 (02 02 00 80) so that it is not read as negative, and -129 is FF
        // 7F in two's complement. The 44-bit string spans six octets, so its first content octet
        // is 04, the unused bits (48 - 44). In 2.100.3 the first octet value is 2*40 + 100 = 180,
        // which takes two octets, 81 34.
        Object[][] cases = {
            { new BOOLEAN(true), "01 01 FF" },
            { new BOOLEAN(false), "01 01 00" },
            { new INTEGER(0), "02 01 00" },
            { new INTEGER(127), "02 01 7F" },
            { new INTEGER(128), "02 02 00 80" },
            { new INTEGER(-129), "02 02 FF 7F" },
            { new BitString(hex("0A3B5F291CD0"), 44), "03 07 04 0A 3B 5F 29 1C D0" },
            { new OctetString(hex("0123456789ABCDEF")), "04 08 01 23 45 67 89 AB CD EF" },
            { new Null(), "05 00" },
            { new ObjectIdentifier("2.100.3"), "06 03 81 34 03" },
            { new Real(1.0), "09 03 80 00 01" },
            { new Real(Double.NEGATIVE_INFINITY), "09 01 41" },
            { visible("Jones"), "1A 05 4A 6F 6E 65 73" },
            { new UTF8String("\u00c3\u00a9"), "0C 02 C3 A9" },
            { bmp("ab"), "1E 04 00 61 00 62" },
            { utc, "17 0D 39 31 30 35 30 36 32 33 34 35 34 30 5A" },
            { gt, "18 0F 31 39 39 32 30 35 32 31 30 30 30 30 30 30 5A" },
            { external(), "28 07 06 02 51 01 81 01 41" },
            // [UNIVERSAL 11] { identification [0] { fixed [5] NULL }, data-value [2] 'CAFE'H }
            { new EmbeddedPDV(EmbeddedPDV.Identification.createIdentificationWithFixed(Null.VALUE),
                    new OctetString(hex("CAFE"))), "2B 08 A0 02 85 00 82 02 CA FE" },
        };
        // One coder serves every row: each value is encoded, compared byte for byte, decoded into
        // a fresh instance and compared back.
        BERCoder coder = PROJECT.createBERCoder();
        for (Object[] c : cases) {
            AbstractData value = (AbstractData) c[0];
            byte[] encoding = encode(coder, value);
            assertArrayEquals(c[1].toString(), hex((String) c[1]), encoding);
            // createInstance on the value's own TypeInfo gives an empty object of the same type to
            // decode into.
            AbstractData decoded = decode(coder, encoding, value.getTypeInfo().createInstance());
            assertTrue(c[1].toString(), value.abstractEqualTo(decoded));
        }
    }

    @Test
    public void indefiniteLengthsAreWrittenOnRequestAndReadInEveryForm() throws Exception {
        BERCoder coder = PROJECT.createBERCoder();
        // From here on the coder writes indefinite lengths, so usingDefiniteLengthEncoding reads
        // false.
        coder.useIndefiniteLengthEncoding();
        assertEquals(false, coder.usingDefiniteLengthEncoding());
        byte[] encoding = encode(coder, external());
        // Length 80 opens the indefinite form and 00 00 closes it; the contents match the definite
        // encoding.
        assertArrayEquals(hex("28 80 06 02 51 01 81 01 41 00 00"), encoding);
        assertTrue(external().abstractEqualTo(decode(coder, encoding, new External())));

        // constructed strings, definite and indefinite, made of OCTET STRING segments (X.690 8.23.6)
        assertEquals("Jones", ((VisibleString) decode(coder,
                hex("3A 09 04 03 4A 6F 6E 04 02 65 73"), new VisibleString())).stringValue());
        // The same segments in indefinite form, closed by 00 00.
        assertEquals("Jones", ((VisibleString) decode(coder,
                hex("3A 80 04 03 4A 6F 6E 04 02 65 73 00 00"), new VisibleString())).stringValue());
        // a constructed BMPString after a bit string with unused bits
        decode(coder, hex("03 02 04 F0"), new BitString());
        // The BMP segments 00 61 and 00 62 carry two octets per character and give "ab".
        assertEquals("ab", ((BMPString) decode(coder,
                hex("3E 80 04 02 00 61 04 02 00 62 00 00"), new BMPString())).stringValue());
        // a primitive value may not have an indefinite length
        assertReason(ExceptionDescriptor._indef_len_prim, coder, hex("04 80 00 00"), new OctetString());
    }

    @Test
    public void zeroSecondsAreLeftOutOnlyOnRequest() throws Exception {
        // Both times are parsed without a seconds field.
        UTCTime utc = ASN1TimeFormat.parseUTCTime("9105062345Z", new UTCTime());
        GeneralizedTime gt = ASN1TimeFormat.parseGeneralizedTime("199205210000Z", new GeneralizedTime());
        BERCoder coder = PROJECT.createBERCoder();
        // By default the seconds are written as 00; contents strips the tag and length first.
        assertArrayEquals("910506234500Z".getBytes(), contents(encode(coder, utc)));
        // Both switches stay on for the rest of this test.
        coder.enableTruncatedZeroSecondsInUTCTime();
        coder.enableTruncatedZeroSecondsInGeneralizedTime();
        assertArrayEquals("9105062345Z".getBytes(), contents(encode(coder, utc)));
        assertArrayEquals("199205210000Z".getBytes(), contents(encode(coder, gt)));
        // The shortened form still decodes to the same time.
        assertTrue(utc.abstractEqualTo(decode(coder, encode(coder, utc), new UTCTime())));
    }

    private static byte[] contents(byte[] encoding) {
        // Skipping two bytes holds only for a one-byte tag followed by a short-form length.
        return java.util.Arrays.copyOfRange(encoding, 2, encoding.length);
    }

    @Test
    public void badInputRaisesDecodeFailedException() throws Exception {
        BERCoder coder = PROJECT.createBERCoder();
        // Length 3 with a single content byte present: the decoder expects more input.
        assertReason(ExceptionDescriptor._more_input, coder, hex("02 03 01"), new INTEGER());
        // An OCTET STRING tag (04) where an INTEGER is expected.
        assertReason(ExceptionDescriptor._tag_mismatch, coder, hex("04 01 01"), new INTEGER());
        // The leading 00 octet is not needed, since 01 alone encodes 1.
        assertReason(ExceptionDescriptor._int_long_nec, coder, hex("02 02 00 01"), new INTEGER());
        // EXTERNAL without its mandatory encoding
        assertReason(ExceptionDescriptor._mandatory_field, coder, hex("28 04 06 02 51 01"), new External());
        // a definite length that ends inside the last component
        assertReason(ExceptionDescriptor._inconsis_len, coder, hex("28 06 06 02 51 01 81 01 41"),
                new External());
    }

    @Test
    public void unknownExtensionsAreRelayedOnlyByTheRulesThatDecodedThem() throws Exception {
        // Rec { n 5 } followed by an extension addition the type does not know
        byte[] input = hex("30 06 02 01 05 04 01 07");
        // Rec's known component n is 02 01 05; 04 01 07 is the unknown addition the decoder keeps.
        BERCoder coder = PROJECT.createBERCoder();
        BerTestSupport.Rec rec = (BerTestSupport.Rec) decode(coder, input, new BerTestSupport.Rec());
        assertEquals(5L, ((INTEGER) rec.getComponent(0)).longValue());
        assertEquals(1, rec.numberOfUnknownExtensions());
        // Re-encoding with the rules that decoded it writes the kept addition back, reproducing
        // the input exactly.
        assertArrayEquals(input, encode(coder, rec));
        // a stored copy names the same rules in a String of its own
        java.io.ByteArrayOutputStream stored = new java.io.ByteArrayOutputStream();
        // Java serialization round trip; the restored object must still re-encode to the same
        // bytes.
        new java.io.ObjectOutputStream(stored).writeObject(rec);
        Object copy = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(stored.toByteArray())).readObject();
        assertArrayEquals(input, encode(coder, (AbstractData) copy));
        coder.useIndefiniteLengthEncoding();
        // With indefinite lengths only the outer header changes, to 30 80 with 00 00 at the end;
        // the relayed addition is written as it was decoded.
        assertArrayEquals(hex("30 80 02 01 05 04 01 07 00 00"), encode(coder, rec));
        try {
            // DER did not decode the addition, so encoding with it fails with the relay error
            // code.
            encode(PROJECT.createDERCoder(), rec);
            fail("relayed by other rules");
        } catch (com.obvivia.asn1.EncodeFailedException e) {
            assertEquals(ExceptionDescriptor._relay_error.getCode(), e.getReason());
        }
        // the same extension in a type that is not extensible is an error
        assertReason(ExceptionDescriptor._unknown_field, coder, hex("28 03 04 01 07"), new External());
    }

    /**
     * Passes only when decoding throws DecodeFailedException with the expected reason code; a
     * decode that succeeds fails the test, and other exceptions propagate.
     */
    static void assertReason(ExceptionDescriptor expected, com.obvivia.asn1.Coder coder, byte[] input,
            AbstractData into) throws Exception {
        try {
            decode(coder, input, into);
            fail("decoded " + expected);
        } catch (DecodeFailedException e) {
            assertEquals(e.toString(), expected.getCode(), e.getReason());
        }
    }

    @Test
    public void tracingShowsTagsLengthsAndContents() throws Exception {
        BERCoder coder = PROJECT.createBERCoder();
        StringWriter encodeTrace = new StringWriter();
        // Debugging is enabled as well as a writer set; compare
        // encoderTraceStaysOffWithoutDebugging, where a writer alone yields no trace.
        coder.enableEncoderDebugging();
        coder.setEncoderDebugOut(new PrintWriter(encodeTrace, true));
        byte[] encoding = encode(coder, external());

        StringWriter decodeTrace = new StringWriter();
        coder.enableDecoderDebugging();
        coder.setDecoderDebugOut(new PrintWriter(decodeTrace, true));
        // The bytes just encoded are decoded, so both traces describe the same input.
        decode(coder, encoding, new External());

        // the back-to-front definite-length encoding traces in reading order, like the decoder
        for (String trace : new String[] { encodeTrace.toString(), decodeTrace.toString() }) {
            // The first line shows the EXTERNAL's definite length, 7.
            assertTrue(trace, trace.startsWith("EXTERNAL: tag = [UNIVERSAL 8] constructed; length = 7"));
            assertTrue(trace, trace.contains("direct-reference OBJECT IDENTIFIER: tag = [UNIVERSAL 6] primitive; length = 2"));
            assertTrue(trace, trace.contains("{ 2 1 1 }"));
            assertTrue(trace, trace.contains("octet-aligned OCTET STRING: tag = [1] primitive; length = 1"));
            assertTrue(trace, trace.contains("'41'H"));
        }

        StringWriter failed = new StringWriter();
        // Only the writer is replaced; decoder debugging stays enabled from above.
        coder.setDecoderDebugOut(new PrintWriter(failed, true));
        assertReason(ExceptionDescriptor._more_input, coder, hex("28 07 06 02"), new External());
        // The failed decode writes its error message into the trace as well.
        assertTrue(failed.toString(), failed.toString().contains("More input expected"));
    }
}
