/*
 * Models a SEC1-v1-9 sequence of an object identifier and a list of EC points, with the list type
 * declared as the nested Points class. Points wraps SequenceOf with typed, synchronized methods
 * over ECPoint elements. The outer class stores the identifier in slot 0 and the Points list in
 * slot 1 of mComponents. The outer SequenceInfo names Points by the string
 * "NamedMultiples$Points", which is how its metadata links the field to the nested class.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ObjectIdentifier;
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
 * NamedMultiples ::= SEQUENCE { multiples OBJECT IDENTIFIER, points SEQUENCE OF ECPoint }
 */
public class NamedMultiples extends Sequence {
   public static class Points extends SequenceOf {
      /**
       * Unlike the size-limited lists in this package, both constraint arguments are null, so a
       * list of any length, zero included, is described. The QName string is the nested class's
       * binary name and must change if the class is renamed or moved.
       */
      private static final ContainerInfo c_typeinfo = new ContainerInfo(new Tags(new short[]{16}, new XTags(0, null, "SEQUENCE_OF", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples$Points"), new QName("builtin", "SEQUENCE OF"), 18, null, null, new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "ECPoint")));

      public Points() {
         super();
      }

      public Points(ECPoint[] elements) {
         super(elements);
      }

      /**
       * Appends an element at the end.
       */
      public synchronized void add(ECPoint element) {
         super.addElement(element);
      }

      /**
       * Replaces the element at the given index.
       */
      public synchronized void set(ECPoint element, int index) {
         super.setElement(element, index);
      }

      public synchronized ECPoint get(int index) {
         return (ECPoint) super.getElement(index);
      }

      public synchronized void insert(ECPoint element, int index) {
         super.insertElement(element, index);
      }

      public synchronized void remove(ECPoint element) {
         super.removeElement(element);
      }

      @Override
      public AbstractData createInstance() {
         return new ECPoint();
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
    * The decoders map universal tag 6 (OBJECT IDENTIFIER) to field 0 and tag 16 (SEQUENCE) to
    * field 1, the Points list; the field QNames must name the same classes that createInstance
    * builds.
    */
   private static final SequenceInfo c_typeinfo = new SequenceInfo(new Tags(new short[]{16}, new XTags(0, null, "NamedMultiples", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples"), new QName("SEC1-v1-9", "NamedMultiples"), 18, null, new Fields(new SequenceFieldInfo[]{new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")), "multiples", 0, 2, null), new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.sec1_v1_9", "NamedMultiples$Points")), "points", 1, 2, null)}), 0, new TagDecoders(new TagDecoder[]{new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 0)}), new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 1)})}), 0, null, null);

   public NamedMultiples() {
      // Both slots stay null until set, so getPoints then returns null rather than an empty list.
      mComponents = new AbstractData[2];
   }

   public NamedMultiples(ObjectIdentifier multiples, NamedMultiples.Points points) {
      mComponents = new AbstractData[2];
      setMultiples(multiples);
      setPoints(points);
   }

   @Override
   public void initComponents() {
      mComponents[0] = new ObjectIdentifier();
      mComponents[1] = new NamedMultiples.Points();
   }

   @Override
   public AbstractData createInstance(int index) {
      switch (index) {
         case 0:
            return new ObjectIdentifier();
         case 1:
            return new NamedMultiples.Points();
         default:
            // Indexes beyond 1 have no field, so the switch fails with InternalError.
            throw new InternalError("AbstractCollection.createInstance()");
      }
   }

   /** Get "multiples" field.
    */
   public ObjectIdentifier getMultiples() {
      return (ObjectIdentifier) mComponents[0];
   }

   /** Set "multiples" field.
    */
   public void setMultiples(ObjectIdentifier multiples) {
      mComponents[0] = multiples;
   }

   /** Get "points" field.
    */
   public NamedMultiples.Points getPoints() {
      return (NamedMultiples.Points) mComponents[1];
   }

   /** Set "points" field.
    */
   public void setPoints(NamedMultiples.Points points) {
      // Keeps the caller's Points object itself, so later add or remove calls on it change this
      // sequence's list.
      mComponents[1] = points;
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
