/*
 * Checks the PER ALIGNED and UNALIGNED coders created by a project whose `ProjectInfo` is null,
 * against hex strings derived by hand bit by bit. Nested classes describe constrained types
 * through their metadata: `Bounds` for value and size ranges, a flags value of 4 where the type is
 * extensible, and `PAInfo` for permitted alphabets. `createInstance` supplies component objects
 * during decoding. The `check` helper encodes a value with both variants, compares each hex string
 * and decodes each back. The refusal helpers expect an `EncodeFailedException` or
 * `DecodeFailedException` whose reason equals a given `ExceptionDescriptor` code. The tests cover
 * whole numbers, fragmented lengths, bit, octet and character strings, extension additions and
 * relaying, CHOICE index order, open types, and refusals.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.HugeRelaySafeSequence;
import com.obvivia.asn1.HugeString;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.VisitorException;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.PAInfo;
import com.obvivia.metadata.PermittedAlphabet;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeConstraint;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.storage.OSSCharStorage;
import com.obvivia.util.ExceptionDescriptor;
import com.telrenex.asn1comp.pkix1explicit88.Version;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * O4: PER ALIGNED and UNALIGNED through the coders ASN1Project creates, against bit patterns
 * worked out by hand from X.691, round trips, and the refusals.
 */
public class PerCoderTest
{
    /**
     * A project with no `ProjectInfo` is enough here to create the two coders; every type
     * description comes from the nested classes instead.
     */
    static class Project extends ASN1Project
    {
        public ProjectInfo getProjectInfo()
        {
            return null;
        }
    }

    /**
     * Both coders are shared by all tests, so the open type test creates its own coder before
     * enabling automatic decoding, leaving these two unchanged.
     */
    private static final Coder ALIGNED = new Project().createPERAlignedCoder();
    private static final Coder UNALIGNED = new Project().createPERUnalignedCoder();

    //////////////////////       Test types            ////////////////////////

    static QName q(String name)
    {
        // The local name matches the nested class's binary name (PerCoderTest$Name).
        return new QName("com.obvivia.coders.per", "PerCoderTest$" + name);
    }

    static QName b(String name)
    {
        return new QName("builtin", name);
    }

    static SequenceFieldInfo field(TypeInfo type, String name, int id, int flags)
    {
        return new SequenceFieldInfo(new TypeInfoRef(type), name, id, flags, null);
    }

    static IntegerInfo integer(String name, int flags, Long lb, Long ub)
    {
        // A null bound leaves that side open, as `Semi` does for MAX. The flags value 4 is what
        // separates `ExtSmall` from `Small`, and the encodings for `ExtSmall` begin with an
        // extension bit.
        return new IntegerInfo(null, q(name), b("INTEGER"), flags, null, new Bounds(lb, ub), null);
    }

