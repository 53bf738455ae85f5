package com.obvivia.coders.ber;

import static com.obvivia.coders.ber.BerTestSupport.decode;
import static com.obvivia.coders.ber.BerTestSupport.encode;
import static com.obvivia.coders.ber.BerTestSupport.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.BERCoder;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DERCoder;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodingRuleConvertor;
import com.obvivia.coders.ber.BerTestSupport.Ints;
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
        DERCoder der = new DERCoder();
        assertArrayEquals(hex("01 01 FF"), encode(der, new BOOLEAN(true)));
        assertArrayEquals(hex(DER_SET_OF), encode(der, new Ints(300, 1, -1)));
        // decimal REAL in the NR3 form of X.690 11.3.1
        assertArrayEquals(hex("09 07 03 31 35 2E 45 2D 31"), encode(der, new DecimalReal("1.50")));
        assertTrue(new Ints(300, 1, -1).abstractEqualTo(decode(der, hex(DER_SET_OF), new Ints())));

        // DER has no indefinite length
        try {
            der.useIndefiniteLengthEncoding();
            fail("indefinite length accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(der.usingDefiniteLengthEncoding());
        }
        assertArrayEquals(hex("01 01 FF"), encode(der, new BOOLEAN(true)));
    }

    @Test
    public void theLicenceCheckRefusesGeneratedTypes() throws Exception {
        Coder[] coders = { new BERCoder(), new DERCoder() };
        for (Coder coder : coders) {
            try {
                encode(coder, new Version(1));
                fail(coder + " encoded a rigorous type");
            } catch (EncodeFailedException e) {
                assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
            }
            BerCoderTest.assertReason(ExceptionDescriptor._uae, coder, hex("02 01 01"), new Version());
        }
        // the runtime's own INTEGER with the same encoding passes
        assertEquals(1L, ((com.obvivia.asn1.INTEGER) decode(new BERCoder(), hex("02 01 01"),
                new com.obvivia.asn1.INTEGER())).longValue());
    }

    @Test
    public void convertorTurnsBerIntoDer() throws Exception {
        BERCoder ber = new BERCoder();
        ber.useIndefiniteLengthEncoding();
        assertArrayEquals(hex(BER_SET_OF), encode(ber, new Ints(300, 1, -1)));

        EncodingRuleConvertor convertor = new EncodingRuleConvertor(ber, new DERCoder());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        convertor.convert(new ByteArrayInputStream(hex(BER_SET_OF)), out, new Ints());
        assertArrayEquals(hex(DER_SET_OF), out.toByteArray());
    }
}
