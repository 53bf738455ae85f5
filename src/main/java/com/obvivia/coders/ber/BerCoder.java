package com.obvivia.coders.ber;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.DeferredComponent;
import com.obvivia.asn1.EmbeddedPDV;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.External;
import com.obvivia.asn1.GeneralString;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.asn1.GraphicString;
import com.obvivia.asn1.HugeBMPString;
import com.obvivia.asn1.HugeBitString;
import com.obvivia.asn1.HugeContainingBitString;
import com.obvivia.asn1.HugeContainingOctetString;
import com.obvivia.asn1.HugeDeferredComponent;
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
import com.obvivia.asn1.InstanceOf;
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
import com.obvivia.asn1.RelaySafeChoice;
import com.obvivia.asn1.RelaySafeEnumerated;
import com.obvivia.asn1.RelaySafeSequence;
import com.obvivia.asn1.RelaySafeSet;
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
import com.obvivia.asn1.UnrestrCharacterString;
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
import com.obvivia.metadata.EncodedByBER;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.PDUDecoder;
import com.obvivia.metadata.ProjectInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Stack;

/**
 * This class provides an implementation of the SDK runtime API for BER-encoded data.
 *
 * Clients of this class will generally not have to use any methods of this class directly except for the following:
 * <ul>
 * <li>setVariant() (to choose between definite and indefinite length encoding)</li>
 * <li>encode()</li>
 * <li>decode()</li>
 * <li>trace options</li>
 * <li>encoding options</li>
 * <li>decoding options</li>
 * <li>metrics</li>
 * </ul>
 *
 */

@SuppressWarnings("javadoc")
public class BerCoder extends Coder {

    //////////////////    CONSTANTS                       /////////////////
    public static final String BER_CODER = "Basic Encoding Rules (BER) Coder";
    public static final String CER_CODER = "Canonical Encoding Rules (CER) Coder";
    public static final String DER_CODER = "Distinguished Encoding Rules (DER) Coder";

    public static final int cINDEFINITE = 1;

    // indexed by the tag class (two highest bits of the tag); preserve this order
    private static final String[] cTagClasses = {
        "UNIVERSAL ",
        "APPLICATION ",
        "",
        "PRIVATE "
    };

    public static final int cDEFINITE = 0;   //definite length encoding

    /**
     * These are the universal tag numbers of BIT STRING and OCTET STRING, the only tags allowed on
     * segments of a constructed string.
     */
    private static final short cBIT_TAG = 3;
    private static final short cOCTET_TAG = 4;

    // size of the blocks in which long primitive contents are read
    private static final int cREAD_CHUNK = 0x10000;

    ////////////////////      MEMBER VARIABLES            ///////////////////

    // stream to which results are written after encoding
    private OSSRevOutputStream mSink;
    // source stream from which octets are read for decoding
    private DecoderInputStream mSource;
    private long mEncodingLength = 0;
    private short mTag = 0;
    private boolean mConstructed = false;
    private long mLength = 0;
    /**
     * This counts indefinite-length constructed encodings opened but not yet closed by an
     * end-of-contents.
     */
    private int mNumEOC = 0;
    /**
     * This holds the unused-bit count of the last bit string segment read.
     */
    private int mUnused = 0;
    private ByteArrayOutputStream mBuf = null;
    private boolean mTagDecoded = false;
    private Stack mTraceStack = null;
    private boolean mDecodingCharacterString = false;
    // decoded lengths of the nested tags
    private long[] mLengths = new long[256];
    // stream marks taken after each decoded tag and length
    private long[] mMarks = new long[256];
    /**
     * This is the number of slots in mLengths and mMarks held by the values being decoded.
     */
    private int mTop = 0;  // top of value stack
    /**
     * This holds the identifier octet plus up to two octets for a 14-bit tag number.
     */
    private byte[] mETag = new byte[3]; // for encoding of tag

    /**
     * This offset correction is applied to the start position recorded for the value being
     * decoded.
     */
    int mPosCorrection = 0;
    boolean mSaveContainingPositions = false;
    BerBitField mContainingBitField = null;

    /**
     * Creates a BerCoder instance using default values.
     */
    public BerCoder() {
    } //end default constructor

    /**
     *
     * BerCoder constructor with a project reference.
     *
     */
    public BerCoder(ASN1Project pProjectRef) {
       super(pProjectRef);
    }

    /**
     *
     * BerCoder constructor with parameters.
     *
     */
    protected BerCoder(ASN1Project pProjectRef, int encoding, int encodingRules, int pTraceLevel) {
       super(pProjectRef, encoding, encodingRules, pTraceLevel);
    }


    // Returns BER-specific version of encoder primitive for the given data object.
    protected Object getPrimitive(AbstractData data) {
        // Every supported data type has its own overload below; this catch-all marks a type with
        // no BER primitive.
        throw new InternalError("This call should not be used!!!");
    }

