package com.obvivia.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Converts the text forms of an OBJECT IDENTIFIER to its encoded form (the contents octets of
 * the BER encoding, as held by AbstractObjectIdentifier).
 */
public class ASN1ObjidFormat {

    /**
     * Accepted forms: dotted numbers ("1.2.840.113549"), ASN.1 value notation
     * ("{ iso(1) member-body(2) 840 }", a bare name only for the three root arcs), and with
     * isIRISyntax set the OID-IRI form ("/ISO/2/840" or "/1/2/840"), where only the
     * root arc may be a non-numeric Unicode label.
     *
     * @exception BadOidFormatException the text is malformed, or has fewer than two arcs, or
     *            its first two arcs are out of range
     */
    public static byte[] toByteArray(String value, boolean isIRISyntax)
        throws BadOidFormatException {
        if (value == null)
            throw new BadOidFormatException("null object identifier");
        ArrayList arcs = new ArrayList();
        String text = value.trim();

        if (isIRISyntax) {
            if (!text.startsWith("/"))
                throw new BadOidFormatException("an OID-IRI must start with '/': " + value);
            StringTokenizer st = new StringTokenizer(text.substring(1), "/", true);
            boolean expectArc = true;
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (tok.equals("/")) {
                    if (expectArc)
                        throw new BadOidFormatException("empty arc in " + value);
                    expectArc = true;
                } else {
                    arcs.add(arc(tok, arcs.isEmpty(), value));
                    expectArc = false;
                }
            }
            if (expectArc)
                throw new BadOidFormatException("empty arc in " + value);
        } else if (text.startsWith("{")) {
            if (!text.endsWith("}"))
                throw new BadOidFormatException("missing '}' in " + value);
            StringTokenizer st = new StringTokenizer(text.substring(1, text.length() - 1));
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                int open = tok.indexOf('(');
                if (open >= 0) {
                    if (!tok.endsWith(")"))
                        throw new BadOidFormatException("missing ')' in " + tok);
                    tok = tok.substring(open + 1, tok.length() - 1);
                }
                arcs.add(arc(tok, arcs.isEmpty(), value));
            }
        } else {
            StringTokenizer st = new StringTokenizer(text, ".", true);
            boolean expectArc = true;
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (tok.equals(".")) {
                    if (expectArc)
                        throw new BadOidFormatException("empty arc in " + value);
                    expectArc = true;
                } else {
                    arcs.add(number(tok, value));
                    expectArc = false;
                }
            }
            if (expectArc)
                throw new BadOidFormatException("empty arc in " + value);
        }
        return encode(arcs, value);
    }

    /**
     * The number of one arc; the root arc may also be named.
     */
    private static BigInteger arc(String tok, boolean root, String value)
        throws BadOidFormatException {
        if (root) {
            if (tok.equalsIgnoreCase("ITU-T") || tok.equals("ccitt"))
                return BigInteger.ZERO;
            if (tok.equalsIgnoreCase("ISO"))
                return BigInteger.ONE;
            if (tok.equalsIgnoreCase("Joint-ISO-ITU-T") || tok.equals("joint-iso-ccitt"))
                return BigInteger.valueOf(2);
        }
        return number(tok, value);
    }

    private static BigInteger number(String tok, String value)
        throws BadOidFormatException {
        // digits only, no sign, no leading zero (X.660)
        boolean ok = tok.length() > 0 && (tok.length() == 1 || tok.charAt(0) != '0');
        for (int i = 0; ok && i < tok.length(); i++)
            ok = tok.charAt(i) >= '0' && tok.charAt(i) <= '9';
        if (!ok)
            throw new BadOidFormatException("bad arc '" + tok + "' in " + value);
        return new BigInteger(tok);
    }

    private static byte[] encode(ArrayList arcs, String value)
        throws BadOidFormatException {
        if (arcs.size() < 2)
            throw new BadOidFormatException("at least two arcs are needed: " + value);
        BigInteger first = (BigInteger) arcs.get(0);
        BigInteger second = (BigInteger) arcs.get(1);
        if (first.intValue() > 2 || first.bitLength() > 2
            || (first.intValue() < 2 && second.compareTo(BigInteger.valueOf(39)) > 0))
            throw new BadOidFormatException("first arcs out of range: " + value);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeSubidentifier(out, first.multiply(BigInteger.valueOf(40)).add(second));
        for (int i = 2; i < arcs.size(); i++)
            writeSubidentifier(out, (BigInteger) arcs.get(i));
        return out.toByteArray();
    }

    /**
     * Base 128, most significant group first, bit 8 set on all octets but the last.
     */
    private static void writeSubidentifier(ByteArrayOutputStream out, BigInteger n) {
        int groups = Math.max(1, (n.bitLength() + 6) / 7);
        for (int g = groups - 1; g >= 0; g--) {
            int b = n.shiftRight(g * 7).intValue() & 0x7f;
            out.write(g > 0 ? (b | 0x80) : b);
        }
    }
}
