package belnenia.pki.pkix;

import static belnenia.pki.pkix.PkiFixture.CA_DN;
import static belnenia.pki.pkix.PkiFixture.DAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

/**
 * B3/B4 over LDAP: certificates fetched by DN, and CRL/ARL loads through the on-disk cache that refetch once
 * inside the overlap window, against UnboundID's in-memory directory on 127.0.0.1.
 */
public class LdapTest {
	/**
	 * A new folder per test keeps each run's CRL cache files apart.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The CA's directory DN also names its cache file, CA_ENTRY plus ".crl".
	 */
	private static final String CA_ENTRY = "cn=Test CA,o=Belnenia,c=KR";

	private InMemoryDirectoryServer ldap;
	private String server;
	private PkiFixture.Ca ca;
	private long now;

	@Before
	public void setUp() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=Belnenia,c=KR");
		// With no schema, the server accepts the entries and ;binary attributes without checking
		// them against object class definitions.
		config.setSchema(null);
		// Port 0 lets the OS pick a free port, which getListenPort then reads back to build the
		// URL.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"),
			0, null));
		ldap = new InMemoryDirectoryServer(config);
		ldap.startListening();
		server = "ldap://127.0.0.1:" + ldap.getListenPort();
		// Ca.crl expects its caller to have set jets.type=server.
		System.setProperty("jets.type", "server");
		// An overlap of 0 and an empty cache directory are the defaults here: no early refetch and
		// no on-disk cache, until a test overrides them.
		System.setProperty("jets.crl.overlapTime", "0");
		System.setProperty("jets.crl.cacheDir", "");
		// true adds cRLSign, so this CA can sign the CRLs the tests publish.
		ca = new PkiFixture.Ca(CA_DN, true);
		// Truncated to whole seconds, the precision of the CRL's encoded times, so dates derived
		// from it compare exactly after encoding.
		now = System.currentTimeMillis() / 1000 * 1000;
		ldap.add("o=Belnenia,c=KR", new Attribute("objectClass", "organization"), new Attribute("o", "Belnenia"));
		ldap.add(CA_ENTRY, new Attribute("objectClass", "certificationAuthority"), new Attribute("cn", "Test CA"),
			new Attribute("cACertificate;binary", ca.cert.getEncoded()));
	}

	@After
	public void tearDown() {
		// true also closes open client connections.
		ldap.shutDown(true);
		// Cleared so later tests and classes see the properties unset.
		System.clearProperty("jets.type");
		System.clearProperty("jets.crl.cacheDir");
		System.clearProperty("jets.crl.overlapTime");
	}

	@Test
	public void fetchesCertificatesByDn() throws Exception {
		X509Certificate user = ca.issue("CN=User1,O=Belnenia,C=KR", BigInteger.valueOf(101));
		ldap.add("cn=User1,o=Belnenia,c=KR", new Attribute("objectClass", "inetOrgPerson"),
			new Attribute("cn", "User1"), new Attribute("userCertificate;binary", user.getEncoded()));

		// Reads userCertificate values of the named entry.
		X509Certificate[] found = new X509Certificate().getCertFromLDAP(server, "cn=User1,o=Belnenia,c=KR");
		assertEquals(1, found.length);
		assertArrayEquals(user.getEncoded(), found[0].getEncoded());
		// A DN with no entry yields an empty array rather than an exception.
		assertEquals(0, new X509Certificate().getCertFromLDAP(server, "cn=Nobody,o=Belnenia,c=KR").length);

		// a CRL loaded from LDAP looks up certificates on the same server
		putCrl("certificateRevocationList;binary", ca.crl(new Date(now - DAY), new Date(now + DAY)));
		// The URL has no attribute part, and true selects the certificate revocation list.
		X509CRL crl = new X509CRL(server + "/" + CA_ENTRY, true);
		// getCert runs a lookup against the server the CRL came from, returning the CA entry's
		// certificate.
		assertArrayEquals(ca.cert.getEncoded(), crl.getCert(CA_ENTRY)[0].getEncoded());

		// a '+' in the URL's DN joins a multi-valued RDN; it is not a space
		ldap.add("cn=Test CA+ou=Two,o=Belnenia,c=KR", new Attribute("objectClass", "certificationAuthority"),
			new Attribute("cn", "Test CA"), new Attribute("ou", "Two"),
			new Attribute("certificateRevocationList;binary", crl.getEncoded()));
		// %20 decodes to the space in "Test CA", while the literal '+' is kept.
		assertArrayEquals(crl.getEncoded(), new X509CRL(server + "/cn=Test%20CA+ou=Two,o=Belnenia,c=KR", true).getEncoded());
	}

	@Test
	public void loadsCrlThroughCacheAndRefetchesInOverlapWindow() throws Exception {
		File cache = tmp.newFolder("crl");
		System.setProperty("jets.crl.cacheDir", cache.getPath());
		String url = server + "/cn=Test%20CA,o=Belnenia,c=KR?certificateRevocationList;binary";
		// nextUpdate is one hour away, which is what makes the later 2-hour overlap window reach
		// it.
		X509CRL first = ca.crl(new Date(now - DAY), new Date(now + 3600000));
		putCrl("certificateRevocationList;binary", first);

		X509CRL loaded = new X509CRL(url, true);
		assertArrayEquals(first.getEncoded(), loaded.getEncoded());
		// The cache file is named after the entry's DN.
		File cached = new File(cache, CA_ENTRY + ".crl");
		assertArrayEquals(first.getEncoded(), Files.readAllBytes(cached.toPath()));

		// a newer CRL in the directory is not fetched before the overlap window
		X509CRL second = ca.crl(new Date(now - 60000), new Date(now + DAY),
			PkiFixture.revoked(BigInteger.valueOf(101), new Date(now - 60000), 1));
		putCrl("certificateRevocationList;binary", second);
		// With overlap 0, the cached first CRL is still valid for an hour, so the load is served
		// from the cache and serial 101 shows as not revoked.
		assertFalse(new X509CRL(url, true).isRevoked(BigInteger.valueOf(101)));

		// with a 2-hour overlap the cached CRL (next update in 1 hour) is due: refetched and cached
		System.setProperty("jets.crl.overlapTime", "120");
		assertTrue(new X509CRL(url, true).isRevoked(BigInteger.valueOf(101)));
		// The refetch also overwrites the cache file with the second CRL.
		assertArrayEquals(second.getEncoded(), Files.readAllBytes(cached.toPath()));

		// without a cache directory an ARL comes straight from the directory
		System.setProperty("jets.crl.cacheDir", "");
		X509CRL arl = ca.crl(new Date(now - DAY), new Date(now + DAY));
		putCrl("authorityRevocationList;binary", arl);
		// With false, the load returns the authorityRevocationList value even though the URL names
		// certificateRevocationList, which still holds the second CRL.
		assertArrayEquals(arl.getEncoded(), new X509CRL(url, false).getEncoded());
	}

	private void putCrl(String attribute, X509CRL crl) throws Exception {
		// REPLACE swaps all existing values of the attribute for this one encoded CRL.
		ldap.modify(CA_ENTRY, new Modification(ModificationType.REPLACE, attribute, crl.getEncoded()));
	}
}
