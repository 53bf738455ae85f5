package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.InfoObject;
import com.obvivia.asn1.InfoObjectSet;

/**
 * The information object set of the module PKIX1Explicit88 named by the table constraints of
 * AttributeTypeAndValue and Attribute_1. Here column 0 is &Type (the attribute value type) and
 * column 1 is &id (the attribute type OBJECT IDENTIFIER). The set is extensible and starts empty:
 * a value whose attribute type no object names stays undecoded.
 */
public class PKIX1Explicit88 {

    public static final ObjectSet supportedAttributes = new ObjectSet("SupportedAttributes");

    /**
     * An extensible object set of the class ATTRIBUTE.
     */
    public static class ObjectSet extends InfoObjectSet {

        ObjectSet(String name) {
            super(new InfoObject[0], cEXTENSIBLE, "PKIX1Explicit88", name);
        }

        @Override
        public AbstractData createInstance() {
            return null;
        }
    }
}
