/*
 * Tests the basic and canonical XER coders on builtin values and on two hand-built types: a SET
 * with a DEFAULT field and a SET OF INTEGER. The helpers encode a value to a UTF-8 string and
 * decode a string into a given instance. assertRoundTrip checks both directions: the encoding must
 * match an expected string, and decoding it into a clone must give a value equal to the original.
 * The basic coder's output depends on settings such as the XML declaration and compact mode. The
 * canonical tests expect the same bare output even after asking for a declaration and for
 * non-compact output.
 */
package com.obvivia.coders.xer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.Set;
import com.obvivia.asn1.SetOf;
import com.obvivia.coders.exer.EXerCoderTest;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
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
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * O5 basic XER and O6 canonical XER through asn1.XERCoder and asn1.CXERCoder
 * (ASN1Project.createXERCoder/createCXERCoder).
 */
public class XerCoderTest {

    /**
     * The basic coder writes this prefix before the root element until excludeXMLDeclaration is
     * called; it ends with a newline.
     */
    static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    /**
     * Serves only as a factory for the two coders, so its project info can be null.
     */
    static final ASN1Project PROJECT = new ASN1Project() {
        public ProjectInfo getProjectInfo() {
            return null;
        }
    };

    /**
     * Item ::= SET { s IA5String, n INTEGER, b BOOLEAN DEFAULT FALSE }
     */
    public static class Item extends Set {
        /**
         * Maps the universal tags BOOLEAN (1), INTEGER (2) and IA5String (22) to field indexes 2,
         * 1 and 0, sorted by tag number; the same decoder is used at all three field positions.
         */
        static final TagDecoder ANY = new TagDecoder(new TagDecoderElement[] {
            new TagDecoderElement((short) 1, 2), new TagDecoderElement((short) 2, 1),
            new TagDecoderElement((short) 22, 0) });
        /**
         * A SET with universal tag 17 and three fields; field b's default is an unset BOOLEAN,
         * which the canonical tests treat as FALSE.
         */
        static final SequenceInfo TYPE = new SequenceInfo(new Tags(new short[] { 17 }),
                new QName("com.obvivia.coders.xer", "XerCoderTest$Item"), new QName("Test", "Item"), 0, null,
                new Fields(new SequenceFieldInfo[] {
                    new SequenceFieldInfo(new TypeInfoRef(IA5String.getStaticTypeInfo()), "s", 0, 2, null),
                    new SequenceFieldInfo(new TypeInfoRef(INTEGER.getStaticTypeInfo()), "n", 1, 2, null),
                    new SequenceFieldInfo(new TypeInfoRef(BOOLEAN.getStaticTypeInfo()), "b", 2, 3, new BOOLEAN()) }),
                0, new TagDecoders(new TagDecoder[] { ANY, ANY, ANY }), 0);

        public Item() {
            // One slot per field; slots left null are absent components, so b is left out unless
            // it is given.
            mComponents = new AbstractData[3];
        }

        /**
         * A null b leaves component 2 unset, so the value takes its DEFAULT.
         */
        Item(String s, long n, Boolean b) {
            this();
            IA5String str = new IA5String();
            str.setValue(s);
            setComponent(str, 0);
            setComponent(new INTEGER(n), 1);
            if (b != null) {
                BOOLEAN value = new BOOLEAN();
                value.setValue(b.booleanValue());
                setComponent(value, 2);
            }
        }

        /**
         * Gives the decoder an empty component for a field index; any index other than 0 and 1
         * yields a BOOLEAN.
         */
        public AbstractData createInstance(int index) {
            return index == 0 ? new IA5String() : index == 1 ? (AbstractData) new INTEGER() : new BOOLEAN();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Ints ::= SET OF INTEGER
     */
    public static class Ints extends SetOf {
        /**
         * A SET OF with tag 17 whose elements are INTEGER.
         */
        static final ContainerInfo TYPE = new ContainerInfo(new Tags(new short[] { 17 }),
                new QName("com.obvivia.coders.xer", "XerCoderTest$Ints"), new QName("Test", "Ints"),
                0, null, null, new TypeInfoRef(INTEGER.getStaticTypeInfo()));

        public AbstractData createInstance() {
            return new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    static String encode(Coder coder, AbstractData value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value, out);
        // The coders write UTF-8, so the bytes are turned back into text with that charset.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static AbstractData decode(Coder coder, String xml, AbstractData into) throws Exception {
        return coder.decode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), into);
    }

