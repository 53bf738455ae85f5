package com.telrenex.asn1comp.sec1_v1_9;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;

/**
 * The information object set of the module SEC1-v1-9 named by the table constraint of
 * Characteristic_two_1. Column 0 is &id (the basis OBJECT IDENTIFIER) and column 1 is &Type (the
 * basis parameters type). The set is extensible and starts empty: parameters whose basis no object
 * names stay undecoded.
 */
public class SEC1_v1_9 {

   public static final ObjectSet basisTypes = new ObjectSet("BasisTypes");

   /**
    * An extensible object set of the class CHARACTERISTIC-TWO.
    */
   public static class ObjectSet extends InfoObjectSet {

      ObjectSet(String name) {
         super(new InfoObject[0], cEXTENSIBLE, "SEC1-v1-9", name);
      }

      @Override
      public AbstractData createInstance() {
         return null;
      }
   }
}
