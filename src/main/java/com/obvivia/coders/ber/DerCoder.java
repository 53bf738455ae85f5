package com.obvivia.coders.ber;

import com.obvivia.asn1.ASN1Project;

/**
 * The Distinguished Encoding Rules (DER) engine: BER with one encoding per value. Lengths are
 * always definite, strings primitive, BOOLEAN TRUE is 0xFF, DEFAULT values are left out, SET
 * components come in tag order and SET OF elements in the order of their encodings. The
 * primitives tell DER from BER by the coder's name (BerPrimitive.isCanonical).
 */
public class DerCoder extends BerCoder {

    public DerCoder(ASN1Project project) {
        super(project);
    }

    /**
     * Only the definite-length variant exists.
     */
    protected boolean isValidVariant(int variant) {
        return variant == cDEFINITE;
    }

    public String toString() {
        return DER_CODER;
    }
}
