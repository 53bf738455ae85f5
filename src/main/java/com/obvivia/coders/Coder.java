package com.obvivia.coders;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractDataVisitor;
import com.obvivia.asn1.AbstractDataWithPositions;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.asn1.Position;
import com.obvivia.asn1.Storage;
import com.obvivia.asn1.StorageException;
import com.obvivia.asn1.StorageManager;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.storage.OSSStorageManager;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.validator.ConstraintChecker;
import com.obvivia.validator.ConstraintCheckerException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Base of the encoding engines, one subclass per set of encoding rules. It holds the options,
 * the variant and the compatibility flags set through com.obvivia.asn1.Coder, the tracer, the
 * constraint validation of encoded and decoded values, the positions table of a decode with
 * positions, the storage allocated for huge values while decoding and the resolver of open types.
 * The rule-specific primitive of each value is chosen through the getPrimitive overloads of
 * AbstractDataVisitor.
 *
 * Option bits: 1 trace, 4 constraints off, 8 automatic open type decoding, 16 deferred decoding
 * off, 32 contained values, 64 relaxed decoding, 128 strict decoding (decoder) or compact output
 * (encoder), 256 no XML declaration, 512 rich decoder exceptions, 1024 XER coder interface.
 */
public abstract class Coder extends AbstractDataVisitor implements GenericCoder {

    ////////////////////      MEMBER VARIABLES            ///////////////////

    protected int mVariant;
    // depth of the value being coded; the engines raise and restore it
    protected int mNestingLevel = 0;
    // the value whose components are being decoded, while positions are kept
    protected AbstractData mContainer = null;
    protected Resolver mResolver = null;
    protected Tracer mTracer = null;
    protected ASN1Project mProject = null;

    private int mOptions = 0;
    // compatibility flags: 2 GeneralizedTime and 4 UTCTime truncated zero seconds, 64 old PER KMC strings
    protected int mCompatibility = 0;
    private boolean mEncoding = false;
    private StorageManager mStorageManager = null;
    // storage allocated by the current decode; freed if it fails
    private Vector mAllocations = null;
    // value or BLOB -> Position, only during decodeWithPositions
    private Map mPositions = null;
    // size in bits of the last PDU decoded
    private int mPDUSize = 0;
    // for each scope opened by openScope: true for a new resolver scope, false for a child scope
    private final Stack mScopes = new Stack();
    private ConstraintChecker mChecker = null;

    /**
     * Creates a coder using default values.
     */
    protected Coder() {
        this(null);
    }

    /**
     * Creates a coder for the types of the given project.
     */
    protected Coder(ASN1Project project) {
        mProject = project;
        mVariant = getDefaultVariant();
    }

    /**
     * Creates a coder for the given project with an initial variant (e.g. definite or indefinite
     * length); a non-zero trace level turns tracing on. The encoding rules are fixed by the
     * subclass through getEncodingRules().
     */
    protected Coder(ASN1Project project, int encoding, int encodingRules, int traceLevel) {
        this(project);
        setVariant(encoding);
        if (traceLevel != 0) {
            setOption(1);
        }
    }

    //////////////////////       Options            ////////////////////////

    public boolean getOption(int option) {
        return (mOptions & option) != 0;
    }

    public void setOption(int option) {
        mOptions |= option;
    }

    public void clearOption(int option) {
        mOptions &= ~option;
    }

    public int getOptions() {
        return mOptions;
    }

    public void setOptions(int options) {
        mOptions = options;
    }

    public boolean tracingEnabled() {
        return getOption(1);
    }

    /**
     * Option 4 turns the constraint checks off.
     */
    public boolean constraintsEnabled() {
        return !getOption(4);
    }

    public boolean relaxedDecodingEnabled() {
        return getOption(64);
    }

    /**
     * True while decodeWithPositions runs.
     */
    public boolean positionsEnabled() {
        return mPositions != null;
    }

    public void setCompatibility(int flag) {
        mCompatibility |= flag;
    }

    public void clearCompatibility(int flag) {
        mCompatibility &= ~flag;
    }

    /**
     * An unknown variant is refused and the current one kept.
     */
    public void setVariant(int variant) {
        if (!isValidVariant(variant)) {
            throw new IllegalArgumentException("Invalid variant " + variant + " for " + toString());
        }
        mVariant = variant;
    }

    protected int getDefaultVariant() {
        return 0;
    }

    protected boolean isValidVariant(int variant) {
        return variant == getDefaultVariant();
    }

    public ASN1Project getProject() {
        return mProject;
    }

    public StorageManager getStorageManager() {
        return mStorageManager;
    }

    /**
     * With no manager set, huge values are stored through OSSStorageManager.
     */
    public void setStorageManager(StorageManager manager) {
        mStorageManager = manager;
    }

    /**
     * True when the coder can find the type of an encoding without being given it.
     */
    public boolean isPDUDetectionAvailable() {
        return false;
    }

    /**
     * The bits that fill the last octet of the last PDU decoded.
     */
    public int getNumberOfPaddingBits() {
        return (8 - (mPDUSize & 7)) & 7;
    }

