/*
 * Holds the SEC1-v1-9 ECPoint value as an OCTET STRING, with one static metadata object shared by
 * all instances.
 */
package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.OctetString;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * ECPoint ::= OCTET STRING
 */
public class ECPoint extends OctetString {
   /**
    * Tag 4 is the universal OCTET STRING tag, so this type encodes with its base type's tag.
    */
   private static final VectorInfo c_typeinfo = new VectorInfo(new Tags(new short[]{4}, new XTags(0, null, "ECPoint", null)), new QName("com.telrenex.asn1comp.sec1_v1_9", "ECPoint"), new QName("SEC1-v1-9", "ECPoint"), 18, null, null);

   public ECPoint() {
      super();
   }

   public ECPoint(byte[] value) {
      super(value);
   }

   /**
    * Gives the same object getStaticTypeInfo returns without an instance.
    */
   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
