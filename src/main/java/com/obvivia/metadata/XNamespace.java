/*
 * Pairs a namespace URI with a prefix, turning null into the empty string. Equality and ordering
 * look only at the URI and ignore the prefix. Three shared instances cover the ASN.1 namespace,
 * the XML namespace and no namespace.
 */
package com.obvivia.metadata;

public class XNamespace
{
    public static final XNamespace cASN1 = new XNamespace(
            "urn:oid:2.1.5.2.0.1", "asn1");
    public static final XNamespace cXML = new XNamespace(
            "http://www.w3.org/XML/1998/namespace",
            "xml");
    /**
     * Has an empty URI, so it equals any XNamespace built with an empty or null URI.
     */
    public static final XNamespace cNo_namespace = new XNamespace("", "");
    String mURI = null;
    String mPrefix = null;


    /**
     * Creates a new instance of XNamespace
     *
     * @param uri    the namespace URI, null is taken as empty
     * @param prefix the namespace prefix, null is taken as empty
     */
    public XNamespace(String uri, String prefix)
    {
        super();
        mURI = (uri == null) ? "" : uri;
        mPrefix = (prefix == null) ? "" : prefix;
    }


    public String getURI()
    {
        return mURI;
    }


    public String getPrefix()
    {
        return mPrefix;
    }


    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj == null)
        {
            return false;
        }
        else
        {
            // Non-XNamespace arguments throw ClassCastException. Two namespaces with the same URI
            // but different prefixes are equal.
            return getURI().equals(((XNamespace)obj).getURI());
        }
    }


    public int compareTo(Object obj)
    {
        if (obj == null)
        {
            // A null argument throws NullPointerException rather than returning a value.
            throw new NullPointerException();
        }

        XNamespace other = (XNamespace)obj;

        if (this == other)
        {
            return 0;
        }
        else
        {
            // Lexicographic String comparison of the URIs, consistent with equals.
            return getURI().compareTo(other.getURI());
        }
    }
}