    protected Object getPrimitive(BOOLEAN v) { return BerBOOLEAN.c_primitive; }
    protected Object getPrimitive(INTEGER v) { return BerINTEGER.c_primitive; }
    protected Object getPrimitive(HugeInteger v) { return BerHugeInteger.c_primitive; }
    protected Object getPrimitive(BitString v) { return BerBitString.c_primitive; }
    protected Object getPrimitive(OctetString v) { return BerOctetString.c_primitive; }
    protected Object getPrimitive(Null v) { return BerNull.c_primitive; }
    protected Object getPrimitive(ObjectIdentifier v) { return BerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(RelativeObjectIdentifier v) { return BerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(ObjectDescriptor v) { return BerString8.c_primitive; }
    protected Object getPrimitive(External v) { return BerSequence.c_primitive; }
    protected Object getPrimitive(Real v) { return BerBinaryReal.c_primitive; }
    protected Object getPrimitive(DecimalReal v) { return BerDecimalReal.c_primitive; }
    protected Object getPrimitive(MixedReal v) { return BerMixedReal.c_primitive; }
    protected Object getPrimitive(Enumerated v) { return BerEnumerated.c_primitive; }
    protected Object getPrimitive(Sequence v) { return BerSequence.c_primitive; }
    protected Object getPrimitive(SequenceOf v) { return BerContainer.c_primitive; }
    protected Object getPrimitive(Set v) { return BerSet.c_primitive; }
    protected Object getPrimitive(SetOf v) { return BerContainer.c_primitive; }
    protected Object getPrimitive(NumericString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(PrintableString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(TeletexString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(VideotexString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(IA5String v) { return BerString8.c_primitive; }
    protected Object getPrimitive(UTCTime v) { return BerUTCTime.c_primitive; }
    protected Object getPrimitive(GeneralizedTime v) { return BerGeneralizedTime.c_primitive; }
    protected Object getPrimitive(AbstractISO8601Time v) { return BerISO8601Time.c_primitive; }
    protected Object getPrimitive(ISO8601String v) { return BerISO8601String.c_primitive; }
    protected Object getPrimitive(GraphicString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(VisibleString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(GeneralString v) { return BerString8.c_primitive; }
    protected Object getPrimitive(UTF8String v) { return BerString8.c_primitive; }
    protected Object getPrimitive(UTF8String16 v) { return BerUTF8String.c_primitive; }
    protected Object getPrimitive(UTF8String32 v) { return BerUTF8String.c_primitive; }
    protected Object getPrimitive(BMPString v) { return BerString16.c_primitive; }
    protected Object getPrimitive(UniversalString v) { return BerString32.c_primitive; }
    protected Object getPrimitive(Choice v) { return BerChoice.c_primitive; }
    protected Object getPrimitive(OpenType v) { return BerOpenType.c_primitive; }
    protected Object getPrimitive(EmbeddedPDV v) { return BerSequence.c_primitive; }
    protected Object getPrimitive(UnrestrCharacterString v) { return BerSequence.c_primitive; }
    protected Object getPrimitive(InstanceOf v) { return BerSequence.c_primitive; }
    protected Object getPrimitive(RelaySafeSequence v) { return BerRelaySafeSequence.c_primitive; }
    protected Object getPrimitive(RelaySafeSet v) { return BerRelaySafeSet.c_primitive; }
    protected Object getPrimitive(RelaySafeChoice v) { return BerRelaySafeChoice.c_primitive; }
    protected Object getPrimitive(RelaySafeEnumerated v) { return BerRelaySafeEnumerated.c_primitive; }
    protected Object getPrimitive(DeferredComponent v) { return BerDeferredComponent.c_primitive; }

    // huge ASN.1 primitives
    protected Object getPrimitive(HugeBitString v) { return BerHugeBitString.c_primitive; }
    protected Object getPrimitive(HugeOctetString v) { return BerHugeOctetString.c_primitive; }
    protected Object getPrimitive(HugeString v) { return BerHugeString8.c_primitive; }
    protected Object getPrimitive(HugeBMPString v) { return BerHugeString16.c_primitive; }
    protected Object getPrimitive(HugeUTF8String16 v) { return BerHugeUTF8String.c_primitive; }
    protected Object getPrimitive(HugeOpenType v) { return BerHugeOpenType.c_primitive; }
    protected Object getPrimitive(HugeDeferredComponent v) { return BerHugeDeferredComponent.c_primitive; }
    protected Object getPrimitive(HugeSequenceOf v) { return BerHugeContainer.c_primitive; }
    protected Object getPrimitive(HugeSetOf v) { return BerHugeContainer.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeSequence v) { return BerHugeRelaySafeSequence.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeSet v) { return BerHugeRelaySafeSet.c_primitive; }
    protected Object getPrimitive(HugeRelaySafeChoice v) { return BerHugeRelaySafeChoice.c_primitive; }

    // class decorator primitives
    protected Object getPrimitive(ContainingBitString v) { return BerContainingBitString.c_primitive; }
    protected Object getPrimitive(ContainingOctetString v) { return BerContainingOctetString.c_primitive; }
    protected Object getPrimitive(HugeContainingBitString v) { return BerHugeContainingBitString.c_primitive; }
    protected Object getPrimitive(HugeContainingOctetString v) { return BerHugeContainingOctetString.c_primitive; }

    final BerPrimitive primitive(AbstractData data) {
        return (BerPrimitive) data.selectPrimitive(this);
    }

    //////////////////////       Construction            ////////////////////////

    protected int getDefaultVariant() {
        return cDEFINITE;
    }

    /**
     * Is the given variant valid???
     */
    protected boolean isValidVariant(int variant) {
        // Only the definite and indefinite variants exist, and definite is the default.
        return (variant == cDEFINITE || variant == cINDEFINITE);
    }


    ///////////////////    ENCODER RELATED METHODS    ////////////////////////////////

    protected boolean usingDefiniteLength() {
        return mVariant == cDEFINITE;
    } // end usingDefiniteLength()


    /**
     * Returns true if the project provides a PDU decoder, which allows the type of the
     * encoded data to be determined from its tag when no type is given for decoding.
     */

    public final boolean isPDUDetectionAvailable() {
        return getPDUDecoder() != null;
    }


    /**
     * Get the PDU decoder for this coder.
     *
     */
    protected PDUDecoder getPDUDecoder() {
        PDUDecoder dec  = null;
        ASN1Project proj = getProject();

        if (proj != null) {
            ProjectInfo projInfo = proj.getProjectInfo();
            if (projInfo !=null)
                dec = projInfo.getPDUDecoder();
        }
        return dec;
    }



    public AbstractData decode(InputStream src, AbstractData data) throws DecoderException {
        TypeInfo typeInfo = null;

        try {
            beginDecoding();
            try {
                typeInfo = data == null ? null : data.getTypeInfo();
            }
            catch (Exception e) {
                // getTypeInfo() is declared to throw Exception; wrap it
                throw DecoderException.wrapException(e);
            }
            AbstractData ret = doDecode(src, typeInfo);
            // Validation runs only after a complete decode.
            if (constraintsEnabled()) {
                decValidate(ret, null);
            }
            return ret;

        }
        catch (DecoderException e) {
            throw e;

        }
        finally {
            endDecoding();
        }
    }


    public OutputStream encode ( AbstractData data, OutputStream sink )
            throws EncoderException {
        try {
            beginEncoding();

            if (data == null) {
                throw new EncoderException( ExceptionDescriptor._bad_argument, null );
            }
            // Constraints are checked before any output is written.
            if (constraintsEnabled()) {
                encValidate(data, null);
            }


            TypeInfo typeInfo = null;

            try {
                typeInfo = data.getTypeInfo();
            }

            catch (Exception e) {
                // getTypeInfo() is declared to throw Exception; wrap it
                throw EncoderException.wrapException(e);
            }

            doEncode(data, sink, typeInfo);
            return sink;

        } // end try

        finally {

            endEncoding();
        }


    }

    /**
     * Encodes value for the given type-info.
     *
     * @param data Data value.
     * @param type Type info.
     * @param sink The stream to write output to.
     *
     * @return The total # of bytes written.
     */

    public long encodeValue
            ( AbstractData data, TypeInfo type, OutputStream sink,
              FieldInfo fi, int fieldId )
            throws EncoderException
    {
        try {

            if (!type.isUseableByBER()) {
                throw new EncoderException
                        (ExceptionDescriptor._rules_not_supp_err,
                            null, "BER");
            }

            BerPrimitive e = primitive(data);
            int form = e.getForm(this, data, type);
            int toptag = 0;

            if (form == 1) {
                // With toptag set, the innermost tag is also written with the constructed bit.
                toptag = 1;
            }

            Tags tagLst = type.getTags();
            int tagCount = tagLst == null ? 0 : tagLst.count();

            // Indefinite length: each prefix tag is written before the content, followed by an
            // indefinite length where needed; after the content an EOC (tag 0, length 0) closes
            // each indefinite length.
            // Definite length: the output stream is reversed, so the content is written first,
            // then the length and tag of each prefix tag, innermost first.
            long cC = 0;

            // When getForm returns 2, the innermost tag is left out of both tag loops and is not
            // written here. Only tagCount - 1 prefix tags are handled.
            int prefix_tags = (form == 2) ? tagCount - 1 : tagCount;

            if (!usingDefiniteLength()) {
                if (tracingEnabled()) {
                    String typeName = data.getBuiltinTypeInfo().getASN1TypeName();
                    String fieldType = type.getASN1ModuleName().equalsIgnoreCase("builtin")? null : type.getASN1TypeName();
                    trace(new BerTraceBeginType(fieldType, typeName, tagCount, e.isTagless()));
                }
                cC = 0;
                // Every tag but the innermost is constructed and gets the indefinite length 0x80.
                // The innermost tag gets it too only when form is 1; otherwise no length octet is
                // written here, and the output of e.encode follows its tag directly.
                for (int i = 0; i < prefix_tags; i++) { // for each tag ...
                    short tag = tagLst.getTag( i );
                    cC += encodeTag( tag, sink, i < tagCount - 1 || toptag != 0 );

                    if (i < tagCount - 1 || toptag != 0) {
                        if (tracingEnabled()) {
                            trace(new BerTraceLength(-1L));
                        }
                        sink.write(0x80);
                        ++cC;
                    }
                } // end encode tags loop
            }
            else {
                // In definite-length encoding, trace events go onto mTraceStack and come out
                // reversed in closeTracer. That is why EndType is traced here, before the content,
                // and BeginType after the tags: the trace then matches the back-to-front output.
                if (tracingEnabled()) {
                    trace(new BerTraceEndType());
                }

            }
            // content
            cC += e.encode( this, data, type, sink );

            if (!usingDefiniteLength()) {
                // The end-of-contents pairs use the same condition as the 0x80 octets above, so
                // each indefinite length gets exactly one closing pair of zero octets.
                for (int i = 0; i < prefix_tags; i++) { // for each tag ...
                    if (i < tagCount - 1 || toptag != 0) {
                        if (tracingEnabled()) {
                            trace(new BerTraceEOC());
                        }
                        sink.write(0); sink.write(0);
                        cC+=2;
                    }

                } // end encode tags loop
                if (tracingEnabled()) {
                    trace(new BerTraceEndType());
                }

            }
            else {
                // working upwards from the content, the length and then the tag are added for each tag
                for (int i = prefix_tags - 1; i >= 0; i--) {
                    // The reversed stream puts each later write in front of the earlier ones, so
                    // the innermost tag is handled first. cC holds every octet written so far, so
                    // each length covers the content plus all inner tags and lengths. For example,
                    // 3 content octets under two tags give an inner length of 3, a 1-octet inner
                    // tag, then an outer length of 5 and the outer tag: 7 octets in all.
                    cC += encodeLength(cC, sink);
                    short tag = tagLst.getTag( i );
                    cC += encodeTag( tag, sink, i < tagCount - 1 || toptag != 0 );
                }
                if (tracingEnabled()) {
                    String typeName = data.getBuiltinTypeInfo().getASN1TypeName();
                    String fieldType = type.getASN1ModuleName().equalsIgnoreCase("builtin")? null : type.getASN1TypeName();
                    trace(new BerTraceBeginType(fieldType, typeName, tagCount, e.isTagless()));
                }
            }

            return cC;

        }
        catch (Exception e) {
            EncoderException ex = EncoderException.wrapException(e);
            ex.appendToContextTrace(EncoderException.constructContext(type, fi, fieldId));
            throw ex;
        }

    }


    /** Decodes value for the given type-info.
     *
     * @param container The value object to decode into.
     * @param type Type info
     * @param source The stream to read input from.
     * @param fFirstTagDecoded Whether the 1st tag was already decoded.
     *
     * @return The decoded value.
     */

    public final AbstractData decodeValue
            ( AbstractData container, TypeInfo type, DecoderInputStream source,
              FieldInfo fi, int fieldId, boolean fFirstTagDecoded )
            throws DecoderException {


        // nesting depth, restored on exit
        int savedNestingLevel = mNestingLevel;
        mNestingLevel = savedNestingLevel + 1;

        int tempTop = mTop;

        AbstractData data = container;

        try {


            // delegate to implementation for this Java data type
            if (type.isUseableByBER()) {

                BerPrimitive e = primitive(container);

                Tags tagLst = type.getTags();
                int tagCount = tagLst == null ? 0 : tagLst.count();

                // tidx is the slot of the innermost tag in mLengths and mMarks; the check after
                // decoding walks down from it to tempTop.
                int tidx = mTop + tagCount - 1;

                // constructed form of primitive not allowed
                if (tagCount > 1 && fFirstTagDecoded && !mConstructed)
                    throw new DecoderException(ExceptionDescriptor._expec_constr_fnd_prim, null);

                // A first tag read by the caller is still in mLength and mConstructed. Its length
                // goes into slot mTop with a mark taken at the current count. If more tags follow,
                // that first tag must have been constructed.
                if (tagCount != 0) {
                    checkLengthsAndMarks(tagCount);
                    if (fFirstTagDecoded) {
                        mLengths[mTop] = mLength;
                        mMarks[mTop] = source.count();
                    }
                }

                // For an untagged value, a tag the caller already read belongs to the primitive
                // itself. mTagDecoded, reported by isTagDecoded(), records that it is not to be
                // read again.
                if (fFirstTagDecoded && tagCount == 0) {
                    // the tag of an untagged value was already decoded by the caller
                    mTagDecoded = true;
                }
                else {
                    mTagDecoded = false;
                }

                if (tracingEnabled()) {
                    String typeName = container.getBuiltinTypeInfo().getASN1TypeName();
                    String fieldType = type.getASN1ModuleName().equalsIgnoreCase("builtin")? null : type.getASN1TypeName();
                    trace(new BerTraceBeginType(fieldType, typeName, tagCount, e.isTagless()));
                }

                if (tracingEnabled()) {
                    if (fFirstTagDecoded && tagCount != 0) {
                        trace(new BerTraceTag(mTag, mConstructed));
                        trace(new BerTraceLength(mLength));
                    }
                }

                // Each tag's length and the stream count right after it go into slot mTop + i; the
                // length check after decoding compares against these.
                for (int i = fFirstTagDecoded ? 1 : 0; i < tagCount; ++i) {

                    decodeTag(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceTag(mTag, mConstructed));
                    }

                    // Tags compare as class bits plus number, so a mismatch in either one fails.
                    if (mTag != tagLst.getTag(i)) {
                        throw new DecoderException(ExceptionDescriptor._tag_mismatch, null, formatTag(mTag));
                    }

                    // constructed form of primitive not allowed
                    if (i < tagCount-1 && !mConstructed) {
                        throw new DecoderException(ExceptionDescriptor._expec_constr_fnd_prim,
                                null);
                    }

                    decodeLength( source );
                    if (tracingEnabled()) {
                        trace(new BerTraceLength(mLength));
                    }

                    mLengths[mTop + i] = mLength;
                    mMarks[mTop + i] = source.count();

                } // end decode tags loop

                // If the last length read was indefinite and the primitive is not tagless, the
                // innermost level is dropped from the check loop below, and its end-of-contents is
                // not read there. With tagCount 0, tidx is already below tempTop and the loop runs
                // zero times.
                if (mLength < 0 && (!e.isTagless() || tagCount == 0))
                    tidx--;

                // mTop is raised past this value's slots before e.decode, so nested decodeValue
                // calls store above them.
                mTop += tagCount;

                boolean saveEnabled = positionsEnabled();

                AbstractData oldContainer = null;
                int oldPosCorrection = 0;
                int startOffset = 0;
                boolean oldConstructed = false;

                if (saveEnabled) {
                    oldContainer = mContainer;
                    oldPosCorrection = mPosCorrection;
                    startOffset = source.offset();
                    oldConstructed = mConstructed;

                    mContainer = container;
                    mPosCorrection = 0;
                }

                data = e.decode( this, container, type, source );

                // if saving postions
                if (positionsEnabled()) {
                    // The primitive may set mPosCorrection during e.decode, and it shifts the
                    // recorded start offset. It is saved and restored around the call so each
                    // nesting level keeps its own value.
                    startOffset += mPosCorrection;
                    Position p = new Position (startOffset, source.offset() - startOffset, oldConstructed);
                    storePosition(data, oldContainer, fi==null ? fieldId : fi.getFieldId(), p);

                    mContainer = oldContainer;
                    mPosCorrection = oldPosCorrection;
                }

                // mTop drops back before the checks. The slots from tempTop up still hold this
                // value's lengths and marks, because nested calls stored only above them.
                mTop = tempTop;

                // Levels are checked from innermost to outermost. A definite length must equal the
                // octets consumed since its mark. An indefinite length is closed by reading an
                // end-of-contents (tag 0, length 0), but only while mNumEOC shows one still open.
                for (int i = tidx; i >= tempTop; --i) {
                    if (mLengths[i] >= 0) {
                        if (mLengths[i] != source.count() - mMarks[i])
                            throw new DecoderException(ExceptionDescriptor._inconsis_len, null);
                        }
                        else if (mNumEOC > 0) { // enough information to deduce EOC
                            decodeTag( source );
                            if (mTag != 0)
                                throw new DecoderException(ExceptionDescriptor._expec_eoc, null);

                            decodeLength( source );
                            if (mLength != 0)
                                throw new DecoderException(ExceptionDescriptor._non_std_eoc, null);
                        }
                    } // end for each tag

                if (tracingEnabled()) {
                    trace(new BerTraceEndType());
                }

            } // end if (type.isUseableByBER())

            else {
                throw new DecoderException(ExceptionDescriptor._rules_not_supp_err, null, "BER");
            }

        } // end try for error wrapper
        catch (Exception e) {
            // The last argument is false from nesting level 64 on, the same depth past which the
            // stack-overflow message says the context trace is truncated.
            throw toDecoderException(e, data, type, fi, fieldId, mNestingLevel < 64);
        }
        catch (OutOfMemoryError oome) {
            throw toDecoderException(ExceptionDescriptor._out_stor, null, null, data, type, fi, fieldId, true);
        }
        catch (StackOverflowError soe) {
            String msg = "Stack overflow" + (mNestingLevel < 64 ? "" : " (the context trace information that follows is truncated)");
            throw toDecoderException(ExceptionDescriptor._out_stor, null, msg, data, type, fi, fieldId, true);
        }
        finally {
            mNestingLevel = savedNestingLevel;
        }

        // Registration happens only after a successful decode. It needs the option that also
        // drives the resolver passes in doDecode, and a field referenced by an open type.
        if (fi != null && getOption(8) && fi.isReferencedByOpenType()) {
            mResolver.registerField(data, fi);
        }

        return data;

    } // end decodeValue()

    ///////////////////////    TAG RELATED METHODS    ////////////////////////////////

    /**
     * Encodes the given tag value and writes it to sink.
     *
     * @param tag Tag value.
     * @return The total # of bytes written.
     */

    public final long encodeTag( short tag, OutputStream sink, boolean fConstructed )
            throws EncoderException, IOException
    {
        if (tracingEnabled()) {
            trace(new BerTraceTag(tag, fConstructed));
        }

        byte[] eTag = mETag;
        byte hdr;
        short t;

        // A tag value keeps the class in bits 15-14 and the number in bits 13-0. Shifting by 8 and
        // masking with 0xC0 moves the class into bits 7-6 of the identifier octet.
        t = (short)((tag >> 8) & 0xC0);

        // set the constructed bit if it makes sense
        if (fConstructed) {
            t |= 0x20;
        }

        hdr = (byte) t;

        tag = (short) (tag & 0x3FFF);
        int ret = 0;

        // Numbers 0 to 30 fit in the identifier octet. Numbers from 31 up put 0x1F there, followed
        // by the number in base 128 with the high bit set on every octet but the last. With at
        // most 14 bits that is one or two octets; universal primitive tag 200 gives 0x1F 0x81
        // 0x48.
        if (tag < 0x1F) {
            sink.write( hdr | (tag & 0xFF) );
        }
        else {
            hdr |= 0x1F;
            ret = 2;
            if (tag > 0x7F) {
                eTag[2] = (byte) ( tag & 0x7F );
                eTag[1] = (byte) (( tag >> 7 ) | 0x80);
            }
            else {
                eTag[1] = (byte) ( tag & 0x7F );
                ret = 1;
            }
            eTag[0] = hdr;
            // The multi-octet tag is written in a single call, in forward order.
            writeBytes(eTag, ret + 1, sink);
        }
        // The result is 1, 2 or 3 octets.
        return ret + 1;
    } // end encodeTag()


    /* decode tag stored in beginning tag field */
    public final void decodeTag( DecoderInputStream source )
            throws DecoderException, IOException
    {
        int bte = source.read();
        // decodeLength reads mConstructed and mTag from here: it rejects an indefinite length on a
        // primitive and recognises an end-of-contents.
        mConstructed = (bte & 0x20) != 0;
        int t = bte & 0x1F;
        // Unless relaxed decoding is on, the long form is rejected when its first number octet has
        // zero low bits, or when the number is below 31, because the one-octet form must be used
        // then.
        if ( t == 0x1F ) {
            int b = source.read();
            if (!relaxedDecodingEnabled() && (b&0x7F) == 0) {
                throw new DecoderException(ExceptionDescriptor._tag_long_nec , null);
            }
            else {
                t = b & 0x7F;
            }
            while ((b & 0x80) != 0) {
                b = source.read();
                // This is checked before the shift. Once t uses more than 7 bits, another 7 would
                // exceed 14, so at most two subsequent octets are accepted.
                if ((t & ~0x7F) != 0) {  // tag number must fit in 14 bits
                    throw new DecoderException(ExceptionDescriptor._tag_too_long, null);
                }
                t = (t << 7) + (b & 0x7F);
            }

            if (!relaxedDecodingEnabled() && t < 0x1F) {
                throw new DecoderException(ExceptionDescriptor._tag_long_nec , null);
            }
        }

        // combine class bits and tag number
        mTag = (short) (((bte & 0xC0) << 8) | t);

    } // end decodeTag()


    public int writeBytes(byte[] src, int srcOfs, int len, OutputStream sink) throws IOException {
        sink.write(src, srcOfs, len);
        return len;
    }

    public int writeBytes(byte[] src, int len, OutputStream sink) throws IOException {
        sink.write(src, 0, len);
        return len;
    }

    ///////////////////////     LENGTH RELATED METHODS    ////////////////////////////////

    /**
     * Encodes the given length value.
     *
     * @param len Length value.
     * @return The total # of bytes written.
     */

    public final long encodeLength( long len, OutputStream sink )
            throws IOException
    {
        if (tracingEnabled()) {
            trace(new BerTraceLength(len));
        }

        long rem = len;
        int nbrBytes = 0;

        // Lengths up to 127 take one octet. Longer ones take 0x80 | count followed by the
        // big-endian value; 300 gives 0x82 0x01 0x2C and a return of 3.
        if (len <= 127) {
            // short form
            sink.write((int) len);
        }
        else {
            // long form
            // find # bytes needed to store this length
            while (rem != 0) {
                ++nbrBytes;
                rem >>= 8;
            }
            nbrBytes &= 0xFF; // to avoid adding 0x80 below with sign extension
            byte hdr = (byte)(0x80 | nbrBytes);

            // For the reversed definite-length output, the value octets are written least
            // significant first and the header last, so they read in order once reversed.
            if (usingDefiniteLength() == true) {
                writeInt(sink, (byte) nbrBytes, len);
                sink.write(hdr);
            }
            else {
                sink.write(hdr);
                writeInt(sink, (byte) nbrBytes, len);
            }
        }

        // +1 for length byte of overall length
        return nbrBytes + 1;

    } // end encodeLength()


    /* Decodes length from the source stream */
    public final void decodeLength( DecoderInputStream source )
            throws DecoderException, IOException
    {

        // Call this after decodeTag; the checks at the end use mTag and mConstructed from that
        // call.
        int first = source.read();
        if ((first & 0x80) == 0) { // if 1st bit is not set, then short form
            mLength = first;
        }
        else {
            mLength = 0;
            if (first == 0x80) { // value 0x80 here means indefinite length
                mLength = -1L;
            }
            else { // long form
                int nbrBytes = first & ~0x80;

                // Before each shift, the top octet of mLength must be zero so no bits are lost;
                // this limits a length to 8 value octets.
                for (; nbrBytes > 0; --nbrBytes) { /* while not done */
                    // if the next shift would overflow the length
                    if ( (mLength & ~0x00FFFFFFFFFFFFFFL) != 0 ) {
                        throw new DecoderException(ExceptionDescriptor._length_too_long, null);
                    }
                    mLength = (mLength << 8) + source.read();
                }
            }
        }


        // An indefinite length is allowed only on a constructed encoding and opens one pending
        // end-of-contents. Tag 0 with length 0 is an end-of-contents and closes one. mNumEOC thus
        // counts indefinite lengths not yet closed.
        if (mLength < 0) {
            if (mConstructed) {
                ++mNumEOC;
            }
            else {
                throw new DecoderException(ExceptionDescriptor._indef_len_prim, null);
            }
        }
        else if (mLength == 0 && mTag == 0) {
            if (tracingEnabled()) {
                trace(new BerTraceEOC());
            }
            --mNumEOC;
        }

    } // end decodeLength()


    /* Decodes length from the source stream */
    /* flag whether to trace EOC or not */
    public final void decodeLength( DecoderInputStream source, boolean fTraceEOC )
    throws DecoderException, IOException
    {

        // Same as decodeLength(source), except that the end-of-contents trace is emitted only when
        // fTraceEOC is set. skipContents passes false, so skipped content adds no such events.
        int first = source.read();
        if ((first & 0x80) == 0) { // if 1st bit is not set, then short form
            mLength = first;
        }
        else {
            mLength = 0;
            if (first == 0x80) { // value 0x80 here means indefinite length
                mLength = -1L;
            }
            else { // long form
                int nbrBytes = first & ~0x80;

                for (; nbrBytes > 0; --nbrBytes) { /* while not done */
                    // if the next shift would overflow the length
                    if ( (mLength & ~0x00FFFFFFFFFFFFFFL) != 0 ) {
                        throw new DecoderException(ExceptionDescriptor._length_too_long, null);
                    }
                    mLength = (mLength << 8) + source.read();
                }
            }
        }


        if (mLength < 0) {
            if (mConstructed) {
                ++mNumEOC;
            }
            else {
                throw new DecoderException(ExceptionDescriptor._indef_len_prim, null);
            }
        }
        else if (mLength == 0 && mTag == 0) {
            if (fTraceEOC && tracingEnabled()) {
                trace(new BerTraceEOC());
            }
            --mNumEOC;
        }

    } // end decodeLength()


    //----------------------------------------------------------------------------
    //                              Helper Methods
    //----------------------------------------------------------------------------

    // Writes an integer out to a stream.  nbrBytes determines the # of bytes
    // to write; for the reversed definite-length output the LSB is written first.
    public long writeInt( OutputStream sink, byte nbrBytes, long value)
            throws IOException
    {
        byte remaining = nbrBytes;
        // The do-while always writes at least one octet. In definite mode the least significant
        // octet goes first for the reversing stream; otherwise the most significant goes first.
        // 300 in 2 octets is written 0x2C, 0x01 or 0x01, 0x2C.
        if (usingDefiniteLength() == true) {
            do {
                sink.write((int) (value & 0xFF));
                value >>= 8;
                --remaining;
            }
            while (remaining > 0);
        }
        else {
            do {
                --remaining;
                sink.write((int) ((value >> (remaining * 8)) & 0xFF));
            }
            while (remaining > 0);
        }

        return (long)nbrBytes;

    } // end writeInt()


    // Returns the tag of the last decoded header
    public final short getTag() {
        return mTag;
    }

    // Returns true if last decoded tag was constructed, false if primitive.
    public final boolean isConstructed() {
        return mConstructed;
    }


    // Returns the length of the last decoded header
    public final long getLength() {
        return mLength;
    }


    // Returns the unused field of the last decoded bit string
    public final int getUnused() {
        return mUnused;
    }

    // Returns the state of whether last tag was decoded or not
    public final boolean isTagDecoded() {
        return mTagDecoded;
    }


    public final long decodeInt ( DecoderInputStream source )
            throws DecoderException, IOException
    {
        long n = mLength;
        long value;

        // A primitive encoding of at least one octet is required; the value is big-endian two's
        // complement, sign-extended from the first octet.
        if (n == 0) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null);
        }
        if (mConstructed) {
            throw new DecoderException(ExceptionDescriptor._expec_prim_fnd_constr, null);
        }

        value = source.read();

        //  Get sign bit from most significant bit. Do a sign-extend
        if ( (value & 0x80) != 0 )
            value |= 0xFFFFFFFFFFFFFF00L; // all left bits will be ones

        if ( n > 1 ) {
            boolean hasLongForm = false;

            // While the value so far fits in -128..127 and octets remain, the leading octet was
            // redundant, as in 0x00 0x7F. That is rejected unless relaxed decoding is on. In
            // relaxed mode each redundant octet is taken off n, so n ends as the count of
            // significant octets. 0x00 0x80 is accepted, since 128 does not fit.
            value = ((value << 8L) + source.read());

            //  Check first 9 bits aren't all 0 or all 1
            while ( n - 1 != 0 && ( -128 <= value ) && ( value < 128 ) ) {
                if ( relaxedDecodingEnabled() == false )
                    hasLongForm = true;

                --n;
                if ( n == 1 ) {
                    break;
                }
                value = (value << 8L) + source.read();
            }

            if (hasLongForm)
                throw new DecoderException(ExceptionDescriptor._int_long_nec , null);

            //  Clock the rest in
            for ( int i = 2; i < n; i++ )
            {
                value = (value << 8L) + source.read();
            }
        }

        // This is checked after all octets are read: more than 8 significant octets do not fit a
        // long.
        if (n > 8)
            throw new DecoderException(ExceptionDescriptor._int_len_too_long, null, n);        // value is long

        return value;

    } // end decodeInt()


    // Decodes a sequence of octets.  The "bitString" parameter indicates whether the octet string is
    // part of a bit string, in which case the first octet is read for the number of unused bits.
    // "topLevel" is true if this method was called directly from the coder and not from the decoder.
    public final byte[] decodeBytes(DecoderInputStream source, boolean bitString, boolean topLevel)
            throws DecoderException, IOException
    {
        byte[] ret = null;
        long n = mLength;

        // Only the top-level call resets mUnused and allocates mBuf for constructed input. The
        // recursive calls for segments append to that same mBuf.
        if (topLevel) {
            // reset the state left by previous values
            mUnused = 0;
            if (mConstructed) {
                mBuf = new ByteArrayOutputStream();
            }
        }
        if (!mConstructed) {

            // The first octet of a primitive bit string holds the number of unused bits in the
            // last octet: 0 to 7 unless relaxed decoding is on, and 0 when no other octet follows.
            if (bitString == true && n > 0) {
                // number of unused bits
                int unused = source.read();
                if (!relaxedDecodingEnabled() && unused > 7) {
                    throw new DecoderException(ExceptionDescriptor._extra_bits, null, unused);
                }
                if (mLength == 1 && unused > 0) {
                    throw new DecoderException(ExceptionDescriptor._inval_enc, null, unused);
                }
                mUnused = unused & 0x7;
                --n;
            }
            if ( n > Integer.MAX_VALUE ) {
                throw new DecoderException(ExceptionDescriptor._length_too_long, null, n);
            }
            int len = ( int )n;
            // Segment offsets are given in bits, so the octet count is multiplied by 8.
            if (mSaveContainingPositions) {
                addSegment(source.offset(), len*8);
            }
            ret = readContents(source, len);
            if (tracingEnabled()) {
                if (bitString) {
                    // last octet may have unused bits appended
                    BerDebug.debugBits(ret, 0, (len*8)-mUnused, len, this);
                }
                else {
                    if (mDecodingCharacterString) {
                        BerDebug.debugString(ret, this);
                    }
                    else {
                        BerDebug.debugOctets(ret, 0, (( int )n), this);
                    }
                }
            }

            // With mBuf set, the segment is appended and null is returned; only the top-level call
            // returns the gathered bytes.
            if (mBuf != null) {
                mBuf.write(ret);
                ret = null;                     // don't return
            }
        }
        else {
            // An indefinite constructed string reads segments until an end-of-contents. Its tag 0
            // and length 0 also close the pending count opened by this string's own length.
            if (n < 0) {
                decodeTag(source);
                while (mTag != 0) {
                    decodeLength(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceBeginConstructed());
                        trace(new BerTraceTag(mTag, mConstructed));
                        trace(new BerTraceLength(mLength));
                    }
                    // Only the last segment of a bit string may have unused bits; any segment
                    // after one with a nonzero count is rejected.
                    if (mUnused != 0) {
                        throw new DecoderException(ExceptionDescriptor._bit_str_comp, null);
                    }

                    // Segments must carry the universal BIT STRING or OCTET STRING tag, 3 or 4,
                    // and may themselves be primitive or constructed.
                    short exp = bitString ? cBIT_TAG : cOCTET_TAG;
                    if (mTag != exp) {
                        throw new DecoderException(ExceptionDescriptor._tag_mismatch, null, formatTag(mTag));
                    }

                    decodeBytes(source, bitString, false/*recursive call*/);

                    if (tracingEnabled()) {
                        trace(new BerTraceEndConstructed());
                    }

                    decodeTag(source);
                }

                decodeLength(source);

                if (mLength != 0) {
                    throw new DecoderException(ExceptionDescriptor._non_std_eoc, null);
                }
            }
            else {
                // In a definite constructed string, each segment's full size, header included, is
                // taken off n. Going below zero means the segments run past the outer length.
                while (n > 0) {
                    long pos = source.count();
                    if (mUnused != 0) {
                        throw new DecoderException(ExceptionDescriptor._bit_str_comp, null);
                    }

                    decodeTag(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceBeginConstructed());
                        trace(new BerTraceTag(mTag, mConstructed));
                    }

                    short exp = bitString ? cBIT_TAG : cOCTET_TAG;
                    if (mTag != exp) {
                        throw new DecoderException(ExceptionDescriptor._tag_mismatch, null, formatTag(mTag));
                    }

                    decodeLength(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceLength(mLength));
                    }

                    decodeBytes(source, bitString, false/*recursive call*/);

                    if (tracingEnabled()) {
                        trace(new BerTraceEndConstructed());
                    }

                    n -= source.count() - pos;
                }
                if (n < 0) {
                    throw new DecoderException(ExceptionDescriptor._inconsis_len, null);
                }
            }
            if (topLevel) {
                // gather saved constructed content into byte array
                byte[] barray = mBuf.toByteArray();
                mBuf.close();
                mBuf = null;
                ret = barray;
            }
        }
        return ret;

    } // end decodeBytes()


    // Decodes a sequence of octets into sink.  The "bitString" parameter indicates whether the octet string is
    // part of a bit string, in which case the first octet is read for the number of unused bits.
    // "topLevel" is true if this method was called directly from the coder and not from the decoder.
    public final long decodeHugeBytes(DecoderInputStream source, boolean bitString, boolean topLevel, OutputStream sink)
            throws DecoderException, IOException
    {
        long n = mLength;
        long retLen = 0;

        if (topLevel) {
            // reset the state left by previous values
            mUnused = 0;
        }
        // This walks segments the same way as decodeBytes, but octets go straight to sink, and the
        // return value counts the content octets written.
        if (!mConstructed) {

            if (bitString == true && n > 0) {
                // number of unused bits
                int unused = source.read();
                mUnused = unused & 0x7;
                --n;
            }
            if (mSaveContainingPositions) {
                addSegment(source.offset(), ((int) n)*8);
            }
            for ( ; retLen < n; retLen++ ) {
                sink.write(source.read());
            }
            if (tracingEnabled()) {
                trace(new BerTraceContents("<ValueInFile>"));
            }

            return retLen;
        }
        else {
            if (n < 0) {
                decodeTag(source);
                while (mTag != 0) {
                    decodeLength(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceBeginConstructed());
                        trace(new BerTraceTag(mTag, mConstructed));
                        trace(new BerTraceLength(mLength));
                    }
                    if (mUnused != 0) {
                        throw new DecoderException(ExceptionDescriptor._bit_str_comp, null);
                    }

                    short exp = bitString ? cBIT_TAG : cOCTET_TAG;
                    if (mTag != exp) {
                        throw new DecoderException(ExceptionDescriptor._tag_mismatch, null, formatTag(mTag));
                    }

                    retLen += decodeHugeBytes(source, bitString, false/*recursive call*/, sink);

                    if (tracingEnabled()) {
                        trace(new BerTraceEndConstructed());
                    }

                    decodeTag(source);
                }

                decodeLength(source);
                if (mLength != 0) {
                    throw new DecoderException(ExceptionDescriptor._non_std_eoc, null);
                }
            }
            else {
                while (n > 0) {
                    long pos = source.count();
                    if (mUnused != 0) {
                        throw new DecoderException(ExceptionDescriptor._bit_str_comp, null);
                    }

                    decodeTag(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceBeginConstructed());
                        trace(new BerTraceTag(mTag, mConstructed));
                    }

                    short exp = bitString ? cBIT_TAG : cOCTET_TAG;
                    if (mTag != exp) {
                        throw new DecoderException(ExceptionDescriptor._tag_mismatch, null, formatTag(mTag));
                    }

                    decodeLength(source);
                    if (tracingEnabled()) {
                        trace(new BerTraceLength(mLength));
                    }

                    retLen += decodeHugeBytes(source, bitString, false/*recursive call*/, sink);

                    if (tracingEnabled()) {
                        trace(new BerTraceEndConstructed());
                    }

                    n -= source.count() - pos;
                }
                if (n < 0) {
                    throw new DecoderException(ExceptionDescriptor._inconsis_len, null);
                }
            }
            return retLen;
        }

    } // end decodeHugeBytes()


