/*
 * Checks the CER forms that CERCoder writes and reads. These cover the canonical forms of built-in
 * values, indefinite length for constructed encodings, string contents over 1000 octets split into
 * primitive segments, sorted SET OF elements, tracing of segments, and refusal of input that BER
 * takes but CER does not. Most cases go through roundTrip, which compares the encoding with bytes
 * built by hex and concat and then decodes into a fresh instance made from the value's TypeInfo.
 * The private builders make the inputs: counting gives position-dependent octets for segment
 * boundaries, repeat builds long texts, and external and string fill values that have no suitable
 * constructor.
 */
package com.obvivia.coders.cer;

import static com.obvivia.coders.ber.BerTestSupport.PROJECT;
import static com.obvivia.coders.ber.BerTestSupport.decode;
import static com.obvivia.coders.ber.BerTestSupport.encode;
import static com.obvivia.coders.ber.BerTestSupport.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.CERCoder;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.External;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UniversalString;
import com.obvivia.asn1.VisibleString;
import com.obvivia.coders.ber.BerTestSupport.Ints;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ASN1TimeFormat;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * Job O3: CER (X.690 clause 9) through CERCoder.
 */
public class CerCoderTest {

    /**
     * Builds an EXTERNAL with component 0 set to an OID and component 3 set to the octet-aligned
     * alternative holding the octets. The other components stay absent. Component 3 is the [1]
     * IMPLICIT OCTET STRING that appears as 81 (primitive) or A1 (segmented) in the expected
     * bytes.
     */
    private static External external(byte[] octets) throws Exception {
        External value = new External();
        value.setComponent(new ObjectIdentifier("2.1.1"), 0);
        External.Encoding encoding = new External.Encoding();
        encoding.setChosenValue(new OctetString(octets));
        // Marks octet-aligned as the chosen alternative, to go with the value set on the line
        // above.
        encoding.setChosenFlag(External.Encoding.octet_aligned_chosen);
        value.setComponent(encoding, 3);
        return value;
    }

    /** Flags ::= BIT STRING { a(0) } (SIZE (12)) */
    public static class Flags extends BitString {
        /**
         * Bounds(12, 12) fixes the size at 12 bits, and the member list names bit 0 as a. The
         * padding test below relies on this named, fixed-size form.
         */
        static final BitStringInfo TYPE = new BitStringInfo(new Tags(new short[] { 3 }),
                new QName("com.obvivia.coders.cer", "CerCoderTest$Flags"), new QName("Test", "Flags"),
                0, null, new Bounds(12L, 12L),
                new MemberList(new MemberListElement[] { new MemberListElement("a", 0L) }));

