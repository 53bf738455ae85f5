/*
 * Models a SEC1-v1-9 list whose entries pair an integer multiple with an EC point, the entry type
 * being the nested Sequence_ class. Sequence_ stores the INTEGER in slot 0 and the ECPoint in slot
 * 1 of mComponents and offers long-based shortcuts for the integer. The outer SequenceOf adds
 * typed, synchronized wrappers and makes empty Sequence_ elements through createInstance. The two
 * type-info objects are linked by the string "SpecifiedMultiples$Sequence_", the nested class's
 * binary name.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.metadata.ContainerInfo;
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
 * SpecifiedMultiples ::= SEQUENCE OF SEQUENCE { multiple INTEGER, point ECPoint }
 */
public class SpecifiedMultiples extends SequenceOf {
   public static class Sequence_ extends Sequence {
      /**
       * Decoders map universal tag 2 (INTEGER) to field 0 and tag 4 (OCTET STRING, the tag ECPoint
       * uses) to field 1, matching the slot order of the accessors.
       */
      private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "SEQUENCE", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "SpecifiedMultiples$Sequence_"), new QName("builtin", "SEQUENCE"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "INTEGER")), "multiple", 0, 2, null), new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "ECPoint")), "point", 1, 2, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)2, 0)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)4, 1)})}), 0, null, null);

      public Sequence_() {
         mComponents = new AbstractData[2];
      }

      public Sequence_(INTEGER multiple, ECPoint point) {
         mComponents = new AbstractData[2];
         setMultiple(multiple);
         setPoint(point);
      }

      /**
       * Convenience form that wraps the primitive in an INTEGER.
       */
      public Sequence_(long multiple, ECPoint point) {
         // Example: new Sequence_(3, p) stores INTEGER(3) in slot 0 and p in slot 1 through the
         // two-object constructor.
         this(new INTEGER(multiple), point);
      }

      @Override
      public void initComponents() {
         mComponents[0] = new INTEGER();
         mComponents[1] = new ECPoint();
      }

      @Override
      public AbstractData createInstance(int index) {
         switch (index) {
            case 0:
               return new INTEGER();
            case 1:
               return new ECPoint();
            default:
               throw new InternalError("AbstractCollection.createInstance()");
         }
      }

      /**
       * Reads slot 0 through INTEGER.longValue, so it throws NullPointerException while the slot
       * is still null, as after the no-argument constructor before the slot is set.
       */
      public long getMultiple() {
         return ((INTEGER) mComponents[0]).longValue();
      }

      /**
       * Wraps the value in a new INTEGER, replacing the INTEGER object held before rather than
       * changing it.
       */
      public void setMultiple(long multiple) {
         setMultiple(new INTEGER(multiple));
      }

      /** Set "multiple" field.
       */
      public void setMultiple(INTEGER multiple) {
         mComponents[0] = multiple;
      }

      /** Get "point" field.
       */
      public ECPoint getPoint() {
         return (ECPoint) mComponents[1];
      }

      /** Set "point" field.
       */
      public void setPoint(ECPoint point) {
         mComponents[1] = point;
      }

      @Override
      public TypeInfo getTypeInfo() {
         return c_typeinfo;
      }

      public static TypeInfo getStaticTypeInfo() {
         return c_typeinfo;
      }
   }

   /**
    * Both constraint arguments are null, so no size limit is described for the outer list.
    */
   private static final ContainerInfo c_typeinfo = new ContainerInfo(new Tags(new short[]{16}, new XTags(0, null, "SpecifiedMultiples", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "SpecifiedMultiples"), new QName("SEC1-v1-9", "SpecifiedMultiples"), 18, null, null, new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "SpecifiedMultiples$Sequence_")));

   public SpecifiedMultiples() {
      super();
   }

   public SpecifiedMultiples(SpecifiedMultiples.Sequence_[] elements) {
      super(elements);
   }

   /**
    * Appends an element at the end.
    */
   public synchronized void add(SpecifiedMultiples.Sequence_ element) {
      super.addElement(element);
   }

   /**
    * Replaces the element at the given index.
    */
   public synchronized void set(SpecifiedMultiples.Sequence_ element, int index) {
      super.setElement(element, index);
   }

   public synchronized SpecifiedMultiples.Sequence_ get(int index) {
      return (SpecifiedMultiples.Sequence_) super.getElement(index);
   }

   public synchronized void insert(SpecifiedMultiples.Sequence_ element, int index) {
      super.insertElement(element, index);
   }

   public synchronized void remove(SpecifiedMultiples.Sequence_ element) {
      super.removeElement(element);
   }

   @Override
   public AbstractData createInstance() {
      // Returns an entry whose slots are still null, so getMultiple on it throws until slot 0 is
      // set.
      return new SpecifiedMultiples.Sequence_();
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