    static void assertRoundTrip(Coder coder, String expected, AbstractData value) throws Exception {
        String xml = encode(coder, value);
        assertEquals(expected, xml);
        // Decoding into a clone gives a target of the same concrete type, so equals can compare
        // the result with the original.
        assertEquals(value, decode(coder, xml, (AbstractData) value.clone()));
    }

    @Test
    public void basicXerEncodesAndDecodesBuiltinValues() throws Exception {
        Coder xer = PROJECT.createXERCoder();
        // The first encoding still carries the default declaration; after excludeXMLDeclaration
        // the later ones do not.
        assertRoundTrip(xer, DECL + "<INTEGER>-42</INTEGER>", new INTEGER(-42));
        xer.excludeXMLDeclaration();
        BOOLEAN b = new BOOLEAN();
        b.setValue(true);
        assertRoundTrip(xer, "<BOOLEAN><true/></BOOLEAN>", b);
        // Without compact mode the basic coder puts each component on its own line, indented by
        // two spaces.
        assertRoundTrip(xer, "<Item>\n  <s>x</s>\n  <n>3</n>\n  <b><false/></b>\n</Item>", new Item("x", 3, Boolean.FALSE));
        // The decoder accepts a different declaration, SET components in any order, and spaces
        // around INTEGER content.
        assertEquals(new Item("x", 3, Boolean.FALSE),
            decode(xer, "<?xml version='1.0'?>\n<Item> <b><false/></b> <n> 3 </n> <s>x</s> </Item>", new Item()));
    }

    /**
     * Basic XER has no encoding instructions: a [BASE64] OCTET STRING is hex, an [ATTRIBUTE]
     * field an element; the special REAL values are empty elements.
     */
    @Test
    public void basicXerIgnoresEncodingInstructions() throws Exception {
        Coder xer = PROJECT.createXERCoder();
        xer.excludeXMLDeclaration();
        // Compact mode drops the indentation and line breaks, so the expected strings are single
        // lines.
        xer.enableCompact();
        EXerCoderTest.B64 b64 = new EXerCoderTest.B64();
        b64.setValue(new byte[] { 1, (byte) 0xFF });
        // The bytes 1 and 0xFF are written as hex digits 01FF.
        assertRoundTrip(xer, "<B64>01FF</B64>", b64);
        EXerCoderTest.Rec rec = new EXerCoderTest.Rec();
        rec.setComponent(new INTEGER(7), 0);
        rec.setComponent(new EXerCoderTest.Flags(), 1);
        // Only encoded, not round-tripped; the flags component appears as an empty element.
        assertEquals("<Rec><id>7</id><flags/></Rec>", encode(xer, rec));
        assertRoundTrip(xer, "<REAL><PLUS-INFINITY/></REAL>", new Real(Double.POSITIVE_INFINITY));
        assertRoundTrip(xer, "<REAL><NOT-A-NUMBER/></REAL>", new Real(Double.NaN));
        assertRoundTrip(xer, "<REAL>1.5</REAL>", new Real(1.5));
        // The attribute form that the EXER type would use is rejected here: id is read as an
        // unknown field.
        try {
            decode(xer, "<Rec id='7'><flags/></Rec>", new EXerCoderTest.Rec());
            fail("decoded an attribute");
        } catch (DecodeFailedException e) {
            assertEquals(ExceptionDescriptor._xml_unknown_field.getCode(), e.getReason());
        }
    }

