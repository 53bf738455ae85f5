/*
 * SET and SET OF whose DER output sorts the members' individual encodings before writing them,
 * whatever order they were added in.
 */
package belnenia.pki.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import belnenia.pki.util.JetsErrorException;

/**
 * ASN.1 SET (SET OF 포함). DER에 맞게 요소들은 부호화된 바이트열의 순서로 정렬되어 출력된다.
 */
public class SET extends Constructed {

	public SET() {
		TYPE = ASN1Type.Set;
	}

	/**
	 * 각 구조를 ASN.1 객체로 만들어 요소로 갖는 SET OF를 만든다.
	 */
	public SET(ASN1Structure[] s) {
		this();
		try {
			for (int i = 0; i < s.length; i++)
				addComponent(s[i].toASN1());
		} catch (ASN1Exception e) {
			// The constructor declares no checked exception, so ASN1Exception is wrapped in
			// JetsErrorException.
			throw new JetsErrorException(e);
		}
	}

	void encodeContents(OutputStream os) throws IOException, ASN1Exception {
		byte[][] encodings = new byte[components.size()][];
		for (int i = 0; i < encodings.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			((ASN1) components.elementAt(i)).writeDER(bos);
			encodings[i] = bos.toByteArray();
		}
		// Compares bytes as unsigned, so 31 sorts before A0 even though A0 is negative as a Java
		// byte; when one encoding is a prefix of the other, the shorter comes first.
		Arrays.sort(encodings, new Comparator<byte[]>() {
			public int compare(byte[] a, byte[] b) {
				for (int i = 0; i < a.length && i < b.length; i++)
					if (a[i] != b[i])
						return (a[i] & 0xFF) - (b[i] & 0xFF);
				return a.length - b.length;
			}
		});
		for (int i = 0; i < encodings.length; i++)
			os.write(encodings[i]);
	}
}
