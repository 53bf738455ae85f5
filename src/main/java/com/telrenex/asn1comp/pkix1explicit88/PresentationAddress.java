/*
 * Represents a SEQUENCE of three optional OCTET STRING selectors followed by a required, non-empty
 * set of OCTET STRING addresses, which is held as a nested SetOf class. The static block builds
 * the shared SequenceInfo from per-field metadata and tag decoders. Each instance keeps its values
 * in a four-slot mComponents array in field order. The accessors read and write those slots by
 * index, and the three selectors also get presence checks and deletion through the base class.
 * createInstance and initComponents create fresh objects per slot, with the set type for slot 3.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SetOf;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * PresentationAddress ::= SEQUENCE { pSelector [0] EXPLICIT OCTET STRING OPTIONAL, sSelector [1] ... OPTIONAL,
 * tSelector [2] ... OPTIONAL, nAddresses [3] EXPLICIT SET SIZE (1..MAX) OF OCTET STRING }
 */
public class PresentationAddress extends Sequence {
    /**
     * A set of OctetString addresses with a lower bound of one and no upper bound. Typed wrappers
     * narrow the inherited element calls to OctetString and synchronize on the set object.
     */
    public static class NAddresses extends SetOf {
        /**
         * The class name uses the binary name PresentationAddress$NAddresses of this nested class.
         * The null upper bound in AbstractBounds and Bounds leaves the count open above 1, so an
         * empty set is outside the range while a thousand addresses are inside it.
         */
        private static final ContainerInfo c_typeinfo = new ContainerInfo(
                new Tags(new short[]{17}, new XTags(0, null, "SET_OF", null)),
                new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress$NAddresses"),
                new QName("builtin", "SET OF"),
                18,
                new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))),
                new Bounds(Long.valueOf(1L), null),
                new TypeInfoRef(new QName("com.obvivia.asn1", "OctetString")));

        public NAddresses() {
            super();
        }

        public NAddresses(OctetString[] elements) {
            super(elements);
        }

        /**
         * Appends an element at the end.
         */
        public synchronized void add(OctetString element) {
            super.addElement(element);
        }

        /**
         * Replaces the element at the given index.
         */
        public synchronized void set(OctetString element, int index) {
            // The element comes before the index, so set(addr, 0) replaces the first address.
            super.setElement(element, index);
        }

        public synchronized OctetString get(int index) {
            return (OctetString) super.getElement(index);
        }

        public synchronized void insert(OctetString element, int index) {
            super.insertElement(element, index);
        }

        public synchronized void remove(OctetString element) {
            super.removeElement(element);
        }

        @Override
        public AbstractData createInstance() {
            // Each new element is an empty OctetString.
            return new OctetString();
        }

        @Override
        public TypeInfo getTypeInfo() {
            return c_typeinfo;
        }

        public static TypeInfo getStaticTypeInfo() {
            return c_typeinfo;
        }
    }

    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        // Tag 16 is the universal SEQUENCE tag.
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "PresentationAddress", null));

        // Each selector lists two tags: its own, followed by 4, the universal OCTET STRING tag,
        // which matches the EXPLICIT tagging in the class comment. The three selectors differ only
        // in that first tag, their name and their index.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32768, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "pSelector", 0, 3, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32767, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "sSelector", 1, 3, null);

        SequenceFieldInfo field_2 = new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32766, 4}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "tSelector", 2, 3, null);

        // nAddresses repeats the NAddresses metadata inline, with its own tag ahead of 17, the
        // universal SET tag. A change to the size range in NAddresses must therefore be made here
        // too, to keep the two alike.
        SequenceFieldInfo field_3 = new SequenceFieldInfo(new TypeInfoRef(new ContainerInfo(new Tags(new short[]{-32765, 17}, new XTags(0, null, "SET_OF", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress$NAddresses"), new QName("builtin", "SET OF"), 18, new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))), new Bounds(Long.valueOf(1L), null), new TypeInfoRef(new QName("com.obvivia.asn1", "OctetString")))), "nAddresses", 3, 2, null);

        // The array order fixes the indices 0 to 3 used by the accessors, createInstance and the
        // decoders.
        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1, field_2, field_3
        });

        // Decoder k covers only fields k through 3; decoder 3 knows just -32765, the nAddresses
        // tag, which it maps to index 3.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32765, 3)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "PresentationAddress"), new QName("PKIX1Explicit88", "PresentationAddress"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public PresentationAddress() {
        // All four slots start null, including the required nAddresses.
        mComponents = new AbstractData[4];
    }

    public PresentationAddress(OctetString pSelector, OctetString sSelector, OctetString tSelector, PresentationAddress.NAddresses nAddresses) {
        mComponents = new AbstractData[4];
        setPSelector(pSelector);
        setSSelector(sSelector);
        setTSelector(tSelector);
        setNAddresses(nAddresses);
    }

    /**
     * The optional fields are left absent.
     */
    public PresentationAddress(PresentationAddress.NAddresses nAddresses) {
        mComponents = new AbstractData[4];
        // Only slot 3 is filled; the selector slots stay null.
        setNAddresses(nAddresses);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new OctetString();
        mComponents[1] = new OctetString();
        mComponents[2] = new OctetString();
        // Slot 3 gets an empty NAddresses, which has zero elements and so stays below its lower
        // bound of one until addresses are added.
        mComponents[3] = new PresentationAddress.NAddresses();
    }

    @Override
    public AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new OctetString();
            case 1:
                return new OctetString();
            case 2:
                return new OctetString();
            case 3:
                return new PresentationAddress.NAddresses();
            default:
                // An index outside 0..3 throws InternalError.
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "pSelector" field.
     */
    public OctetString getPSelector() {
        return (OctetString) mComponents[0];
    }

    /** Set "pSelector" field.
     */
    public void setPSelector(OctetString pSelector) {
        // Stores the object itself, with no copy and no null check.
        mComponents[0] = pSelector;
    }

    public boolean hasPSelector() {
        // The base class decides presence for slot 0; nAddresses, being required, has no has or
        // delete method.
        return componentIsPresent(0);
    }

    public void deletePSelector() {
        setComponentAbsent(0);
    }

    /** Get "sSelector" field.
     */
    public OctetString getSSelector() {
        return (OctetString) mComponents[1];
    }

    /** Set "sSelector" field.
     */
    public void setSSelector(OctetString sSelector) {
        mComponents[1] = sSelector;
    }

    public boolean hasSSelector() {
        return componentIsPresent(1);
    }

    public void deleteSSelector() {
        setComponentAbsent(1);
    }

    /** Get "tSelector" field.
     */
    public OctetString getTSelector() {
        return (OctetString) mComponents[2];
    }

    /** Set "tSelector" field.
     */
    public void setTSelector(OctetString tSelector) {
        mComponents[2] = tSelector;
    }

    public boolean hasTSelector() {
        return componentIsPresent(2);
    }

    public void deleteTSelector() {
        setComponentAbsent(2);
    }

    /** Get "nAddresses" field.
     */
    public PresentationAddress.NAddresses getNAddresses() {
        return (PresentationAddress.NAddresses) mComponents[3];
    }

    /** Set "nAddresses" field.
     */
    public void setNAddresses(PresentationAddress.NAddresses nAddresses) {
        // The set passed in is kept by reference, so addresses added to it later also appear here.
        mComponents[3] = nAddresses;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
