/*
 * Gives the NULL type SHA1Parameters its own metadata while keeping the inherited Null behaviour.
 * Only c_typeinfo, which getTypeInfo and getStaticTypeInfo both return, supplies its tag and its
 * Java and PKCS-1 names.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.Null;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;

/**
 * SHA1Parameters ::= NULL
 */
public class SHA1Parameters extends Null {
   private static final TypeInfo c_typeinfo = new TypeInfo(new Tags(new short[]{5}, new XTags(0, null, "SHA1Parameters", null)), new QName("com.telrenex.asn1comp.pkcs_1", "SHA1Parameters"), new QName("PKCS-1", "SHA1Parameters"), 18, null);

   public SHA1Parameters() {
      super();
   }

   @Override
   public TypeInfo getTypeInfo() {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo() {
      return c_typeinfo;
   }
}
