/*
 * Gives the BER, DER and CER tests a shared project, three small hand-built types, and helpers
 * that run a Coder over byte arrays and build bytes from hex text. Each type ties its value class
 * to a static TypeInfo returned by getTypeInfo, which carries the tags, constraints and components
 * the coders read. The project supplies no ProjectInfo. encode and decode wrap a Coder's stream
 * calls so the tests work with plain byte arrays.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.RelaySafeSequence;
import com.obvivia.asn1.SetOf;
import com.obvivia.metadata.AbstractBounds;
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
import com.obvivia.metadata.ValueRangeConstraint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Types and helpers shared by the BER/DER tests.
 */
public final class BerTestSupport {

    private BerTestSupport() {}

    /**
     * A project of no compiled modules: its coders code the built-in types and the types below.
     */
    public static final ASN1Project PROJECT = new ASN1Project() {
        public ProjectInfo getProjectInfo() {
            // Returns null, so the project supplies no ProjectInfo, and the test types carry their
            // metadata in their own static TYPE fields.
            return null;
        }
    };

    /**
     * Ints ::= SET OF INTEGER
     */
    public static class Ints extends SetOf {
        /**
         * Tag 17 is the universal SET tag. The element reference points at INTEGER's static
         * TypeInfo, which matches the instances createInstance makes.
         */
        static final ContainerInfo TYPE = new ContainerInfo(new Tags(new short[] { 17 }),
                new QName("com.obvivia.coders.ber", "BerTestSupport$Ints"), new QName("Test", "Ints"),
                0, null, null, new TypeInfoRef(INTEGER.getStaticTypeInfo()));

        public Ints() {}

        /**
         * Adds one INTEGER per argument, in argument order. With no arguments the SET OF is empty,
         * which the tests use as a decode target.
         */
        public Ints(long... values) {
            for (long v : values) {
                addElement(new INTEGER(v));
            }
        }

        /**
         * Supplies a new INTEGER as an element instance, and it must agree with the element
         * TypeInfoRef in TYPE.
         */
        public AbstractData createInstance() {
            return new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Digit ::= INTEGER (0..9)
     */
    public static class Digit extends INTEGER {
        /**
         * The range 0..9 is the constraint the tests check. CoderOptionsTest uses 7 inside it and
         * 10 outside it.
         */
        static final IntegerInfo TYPE = new IntegerInfo(new Tags(new short[] { 2 }),
                new QName("com.obvivia.coders.ber", "BerTestSupport$Digit"), new QName("Test", "Digit"),
                0, new ValueRangeConstraint(new AbstractBounds(new INTEGER(0), new INTEGER(9), 0)),
                null, null);

        public Digit() {}

        public Digit(long value) {
            super(value);
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Rec ::= SEQUENCE { n INTEGER, ... }, relay-safe
     */
    public static class Rec extends RelaySafeSequence {
        /**
         * The one field n uses INTEGER's TypeInfo. The tag decoder maps tag 2 (INTEGER) to field
         * index 0.
         */
        static final SequenceInfo TYPE = new SequenceInfo(new Tags(new short[] { 16 }),
                new QName("com.obvivia.coders.ber", "BerTestSupport$Rec"), new QName("Test", "Rec"),
                4, null, new Fields(new SequenceFieldInfo[] { new SequenceFieldInfo(
                        new TypeInfoRef(INTEGER.getStaticTypeInfo()), "n", 0, 2, null) }),
                0, new TagDecoders(new TagDecoder[] { new TagDecoder(
                        new TagDecoderElement[] { new TagDecoderElement((short) 2, 0) }) }), 1);

        public Rec() {
            // Sized to the single field declared in TYPE.
            mComponents = new AbstractData[1];
        }

        public AbstractData createInstance(int index) {
            return new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /**
     * Encodes into memory and returns the whole encoding. Coder exceptions pass to the caller,
     * where the failure tests catch them.
     */
    public static byte[] encode(Coder coder, AbstractData value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        coder.encode(value, out);
        return out.toByteArray();
    }

    /**
     * Decodes into the given instance and returns whatever the coder returns, so callers cast it
     * to the type they expect.
     */
    public static AbstractData decode(Coder coder, byte[] encoding, AbstractData into) throws Exception {
        return coder.decode(new ByteArrayInputStream(encoding), into);
    }

    /**
     * Parses hex text two digits per byte after removing spaces, so "02 01 0A" gives 2, 1, 10. An
     * odd digit count drops the last digit, because length / 2 rounds down. A non-hex pair throws
     * NumberFormatException. The byte cast keeps the low 8 bits, so "FF" becomes -1.
     */
    public static byte[] hex(String hex) {
        String s = hex.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
