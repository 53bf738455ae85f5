import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BinaryCoder;
import com.obvivia.asn1.Coder;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.UTF8String;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.util.ASN1TimeFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Encodes a few built-in ASN.1 values with the encoding rules named on the command line, decodes
 * them again and prints each value, its encoding and the decoded value.
 * Usage: Asn1Codec [rules]   (rules: BER (default), DER, CER, PERAligned, PERUnaligned, EXER,
 * XER, CXER: the X of an ASN1Project.createXCoder())
 */
public class Asn1Codec {

    public static void main(String[] args) throws Exception {
        String rules = args.length > 0 ? args[0] : "BER";
        ASN1Project project = new ASN1Project() {
            public ProjectInfo getProjectInfo() {
                return null;
            }
        };
        Coder coder = (Coder) ASN1Project.class.getMethod("create" + rules + "Coder").invoke(project);

        AbstractData[] values = {
            new BOOLEAN(true),
            new INTEGER(-129),
            new Real(0.15625),
            new OctetString(new byte[] { 0x01, 0x23, 0x45 }),
            new ObjectIdentifier("1.2.840.113549"),
            new UTF8String("Hello, ASN.1"),
            ASN1TimeFormat.parseGeneralizedTime("20261217113000Z", new GeneralizedTime()),
        };
        System.out.println(coder);
        for (AbstractData value : values) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            coder.encode(value, out);
            // binary rules are shown in hex, XML rules as text
            StringBuilder text = new StringBuilder();
            if (coder instanceof BinaryCoder) {
                for (byte b : out.toByteArray()) {
                    text.append(String.format("%02X ", b));
                }
            } else {
                text.append(out.toString("UTF-8"));
            }
            AbstractData decoded = coder.decode(new ByteArrayInputStream(out.toByteArray()),
                    value.getTypeInfo().createInstance());
            System.out.print(value);
            System.out.println("  encoded: " + text.toString().trim());
            System.out.println("  decoded: " + decoded);
        }
    }
}
