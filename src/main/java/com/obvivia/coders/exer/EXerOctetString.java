/*
 * Encodes octet strings as XML text, in base64 when the type's XER instructions ask for it and as
 * hex digits otherwise, and decodes either form back into the OctetString. Decoding draws tokens
 * from the coder, so how whitespace ends a value depends on the coder's list and union state. A
 * token that belongs to the next item is pushed back for the caller.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;

final class EXerOctetString extends EXerPrimitive {
  /**
   * Shared instance returned by getInstance.
   */
  static EXerPrimitive c_primitive = new EXerOctetString();

  static EXerPrimitive getInstance() {
    return c_primitive;
  }

  protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti,
	    EXerWriter writer) throws EncoderException {
    try {
        OctetString os = (OctetString) data;
        int length = os.getSize();
        byte[] value = os.byteArrayValue();

        if (coder.tracingEnabled()) {
            int limit = coder.traceLimit();
            coder.trace(new EXerTraceContents(
                    Debug.debugOctets(value, 0, length, limit)));
        }

        // check to determine if Base64 encoding is to be used
        boolean useBase64 = false;
        // decode makes the same XTags lookup, so both directions agree on base64 versus hex.
        XTags tags = coder.getXERInstructions(ti);
        if (tags != null && tags.isBase64()) {
            useBase64 = true;
        }

        if (useBase64) {
          coder.writeBase64(writer, value, 0, length);
        } else {
          coder.writeHstring(writer, value, 0, length);
        }
    } catch (Exception ex) {
        throw EncoderException.wrapException(ex);
    }
  }

  protected AbstractData decode(
	    EXerCoder coder,
	    AbstractData data,
	    TypeInfo ti,
	    EXerReader reader) throws DecoderException {
    OctetString os = (OctetString) data;
    byte[] value = null;
    XTags tags = coder.getXERInstructions(ti);

    // Empty element content yields a zero-length value without reading any tokens; inside an
    // attribute the token path runs instead.
    if (coder.isEmptyContent() && !coder.decodingAttribute()) {
      os.setValue(new byte[0]);
      if (coder.tracingEnabled()) {
        coder.trace(new EXerTraceContents("empty"));
      }
      return data;
    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    int base64 = 0;
    if (tags != null && tags.isBase64()) {
        base64 = 1;
    }

    boolean modifiedEncodings = false;
    if (tags != null && tags.isModifiedEncodings()) {
        modifiedEncodings = true;
    }

    // Inside a whitespace-separated list, whitespace after digits ends this item instead of being
    // skipped.
    boolean inList = coder.isInList();

   try {
        if (base64 == 0) {
          // decode as hex binary; i counts all hex digits read so far
          int i = 0;
          outer:
          for (;;) {
              // get two hex digits for a hex octet
              int count = 0;
              int octet = 0;
              // Collects one octet from two hex digits: '0' then 'A' gives (0 << 4) + 10 = 10. The
              // loop is left with break to start the next octet, or with break outer when the
              // value ends.
              for (;;) {
                  boolean pushback;
                  if (coder.nextToken(reader, ETokenizer.cREPORT_WHITESPACE) == ETokenizer.CHAR) {
                      int token = coder.getCharToken();

                      if (!EXerChars.isWhitespace(token)) {
                          i++;
                          count++;
                          char c = (char) token;
                          int digit = Character.digit(c, 16);
                          if (digit == -1) {
                              throw new DecoderException(ExceptionDescriptor._xml_invalid_hex_digit, null, String.valueOf(c));
                          }
                          octet = (octet << 4) + digit;
                          if (count == 2) {
                              out.write(octet);
                              break;
                          }
                          continue;
                      }

                      // In a list, leading whitespace is skipped and later whitespace ends the
                      // item without pushback, since it is the separator. Outside a list,
                      // whitespace is skipped unless modified encodings are on and digits were
                      // read. In that case it ends the value only where a union allows whitespace
                      // termination, and it is pushed back. So "0 A" decodes to the single octet
                      // 10 outside a list, but in a list the space after '0' ends the item on one
                      // digit and fails.
                      if (inList) {
                          // leading whitespace is skipped, later whitespace ends the list item
                          if (i <= 0) {
                              continue;
                          }
                          pushback = false;
                      } else {
                          if (!modifiedEncodings || i == 0) {
                              continue;
                          }
                          if (!coder.isUnionValueTerminatedByWhitespace()) {
                              throw new DecoderException(ExceptionDescriptor._xml_invalid_hex_digit, null, null);
                          }
                          pushback = true;
                      }
                  } else {
                      // Any non-character token, such as an end tag, ends the value and is pushed
                      // back for the caller.
                      pushback = true;
                  }

                  if (pushback) {
                      coder.pushbackToken();
                  }

                  // An odd digit count leaves half an octet, which is an encoding error.
                  if (count == 1) {
                      throw new DecoderException(ExceptionDescriptor._inval_enc, null, null);
                  }
                  value = out.toByteArray();
                  break outer;
              }
          }
        } else {
            // Base64 text is taken as one consolidated token; in a list the extra mask bit splits
            // it at whitespace so that only one item is read.
            int tokenMask = ETokenizer.cCONSOLIDATE_CHARS;
            if (inList) {
                tokenMask |= ETokenizer.cWS_SEPARATED_LIST;
            }

            int token = coder.nextToken(reader, tokenMask);
            if (token == ETokenizer.CHAR || token == ETokenizer.CHARS) {
              value = Base64Tools.decode(coder.getStringToken().getBytes());
            } else {
              // No character data means an empty value, and the token is returned for whatever
              // reads next.
              coder.pushbackToken();
              value = new byte[0];
            }
        }

        os.setValue(value);
        if (coder.tracingEnabled()) {
          int limit = coder.traceLimit();
          coder.trace(new EXerTraceContents(
              Debug.debugOctets(value, 0, value.length, limit)));
        }
      } catch (Exception ex) {
        throw DecoderException.wrapException(ex);
      }
      return data;
  }

  boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
    // Zero octets count as empty contents.
    return ((OctetString) data).getSize() == 0;
  }

  boolean hasEmptyEncoding() {
    return true;
  }
}
