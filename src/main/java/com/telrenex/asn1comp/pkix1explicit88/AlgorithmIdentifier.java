/*
 * Holds an ASN.1 SEQUENCE made of an algorithm object identifier and an optional open-type
 * parameters value. Both are kept in a two-slot mComponents array, with slot 0 for algorithm and
 * slot 1 for parameters. A static initializer builds the shared SequenceInfo that describes both
 * fields and how their tags are decoded. The accessors read and write the slots directly, while
 * the presence of parameters is queried and cleared through the inherited componentIsPresent and
 * setComponentAbsent.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

@SuppressWarnings("serial")
public class AlgorithmIdentifier extends com.obvivia.asn1.Sequence {

    private static final com.obvivia.metadata.SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[] {
                (short) 16
            }, new com.obvivia.metadata.XTags(0, null, "AlgorithmIdentifier", null));

        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "ObjectIdentifier")), "algorithm", 0, 2, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "OpenType")), "parameters", 1, 3, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // There is one decoder per field, in field order: slot 0 is recognised by tag 6, while the
        // parameters slot gets null and has no tag list of its own.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 6, 0)
            }), null
        });

        c_typeinfo = new com.obvivia.metadata.SequenceInfo(tag_0, new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier"), new com.obvivia.metadata.QName("PKIX1Explicit88", "AlgorithmIdentifier"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    /**
     * Both slots start null, and the getters return null until initComponents or a setter fills
     * them.
     */
    public AlgorithmIdentifier() {
        mComponents = new AbstractData[2];
    }

    public AlgorithmIdentifier(com.obvivia.asn1.ObjectIdentifier algorithm, com.obvivia.asn1.OpenType parameters) {
        mComponents = new AbstractData[2];
        setAlgorithm(algorithm);
        setParameters(parameters);
    }

    /**
     * Sets only algorithm, so slot 1 stays null and parameters is left unset.
     */
    public AlgorithmIdentifier(com.obvivia.asn1.ObjectIdentifier algorithm) {
        mComponents = new AbstractData[2];
        setAlgorithm(algorithm);
    }

    @Override
    public void initComponents() {
        // Replaces both slots with fresh empty objects, which discards any algorithm or parameters
        // already stored.
        mComponents[0] = new com.obvivia.asn1.ObjectIdentifier();
        mComponents[1] = new com.obvivia.asn1.OpenType();
    }

    @Override
    public AbstractData createInstance(int index) {
        // The index is the slot position, 0 for algorithm and 1 for parameters; any other index
        // throws InternalError.
        switch (index) {
            case 0:
                return new com.obvivia.asn1.ObjectIdentifier();
            case 1:
                return new com.obvivia.asn1.OpenType();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "algorithm" field.
     */
    public com.obvivia.asn1.ObjectIdentifier getAlgorithm() {
        // Within this class, slot 0 is written only with an ObjectIdentifier (by the constructors,
        // initComponents and setAlgorithm), so the cast holds for values stored through these
        // paths.
        return (com.obvivia.asn1.ObjectIdentifier) mComponents[0];
    }

    /** Set "algorithm" field.
     */
    public void setAlgorithm(com.obvivia.asn1.ObjectIdentifier val) {
        mComponents[0] = val;
    }

    /** Get "parameters" field.
     */
    public com.obvivia.asn1.OpenType getParameters() {
        return (com.obvivia.asn1.OpenType) mComponents[1];
    }

    /** Set "parameters" field. Note that the parameters field is optional. Use setComponentAbsent to set to absent. This method does not set parameters to absent.
     */
    public void setParameters(com.obvivia.asn1.OpenType val) {
        mComponents[1] = val;
    }

    /** Predicate: returns true if "parameters" field is present.
     */
    public boolean hasParameters() {
        return componentIsPresent(1);
    }

    /** Set "parameters" field to absent.
     */
    public void deleteParameters() {
        setComponentAbsent(1);
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    static public TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
