/*
 * Exercises the value classes directly, without coders: each test builds values, mutates or copies
 * them, and checks equalTo, abstractEqualTo, equals and hashCode against the expected outcome.
 * Versioned, Names and Strings are small hand-written types whose createInstance methods supply
 * component or element objects; Versioned also carries a SequenceInfo that gives its first field a
 * default value. The helpers versioned, ia5 and fill build fresh values for every comparison, so
 * the two sides share no objects unless a test means them to. The last test calls attach twice on
 * one project and expects null both times.
 */
package com.obvivia.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TimeSettings;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

import org.junit.Test;

/**
 * Value semantics of the runtime's value classes: equality, copies and deletion of SEQUENCE,
 * SEQUENCE OF and SET OF values, object identifiers from text, times, open types, ISO 8601
 * intervals, and the licence check behind ASN1Project.attach.
 */
public class ValueSemanticsTest {

    /** SEQUENCE { version INTEGER DEFAULT 1, data OCTET STRING } */
    public static class Versioned extends Sequence {
        /**
         * The field order fixes the component indexes used throughout the tests: 0 for version, 1
         * for data.
         */
        private static final SequenceInfo c_typeinfo = new SequenceInfo(
            new Tags(new short[] { 16 }),
            new QName("com.obvivia.asn1", "ValueSemanticsTest$Versioned"),
            new QName("Test", "Versioned"), 0, null,
            new Fields(new SequenceFieldInfo[] {
                new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "INTEGER")),
                    "version", 0, 3, new INTEGER(1)),
                new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "OctetString")),
                    "data", 1, 2, null) }),
            0, null, 0);

        public Versioned() {
            // One slot per field; a slot left unset by setComponent is how version is made absent.
            mComponents = new AbstractData[2];
        }

        public AbstractData createInstance(int index) {
            // Index 0 yields the INTEGER for version; any other index, including an out-of-range
            // one, yields an OctetString.
            return (index == 0) ? (AbstractData) new INTEGER() : new OctetString();
        }

        public TypeInfo getTypeInfo() {
            return c_typeinfo;
        }
    }

    public static class Names extends SequenceOf {
        /**
         * Names and Strings differ only in their base class: ordered SequenceOf versus unordered
         * SetOf, both holding IA5String elements.
         */
        public AbstractData createInstance() {
            return new IA5String();
        }
    }

    public static class Strings extends SetOf {
        public AbstractData createInstance() {
            return new IA5String();
        }
    }

    /**
     * A null version leaves component 0 unset so the value relies on the DEFAULT; data is always
     * set.
     */
    private static Versioned versioned(Integer version, byte[] data) {
        Versioned v = new Versioned();
        if (version != null) {
            v.setComponent(new INTEGER(version.intValue()), 0);
        }
        v.setComponent(new OctetString(data), 1);
        return v;
    }

    private static IA5String ia5(String s) {
        IA5String value = new IA5String();
        value.setValue(s);
        return value;
    }

    /**
     * Appends the strings in the order given and returns the same container, so calls can be
     * chained straight into a comparison.
     */
    private static AbstractContainer fill(AbstractContainer c, String... values) {
        for (String s : values) {
            c.addElement(ia5(s));
        }
        return c;
    }

    @Test
    public void sequenceEqualityCloneAndDelete() {
        Versioned a = versioned(2, new byte[] { 1, 2 });
        Versioned b = versioned(2, new byte[] { 1, 2 });
        assertTrue(a.abstractEqualTo(b));
        // equals and hashCode must agree with abstractEqualTo for two separately built equal
        // values.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // A different version (3) or shorter data ({ 1 }) each break equality on their own.
        assertFalse(a.equalTo(versioned(3, new byte[] { 1, 2 })));
        assertFalse(a.equalTo(versioned(2, new byte[] { 1 })));

        // An absent DEFAULT component equals one holding the default value, and no other.
        assertTrue(versioned(null, new byte[0]).equalTo(versioned(1, new byte[0])));
        assertFalse(versioned(null, new byte[0]).equalTo(versioned(2, new byte[0])));

        // The copy owns its components.
        Versioned copy = (Versioned) a.clone();
        // The clone must not share the OctetString object with the original.
        assertNotSame(a.getComponent(1), copy.getComponent(1));
        ((OctetString) copy.getComponent(1)).byteArrayValue()[0] = 9;
        // The original still reads 1 after the copy's first data byte became 9, so the clone
        // copied the byte array and not just the wrapper.
        assertEquals(1, ((OctetString) a.getComponent(1)).byteArrayValue()[0]);
        assertFalse(a.equalTo(copy));

        // setComponentAbsent clears one component; delete on the original clears both of them.
        copy.setComponentAbsent(0);
        assertFalse(copy.componentIsPresent(0));
        a.delete();
        assertFalse(a.componentIsPresent(0) || a.componentIsPresent(1));
    }

    @Test
    public void sequenceOfKeepsOrderSetOfDoesNot() {
        // For SEQUENCE OF, the order of the elements is part of the value.
        assertTrue(fill(new Names(), "a", "b").abstractEqualTo(fill(new Names(), "a", "b")));
        assertFalse(fill(new Names(), "a", "b").abstractEqualTo(fill(new Names(), "b", "a")));
        // For SET OF, a permutation of the same elements is equal.
        assertTrue(fill(new Strings(), "a", "b").abstractEqualTo(fill(new Strings(), "b", "a")));
        // Each element must match as often on both sides.
        assertFalse(fill(new Strings(), "a", "a", "b").abstractEqualTo(fill(new Strings(), "a", "b", "b")));

        AbstractContainer list = fill(new Names(), "a", "b", "c");
        // The clone holds distinct element objects, so the edits to list below leave copy with
        // three elements.
        AbstractContainer copy = (AbstractContainer) list.clone();
        assertNotSame(list.getElement(0), copy.getElement(0));
        assertTrue(copy.abstractEqualTo(list));
        // removeElement matches by value, since ia5("b") is a new object. Trace: [a, b, c] minus b
        // gives [a, c]; inserting z at 0 gives [z, a, c]; removing index 2 gives [z, a].
        list.removeElement(ia5("b"));
        list.insertElement(ia5("z"), 0);
        list.remove(2);
        assertEquals(2, list.getSize());
        assertEquals("z", ((IA5String) list.getElement(0)).stringValue());
        assertEquals("a", ((IA5String) list.getElement(1)).stringValue());
        assertEquals(3, copy.getSize());
        // delete empties the container, and getSize then reads 0.
        copy.delete();
        assertEquals(0, copy.getSize());
    }

    @Test
    public void objectIdentifierFromText() throws Exception {
        // Content octets of 1.2.840.113549: the first two arcs share one octet (1*40 + 2 = 42 =
        // 0x2A), and 840 = 6*128 + 72 becomes 0x86 0x48, with the high bit set on each octet but
        // the last of an arc.
        byte[] rsa = { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D };
        ObjectIdentifier dotted = new ObjectIdentifier("1.2.840.113549");
        assertArrayEquals(rsa, dotted.byteArrayValue());
        assertEquals(new ObjectIdentifier(rsa), dotted);
        // The braced form with name(number) arcs parses to the same value as the dotted form.
        assertEquals(dotted, new ObjectIdentifier("{ iso(1) member-body(2) 840 113549 }"));
        assertFalse(dotted.equalTo(new ObjectIdentifier("1.2.840")));
        try {
            // A non-numeric arc makes the constructor throw BadObjectIdentifierException.
            new ObjectIdentifier("1.x.3");
            fail("malformed object identifier accepted");
        } catch (BadObjectIdentifierException e) {
            // expected
        }
    }

    /**
     * Builds an open type that holds only encoded bytes and no decoded value.
     */
    private static OpenType encoded(byte[] encoding) {
        OpenType value = new OpenType();
        value.setEncodedValue(encoding);
        return value;
    }

    @Test
    public void timesAndOpenTypes() {
        UTCTime utc = new UTCTime();
        // Two-digit years pivot at 50: 49 reads as 2049 and 50 as 1950.
        utc.setYear(49);
        assertEquals(2049, utc.getFourDigitYear());
        utc.setYear(50);
        assertEquals(1950, utc.getFourDigitYear());

        GeneralizedTime x = new GeneralizedTime();
        GeneralizedTime y = new GeneralizedTime();
        // Both times start from the same unset fields, so they compare equal until one field
        // differs.
        x.setIsUTCTime(true);
        y.setIsUTCTime(true);
        assertTrue(x.equalTo(y));
        y.setMillisecond(5);
        assertFalse(x.equalTo(y));
        // The only difference is 5 milliseconds, so the two toDate results lie exactly 5 ms apart.
        assertEquals(5, y.toDate().getTime() - x.toDate().getTime());

        OpenType decoded = new OpenType(new BOOLEAN(true));
        assertTrue(decoded.equalTo(new OpenType(new BOOLEAN(true))));
        // A decoded open type does not equal an encoded-only one, even when the bytes are the BER
        // form of the same BOOLEAN TRUE (01 01 FF).
        assertFalse(decoded.equalTo(encoded(new byte[] { 1, 1, -1 })));
        // Two encoded-only open types with the same bytes compare equal.
        assertTrue(encoded(new byte[] { 1 }).equalTo(encoded(new byte[] { 1 })));
        OpenType copy = (OpenType) decoded.clone();
        ((BOOLEAN) copy.getDecodedValue()).setValue(false);
        // The clone's decoded BOOLEAN is a separate object: setting it to false leaves the
        // original true.
        assertTrue(((BOOLEAN) decoded.getDecodedValue()).booleanValue());
    }

    @Test
    public void decimalRealsCompareConsistently() {
        // an empty value has no number to give
        assertTrue(Double.isNaN(new DecimalReal().doubleValue()));
        // equal special values compare as 0, distinct ones in opposite directions
        assertEquals(0, new DecimalReal(Double.NEGATIVE_INFINITY).compareTo(new DecimalReal(Double.NEGATIVE_INFINITY)));
        assertEquals(0, new DecimalReal(Double.POSITIVE_INFINITY).compareTo(new DecimalReal(Double.POSITIVE_INFINITY)));
        assertEquals(0, new DecimalReal(Double.NaN).compareTo(new DecimalReal(Double.NaN)));
        assertEquals(-new DecimalReal().compareTo(new DecimalReal(Double.NaN)),
                new DecimalReal(Double.NaN).compareTo(new DecimalReal()));
    }

    @Test
    public void iso8601IntervalSettings() throws Exception {
        // In start/duration form the start date fills time 1 while duration 1 stays null.
        GenericISO8601Value v = new GenericISO8601Value("2024-01-01/P1D");
        TimeSettings s = v.getTimeSettings();
        assertTrue(s.isBasicInterval());
        assertTrue(s.isIntervalTypeStartDuration());
        assertTrue(s.isSEPointDate());
        assertTrue(v.getDuration1() == null && v.getTime1() != null);

        // setValue reparses the text and replaces the settings; the single digit in R5 gives
        // getRecurrenceDigits 1.
        v.setValue("R5/2024-01-01T10:00:00/2024-01-02T10:00:00");
        s = v.getTimeSettings();
        assertTrue(s.isBasicRecurrentInterval());
        assertTrue(s.isIntervalTypeStartEnd());
        assertTrue(s.isSEPointDateTime());
        assertEquals(1, s.getRecurrenceDigits());

        // A bare duration fills duration 1 and leaves time 1 null.
        v.setValue("P2Y");
        assertTrue(v.getDuration1().isDuration());
        assertNull(v.getTime1());
    }

    @Test
    public void projectAttachRefusesWithoutNativeLicenceCheck() {
        ASN1Project project = new ASN1Project() {
            public com.obvivia.metadata.ProjectInfo getProjectInfo() {
                return null;
            }
        };
        // The native library behind NPDUInfo is absent, so the project is never attached: the
        // first call fails in NPDUInfo's initializer, later ones on the unusable class.
        assertNull(project.attach(this));
        // The repeated call must still return null instead of throwing once the first attempt has
        // failed.
        assertNull(project.attach(this));
    }
}
