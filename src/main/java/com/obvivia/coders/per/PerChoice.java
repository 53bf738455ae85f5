package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.util.Vector;

/**
 * PER codec for CHOICE (X.691 23): an extension bit when the type is extensible, then for a
 * root alternative its index among the root alternatives as a constrained whole number
 * (nothing when there is only one), and for an addition its index among the additions as a
 * normally small number followed by the value as an open type. Root alternatives are numbered
 * in the canonical order of their tags, additions in the order of definition.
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
            Vector roots = new Vector();
            Vector additions = new Vector();
            alternatives(fields, roots, additions);
            if (chosen > fieldCount && extensible && choice.hasUnknownExtension())
            {
                // an addition this version does not know, kept by a relay-safe value
                int bits = 1;
                stream.writeBit(true);
                return bits + encodeUnknownSelection(coder, choice, additions.size() + 1, 0, stream);
            }
            if (chosen < 1 || chosen > fieldCount)
                throw new EncoderException(ExceptionDescriptor._bad_choice, null, chosen);
            FieldInfo fi = fields.getFieldInfo(chosen - 1);
            if (fi.isRemoved())
                throw new EncoderException(ExceptionDescriptor._bad_choice, null, chosen);
            int index = (fi.isExtension() ? additions : roots).indexOf(fi);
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
                bits += coder.encodeConstrainedWholeNumber(index, 0, roots.size() - 1, stream);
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
            Vector roots = new Vector();
            Vector additions = new Vector();
            alternatives(fields, roots, additions);
            boolean extension = extensible && stream.readBit();
            int index = extension
                ? coder.decodeNormallySmallNumber(stream)
                : (int) coder.decodeConstrainedWholeNumber(stream, 0, roots.size() - 1);
            if (coder.tracingEnabled())
                coder.trace(new PerTraceChoice(index, extensible, extension, extension));
            Vector list = extension ? additions : roots;
            int nFI = index < list.size() ? position(fields, (FieldInfo) list.get(index)) : -1;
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
     * Sorts the alternatives that are not removed into root alternatives, in the canonical order
     * of their tags, and additions.
     */
    private static void alternatives(Fields fields, Vector roots, Vector additions) throws Exception
    {
        PerSequence.split(fields, roots, additions);
        sortByTag(roots);
    }

    /**
     * Puts the fields in the canonical order of their outermost tags (X.680 8.6: universal,
     * application, context-specific, private; each by number). When a field's type has no tag
     * of its own (an untagged CHOICE) the order of definition is kept.
     */
    static void sortByTag(Vector fields) throws Exception
    {
        final int[] keys = new int[fields.size()];
        for (int i = 0; i < keys.length; i++)
        {
            Tags tags = ((FieldInfo) fields.get(i)).getTypeInfo().getTags();
            if (tags == null || tags.count() == 0)
                return;
            // the class is in the top two bits of the tag: unsigned order is canonical order
            keys[i] = tags.getTag(0) & 0xFFFF;
        }
        Integer[] order = new Integer[keys.length];
        for (int i = 0; i < order.length; i++)
            order[i] = Integer.valueOf(i);
        java.util.Arrays.sort(order, (a, b) -> Integer.compare(keys[a.intValue()], keys[b.intValue()]));
        Object[] sorted = new Object[order.length];
        for (int i = 0; i < order.length; i++)
            sorted[i] = fields.get(order[i].intValue());
        for (int i = 0; i < sorted.length; i++)
            fields.set(i, sorted[i]);
    }

    /**
     * The index of the field in the type's fields.
     */
    private static int position(Fields fields, FieldInfo fi) throws Exception
    {
        int n = fields.count();
        for (int i = 0; i < n; i++)
            if (fields.getFieldInfo(i) == fi)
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
