/*
 * Represents the SEC1 Characteristic-two SEQUENCE, kept in the three slots of the inherited
 * mComponents array: an INTEGER m, an OBJECT IDENTIFIER basis and an open-type parameters value.
 * The static c_typeinfo ties basis to column 0 and parameters to column 1 of SEC1_v1_9.basisTypes.
 * A component relation points parameters at field 1 of this class. Constructors size the array and
 * setters store values by slot. initComponents and createInstance supply empty INTEGER,
 * ObjectIdentifier and OpenType values by index.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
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

public class Characteristic_two_1 extends Sequence {
   // "parameters" is an open type whose actual type is selected by the "basis" component (field 1) via SEC1_v1_9.basisTypes
   private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "Characteristic-two", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "Characteristic_two_1"), new QName("SEC1-v1-9", "Characteristic-two"), 530, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "INTEGER")), "m", 0, 2, null), new SequenceFieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{6}, new XTags(0, null, "OBJECT_IDENTIFIER", null)), new QName("com.obvivia.asn1", "ObjectIdentifier"), new QName("builtin", "OBJECT IDENTIFIER"), 18, new TableConstraint(SEC1_v1_9.basisTypes, 0), null)), "basis", 1, 274, null), new SequenceFieldInfo(new TypeInfoRef(new OpenTypeInfo(new Tags(null, new XTags(0, null, "OPEN_TYPE", null)), new QName("com.obvivia.asn1", "OpenType"), new QName("builtin", "OpenType"), 18, new ComponentRelationConstraint(new TableConstraint(SEC1_v1_9.basisTypes, 1), new ComponentRelations(new ComponentRelation[]{new ComponentRelation(0, new FieldInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "Characteristic_two_1"), 1), 1)})), new ComponentRelationConstraint(new TableConstraint(SEC1_v1_9.basisTypes, 1), new ComponentRelations(new ComponentRelation[]{new ComponentRelation(0, new FieldInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "Characteristic_two_1"), 1), 1)})))), "parameters", 2, 2, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)2, 0)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 1)}), null}), 0, null, null);

   /**
    * All three slots start null, so getM throws NullPointerException until m is set or
    * initComponents runs.
    */
   public Characteristic_two_1() {
      this.mComponents = new AbstractData[3];
   }

   public Characteristic_two_1(INTEGER m, ObjectIdentifier basis, OpenType parameters) {
      this.mComponents = new AbstractData[3];
      this.setM(m);
      this.setBasis(basis);
      this.setParameters(parameters);
   }

   /**
    * Wraps m in a new INTEGER and delegates, so both field-setting constructors store m the same
    * way.
    */
   public Characteristic_two_1(long m, ObjectIdentifier basis, OpenType parameters) {
      this(new INTEGER(m), basis, parameters);
   }

   @Override
   public void initComponents() {
      this.mComponents[0] = new INTEGER();
      this.mComponents[1] = new ObjectIdentifier();
      this.mComponents[2] = new OpenType();
   }

   @Override
   public AbstractData createInstance(int index) {
      switch (index) {
         case 0:
            return new INTEGER();
         case 1:
            return new ObjectIdentifier();
         case 2:
            return new OpenType();
         default:
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   /**
    * Unwraps slot 0 through INTEGER.longValue; calling it on a null slot throws
    * NullPointerException.
    */
   public long getM() {
      return ((INTEGER)this.mComponents[0]).longValue();
   }

   /**
    * Puts a new INTEGER in slot 0 rather than changing the existing one, so an INTEGER passed
    * earlier to setM(INTEGER) is left untouched.
    */
   public void setM(long m) {
      this.setM(new INTEGER(m));
   }

   public void setM(INTEGER m) {
      this.mComponents[0] = m;
   }

   public ObjectIdentifier getBasis() {
      return (ObjectIdentifier)this.mComponents[1];
   }

   /**
    * Stores the OID as given; the basisTypes table constraint is recorded only in c_typeinfo, not
    * checked here.
    */
   public void setBasis(ObjectIdentifier basis) {
      this.mComponents[1] = basis;
   }

   public OpenType getParameters() {
      return (OpenType)this.mComponents[2];
   }

   public void setParameters(OpenType parameters) {
      this.mComponents[2] = parameters;
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
