package com.obvivia.coders.xer;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.Real;
import com.obvivia.metadata.EncodedBy;

import java.math.BigDecimal;

/**
 * The canonical XML Encoding Rules (CXER, X.693 clause 9) engine: basic XER with one encoding
 * per value. There is no XML declaration and no white space between the elements (options 128
 * and 256 are always on), a component equal to its DEFAULT value is left out, the components of
 * a SET follow the canonical order of their tags, the elements of a SET OF are sorted
 * by their encodings, and a REAL is written as one non-zero digit, the other digits of the
 * mantissa after a point (none when there are no others, no trailing zeros), 'E' and the decimal
 * exponent, e.g. 1.5E1 for 15 and -1E-3 for -0.001; zero is 0.
 */
public class CXerCoder extends XerCoder {

    private static final String CXER_CODER = "Canonical XML Encoding Rules (CXER) Coder";

    /**
     * The object identifier of CXER ({joint-iso-itu-t asn1(1) xer-encoding(5) canonical(1)}).
     */
    static final EncodedBy cRULES = new EncodedBy(new ObjectIdentifier(new byte[] { 0x51, 0x05, 0x01 }));

    public CXerCoder(ASN1Project project) {
        super(project);
    }

    public String toString() {
        return CXER_CODER;
    }

    public EncodingRules getEncodingRules() {
        return cRULES;
    }

    /**
     * Compact output (128) and no XML declaration (256) are always on.
     */
    public boolean getOption(int option) {
        return option == 128 || option == 256 || super.getOption(option);
    }

    protected String formatReal(AbstractReal real) {
        BigDecimal number = new BigDecimal(real instanceof Real ? Double.toString(real.doubleValue())
            : real.decimalValue().trim().replace(',', '.'));
        if (number.signum() == 0) {
            return "0";
        }
        number = number.stripTrailingZeros();
        String digits = number.unscaledValue().abs().toString();
        StringBuffer sb = new StringBuffer();
        if (number.signum() < 0) {
            sb.append('-');
        }
        sb.append(digits.charAt(0));
        if (digits.length() > 1) {
            sb.append('.').append(digits.substring(1));
        }
        return sb.append('E').append(digits.length() - 1 - number.scale()).toString();
    }

    protected boolean isCanonicalXER() {
        return true;
    }
}
