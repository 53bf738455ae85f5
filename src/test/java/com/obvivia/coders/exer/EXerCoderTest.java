package com.obvivia.coders.exer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1.UTF8String;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;
import com.telrenex.asn1comp.pkcs_1.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * O7: E-XER encoding and decoding through asn1.EXERCoder (ASN1Project.createEXERCoder).
 */
public class EXerCoderTest {

    static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    static final ASN1Project PROJECT = new ASN1Project() {
        public ProjectInfo getProjectInfo() {
            return null;
        }
    };

    /**
     * B64 ::= [BASE64] OCTET STRING
     */
    public static class B64 extends OctetString {
        static final TypeInfo TYPE = new VectorInfo(
                new Tags(new short[] { 4 }, new XTags(XTags.cBASE64, null, null, null)),
                new QName("com.obvivia.coders.exer", "EXerCoderTest$B64"), new QName("Test", "B64"), 0, null, null);

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Flags ::= SEQUENCE OF BOOLEAN
     */
    public static class Flags extends SequenceOf {
        static final ContainerInfo TYPE = new ContainerInfo(new Tags(new short[] { 16 }),
                new QName("com.obvivia.coders.exer", "EXerCoderTest$Flags"), new QName("builtin", "SEQUENCE OF"),
                0, null, null, new TypeInfoRef(BOOLEAN.getStaticTypeInfo()));

        public AbstractData createInstance() {
            return new BOOLEAN();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Rec ::= [HAS-ATTRIBUTES] SEQUENCE { id [ATTRIBUTE] INTEGER, flags Flags, label IA5String OPTIONAL }
     */
    public static class Rec extends Sequence {
        static final TypeDecoders DECODERS = new TypeDecoders();
        static final SequenceInfo TYPE = new SequenceInfo(
                new Tags(new short[] { 16 }, new XTags(XTags.cHAS_ATTRIBUTES, null, null, null)),
                new QName("com.obvivia.coders.exer", "EXerCoderTest$Rec"), new QName("Test", "Rec"), 0, null,
                new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(new TypeInfoRef(new IntegerInfo(
                            new Tags(new short[] { 2 }, new XTags(XTags.cATTRIBUTE, null, null, null)),
                            new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 0, null, null, null)),
                        "id", 0, 2, null),
                    new SequenceFieldInfo(new TypeInfoRef(Flags.TYPE), "flags", 1, 2, null),
                    new SequenceFieldInfo(new TypeInfoRef(IA5String.getStaticTypeInfo()), "label", 2, 3, null) }),
                0, DECODERS.decoders, 0);