    // Decodes an octet string value into a Java String.
    public final String decodeChars(DecoderInputStream source, boolean cstring)
            throws DecoderException, IOException
    {
        long n = mLength;
        String ret = null;
        if (!mConstructed) {
            if ( n > Integer.MAX_VALUE )
                throw new DecoderException(ExceptionDescriptor._length_too_long, null, n);
            // The initial capacity is capped at cREAD_CHUNK, so a large declared length does not
            // allocate before the octets are read. Each octet becomes one char from 0 to 255.
            StringBuilder arr = new StringBuilder((int) Math.min(n, cREAD_CHUNK));
            for ( int i = 0; i < n; ++i ) {
                arr.append((char)source.read());
            }
            ret = arr.toString();

            if (tracingEnabled()) {
                if (cstring)
                    BerDebug.debugString(ret, this);
                else
                    BerDebug.debugOctets(ret, this);
            }
        }
        else {

            // Segments are gathered through decodeBytes into a CharAccumulatorStream. mUnused is
            // cleared first so a count left by an earlier bit string does not trip the segment
            // check. mDecodingCharacterString makes segment traces show text instead of octets.
            mDecodingCharacterString = cstring;
            mBuf = new CharAccumulatorStream();
            mUnused = 0;
            decodeBytes(source, false, false);
            ret = mBuf.toString();
            mBuf = null;
            mDecodingCharacterString = false;

        }
        return ret;

    } // end decodeChars()


