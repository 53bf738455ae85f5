/*
 * Holds one X.509 GeneralName as a tag number from 0 to 8 plus a value. The value is built from a
 * parsed context-specific ASN1 element and turned back into one by toASN1. Text types become Java
 * Strings, directoryName a Name and registeredID an ObjectID; otherName keeps a KisaName or the
 * raw ASN1.
 */
package belnenia.pki.asn1;

import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;

/**
 * This is the GeneralName class.
 *
 */
public class GeneralName {
	/** <kbd>otherName            [0] </kbd>  */
	public static final int otherName = 0;
	/** <kbd>rfc822Name           [1] </kbd>  */
	public static final int rfc822Name = 1;
	/** <kbd>dNSName              [2] </kbd>  */
	public static final int dNSName = 2;
	/** <kbd>x400Address          [3] </kbd>  */
	public static final int x400Address = 3;
	/** <kbd>directoryName        [4] </kbd>  */
	public static final int directoryName = 4;
	/** <kbd>ediPartyName         [5] </kbd>  */
	public static final int ediPartyName = 5;
	/** <kbd>uniformResourceIdentifier [6] </kbd>  */
	public static final int uniformResourceIdentifier = 6;
	/** <kbd>iPAddress            [7] </kbd>  */
	public static final int iPAddress = 7;
	/** <kbd>registeredID         [8] </kbd>  */
	public static final int registeredID = 8;

	/**
	 * Marks an object whose type was out of range or never set.
	 */
	private static final int NOT_SET = -1;

	private int nameType;

	private Object nameValue;

	public GeneralName(int type, Object name) {
		nameType = NOT_SET;

		// An out-of-range type leaves the object unset with a null value. The value is not checked
		// against the type.
		if (type < 0 || type > 8)
			return;

		nameValue = name;
		nameType = type;
	}
	public GeneralName(ASN1 gn) throws ASN1Exception {
		nameType = NOT_SET;

		if (!gn.instanceOf(ASN1Type.ConSpec))
			throw new ASN1Exception("GeneralName \uad6c\uc870\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");

		// The context-specific tag number chooses the case. A number outside 0 to 8 is kept as the
		// type, but no value is set.
		nameType = gn.getAsn1Type().TagNo;
		switch (nameType) {
		case otherName:
			// check for KISA_OID
			if(((ObjectID) ((ConSpec) gn).getComponentAt(0)).equals(ObjectID.id_kisa_identifyData))
				nameValue = new KisaName(gn);
			else
				nameValue = gn;
			break;
		case directoryName:
			nameValue = new Name( (ASN1)gn.getValue());
			break;
		case dNSName:
			nameValue = new String( (byte [])gn.getValue());
			break;
		case ediPartyName:
			// Stores a fixed message string instead of decoding the address.
			nameValue = new String("\uad6c\ud604 \uc548\ub428!");
			break;
		case iPAddress:
			// ISO-8859-1 maps each address byte to one char from 0 to 255, so toASN1's getBytes
			// with the same charset restores the exact bytes.
			nameValue = new String( (byte [])gn.getValue(), StandardCharsets.ISO_8859_1);
			break;
		case rfc822Name:
			// This and the dNSName and URI cases decode with the platform default charset, as does
			// getBytes in toASN1.
			nameValue = new String( (byte [])gn.getValue());
			break;
		case uniformResourceIdentifier:
			nameValue = new String( (byte [])gn.getValue());
			break;
		case x400Address:
			nameValue = new String("\uad6c\ud604 \uc548\ub428!");
			break;

		case registeredID:
			nameValue = (ObjectID)gn.getValue();
			break;
		}
	}

	public ASN1 toASN1() {
		Object gn = null;
		// The explicit flag passed to ConSpec is true only for the octet-string-based types and
		// false for every other case.
		boolean explicit = true;
		switch (nameType) {
		case otherName:
			if (gn instanceof KisaName)
				gn = ((KisaName) nameValue).toASN1();
			else {
				gn = nameValue;
				if (gn instanceof ASN1Structure) {
					try {
						gn = ((ASN1Structure) gn).toASN1();

					} catch (ASN1Exception e) {
						throw new InvalidParameterException(e.toString());
					}
				}
				else if (!(gn instanceof ASN1))
					throw new InvalidParameterException("value\ub294 ASN1Structure \ud639\uc740 ASN1 \uc774\uc5b4\uc57c \ud569\ub2c8\ub2e4.");
			}
			// otherName은 ConSpec으로 감싸지 않고 그대로 리턴
			return (ASN1) gn;
		case dNSName:
		case uniformResourceIdentifier:
		case rfc822Name:
			gn = new OctetString(((String) nameValue).getBytes());
			break;
		case iPAddress:
			gn = new OctetString(((String) nameValue).getBytes(StandardCharsets.ISO_8859_1));
			break;
		case registeredID:
			gn = (ObjectID)nameValue;
			explicit = false;
			break;
		// x400Address and ediPartyName reach ConSpec with null content, because their values are
		// not encoded.
		case x400Address:
			explicit = false;
			break;
		case directoryName:
			gn = ((Name) nameValue).toASN1();
			explicit = false;
			break;
		case ediPartyName:
			explicit = false;
			break;
		default:
			explicit = false;
		}

		return new ConSpec(nameType, (ASN1) gn, explicit);
	}

	public Object getName() {
		return nameValue;
	}

	public int getType() {
		return nameType;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		switch (nameType) {
		case dNSName:
			sb.append("DNS Name: ");
			break;
		case directoryName:
			sb.append("Directory Name: ");
			break;
		case ediPartyName:
			sb.append("EDI Party Name: ");
			break;
		case iPAddress:
			sb.append("IP Address: ");
			break;
		case otherName:
			sb.append("Other Name: ");
			break;
		case rfc822Name:
			sb.append("RFC822 Name: ");
			break;
		case uniformResourceIdentifier:
			sb.append("URI: ");
			break;
		case x400Address:
			sb.append("X.400 Address: ");
			break;
		case registeredID:
			sb.append("Registered ID: ");
			break;
		default:
			sb.append("Undefined: ");
		}

		// The value is printed only when a type is set.
		if (nameType >= 0)
			sb.append(nameValue.toString());

		return sb.toString();
	}
}