    public void setPDUSize(int sizeInBits) {
        mPDUSize = sizeInBits;
    }

    //////////////////////       Encode and decode            ////////////////////////

    /**
     * Encodes a value of a type that knows its own type information, and returns the sink.
     */
    public abstract OutputStream encode(AbstractData data, OutputStream sink)
            throws EncoderException;

    /**
     * Decodes into a value of a type that knows its own type information.
     */
    public abstract AbstractData decode(InputStream source, AbstractData data)
            throws DecoderException;

    /**
     * Decodes like decode(InputStream, AbstractData) and keeps where each value was found in the
     * input.
     */
    public AbstractDataWithPositions decodeWithPositions(InputStream source, AbstractData data)
            throws DecoderException {
        mPositions = new IdentityHashMap();
        try {
            AbstractData decoded = decode(source, data);
            return new AbstractDataWithPositions(decoded, mPositions);
        } finally {
            mPositions = null;
        }
    }

    /**
     * True from beginEncoding until the next beginDecoding.
     */
    public boolean encoding() {
        return mEncoding;
    }

    protected void beginEncoding() {
        mEncoding = true;
        mNestingLevel = 0;
    }

    protected void endEncoding() {
        mNestingLevel = 0;
    }

    protected void beginDecoding() {
        mEncoding = false;
        mNestingLevel = 0;
        mContainer = null;
        mPDUSize = 0;
        mScopes.clear();
    }

    protected void endDecoding() {
        mNestingLevel = 0;
        mContainer = null;
    }

