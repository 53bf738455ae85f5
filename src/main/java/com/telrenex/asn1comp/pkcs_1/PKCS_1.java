package com.telrenex.asn1comp.pkcs_1;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;

/**
 * The information object sets of the module PKCS-1, named by the table constraints of
 * RSASSA_AlgorithmIdentifier, HashAlgorithm, MaskGenAlgorithm and PSourceAlgorithm. Column 0 is
 * &id (the algorithm OBJECT IDENTIFIER) and column 1 is &Type (the parameters type).
 * The sets are extensible and start empty: an open type whose algorithm no object names stays
 * undecoded.
 */
public class PKCS_1 {

   public static final ObjectSet pKCS1Algorithms = new ObjectSet("PKCS1Algorithms");
   public static final ObjectSet oAEP_PSSDigestAlgorithms = new ObjectSet("OAEP-PSSDigestAlgorithms");
   public static final ObjectSet pKCS1MGFAlgorithms = new ObjectSet("PKCS1MGFAlgorithms");
   public static final ObjectSet pKCS1PSourceAlgorithms = new ObjectSet("PKCS1PSourceAlgorithms");

   /**
    * An extensible object set of the class ALGORITHM-IDENTIFIER.
    */
   public static class ObjectSet extends InfoObjectSet {

      ObjectSet(String name) {
         super(new InfoObject[0], cEXTENSIBLE, "PKCS-1", name);
      }

      @Override
      public AbstractData createInstance() {
         return null;
      }
   }
}
