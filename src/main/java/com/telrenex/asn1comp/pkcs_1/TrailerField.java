/*
 * Defines the PKCS-1 TrailerField integer type, whose only named value is trailerFieldBC with
 * value 1. It supplies the named-number table and IntegerInfo metadata through overridden INTEGER
 * methods.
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

public class TrailerField extends INTEGER
{
   /**
    * The first number is 1, the value of trailerFieldBC, and the numbers are flagged as not
    * linear.
    */
   protected final static long cFirstNumber = 1L;
   protected final static boolean cLinearNumbers = false;
   /**
    * Value 1 here matches both the MemberList entry in c_typeinfo and the trailer field default in
    * RSASSA_PSS_params.
    */
   public final static TrailerField trailerFieldBC = new TrailerField(1);
   /**
    * Named values follow the same order as the MemberList entries in c_typeinfo, so a new named
    * number must be added to both.
    */
   private static final TrailerField[] cNamedNumbers = {

      trailerFieldBC
   };

   public TrailerField()
   {
   }

   public TrailerField(short value)
   {
      super(value);
   }

   public TrailerField(int value)
   {
      super(value);
   }

   public TrailerField(long value)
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
    * This tag list has one entry, while the trailerField entry in RSASSA_PSS_params builds its own
    * IntegerInfo with two.
    */
   private static final IntegerInfo c_typeinfo = new IntegerInfo(new Tags(new short[]{2}, new XTags(0, null, "TrailerField", null)), 
         new QName("com.telrenex.asn1comp.pkcs_1", "TrailerField"), 
         new QName("PKCS-1", "TrailerField"), 
         18, null, null, new MemberList(new MemberListElement[]{
            new MemberListElement("trailerFieldBC", 1L)}));
}
