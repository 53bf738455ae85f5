/*
 * Holds one MaskGenAlgorithm value: an object identifier at index 0 of the inherited mComponents
 * array and an open-type parameters value at index 1. The static c_typeinfo describes both slots
 * to the Sequence base class, and getTypeInfo and getStaticTypeInfo both return that one shared
 * object. The algorithm slot is tied to column 0 of PKCS_1.pKCS1MGFAlgorithms and the parameters
 * slot to column 1 of the same set, so the identifier stored at index 0 selects the type the
 * parameters are read as. Every constructor allocates the two-slot array first, because every
 * accessor indexes straight into it.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.ComponentRelation;
import com.obvivia.metadata.ComponentRelationConstraint;
import com.obvivia.metadata.ComponentRelations;
import com.obvivia.metadata.FieldInfoRef;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TableConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * MaskGenAlgorithm ::= AlgorithmIdentifier { {PKCS1MGFAlgorithms} }
 */
public class MaskGenAlgorithm extends Sequence {
   /**
    * Slot 0 carries a table constraint on column 0 of pKCS1MGFAlgorithms. Slot 1 is an open type
    * whose component relation points back at field 0 of MaskGenAlgorithm, so its concrete type
    * comes from the row whose column 0 equals the stored algorithm. Only position 0 has a tag
    * decoder, which maps the identifier's tag to index 0. The entry for position 1 is null because
    * the open type declares no tags of its own.
    */
   private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "MaskGenAlgorithm", null)), new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm"), new QName("PKCS-1", "MaskGenAlgorithm"), 530, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{6}, new XTags(0, null, "OBJECT_IDENTIFIER", null)), new QName("com.obvivia.asn1", "ObjectIdentifier"), new QName("builtin", "OBJECT IDENTIFIER"), 18, new TableConstraint(PKCS_1.pKCS1MGFAlgorithms, 0), null)), "algorithm", 0, 274, null), new SequenceFieldInfo(new TypeInfoRef(new OpenTypeInfo(new Tags(null, new XTags(0, null, "OPEN_TYPE", null)), new QName("com.obvivia.asn1", "OpenType"), new QName("builtin", "OpenType"), 18, new ComponentRelationConstraint(new TableConstraint(PKCS_1.pKCS1MGFAlgorithms, 1), new ComponentRelations(new ComponentRelation[]{new ComponentRelation(0, new FieldInfoRef(new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm"), 0), 0)})), new ComponentRelationConstraint(new TableConstraint(PKCS_1.pKCS1MGFAlgorithms, 1), new ComponentRelations(new ComponentRelation[]{new ComponentRelation(0, new FieldInfoRef(new QName("com.telrenex.asn1comp.pkcs_1", "MaskGenAlgorithm"), 0), 0)})))), "parameters", 1, 3, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 0)}), null}), 0, null, null);

   /**
    * Leaves both slots null, so the getters return null until initComponents or the setters fill
    * them.
    */
   public MaskGenAlgorithm() {
      mComponents = new AbstractData[2];
   }

   public MaskGenAlgorithm(ObjectIdentifier algorithm, OpenType parameters) {
      mComponents = new AbstractData[2];
      setAlgorithm(algorithm);
      setParameters(parameters);
   }

   /**
    * The optional fields are left absent.
    */
   public MaskGenAlgorithm(ObjectIdentifier algorithm) {
      mComponents = new AbstractData[2];
      setAlgorithm(algorithm);
   }

   @Override
   public void initComponents() {
      mComponents[0] = new ObjectIdentifier();
      mComponents[1] = new OpenType();
   }

   @Override
   public AbstractData createInstance(int index) {
      switch (index) {
         case 0:
            return new ObjectIdentifier();
         case 1:
            return new OpenType();
         default:
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   /** Get "algorithm" field.
    */
   public ObjectIdentifier getAlgorithm() {
      return (ObjectIdentifier) mComponents[0];
   }

   /** Set "algorithm" field.
    */
   public void setAlgorithm(ObjectIdentifier algorithm) {
      mComponents[0] = algorithm;
   }

   /** Get "parameters" field.
    */
   public OpenType getParameters() {
      return (OpenType) mComponents[1];
   }

   /** Set "parameters" field.
    */
   public void setParameters(OpenType parameters) {
      mComponents[1] = parameters;
   }

   public boolean hasParameters() {
      return componentIsPresent(1);
   }

   public void deleteParameters() {
      setComponentAbsent(1);
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
