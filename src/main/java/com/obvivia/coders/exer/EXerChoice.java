/*
 * Encodes and decodes a CHOICE as the element of its chosen alternative. Encoding checks the
 * 1-based chosen flag against the fields. It then hands the chosen value to EXerCoder.encodeValue
 * with the alternative's element name and namespace. Decoding reads the next tag and looks for the
 * first alternative that is not removed and whose element name and namespace match it. If none
 * matches, it falls back to the first UNTAGGED alternative and pushes the tag back. The choice
 * then gets a fresh instance of that alternative, filled by decodeValue.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * CHOICE: the element of the chosen alternative, named after it. An UNTAGGED alternative is
 * decoded when no alternative has the element's name.
 */
final class EXerChoice extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerChoice();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            Choice choice = (Choice) data;
            int flag = choice.getChosenFlag();
            Fields fields = ((ChoiceInfo) ti).getFields();
            // The flag is 1-based: with three alternatives only 1 to 3 are valid. A null chosen
            // value is also rejected as a bad choice.
            if (flag < 1 || flag > fields.count() || choice.getChosenValue() == null) {
                throw new EncoderException(ExceptionDescriptor._bad_choice, null, "flag " + flag);
            }
            FieldInfo fi = fields.getFieldInfo(flag - 1);
            TypeInfo fti = fi.getTypeInfo();
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceField(fi.getFieldName()));
            }
            writer.newline();
            // flag - 1 is the zero-based field index used in the error context. The name comes
            // from the alternative's NAME instruction, else its field identifier.
            coder.encodeValue(choice.getChosenValue(), fti, writer, fi, flag - 1,
                coder.getElementName(fti, false, fi), coder.getElementNamespace(fti));
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        Choice choice = (Choice) data;
        try {
            // Empty contents that are not white space, or an attribute value, cannot hold an
            // alternative's element, so either case is rejected. The && binds before the ||.
            if (coder.isEmptyContent() && !coder.isWhitespaceContent() || coder.decodingAttribute()) {
                throw new DecoderException(ExceptionDescriptor._bad_choice, null, "no alternative");
            }
            Fields fields = ((ChoiceInfo) ti).getFields();
            ETokenizer.Tag tag = coder.decodeTag(reader);
            // An end tag here means the choice's element closed with no alternative inside it.
            if (coder.isEndTag()) {
                throw new DecoderException(ExceptionDescriptor._bad_choice, null, "no alternative");
            }
            int index = -1;
            int untagged = -1;
            // The loop stops at the first name match, while it only remembers the first UNTAGGED
            // alternative. For example, with a (UNTAGGED) and b, a tag <b> chooses b and a tag <c>
            // chooses a.
            for (int i = 0; i < fields.count() && index < 0; i++) {
                FieldInfo fi = fields.getFieldInfo(i);
                if (fi.isRemoved()) {
                    continue;
                }
                TypeInfo fti = fi.getTypeInfo();
                // An UNTAGGED alternative has no element of its own, so it is never compared by
                // name.
                XTags tags = coder.getXERInstructions(fti);
                if (tags != null && tags.isUntagged()) {
                    if (untagged < 0) {
                        untagged = i;
                    }
                } else if (coder.getElementName(fti, false, fi).equals(tag.getLocalName())
                        && EXerCoder.sameNamespace(coder.getElementNamespace(fti), tag.getNamespace())) {
                    index = i;
                }
            }
            boolean ownTag = index >= 0;
            if (!ownTag) {
                if (untagged < 0) {
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null, tag.getName());
                }
                index = untagged;
                // The tag belongs to the untagged alternative's contents, so it is pushed back for
                // that alternative's decoder to read again.
                coder.pushbackToken();
            }
            FieldInfo fi = fields.getFieldInfo(index);
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceField(fi.getFieldName()));
            }
            // createInstance and setChosenFlag take the 1-based flag, hence index + 1.
            AbstractData value = choice.createInstance(index + 1);
            // With its own tag, decodeValue reads the alternative's contents and its end tag. For
            // the untagged alternative it gets no tag and reads only the contents.
            value = coder.decodeValue(value, fi.getTypeInfo(), reader, fi, index, ownTag ? tag : null, ownTag);
            choice.setChosenFlag(index + 1);
            choice.setChosenValue(value);
            return choice;
        } catch (DecoderException e) {
            throw e;
        } catch (Exception e) {
            throw DecoderException.wrapException(e);
        }
    }

    /**
     * The contents are child elements, so encodeValue indents them and puts the end tag on a new
     * line.
     */
    boolean hasChildElements() {
        return true;
    }
}
