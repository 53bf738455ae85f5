package com.obvivia.coders.per;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.GeneralString;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.GraphicString;
import com.obvivia.asn1.HugeBMPString;
import com.obvivia.asn1.HugeBitString;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.asn1.HugeOctetString;
import com.obvivia.asn1.HugeOpenType;
import com.obvivia.asn1.HugeRelaySafeChoice;
import com.obvivia.asn1.HugeRelaySafeSequence;
import com.obvivia.asn1.HugeRelaySafeSet;
import com.obvivia.asn1.HugeSequenceOf;
import com.obvivia.asn1.HugeSetOf;
import com.obvivia.asn1.HugeString;
import com.obvivia.asn1.HugeUTF8String16;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.asn1.MixedReal;
import com.obvivia.asn1.Null;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.ObjectDescriptor;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Position;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.Real;
import com.obvivia.asn1.RelativeObjectIdentifier;
import com.obvivia.asn1.Sequence;
import com.obvivia.asn1.SequenceOf;
import com.obvivia.asn1.Set;
import com.obvivia.asn1.SetOf;
import com.obvivia.asn1.TeletexString;
import com.obvivia.asn1.UTCTime;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UTF8String32;
import com.obvivia.asn1.UniversalString;
import com.obvivia.asn1.VideotexString;
import com.obvivia.asn1.VisibleString;
import com.obvivia.coders.BitInput;
import com.obvivia.coders.BitOutput;
import com.obvivia.coders.Coder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.Resolver;
import com.obvivia.coders.TraceEvent;
import com.obvivia.coders.Tracer;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Packed Encoding Rules engine (X.691), in its ALIGNED (variant 10, the default) and
 * UNALIGNED (variant 11) forms. It holds what the PER type coders share: length determinants and
 * their fragments of 16K units, octet alignment, constrained, semi-constrained and unconstrained
 * whole numbers, normally small numbers, the coding of nested values and tracing.
 *
 * After encodeLengthDeterminant or decodeLengthDeterminant, moreFragments() tells whether the
 * length was a fragment (m * 16K items follow, then another length determinant for the rest)
 * and fragmentLength() gives the size of that fragment.
 */
public class PerCoder extends Coder
{
    public static final String PER_ALIGNED_CODER = "Packed Encoding Rules (PER - Aligned) Coder";
    public static final String PER_UNALIGNED_CODER = "Packed Encoding Rules (PER - Unaligned) Coder";

    public static final int cALIGNED = 10;
    public static final int cUNALIGNED = 11;

    // {joint-iso-itu-t asn1(1) packed-encoding(3) basic(0) aligned(0)} and unaligned(1)
    static final EncodedBy cALIGNED_RULES =
        new EncodedBy(new ObjectIdentifier(new byte[] { 0x51, 0x03, 0x00, 0x00 }));
    static final EncodedBy cUNALIGNED_RULES =
        new EncodedBy(new ObjectIdentifier(new byte[] { 0x51, 0x03, 0x00, 0x01 }));

    static final int c16K = 16384;
    static final int c64K = 65536;

    public PerCoder(ASN1Project project)
    {
        super(project);
    }

    //////////////////////       Primitives            ////////////////////////

    final PerCoderPrimitive primitive(AbstractData data)
    {
        return (PerCoderPrimitive) data.selectPrimitive(this);
    }