        public Flags(byte[] value, int size) {
            super(value, size);
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Sets the text and returns the same object, so a 16-bit string can be built inside an array
     * initializer or argument list.
     */
    private static AbstractData string(AbstractString16 value, String s) {
        value.setValue(s);
        return value;
    }

    /** A UTF8String holds the UTF-8 octets of its text, one per char. */
    private static UTF8String utf8(String text) {
        // ISO-8859-1 turns each UTF-8 byte into one char in 0..255. For example, é becomes the two
        // chars C3 and A9, matching the 0C 02 C3 A9 case.
        return new UTF8String(new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
    }

    private static UniversalString universal(String s) {
        UniversalString value = new UniversalString();
        value.setValue(s);
        return value;
    }

    /**
     * Byte i holds i, wrapping every 256. Each segment therefore starts on a different pattern,
     * and a split at the wrong place fails the comparison.
     */
    private static byte[] counting(int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    /**
     * Joins the parts in order. Each part is either hex text, parsed by hex, or a byte array,
     * written as it is; any other type throws ClassCastException.
     */
    private static byte[] concat(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            byte[] b = (part instanceof String) ? hex((String) part) : (byte[]) part;
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /**
     * Returns count copies of c, and count 0 gives an empty string.
     */
    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /**
     * Encodes the value, compares the encoding and decodes it back into a fresh value.
     */
    private static void roundTrip(Coder coder, AbstractData value, byte[] expected) throws Exception {
        byte[] encoding = encode(coder, value);
        // The simple class name labels the assertion, so a failing row of a case table can be
        // identified.
        assertArrayEquals(value.getClass().getSimpleName(), expected, encoding);
        // The decode target comes from the value's TypeInfo rather than from the value, so
        // decoding starts from a new instance.
        AbstractData decoded = decode(coder, encoding, value.getTypeInfo().createInstance());
        assertTrue(value.getClass().getSimpleName(), value.abstractEqualTo(decoded));
    }

    @Test
    public void builtInValuesTakeTheirCanonicalForms() throws Exception {
        // The time is parsed from its GeneralizedTime text rather than set field by field.
        GeneralizedTime gt = ASN1TimeFormat.parseGeneralizedTime("19920521000000Z", new GeneralizedTime());
        // Each row holds a value and its expected CER encoding in hex, and the loop below checks
        // the rows in order.
        Object[][] cases = {
            { new BOOLEAN(true), "01 01 FF" },
            { new INTEGER(128), "02 02 00 80" },
            { new OctetString(hex("0123456789ABCDEF")), "04 08 01 23 45 67 89 AB CD EF" },
            { new OctetString(new byte[0]), "04 00" },
            { new BitString(hex("0A3B5F291CD0"), 44), "03 07 04 0A 3B 5F 29 1C D0" },
            { new BitString(new byte[0], 0), "03 01 00" },
            { string(new VisibleString(), "Jones"), "1A 05 4A 6F 6E 65 73" },
            { utf8("\u00e9"), "0C 02 C3 A9" },
            { new UTF8String16("h\u00e9"), "0C 03 68 C3 A9" },
            { string(new BMPString(), "ab"), "1E 04 00 61 00 62" },
            { universal("a"), "1C 04 00 00 00 61" },
            { gt, "18 0F 31 39 39 32 30 35 32 31 30 30 30 30 30 30 5A" },
            // constructed: indefinite length; the [1] IMPLICIT OCTET STRING inside stays primitive
            { external(hex("41")), "28 80 06 02 51 01 81 01 41 00 00" },
        };
        CERCoder coder = PROJECT.createCERCoder();
        for (Object[] c : cases) {
            roundTrip(coder, (AbstractData) c[0], hex((String) c[1]));
        }

        // CER has no definite length for constructed encodings
        try {
            // Asking for definite length throws IllegalArgumentException. The catch also checks
            // the name the coder gives in toString.
            coder.useDefiniteLengthEncoding();
            fail("definite length accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("Canonical Encoding Rules (CER) Coder", coder.toString());
        }
    }

    /**
     * Flags(80, 8) has 8 bits with bit 0 set. The fixed size of 12 makes the encoder write 12
     * bits: content 80 00 after the unused-bits octet 04, since 16 - 12 = 4.
     */
    @Test
    public void namedBitsArePaddedWithZerosToTheBoundedSize() throws Exception {
        // 8 bits padded to 12: two octets, 4 unused bits
        assertArrayEquals(hex("03 03 04 80 00"), encode(PROJECT.createCERCoder(), new Flags(hex("80"), 8)));
    }

    @Test
    public void octetStringsOver1000OctetsAreSegmented() throws Exception {
        CERCoder coder = PROJECT.createCERCoder();
        // 2500 counting octets: enough for two full 1000-octet segments plus a 500-octet rest.
        byte[] data = counting(2500);
        // up to 1000 octets: primitive
        roundTrip(coder, new OctetString(Arrays.copyOf(data, 1000)),
                concat("04 82 03 E8", Arrays.copyOf(data, 1000)));
        // over 1000: constructed, indefinite length, segments of 1000 octets, then the rest
        roundTrip(coder, new OctetString(Arrays.copyOf(data, 1001)),
                concat("24 80 04 82 03 E8", Arrays.copyOf(data, 1000), "04 01 E8 00 00"));
        // 04 82 03 E8 is a primitive OCTET STRING header with the long-form length 1000 (0x03E8).
        // The last segment carries 500 (0x01F4), and 00 00 ends the indefinite length.
        roundTrip(coder, new OctetString(data), concat("24 80",
                "04 82 03 E8", Arrays.copyOfRange(data, 0, 1000),
                "04 82 03 E8", Arrays.copyOfRange(data, 1000, 2000),
                "04 82 01 F4", Arrays.copyOfRange(data, 2000, 2500), "00 00"));
        // under implicit tagging the constructed encoding takes the type's tag, the segments stay
        // OCTET STRINGs
        roundTrip(coder, external(Arrays.copyOf(data, 1500)), concat("28 80 06 02 51 01 A1 80",
                "04 82 03 E8", Arrays.copyOfRange(data, 0, 1000),
                "04 82 01 F4", Arrays.copyOfRange(data, 1000, 1500), "00 00 00 00"));
    }

    @Test
    public void bitStringsAndCharacterStringsOver1000OctetsAreSegmented() throws Exception {
        CERCoder coder = PROJECT.createCERCoder();
        // 1004 octets less 3 unused bits: the unused-bits octet counts in each segment's 1000
        byte[] bits = new byte[1004];
        Arrays.fill(bits, (byte) 0xFF);
        // The first segment holds the unused-bits octet 00 plus 999 data octets, 1000 in all. The
        // remaining 5 data octets go in the final segment with the real unused count 3, and FF
        // with its 3 low bits cleared is F8.
        byte[] first = new byte[999];
        Arrays.fill(first, (byte) 0xFF);
        roundTrip(coder, new BitString(bits, 1004 * 8 - 3), concat("23 80 03 82 03 E8 00", first,
                "03 06 03 FF FF FF FF F8 00 00"));

        // 600 characters of two UTF-8 octets each: 1200 octets, segmented as OCTET STRINGs
        String text = repeat('\u00e9', 600);
        // 600 chars times 2 octets is 1200 octets, split into a 1000-octet segment and a 200-octet
        // one. 04 81 C8 is the long-form header for 200.
        byte[] utf8 = text.getBytes("UTF-8");
        byte[] expected = concat("2C 80 04 82 03 E8", Arrays.copyOf(utf8, 1000),
                "04 81 C8", Arrays.copyOfRange(utf8, 1000, 1200), "00 00");
        roundTrip(coder, utf8(text), expected);
        // UTF8String16 holds the text itself, while utf8 holds the bytes as chars, and both must
        // give the same encoding.
        roundTrip(coder, new UTF8String16(text), expected);
        // UTF-16BE gives two octets per char, also 1200 in total, so the split falls at the same
        // place. The outer tag 3E is the constructed form of the BMPString tag 1E.
        byte[] bmp = text.getBytes("UTF-16BE");
        roundTrip(coder, string(new BMPString(), text), concat("3E 80 04 82 03 E8", Arrays.copyOf(bmp, 1000),
                "04 81 C8", Arrays.copyOfRange(bmp, 1000, 1200), "00 00"));
        // 1001 ASCII chars make one full segment plus a one-octet rest, written as 04 01 78 for
        // the last 'x'.
        String ascii = repeat('x', 1001);
        roundTrip(coder, string(new VisibleString(), ascii), concat("3A 80 04 82 03 E8",
                ascii.substring(0, 1000).getBytes("US-ASCII"), "04 01 78 00 00"));
    }

    @Test
    public void segmentedEncodingIsTraced() throws Exception {
        CERCoder coder = PROJECT.createCERCoder();
        StringWriter trace = new StringWriter();
        coder.enableEncoderDebugging();
        // The trace goes to an in-memory writer so its text can be searched below.
        coder.setEncoderDebugOut(new PrintWriter(trace, true));
        // 1500 zero octets produce one constructed header, primitive segments of 1000 and 500, and
        // an end-of-contents, and the checks below look for each of them in the trace.
        encode(coder, new OctetString(new byte[1500]));
        String t = trace.toString();
        assertTrue(t, t.startsWith("OCTET STRING: tag = [UNIVERSAL 4] constructed; length = indef"));
        assertTrue(t, t.contains("OCTET STRING: tag = [UNIVERSAL 4] primitive; length = 1000"));
        assertTrue(t, t.contains("OCTET STRING: tag = [UNIVERSAL 4] primitive; length = 500"));
        assertTrue(t, t.contains("EOC"));
    }

    @Test
    public void setOfElementsAreSortedByTheirEncodings() throws Exception {
        CERCoder coder = PROJECT.createCERCoder();
        // 0, 1, -1 (02 01 FF) and then 300, whose longer length octet sorts it last
        roundTrip(coder, new Ints(300, 1, -1, 0),
                hex("31 80 02 01 00 02 01 01 02 01 FF 02 02 01 2C 00 00"));
        // Duplicates are kept and sit next to each other, after the smaller 04. An empty SET OF is
        // just its header and the end-of-contents octets.
        roundTrip(coder, new Ints(5, 5, 4), hex("31 80 02 01 04 02 01 05 02 01 05 00 00"));
        roundTrip(coder, new Ints(), hex("31 80 00 00"));
    }

    @Test
    public void inputBreakingCerRulesIsRefused() throws Exception {
        CERCoder coder = PROJECT.createCERCoder();
        // a fraction of seconds with a trailing zero (X.690 11.7.3): BER takes it, CER does not
        byte[] time = concat("18 12", "19920622123421.50Z".getBytes("US-ASCII"));
        // BER reads the .50 fraction as 500 milliseconds, which shows the bytes are valid BER
        // before CER rejects them.
        assertEquals(500, ((GeneralizedTime) decode(PROJECT.createBERCoder(), time, new GeneralizedTime()))
                .getMillisecond());
        // The same bytes are refused by CER with _inval_enc.
        assertReason(ExceptionDescriptor._inval_enc, coder, time, new GeneralizedTime());
        // INTEGER in more octets than needed
        assertReason(ExceptionDescriptor._int_long_nec, coder, hex("02 02 00 01"), new INTEGER());
        // a primitive encoding with an indefinite length
        assertReason(ExceptionDescriptor._indef_len_prim, coder, hex("04 80 00 00"), new OctetString());
        // a segment of an OCTET STRING that is not an OCTET STRING
        assertReason(ExceptionDescriptor._tag_mismatch, coder, hex("24 80 03 02 00 41 00 00"),
                new OctetString());
    }

    /**
     * Decodes and expects DecodeFailedException with the given reason code. A successful decode
     * fails the test, and e.toString() labels a reason mismatch.
     */
    private static void assertReason(ExceptionDescriptor expected, Coder coder, byte[] input,
            AbstractData into) throws Exception {
        try {
            decode(coder, input, into);
            fail("decoded " + expected);
        } catch (DecodeFailedException e) {
            assertEquals(e.toString(), expected.getCode(), e.getReason());
        }
    }
}
