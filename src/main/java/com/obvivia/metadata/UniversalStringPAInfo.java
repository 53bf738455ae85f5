package com.obvivia.metadata;

public class UniversalStringPAInfo
{

   /**
    * WidePAInfo reads -1 as unsigned, 0xFFFFFFFF, so the range spans all 32-bit values. With no
    * characters, no effective alphabet is built.
    */
   public final static PAInfo paInfo =
      new WidePAInfo((short) 32, 
         0, 					/* min char */
         -1, 					/* max char */
         0, 					/* number of characters */
         null, 				/* characters */ 
         null);				/* effective PA index */
   
   /**
    * No permitted alphabet object; callers get null.
    */
   public static final PermittedAlphabet pa = null;

   private UniversalStringPAInfo()
   {
   }

}
