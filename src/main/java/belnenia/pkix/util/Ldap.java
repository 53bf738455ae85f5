package belnenia.pkix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.pkix.X509Certificate;

/**
 * LDAP 디렉토리에서 인증서와 CRL(ARL)을 가져온다(JNDI 사용).
 * LDAP URL 형식: ldap://host[:port]/dn[?attribute...] (포트가 없으면 389)
 */
public class Ldap
{
    /**
     * These ;binary names are also listed in connect as binary attributes, which is what lets the
     * code cast their values to byte[].
     */
    private static final String CRL_ATTR     = "certificateRevocationList;binary";
    private static final String ARL_ATTR     = "authorityRevocationList;binary";
    private static final String USER_CERT    = "userCertificate;binary";
    private static final String CA_CERT      = "cACertificate;binary";

    /** 연결/읽기 제한시간(밀리초) */
    private static final String TIMEOUT      = "10000";


    /**
     * LDAP URL 의 DN 엔트리에서 CRL(isCrl) 혹은 ARL 을 가져온다.
     * 
     * @param url   LDAP URL
     * @param isCrl true 이면 certificateRevocationList, false 이면 authorityRevocationList
     * @return 가져온 CRL 의 ASN.1 정보
     */
    public static ASN1Info getCRL(String url, boolean isCrl) throws IOException, ASN1Exception
    {
        String attr = isCrl ? CRL_ATTR : ARL_ATTR;
        DirContext ctx = null;
        try {
            ctx = connect(url);
            // Only the one attribute is requested. A missing entry raises a NamingException and so
            // ends as an IOException, unlike in getCertFromLDAP.
            Attributes attrs = ctx.getAttributes(getDN(url), new String[] { attr });
            Attribute a = attrs.get(attr);
            if (a == null || a.size() == 0)
                throw new IOException("LDAP(" + url + ")에 " + attr + " 값이 없습니다.");
            // When the attribute holds several values, only the first is decoded.
            return new ASN1Info((byte[]) a.get());
        } catch (NamingException e)
        {
            // Naming failures are rewrapped as IOException, with the URL in the message.
            throw new IOException("LDAP(" + url + ") 조회 실패 : " + e.toString());
        } finally
        {
            close(ctx);
        }
    }


    /**
     * LDAP 서버(url 의 host:port)에서 dn 엔트리의 인증서(userCertificate, cACertificate)를 모두 가져온다.
     * 
     * @param url LDAP URL (ldap://host:port)
     * @param dn  인증서를 찾을 엔트리의 DN
     * @return 인증서 목록, 엔트리나 인증서가 없으면 길이 0
     */
    public static X509Certificate[] getCertFromLDAP(String url, String dn) throws ASN1Exception,
            CertificateException, UnsupportedEncodingException
    {
        ArrayList certs = new ArrayList();
        DirContext ctx = null;
        try {
            ctx = connect(url);
            // Values of both attributes are collected in the order the directory returns them; an
            // entry with neither attribute yields an empty array.
            Attributes attrs = ctx.getAttributes(dn, new String[] { USER_CERT, CA_CERT });
            for (NamingEnumeration e = attrs.getAll(); e.hasMore();)
            {
                Attribute a = (Attribute) e.next();
                for (int i = 0; i < a.size(); i++)
                    certs.add(new X509Certificate((byte[]) a.get(i)));
            }
        } catch (javax.naming.NameNotFoundException e)
        {
            // 엔트리가 없으면 빈 목록
        } catch (NamingException e)
        {
            throw new CertificateException("LDAP(" + url + ") 조회 실패 : " + e.toString());
        } finally
        {
            close(ctx);
        }
        return (X509Certificate[]) certs.toArray(new X509Certificate[certs.size()]);
    }


    /**
     * @return URL 의 DN 부분(URL 인코딩을 푼 값), 없으면 ""
     */
    public static String getDN(String url)
    {
        String rest = stripScheme(url);
        int slash = rest.indexOf('/');
        if (slash < 0)
            return "";
        String dn = rest.substring(slash + 1);
        int q = dn.indexOf('?');
        if (q >= 0)
            dn = dn.substring(0, q);
        // The "+" is escaped first because URLDecoder turns a plain "+" into a space, and a DN may
        // hold a literal plus; for example, "cn=a+b,o=x" stays as written.
        return URLDecoder.decode(dn.replace("+", "%2B"), StandardCharsets.UTF_8);
    }


    /**
     * @return URL 의 호스트
     */
    public static String getHost(String url)
    {
        String hostport = getHostPort(url);
        // For "host:636" the colon is at index 4, giving the host "host". In "[::1]" the ']' comes
        // after the last ':', so the whole string is the host, while "[::1]:389" splits to
        // "[::1]".
        int colon = hostport.lastIndexOf(':');
        // IPv6 주소([::1]:389)의 ':' 는 포트 구분자가 아니다.
        if (colon < 0 || hostport.indexOf(']') > colon)
            return hostport;
        return hostport.substring(0, colon);
    }


    /**
     * @return URL 의 포트, 없으면 "389"
     */
    public static String getPort(String url)
    {
        String hostport = getHostPort(url);
        int colon = hostport.lastIndexOf(':');
        // Follows the same IPv6 rule as getHost, so "[::1]" gets the default port 389.
        if (colon < 0 || hostport.indexOf(']') > colon)
            return "389";
        return hostport.substring(colon + 1);
    }


    private static String stripScheme(String url)
    {
        int i = url.indexOf("://");
        // A URL with no scheme is used as it is.
        return i < 0 ? url : url.substring(i + 3);
    }


    private static String getHostPort(String url)
    {
        String rest = stripScheme(url);
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }


    private static DirContext connect(String url) throws NamingException
    {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The DN is left out of the provider URL; callers pass it to getAttributes instead.
        env.put(Context.PROVIDER_URL, "ldap://" + getHost(url) + ":" + getPort(url));
        env.put("java.naming.ldap.attributes.binary", CRL_ATTR + " " + ARL_ATTR + " " + USER_CERT + " " + CA_CERT);
        // Both timeouts are in milliseconds, given as strings as the JNDI LDAP provider expects.
        env.put("com.sun.jndi.ldap.connect.timeout", TIMEOUT);
        env.put("com.sun.jndi.ldap.read.timeout", TIMEOUT);
        return new InitialDirContext(env);
    }


    private static void close(DirContext ctx)
    {
        // ctx is null when connect threw, so finally blocks can call this unconditionally. A
        // failure on close is ignored, so it cannot replace the result or the exception already
        // thrown.
        if (ctx == null)
            return;
        try {
            ctx.close();
        } catch (NamingException e)
        {
        }
    }
}
