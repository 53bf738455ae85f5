package belnenia.pki.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NamesTest {

	private static final String HONG = "\ud64d\uae38\ub3d9";

	/** extnValue of the certificate's extension with the given OID, DER-decoded */
	private static ASN1 extension(String oid) throws Exception {
		ASN1 exts = (ASN1) new ASN1Info(DERCodingTest.certBytes()).getComponentAt(0).getComponentAt(7).getValue();
		for (int i = 0; i < exts.countComponents(); i++) {
			ASN1 ext = exts.getComponentAt(i);
			if (((ObjectID) ext.getComponentAt(0)).getID().equals(oid))
				return DERCoder.decode((byte[]) ext.getComponentAt(ext.countComponents() - 1).getValue());
		}
		throw new AssertionError(oid);
	}

	@Test
	public void avaChoosesStringTypeAndPrintsRfc1779() throws Exception {
		ObjectID locality = new ObjectID("2.5.4.7");
		ASN1 ascii = new AVA(locality, "Seoul").toASN1();
		assertTrue(ascii.getComponentAt(1).instanceOf(ASN1Type.PrintableString));
		ASN1 korean = new AVA(locality, "\uc11c\uc6b8").toASN1();
		assertTrue(korean.getComponentAt(1).instanceOf(ASN1Type.UTF8String));
		assertTrue(new AVA(ObjectID.commonName, "Hong").toASN1().getComponentAt(1).instanceOf(ASN1Type.UTF8String));
		assertTrue(new AVA(ObjectID.emailAddress, "a@b.kr").toASN1().getComponentAt(1).instanceOf(ASN1Type.IA5String));

		AVA back = new AVA(DERCoder.decode(DERCoder.encode(korean)));
		assertEquals(new AVA(locality, "\uc11c\uc6b8"), back);
		assertEquals("L=\uc11c\uc6b8", back.toString());
		assertEquals("localityName=\uc11c\uc6b8", back.toString(true));
		// a character outside the basic plane (a surrogate pair) keeps its value
		assertEquals("\ud840\udc0b\uc11c", new AVA(locality, "\ud840\udc0b\uc11c").toASN1().getComponentAt(1).getValue());

		try {
			new AVA(locality, "").toASN1();
			fail("an empty value has no first byte to inspect");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void avaUniqueIdentifierAndVid() throws Exception {
		ASN1 uid = new AVA(ObjectID.uniqueIdentifier, "0001").toASN1();
		assertTrue(uid.getComponentAt(1).instanceOf(ASN1Type.BitString));
		assertEquals("0001", new AVA(DERCoder.decode(DERCoder.encode(uid))).getValue());

		ASN1 vidAva = DERCoder.decode(DERCoder.encode(userInfo(new byte[] { 1, 2, 3 })));
		AVA ava = new AVA(vidAva);
		VirtualID vid = (VirtualID) ava.getValue();
		assertEquals("SHA-1", vid.getHashAlg().getName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, vid.getVirtualID());
		assertArrayEquals(DERCoder.encode(vidAva), DERCoder.encode(ava.toASN1()));
	}

	/** UserInfo ::= SEQUENCE { id-VID, VID ::= SEQUENCE { hashAlg, virtualID BIT STRING } } */
	private static SEQUENCE userInfo(byte[] vidBits) {
		SEQUENCE vid = new SEQUENCE();
		vid.addComponent(AlgorithmID.sha1.toASN1());
		vid.addComponent(new BitString(vidBits));
		SEQUENCE info = new SEQUENCE();
		info.addComponent(ObjectID.id_VID);
		info.addComponent(vid);
		return info;
	}

	@Test
	public void generalNameIdentifyDataGivesKisaName() throws Exception {
		SEQUENCE infos = new SEQUENCE();
		infos.addComponent(userInfo(new byte[] { 9, 8 }));
		SEQUENCE identifyData = new SEQUENCE();
		identifyData.addComponent(new UTF8String(HONG));
		identifyData.addComponent(infos);
		SEQUENCE other = new SEQUENCE();
		other.addComponent(ObjectID.id_kisa_identifyData);
		other.addComponent(new ConSpec(0, identifyData));
		byte[] der = DERCoder.encode(new ConSpec(0, other, true));
		assertEquals((byte) 0xA0, der[0]);

		GeneralName gn = new GeneralName(DERCoder.decode(der));
		assertEquals(GeneralName.otherName, gn.getType());
		KisaName kisa = (KisaName) gn.getName();
		assertEquals(HONG, kisa.getName());
		assertArrayEquals(new byte[] { 9, 8 }, ((VirtualID) kisa.getInfo().getValue()).getVirtualID());
		assertArrayEquals(der, DERCoder.encode(gn.toASN1()));

		// any other otherName is kept as the tagged value
		SEQUENCE foreign = new SEQUENCE();
		foreign.addComponent(new ObjectID("1.2.3.4"));
		foreign.addComponent(new ConSpec(0, new UTF8String("x")));
		byte[] fder = DERCoder.encode(new ConSpec(0, foreign, true));
		GeneralName fgn = new GeneralName(DERCoder.decode(fder));
		assertTrue(fgn.getName() instanceof ConSpec);
		assertArrayEquals(fder, DERCoder.encode(fgn.toASN1()));

		try {
			new GeneralName(new OctetString(new byte[0]));
			fail("a GeneralName must be context-tagged");
		} catch (ASN1Exception expected) {
		}
	}

	@Test
	public void directoryNameAndRegisteredId() throws Exception {
		Name dn = new Name(new ASN1Info(DERCodingTest.certBytes()).getComponentAt(0).getComponentAt(5));
		GeneralName gn = new GeneralName(GeneralName.directoryName, dn);
		byte[] der = DERCoder.encode(gn.toASN1());
		assertEquals((byte) 0xA4, der[0]);
		GeneralName back = new GeneralName(DERCoder.decode(der));
		assertEquals(dn, back.getName());
		assertEquals("Directory Name: CN=" + HONG + ",OU=\uac1c\uc778,O=Test Bank,C=KR", back.toString());

		GeneralName rid = new GeneralName(DERCoder.decode(DERCoder.encode(
				new GeneralName(GeneralName.registeredID, new ObjectID("1.2.3")).toASN1())));
		assertEquals(new ObjectID("1.2.3"), rid.getName());
	}

	@Test
	public void iPAddressKeepsOneCharPerOctet() throws Exception {
		byte[] der = { (byte) 0x87, 4, (byte) 192, (byte) 168, 1, 1 };
		GeneralName gn = new GeneralName(DERCoder.decode(der));
		assertEquals("\u00c0\u00a8\u0001\u0001", gn.getName());
		assertArrayEquals(der, DERCoder.encode(gn.toASN1()));
	}

	@Test
	public void accessDescriptionFromAia() throws Exception {
		ASN1 aia = extension("1.3.6.1.5.5.7.1.1");
		AccessDescription ad = new AccessDescription(aia.getComponentAt(0));
		assertEquals("OCSP", ad.getAccessMethod().getName());
		assertEquals("http://127.0.0.1/ocsp", ad.getAccessLocation().getName());
		assertEquals(GeneralName.uniformResourceIdentifier, ad.getAccessLocation().getType());
		assertArrayEquals(DERCoder.encode(aia.getComponentAt(0)), DERCoder.encode(ad.toASN1()));
		assertEquals("\uc811\uadfc\ubc29\ubc95 - OCSP(1.3.6.1.5.5.7.48.1), \uc811\uadfc\uc704\uce58 - URI: http://127.0.0.1/ocsp",
				ad.toString());

		try {
			new AccessDescription(new OctetString(new byte[0]));
			fail("not a SEQUENCE");
		} catch (ASN1Exception expected) {
		}
	}
}
