/*
 * Gives an OCTET STRING the PKCS-1 name EncodingParameters under tag 4. Its size constraint has a
 * lower bound of 0 and no upper bound, so an empty byte array is in range.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.OctetString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * EncodingParameters ::= OCTET STRING (SIZE (0..MAX))
 */
public class EncodingParameters extends OctetString {
   /**
    * The SizeConstraint and the Bounds carry the same range, 0 to unbounded; change both together.
    */
   private static final VectorInfo c_typeinfo = new VectorInfo(new Tags(new short[]{4}, new XTags(0, null, "EncodingParameters", null)), new QName("com.telrenex.asn1comp.pkcs_1", "EncodingParameters"), new QName("PKCS-1", "EncodingParameters"), 18, new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(0), null, 0))), new Bounds(Long.valueOf(0L), null));

   public EncodingParameters() {
      super();
   }

   public EncodingParameters(byte[] value) {
      super(value);
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
