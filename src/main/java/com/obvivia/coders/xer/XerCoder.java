package com.obvivia.coders.xer;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.coders.exer.EXerCoder;
import com.obvivia.coders.exer.EXerWriter;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;

import java.io.OutputStream;

/**
 * The basic XML Encoding Rules (XER, X.693 clause 8) engine. The basic XER of a value is its
 * E-XER without encoding instructions, so this coder is the E-XER engine with the instructions
 * of every type ignored; the special REAL values are the empty elements <PLUS-INFINITY/>,
 * <MINUS-INFINITY/> and <NOT-A-NUMBER/>. The output goes through an XerWriter.
 *
 * Options (see com.obvivia.coders.Coder): 128 compact output (no white space between elements),
 * 256 no XML declaration.
 */
public class XerCoder extends EXerCoder {

    private static final String XER_CODER = "Basic XML Encoding Rules (XER) Coder";

    /**
     * The object identifier of basic XER ({joint-iso-itu-t asn1(1) xer-encoding(5) basic(0)}).
     */
    static final EncodedBy cRULES = new EncodedBy(new ObjectIdentifier(new byte[] { 0x51, 0x05, 0x00 }));

    public XerCoder(ASN1Project project) {
        super(project);
    }

    public String toString() {
        return XER_CODER;
    }

    public EncodingRules getEncodingRules() {
        return cRULES;
    }

    /**
     * Basic XER has no encoding instructions.
     */
    protected XTags getXERInstructions(TypeInfo ti) {
        return null;
    }

    protected boolean isBasicXER() {
        return true;
    }

    protected boolean isUseable(TypeInfo ti) {
        return ti.isUseableByXER();
    }

    protected EXerWriter createWriter(OutputStream os) {
        return new EXerWriter(new XerWriter(os), getOption(128));
    }
}
