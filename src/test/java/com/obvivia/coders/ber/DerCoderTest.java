/*
 * Checks DER output through DERCoder: true as FF, SET OF elements sorted by encoding, decimal REAL
 * in NR3 form, definite length only, and a DEFAULT component left out when it equals its default.
 * It also checks that BER and DER coders refuse the generated Version type with reason _uae on
 * both encode and decode. Finally, EncodingRuleConvertor must rewrite an indefinite-length BER SET
 * OF as the DER bytes. The two SET OF constants are shared by the canonical-form test and the
 * convertor test, so both compare against the same bytes.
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
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DERCoder;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodingRuleConvertor;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.coders.ber.BerTestSupport.Ints;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.util.ExceptionDescriptor;
import com.telrenex.asn1comp.pkcs_1.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Job O2 (DER's canonical forms through DERCoder), the licence check on generated types, and job
 * O13 (EncodingRuleConvertor from BER to DER).
 */
public class DerCoderTest {

    // SET OF { 300, 1, -1 } as BER writes it: elements in their order, indefinite length
    private static final String BER_SET_OF = "31 80 02 02 01 2C 02 01 01 02 01 FF 00 00";
    // the DER encoding: definite length, elements sorted by their encodings
    private static final String DER_SET_OF = "31 0A 02 01 01 02 01 FF 02 02 01 2C";

    @Test
    public void derWritesTheCanonicalForms() throws Exception {
        DERCoder der = PROJECT.createDERCoder();
        // The expected content octet for true is FF.
        assertArrayEquals(hex("01 01 FF"), encode(der, new BOOLEAN(true)));
        // 300 encodes as 02 02 01 2C, with a longer length than 1 or -1. Sorting by encoding puts
        // 02 01 01 before 02 01 FF and 300 last, whatever order the elements were added in.
        assertArrayEquals(hex(DER_SET_OF), encode(der, new Ints(300, 1, -1)));
        // decimal REAL in the NR3 form of X.690 11.3.1
        assertArrayEquals(hex("09 07 03 31 35 2E 45 2D 31"), encode(der, new DecimalReal("1.50")));
        // Decodes the sorted bytes and compares the result with a value built in the order 300, 1,
        // -1.
        assertTrue(new Ints(300, 1, -1).abstractEqualTo(decode(der, hex(DER_SET_OF), new Ints())));

        // DER has no indefinite length
        try {
            // The request throws IllegalArgumentException and the coder stays on definite length.
            // The encode after the catch checks that its output is unchanged.
            der.useIndefiniteLengthEncoding();
            fail("indefinite length accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(der.usingDefiniteLengthEncoding());
        }
        assertArrayEquals(hex("01 01 FF"), encode(der, new BOOLEAN(true)));
    }

    /**
     * Versioned ::= SEQUENCE { version INTEGER DEFAULT 0, flag BOOLEAN }
     */
    public static class Versioned extends Sequence {
        /**
         * The version field carries INTEGER 0 as its default. The first tag decoder takes tag 2
         * for field 0 or tag 1 for field 1, so a leading BOOLEAN means version was left out. The
         * second decoder takes only tag 1, for field 1.
         */
        static final SequenceInfo TYPE = new SequenceInfo(new Tags(new short[] { 16 }),
                new QName("com.obvivia.coders.ber", "DerCoderTest$Versioned"),
                new QName("Test", "Versioned"), 0, null, new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(new TypeInfoRef(INTEGER.getStaticTypeInfo()), "version", 0,
                            3, new INTEGER(0)),
                    new SequenceFieldInfo(new TypeInfoRef(BOOLEAN.getStaticTypeInfo()), "flag", 1,
                            2, null) }),
                0, new TagDecoders(new TagDecoder[] {
                    new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 2, 0),
                            new TagDecoderElement((short) 1, 1) }),
                    new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 1, 1) }) }),
                0);

        public Versioned() {
            // Two slots: index 0 is version and index 1 is flag, the same order as in TYPE and
            // createInstance.
            mComponents = new AbstractData[2];
        }

        /**
         * Sets version to the given number and flag to true, so both components are present before
         * encoding.
         */
        Versioned(long version) {
            this();
            setComponent(new INTEGER(version), 0);
            setComponent(new BOOLEAN(true), 1);
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? new INTEGER() : new BOOLEAN();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    @Test
    public void aComponentEqualToItsDefaultIsLeftOut() throws Exception {
        DERCoder der = PROJECT.createDERCoder();
        // Version 0 equals the default and is dropped, which leaves only the BOOLEAN: 30 03 01 01
        // FF. Version 2 is written as 02 01 02 ahead of the BOOLEAN, giving 6 content octets.
        assertArrayEquals(hex("30 03 01 01 FF"), encode(der, new Versioned(0)));
        assertArrayEquals(hex("30 06 02 01 02 01 01 FF"), encode(der, new Versioned(2)));
        // Decoding the bytes without version must give a value equal to Versioned(0), whose
        // version was set to 0.
        assertTrue(new Versioned(0).abstractEqualTo(decode(der, hex("30 03 01 01 FF"), new Versioned())));
        // the mandatory flag cannot be left out
        BerCoderTest.assertReason(ExceptionDescriptor._mandatory_field, der, hex("30 03 02 01 00"),
                new Versioned());
    }

    @Test
    public void theLicenceCheckRefusesGeneratedTypes() throws Exception {
        // The same checks run on a BER and a DER coder, and each must refuse the generated Version
        // type.
        Coder[] coders = { PROJECT.createBERCoder(), PROJECT.createDERCoder() };
        for (Coder coder : coders) {
            try {
                encode(coder, new Version(1));
                fail(coder + " encoded a rigorous type");
            } catch (EncodeFailedException e) {
                assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
            }
            // 02 01 01 is INTEGER 1. Decoding it into Version must fail with _uae, while the next
            // statement decodes the same bytes into the runtime INTEGER.
            BerCoderTest.assertReason(ExceptionDescriptor._uae, coder, hex("02 01 01"), new Version());
        }
        // the runtime's own INTEGER with the same encoding passes
        assertEquals(1L, ((INTEGER) decode(PROJECT.createBERCoder(), hex("02 01 01"), new INTEGER())).longValue());
    }

    @Test
    public void convertorTurnsBerIntoDer() throws Exception {
        BERCoder ber = PROJECT.createBERCoder();
        // With indefinite length the BER output differs from DER in both its length form and its
        // element order.
        ber.useIndefiniteLengthEncoding();
        assertArrayEquals(hex(BER_SET_OF), encode(ber, new Ints(300, 1, -1)));

        // The BER coder reads the input and the DER coder writes the output, as the expected DER
        // bytes below show.
        EncodingRuleConvertor convertor = new EncodingRuleConvertor(ber, PROJECT.createDERCoder());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh Ints is the decode target. The output must be the sorted, definite-length
        // DER_SET_OF.
        convertor.convert(new ByteArrayInputStream(hex(BER_SET_OF)), out, new Ints());
        assertArrayEquals(hex(DER_SET_OF), out.toByteArray());
    }
}
