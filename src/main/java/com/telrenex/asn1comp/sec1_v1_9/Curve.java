/*
 * Models the SEC1 Curve SEQUENCE in slots 0 to 2 of the inherited mComponents array: two
 * FieldElement coefficients a and b, then a BIT STRING seed. The static c_typeinfo describes the
 * fields. Only seed has field flag 3 and has/delete methods, which use the inherited presence
 * tracking. a and b are filled through the constructors or setters.
 */
package com.telrenex.asn1comp.sec1_v1_9;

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

public class Curve extends Sequence {
   /**
    * Each tag decoder holds one entry. a and b share tag 4 but sit in separate decoders mapping to
    * fields 0 and 1, so they are told apart by position. Tag 3 maps to seed.
    */
   private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "Curve", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "Curve"), new QName("SEC1-v1-9", "Curve"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "FieldElement")), "a", 0, 2, null), new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "FieldElement")), "b", 1, 2, null), new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "BitString")), "seed", 2, 3, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)4, 0)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)4, 1)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)3, 2)})}), 0, null, null);

   /**
    * All slots start null until they are set or filled by initComponents.
    */
   public Curve() {
      this.mComponents = new AbstractData[3];
   }

   public Curve(FieldElement a, FieldElement b, BitString seed) {
      this.mComponents = new AbstractData[3];
      this.setA(a);
      this.setB(b);
      this.setSeed(seed);
   }

   /**
    * Leaves seed's slot null.
    */
   public Curve(FieldElement a, FieldElement b) {
      this.mComponents = new AbstractData[3];
      this.setA(a);
      this.setB(b);
   }

   @Override
   public void initComponents() {
      this.mComponents[0] = new FieldElement();
      this.mComponents[1] = new FieldElement();
      this.mComponents[2] = new BitString();
   }

   @Override
   public AbstractData createInstance(int index) {
      switch (index) {
         case 0:
            return new FieldElement();
         case 1:
            return new FieldElement();
         case 2:
            return new BitString();
         default:
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   public FieldElement getA() {
      return (FieldElement)this.mComponents[0];
   }

   public void setA(FieldElement a) {
      this.mComponents[0] = a;
   }

   public FieldElement getB() {
      return (FieldElement)this.mComponents[1];
   }

   public void setB(FieldElement b) {
      this.mComponents[1] = b;
   }

   public BitString getSeed() {
      return (BitString)this.mComponents[2];
   }

   public void setSeed(BitString seed) {
      this.mComponents[2] = seed;
   }

   /**
    * Answers from the inherited componentIsPresent for slot 2, not from the slot's contents.
    */
   public boolean hasSeed() {
      return this.componentIsPresent(2);
   }

   public void deleteSeed() {
      this.setComponentAbsent(2);
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