    // Decodes value into a String for 2-byte char strings
    public final String decode2ByteChars(DecoderInputStream source)
            throws DecoderException, IOException
    {
        String ret = null;

        if (!mConstructed) {
            long n = mLength;
            if ( n > Integer.MAX_VALUE )
                throw new DecoderException(ExceptionDescriptor._length_too_long, null, n);
            int len = ( int )n;
            byte[] arr = readContents(source, len);
            if (tracingEnabled()) {
                BerDebug.debugOctets(arr, 0, len, this);
            }
            // Two octets make one character, hence a capacity of len / 2.
            String16Converter wStr = new String16Converter(len/2);
            // translate 2-byte chars to 4-byte chars
            wStr.write(arr);
            ret = wStr.toString();
        }
        else {

            // Segments gather in mBuf because decodeBytes is called with topLevel false and so
            // leaves the buffer to the caller.
            mBuf = new ByteArrayOutputStream();
            mUnused = 0;
            decodeBytes(source, false, false);

            // translate 2-byte chars to 4-byte chars
            String16Converter wStr = new String16Converter(mBuf.size()/2);
            mBuf.writeTo(wStr);
            ret = wStr.toString();
            mBuf = null;

        }
        return ret;

    } // end decode2ByteChars()


    // Reads len octets of primitive contents; long contents are read block by block
    // so that the storage grows with the data actually present in the input.
    private byte[] readContents(DecoderInputStream source, int len)
            throws DecoderException, IOException
    {
        // Contents up to cREAD_CHUNK are read into one array. Longer contents are read in
        // chunk-sized blocks, and the last block gets a smaller array because source.read(chunk)
        // fills the whole array. For example, 150000 octets are read as 65536, 65536 and 18928.
        if (len <= cREAD_CHUNK) {
            byte[] ret = new byte[len];
            source.read(ret);
            return ret;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(cREAD_CHUNK);
        byte[] chunk = new byte[cREAD_CHUNK];
        int remaining = len;
        while (remaining > 0) {
            int cnt = Math.min(remaining, cREAD_CHUNK);
            if (cnt < chunk.length) {
                chunk = new byte[cnt];
            }
            source.read(chunk);
            bos.write(chunk, 0, cnt);
            remaining -= cnt;
        }
        return bos.toByteArray();
    }

    // Skip the contents of the current tag.
    public final void skipContents(DecoderInputStream source)
    throws DecoderException, IOException
    {
        // An indefinite length skips each nested element recursively until the end-of-contents. A
        // definite length is skipped in one call and is limited to Integer.MAX_VALUE.
        if (mLength < 0) {
            decodeTag(source);
            while (mTag != 0) {
                decodeLength(source, false);
                skipContents(source);
                decodeTag(source);
            }
            decodeLength(source, false);
            if (mLength != 0) {
                throw new DecoderException(ExceptionDescriptor._non_std_eoc, null);
            }
        }
        else {
            if ( mLength > Integer.MAX_VALUE ) {
                throw new DecoderException(ExceptionDescriptor._length_too_long, null, mLength);
            }
            source.skip( (int)mLength );
        }
    } // end skipContents()

    // Skip the contents of the current tag.
    public final void skipContents(DecoderInputStream source, boolean skip)
    throws DecoderException, IOException
    {
        // pos keeps the skipped length only to decide whether a closing end-of-contents is traced.
        long pos = 0;
        if (skip && tracingEnabled()) {
            trace(new BerTraceField("unknown"));
            trace(new BerTraceBeginType(null, "*SKIPPED*", 1, false));
            trace(new BerTraceTag(getTag(), isConstructed()));
            pos = getLength();
            trace(new BerTraceLength(pos));
            trace(new BerTraceContents("<skipped>"));
        }
        skipContents(source);
        if (skip && tracingEnabled()) {
            if (pos < 0) {
                trace(new BerTraceEOC());
            }
            trace(new BerTraceEndType());
        }
    } // end skipContents()


    static String formatTag( short tag ) {
        StringBuffer b = new StringBuffer();
        // The class index from bits 15-14 picks the prefix, and context-specific has none: 0x8005
        // gives "[5]" and 0x4003 gives "[APPLICATION 3]".
        int cls = (tag & 0xC000) >>> 14;
        int num = tag & 0x3FFF;
        b.append("[").append(cTagClasses[cls]).append(num).append("]");
        return b.toString();
    } // end formatTag()


    protected void openTracer() {
        if (mTracer == null) {
            mTracer = getDefaultTracer();
        }

        mTracer.open();
        // Only definite-length encoding produces its output back to front, so only its trace
        // events are stacked, to be replayed in reverse by closeTracer.
        if (encoding() && usingDefiniteLength()) {
            mTraceStack = new Stack();
        }
        else {
            mTraceStack = null;
        }
    }

    protected void closeTracer() {
        if (mTracer == null) {
            return;
        }
        // Popping restores reading order before the end event is traced.
        if (mTraceStack != null) {
            while (!mTraceStack.empty()) {
                mTracer.trace((TraceEvent) mTraceStack.pop());
            }
        }
        mTraceStack = null;
        mTracer.trace(new BerTraceEnd());

        mTracer.close();
    }


    protected Tracer getDefaultTracer() {
        return new BerTracer();
    } // end getDefaultTracer()

    private ExceptionDescriptor initPDUInfo( TypeInfo type ) {
        ExceptionDescriptor err = null;

        // Only rigorous types are checked. attach must return the project itself; a null result,
        // this coder, or any other object each map to a different error.
        if (type.isRigorous()) {
            Object proj = null;

            if (mProject != null) {
                proj = mProject.attach(this);
            }
            if (proj == null) {
               err = ExceptionDescriptor._uae;
            }
            else if (proj == mProject)
                ;  // is OK
            else if (proj == this) {
                err = ExceptionDescriptor._expired;
            }
            else
                err = ExceptionDescriptor._uae1;
        }
        return err;
    }


    protected void trace(TraceEvent event) {
        // Events go straight to the tracer unless a trace stack exists.
        if (mTraceStack == null) {
            mTracer.trace(event);
        }
        else {
            mTraceStack.push(event);
        }
    }


    /**
     * Traces the end of the contents of an indefinite length data item
     */
    public void traceEOC() {
        trace(new BerTraceEOC());
    }

    /**
     * Traces the start of an indefinite length data item
     */
    public void traceIndefiniteLength() {
        trace(new BerTraceLength(-1L));
    }


    /**
     * Traces the beginning of a constructed data item
     */
    public void traceBeginConstructed() {
        trace(new BerTraceBeginConstructed());
    }


    /**
     * Traces the end of a constructed data item
     */
    public void traceEndConstructed() {
        trace(new BerTraceEndConstructed());
    }

    void debugString(String str) {
        int len = str.length();
        int limit = mTracer.getTruncationLimit();
        // Past the limit, limit - 1 characters are kept, followed by "..." inside the quotes. A
        // limit of 0 or less means no truncation.
        if (limit > 0 && len > limit) {
            trace(new BerTraceContents(
                    "\"" + str.substring(0, limit-1) + "...\""));
        } else {
            trace(new BerTraceContents("\"" + str + "\""));
        }
    }

    int getTraceLimit() {
        return mTracer.getTruncationLimit();
    }


    // Get tag info for this field
    public final boolean isUntagged( FieldInfo finfo )
    throws MetadataException {
        TypeInfo otype = finfo.getTypeInfo();
        Tags tags = otype.getTags();
        return (tags == null || tags.count() == 0) ? true : false;
    }

    public void traceUnknownExtension( byte[] bytes ) {
      if (!usingDefiniteLength()) {
        trace(new BerTraceField("unknown"));
        trace(new BerTraceBeginType(null, "*RELAYED*; ", 0, false));
        trace(new BerTraceLength(bytes.length));
        BerDebug.debugOctets(bytes, 0, bytes.length, this);
        trace(new BerTraceEndType());
      }
      else {
        // These are the same events as in the indefinite branch, in reverse order, so they come
        // out right once the stack is replayed.
        trace(new BerTraceEndType());
        BerDebug.debugOctets(bytes, 0, bytes.length, this);
        trace(new BerTraceLength(bytes.length));
        trace(new BerTraceBeginType(null, "*RELAYED*; ", 0, false));
        trace(new BerTraceField("unknown"));
      }
    }

    public void traceHugeUnknownExtension( int size ) {
      if (!usingDefiniteLength()) {
        trace(new BerTraceField("unknown"));
        trace(new BerTraceBeginType(null, "*RELAYED*; ", 0, false));
        trace(new BerTraceLength(size));
        trace(new BerTraceContents("<ValueInFile>"));
        trace(new BerTraceEndType());
      }
      else {
        trace(new BerTraceEndType());
        trace(new BerTraceContents("<ValueInFile>"));
        trace(new BerTraceLength(size));
        trace(new BerTraceBeginType(null, "*RELAYED*; ", 0, false));
        trace(new BerTraceField("unknown"));
      }
    }


    // to speed up write for huge OctetString and BitString!
    void writeHugeBytes( ByteStorage src, OutputStream sink ) {
        // now write out the bytes
        OSSRevOutputStream osink = (OSSRevOutputStream) sink;
        osink.write(src);
    }
    public int writeHugeBytes( ByteStorage val, int offset, long length, OutputStream sink )
    throws EncoderException, IOException  {
        return writeHugeBytes(val, offset, length, sink, false);
    }

    public int writeHugeBytes( ByteStorage val, int offset, long length, OutputStream sink, boolean delete)
    throws EncoderException, IOException  {
        // In indefinite mode the storage is copied through its reader; in definite mode the whole
        // range goes to the reversing stream in one call.
        if (!usingDefiniteLength()) {
            InputStream src = null;
            try {
                src = val.getReader();

                // skip to the start position
                for (int i = 0; i < offset; i++) {
                    src.read();
                }
                for (int i = 0; i < length; i++) {
                    sink.write(src.read());
                }

            }
            catch (Exception e) {
                throw EncoderException.wrapException(e);
            }
            finally {
                if (src != null) { src.close();}
            }
        }
        else {
            OSSRevOutputStream osink = (OSSRevOutputStream) sink;
            osink.write( val, offset, length, delete);
        }
        return (int) length;
    }


    public short getDataTag(AbstractData val, TypeInfo finfo)
            throws MetadataException {

        BerPrimitive e = primitive(val);

        return e.getDataTag( this, val, finfo );

    }

    public short decodeTag (byte[] data) throws IOException {

        DecoderInputStream source = new DecoderInputStream(new ByteArrayInputStream(data));
        short tag;
        try {
            decodeTag(source);
            tag = getTag();
        }

        catch (DecoderException e) {
            // A DecoderException yields 0, the same value as an end-of-contents tag.
            tag = 0;
        }

        return tag;
    }

    public short decodeTag (ByteStorage data) throws IOException {
        short tag;
        InputStream hugeSource = data.getReader();
        try {
            DecoderInputStream source
                = new DecoderInputStream(hugeSource);
            decodeTag(source);
            tag = getTag();
        }

        catch (DecoderException e) {
            tag = 0;
        }

        finally {
            hugeSource.close();
        }

        return tag;


    }


    public long encodeIndefiniteOctets(ByteStorage val, OutputStream sink)
            throws EncoderException, IOException {

        // Contents here are streamed forward in blocks, which only the indefinite-length variant
        // accepts.
        if (usingDefiniteLength()) {
            throw new EncoderException(ExceptionDescriptor._indef_len_VIF, null);
        }

        InputStream istr = null;
        byte[] b = null;
        long retlen = 0;

        try {
            istr = val.getReader();

            // write as multiple chunks, one per available block of input
            while (true)  {
                // Each block reported by available() becomes one primitive OCTET STRING segment
                // with its own tag and length, and the loop ends when available() returns 0. The
                // returned count includes the segment headers.
                int chunkSize = istr.available();
                if (chunkSize == 0) {
                    break;
                }
                if (tracingEnabled()) {
                    trace(new BerTraceBeginConstructed());
                }
                // primitive OCTET STRING tag
                retlen += encodeTag (cOCTET_TAG, sink, false);
                retlen += encodeLength (chunkSize, sink);

                if (tracingEnabled()) {
                    trace(new BerTraceContents("<ValueInFile>"));
                }

                // reuse b to hold a chunk of the input
                if (b == null || b.length < chunkSize) {
                    b = new byte [chunkSize];
                }

                istr.read(b, 0, chunkSize);

                sink.write(b, 0, chunkSize);
                retlen += chunkSize;
            }

        }
        catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
        finally {
            if (istr != null) { istr.close();}
        }

        return retlen;

    }
    
	@Override
	public EncodingRules getEncodingRules() {
		return EncodedByBER.rules;
	}

	
	@Override
	public void encode(AbstractData data, BitOutput bo, TypeInfo tinfo)
			throws EncodeFailedException {
		encode(data, (OutputStream) bo, tinfo);
	}

	
	@Override
	public void encode(AbstractData data, OutputStream os, TypeInfo tinfo)
			throws EncodeFailedException {

        try {
            beginEncoding();

            if (data == null) {
                throw new EncoderException( ExceptionDescriptor._bad_argument, null );
            }

            doEncode(data, os, tinfo);
        } // end try

        finally {
            endEncoding();
        }
	}
	

    /**
     * Perform the actual encoding operation.
     * Note: upper level args checking assumed to happen, and almost all
     * initialization too.
     */
	protected void doEncode(AbstractData data, OutputStream os, TypeInfo tinfo)
			throws EncoderException {
        try {


            if (tracingEnabled()) {
                openTracer();
            }

            // definite length encoding writes through a reversing output stream
			if (usingDefiniteLength()) {
				// Definite-length output goes through the reusable reversing stream from
				// makeOutput, so content is written before its header.
				os = makeOutput(os);
			}
            
			mEncodingLength = 0;
            
            ExceptionDescriptor err = initPDUInfo(tinfo);
            
            if (err != null) {
                throw new EncoderException (err, null);
            }

            mEncodingLength = encodeValue( data, tinfo, os, null, -1 );

            try {
                os.flush();
            }
            catch (IOException e) {
                throw EncoderException.wrapException(e);
            }

        }


        catch (EncoderException e) {
            if (tracingEnabled()) {
                trace(new BerTraceException(e));
            }

            throw e;
        }
        catch (Exception e) {
            EncoderException ee = EncoderException.wrapException(e);

            if (tracingEnabled()) {
                trace(new BerTraceException(e));
            }

            throw ee;
        }
        finally {

            if (tracingEnabled()) {
                closeTracer();
            }

        }
	}

	
	@Override
	public AbstractData decode(BitInput bi, TypeInfo tinfo)
			throws DecodeFailedException {
		return decode((InputStream)bi, tinfo);
	}

	
	@Override
	public AbstractData decode(InputStream is, TypeInfo tinfo)
			throws DecodeFailedException {
		 try {
			 beginDecoding();
			 return doDecode(is, tinfo);
		 }
		 finally {
			 endDecoding();
		 }
	}

	
    /**
     * Perform the actual decoding operation.
     * Finds Resolver, gets type-info for Data, others ...
     */
    @SuppressWarnings("deprecation")
	protected AbstractData doDecode(InputStream input, TypeInfo tinfo) 
    throws DecoderException {
        AbstractData ret = null; // value instance to decode into, top-level
        AbstractData decoded = null; // decoded top-level value
        Resolver resv = null; // sets of <<Opentype, type>> produced during pass-1 decode

        // The resolver is reset before the first pass, so open types registered by an earlier
        // decode do not carry over.
        if (getOption(8)) {
            // pre-decode analysis phase
            resv = getResolver();
            resv.reset(); // init data structures
        }
        mDecodingCharacterString = false;

        if( input == null ) {
            throw new DecoderException(ExceptionDescriptor._bad_argument, null );
        }

        DecoderInputStream source = makeInput(input);

        // Coder state belongs to one call: the end-of-contents count, segment buffer, length stack
        // and position state all start fresh.
        mNumEOC = 0;
        mBuf = null;
        mTop = 0;
        // initialize PositionsTable parameters
        mPosCorrection = 0;
        mSaveContainingPositions = false;
        mContainingBitField = null;

        // take the content positions from a BitInput source
        if (positionsEnabled()) {
            if (input instanceof BitInput) {
                source.setContentBitField(((BitInput)input).getPositions());
            }
        }

        // pdut-enabled coder
        boolean fTagPreRead = false; // assume 1st tag not pre-read
        // With no type given, the first tag and length are read here to pick the PDU type, and
        // decodeValue is then told that the first tag is already read.
        if (tinfo == null) {
            PDUDecoder pdut = getPDUDecoder();
            if (pdut == null)
                throw new DecoderException( ExceptionDescriptor._bad_argument, null );

           // create instance of pdu-determined type
            try {
                decodeTag(source);
                decodeLength(source);

                ret = pdut.createInstance(mTag);

            }
            catch(Exception e) {
                throw DecoderException.wrapException(e);
            }
            if (ret == null) {

                throw new DecoderException(
                        ExceptionDescriptor._unknown_type, null);

            }

            try {
                tinfo = ret.getTypeInfo();
            }
            catch(Exception e) {
                throw DecoderException.wrapException(e);
            }
            // indicates 1st tag already read from stream
            fTagPreRead = true;
        }

        // classical coder - uses passed type-info
        else {
            try {
                ret = tinfo.createInstance();
            }
            catch(Exception e) {
                throw DecoderException.wrapException(e);
            }
        }

        try {

            if (tracingEnabled()) {
                openTracer();
            }

            ExceptionDescriptor err = initPDUInfo(tinfo);

            if (err != null) {
                throw new DecoderException (err, null);
            }

            // decode the top level data value
            decoded = decodeValue(ret, tinfo, source, null, -1, fTagPreRead);

            // decode the values of the open types registered by the resolver, level by level
            if (getOption(8)) {

                // Open types registered during a pass are decoded with their registered types.
                // reset() starts a new level so those decodes can register more, and the loop
                // stops when getResults returns null.
                Resolver.Results res = resv.getResults();
                while (res != null) {
                    // decode values of the {open-type, type} referenced by open types in the 1st pass

                    resv.reset();

                    while (res.hasMoreResults()) {

                        AbstractData data;
                        AbstractOpenType openType = res.nextOpenType();
                        TypeInfo type = res.nextType();

                        // get the encoded/as-stored content of the OpenValue
                        int startOffset=0;
                        int lengthBits=0;
                        if (positionsEnabled()) {
                            Position p = getPosition(openType);
                            startOffset = p != null? p.getOffset() : 0;
                            lengthBits = p != null? p.getSize() : 0;

                            mContainer = openType;
                        }

                        // create value to be decoded
                        try {
                            data = type.createInstance();
                        }
                        catch (Exception e) {
                            throw DecoderException.wrapException(e);
                        }

                        // Each open-type value gets its own trace.
                        if (tracingEnabled()) {
                            closeTracer(); // treat top-level decode as done; need new tracer
                            openTracer();
                        }

                        InputStream ins = openType.getEncodedValueAsStream();

                        try {
                            // wrap the tempSource into a DecoderInputStream
                            DecoderInputStream otSource = new DecoderInputStream(ins);

                            if (positionsEnabled()) {
                                otSource.setContentBitField(new BerBitField(startOffset, lengthBits));
                            }

                            // decode the second pass with the new type
                            data = decodeValue(data, type, otSource, null, -1, false);
                        }
                        catch (DecoderException ex) {
                            throw toDecoderException(ex, openType, null, null, -1, false);
                        }
                        finally {
                            ins.close();
                        }

                        // finish the decoding of the OpenValue value by setting it to the L1 OpenValue
                        openType.setDecodedValue(data);

                    }   // end for all results found at current depth

                    // look for more decodes at the next level within the latest decoded set
                    res = resv.getResults();

                }  // end iterative for all results found

            }   // end for decoding all OpenValues found

        }
        catch (Exception e) {
            DecoderException exc = toDecoderException(e, decoded);
            // Allocations are destroyed unless pushAllocations takes them.
            if (!pushAllocations(exc)) {
                destroyAllocations();
            }
            if (tracingEnabled()) {
                trace(new BerTraceException(exc));
            }

            throw exc;
        }
        finally {
            mContainer = null;
            resetAllocations();

            if (tracingEnabled()) {
                closeTracer();
            }
        }

        // get sizeInBits
        setPDUSize((int) source.count()*8);

        return decoded;
    }

	public StringWriter configureChildTracer(GenericCoder aChild, boolean doBuffer) {
		StringWriter ret = null;
		if (aChild instanceof Coder) {
			Coder childCoder = (Coder) aChild;
			BerTracer bt = (BerTracer) getTracer();
			Tracer vt = childCoder.getTracer();
			ret = bt.configureChildTracer(vt, doBuffer);
			childCoder.setTracer(vt);
		}
		return ret;
	}

	public void traceBeginContaining(StringWriter sw) {
		trace(new BerTraceBeginContaining(sw));
	}

	public void traceEndContaining(GenericCoder aCoder, boolean decoding) {
		trace(new BerTraceEndContaining(aCoder, decoding));
	}

    /**
     * Decode an unknown extension value from input
     * @throws IOException
     * @throws DecoderException
     */
    final byte[] decodeUnknownExtension(DecoderInputStream source)
        throws DecoderException, IOException {
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       // save tag & len
       reencodeTagAndLength(bos);
       int offset = 0;
       if (positionsEnabled()) {
           // offset() counts bits, so subtracting the header octets times 8 gives the start of the
           // tag.
           offset = source.offset() - bos.size()*8;
       }
       
       source.setCaptureBuffer(bos); //will put value bytes in this stream
       skipContents(source, true); //also produces tracing of tag followed by length
       source.setCaptureBuffer(null);
       byte[] retVal =  bos.toByteArray();
       if (positionsEnabled()) {
           putBLOBPosition(retVal, new Position(offset, source.offset() - offset));
       }
       return retVal;
    }
       
    /*
     * Re-encode Tag and Length after decoding via tag/length
     */
    final void reencodeTagAndLength(OutputStream bos) throws IOException {
        // Re-encode tag
        byte[] eTag = mETag;
        byte hdr;
        short t;
        short tag = mTag;
        
        // This is the same octet layout as encodeTag and encodeLength, but always in forward order
        // whatever the variant, and with no trace. An indefinite length becomes 0x80 alone.
        t = (short)((tag >> 8) & 0xC0);
        
        // set the constructed bit if it makes sense
        if (mConstructed) {
            t |= 0x20;
        }
        hdr = (byte) t;

        tag = (short) (tag & 0x3FFF);

        // written directly, without the tracing done by encodeTag()
        if (tag < 0x1F) {
            bos.write( hdr | (tag & 0xFF) );
        } else {
            hdr |= 0x1F;
            int ret = 2;
            if (tag > 0x7F) {
                eTag[2] = (byte) ( tag & 0x7F );
                eTag[1] = (byte) (( tag >> 7 ) | 0x80);
            }
            else {
                eTag[1] = (byte) ( tag & 0x7F );
                ret = 1;
            }
            eTag[0] = hdr;
            bos.write(eTag,0,ret+1);
        }
        
        // Re-encode Length
        long len = mLength;
        
        if (len < 0) {
           bos.write(0x80);
           return;
        }

        long rem = len;
        int nbrBytes = 0;
        
        if (len <= 127) { /* "short form" */
            bos.write((int)len);
        }
        else { /* "long form" */
            // find # bytes needed to store this length
            while (rem != 0) {
                ++nbrBytes;
                rem >>= 8;
            }
            nbrBytes &= 0xFF; // to avoid adding 0x80 below with sign extension

            bos.write((byte)(0x80 | nbrBytes));  // number of subsequent length bytes

            do { // write the value in len 
                --nbrBytes;
                bos.write((int)((len >> (nbrBytes * 8)) & 0xFF));
            }            
            while (nbrBytes > 0);
        }
    }


    final DecoderInputStream makeInput(InputStream input) {
        // One DecoderInputStream is kept per coder and reopened on every call.
        if (mSource == null) {
            mSource = new DecoderInputStream();
        }
        mSource.open(input);
        return mSource;
    }

    final OSSRevOutputStream makeOutput( OutputStream sink ) {
        if (mSink == null) {
            mSink = new OSSRevOutputStream(sink);
        }

        mSink.open(sink);

        return mSink;
    }


    final void checkLengthsAndMarks(int n) {
        // The arrays grow to exactly mTop + n, copying only the first mTop slots; slots at or
        // above mTop are written after this call.
        if ((mTop + n) > mLengths.length) {
            long[] tlens = new long[mTop + n];
            long[] tmarks = new long[mTop + n];

            System.arraycopy(mLengths, 0, tlens, 0, mTop);
            System.arraycopy(mMarks, 0, tmarks, 0, mTop);

            mLengths = tlens;
            mMarks = tmarks;
        }
    }

    // True when the compatibility flag is set (asn1.Coder's enableTruncatedZeroSeconds...).
    final boolean compatibilityEnabled(int flag) {
        return (mCompatibility & flag) != 0;
    }

    void setPositionCorrection(int n) {
        mPosCorrection = n;
    }

    int getPositionCorrection() {
        return mPosCorrection;
    }

    void enableContainingPositions() {
        mSaveContainingPositions = true;
    }

    void addSegment(int startBitOffset, int lengthInBits) {
        // The first segment sets the field's start offset.
        if (mContainingBitField == null) {
            mContainingBitField = new BerBitField(startBitOffset);
        }
        mContainingBitField.addSegment(startBitOffset, lengthInBits);
    }

    BerBitField getSavedBitField() {
        // This needs at least one addSegment since containing positions were enabled. It hands the
        // field over and switches containing positions off.
        mContainingBitField.close();
        mSaveContainingPositions = false;
        BerBitField bf = mContainingBitField;
        mContainingBitField = null;
        return bf;
    }

 	
	@Override
	public String toString() {
		return BER_CODER;
	}

}