        public Rec() {
            mComponents = new AbstractData[3];
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? new INTEGER() : index == 1 ? (AbstractData) new Flags() : new IA5String();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Ext ::= [HAS-ATTRIBUTES] SEQUENCE { label IA5String OPTIONAL, id [ATTRIBUTE] INTEGER, ... }
     */
    public static class Ext extends Sequence {
        static final TagDecoder LABEL = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 22, 0) });
        static final SequenceInfo TYPE = new SequenceInfo(
                new Tags(new short[] { 16 }, new XTags(XTags.cHAS_ATTRIBUTES, null, null, null)),
                new QName("com.obvivia.coders.exer", "EXerCoderTest$Ext"), new QName("Test", "Ext"), 4, null,
                new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(new TypeInfoRef(IA5String.getStaticTypeInfo()), "label", 0, 3, null),
                    new SequenceFieldInfo(new TypeInfoRef(new IntegerInfo(
                            new Tags(new short[] { 2 }, new XTags(XTags.cATTRIBUTE, null, null, null)),
                            new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 0, null, null, null)),
                        "id", 1, 2, null) }),
                0, new TagDecoders(new TagDecoder[] { LABEL, LABEL }), 2);

        public Ext() {
            mComponents = new AbstractData[2];
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? (AbstractData) new IA5String() : new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * The element fields of Rec, found by name from any field position.
     */
    static class TypeDecoders {
        final TagDecoder any = new TagDecoder(new TagDecoderElement[] {
            new TagDecoderElement((short) 16, 1), new TagDecoderElement((short) 22, 2) });
        final TagDecoders decoders = new TagDecoders(new TagDecoder[] { any, any, any });
    }

    static String encode(Coder coder, AbstractData value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static AbstractData decode(Coder coder, String xml, AbstractData into) throws Exception {
        return coder.decode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), into);
    }

    static void assertRoundTrip(String expected, AbstractData value) throws Exception {
        Coder coder = PROJECT.createEXERCoder();
        coder.excludeXMLDeclaration();
        String xml = encode(coder, value);
        assertEquals(expected, xml);
        assertEquals(value, decode(coder, xml, value));
    }

    static void assertRefused(ExceptionDescriptor expected, String xml, AbstractData into) throws Exception {
        try {
            decode(PROJECT.createEXERCoder(), xml, into);
            fail("decoded " + xml);
        } catch (DecodeFailedException e) {
            assertEquals(e.toString(), expected.getCode(), e.getReason());
        }
    }

    static OctetString octets(int... bytes) {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        return new OctetString(b);
    }

    @Test
    public void builtinValuesEncodeAndDecode() throws Exception {
        assertRoundTrip("<INTEGER>-42</INTEGER>", new INTEGER(-42));
        BOOLEAN b = new BOOLEAN();
        b.setValue(true);
        assertRoundTrip("<BOOLEAN><true/></BOOLEAN>", b);
        assertRoundTrip("<NULL/>", new Null());
        assertRoundTrip("<OCTET_STRING>0102AB</OCTET_STRING>", octets(1, 2, 0xAB));
        BitString bits = new BitString();
        bits.setValue(new byte[] { (byte) 0xA0 }, 3);
        assertRoundTrip("<BIT_STRING>101</BIT_STRING>", bits);
        assertRoundTrip("<OBJECT_IDENTIFIER>1.2.840.113549</OBJECT_IDENTIFIER>", new ObjectIdentifier("1.2.840.113549"));
        assertRoundTrip("<REAL>1.5</REAL>", new Real(1.5));
        assertRoundTrip("<REAL>-INF</REAL>", new Real(Double.NEGATIVE_INFINITY));
        GeneralizedTime gt = new GeneralizedTime();
        gt.setValue(new int[] { 2024, 1, 2, 3, 4, 5, 0 });
        gt.setIsUTCTime(true);
        assertRoundTrip("<GeneralizedTime>20240102030405Z</GeneralizedTime>", gt);
        UTCTime ut = new UTCTime();
        ut.setValue(new int[] { 24, 1, 2, 3, 4, 5, 0 });
        assertRoundTrip("<UTCTime>240102030405Z</UTCTime>", ut);
        assertRoundTrip("<EMBEDDED_PDV>\n  <identification>\n    <syntax>1.2.3</syntax>\n  </identification>\n"
                + "  <data-value>01</data-value>\n</EMBEDDED_PDV>",
            new EmbeddedPDV(EmbeddedPDV.Identification.createIdentificationWithSyntax(new ObjectIdentifier("1.2.3")),
                octets(1)));
    }

    @Test
    public void stringsEscapeMarkupAndControlCharacters() throws Exception {
        IA5String s = new IA5String();
        s.setValue("a<b & \"c\"\u0007\r\n d ");
        assertRoundTrip("<IA5String>a&lt;b &amp; \"c\"<bel/>&#xD;\n d </IA5String>", s);
        // a UTF8String holds UTF-8 octets, one per char; XER shows the characters they encode
        UTF8String u = new UTF8String();
        u.setValue("h\u00c3\u00a9 \u00e2\u0082\u00ac");
        Coder coder = PROJECT.createEXERCoder();
        byte[] xml = encode(coder, u).getBytes(StandardCharsets.UTF_8);
        assertEquals(DECL + "<UTF8String>h\u00e9 \u20ac</UTF8String>", new String(xml, StandardCharsets.UTF_8));
        assertEquals(u, coder.decode(new ByteArrayInputStream(xml), new UTF8String()));
    }

    @Test
    public void xmlDeclarationBase64AndCompactOutput() throws Exception {
        B64 value = new B64();
        value.setValue(new byte[60]);
        // 60 zero octets are 80 base64 characters, broken after 76
        String base64 = new String(new char[80]).replace('\0', 'A');
        Coder coder = PROJECT.createEXERCoder();
        String xml = encode(coder, value);
        assertEquals(DECL + "<B64>" + base64.substring(0, 76) + "\n" + base64.substring(76) + "</B64>", xml);
        assertEquals(value, decode(coder, xml, new B64()));

        coder.excludeXMLDeclaration();
        coder.enableCompact();
        assertEquals("<B64>" + base64 + "</B64>", encode(coder, value));
        EmbeddedPDV pdv = new EmbeddedPDV(EmbeddedPDV.Identification.createIdentificationWithFixed(Null.VALUE), octets());
        assertEquals("<EMBEDDED_PDV><identification><fixed/></identification><data-value/></EMBEDDED_PDV>",
            encode(coder, pdv));
        coder.includeXMLDeclaration();
        assertTrue(encode(coder, pdv).startsWith(DECL.trim() + "<EMBEDDED_PDV>"));
    }

    @Test
    public void decodingSkipsPrologCommentsAndWhitespace() throws Exception {
        Coder coder = PROJECT.createEXERCoder();
        assertEquals(new INTEGER(17), decode(coder,
            "<?xml version='1.0' encoding='UTF-8'?>\n<!-- c --><?pi x?>\n<INTEGER> <!-- x --> +17\n</INTEGER>", new INTEGER()));
        EmbeddedPDV pdv = (EmbeddedPDV) decode(coder, "<EMBEDDED_PDV>\n <!-- c --> <identification>\t<syntax> 1.2 "
            + "</syntax> </identification>\r\n<data-value>0 1\nAB</data-value>  </EMBEDDED_PDV>", new EmbeddedPDV());
        assertEquals(new ObjectIdentifier("1.2"), pdv.getIdentification().getChosenValue());
        assertEquals(octets(1, 0xAB), pdv.getData_value());
    }

    @Test
    public void malformedXmlIsRefused() throws Exception {
        assertRefused(ExceptionDescriptor._more_input, "<INTEGER>17</INTEGER", new INTEGER());
        assertRefused(ExceptionDescriptor._inval_enc, "<INTEGER>17</INTEGR>", new INTEGER());
        assertRefused(ExceptionDescriptor._inval_enc, "<INTEGER>1 7</INTEGER>", new INTEGER());
        assertRefused(ExceptionDescriptor._xml_end_tag_expected, "<INTEGER>1<x/></INTEGER>", new INTEGER());
        assertRefused(ExceptionDescriptor._xml_invalid_hex_digit, "<OCTET_STRING>0G</OCTET_STRING>", new OctetString());
        assertRefused(ExceptionDescriptor._inval_enc, "<OCTET_STRING>ABC</OCTET_STRING>", new OctetString());
        assertRefused(ExceptionDescriptor._inval_enc, "<B64>A===</B64>", new B64());
        assertRefused(ExceptionDescriptor._inval_enc, "<BIT_STRING>102</BIT_STRING>", new BitString());
        assertRefused(ExceptionDescriptor._inval_enc, "<OBJECT_IDENTIFIER>1..2</OBJECT_IDENTIFIER>", new ObjectIdentifier());
        assertRefused(ExceptionDescriptor._inval_enc, "<INTEGER a='1' a='2'>1</INTEGER>", new INTEGER());
    }

    @Test
    public void unexpectedElementIsRefused() throws Exception {
        assertRefused(ExceptionDescriptor._xml_unknown_field, "<BOOLEAN><true/></BOOLEAN>", new INTEGER());
        assertRefused(ExceptionDescriptor._xml_unknown_field, "<EMBEDDED_PDV><identification><fixed/></identification>"
            + "<bogus/><data-value>01</data-value></EMBEDDED_PDV>", new EmbeddedPDV());
        assertRefused(ExceptionDescriptor._xml_unknown_field, "<EMBEDDED_PDV><identification><bogus/></identification>"
            + "<data-value>01</data-value></EMBEDDED_PDV>", new EmbeddedPDV());
        assertRefused(ExceptionDescriptor._mandatory_field,
            "<EMBEDDED_PDV><identification><fixed/></identification></EMBEDDED_PDV>", new EmbeddedPDV());
        assertRefused(ExceptionDescriptor._xml_unknown_field, "<Rec id='1' size='2'><flags/></Rec>", new Rec());
        assertRefused(ExceptionDescriptor._xml_unknown_field, "<EMBEDDED_PDV id='1'><identification><fixed/>"
            + "</identification><data-value/></EMBEDDED_PDV>", new EmbeddedPDV());
    }

    @Test
    public void attributesAndValueLists() throws Exception {
        Rec rec = new Rec();
        rec.setComponent(new INTEGER(7), 0);
        Flags flags = new Flags();
        BOOLEAN t = new BOOLEAN();
        t.setValue(true);
        flags.addElement(t);
        flags.addElement(new BOOLEAN());
        rec.setComponent(flags, 1);
        assertRoundTrip("<Rec id=\"7\">\n  <flags>\n    <true/>\n    <false/>\n  </flags>\n</Rec>", rec);

        Rec decoded = (Rec) decode(PROJECT.createEXERCoder(),
            "<Rec id=' 8 '><flags/><label>x</label></Rec>", new Rec());
        assertEquals(new INTEGER(8), decoded.getComponent(0));
        assertEquals(0, ((Flags) decoded.getComponent(1)).getSize());
        assertEquals("x", ((IA5String) decoded.getComponent(2)).stringValue());
        // a default namespace declared on an empty element ends with it
        decoded = (Rec) decode(PROJECT.createEXERCoder(),
            "<Rec id='8'><flags><true xmlns='urn:a'/><false/></flags><label>x</label></Rec>", new Rec());
        assertEquals("x", ((IA5String) decoded.getComponent(2)).stringValue());
    }

    @Test
    public void unknownElementOfAnExtensibleSequenceIsSkipped() throws Exception {
        Ext ext = (Ext) decode(PROJECT.createEXERCoder(), "<Ext id='3'><future>1</future></Ext>", new Ext());
        assertEquals(new INTEGER(3), ext.getComponent(1));
        assertFalse(ext.componentIsPresent(0));
    }

    @Test
    public void tracingReportsTypesFieldsAndContents() throws Exception {
        Coder coder = PROJECT.createEXERCoder();
        StringWriter encoderTrace = new StringWriter();
        StringWriter decoderTrace = new StringWriter();
        coder.setEncoderDebugOut(new PrintWriter(encoderTrace));
        coder.setDecoderDebugOut(new PrintWriter(decoderTrace));
        coder.enableEncoderDebugging();
        coder.enableDecoderDebugging();
        EmbeddedPDV pdv = new EmbeddedPDV(
            EmbeddedPDV.Identification.createIdentificationWithSyntax(new ObjectIdentifier("1.2.3")), octets(1));
        decode(coder, encode(coder, pdv), new EmbeddedPDV());
        String expected = "<EMBEDDED_PDV> EMBEDDED PDV\n  identification <identification> CHOICE\n"
            + "    syntax <syntax> OBJECT IDENTIFIER\n      1.2.3\n  data-value <data-value> OCTET STRING\n";
        assertTrue(encoderTrace.toString(), encoderTrace.toString().replace("\r", "").startsWith(expected));
        assertTrue(decoderTrace.toString(), decoderTrace.toString().replace("\r", "").startsWith(expected));
    }

    /**
     * The XER and CXER engines extend this one and take its licence check.
     */
    @Test
    public void licenceCheckRefusesRigorousTypes() throws Exception {
        Coder[] coders = { PROJECT.createEXERCoder(), PROJECT.createXERCoder(), PROJECT.createCXERCoder() };
        for (Coder coder : coders) {
            try {
                encode(coder, new Version(1));
                fail(coder + " encoded a rigorous type");
            } catch (EncodeFailedException e) {
                assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
            }
            try {
                decode(coder, "<Version>1</Version>", new Version());
                fail(coder + " decoded a rigorous type");
            } catch (DecodeFailedException e) {
                assertEquals(ExceptionDescriptor._uae.getCode(), e.getReason());
            }
        }
    }
}