    protected Object getPrimitive(BOOLEAN v) { return PerBOOLEAN.c_primitive; }
    protected Object getPrimitive(INTEGER v) { return PerInteger.c_primitive; }
    protected Object getPrimitive(HugeInteger v) { return PerHugeInteger.c_primitive; }
    protected Object getPrimitive(BitString v) { return PerBitString.c_primitive; }
    protected Object getPrimitive(OctetString v) { return PerOctetString.c_primitive; }
    protected Object getPrimitive(Null v) { return PerNull.c_primitive; }
    protected Object getPrimitive(ObjectIdentifier v) { return PerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(RelativeObjectIdentifier v) { return PerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(ObjectDescriptor v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(Real v) { return PerReal.c_primitive; }
    protected Object getPrimitive(DecimalReal v) { return PerReal.c_primitive; }
    protected Object getPrimitive(MixedReal v) { return PerReal.c_primitive; }
    protected Object getPrimitive(Enumerated v) { return PerEnumerated.c_primitive; }
    protected Object getPrimitive(Sequence v) { return PerSequence.c_primitive; }
    protected Object getPrimitive(Set v) { return PerSequence.c_primitive; }
    protected Object getPrimitive(SequenceOf v) { return PerContainer.c_primitive; }
    protected Object getPrimitive(SetOf v) { return PerContainer.c_primitive; }
    protected Object getPrimitive(NumericString v) { return PerRestrictedString.c_primitive; }
    protected Object getPrimitive(PrintableString v) { return PerRestrictedString.c_primitive; }
    protected Object getPrimitive(IA5String v) { return PerRestrictedString.c_primitive; }
    protected Object getPrimitive(VisibleString v) { return PerRestrictedString.c_primitive; }
    protected Object getPrimitive(BMPString v) { return PerRestrictedString.c_primitive; }
    protected Object getPrimitive(UniversalString v) { return PerRestrictedString32.c_primitive; }
    protected Object getPrimitive(TeletexString v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(VideotexString v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(GraphicString v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(GeneralString v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(UTF8String v) { return PerNKMCString.c_primitive; }
    protected Object getPrimitive(UTF8String16 v) { return PerUTF8String.c_primitive; }
    protected Object getPrimitive(UTF8String32 v) { return PerUTF8String.c_primitive; }
    protected Object getPrimitive(UTCTime v) { return PerTime.c_primitive; }
    protected Object getPrimitive(GeneralizedTime v) { return PerTime.c_primitive; }
    protected Object getPrimitive(AbstractISO8601Time v) { return PerISO8601Time.c_primitive; }
    protected Object getPrimitive(ISO8601String v) { return PerISO8601String.c_primitive; }
    protected Object getPrimitive(Choice v) { return PerChoice.c_primitive; }
    protected Object getPrimitive(OpenType v) { return PerOpenType.c_primitive; }
    protected Object getPrimitive(ContainingBitString v) { return PerContainingBitString.c_primitive; }
    protected Object getPrimitive(ContainingOctetString v) { return PerContainingOctetString.c_primitive; }
    protected Object getPrimitive(HugeBitString v) { return PerHugeBitString.c_primitive; }
    protected Object getPrimitive(HugeOctetString v) { return PerHugeOctetString.c_primitive; }
    protected Object getPrimitive(HugeString v) { return PerHugeString.c_primitive; }
    protected Object getPrimitive(HugeBMPString v) { return PerHugeString.c_primitive; }
    protected Object getPrimitive(HugeUTF8String16 v) { return PerHugeUTF8String.c_primitive; }
    protected Object getPrimitive(HugeOpenType v) { return PerHugeOpenType.c_primitive; }
    protected Object getPrimitive(HugeSequenceOf v) { return PerHugeSequenceOf.c_primitive; }
    protected Object getPrimitive(HugeSetOf v) { return PerHugeSequenceOf.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeSequence v) { return PerHugeRelaySafeSequence.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeSet v) { return PerHugeRelaySafeSequence.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeChoice v) { return PerHugeRelaySafeChoice.c_primitive; }

    //////////////////////       Variants            ////////////////////////

    protected int getDefaultVariant()
    {
        return cALIGNED;
    }

    protected boolean isValidVariant(int variant)
    {
        return variant == cALIGNED || variant == cUNALIGNED;
    }

    public boolean isAligned()
    {
        return mVariant == cALIGNED;
    }

    public EncodingRules getEncodingRules()
    {
        return isAligned() ? cALIGNED_RULES : cUNALIGNED_RULES;
    }

    /**
     * The relay ID of the values this coder decodes: unknown extensions are relayed only by a
     * coder of the same rules.
     */
    public String toString()
    {
        return isAligned() ? PER_ALIGNED_CODER : PER_UNALIGNED_CODER;
    }

    //////////////////////       Encode and decode            ////////////////////////

    public OutputStream encode(AbstractData data, OutputStream sink) throws EncoderException
    {
        try
        {
            beginEncoding();
            if (data == null)
                throw new EncoderException(ExceptionDescriptor._bad_argument, null);
            // Constraints are checked before any output is written.
            if (constraintsEnabled())
                encValidate(data, null);
            doEncode(data, sink, data.getTypeInfo());
            return sink;
        }
        finally
        {
            endEncoding();
        }
    }

    public void encode(AbstractData data, BitOutput out, TypeInfo type) throws EncodeFailedException
    {
        encode(data, (OutputStream) out, type);
    }

    public void encode(AbstractData data, OutputStream out, TypeInfo type) throws EncodeFailedException
    {
        try
        {
            beginEncoding();
            if (data == null)
                throw new EncoderException(ExceptionDescriptor._bad_argument, null);
            doEncode(data, out, type);
        }
        finally
        {
            endEncoding();
        }
    }

    /**
     * Encodes a complete value: a value whose encoding is empty becomes one zero octet, and the
     * last octet is padded with zero bits (X.691 10.1).
     */
    protected void doEncode(AbstractData data, OutputStream out, TypeInfo type) throws EncoderException
    {
        if (out == null)
            throw new EncoderException(ExceptionDescriptor._bad_argument, null);
        if (type == null)
            type = data.getTypeInfo();
        try
        {
            if (tracingEnabled())
                openTracer();
            ExceptionDescriptor err = checkRigorousType(type);
            if (err != null)
                throw new EncoderException(err, null);
            OutputBitStream stream = new OutputBitStream(out);
            int bits = encodeType(data, type, null, -1, stream);
            if (bits == 0)
                stream.write(0);
            stream.flush();
        }
        catch (Exception e)
        {
            EncoderException ee = EncoderException.wrapException(e);
            if (tracingEnabled())
                trace(new PerTraceContents("exception: " + ee.getMessage()));
            throw ee;
        }
        finally
        {
            if (tracingEnabled())
                closeTracer();
        }
    }

    /**
     * Decodes a value of the type of the given value into a new value of that type.
     */
    public AbstractData decode(InputStream source, AbstractData data) throws DecoderException
    {
        try
        {
            beginDecoding();
            if (data == null)
                throw new DecoderException(ExceptionDescriptor._bad_argument, null);
            AbstractData decoded = doDecode(source, data.getTypeInfo());
            // Validation runs only after a complete decode.
            if (constraintsEnabled())
                decValidate(decoded, null);
            return decoded;
        }
        finally
        {
            endDecoding();
        }
    }

    public AbstractData decode(BitInput in, TypeInfo type) throws DecodeFailedException
    {
        return decode((InputStream) in, type);
    }

    public AbstractData decode(InputStream in, TypeInfo type) throws DecodeFailedException
    {
        try
        {
            beginDecoding();
            return doDecode(in, type);
        }
        finally
        {
            endDecoding();
        }
    }

    protected AbstractData doDecode(InputStream source, TypeInfo type) throws DecoderException
    {
        // PER encodings carry no tags, so the type must always be given.
        if (source == null || type == null)
            throw new DecoderException(ExceptionDescriptor._bad_argument, null);
        AbstractData decoded = null;
        InputBitStream stream = new InputBitStream(source);
        if (getOption(8))
            getResolver().reset();
        try
        {
            if (tracingEnabled())
                openTracer();
            ExceptionDescriptor err = checkRigorousType(type);
            if (err != null)
                throw new DecoderException(err, null);
            decoded = decodeType(stream, type.createInstance(), type, null, -1);
            setPDUSize((int) stream.position());
            if (getOption(8))
                decodePostponedOpenTypes();
            return decoded;
        }
        catch (Exception e)
        {
            DecoderException exc = toDecoderException(e, decoded);
            // Allocations are destroyed unless pushAllocations takes them.
            if (!pushAllocations(exc))
                destroyAllocations();
            if (tracingEnabled())
                trace(new PerTraceContents("exception: " + exc.getMessage()));
            throw exc;
        }
        finally
        {
            resetAllocations();
            if (tracingEnabled())
                closeTracer();
        }
    }

    /**
     * Decodes the open types whose type the resolver found only after them, level by level as
     * BerCoder does.
     */
    private void decodePostponedOpenTypes() throws Exception
    {
        Resolver resolver = getResolver();
        Resolver.Results results = resolver.getResults();
        while (results != null)
        {
            resolver.reset();
            while (results.hasMoreResults())
            {
                AbstractOpenType open = results.nextOpenType();
                TypeInfo type = results.nextType();
                InputStream in = open.getEncodedValueAsStream();
                try
                {
                    open.setDecodedValue(decodeType(new InputBitStream(in), type.createInstance(),
                                                    type, null, -1));
                }
                finally
                {
                    in.close();
                }
            }
            results = resolver.getResults();
        }
    }

    //////////////////////       Nested values            ////////////////////////

    /**
     * Encodes a component (fi), an element (index) or the top-level value; returns the bits
     * written. A failure gets the component's context appended.
     */
    public int encodeType(AbstractData data, TypeInfo type, FieldInfo fi, int index,
                          OutputBitStream stream) throws EncoderException
    {
        if (data == null)
            throw new EncoderException(ExceptionDescriptor._bad_pointer,
                                       EncoderException.constructContext(type, fi, index), null);
        if (type == null)
            type = data.getTypeInfo();
        mNestingLevel++;
        try
        {
            PerCoderPrimitive p;
            try
            {
                p = primitive(data);
            }
            catch (InternalError e)
            {
                throw new EncoderException(ExceptionDescriptor._rules_not_supp_err, null,
                                           data.getClass().getName());
            }
            if (tracingEnabled())
                trace(new PerTraceField(fieldName(fi, index), fi, type.getASN1TypeName()));
            int bits = p.encode(this, data, type, stream);
            if (tracingEnabled())
                trace(new PerTraceEndItem());
            return bits;
        }
        catch (EncoderException e)
        {
            e.appendToContextTrace(EncoderException.constructContext(type, fi, index));
            throw e;
        }
        finally
        {
            mNestingLevel--;
        }
    }

    /**
     * Decodes a component, an element or the top-level value into data (a new value of the type
     * when null) and returns the value decoded.
     */
    public AbstractData decodeType(InputBitStream stream, AbstractData data, TypeInfo type,
                                   FieldInfo fi, int index) throws DecoderException
    {
        long start = stream.position();
        mNestingLevel++;
        try
        {
            if (data == null)
                data = type.createInstance();
            PerCoderPrimitive p;
            try
            {
                p = primitive(data);
            }
            catch (InternalError e)
            {
                throw new DecoderException(ExceptionDescriptor._rules_not_supp_err, null,
                                           data.getClass().getName());
            }
            if (tracingEnabled())
                trace(new PerTraceField(fieldName(fi, index), fi, type.getASN1TypeName()));
            AbstractData decoded = p.decode(this, stream, data, type);
            if (tracingEnabled())
                trace(new PerTraceEndItem());
            // a field an open type refers to, for the resolver (automatic open type decoding)
            if (fi != null && getOption(8) && fi.isReferencedByOpenType())
                getResolver().registerField(decoded, fi);
            if (positionsEnabled())
                storePosition(decoded, mContainer, index,
                              new Position((int) start, (int) (stream.position() - start)));
            return decoded;
        }
        catch (Exception e)
        {
            throw toDecoderException(e, data, type, fi, index, true);
        }
        finally
        {
            mNestingLevel--;
        }
    }

    /**
     * Makes the given value the container of the positions stored next; returns the previous.
     */
    AbstractData swapContainer(AbstractData container)
    {
        AbstractData previous = mContainer;
        mContainer = container;
        return previous;
    }

    private static String fieldName(FieldInfo fi, int index)
    {
        if (fi != null)
            return fi.getFieldName();
        return index >= 0 ? "element #" + index : null;
    }

    //////////////////////       Open types            ////////////////////////

    /**
     * The complete encoding of a value as an open type's contents: octets, at least one.
     */
    byte[] encodeOpenValue(AbstractData data, TypeInfo type) throws EncoderException
    {
        try
        {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            OutputBitStream stream = new OutputBitStream(out);
            int bits = encodeType(data, type, null, -1, stream);
            if (bits == 0)
                stream.write(0);
            stream.flush();
            return out.toByteArray();
        }
        catch (IOException e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * Decodes a value of the type from an open type's contents.
     */
    AbstractData decodeOpenValue(byte[] encoding, AbstractData data, TypeInfo type, FieldInfo fi,
                                 int index) throws DecoderException
    {
        return decodeType(new InputBitStream(new java.io.ByteArrayInputStream(encoding)),
                          data, type, fi, index);
    }

    //////////////////////       Alignment            ////////////////////////

    /**
     * Pads to the next octet boundary in the ALIGNED variant; returns the padding bits written.
     */
    public int align(OutputBitStream stream) throws IOException
    {
        if (!isAligned())
            return 0;
        int pad = stream.unusedBits() & 7;
        if (pad > 0)
            stream.writeBits(0, pad);
        return pad;
    }

    /**
     * Skips the padding to the next octet boundary in the ALIGNED variant.
     */
    public void align(InputBitStream stream) throws IOException
    {
        if (isAligned())
            stream.skipToOctet();
    }

    //////////////////////       Length determinants            ////////////////////////

    /**
     * Writes an unconstrained length determinant (X.691 11.9.3.6 to 11.9.3.8): one octet below
     * 128, two below 16K, else the octet of a fragment of m * 16K items (m up to 4), after which
     * moreFragments() is true. Octet-aligned in the ALIGNED variant.
     */
    public int encodeLengthDeterminant(int length, OutputBitStream stream) throws IOException
    {
        int bits = align(stream);
        mMoreFragments = false;
        if (length < 128)
        {
            stream.writeBits(length, 8);
            return bits + 8;
        }
        if (length < c16K)
        {
            stream.writeBits(0x8000 | length, 16);
            return bits + 16;
        }
        int m = Math.min(4, length / c16K);
        stream.writeBits(0xC0 | m, 8);
        mMoreFragments = true;
        mFragmentLength = m * c16K;
        return bits + 8;
    }

    /**
     * Writes the length of a value whose size is constrained to lb..ub: below an upper bound of
     * 64K as a constrained whole number (nothing at all for a fixed size), else as an
     * unconstrained length determinant.
     */
    public int encodeLengthDeterminant(int length, int lb, int ub, OutputBitStream stream)
        throws IOException, EncoderException
    {
        if (ub >= c64K)
            return encodeLengthDeterminant(length, stream);
        mMoreFragments = false;
        if (length < lb || length > ub)
            throw new EncoderException(ExceptionDescriptor._sizeConstraint, null, "length = " + length);
        return encodeConstrainedWholeNumber(length, lb, ub, stream);
    }

    /**
     * Reads an unconstrained length determinant; previous is the size of the fragment read
     * before it, or -1 for the first one.
     */
    public int decodeLengthDeterminant(InputBitStream stream, int previous)
        throws IOException, DecoderException
    {
        align(stream);
        int b = stream.readBits(8);
        mMoreFragments = false;
        if ((b & 0x80) == 0)
            return b;
        if ((b & 0x40) == 0)
            return ((b & 0x3F) << 8) | stream.readBits(8);
        int m = b & 0x3F;
        if (m < 1 || m > 4)
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                                       "fragment of " + m + " x 16K");
        mMoreFragments = true;
        mFragmentLength = m * c16K;
        return mFragmentLength;
    }

    public int decodeLengthDeterminant(InputBitStream stream, int lb, int ub)
        throws IOException, DecoderException
    {
        if (ub >= c64K)
            return decodeLengthDeterminant(stream, -1);
        mMoreFragments = false;
        return (int) decodeConstrainedWholeNumber(stream, lb, ub);
    }

    /**
     * True when the last length determinant was a fragment.
     */
    public boolean moreFragments()
    {
        return mMoreFragments;
    }

    /**
     * The number of items of the fragment announced by the last length determinant.
     */
    public int fragmentLength()
    {
        return mFragmentLength;
    }

    //////////////////////       Whole numbers            ////////////////////////

    /**
     * Writes value - lb in the range lb..ub (X.691 11.5.7): the UNALIGNED variant uses the
     * fewest bits that hold ub - lb; the ALIGNED variant a bit-field below a range of 256, one
     * aligned octet for 256, two for up to 64K, and above that the number of octets (as a
     * constrained whole number) followed by the aligned octets.
     */
    public int encodeConstrainedWholeNumber(long value, long lb, long ub, OutputBitStream stream)
        throws IOException
    {
        long range = ub - lb;
        long offset = value - lb;
        mNumberLengthEncoded = false;
        if (range == 0)
        {
            mNumberWidth = 0;
            return 0;
        }
        if (!isAligned() || Long.compareUnsigned(range, 255) < 0)
        {
            int width = bitsFor(range);
            writeNumber(stream, offset, width);
            mNumberWidth = width;
            return width;
        }
        if (Long.compareUnsigned(range, c64K) < 0)
        {
            int width = range == 255 ? 8 : 16;
            int bits = align(stream);
            writeNumber(stream, offset, width);
            mNumberWidth = width;
            return bits + width;
        }
        int octets = octetsFor(offset);
        int bits = encodeConstrainedWholeNumber(octets, 1, octetsFor(range), stream);
        bits += align(stream);
        writeNumber(stream, offset, octets * 8);
        mNumberWidth = octets * 8;
        mNumberLengthEncoded = true;
        return bits + octets * 8;
    }

    public long decodeConstrainedWholeNumber(InputBitStream stream, long lb, long ub)
        throws IOException, DecoderException
    {
        long range = ub - lb;
        mNumberLengthEncoded = false;
        if (range == 0)
        {
            mNumberWidth = 0;
            return lb;
        }
        long offset;
        if (!isAligned() || Long.compareUnsigned(range, 255) < 0)
        {
            mNumberWidth = bitsFor(range);
            offset = readNumber(stream, mNumberWidth);
        }
        else if (Long.compareUnsigned(range, c64K) < 0)
        {
            mNumberWidth = range == 255 ? 8 : 16;
            align(stream);
            offset = readNumber(stream, mNumberWidth);
        }
        else
        {
            int octets = (int) decodeConstrainedWholeNumber(stream, 1, octetsFor(range));
            align(stream);
            offset = readNumber(stream, octets * 8);
            mNumberWidth = octets * 8;
            mNumberLengthEncoded = true;
        }
        if (Long.compareUnsigned(offset, range) > 0)
            throw new DecoderException(ExceptionDescriptor._valueRange, null, "value = " + (lb + offset));
        return lb + offset;
    }

    /**
     * Writes value - lb, for a value with only a lower bound (X.691 11.7): a length determinant
     * and the fewest octets that hold it.
     */
    public int encodeSemiconstrainedWholeNumber(long value, long lb, OutputBitStream stream)
        throws IOException
    {
        long offset = value - lb;
        int octets = octetsFor(offset);
        int bits = encodeLengthDeterminant(octets, stream);
        writeNumber(stream, offset, octets * 8);
        mNumberWidth = octets * 8;
        mNumberLengthEncoded = true;
        return bits + octets * 8;
    }

    public long decodeSemiConstrainedWholeNumber(InputBitStream stream, long lb)
        throws IOException, DecoderException
    {
        int octets = decodeLengthDeterminant(stream, -1);
        checkNumberLength(octets);
        mNumberWidth = octets * 8;
        mNumberLengthEncoded = true;
        return lb + readNumber(stream, octets * 8);
    }

    /**
     * Writes a value with no lower bound (X.691 11.8): a length determinant and the fewest
     * octets of its two's-complement form.
     */
    public int encodeUnconstrainedWholeNumber(long value, OutputBitStream stream)
        throws IOException
    {
        int octets = 1;
        while (octets < 8 && (value >> (octets * 8 - 1)) != (value < 0 ? -1 : 0))
            octets++;
        int bits = encodeLengthDeterminant(octets, stream);
        writeNumber(stream, value, octets * 8);
        mNumberWidth = octets * 8;
        mNumberLengthEncoded = true;
        return bits + octets * 8;
    }

    public long decodeUnconstrainedWholeNumber(InputBitStream stream)
        throws IOException, DecoderException
    {
        int octets = decodeLengthDeterminant(stream, -1);
        checkNumberLength(octets);
        mNumberWidth = octets * 8;
        mNumberLengthEncoded = true;
        long value = readNumber(stream, octets * 8);
        // sign-extend from the top bit read
        int unused = 64 - octets * 8;
        return unused == 0 ? value : (value << unused) >> unused;
    }

    /**
     * Writes a normally small number (X.691 11.6): below 64 a zero bit and six bits, else a one
     * bit and a semi-constrained whole number.
     */
    public int encodeNormallySmallNumber(int value, OutputBitStream stream) throws IOException
    {
        if (value < 64)
        {
            stream.writeBit(false);
            stream.writeBits(value, 6);
            mNumberWidth = 6;
            mNumberLengthEncoded = false;
            return 7;
        }
        stream.writeBit(true);
        return 1 + encodeSemiconstrainedWholeNumber(value, 0, stream);
    }

    public int decodeNormallySmallNumber(InputBitStream stream) throws IOException, DecoderException
    {
        if (!stream.readBit())
        {
            mNumberWidth = 6;
            mNumberLengthEncoded = false;
            return stream.readBits(6);
        }
        long value = decodeSemiConstrainedWholeNumber(stream, 0);
        if (value < 0 || value > Integer.MAX_VALUE)
            throw new DecoderException(ExceptionDescriptor._int_len_too_long, null, value);
        return (int) value;
    }

    /**
     * The bits of the number last coded, for the trace.
     */
    public int numberWidth()
    {
        return mNumberWidth;
    }

    /**
     * True when the number last coded was preceded by its length.
     */
    public boolean numberLengthEncoded()
    {
        return mNumberLengthEncoded;
    }

    private void checkNumberLength(int octets) throws DecoderException
    {
        if (mMoreFragments || octets < 1 || octets > 8)
            throw new DecoderException(ExceptionDescriptor._int_len_too_long, null,
                                       octets + " octets");
    }

    private static void writeNumber(OutputBitStream stream, long value, int width) throws IOException
    {
        for (int i = width - 1; i >= 0; i--)
            stream.writeBit(((value >>> i) & 1) != 0);
    }

    private static long readNumber(InputBitStream stream, int width) throws IOException
    {
        long value = 0;
        for (int i = 0; i < width; i++)
            value = (value << 1) | (stream.readBit() ? 1 : 0);
        return value;
    }

    /**
     * The fewest bits that hold the unsigned number.
     */
    static int bitsFor(long unsigned)
    {
        return 64 - Long.numberOfLeadingZeros(unsigned);
    }

    /**
     * The fewest octets (at least one) that hold the unsigned number.
     */
    static int octetsFor(long unsigned)
    {
        return Math.max(1, (bitsFor(unsigned) + 7) / 8);
    }

    //////////////////////       Buffers            ////////////////////////

    /**
     * A buffer for the first 64K fragment of a value being decoded; the type coders copy their
     * result out of it.
     */
    public byte[] getInputBuffer()
    {
        if (mInputBuffer == null)
            mInputBuffer = new byte[c64K];
        return mInputBuffer;
    }

    /**
     * How much a buffer of decoded contents grows: a negative number is a percentage of its size.
     */
    public int getInputIncrement()
    {
        return -50;
    }

    //////////////////////       Tracing            ////////////////////////

    protected Tracer getDefaultTracer()
    {
        return new PerTracer();
    }

    public void trace(TraceEvent event)
    {
        super.trace(event);
    }

    /**
     * The truncation limit of the tracer, for Debug.
     */
    public int traceLimit()
    {
        return getTracer().getTruncationLimit();
    }

    private boolean mMoreFragments = false;
    private int mFragmentLength = 0;
    private int mNumberWidth = 0;
    private boolean mNumberLengthEncoded = false;
    private byte[] mInputBuffer = null;
}
