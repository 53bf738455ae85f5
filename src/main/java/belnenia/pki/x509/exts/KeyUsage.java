package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.BitString;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 키 용도(KeyUsage) 확장필드.
 * getUsage() 는 BIT STRING 의 n 번째 비트를 (1 &lt;&lt; n) 으로 표현한다.
 * 예를 들어 cRLSign(6) 은 0x40 이다.
 * <pre>
 * KeyUsage ::= BIT STRING {
 *     digitalSignature (0), nonRepudiation (1), keyEncipherment (2),
 *     dataEncipherment (3), keyAgreement (4), keyCertSign (5),
 *     cRLSign (6), encipherOnly (7), decipherOnly (8) }
 * </pre>
 */
public class KeyUsage extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.15");

    private static final String[] names = { "digitalSignature", "nonRepudiation",
        "keyEncipherment", "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign",
        "encipherOnly", "decipherOnly" };

    private int usage;

    public KeyUsage() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        if (!value.instanceOf(ASN1Type.BitString)) {
            throw new ASN1Exception("KeyUsage 는 BIT STRING 이어야 합니다.");
        }
        byte[] bits = (byte[]) value.getValue();
        usage = 0;
        for (int i = 0; i < bits.length * 8 && i < 31; i++) {
            if ((bits[i / 8] & (0x80 >> (i % 8))) != 0) {
                usage |= 1 << i;
            }
        }
    }

    public ASN1 toASN1() {
        int len = 0;
        for (int i = 0; i < names.length; i++) {
            if ((usage & (1 << i)) != 0) {
                len = i / 8 + 1;
            }
        }
        byte[] bits = new byte[len];
        for (int i = 0; i < len * 8; i++) {
            if ((usage & (1 << i)) != 0) {
                bits[i / 8] |= (byte) (0x80 >> (i % 8));
            }
        }
        // DER drops the trailing zero bits of a named bit list: they are counted as unused.
        int unused = 0;
        while (len > 0 && unused < 7 && (bits[len - 1] & (1 << unused)) == 0) {
            unused++;
        }
        return new BitString(bits, unused);
    }

    /**
     * @return 설정된 키 용도 비트의 합
     */
    public int getUsage() {
        return usage;
    }

    /**
     * @return 키 용도 비트 배열(digitalSignature 부터 decipherOnly 까지 9개)
     */
    public boolean[] toBooleans() {
        boolean[] b = new boolean[names.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (usage & (1 << i)) != 0;
        }
        return b;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString() + " KeyUsage:");
        for (int i = 0; i < names.length; i++) {
            if ((usage & (1 << i)) != 0) {
                buf.append(" " + names[i]);
            }
        }
        return buf.toString();
    }
}