    @Test
    public void canonicalXerHasOneEncodingPerValue() throws Exception {
        Coder cxer = PROJECT.createCXERCoder();
        cxer.includeXMLDeclaration();
        // These settings do not change canonical output, as the expected strings below show.
        cxer.disableCompact();
        // no declaration, no white space, DEFAULT value left out, SET components in tag order
        assertRoundTrip(cxer, "<Item><n>3</n><s>x y</s></Item>", new Item("x y", 3, Boolean.FALSE));
        // b is TRUE, so it differs from its default and appears first, because BOOLEAN has the
        // lowest tag (1).
        assertRoundTrip(cxer, "<Item><b><true/></b><n>3</n><s>x</s></Item>", new Item("x", 3, Boolean.TRUE));
        // SET OF elements sorted by their encodings
        Ints ints = new Ints();
        // Added in the order 10, 9, -1.
        ints.addElement(new INTEGER(10));
        ints.addElement(new INTEGER(9));
        ints.addElement(new INTEGER(-1));
        Ints sorted = new Ints();
        sorted.addElement(new INTEGER(-1));
        sorted.addElement(new INTEGER(10));
        sorted.addElement(new INTEGER(9));
        // The order follows the encoded text, not the number: '-' sorts before '1' and '1' before
        // '9', so 10 comes before 9.
        assertEquals("<Ints><INTEGER>-1</INTEGER><INTEGER>10</INTEGER><INTEGER>9</INTEGER></Ints>", encode(cxer, ints));
        // canonical numbers and times
        assertRoundTrip(cxer, "<REAL>1.5E1</REAL>", new Real(15));
        assertRoundTrip(cxer, "<REAL>-1.25E-3</REAL>", new Real(-0.00125));
        // Zero is written as plain 0, with no exponent.
        assertRoundTrip(cxer, "<REAL>0</REAL>", new Real(0));
        // Trailing zeros are dropped, so 100.00 becomes 1E2 with no fraction.
        assertRoundTrip(cxer, "<REAL>1E2</REAL>", new DecimalReal("100.00"));
        assertRoundTrip(cxer, "<REAL><MINUS-INFINITY/></REAL>", new Real(Double.NEGATIVE_INFINITY));
        GeneralizedTime gt = new GeneralizedTime();
        // Year, month, day, hour, minute and second, followed by 0.
        gt.setValue(new int[] { 2024, 1, 2, 3, 4, 5, 0 });
        gt.setMillisecond(120);
        gt.setIsUTCTime(true);
        // 120 ms becomes the fraction .12 with its trailing zero dropped; the UTC flag adds Z.
        assertRoundTrip(cxer, "<GeneralizedTime>20240102030405.12Z</GeneralizedTime>", gt);
    }

    /**
     * A value decoded from any XER form re-encodes to the canonical bytes, and a decoded CXER
     * value to the same bytes.
     */
    @Test
    public void decodedValuesReencodeCanonically() throws Exception {
        Coder cxer = PROJECT.createCXERCoder();
        // The canonical form still escapes the ampersand as &amp;.
        String canonical = "<Item><n>17</n><s>a&amp;b</s></Item>";
        // This input has a declaration, a comment, white space, b equal to its default, and n
        // written as +017; all of these disappear, and n becomes 17.
        AbstractData item = decode(cxer, DECL + "<Item>\n <!-- c --> <s>a&amp;b</s>\n <b><false/></b>\n"
            + " <n> +017 </n>\n</Item>", new Item());
        assertEquals(canonical, encode(cxer, item));
        // Decoding canonical text and encoding it again gives the same bytes.
        assertEquals(canonical, encode(cxer, decode(cxer, canonical, new Item())));
        // Decoded in the order 9, -1, and sorted again when encoded.
        Ints ints = (Ints) decode(cxer, "<Ints><INTEGER>9</INTEGER> <INTEGER>-1</INTEGER></Ints>", new Ints());
        String sorted = encode(cxer, ints);
        assertEquals("<Ints><INTEGER>-1</INTEGER><INTEGER>9</INTEGER></Ints>", sorted);
        assertEquals(sorted, encode(cxer, decode(cxer, sorted, new Ints())));
        // The decimal 15.0 is read as the same REAL value and written in canonical form.
        assertEquals("<REAL>1.5E1</REAL>", encode(cxer, decode(cxer, "<REAL>15.0</REAL>", new Real())));
    }
}
