/*
 * Checks that the extended XER coder from `EXerCoderTest.PROJECT` honours the XER encoding
 * instructions that move a SEQUENCE's fields: into attributes and nil, between embedded texts,
 * into a chosen order, into a qualified name, or out of an untagged CHOICE's wrapper. Each test
 * type is a nested class that pairs hand-built metadata (a `SequenceInfo`, `ContainerInfo`,
 * `EnumeratedInfo` or `ChoiceInfo`) with a `createInstance` that gives the decoder a fresh
 * component object for each index or flag. The `sequence`, `field` and `text` helpers build that
 * metadata and the values. Each test passes an exact expected XML text and a value to
 * `EXerCoderTest.assertRoundTrip`, or decodes a document directly and compares components.
 */
package com.obvivia.coders.exer;

import static com.obvivia.coders.exer.EXerCoderTest.PROJECT;
import static com.obvivia.coders.exer.EXerCoderTest.assertRoundTrip;
import static org.junit.Assert.assertEquals;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.UTF8String;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * O7: the XER encoding instructions that change where a SEQUENCE's fields go (USE-NIL,
 * EMBED-VALUES, USE-ORDER, USE-QNAME, UNTAGGED), encoded and decoded back.
 */
public class EXerInstructionsTest {

    static final String PKG = "com.obvivia.coders.exer";

    /**
     * Builds a SEQUENCE description with tag number 16 and the given XER instruction flags. The
     * type name "EXerInstructionsTest$" + name matches the nested class's binary name. One
     * `TagDecoder` lists all field indexes, and that same single instance is put at every position
     * of the decoder array.
     */
    static SequenceInfo sequence(String name, int xflags, SequenceFieldInfo... fields) {
        // every element field may be found by its name from any position
        TagDecoderElement[] elements = new TagDecoderElement[fields.length];
        for (int i = 0; i < fields.length; i++) {
            elements[i] = new TagDecoderElement((short) 2, i);
        }
        TagDecoder any = new TagDecoder(elements);
        TagDecoder[] decoders = new TagDecoder[fields.length];
        java.util.Arrays.fill(decoders, any);
        return new SequenceInfo(new Tags(new short[] { 16 }, new XTags(xflags, null, null, null)),
            new QName(PKG, "EXerInstructionsTest$" + name), new QName("Test", name), 0, null, new Fields(fields),
            0, new TagDecoders(decoders), 0);
    }

    /**
     * Optional and mandatory fields differ here only in the flags passed: 3 for optional, 2 for
     * mandatory.
     */
    static SequenceFieldInfo field(TypeInfo type, String name, int id, boolean optional) {
        return new SequenceFieldInfo(new TypeInfoRef(type), name, id, optional ? 3 : 2, null);
    }

    /**
     * Makes a `UTF8String` holding s. It is used both to set components and as the expected value
     * in `assertEquals`.
     */
    static UTF8String text(String s) {
        UTF8String u = new UTF8String();
        u.setValue(s);
        return u;
    }

    /** Texts ::= SEQUENCE OF UTF8String */
    public static class Texts extends SequenceOf {
        static final ContainerInfo TYPE = new ContainerInfo(new Tags(new short[] { 16 }),
            new QName(PKG, "EXerInstructionsTest$Texts"), new QName("builtin", "SEQUENCE OF"), 0, null, null,
            new TypeInfoRef(UTF8String.getStaticTypeInfo()));

