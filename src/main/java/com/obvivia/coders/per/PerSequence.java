package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Set;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

import java.util.Vector;

/**
 * PER codec for SEQUENCE and SET (and the types coded as a SEQUENCE: EXTERNAL, EMBEDDED PDV,
 * CHARACTER STRING, INSTANCE OF), X.691 19 and 20: an extension bit when the type is extensible,
 * one presence bit per OPTIONAL or DEFAULT root component, the root components, then, when any
 * extension addition is present, the number of additions as a normally small length, their
 * presence bits and each present addition as an open type.
 * Components go in the order of the type's fields; the root components of a SET in the
 * canonical order of their tags. Unknown additions of a decoded value are skipped; PerHugeRelaySafeSequence keeps and
 * relays them through the hooks below.
 */
class PerSequence extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerSequence();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            AbstractCollection seq = (AbstractCollection) value;
            Fields fields = ((CollectionInfo) typeInfo).getFields();
            Vector root = new Vector();
            Vector additions = new Vector();
            split(fields, root, additions);
            if (value instanceof Set)
                PerChoice.sortByTag(root);
            boolean extensible = typeInfo.isExtensible();
            boolean anyAddition = false;
            for (int i = 0; i < additions.size(); i++)
                anyAddition |= seq.componentIsPresent(((FieldInfo) additions.get(i)).getFieldId());
            boolean unknown = checkUnknownExtensions(seq);
            if (!extensible && (anyAddition || unknown))
                throw new EncoderException(ExceptionDescriptor._toom_field, null, "extension of an inextensible type");
            boolean extPresent = anyAddition || unknown;
            int bits = 0;
            if (extensible)
            {
                stream.writeBit(extPresent);
                bits++;
            }
            // the presence bits of the OPTIONAL and DEFAULT root components
            for (int i = 0; i < root.size(); i++)
            {
                FieldInfo fi = (FieldInfo) root.get(i);
                boolean present = seq.componentIsPresent(fi.getFieldId());
                if (fi.isOptional())
                {
                    stream.writeBit(present);
                    bits++;
                }
                else if (!present)
                    throw new EncoderException(ExceptionDescriptor._mandatory_field, null, fi.getFieldName());
            }
            if (coder.tracingEnabled() && (extensible || bits > 0))
                coder.trace(new PerTracePrimitive(bits, 0, extensible, extPresent, false));
            for (int i = 0; i < root.size(); i++)
            {
                FieldInfo fi = (FieldInfo) root.get(i);
                int id = fi.getFieldId();
                if (seq.componentIsPresent(id))
                    bits += coder.encodeType(seq.getComponent(id), fi.getTypeInfo(), fi, id, stream);
            }
            if (!extPresent)
                return bits;
            // the additions: their number, presence bits, then each one as an open type
            int count = additions.size() + numberOfUnknownExtensions(seq);
            bits += coder.encodeNormallySmallNumber(count - 1, stream);
            for (int i = 0; i < additions.size(); i++)
            {
                stream.writeBit(seq.componentIsPresent(((FieldInfo) additions.get(i)).getFieldId()));
                bits++;
            }
            bits += writeUnknownExtensionPreamble(seq, stream);
            for (int i = 0; i < additions.size(); i++)
            {
                FieldInfo fi = (FieldInfo) additions.get(i);
                int id = fi.getFieldId();
                if (!seq.componentIsPresent(id))
                    continue;
                byte[] encoding = coder.encodeOpenValue(seq.getComponent(id), fi.getTypeInfo());
                if (coder.tracingEnabled())
                    coder.trace(new PerTraceField(fi.getFieldName(), fi, "open type"));
                bits += PerByteArray.encodeByteArray(encoding, coder, stream, true);
                if (coder.tracingEnabled())
                    coder.trace(new PerTraceEndItem());
            }
            bits += encodeUnknownExtensions(coder, seq, stream);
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
            AbstractCollection seq = (AbstractCollection) value;
            Fields fields = ((CollectionInfo) typeInfo).getFields();
            Vector root = new Vector();
            Vector additions = new Vector();
            split(fields, root, additions);
            if (value instanceof Set)
                PerChoice.sortByTag(root);
            boolean extensible = typeInfo.isExtensible();
            boolean extPresent = extensible && stream.readBit();
            boolean[] present = new boolean[root.size()];
            for (int i = 0; i < root.size(); i++)
                present[i] = !((FieldInfo) root.get(i)).isOptional() || stream.readBit();
            if (typeInfo.isScope())
                coder.openScope(typeInfo);
            AbstractData saved = coder.positionsEnabled() ? swapContainer(coder, seq) : null;
            try
            {
                for (int i = 0; i < root.size(); i++)
                {
                    FieldInfo fi = (FieldInfo) root.get(i);
                    int id = fi.getFieldId();
                    if (!present[i])
                    {
                        seq.setComponentAbsent(id);
                        continue;
                    }
                    seq.setComponent(coder.decodeType(stream, seq.createInstance(id),
                                                      fi.getTypeInfo(), fi, id), id);
                }
                for (int i = 0; i < additions.size(); i++)
                    seq.setComponentAbsent(((FieldInfo) additions.get(i)).getFieldId());
                if (extPresent)
                    decodeAdditions(coder, stream, seq, additions);
                else
                    decodeUnknownExtensions(coder, stream, seq, null, null, 0, 0);
            }
            finally
            {
                if (coder.positionsEnabled())
                    swapContainer(coder, saved);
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

    private void decodeAdditions(PerCoder coder, InputBitStream stream, AbstractCollection seq,
                                 Vector additions) throws Exception
    {
        int count = coder.decodeNormallySmallNumber(stream) + 1;
        BitSet bitmap = new BitSet(count);
        for (int i = 0; i < count; i++)
            if (stream.readBit())
                bitmap.set(i);
        int known = Math.min(count, additions.size());
        for (int i = 0; i < known; i++)
        {
            FieldInfo fi = (FieldInfo) additions.get(i);
            int id = fi.getFieldId();
            if (!bitmap.get(i))
                continue;
            if (coder.tracingEnabled())
                coder.trace(new PerTraceField(fi.getFieldName(), fi, "open type"));
            byte[] encoding = PerByteArray.decodeByteArray(stream, coder, true);
            if (coder.tracingEnabled())
                coder.trace(new PerTraceEndItem());
            seq.setComponent(coder.decodeOpenValue(encoding, seq.createInstance(id),
                                                   fi.getTypeInfo(), fi, id), id);
        }
        decodeUnknownExtensions(coder, stream, seq, null, bitmap, additions.size(), count);
    }

    /**
     * Sorts the fields that are not removed into root components and extension additions.
     */
    static void split(Fields fields, Vector root, Vector additions) throws Exception
    {
        int n = fields == null ? 0 : fields.count();
        for (int i = 0; i < n; i++)
        {
            FieldInfo fi = fields.getFieldInfo(i);
            if (fi.isRemoved())
                continue;
            (fi.isExtension() ? additions : root).addElement(fi);
        }
    }

    private static AbstractData swapContainer(PerCoder coder, AbstractData container)
    {
        return coder.swapContainer(container);
    }

    //////////////////////       Unknown extensions            ////////////////////////

    /**
     * True when the value holds unknown extensions to relay; a plain SEQUENCE holds none.
     */
    boolean checkUnknownExtensions(AbstractCollection obj)
    {
        return false;
    }

    int numberOfUnknownExtensions(AbstractCollection obj)
    {
        return 0;
    }

    /**
     * Writes the presence bits of the unknown extensions; returns the bits written.
     */
    int writeUnknownExtensionPreamble(AbstractCollection obj, OutputBitStream stream)
        throws EncoderException
    {
        return 0;
    }

    int encodeUnknownExtensions(PerCoder coder, AbstractCollection obj, OutputBitStream stream)
        throws EncoderException
    {
        return 0;
    }

    /**
     * Reads the additions noKEs to noAdditions - 1 that the type does not know: a plain SEQUENCE
     * skips them.
     */
    void decodeUnknownExtensions(PerCoder coder, InputBitStream stream, AbstractCollection obj,
                                 FieldInfo info, BitSet extensions, int noKEs, int noAdditions)
        throws DecoderException
    {
        for (int i = noKEs; i < noAdditions; i++)
            if (extensions.get(i))
                PerByteArray.skipByteArray(stream, coder, true);
    }
}
