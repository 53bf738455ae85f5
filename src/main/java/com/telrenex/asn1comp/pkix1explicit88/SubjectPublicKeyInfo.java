/*
 * Binds the SubjectPublicKeyInfo SEQUENCE to the obvivia ASN.1 runtime. A static SequenceInfo
 * describes the two fields, their types and the tags that select them. Instances keep the field
 * values in the inherited mComponents array, with algorithm at index 0 and subjectPublicKey at
 * index 1. The runtime reads the metadata through getTypeInfo and gets empty components from
 * initComponents or createInstance, while the typed getters and setters read and write the same
 * two slots.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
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

/**
 * SubjectPublicKeyInfo ::= SEQUENCE { algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING }
 */
public class SubjectPublicKeyInfo extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        // The outer tag 16 is the universal SEQUENCE tag, and the name passed to XTags matches the
        // ASN.1 type name.
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "SubjectPublicKeyInfo", null));

        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "AlgorithmIdentifier")), "algorithm", 0, 2, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "BitString")), "subjectPublicKey", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // There is one decoder per field position, in field order: the first accepts only tag 16
        // for algorithm at index 0, and the second accepts only tag 3, the universal BIT STRING
        // tag, for subjectPublicKey at index 1. If fields are reordered or added, these indexes,
        // the Fields array, the mComponents size and the switch in createInstance must all change
        // together.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 0)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)3, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "SubjectPublicKeyInfo"), new QName("PKIX1Explicit88", "SubjectPublicKeyInfo"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public SubjectPublicKeyInfo() {
        // Both slots start as null, so the getters return null until a setter or initComponents
        // fills them.
        mComponents = new AbstractData[2];
    }

    public SubjectPublicKeyInfo(AlgorithmIdentifier algorithm, BitString subjectPublicKey) {
        mComponents = new AbstractData[2];
        setAlgorithm(algorithm);
        setSubjectPublicKey(subjectPublicKey);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new AlgorithmIdentifier();
        mComponents[1] = new BitString();
    }

    @Override
    public AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new AlgorithmIdentifier();
            case 1:
                return new BitString();
            default:
                // Any index other than 0 or 1 has no field in this sequence and ends in an
                // InternalError.
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "algorithm" field.
     */
    public AlgorithmIdentifier getAlgorithm() {
        return (AlgorithmIdentifier) mComponents[0];
    }

    /** Set "algorithm" field.
     */
    public void setAlgorithm(AlgorithmIdentifier algorithm) {
        // The reference is stored as given, so later changes to the passed object show through
        // this sequence; passing null empties the slot.
        mComponents[0] = algorithm;
    }

    /** Get "subjectPublicKey" field.
     */
    public BitString getSubjectPublicKey() {
        return (BitString) mComponents[1];
    }

    /** Set "subjectPublicKey" field.
     */
    public void setSubjectPublicKey(BitString subjectPublicKey) {
        mComponents[1] = subjectPublicKey;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