        /**
         * Called once per decoded element, so each element gets its own `UTF8String`.
         */
        public AbstractData createInstance() {
            return new UTF8String();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Nillable ::= [USE-NIL] SEQUENCE { n INTEGER, s UTF8String OPTIONAL } */
    public static class Nillable extends Sequence {
        /**
         * n carries `cATTRIBUTE`, so it is written as n="1" on the start tag, and the sequence
         * itself carries `cHAS_ATTRIBUTES`. The optional s is the content, and with `cUSE_NIL` its
         * absence is written as xsi:nil.
         */
        static final SequenceInfo TYPE = sequence("Nillable", XTags.cUSE_NIL | XTags.cHAS_ATTRIBUTES,
            field(new TypeInfo(new Tags(new short[] { 2 }, new XTags(XTags.cATTRIBUTE, null, null, null)),
                new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 0, null), "n", 0, false),
            field(UTF8String.getStaticTypeInfo(), "s", 1, true));

        public Nillable() {
            mComponents = new AbstractData[2];
        }

        public AbstractData createInstance(int index) {
            // Index 0 is the attribute n and index 1 is the content s, in the same order as the
            // fields in `TYPE`.
            return index == 0 ? (AbstractData) new INTEGER() : new UTF8String();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Mixed ::= [EMBED-VALUES] SEQUENCE { embed Texts, a INTEGER, b INTEGER } */
    public static class Mixed extends Sequence {
        /**
         * The Texts field at index 0 holds the embedded values, and a and b are the elements they
         * are placed around.
         */
        static final SequenceInfo TYPE = sequence("Mixed", XTags.cEMBED_VALUES, field(Texts.TYPE, "embed", 0, false),
            field(INTEGER.getStaticTypeInfo(), "a", 1, false), field(INTEGER.getStaticTypeInfo(), "b", 2, false));

        public Mixed() {
            mComponents = new AbstractData[3];
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? (AbstractData) new Texts() : new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** AB ::= ENUMERATED { a, b } */
    public static class AB extends Enumerated {
        /**
         * a and b are declared before `TYPE` because static initializers run in textual order; if
         * `TYPE` came first, its default value argument a would still be null.
         */
        public static final AB a = new AB(0);
        public static final AB b = new AB(1);
        static final EnumeratedInfo TYPE = new EnumeratedInfo(new Tags(new short[] { 10 }),
            new QName(PKG, "EXerInstructionsTest$AB"), new QName("Test", "AB"), 0, null,
            new MemberList(new MemberListElement[] { new MemberListElement("a", 0), new MemberListElement("b", 1) }),
            0, a);

        public AB() {
        }

        AB(long value) {
            super(value);
        }

        public Enumerated[] getNamedNumbers() {
            return new Enumerated[] { a, b };
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Order ::= SEQUENCE OF AB */
    public static class Order extends SequenceOf {
        static final ContainerInfo TYPE = new ContainerInfo(new Tags(new short[] { 16 }),
            new QName(PKG, "EXerInstructionsTest$Order"), new QName("builtin", "SEQUENCE OF"), 0, null, null,
            new TypeInfoRef(AB.TYPE));

        public AbstractData createInstance() {
            return AB.a;
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Ordered ::= [USE-ORDER] SEQUENCE { order Order, a INTEGER, b INTEGER } */
    public static class Ordered extends Sequence {
        /**
         * The Order list at index 0 records in which order the elements a and b appear.
         */
        static final SequenceInfo TYPE = sequence("Ordered", XTags.cUSE_ORDER, field(Order.TYPE, "order", 0, false),
            field(INTEGER.getStaticTypeInfo(), "a", 1, false), field(INTEGER.getStaticTypeInfo(), "b", 2, false));

        public Ordered() {
            mComponents = new AbstractData[3];
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? (AbstractData) new Order() : new INTEGER();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Name ::= [USE-QNAME] SEQUENCE { uri UTF8String OPTIONAL, name UTF8String } */
    public static class Name extends Sequence {
        /**
         * With `cUSE_QNAME`, uri and name are written as a single prefix:local text plus a
         * namespace declaration. uri is optional.
         */
        static final SequenceInfo TYPE = sequence("Name", XTags.cUSE_QNAME,
            field(UTF8String.getStaticTypeInfo(), "uri", 0, true), field(UTF8String.getStaticTypeInfo(), "name", 1, false));

        public Name() {
            mComponents = new AbstractData[2];
        }

        public AbstractData createInstance(int index) {
            return new UTF8String();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Alt ::= [UNTAGGED] CHOICE { p INTEGER, q BOOLEAN } */
    public static class Alt extends Choice {
        /**
         * The tag array is null and the XTags carry `cUNTAGGED`, so the chosen alternative's
         * element appears without a wrapper for the choice.
         */
        static final ChoiceInfo TYPE = new ChoiceInfo(new Tags(null, new XTags(XTags.cUNTAGGED, null, null, null)),
            new QName(PKG, "EXerInstructionsTest$Alt"), new QName("builtin", "CHOICE"), 0, null,
            new Fields(new FieldInfo[] { new FieldInfo(new TypeInfoRef(INTEGER.getStaticTypeInfo()), "p", 0, 2),
                new FieldInfo(new TypeInfoRef(BOOLEAN.getStaticTypeInfo()), "q", 1, 2) }), 0, null);

        /**
         * Flags count from 1: flag 1 is p (INTEGER) and any other flag gives q (BOOLEAN), which is
         * why the test sets flag 2 to choose q.
         */
        public AbstractData createInstance(int flag) {
            return flag == 1 ? (AbstractData) new INTEGER() : new BOOLEAN();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    /** Holder ::= SEQUENCE { x INTEGER, c Alt }; no tag decoder for c, whose tag is its alternative's */
    public static class Holder extends Sequence {
        /**
         * Only x gets a tag decoder entry (field index 0). c gets a `TagDecoder` built from null,
         * so decoding c depends on recognising its alternative's element, here `<q>`.
         */
        static final SequenceInfo TYPE = new SequenceInfo(new Tags(new short[] { 16 }),
            new QName(PKG, "EXerInstructionsTest$Holder"), new QName("Test", "Holder"), 0, null,
            new Fields(new SequenceFieldInfo[] { field(INTEGER.getStaticTypeInfo(), "x", 0, false),
                field(Alt.TYPE, "c", 1, false) }), 0,
            new TagDecoders(new TagDecoder[] { new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 2, 0) }), new TagDecoder(null) }), 0);

        public Holder() {
            mComponents = new AbstractData[2];
        }

        public AbstractData createInstance(int index) {
            return index == 0 ? (AbstractData) new INTEGER() : new Alt();
        }

        public TypeInfo getTypeInfo() {
            return TYPE;
        }
    }

    @Test
    public void useNilWritesAnAbsentFieldAsNilAndAPresentOneAsTheContents() throws Exception {
        // Only n is set, so s is absent and the first round trip must write xsi:nil together with
        // its namespace declaration.
        Nillable v = new Nillable();
        v.setComponent(new INTEGER(1), 0);
        assertRoundTrip("<Nillable n=\"1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/>", v);
        // Once s is present, the nil marker disappears and "hi" becomes the element's text.
        v.setComponent(text("hi"), 1);
        assertRoundTrip("<Nillable n=\"1\">hi</Nillable>", v);
        // the attribute n is mandatory
        EXerCoderTest.assertRefused(ExceptionDescriptor._mandatory_field, "<Nillable>hi</Nillable>", new Nillable());
    }

    @Test
    public void embedValuesGoBetweenTheElements() throws Exception {
        // Three texts surround two elements: "x" goes before a, " y " goes between a and b with
        // its spaces kept, and the empty third text after b writes nothing, so the output ends in
        // </b></Mixed>.
        Mixed v = new Mixed();
        Texts texts = new Texts();
        texts.addElement(text("x"));
        texts.addElement(text(" y "));
        texts.addElement(text(""));
        v.setComponent(texts, 0);
        v.setComponent(new INTEGER(1), 1);
        v.setComponent(new INTEGER(2), 2);
        assertRoundTrip("<Mixed>x<a>1</a> y <b>2</b></Mixed>", v);
    }

    @Test
    public void useOrderKeepsTheOrderOfTheElements() throws Exception {
        // The order list names b before a. The output therefore puts b=2 first even though a is
        // field 1, and it is written indented by two spaces per line.
        Ordered v = new Ordered();
        Order order = new Order();
        order.addElement(AB.b);
        order.addElement(AB.a);
        v.setComponent(order, 0);
        v.setComponent(new INTEGER(1), 1);
        v.setComponent(new INTEGER(2), 2);
        assertRoundTrip("<Ordered>\n  <b>2</b>\n  <a>1</a>\n</Ordered>", v);
    }

    @Test
    public void useQNameAndUntaggedChoice() throws Exception {
        // The uri "urn:x" is declared under the prefix q, and the text becomes q:local.
        Name name = new Name();
        name.setComponent(text("urn:x"), 0);
        name.setComponent(text("local"), 1);
        assertRoundTrip("<Name xmlns:q=\"urn:x\">q:local</Name>", name);
        // a prefix of the document resolves too
        Name decoded = (Name) PROJECT.createEXERCoder().decode(new ByteArrayInputStream(
            "<Name xmlns:p='urn:y'> p:n </Name>".getBytes(StandardCharsets.UTF_8)), new Name());
        assertEquals(text("urn:y"), decoded.getComponent(0));

        // The Alt is set to flag 2 (q, true). Because Alt is untagged, `<q>` sits directly inside
        // `<Holder>` with no `<c>` element around it.
        Holder holder = new Holder();
        holder.setComponent(new INTEGER(1), 0);
        Alt alt = new Alt();
        BOOLEAN t = new BOOLEAN();
        t.setValue(true);
        alt.setChosenFlag(2);
        alt.setChosenValue(t);
        holder.setComponent(alt, 1);
        assertRoundTrip("<Holder>\n  <x>1</x>\n  <q><true/></q>\n</Holder>", holder);
    }
}