    /**
     * A coder for the given encoding rules, used for values contained in a BIT STRING or OCTET
     * STRING: a new coder of this class with this coder's project and options when the rules
     * are this coder's own, otherwise null (no coder for those rules).
     */
    public GenericCoder getCoder(EncodedBy rules) {
        EncodingRules own = getEncodingRules();
        if (rules == null || own == null || !rules.equals(own)) {
            return null;
        }
        try {
            Coder coder = getClass().getConstructor(ASN1Project.class).newInstance(mProject);
            coder.mOptions = mOptions;
            coder.mCompatibility = mCompatibility;
            coder.mStorageManager = mStorageManager;
            coder.setVariant(mVariant);
            return coder;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The licence check of BerCoder.initPDUInfo, for the engines that are not BER's: a rigorous
     * type may be coded only when the project attaches to this coder (returns itself); otherwise
     * the error to throw.
     */
    protected ExceptionDescriptor checkRigorousType(TypeInfo type) {
        ExceptionDescriptor err = null;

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

    //////////////////////       Validation            ////////////////////////

    /**
     * Checks a value before it is encoded, against the given type or, when it is null, against
     * the value's own type.
     */
    public void encValidate(AbstractData data, TypeInfo type) throws EncoderException {
        try {
            if (!validate(data, type)) {
                throw new EncoderException(ExceptionDescriptor._constraint_violated, null, String.valueOf(data));
            }
        } catch (ConstraintCheckerException e) {
            throw new EncoderException(e);
        }
    }

    /**
     * Checks a decoded value, like encValidate.
     */
    public void decValidate(AbstractData data, TypeInfo type) throws DecoderException {
        try {
            if (!validate(data, type)) {
                throw new DecoderException(ExceptionDescriptor._constraint_violated, null, String.valueOf(data));
            }
        } catch (ConstraintCheckerException e) {
            throw new DecoderException(e);
        }
    }

    private boolean validate(AbstractData data, TypeInfo type) throws ConstraintCheckerException {
        if (mChecker == null) {
            mChecker = new ConstraintChecker();
        }
        return type == null ? mChecker.isValid(data) : mChecker.isValid(data, type);
    }

    //////////////////////       Tracing            ////////////////////////

    /**
     * Creates the rule's default tracer on first use.
     */
    public Tracer getTracer() {
        if (mTracer == null) {
            mTracer = getDefaultTracer();
        }
        return mTracer;
    }

    public void setTracer(Tracer tracer) {
        mTracer = tracer;
    }

    protected abstract Tracer getDefaultTracer();

    protected void openTracer() {
        getTracer().open();
    }

    protected void closeTracer() {
        if (mTracer != null) {
            mTracer.close();
        }
    }

    protected void trace(TraceEvent event) {
        getTracer().trace(event);
    }

    //////////////////////       Open types            ////////////////////////

    public Resolver getResolver() {
        if (mResolver == null) {
            mResolver = new Resolver();
        }
        return mResolver;
    }

    /**
     * Starts the resolver scope of a type that is one (TypeInfo.isScope()) while open types are
     * decoded automatically (option 8): a new scope for a new-scope type or when none is open,
     * otherwise a child scope of the current one.
     */
    public void openScope(TypeInfo type) {
        if (!getOption(8)) {
            return;
        }
        Resolver resolver = getResolver();
        boolean newScope = type.isNewScope() || resolver.mScope == null;
        if (newScope) {
            resolver.openScope();
        } else {
            resolver.openChildScope();
        }
        mScopes.push(Boolean.valueOf(newScope));
    }

    /**
     * Closes the scope opened by the matching openScope.
     */
    public void closeScope(TypeInfo type) throws DecoderException {
        if (!getOption(8) || mScopes.isEmpty()) {
            return;
        }
        if (((Boolean) mScopes.pop()).booleanValue()) {
            getResolver().closeScope();
        } else {
            getResolver().closeChildScope();
        }
    }

    //////////////////////       Positions            ////////////////////////

    /**
     * Position of a decoded value, or null when positions are not kept or the value has none.
     */
    public Position getPosition(AbstractData data) {
        return mPositions == null ? null : (Position) mPositions.get(data);
    }

    /**
     * Records where a value of the given container (field or element fieldId) was found.
     */
    public void storePosition(AbstractData data, AbstractData container, int fieldId, Position position) {
        if (mPositions != null && data != null) {
            mPositions.put(data, position);
        }
    }

    /**
     * Records where an undecoded BLOB (e.g. an unknown extension) was found.
     */
    public void putBLOBPosition(byte[] blob, Position position) {
        if (mPositions != null && blob != null) {
            mPositions.put(blob, position);
        }
    }

    /**
     * Records the bits of a BLOB kept in storage, as the engine's bit field.
     */
    public void putBLOBPosition(ByteStorage blob, BitField position) {
        if (mPositions != null && blob != null) {
            mPositions.put(blob, position);
        }
    }

    //////////////////////       Storage            ////////////////////////

    /**
     * Allocates storage for a huge value being decoded: kind 0 bytes, 1 characters, 2 objects.
     * The storage is freed by destroyAllocations if the decode fails.
     */
    public Storage allocate(AbstractData data, int kind) throws StorageException {
        return allocate(kind);
    }

    /**
     * Allocates storage of the given kind, like allocate(AbstractData, int).
     */
    public Storage allocate(int kind) throws StorageException {
        StorageManager manager = mStorageManager != null ? mStorageManager : OSSStorageManager.getInstance();
        Storage storage = manager.allocate(kind);
        if (mAllocations == null) {
            mAllocations = new Vector();
        }
        mAllocations.addElement(storage);
        return storage;
    }

    /**
     * Frees the storage allocated since the last reset; failures to free are ignored.
     */
    public void destroyAllocations() {
        if (mAllocations != null) {
            for (int i = 0; i < mAllocations.size(); i++) {
                try {
                    ((Storage) mAllocations.elementAt(i)).deallocate();
                } catch (Exception e) {
                    // go on with the others
                }
            }
        }
        mAllocations = null;
    }

    /**
     * Forgets the allocations: they now belong to the decoded value.
     */
    public void resetAllocations() {
        mAllocations = null;
    }

    /**
     * Hands the allocations over to a rich decoder exception, which frees them in cleanup().
     * Returns false, leaving them to destroyAllocations, for any other exception.
     */
    public boolean pushAllocations(DecoderException ex) {
        if (!(ex instanceof RichDecoderException)) {
            return false;
        }
        boolean taken = ((RichDecoderException) ex).pushAllocations(mAllocations);
        mAllocations = null;
        return taken;
    }

    //////////////////////       Errors            ////////////////////////

    /**
     * Turns a failure while decoding the value data (of the given type, as field fi or element
     * fieldId of its container) into the exception the decode throws. With rich decoder
     * exceptions (option 512) the value is added to the partly decoded data the exception
     * carries. With addContext the field and type are appended to the context trace.
     */
    public DecoderException toDecoderException(Exception e, AbstractData data, TypeInfo type,
            FieldInfo fi, int fieldId, boolean addContext) {
        DecoderException ex;
        if (getOption(512)) {
            RichDecoderException rich = RichDecoderException.wrapDecoderException(e);
            int kind = fi != null ? RichDecoderException.cFIELD
                : (fieldId >= 0 ? RichDecoderException.cELEMENT : RichDecoderException.cPDU);
            rich.pushData(data, kind, fieldId);
            ex = rich;
        } else {
            ex = DecoderException.wrapException(e);
        }
        if (addContext) {
            ex.appendToContextTrace(DecoderException.constructContext(type, fi, fieldId));
        }
        return ex;
    }

    /**
     * As toDecoderException(Exception, ...), for an error found by the engine itself.
     */
    public DecoderException toDecoderException(ExceptionDescriptor desc, String context, String text,
            AbstractData data, TypeInfo type, FieldInfo fi, int fieldId, boolean addContext) {
        return toDecoderException(new DecoderException(desc, context, text), data, type, fi,
            fieldId, addContext);
    }

    /**
     * The exception a whole decode throws; a rich one carries the top-level value when it has
     * none yet.
     */
    public DecoderException toDecoderException(Exception e, AbstractData pdu) {
        if (getOption(512)) {
            RichDecoderException rich = RichDecoderException.wrapDecoderException(e);
            if (pdu != null && rich.getDecodedData() == null) {
                rich.setDecodedValue(pdu);
            }
            return rich;
        }
        return DecoderException.wrapException(e);
    }
}
