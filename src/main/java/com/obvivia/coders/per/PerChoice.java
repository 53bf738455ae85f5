package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * PER codec for CHOICE (X.691 23): an extension bit when the type is extensible, then for a
 * root alternative its index among the root alternatives as a constrained whole number
 * (nothing when there is only one), and for an addition its index among the additions as a
 * normally small number followed by the value as an open type. The alternatives are numbered in
 * the order of the type's fields, taken as the canonical order of their tags.
 */
class PerChoice extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerChoice();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            Choice choice = (Choice) value;
            Fields fields = ((ChoiceInfo) typeInfo).getFields();
            int fieldCount = fields.count();
            int chosen = choice.getChosenFlag();
            boolean extensible = typeInfo.isExtensible();
            int roots = 0;
            int additions = 0;
            for (int i = 0; i < fieldCount; i++)
                if (fields.getFieldInfo(i).isExtension())
                    additions++;
                else
                    roots++;
            if (chosen > fieldCount && extensible && choice.hasUnknownExtension())
            {
                // an addition this version does not know, kept by a relay-safe value
                int bits = 1;
                stream.writeBit(true);
                return bits + encodeUnknownSelection(coder, choice, additions + 1, 0, stream);
            }
            if (chosen < 1 || chosen > fieldCount)
                throw new EncoderException(ExceptionDescriptor._bad_choice, null, chosen);
            FieldInfo fi = fields.getFieldInfo(chosen - 1);
            if (fi.isRemoved())
                throw new EncoderException(ExceptionDescriptor._bad_choice, null, chosen);
            int index = indexOf(fields, chosen - 1);
            boolean extension = fi.isExtension();
            int bits = 0;
            if (extensible)
            {
                stream.writeBit(extension);
                bits++;
            }
            if (extension)
                bits += coder.encodeNormallySmallNumber(index, stream);
            else
                bits += coder.encodeConstrainedWholeNumber(index, 0, roots - 1, stream);
            if (coder.tracingEnabled())
                coder.trace(new PerTraceChoice(index, extensible, extension, extension));
            AbstractData chosenValue = choice.getChosenValue();
            if (extension)
            {
                byte[] encoding = coder.encodeOpenValue(chosenValue, fi.getTypeInfo());
                if (coder.tracingEnabled())
                    coder.trace(new PerTraceField(fi.getFieldName(), fi, "open type"));
                bits += PerByteArray.encodeByteArray(encoding, coder, stream, true);
                if (coder.tracingEnabled())
                    coder.trace(new PerTraceEndItem());
            }
            else
                bits += coder.encodeType(chosenValue, fi.getTypeInfo(), fi, chosen, stream);
            return bits;
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        try
        {
            Choice choice = (Choice) value;
            Fields fields = ((ChoiceInfo) typeInfo).getFields();
            int fieldCount = fields.count();
            boolean extensible = typeInfo.isExtensible();
            int roots = 0;
            for (int i = 0; i < fieldCount; i++)
                if (!fields.getFieldInfo(i).isExtension())
                    roots++;
            boolean extension = extensible && stream.readBit();
            int index = extension
                ? coder.decodeNormallySmallNumber(stream)
                : (int) coder.decodeConstrainedWholeNumber(stream, 0, roots - 1);
            if (coder.tracingEnabled())
                coder.trace(new PerTraceChoice(index, extensible, extension, extension));
            int nFI = fieldAt(fields, extension, index);
            if (typeInfo.isScope())
                coder.openScope(typeInfo);
            if (nFI < 0)
            {
                // an addition this version does not know
                decodeUnknownSelection(coder, stream, choice);
                choice.setChosenFlag(fieldCount + 1);
            }
            else
            {
                FieldInfo fi = fields.getFieldInfo(nFI);
                int chosen = nFI + 1;
                if (fi.isRemoved())
                    throw new DecoderException(ExceptionDescriptor._bad_choice, null, "field '" + fi.getFieldName() + "'");
                AbstractData cv = choice.createInstance(chosen);
                if (extension)
                {
                    if (coder.tracingEnabled())
                        coder.trace(new PerTraceField(fi.getFieldName(), fi, "open type"));
                    byte[] encoding = PerByteArray.decodeByteArray(stream, coder, true);
                    if (coder.tracingEnabled())
                        coder.trace(new PerTraceEndItem());
                    cv = coder.decodeOpenValue(encoding, cv, fi.getTypeInfo(), fi, chosen);
                }
                else
                    cv = coder.decodeType(stream, cv, fi.getTypeInfo(), fi, chosen);
                choice.setChosenValue(cv);
                choice.setChosenFlag(chosen);
            }
            if (typeInfo.isScope())
                coder.closeScope(typeInfo);
            return value;
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }

    /**
     * The index of field nFI among the root alternatives, or among the additions.
     */
    private static int indexOf(Fields fields, int nFI) throws Exception
    {
        boolean extension = fields.getFieldInfo(nFI).isExtension();
        int index = 0;
        for (int i = 0; i < nFI; i++)
            if (fields.getFieldInfo(i).isExtension() == extension)
                index++;
        return index;
    }

    /**
     * The field of the index-th root alternative or addition, -1 when the type has none.
     */
    private static int fieldAt(Fields fields, boolean extension, int index) throws Exception
    {
        int n = fields.count();
        for (int i = 0; i < n; i++)
            if (fields.getFieldInfo(i).isExtension() == extension && index-- == 0)
                return i;
        return -1;
    }

    //////////////////////       Unknown alternatives            ////////////////////////

    /**
     * Writes an alternative that only a relay-safe value keeps; a plain CHOICE has none.
     */
    int encodeUnknownSelection(PerCoder coder, Choice choice, int numAlts, int index,
                               OutputBitStream stream) throws EncoderException, IOException
    {
        throw new EncoderException(ExceptionDescriptor._relay_error, null,
                                   "relay-safe encoding has not been enabled");
    }

    /**
     * Reads an alternative the type does not know: a plain CHOICE skips its open type.
     */
    void decodeUnknownSelection(PerCoder coder, InputBitStream stream, Choice choice)
        throws DecoderException
    {
        PerByteArray.skipByteArray(stream, coder, true);
    }
}
