/*
 * Holds the two-component RSASSA-AlgorithmIdentifier sequence of PKCS-1. An object identifier sits
 * in slot 0 and an open-type parameters value in slot 1 of the inherited mComponents array. Only
 * the parameters can be tested for presence or deleted, and neither getter supplies a default. The
 * static initializer builds SequenceInfo metadata that constrains the identifier to the
 * PKCS_1.pKCS1Algorithms table and ties the parameters' type to the row chosen by that identifier.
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
  * ASN.1 type RSASSA-AlgorithmIdentifier from the module PKCS-1.
  */
public class RSASSA_AlgorithmIdentifier extends Sequence
{



   /**
    * Both slots start null until a setter or initComponents fills them.
    */
   public RSASSA_AlgorithmIdentifier()
   {
      super();
      mComponents = new AbstractData[2];
   }
   /**
    * Stores both arguments by reference, in slot order.
    */
   public RSASSA_AlgorithmIdentifier(com.obvivia.asn1.ObjectIdentifier algorithm, com.obvivia.asn1.OpenType parameters)
   {
      super();
      mComponents = new AbstractData[2];
      setAlgorithm(algorithm);
      setParameters(parameters);
   }
   /**
    * Sets only the identifier; slot 1 stays null.
    */
   public RSASSA_AlgorithmIdentifier(com.obvivia.asn1.ObjectIdentifier algorithm)
   {
      super();
      mComponents = new AbstractData[2];
      setAlgorithm(algorithm);
   }
   /**
    * Fills both slots with fresh empty objects, discarding any current values.
    */
   public void initComponents()
   {
      mComponents[0] = new com.obvivia.asn1.ObjectIdentifier();
      mComponents[1] = new com.obvivia.asn1.OpenType();
   }
   /**
    * Index 0 yields an ObjectIdentifier and index 1 an OpenType, matching the field order; any
    * other index throws InternalError.
    */
   public AbstractData createInstance(int elemNum)
   {
      switch(elemNum) {
         case 0: return new com.obvivia.asn1.ObjectIdentifier();
         case 1: return new com.obvivia.asn1.OpenType();
         default: throw new InternalError("AbstractCollection.createInstance()");
      }
   }



   /**
    * Returns slot 0 as stored, which is still null after the no-argument constructor.
    */
   public com.obvivia.asn1.ObjectIdentifier getAlgorithm()
   {
      return (com.obvivia.asn1.ObjectIdentifier) mComponents[0];
   }
   public void setAlgorithm(com.obvivia.asn1.ObjectIdentifier algorithm)
   {
      mComponents[0] = algorithm;
   }





   /**
    * No default applies, so parameters that were never set come back as the null slot.
    */
   public com.obvivia.asn1.OpenType getParameters()
   {
      return (com.obvivia.asn1.OpenType) mComponents[1];
   }
   public void setParameters(com.obvivia.asn1.OpenType parameters)
   {
      mComponents[1] = parameters;
   }










   /**
    * Only the parameters have a presence check and a delete method; the identifier has neither.
    */
   public boolean hasParameters()
   {
        return componentIsPresent(1);
   }

    public void deleteParameters()
    {
         setComponentAbsent(1);
    }


    /**
      * Returns the static TypeInfo object for this generated type.
      */
   public TypeInfo getTypeInfo()
   {
      return c_typeinfo;
   }
   /**
      * Returns the static TypeInfo object for this generated type.
      */
   public static TypeInfo getStaticTypeInfo()
   {
      return c_typeinfo;
   }

public boolean isPDU()
{
      return true;
}

   /**
    * Assigned once in the static block below and shared by every instance through getTypeInfo.
    */
   private static final SequenceInfo c_typeinfo;
   static { 
      short[] tags = { 16 };
      XTags xtags = new XTags(
         0,
         null,
         "RSASSA-AlgorithmIdentifier",
         null);
      Tags t = new Tags(
         tags,
         xtags);
      QName lname = new QName(
         "com.telrenex.asn1comp.pkcs_1",
         "RSASSA_AlgorithmIdentifier");
      QName mname = new QName(
         "PKCS-1",
         "RSASSA-AlgorithmIdentifier");
      Fields fi = null;
      {
         SequenceFieldInfo fields[] = new SequenceFieldInfo[2];
         // Field 0 is the identifier, constrained to column 0 of the PKCS_1.pKCS1Algorithms table,
         // with no default object.
         fields[0] = new SequenceFieldInfo(
            new TypeInfoRef(
               new VectorInfo(
                  new Tags(
                     new short[] { 6 },
                     new XTags(
                        0,
                        null,
                        "OBJECT_IDENTIFIER",
                        null)),
                  new QName(
                     "com.obvivia.asn1",
                     "ObjectIdentifier"),
                  new QName(
                     "builtin",
                     "OBJECT IDENTIFIER"),
                  18,
                  new TableConstraint(
                     PKCS_1.pKCS1Algorithms,
                     0),
                  null)),
            "algorithm",
            0,
            274,
            null);
         // The parameters are an open type with no fixed tag. Its component relation points to
         // field 0 of this same sequence and to column 1 of the same table, so the identifier's
         // value picks the row, and thus the type, that applies to the parameters.
         fields[1] = new SequenceFieldInfo(
            new TypeInfoRef(
               new OpenTypeInfo(
                  new Tags(
                     null,
                     new XTags(
                        0,
                        null,
                        "OPEN_TYPE",
                        null)),
                  new QName(
                     "com.obvivia.asn1",
                     "OpenType"),
                  new QName(
                     "builtin",
                     "OpenType"),
                  18,
                  new ComponentRelationConstraint(
                     new TableConstraint(
                        PKCS_1.pKCS1Algorithms,
                        1),
                     new ComponentRelations(
                        new ComponentRelation[] { new ComponentRelation(
                           0,
                           new FieldInfoRef(
                              new QName(
                                 "com.telrenex.asn1comp.pkcs_1",
                                 "RSASSA_AlgorithmIdentifier"),
                              0),
                           0)})),
                  new ComponentRelationConstraint(
                     new TableConstraint(
                        PKCS_1.pKCS1Algorithms,
                        1),
                     new ComponentRelations(
                        new ComponentRelation[] { new ComponentRelation(
                           0,
                           new FieldInfoRef(
                              new QName(
                                 "com.telrenex.asn1comp.pkcs_1",
                                 "RSASSA_AlgorithmIdentifier"),
                              0),
                           0)})))),
            "parameters",
            1,
            3,
            null);
         fi = new Fields(fields);
      }
      TagDecoders tds = null;
      {
         TagDecoder td[] = new TagDecoder[2];
         // Only field 0 gets a decoder entry, which maps tag 6 to index 0; entry 1 is null because
         // the open type's Tags have no tag array to match.
         td[0] = new TagDecoder(new TagDecoderElement[] { new TagDecoderElement((short) 6, 0)});
         td[1] = null;
         tds = new TagDecoders(td);
      }
      // Assembled last, from the tags, names, field list and decoders built above.
      c_typeinfo = new SequenceInfo(
         t,
         lname,
         mname,
         530,
         null,
         fi,
         0,
         tds,
         0,
         null,
         null);
   }
}
