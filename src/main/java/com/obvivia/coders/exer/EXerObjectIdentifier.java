/*
 * Converts OBJECT IDENTIFIER and RELATIVE-OID values between their content octets and dotted XML
 * text. encode asks Debug for the arcs, strips the braces and joins the arcs with dots. decode
 * parses the dotted text back into arcs and, for an absolute identifier, folds the first two arcs
 * into one number. It writes each arc in base 128 through writeArc and then sets the octets into
 * the value. Any error in the text becomes a DecoderException naming the whole string.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractObjectIdentifier;
import com.obvivia.asn1.RelativeObjectIdentifier;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * OBJECT IDENTIFIER and RELATIVE-OID: the arcs separated by dots, e.g. 1.2.840.113549; on input
 * an arc may also be written name(number).
 */
final class EXerObjectIdentifier extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerObjectIdentifier();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            // the arcs as Debug formats them, "{ 1 2 840 }"
            String arcs = Debug.debugObjid(((AbstractObjectIdentifier) data).byteArrayValue(),
                data instanceof RelativeObjectIdentifier, 0);
            StringBuffer sb = new StringBuffer();
            // The substring drops the first and last characters, the braces, and the tokenizer
            // splits on white space. For example, "{ 1 2 840 }" gives 1, 2 and 840, and the loop
            // builds "1.2.840".
            StringTokenizer st = new StringTokenizer(arcs.substring(1, arcs.length() - 1));
            while (st.hasMoreTokens()) {
                sb.append(sb.length() == 0 ? "" : ".").append(st.nextToken());
            }
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(sb.toString()));
            }
            writer.characters(sb.toString(), 0);
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String value = coder.getString(reader, 0);
        boolean relative = data instanceof RelativeObjectIdentifier;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The dots are returned as tokens so that empty arcs can be seen. expectArc is true at the
        // start and after each dot, so a leading dot or two dots in a row fail here, and a
        // trailing dot fails after the loop.
        StringTokenizer st = new StringTokenizer(value, ".", true);
        long first = -1;
        int count = 0;
        boolean expectArc = true;
        try {
            while (st.hasMoreTokens()) {
                String tok = st.nextToken();
                if (tok.equals(".")) {
                    if (expectArc) {
                        throw new NumberFormatException(value);
                    }
                    expectArc = true;
                    continue;
                }
                // In the name(number) form only the number is kept, so "iso(1)" becomes "1"; the
                // name is not checked. A token with '(' but no closing ')' goes whole to parseLong
                // and fails there.
                int open = tok.indexOf('(');
                if (open >= 0 && tok.endsWith(")")) {
                    tok = tok.substring(open + 1, tok.length() - 1);
                }
                // parseLong throws NumberFormatException on empty text, non-digit text or a value
                // beyond the range of long. The catch below turns that into a DecoderException.
                long arc = Long.parseLong(tok);
                if (arc < 0) {
                    throw new NumberFormatException(tok);
                }
                expectArc = false;
                count++;
                if (relative) {
                    writeArc(out, arc);
                } else if (count == 1) {
                    if (arc > 2) {
                        throw new NumberFormatException(tok);
                    }
                    first = arc;
                } else if (count == 2) {
                    // Under a first arc of 0 or 1 the second arc must be 0 to 39, and the two arcs
                    // are written as first * 40 + second. For example, 1.2.840 writes 1 * 40 + 2 =
                    // 42 and then 840.
                    if (first < 2 && arc > 39) {
                        throw new NumberFormatException(tok);
                    }
                    writeArc(out, first * 40 + arc);
                } else {
                    writeArc(out, arc);
                }
            }
            // This fails when the text is empty or ends with a dot, because expectArc is still
            // true. It also fails when an absolute identifier has only one arc.
            if (expectArc || (!relative && count < 2)) {
                throw new NumberFormatException(value);
            }
        } catch (NumberFormatException e) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                "object identifier '" + value + "'");
        }
        ((AbstractObjectIdentifier) data).setValue(out.toByteArray());
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(value));
        }
        return data;
    }

    /**
     * An arc in base 128, high groups first, all but the last with bit 8 set.
     */
    private static void writeArc(ByteArrayOutputStream out, long arc) {
        // The loop finds the shift of the highest non-zero 7-bit group. For 840 (6 * 128 + 72),
        // 840 >>> 7 is 6, so shift becomes 7 and 840 >>> 14 is 0. The output is 0x86 and then
        // 0x48. An arc of 0 gives the single octet 0x00.
        int shift = 0;
        while ((arc >>> (shift + 7)) != 0) {
            shift += 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write((int) ((arc >>> shift) & 0x7F) | 0x80);
        }
        out.write((int) (arc & 0x7F));
    }
}
