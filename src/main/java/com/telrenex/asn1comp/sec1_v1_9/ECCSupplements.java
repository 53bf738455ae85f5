/*
 * Represents the SEC1 ECCSupplements CHOICE between a NamedMultiples and a SpecifiedMultiples
 * value, storing the chosen value and a chosen flag through the inherited Choice methods. Each
 * setter and static factory sets the value and flag together, and the has methods compare the
 * current flag. createInstance builds an empty alternative from a flag. The static c_typeinfo
 * gives each alternative its own tag, and a single tag decoder maps those tags to field indexes 0
 * and 1.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

public class ECCSupplements extends Choice {
   /**
    * Chosen flags are one more than the field index in the type info: field 0 is flag 1 and field
    * 1 is flag 2.
    */
   public static final int specifiedMultiples_chosen = 2;
   public static final int namedMultiples_chosen = 1;
   /**
    * The choice itself has no tag values. NamedMultiples is described by name references to its
    * own fields and decoders. SpecifiedMultiples is a container whose element type is
    * SpecifiedMultiples$Sequence_.
    */
   private static final ChoiceInfo c_typeinfo = new ChoiceInfo(new Tags(null, new XTags(0, null, "ECCSupplements", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "ECCSupplements"), new QName("SEC1-v1-9", "ECCSupplements"), 18, null, new Fields(new FieldInfo[]{new FieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]{-32768, 16}, new XTags(0, null, "NamedMultiples", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples"), new QName("SEC1-v1-9", "NamedMultiples"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples")), 0, null, null)), "namedMultiples", 0, 2), new FieldInfo(new TypeInfoRef(new ContainerInfo(new Tags(new short[]{-32767, 16}, new XTags(0, null, "SpecifiedMultiples", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "SpecifiedMultiples"), new QName("SEC1-v1-9", "SpecifiedMultiples"), 18, null, null, new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "SpecifiedMultiples$Sequence_")))), "specifiedMultiples", 1, 2)}), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1)}), null);

   /**
    * Returns a new instance with namedMultiples chosen; the argument is stored as given.
    */
   public static ECCSupplements createECCSupplementsWithNamedMultiples(NamedMultiples namedMultiples) {
      ECCSupplements supplements = new ECCSupplements();
      supplements.setNamedMultiples(namedMultiples);
      return supplements;
   }

   public boolean hasNamedMultiples() {
      // Reports only which alternative is chosen; it does not check that the stored value is
      // non-null.
      return this.getChosenFlag() == namedMultiples_chosen;
   }

   public void setNamedMultiples(NamedMultiples namedMultiples) {
      // Value and flag are set together so hasNamedMultiples matches the stored value. Setting the
      // other alternative later replaces both.
      this.setChosenValue(namedMultiples);
      this.setChosenFlag(namedMultiples_chosen);
   }

   /**
    * Returns a new instance with specifiedMultiples chosen; the argument is stored as given.
    */
   public static ECCSupplements createECCSupplementsWithSpecifiedMultiples(SpecifiedMultiples specifiedMultiples) {
      ECCSupplements supplements = new ECCSupplements();
      supplements.setSpecifiedMultiples(specifiedMultiples);
      return supplements;
   }

   public boolean hasSpecifiedMultiples() {
      return this.getChosenFlag() == specifiedMultiples_chosen;
   }

   public void setSpecifiedMultiples(SpecifiedMultiples specifiedMultiples) {
      this.setChosenValue(specifiedMultiples);
      this.setChosenFlag(specifiedMultiples_chosen);
   }

   @Override
   public AbstractData createInstance(int chosenFlag) {
      switch (chosenFlag) {
         case namedMultiples_chosen:
            return new NamedMultiples();
         case specifiedMultiples_chosen:
            return new SpecifiedMultiples();
         default:
            throw new InternalError("Choice.createInstance()");
      }
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }

}
