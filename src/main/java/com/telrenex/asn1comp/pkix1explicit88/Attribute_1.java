/*
 * Models an ASN.1 SEQUENCE, registered in the metadata as PKIX1Explicit88 Attribute, that pairs an
 * attribute type object identifier with a set of open-type values. The nested Values class is the
 * SET OF container for those values and has its own shared ContainerInfo. The outer sequence
 * refers to Values only by the qualified name Attribute_1$Values. Both the type and each element
 * of Values are tied to the supportedAttributes object, and each element's relation points back at
 * field 0 of Attribute_1, so the values are read according to the type. Static initializers build
 * each class's metadata once, and the outer accessors keep type in slot 0 and values in slot 1.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

@SuppressWarnings("serial")
public class Attribute_1 extends com.obvivia.asn1.Sequence {

    /**
     * A SET OF container whose elements are OpenType values; each public accessor is synchronized
     * on the Values instance and delegates to the matching SetOf method.
     */
    @SuppressWarnings("serial")
    public static class Values extends com.obvivia.asn1.SetOf {

        private static final com.obvivia.metadata.ContainerInfo c_typeinfo;

        static { // Begin static initialization
            Tags tag_0 = new Tags(new short[] {
                    (short) 17
                }, new com.obvivia.metadata.XTags(0, null, "SET_OF", null));
            // The metadata sets a minimum size of 1 and no upper limit (null), and relates each
            // element to field 0 of Attribute_1 through supportedAttributes. The QName
            // Attribute_1$Values is the Java binary name of this nested class and is repeated in
            // field_1 of the outer class, so a rename must update both strings.
            c_typeinfo = new com.obvivia.metadata.ContainerInfo(tag_0, new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "Attribute_1$Values"), new com.obvivia.metadata.QName("builtin", "SET OF"), 18, new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))), new com.obvivia.metadata.Bounds(new Long(1), null), new TypeInfoRef(new com.obvivia.metadata.OpenTypeInfo(new Tags(null, new com.obvivia.metadata.XTags(0, null, "OPEN_TYPE", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "OpenType"), new com.obvivia.metadata.QName("builtin", "OpenType"), 18, new com.obvivia.metadata.ComponentRelationConstraint(new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 0), new com.obvivia.metadata.ComponentRelations(new com.obvivia.metadata.ComponentRelation[] {
                            new com.obvivia.metadata.ComponentRelation(1, new com.obvivia.metadata.FieldInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "Attribute_1"), 0), 1)
                        })), new com.obvivia.metadata.ComponentRelationConstraint(new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 0), new com.obvivia.metadata.ComponentRelations(new com.obvivia.metadata.ComponentRelation[] {
                            new com.obvivia.metadata.ComponentRelation(1, new com.obvivia.metadata.FieldInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "Attribute_1"), 0), 1)
                        })))));
        } // End static initialization

        public Values() {
            super();
        }

        /**
         * Builds the set from the given array through the SetOf array constructor.
         */
        public Values(com.obvivia.asn1.OpenType[] v) {
            super(v);
        }

        /**
         * Appends an element at the end
         */
        public synchronized void add(com.obvivia.asn1.OpenType element) {
            super.addElement(element);
        }

        /**
         * Change the element at the specified index
         *
         * @param index the index of the element
         * @param value reference to a com.obvivia.asn1.OpenType object
         */
        public synchronized void set(com.obvivia.asn1.OpenType value, int index) {
            // Takes the value first and the index second, the reverse of get and of the usual
            // index-first order.
            super.setElement(value, index);
        }

        /**
         * Gets the element at the specified index
         *
         * @param index the index of the element
         */
        public synchronized com.obvivia.asn1.OpenType get(int index) {
            return (com.obvivia.asn1.OpenType) super.getElement(index);
        }

        /**
         * insert an element at the specified position
         */
        public synchronized void insert(com.obvivia.asn1.OpenType element, int position) {
            super.insertElement(element, position);
        }

        public synchronized void remove(com.obvivia.asn1.OpenType value) {
            super.removeElement(value);
        }

        /**
         * Returns a new empty OpenType element. Unlike the outer createInstance it takes no index,
         * because every element has the same type.
         */
        @Override
        public AbstractData createInstance() {
            return new com.obvivia.asn1.OpenType();
        }

        public TypeInfo getTypeInfo() {
            return c_typeinfo;
        }

        static public TypeInfo getStaticTypeInfo() {
            return c_typeinfo;
        }

    }

    private static final com.obvivia.metadata.SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[] {
                (short) 16
            }, new com.obvivia.metadata.XTags(0, null, "Attribute", null));

        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new com.obvivia.metadata.VectorInfo(new Tags(new short[] {
                (short) 6
            }, new com.obvivia.metadata.XTags(0, null, "OBJECT_IDENTIFIER", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "ObjectIdentifier"), new com.obvivia.metadata.QName("builtin", "OBJECT IDENTIFIER"), 18, new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 1), null)), "type", 0, 274, null);

        // Refers to the nested Values type only by qualified name, whereas the type field above
        // embeds its type description inline.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Attribute_1$Values")), "values", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Unlike the other sequences here, both slots have decoders: tag 6 selects index 0 (type)
        // and tag 17 selects index 1, which is the same tag that Values declares for its SET OF.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 6, 0)
            }), new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 17, 1)
            })
        });

        c_typeinfo = new com.obvivia.metadata.SequenceInfo(tag_0, new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "Attribute_1"), new com.obvivia.metadata.QName("PKIX1Explicit88", "Attribute"), 530, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    /**
     * Both slots start null until initComponents or the setters fill them.
     */
    public Attribute_1() {
        mComponents = new AbstractData[2];
    }

    public Attribute_1(com.obvivia.asn1.ObjectIdentifier type, Values values) {
        mComponents = new AbstractData[2];
        setType(type);
        setValues(values);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new com.obvivia.asn1.ObjectIdentifier();
        // Fills slot 1 with a fresh Values container; elements are then added through its add or
        // insert methods.
        mComponents[1] = new Values();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Index 1 yields the nested Values container rather than a bare OpenType; any index other
        // than 0 or 1 throws InternalError.
        switch (index) {
            case 0:
                return new com.obvivia.asn1.ObjectIdentifier();
            case 1:
                return new Values();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "type" field.
     */
    public com.obvivia.asn1.ObjectIdentifier getType() {
        return (com.obvivia.asn1.ObjectIdentifier) mComponents[0];
    }

    /** Set "type" field.
     */
    public void setType(com.obvivia.asn1.ObjectIdentifier val) {
        mComponents[0] = val;
    }

    /** Get "values" field.
     */
    public Values getValues() {
        // Returns the stored container itself rather than a copy, so adding or removing elements
        // through it changes this attribute's values directly.
        return (Values) mComponents[1];
    }

    /** Set "values" field.
     */
    public void setValues(Values val) {
        mComponents[1] = val;
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    static public TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
