/*
 * Defines the PKCS-1 Version integer type with two named values, two-prime as 0 and multi as 1. It
 * supplies their table and IntegerInfo metadata through overridden INTEGER methods.
 */
package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.INTEGER;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;

public class Version extends INTEGER
{
   /**
    * The first number, 0, matches two_prime, the lowest named value.
    */
   protected final static long cFirstNumber = 0L;
   protected final static boolean cLinearNumbers = false;
   /**
    * The Java name uses an underscore because a hyphen is not legal in an identifier. The ASN.1
    * spelling two-prime is kept in the MemberList of c_typeinfo.
    */
   public final static Version two_prime = new Version(0);
   public final static Version multi = new Version(1);
   /**
    * Array order, two_prime then multi, follows the MemberList order in c_typeinfo, so both must
    * change together.
    */
   private static final Version[] cNamedNumbers = {

      two_prime, 

      multi
   };

   public Version()
   {
   }

   public Version(short value)
   {
      super(value);
   }

   public Version(int value)
   {
      super(value);
   }

   public Version(long value)
   {
      super(value);
   }

   public INTEGER[] getNamedNumbers()
   {
      return cNamedNumbers;
   }

   public boolean hasLinearNumbers()
   {
      return cLinearNumbers;
   }

   public long getFirstNumber()
   {
      return cFirstNumber;
   }

   public TypeInfo getTypeInfo()
   {
      return c_typeinfo;
   }

   public static TypeInfo getStaticTypeInfo()
   {
      return c_typeinfo;
   }
   /**
    * The single-entry tag list and the two members, 0 and 1, must stay in step with the named
    * constants above.
    */
   private static final IntegerInfo c_typeinfo = new IntegerInfo(new Tags(new short[]{2}, new XTags(0, null, "Version", null)), 
         new QName("com.telrenex.asn1comp.pkcs_1", "Version"), 
         new QName("PKCS-1", "Version"), 
         18, null, null, new MemberList(new MemberListElement[]{
            new MemberListElement("two-prime", 0L)
           , new MemberListElement("multi", 1L)
            }));
}