    /** INTEGER (0..7) */
    public static class Small extends INTEGER
    {
        static final IntegerInfo INFO = integer("Small", 0, 0L, 7L);
        public Small() { }
        public Small(long v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** INTEGER (0..7, ...) */
    public static class ExtSmall extends INTEGER
    {
        /**
         * Same range as `Small`, but the flags value 4 makes each encoding start with an extension
         * bit: 0 inside 0..7, 1 outside.
         */
        static final IntegerInfo INFO = integer("ExtSmall", 4, 0L, 7L);
        public ExtSmall() { }
        public ExtSmall(long v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** INTEGER (0..65535) */
    public static class Wide extends INTEGER
    {
        static final IntegerInfo INFO = integer("Wide", 0, 0L, 65535L);
        public Wide() { }
        public Wide(long v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** INTEGER (0..1048576) */
    public static class Big extends INTEGER
    {
        /**
         * The range holds 1048577 values, more than 64K. UNALIGNED writes such a value in 21 bits,
         * and ALIGNED writes an octet count followed by octets.
         */
        static final IntegerInfo INFO = integer("Big", 0, 0L, 1048576L);
        public Big() { }
        public Big(long v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** INTEGER (-1..MAX) */
    public static class Semi extends INTEGER
    {
        /**
         * The lower bound -1 with no upper bound makes the value semi-constrained and encoded as
         * an offset: 0 is written as 0 - (-1) = 1 with a length of 1, giving "0101".
         */
        static final IntegerInfo INFO = integer("Semi", 0, -1L, null);
        public Semi() { }
        public Semi(long v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** SEQUENCE { a INTEGER (0..7), b INTEGER (0..65535) } */
    public static class Pair extends Sequence
    {
        static final SequenceInfo INFO = new SequenceInfo(null, q("Pair"), b("SEQUENCE"), 0, null,
            new Fields(new FieldInfo[] { field(Small.INFO, "a", 0, 0), field(Wide.INFO, "b", 1, 0) }),
            0, null, 0);
        public Pair() { mComponents = new AbstractData[2]; }
        public Pair(AbstractData a, AbstractData b) { this(); mComponents[0] = a; mComponents[1] = b; }
        public AbstractData createInstance(int i) { return i == 0 ? new Small() : new Wide(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** BIT STRING (SIZE (4)) */
    public static class Bits4 extends BitString
    {
        static final BitStringInfo INFO = new BitStringInfo(null, q("Bits4"), b("BIT STRING"), 0, null,
                                                            new Bounds(4L, 4L), null);
        public Bits4() { }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** BIT STRING (SIZE (0..8, ...)) */
    public static class ExtBits extends BitString
    {
        /**
         * Flags 4 makes the size extensible. A length inside 0..8 is written in 4 bits after a 0
         * extension bit; any other length follows a 1 bit as an unconstrained length.
         */
        static final BitStringInfo INFO = new BitStringInfo(null, q("ExtBits"), b("BIT STRING"), 4, null,
                                                            new Bounds(0L, 8L), null);
        public ExtBits() { }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** OCTET STRING (SIZE (2)) */
    public static class Oct2 extends OctetString
    {
        static final VectorInfo INFO = new VectorInfo(null, q("Oct2"), b("OCTET STRING"), 0, null,
                                                      new Bounds(2L, 2L));
        public Oct2() { }
        public Oct2(byte[] v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** OCTET STRING (SIZE (0..10)) */
    public static class Oct10 extends OctetString
    {
        static final VectorInfo INFO = new VectorInfo(null, q("Oct10"), b("OCTET STRING"), 0, null,
                                                      new Bounds(0L, 10L));
        public Oct10() { }
        public Oct10(byte[] v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** SEQUENCE { a INTEGER (0..7), o OCTET STRING (SIZE (2)) } */
    public static class SmallOct extends Sequence
    {
        static final SequenceInfo INFO = new SequenceInfo(null, q("SmallOct"), b("SEQUENCE"), 0, null,
            new Fields(new FieldInfo[] { field(Small.INFO, "a", 0, 0), field(Oct2.INFO, "o", 1, 0) }),
            0, null, 0);
        public SmallOct() { mComponents = new AbstractData[2]; }
        public SmallOct(AbstractData a, AbstractData o) { this(); mComponents[0] = a; mComponents[1] = o; }
        public AbstractData createInstance(int i) { return i == 0 ? new Small() : new Oct2(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** NumericString (SIZE (3)) */
    public static class Num3 extends NumericString
    {
        /**
         * The NumericString alphabet has 11 characters, so each character takes 4 bits. The fixed
         * size of 3 means no length is written.
         */
        static final KMCStringInfo INFO = new KMCStringInfo(null, q("Num3"), b("NumericString"), 0, null,
                                                            new Bounds(3L, 3L), NumericStringPAInfo.paInfo);
        public Num3() { }
        public Num3(String v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** IA5String (FROM ("ABC")) */
    public static class Abc extends IA5String
    {
        /**
         * The permitted alphabet "ABC" has 3 characters, so each index fits in 2 bits: "CAB" gives
         * 10 00 01 after the length octet 03.
         */
        static final KMCStringInfo INFO = new KMCStringInfo(null, q("Abc"), b("IA5String"), 0, null, null,
            new PAInfo((short) 8, 'A', 'C', new PermittedAlphabet("ABC"), null));
        public Abc() { }
        public Abc(String v) { setValue(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** IA5String (FROM ("a".."z")): 8-bit ALIGNED characters are their own codes */
    public static class Lower extends IA5String
    {
        static final KMCStringInfo INFO = new KMCStringInfo(null, q("Lower"), b("IA5String"), 0, null, null,
            new PAInfo((short) 8, 'a', 'z', null, null));
        public Lower(String v) { setValue(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** IA5String (FROM ("a".."z")), held in a file: 8-bit ALIGNED characters are their own codes */
    public static class HugeLower extends HugeString
    {
        static final KMCStringInfo INFO = new KMCStringInfo(null, q("HugeLower"), b("IA5String"), 0, null, null,
            new PAInfo((short) 8, 'a', 'z', null, null));
        /**
         * The text is written to a temporary file, removed when the JVM exits, and the string's
         * content comes from that file through `OSSCharStorage`. This exercises the same alphabet
         * check on file-held data as `Lower` does on an in-memory string.
         */
        public HugeLower(String v) throws Exception
        {
            File f = File.createTempFile("huge", ".txt");
            f.deleteOnExit();
            Files.writeString(f.toPath(), v);
            setValue(new OSSCharStorage(f));
        }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /**
     * V1 and RelayV1 keep only the first two fields (a, and the optional b with flags 1). V2 also
     * keeps c, the extension addition with flags 8. All three share extensibility flags 4 and the
     * last argument 2, so they describe versions of one type.
     */
    static SequenceInfo versioned(String name, boolean withAddition)
    {
        FieldInfo[] f = {
            field(Small.INFO, "a", 0, 0),
            field(BOOLEAN.getStaticTypeInfo(), "b", 1, 1),
            field(IA5String.getStaticTypeInfo(), "c", 2, 8) };
        return new SequenceInfo(null, q(name), b("SEQUENCE"), 4, null,
                                new Fields(withAddition ? f : Arrays.copyOf(f, 2)), withAddition ? 1 : 0, null, 2);
    }

    /** SEQUENCE { a INTEGER (0..7), b BOOLEAN OPTIONAL, ... } */
    public static class V1 extends Sequence
    {
        static final SequenceInfo INFO = versioned("V1", false);
        public V1() { mComponents = new AbstractData[2]; }
        public AbstractData createInstance(int i) { return i == 0 ? new Small() : new BOOLEAN(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** SEQUENCE { a INTEGER (0..7), b BOOLEAN OPTIONAL, ..., c IA5String } */
    public static class V2 extends Sequence
    {
        static final SequenceInfo INFO = versioned("V2", true);
        public V2() { mComponents = new AbstractData[3]; }
        public V2(AbstractData a, AbstractData b, AbstractData c)
        {
            this();
            mComponents[0] = a;
            mComponents[1] = b;
            mComponents[2] = c;
        }
        public AbstractData createInstance(int i)
        {
            return i == 0 ? new Small() : (i == 1 ? new BOOLEAN() : new IA5String());
        }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** V1 as a relay-safe type: it keeps the additions it does not know */
    public static class RelayV1 extends HugeRelaySafeSequence
    {
        /**
         * Uses the same description as V1, so any difference in behaviour comes only from the
         * relay-safe base class keeping an unknown c.
         */
        static final SequenceInfo INFO = versioned("RelayV1", false);
        public RelayV1() { mComponents = new AbstractData[2]; }
        public AbstractData createInstance(int i) { return i == 0 ? new Small() : new BOOLEAN(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** an open type constrained to INTEGER (0..7) */
    public static class Carried extends OpenType
    {
        static final OpenTypeInfo INFO = new OpenTypeInfo(null, q("Carried"), b("OPEN TYPE"), 0, null,
                                                          new TypeConstraint(new TypeInfoRef(Small.INFO)));
        public Carried() { }
        public Carried(AbstractData v) { super(v); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** ENUMERATED { red(0), green(1), blue(5) } */
    public static class Color extends Enumerated
    {
        /**
         * `INFO` is built with its own `new Color(0)` because red is declared after it, and static
         * fields are initialised in textual order. The values 0, 1 and 5 are not consecutive, and
         * `ALL` lists them in ascending order.
         */
        static final EnumeratedInfo INFO = new EnumeratedInfo(null, q("Color"), b("ENUMERATED"), 0, null,
                                                              null, 0, new Color(0));
        public static final Color red = new Color(0);
        public static final Color green = new Color(1);
        public static final Color blue = new Color(5);
        private static final Color[] ALL = { red, green, blue };
        public Color() { }
        Color(long v) { super(v); }
        public Enumerated[] getNamedNumbers() { return ALL; }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** CHOICE { num INTEGER (0..7), str PrintableString, ..., ext OCTET STRING } */
    public static class Alt extends Choice
    {
        /**
         * Flags 4 makes the CHOICE extensible, and ext, with field flags 8, is its addition.
         */
        static final ChoiceInfo INFO = new ChoiceInfo(null, q("Alt"), b("CHOICE"), 4, null,
            new Fields(new FieldInfo[] {
                field(Small.INFO, "num", 0, 0),
                field(PrintableString.getStaticTypeInfo(), "str", 1, 0),
                field(OctetString.getStaticTypeInfo(), "ext", 2, 8) }), 1, null);
        public Alt() { }
        public Alt(AbstractData v, int flag) { super(v, flag); }
        /**
         * Flags count from 1: 1 gives num as `Small`, 2 gives str as `PrintableString`, and any
         * other flag gives ext as `OctetString`.
         */
        public AbstractData createInstance(int flag)
        {
            return flag == 1 ? new Small() : (flag == 2 ? new PrintableString() : new OctetString());
        }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** CHOICE { b [1] BOOLEAN, a [0] INTEGER (0..7) } */
    public static class Tagged extends Choice
    {
        /**
         * b is listed first but has tag [1] (0x8001), while a has [0] (0x8000). The PER index
         * follows tag order, so a is index 0 and b is index 1, even though b is flag 1 in
         * `createInstance`.
         */
        static final ChoiceInfo INFO = new ChoiceInfo(null, q("Tagged"), b("CHOICE"), 0, null,
            new Fields(new FieldInfo[] {
                field(new TypeInfo(new Tags(new short[] { (short) 0x8001 }), q("B"), b("BOOLEAN"), 0, null), "b", 0, 0),
                field(new IntegerInfo(new Tags(new short[] { (short) 0x8000 }), q("A"), b("INTEGER"), 0, null,
                                      new Bounds(0L, 7L), null), "a", 1, 0) }), 0, null);
        public Tagged() { }
        public Tagged(AbstractData v, int flag) { super(v, flag); }
        public AbstractData createInstance(int flag) { return flag == 1 ? new BOOLEAN() : new INTEGER(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** SEQUENCE OF Alt */
    public static class Alts extends SequenceOf
    {
        static final ContainerInfo INFO = new ContainerInfo(null, q("Alts"), b("SEQUENCE OF"), 0, null, null,
                                                            new TypeInfoRef(Alt.INFO));
        public Alts() { }
        public AbstractData createInstance() { return new Alt(); }
        public TypeInfo getTypeInfo() { return INFO; }
    }

    /** SEQUENCE of a SEQUENCE OF CHOICE and one field of each other built-in type */
    public static class Mix extends Sequence
    {
        /**
         * `PROTO` must be declared before `INFO`, because `initTypeInfo` reads it while the class
         * is being initialised. Each prototype supplies both the field's type info and, through
         * its class, the object made when decoding.
         */
        static final AbstractData[] PROTO = {
            new Alts(), new Color(), new Real(), new ObjectIdentifier(), new UTCTime(),
            new GeneralizedTime(), new UTF8String16(), new BOOLEAN(), new Null() };
        static final SequenceInfo INFO = initTypeInfo();
        public Mix() { mComponents = new AbstractData[PROTO.length]; }
        public AbstractData createInstance(int i)
        {
            try
            {
                // A fresh instance is made through the class's no-argument constructor; every
                // class in `PROTO` needs one, and any reflective failure is wrapped in an
                // `IllegalStateException`.
                return (AbstractData) PROTO[i].getClass().getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        }
        public TypeInfo getTypeInfo() { return INFO; }

        private static SequenceInfo initTypeInfo()
        {
            FieldInfo[] f = new FieldInfo[PROTO.length];
            for (int i = 0; i < f.length; i++)
                f[i] = field(PROTO[i].getTypeInfo(), "f" + i, i, 0);
            // The fields are named f0 to f8 with ids matching their positions.
            return new SequenceInfo(null, q("Mix"), b("SEQUENCE"), 0, null, new Fields(f), 0, null, 0);
        }
    }

    //////////////////////       Helpers            ////////////////////////

    static byte[] encode(Coder coder, AbstractData value) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value, out);
        return out.toByteArray();
    }

    static AbstractData decode(Coder coder, byte[] encoding, AbstractData type) throws Exception
    {
        return coder.decode(new ByteArrayInputStream(encoding), type);
    }

    static String hex(byte[] b)
    {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    /** Encodes with both variants, checks the hex of each, and that each decodes back. */
    static void check(AbstractData value, String aligned, String unaligned) throws Exception
    {
        // Both encodings are made before any assertion, and the "ALIGNED" and "UNALIGNED" messages
        // show which variant differed.
        byte[] a = encode(ALIGNED, value);
        byte[] u = encode(UNALIGNED, value);
        assertEquals("ALIGNED", aligned, hex(a));
        assertEquals("UNALIGNED", unaligned, hex(u));
        assertEquals(value, decode(ALIGNED, a, value));
        assertEquals(value, decode(UNALIGNED, u, value));
    }

    static void assertEncodeRefused(AbstractData value, ExceptionDescriptor reason) throws Exception
    {
        try
        {
            // Only the ALIGNED coder is tried here. If encoding succeeds, `fail` throws an
            // `AssertionError`, which the catch below does not catch.
            encode(ALIGNED, value);
            fail("encoded " + value);
        }
        catch (EncodeFailedException e)
        {
            assertEquals(e.getMessage(), reason.getCode(), e.getReason());
        }
    }

    static void assertDecodeRefused(byte[] encoding, AbstractData type, ExceptionDescriptor reason)
        throws Exception
    {
        try
        {
            // Only the UNALIGNED coder is tried. The exception's message becomes the assertion
            // message when the reason code differs.
            decode(UNALIGNED, encoding, type);
            fail("decoded " + hex(encoding));
        }
        catch (DecodeFailedException e)
        {
            assertEquals(e.getMessage(), reason.getCode(), e.getReason());
        }
    }

    static IA5String ia5(String s)
    {
        IA5String value = new IA5String();
        value.setValue(s);
        return value;
    }

    static byte[] octets(int n)
    {
        // Byte i is (i*7+1) truncated to 8 bits, so the contents vary with position and a
        // misplaced fragment shows up as a mismatch.
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) (i * 7 + 1);
        return b;
    }

    //////////////////////       Tests            ////////////////////////

    @Test
    public void sequenceOfConstrainedIntegersAlignedAndUnaligned() throws Exception
    {
        // 5 in 3 bits; 258 in 16 bits, octet-aligned only in the ALIGNED variant
        check(new Pair(new Small(5), new Wide(258)), "A00102", "A02040");
    }

    /**
     * `ExtSmall(3)`: extension bit 0, then 011, giving 0011 0000 = 30. For 100: ALIGNED writes bit
     * 1, pads to 80, then a length of 01 and 64. UNALIGNED packs 1, 00000001 and 01100100 into 80
     * B2 00.
     */
    @Test
    public void wholeNumberForms() throws Exception
    {
        check(new ExtSmall(3), "30", "30");
        // outside the root: extension bit, then an unconstrained whole number
        check(new ExtSmall(100), "800164", "80B200");
        // Unconstrained values are a length octet followed by the minimal two's complement: -1 is
        // 01 FF, and 256 is 02 01 00.
        check(new INTEGER(-1), "01FF", "01FF");
        check(new INTEGER(256), "020100", "020100");
        check(new Semi(0), "0101", "0101");
        // range over 64K: ALIGNED writes the octet count (1..3 in 2 bits) and aligned octets
        check(new Big(1), "0001", "000008");
        check(new Big(65536), "80010000", "080000");
    }

    @Test
    public void fragmentedLengthsOver16K() throws Exception
    {
        // C1 means a single 16K fragment of 16384 octets. The remaining 3616 = 0x0E20 octets
        // follow after a two-octet length 10xxxxxx, which is 8E20 at offset 1 + 16384. Total: 1 +
        // 16384 + 2 + 3616 = 20003.
        byte[] e = encode(ALIGNED, new OctetString(octets(20000)));
        assertEquals(20003, e.length);
        assertEquals(0xC1, e[0] & 0xFF);                 // a 16K fragment
        assertEquals("8E20", hex(Arrays.copyOfRange(e, 16385, 16387)));  // then 3616 octets
        assertArrayEquals(octets(20000), ((OctetString) decode(ALIGNED, e, new OctetString())).byteArrayValue());

        // Exactly 16384 octets fill one fragment, so a zero length octet must follow at offset
        // 16385 to end the value, making 16386 octets in all.
        e = encode(UNALIGNED, new OctetString(octets(16384)));
        assertEquals(16386, e.length);
        assertEquals(0xC1, e[0] & 0xFF);
        assertEquals(0, e[16385]);                       // a zero length ends a whole fragment
        assertArrayEquals(octets(16384), ((OctetString) decode(UNALIGNED, e, new OctetString())).byteArrayValue());

        // C4 is a 64K fragment of 4 × 16384 = 65536 octets. The remaining 4464 = 0x1170 octets
        // give the length 9170 at offset 65537.
        e = encode(ALIGNED, new OctetString(octets(70000)));
        assertEquals(0xC4, e[0] & 0xFF);                 // 64K
        assertEquals("9170", hex(Arrays.copyOfRange(e, 65537, 65539)));
        assertArrayEquals(octets(70000), ((OctetString) decode(ALIGNED, e, new OctetString())).byteArrayValue());

        // m = 5 is no fragment size
        assertDecodeRefused(new byte[] { (byte) 0xC5, 0 }, new OctetString(), ExceptionDescriptor._inval_enc);
    }

    @Test
    public void extensibleSizeOfBitString() throws Exception
    {
        // Three bits, 101. ALIGNED gives 0 0011, padded to 18, then A0 aligned. UNALIGNED packs 0
        // 0011 101 into 1D.
        ExtBits inRoot = new ExtBits();
        inRoot.setValue(new byte[] { (byte) 0xA0 }, 3);
        // length 3 of 0..8 in 4 bits, then the bits (aligned in ALIGNED)
        check(inRoot, "18A0", "1D");
        // A length of 20 is outside 0..8. ALIGNED writes 1, pads to 80, then 14 and ABCDE0.
        // UNALIGNED packs 1, 00010100 and the 20 bits into 8A 55 E6 F0.
        ExtBits outside = new ExtBits();
        outside.setValue(new byte[] { (byte) 0xAB, (byte) 0xCD, (byte) 0xE0 }, 20);
        check(outside, "8014ABCDE0", "8A55E6F0");
    }

    @Test
    public void sizeConstrainedBitAndOctetStrings() throws Exception
    {
        Bits4 bits = new Bits4();
        bits.setValue(new byte[] { (byte) 0xB0 }, 4);
        check(bits, "B0", "B0");
        // a fixed size of two octets follows the previous bits without alignment
        check(new SmallOct(new Small(5), new Oct2(new byte[] { (byte) 0xAB, (byte) 0xCD })), "B579A0", "B579A0");
        // The length 2 of 0..10 takes 4 bits (0010). ALIGNED pads after it (20 AB CD), while
        // UNALIGNED runs straight on into the octets (2A BC D0).
        check(new Oct10(new byte[] { (byte) 0xAB, (byte) 0xCD }), "20ABCD", "2ABCD0");

        // Three octets against SIZE (2), and five bits against SIZE (4), must both be refused
        // rather than truncated.
        assertEncodeRefused(new Oct2(new byte[3]), ExceptionDescriptor._sizeConstraint);
        Bits4 five = new Bits4();
        five.setValue(new byte[] { (byte) 0xF8 }, 5);
        assertEncodeRefused(five, ExceptionDescriptor._sizeConstraint);
    }

    @Test
    public void knownMultiplierStringsWithPermittedAlphabets() throws Exception
    {
        // 11 characters: 4-bit indices, no length for a fixed size of 3
        check(new Num3("123"), "2340", "2340");
        // FROM ("ABC"): 2-bit indices
        check(new Abc("CAB"), "0384", "0384");
        // 8 bits per character in ALIGNED, 7 in UNALIGNED
        check(new PrintableString("Hi"), "024869", "0291A4");
        assertEncodeRefused(new Abc("CAD"), ExceptionDescriptor._oPA_constraint);
        // No size constraint, so the length 03 comes first, followed by the character codes 61 62
        // 63.
        assertEquals("03616263", hex(encode(ALIGNED, new HugeLower("abc"))));
        assertEncodeRefused(new HugeLower("abC"), ExceptionDescriptor._oPA_constraint);
        assertEncodeRefused(new Lower("abC"), ExceptionDescriptor._oPA_constraint);
    }

    @Test
    public void embeddedPDV() throws Exception
    {
        EmbeddedPDV pdv = new EmbeddedPDV(EmbeddedPDV.Identification.createIdentificationWithFixed(Null.VALUE),
                                          new OctetString(new byte[] { (byte) 0xAB }));
        // identification index 5 of 6 in 3 bits, NULL, then the data value with its length
        check(pdv, "A001AB", "A03560");
    }

    @Test
    public void extensionAdditionsAndAnEarlierVersion() throws Exception
    {
        // Extension bit 0, b present 1, a = 101, then true = 1: 0110 1100 = 6C. The absent c adds
        // nothing.
        check(new V2(new Small(5), new BOOLEAN(true), null), "6C", "6C");
        V2 withC = new V2(new Small(5), null, ia5("Hi"));
        // Bits 1 0 101, then 0000000 (additions count minus one), then a presence bit 1, give A8
        // 08. Then c follows as an open type of 3 octets: 02 48 69 in ALIGNED, or the 7-bit 02 91
        // A4 in UNALIGNED, which continues unpadded into 18 14 8D 20.
        check(withC, "A80803024869", "A80818148D20");
        // a decoder that does not know c skips it
        V1 old = (V1) decode(UNALIGNED, encode(UNALIGNED, withC), new V1());
        assertEquals(new Small(5), old.getComponent(0));
        assertFalse(old.componentIsPresent(1));
        // a relay-safe decoder keeps it and writes it out again, with the rules it was read with
        for (Coder coder : new Coder[] { ALIGNED, UNALIGNED })
        {
            // Re-encoding what a `RelayV1` decoded must reproduce the original octets exactly, for
            // each variant in turn.
            byte[] e = encode(coder, withC);
            assertEquals(hex(e), hex(encode(coder, decode(coder, e, new RelayV1()))));
        }
        try
        {
            // c was read with UNALIGNED rules, so writing it out with ALIGNED must be refused with
            // `_relay_error`.
            encode(ALIGNED, decode(UNALIGNED, encode(UNALIGNED, withC), new RelayV1()));
            fail("relayed by the other variant");
        }
        catch (EncodeFailedException e)
        {
            assertEquals(ExceptionDescriptor._relay_error.getCode(), e.getReason());
        }
    }

    @Test
    public void builtInTypesRoundTrip() throws Exception
    {
        // Length 3, then 80 for a binary-base form with a one-octet exponent, exponent FE = -2 and
        // mantissa 0D = 13: 13 × 2^-2 = 3.25.
        assertEquals("0380FE0D", hex(encode(ALIGNED, new Real(3.25))));
        Mix mix = new Mix();
        Alts alts = new Alts();
        // The three alternatives use flags 1, 2 and 3, so the extension addition ext is carried as
        // well.
        alts.addElement(new Alt(new Small(3), 1));
        alts.addElement(new Alt(new PrintableString("x"), 2));
        alts.addElement(new Alt(new OctetString(new byte[] { 1, 2 }), 3));
        AbstractData[] values = {
            alts, Color.blue, new Real(-1.0e-300), new ObjectIdentifier("1.2.840.113549"),
            com.obvivia.util.ASN1TimeFormat.parseUTCTime("240102030405Z", new UTCTime()),
            com.obvivia.util.ASN1TimeFormat.parseGeneralizedTime("20240102030405.5Z", new GeneralizedTime()),
            new UTF8String16("h\u00e9llo \u20ac"), new BOOLEAN(true), Null.VALUE };
        for (int i = 0; i < values.length; i++)
            mix.setComponent(values[i], i);
        for (Coder coder : new Coder[] { ALIGNED, UNALIGNED })
            assertEquals(mix, decode(coder, encode(coder, mix), new Mix()));
    }

    @Test
    public void choiceIndexFollowsTagOrder() throws Exception
    {
        // a, index 0 in 1 bit, then 5 = 101 gives 0101 0000 = 50. b, index 1, then true gives 11 =
        // C0.
        check(new Tagged(new INTEGER(5), 2), "50", "50");
        check(new Tagged(new BOOLEAN(true), 1), "C0", "C0");
    }

    @Test
    public void openTypeDecodedAutomatically() throws Exception
    {
        // The inner value 5 encodes to the single octet A0, wrapped with the length 01.
        byte[] e = encode(ALIGNED, new Carried(new Small(5)));
        assertEquals("01A0", hex(e));
        // Without automatic decoding, only the raw octet A0 is kept and no decoded value is set.
        Carried plain = (Carried) decode(ALIGNED, e, new Carried());
        assertNull(plain.getDecodedValue());
        assertEquals("A0", hex(plain.getEncodedValue()));
        Coder automatic = new Project().createPERAlignedCoder();
        automatic.enableAutomaticDecoding();
        assertEquals(new Small(5), ((Carried) decode(automatic, e, new Carried())).getDecodedValue());
    }

    @Test
    public void refusals() throws Exception
    {
        // 9 is outside 0..7.
        assertEncodeRefused(new Small(9), ExceptionDescriptor._valueRange);
        // the 16 bits of b are missing
        assertDecodeRefused(new byte[] { (byte) 0xA0 }, new Pair(), ExceptionDescriptor._more_input);
        // rigorous (generated) types end in the licence check
        assertEncodeRefused(Version.v3, ExceptionDescriptor._uae);
        assertDecodeRefused(new byte[] { 2 }, Version.v3, ExceptionDescriptor._uae);
    }
}
