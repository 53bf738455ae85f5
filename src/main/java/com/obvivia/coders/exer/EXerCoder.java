package com.obvivia.coders.exer;

import com.obvivia.asn1.ASN1Project;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.asn1.BitString;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.EncodingRules;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.GeneralString;
import com.obvivia.asn1.GeneralizedTime;
import com.obvivia.asn1.GraphicString;
import com.obvivia.asn1.HugeInteger;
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
import com.obvivia.coders.TraceEvent;
import com.obvivia.coders.Tracer;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Stack;

/**
 * The Extended XML Encoding Rules (E-XER, X.693) engine. A value is one XML element named after
 * its type (or its field) whose contents its EXerPrimitive writes and reads; the XER encoding
 * instructions of a type (XTags: ATTRIBUTE, UNTAGGED, BASE64, USE-NIL, USE-ORDER, USE-QNAME,
 * EMBED-VALUES, DEFAULT-FOR-EMPTY, ANY-ELEMENT, ANY-ATTRIBUTES, NAME and NAMESPACE) change the
 * element's name, its form and where its contents go. Decoding reads the XML through an
 * ETokenizer. A value of a type without instructions is encoded as basic XER encodes it, so the
 * XER coders can reuse this engine and its tokenizer.
 *
 * Options (see com.obvivia.coders.Coder): 128 compact output (no white space between elements),
 * 256 no XML declaration.
 */
public class EXerCoder extends Coder {

    private static final String EXER_CODER = "Extended XML Encoding Rules (E-XER) Coder";

    /**
     * The XML schema instance namespace of xsi:nil (USE-NIL) and xsi:type.
     */
    static final XNamespace cXSI =
        new XNamespace("http://www.w3.org/2001/XMLSchema-instance", "xsi");

    /**
     * The object identifier of E-XER ({joint-iso-itu-t asn1(1) xer-encoding(5) extended(2)}).
     */
    static final EncodedBy cRULES = new EncodedBy(new ObjectIdentifier(new byte[] { 0x51, 0x05, 0x02 }));

    /**
     * The start tag of the element whose contents are being decoded (shared with the tokenizer,
     * so it holds only until the next tag is read).
     */
    public ETokenizer.Tag mTag = null;

    protected ETokenizer mTokenizer = null;

    // state of the element being decoded, saved and restored by decodeValue
    private boolean mEmptyContent = false;
    private boolean mEmptyElement = false;
    private boolean mWhitespaceContent = false;
    private boolean mDecodingAttribute = false;
    private boolean mDecodingEmptyContent = false;
    private boolean mFatalErrorFound = false;
    // depth of the element being decoded
    private int mElementDepth = 0;
    // prefix -> namespace in scope at the start tag of a USE-QNAME value (its end tag, read
    // with the text, closes the scope)
    private Map mQNameScope = null;

    // EMBED-VALUES: one entry per SEQUENCE being decoded with the instruction
    private Stack mEmbedValues = new Stack();
    // token count when the text before the last tag became an embedded value
    private long mEmbedTokenCount = -1;

    // namespaces named by the XER instructions of a type and the types it uses
    private Map mKnownNamespaces = new IdentityHashMap();

    public EXerCoder(ASN1Project project) {
        super(project);
    }

    /**
     * One EMBED-VALUES level: the container of the embedded strings and the element depth of
     * the SEQUENCE whose contents they are.
     */
    static class EmbedLevel {
        AbstractContainer mContainer;
        int mDepth;

        EmbedLevel(AbstractContainer container, int depth) {
            mContainer = container;
            mDepth = depth;
        }
    }

    /**
     * A qualified name read from the text of a USE-QNAME value.
     */
    public static class XMLQName {
        XNamespace mNs;
        String mLocalName;

        XMLQName(XNamespace ns, String localName) {
            mNs = ns;
            mLocalName = localName;
        }

        public XNamespace getNs() {
            return mNs;
        }

        public String getLocalName() {
            return mLocalName;
        }
    }

    ////////////////////////////     Primitives     ////////////////////////////

    protected Object getPrimitive(AbstractData data) {
        // a value this coder has no primitive for; encodeValue/decodeValue report it
        return null;
    }

    protected Object getPrimitive(BOOLEAN v) { return EXerBOOLEAN.c_primitive; }
    protected Object getPrimitive(INTEGER v) { return EXerINTEGER.c_primitive; }
    protected Object getPrimitive(HugeInteger v) { return EXerINTEGER.c_primitive; }
    protected Object getPrimitive(BitString v) { return EXerBitString.c_primitive; }
    protected Object getPrimitive(OctetString v) { return EXerOctetString.c_primitive; }
    protected Object getPrimitive(Null v) { return EXerNull.c_primitive; }
    protected Object getPrimitive(ObjectIdentifier v) { return EXerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(RelativeObjectIdentifier v) { return EXerObjectIdentifier.c_primitive; }
    protected Object getPrimitive(Real v) { return EXerReal.c_primitive; }
    protected Object getPrimitive(DecimalReal v) { return EXerReal.c_primitive; }
    protected Object getPrimitive(MixedReal v) { return EXerReal.c_primitive; }
    protected Object getPrimitive(Enumerated v) { return EXerEnumerated.c_primitive; }
    protected Object getPrimitive(Sequence v) { return EXerSequence.c_primitive; }
    protected Object getPrimitive(Set v) { return EXerSet.c_primitive; }
    protected Object getPrimitive(SequenceOf v) { return EXerContainer.c_primitive; }
    protected Object getPrimitive(SetOf v) { return EXerContainer.c_primitive; }
    protected Object getPrimitive(Choice v) { return EXerChoice.c_primitive; }
    protected Object getPrimitive(OpenType v) { return EXerOpenType.c_primitive; }
    protected Object getPrimitive(UTCTime v) { return EXerUTCTime.c_primitive; }
    protected Object getPrimitive(GeneralizedTime v) { return EXerGeneralizedTime.c_primitive; }
    protected Object getPrimitive(AbstractISO8601Time v) { return EXerISO8601Time.c_primitive; }
    protected Object getPrimitive(ISO8601String v) { return EXerISO8601String.c_primitive; }
    protected Object getPrimitive(ObjectDescriptor v) { return EXerString.c_primitive; }
    protected Object getPrimitive(NumericString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(PrintableString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(TeletexString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(VideotexString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(IA5String v) { return EXerString.c_primitive; }
    protected Object getPrimitive(GraphicString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(VisibleString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(GeneralString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(UTF8String v) { return EXerString.c_primitive; }
    protected Object getPrimitive(UTF8String16 v) { return EXerString.c_primitive; }
    protected Object getPrimitive(UTF8String32 v) { return EXerString.c_primitive; }
    protected Object getPrimitive(BMPString v) { return EXerString.c_primitive; }
    protected Object getPrimitive(UniversalString v) { return EXerString.c_primitive; }

    /**
     * The primitive of a value.
     *
     * @exception EncoderException the value's type has no E-XER coding here (the Huge* types)
     */
    EXerPrimitive primitive(AbstractData data) throws EncoderException {
        EXerPrimitive p = (EXerPrimitive) data.selectPrimitive(this);
        if (p == null) {
            throw new EncoderException(ExceptionDescriptor._rules_not_supp_err, null,
                "E-XER: " + data.getBuiltinTypeInfo().getASN1TypeName());
        }
        return p;
    }

    ////////////////////////////     Options     ////////////////////////////

    public String toString() {
        return EXER_CODER;
    }

    public EncodingRules getEncodingRules() {
        return cRULES;
    }

    protected Tracer getDefaultTracer() {
        return new EXerTracer();
    }

    /**
     * Protected here, so the E-XER primitives of this package may trace too.
     */
    protected void trace(TraceEvent event) {
        super.trace(event);
    }

    /**
     * True for a coder of basic XER (X.693 clause 8), which writes the special REAL values as
     * empty elements.
     */
    protected boolean isBasicXER() {
        return false;
    }

    /**
     * True for a coder of canonical XER, which leaves out components equal to their DEFAULT and
     * writes SET components and SET OF elements in canonical order.
     */
    protected boolean isCanonicalXER() {
        return false;
    }

    /**
     * True when the type may be coded by these encoding rules.
     */
    protected boolean isUseable(TypeInfo ti) {
        return ti.isUseableByEXER();
    }

    /**
     * The writer of an encoding; option 128 makes the output compact.
     */
    protected EXerWriter createWriter(OutputStream os) {
        return new EXerWriter(os, getOption(128));
    }

    /**
     * The text of a finite REAL value other than minus zero: the shortest decimal or E notation
     * that reads back as the same double (for a decimal or mixed REAL, its decimal value).
     */
    protected String formatReal(AbstractReal real) {
        return (real instanceof Real) ? Double.toString(real.doubleValue()) : real.decimalValue();
    }

    /**
     * How many octets or characters of a value the trace shows.
     */
    int traceLimit() {
        return getTracer().getTruncationLimit();
    }

    ////////////////////////////     XER instructions and names     ////////////////////////////

    /**
     * The XER encoding instructions of a type, or null. A coder for basic XER (a value encoded as
     * E-XER encodes it without instructions) overrides this to return null.
     */
    protected XTags getXERInstructions(TypeInfo ti) {
        Tags tags = (ti == null) ? null : ti.getTags();
        return (tags == null) ? null : tags.getXTags();
    }

    /**
     * The name of the element of a value: the NAME instruction, else the field's identifier,
     * else the type's reference name, or for a built-in type its XML name (OCTET_STRING,
     * SEQUENCE_OF, ...).
     */
    String getElementName(TypeInfo ti, boolean topLevel, FieldInfo fi) {
        XTags tags = getXERInstructions(ti);
        if (tags != null && tags.hasName()) {
            return tags.getName();
        }
        if (fi != null) {
            return fi.getFieldName();
        }
        return xmlTypeName(ti);
    }

    static String xmlTypeName(TypeInfo ti) {
        String name = ti.getASN1TypeName();
        return "builtin".equals(ti.getASN1ModuleName()) ? name.replace(' ', '_') : name;
    }

    XNamespace getElementNamespace(TypeInfo ti) {
        XTags tags = getXERInstructions(ti);
        return (tags == null) ? null : tags.getNamespace();
    }

    /**
     * True when the values of a type may be encoded as empty contents (the field of an untagged
     * value missing from the input gets that value).
     */
    boolean hasEmptyEncoding(TypeInfo ti) {
        try {
            return primitive(ti.createInstance()).hasEmptyEncoding();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The value of a type decoded from empty contents.
     */
    AbstractData getDataForEmpty(TypeInfo ti) throws Exception {
        AbstractData data = ti.createInstance();
        boolean savedEmpty = mEmptyContent;
        boolean savedElement = mEmptyElement;
        boolean savedWhitespace = mWhitespaceContent;
        ETokenizer.Tag savedTag = mTag;
        mEmptyContent = true;
        mEmptyElement = true;
        mWhitespaceContent = false;
        mTag = null;
        try {
            return primitive(data).decode(this, data, ti, null);
        } finally {
            mTag = savedTag;
            mEmptyContent = savedEmpty;
            mEmptyElement = savedElement;
            mWhitespaceContent = savedWhitespace;
        }
    }

    boolean isOpenType(AbstractData data) {
        try {
            return primitive(data).isOpenType();
        } catch (EncoderException e) {
            return false;
        }
    }

    ////////////////////////////     Encoding     ////////////////////////////

    public OutputStream encode(AbstractData data, OutputStream sink) throws EncoderException {
        try {
            beginEncoding();

            if (data == null) {
                throw new EncoderException(ExceptionDescriptor._bad_argument, null);
            }
            // Constraints are checked before any output is written.
            if (constraintsEnabled()) {
                encValidate(data, null);
            }

            TypeInfo typeInfo;
            try {
                typeInfo = data.getTypeInfo();
            } catch (Exception e) {
                throw EncoderException.wrapException(e);
            }

            doEncode(data, sink, typeInfo);
            return sink;
        } finally {
            endEncoding();
        }
    }

    public void encode(AbstractData data, BitOutput bo, TypeInfo tinfo) throws EncodeFailedException {
        encode(data, (OutputStream) bo, tinfo);
    }

    public void encode(AbstractData data, OutputStream os, TypeInfo tinfo) throws EncodeFailedException {
        try {
            beginEncoding();
            if (data == null) {
                throw new EncoderException(ExceptionDescriptor._bad_argument, null);
            }
            doEncode(data, os, tinfo);
        } finally {
            endEncoding();
        }
    }

    /**
     * Writes the XML declaration (unless option 256) and the element of the value.
     */
    private void doEncode(AbstractData data, OutputStream os, TypeInfo tinfo) throws EncoderException {
        try {
            if (tracingEnabled()) {
                openTracer();
            }

            ExceptionDescriptor err = checkRigorousType(tinfo);
            if (err != null) {
                throw new EncoderException(err, null);
            }

            EXerWriter writer = createWriter(os);
            if (!getOption(256)) {
                writer.xmlDeclaration();
            }
            encodeValue(data, tinfo, writer, null, -1, getElementName(tinfo, true, null),
                getElementNamespace(tinfo));
            writer.flush();
        } catch (Exception e) {
            EncoderException ee = EncoderException.wrapException(e);
            if (tracingEnabled()) {
                trace(new EXerTraceException(ee));
            }
            throw ee;
        } finally {
            if (tracingEnabled()) {
                closeTracer();
            }
        }
    }

    /**
     * Encodes a value as the element name (in namespace ns), or, when name is null or the type
     * is UNTAGGED, as its contents alone.
     */
    void encodeValue(AbstractData data, TypeInfo ti, EXerWriter writer, FieldInfo fi,
            int fieldId, String name, XNamespace ns) throws EncoderException {
        int savedNesting = mNestingLevel;
        mNestingLevel = savedNesting + 1;
        try {
            if (!isUseable(ti)) {
                throw new EncoderException(ExceptionDescriptor._rules_not_supp_err, null, toString());
            }
            EXerPrimitive p = primitive(data);
            XTags tags = getXERInstructions(ti);
            boolean tagged = name != null && (tags == null || !tags.isUntagged());

            if (tracingEnabled()) {
                trace(new EXerTraceBeginType(ti, data.getBuiltinTypeInfo().getASN1TypeName(),
                    tagged ? name : null, ns));
            }

            if (!tagged) {
                p.encode(this, data, ti, writer);
            } else {
                writer.openStartTag(name, ns);
                p.encodeAttributes(this, data, ti, writer);
                boolean empty = p.hasEmptyContents(this, data, ti);
                writer.closeStartTag(empty);
                if (!empty) {
                    if (p.hasChildElements()) {
                        writer.indent(1);
                        p.encode(this, data, ti, writer);
                        writer.indent(-1);
                        writer.newline();
                    } else {
                        p.encode(this, data, ti, writer);
                    }
                    writer.endTag(name, ns);
                }
            }

            if (tracingEnabled()) {
                trace(new EXerTraceEndType());
            }
        } catch (Exception e) {
            EncoderException ex = EncoderException.wrapException(e);
            ex.appendToContextTrace(EncoderException.constructContext(ti, fi, fieldId));
            throw ex;
        } finally {
            mNestingLevel = savedNesting;
        }
    }

    void writeBase64(EXerWriter writer, byte[] value, int offset, int length) throws IOException {
        writer.characters(value, offset, length, EXerWriter.cBASE64);
    }

    void writeHstring(EXerWriter writer, byte[] value, int offset, int length) throws IOException {
        writer.characters(value, offset, length, EXerWriter.cHEX);
    }

    ////////////////////////////     Decoding     ////////////////////////////

    public AbstractData decode(InputStream source, AbstractData data) throws DecoderException {
        try {
            beginDecoding();
            TypeInfo typeInfo;
            try {
                typeInfo = (data == null) ? null : data.getTypeInfo();
            } catch (Exception e) {
                throw DecoderException.wrapException(e);
            }
            if (typeInfo == null) {
                // E-XER cannot tell the type from the input
                throw new DecoderException(ExceptionDescriptor._bad_argument, null);
            }
            AbstractData ret = doDecode(source, typeInfo);
            // Validation runs only after a complete decode.
            if (constraintsEnabled()) {
                decValidate(ret, null);
            }
            return ret;
        } finally {
            endDecoding();
        }
    }

    public AbstractData decode(BitInput bi, TypeInfo tinfo) throws DecodeFailedException {
        return decode((InputStream) bi, tinfo);
    }

    public AbstractData decode(InputStream is, TypeInfo tinfo) throws DecodeFailedException {
        try {
            beginDecoding();
            return doDecode(is, tinfo);
        } finally {
            endDecoding();
        }
    }

    /**
     * Reads the prolog and the element of a value of the type; with option 8 the open types
     * whose type the resolver found are decoded as they are met.
     */
    private AbstractData doDecode(InputStream source, TypeInfo tinfo) throws DecoderException {
        AbstractData ret;
        AbstractData decoded = null;

        if (source == null || tinfo == null) {
            throw new DecoderException(ExceptionDescriptor._bad_argument, null);
        }
        if (getOption(8)) {
            getResolver().reset();
        }
        try {
            ret = tinfo.createInstance();
        } catch (Exception e) {
            throw DecoderException.wrapException(e);
        }

        mTokenizer = new ETokenizer();
        mTokenizer.setKnownNamespaces(knownNamespaces(tinfo));
        mTag = null;
        mEmptyContent = false;
        mEmptyElement = false;
        mWhitespaceContent = false;
        mDecodingAttribute = false;
        mDecodingEmptyContent = false;
        mFatalErrorFound = false;
        mElementDepth = 0;
        mEmbedValues.clear();
        mEmbedTokenCount = -1;

        EXerReader reader = new EXerReader(source);
        try {
            if (tracingEnabled()) {
                openTracer();
            }

            ExceptionDescriptor err = checkRigorousType(tinfo);
            if (err != null) {
                throw new DecoderException(err, null);
            }

            ETokenizer.Tag tag = decodeStartTag(reader);
            String expected = getElementName(tinfo, true, null);
            XNamespace ns = getElementNamespace(tinfo);
            if (!expected.equals(tag.getLocalName()) || !sameNamespace(ns, tag.getNamespace())) {
                throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null,
                    "expected <" + expected + ">, found " + tag);
            }
            decoded = decodeValue(ret, tinfo, reader, null, -1, tag, true);
        } catch (Exception e) {
            DecoderException exc = toDecoderException(readerException(e), decoded);
            if (!pushAllocations(exc)) {
                destroyAllocations();
            }
            if (tracingEnabled()) {
                trace(new EXerTraceException(exc));
            }
            throw exc;
        } finally {
            resetAllocations();
            if (tracingEnabled()) {
                closeTracer();
            }
            mTokenizer = null;
            mTag = null;
        }
        return decoded;
    }

    /**
     * A malformed document (reported by the tokenizer as an IOException) is an invalid encoding;
     * input that ends too early asks for more input.
     */
    private static Exception readerException(Exception e) {
        if (e instanceof IOException && !(e instanceof EOFException)) {
            DecoderException de = new DecoderException(ExceptionDescriptor._inval_enc, null, e.getMessage());
            de.initCause(e);
            return de;
        }
        return e;
    }

    static boolean sameNamespace(XNamespace a, XNamespace b) {
        String ua = (a == null) ? "" : a.getURI();
        String ub = (b == null) ? "" : b.getURI();
        return ua.equals(ub);
    }

    /**
     * Decodes a value. With tagged set and a tag, the tag is the value's start tag, already read:
     * its contents and its end tag are read here. Otherwise (UNTAGGED, attribute values, the
     * element read by the caller) only the contents are read.
     */
    AbstractData decodeValue(AbstractData data, TypeInfo ti, EXerReader reader, FieldInfo fi,
            int fieldId, ETokenizer.Tag tag, boolean tagged) throws DecoderException {
        int savedNesting = mNestingLevel;
        mNestingLevel = savedNesting + 1;
        ETokenizer.Tag savedTag = mTag;
        boolean savedEmpty = mEmptyContent;
        boolean savedElement = mEmptyElement;
        boolean savedWhitespace = mWhitespaceContent;
        int savedDepth = mElementDepth;
        Map savedQNameScope = mQNameScope;
        AbstractData result = data;

        try {
            if (!isUseable(ti)) {
                throw new DecoderException(ExceptionDescriptor._rules_not_supp_err, null, toString());
            }
            EXerPrimitive p = primitive(data);
            boolean ownElement = tagged && tag != null;

            if (tracingEnabled()) {
                trace(new EXerTraceBeginType(ti, data.getBuiltinTypeInfo().getASN1TypeName(),
                    ownElement ? tag.getLocalName() : null, ownElement ? tag.getNamespace() : null));
            }

            if (ownElement) {
                mTag = tag;
                mEmptyElement = tag.getKind() == ETokenizer.EMPTY_ELEMENT;
                mEmptyContent = mEmptyElement || mTokenizer.isEmpty();
                mWhitespaceContent = !mEmptyElement && mTokenizer.isWhitespaceContent();
                mElementDepth = savedDepth + 1;
                XTags tags = getXERInstructions(ti);
                if (tags != null && tags.isUseQname()) {
                    mQNameScope = new HashMap();
                    for (Enumeration e = mTokenizer.getNamespaces(); e.hasMoreElements(); ) {
                        Object prefix = e.nextElement();
                        mQNameScope.put(prefix == null ? "" : prefix, e.nextElement());
                    }
                }
                if (!(p instanceof EXerCollection) || tags == null
                        || !(tags.hasAttributes() || tags.hasAnyAttributes() || tags.isUseNil())) {
                    checkAttributes(tag);
                }
            }

            result = p.decode(this, data, ti, reader);

            if (ownElement && !mEmptyElement) {
                readEndTag(reader);
            }
            if (p.opensScope() && ti.isScope()) {
                closeScope(ti);
            }

            if (tracingEnabled()) {
                trace(new EXerTraceEndType());
            }
        } catch (Exception e) {
            throw toDecoderException(readerException(e), result, ti, fi, fieldId, mNestingLevel < 64);
        } catch (StackOverflowError soe) {
            throw toDecoderException(ExceptionDescriptor._out_stor, null, "Stack overflow", result, ti, fi, fieldId, true);
        } finally {
            mNestingLevel = savedNesting;
            mTag = savedTag;
            mEmptyContent = savedEmpty;
            mEmptyElement = savedElement;
            mWhitespaceContent = savedWhitespace;
            mElementDepth = savedDepth;
            mQNameScope = savedQNameScope;
        }

        if (fi != null && getOption(8) && fi.isReferencedByOpenType()) {
            getResolver().registerField(result, fi);
        }
        return result;
    }

    /**
     * Only a SEQUENCE or SET with ATTRIBUTE, ANY-ATTRIBUTES or USE-NIL has attributes of its
     * own; on other elements only the xsi attributes (e.g. xsi:type) may appear.
     */
    private void checkAttributes(ETokenizer.Tag tag) throws DecoderException {
        for (int i = 0; i < tag.numberOfAttributes(); i++) {
            XNamespace ns = tag.getAttributeNamespace(i);
            if (ns == null || !cXSI.getURI().equals(ns.getURI())) {
                throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null,
                    "attribute " + tag.getAttributeName(i));
            }
        }
    }

    ////////////////////////////     Tokens     ////////////////////////////

    int nextToken(EXerReader reader, int options) throws DecoderException, IOException {
        return mTokenizer.nextToken(reader, options);
    }

    void pushbackToken() throws IOException {
        mTokenizer.pushbackToken();
    }

    int getCharToken() {
        return mTokenizer.getCharToken();
    }

    String getStringToken() {
        return mTokenizer.getStringToken();
    }

    boolean isEndTag() {
        return mTokenizer.isEndTag();
    }

    boolean isUnionValueTerminatedByWhitespace() {
        return mTokenizer.isUnionValueTerminatedByWhitespace();
    }

    boolean isEmptyContent() {
        return mEmptyContent;
    }

    boolean isWhitespaceContent() {
        return mWhitespaceContent;
    }

    boolean decodingAttribute() {
        return mDecodingAttribute;
    }

    /**
     * XTags has no LIST instruction, so no value is decoded as an item of a list.
     */
    boolean isInList() {
        return false;
    }

    boolean isDecodingEmptyContent() {
        return mDecodingEmptyContent;
    }

    void setDecodingEmptyContent(boolean empty) {
        mDecodingEmptyContent = empty;
    }

    /**
     * Marks the decode as failed for good: a field decoded wrongly is not retried as another.
     */
    void setFatalErrorFound() {
        mFatalErrorFound = true;
    }

    /**
     * The character data of the contents (or of the attribute value being decoded): the text up
     * to the next markup, which is pushed back. The options are the tokenizer's white-space
     * options (e.g. ETokenizer.cREPORT_WHITESPACE to keep it, cREPLACE_WHITESPACE).
     */
    String getString(EXerReader reader, int options) throws DecoderException, IOException {
        if (mEmptyElement && !mDecodingAttribute) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (;;) {
            int token = mTokenizer.nextToken(reader, options | ETokenizer.cCONSOLIDATE_CHARS);
            if (token == ETokenizer.CHARS) {
                sb.append(mTokenizer.getStringToken());
                if (ETokenizer.wsSeparatedList(options)) {
                    break;
                }
            } else if (token == ETokenizer.CHAR) {
                sb.append((char) mTokenizer.getCharToken());
            } else if (token == ETokenizer.START_ELEMENT || token == ETokenizer.EMPTY_ELEMENT) {
                // a control character escaped as an empty element, e.g. <bel/>
                int c = (token == ETokenizer.EMPTY_ELEMENT)
                    ? ETokenizer.specialCharValue(mTokenizer.getTagToken(), false) : -1;
                if (c < 0) {
                    throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null,
                        "got: " + mTokenizer.getTagToken());
                }
                sb.append((char) c);
            } else {
                if (token != ETokenizer.EOF) {
                    mTokenizer.pushbackToken();
                }
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Reads the first start tag, after the XML declaration, comments, processing instructions
     * and white space.
     */
    ETokenizer.Tag decodeStartTag(EXerReader reader) throws DecoderException, IOException {
        for (;;) {
            int token = mTokenizer.nextToken(reader, ETokenizer.cCONSOLIDATE_CHARS);
            switch (token) {
            case ETokenizer.START_ELEMENT:
            case ETokenizer.EMPTY_ELEMENT:
                return mTokenizer.getTagToken();
            case ETokenizer.CHARS:
                if (isWhitespace(mTokenizer.getStringToken())) {
                    break;
                }
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    "start tag expected, found text '" + mTokenizer.getStringToken() + "'");
            case ETokenizer.EOF:
                throw new DecoderException(ExceptionDescriptor._more_input, null);
            case ETokenizer.END_ELEMENT:
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    "start tag expected, found " + mTokenizer.getTagToken());
            default:
                // XML declaration, comment, processing instruction
                break;
            }
        }
    }

    /**
     * Reads the next tag of the contents (start, empty or end tag). White space before it is
     * skipped; other text is an error, except in the contents of an EMBED-VALUES sequence,
     * where it becomes the next embedded value.
     */
    ETokenizer.Tag decodeTag(EXerReader reader) throws DecoderException, IOException {
        boolean embed = levelHasEmbedValues();
        int options = ETokenizer.cCONSOLIDATE_CHARS | (embed ? ETokenizer.cREPORT_WHITESPACE : 0);
        StringBuffer text = null;
        for (;;) {
            int token = mTokenizer.nextToken(reader, options);
            switch (token) {
            case ETokenizer.START_ELEMENT:
            case ETokenizer.EMPTY_ELEMENT:
            case ETokenizer.END_ELEMENT:
                if (embed && mTokenizer.getTokenCount() != mEmbedTokenCount) {
                    setNextEmbedValue(text == null ? "" : text.toString());
                    mEmbedTokenCount = mTokenizer.getTokenCount();
                }
                return mTokenizer.getTagToken();
            case ETokenizer.CHARS:
            case ETokenizer.CHAR:
                String s = (token == ETokenizer.CHARS) ? mTokenizer.getStringToken()
                    : String.valueOf((char) mTokenizer.getCharToken());
                if (embed) {
                    if (text == null) {
                        text = new StringBuffer();
                    }
                    text.append(s);
                } else if (!isWhitespace(s)) {
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null,
                        "unexpected text '" + s + "'");
                }
                break;
            case ETokenizer.EOF:
                throw new DecoderException(ExceptionDescriptor._more_input, null);
            default:
                break;
            }
        }
    }

    /**
     * Reads the end tag of the element being decoded; only white space may come before it.
     */
    void readEndTag(EXerReader reader) throws DecoderException, IOException {
        for (;;) {
            int token = mTokenizer.nextToken(reader, ETokenizer.cCONSOLIDATE_CHARS);
            if (token == ETokenizer.END_ELEMENT) {
                return;
            }
            if (token == ETokenizer.CHARS && isWhitespace(mTokenizer.getStringToken())) {
                continue;
            }
            if (token == ETokenizer.EOF) {
                throw new DecoderException(ExceptionDescriptor._more_input, null);
            }
            if (token == ETokenizer.CHARS || token == ETokenizer.START_ELEMENT
                    || token == ETokenizer.EMPTY_ELEMENT || token == ETokenizer.CHAR) {
                throw new DecoderException(ExceptionDescriptor._xml_end_tag_expected, null,
                    "got: " + mTokenizer.formatToken());
            }
        }
    }

    /**
     * Skips the contents and the end tag of the element whose start tag was just read.
     */
    void skipContents(EXerReader reader) throws DecoderException, IOException {
        if (mTokenizer.getTokenKind() == ETokenizer.EMPTY_ELEMENT) {
            return;
        }
        int depth = 1;
        while (depth > 0) {
            int token = mTokenizer.nextToken(reader,
                ETokenizer.cSKIP_CONTENTS | ETokenizer.cCONSOLIDATE_CHARS | ETokenizer.cREPORT_WHITESPACE);
            if (token == ETokenizer.START_ELEMENT) {
                depth++;
            } else if (token == ETokenizer.END_ELEMENT) {
                depth--;
            } else if (token == ETokenizer.EOF) {
                throw new DecoderException(ExceptionDescriptor._more_input, null);
            }
        }
    }

    static boolean isWhitespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!EXerChars.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the text of a USE-QNAME value, prefix:local or local, with the namespaces in scope.
     */
    XMLQName parseQName(String text) throws DecoderException {
        String qname = text.trim();
        int colon = qname.indexOf(':');
        String prefix = (colon < 0) ? null : qname.substring(0, colon);
        XNamespace ns = (mQNameScope != null && !mDecodingAttribute)
            ? (XNamespace) mQNameScope.get(prefix == null ? "" : prefix) : mTokenizer.getNamespace(prefix);
        if (prefix != null && ns == null) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                "namespace prefix '" + prefix + "' is undefined");
        }
        return new XMLQName(ns, qname.substring(colon + 1));
    }

    /**
     * Selects attribute index of the current start tag as the input of the next decodeValue.
     */
    void selectAttribute(int index) {
        mTokenizer.selectAttribute(index);
        mDecodingAttribute = true;
    }

    void doneAttribute() {
        mTokenizer.doneAttribute();
        mDecodingAttribute = false;
    }

    ////////////////////////////     EMBED-VALUES     ////////////////////////////

    void pushEmbedValues(AbstractContainer container) {
        mEmbedValues.push(new EmbedLevel(container, mElementDepth));
        mEmbedTokenCount = -1;
    }

    void popEmbedValues() throws EncoderException {
        if (mEmbedValues.isEmpty()) {
            throw new EncoderException(ExceptionDescriptor._internal_error, null, "no EMBED-VALUES level");
        }
        mEmbedValues.pop();
    }

    /**
     * True while the contents of an EMBED-VALUES sequence (not of its fields) are decoded.
     */
    boolean levelHasEmbedValues() {
        return !mEmbedValues.isEmpty()
            && ((EmbedLevel) mEmbedValues.peek()).mDepth == mElementDepth;
    }

    /**
     * Adds the text met before a tag as the next embedded value.
     */
    void setNextEmbedValue(String text) throws DecoderException {
        if (mEmbedValues.isEmpty()) {
            return;
        }
        AbstractContainer container = ((EmbedLevel) mEmbedValues.peek()).mContainer;
        AbstractData value = container.createInstance();
        if (value instanceof AbstractString16) {
            EXerString.setCharacters((AbstractString16) value, text);
        } else if (value instanceof AbstractString32) {
            ((AbstractString32) value).setValue(text);
        } else {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                "EMBED-VALUES needs a SEQUENCE OF character strings");
        }
        container.addElement(value);
    }

    /**
     * DEFAULT-FOR-EMPTY of an EMBED-VALUES sequence: the default is the embedded value.
     */
    void setDefaultEmbedValue(AbstractData value) {
        if (!mEmbedValues.isEmpty()) {
            ((EmbedLevel) mEmbedValues.peek()).mContainer.addElement(value);
        }
    }

    ////////////////////////////     Namespaces     ////////////////////////////

    /**
     * The namespaces named by the instructions of a type and of the types it uses, plus the
     * ASN.1, XML and schema-instance namespaces. The tokenizer maps the URIs it reads to these
     * objects, which the field look-ups compare by identity.
     */
    XNamespace[] knownNamespaces(TypeInfo ti) {
        XNamespace[] known = (XNamespace[]) mKnownNamespaces.get(ti);
        if (known == null) {
            Map byURI = new HashMap();
            byURI.put(XNamespace.cASN1.getURI(), XNamespace.cASN1);
            byURI.put(XNamespace.cXML.getURI(), XNamespace.cXML);
            byURI.put(cXSI.getURI(), cXSI);
            collectNamespaces(ti, byURI, new IdentityHashMap());
            known = (XNamespace[]) byURI.values().toArray(new XNamespace[byURI.size()]);
            mKnownNamespaces.put(ti, known);
        }
        return known;
    }

    private void collectNamespaces(TypeInfo ti, Map byURI, Map visited) {
        if (ti == null || visited.put(ti, ti) != null) {
            return;
        }
        XNamespace ns = getElementNamespace(ti);
        if (ns != null && ns.getURI().length() > 0) {
            byURI.put(ns.getURI(), ns);
        }
        try {
            if (ti instanceof CollectionInfo) {
                Fields fields = ((CollectionInfo) ti).getFields();
                for (int i = 0; i < fields.count(); i++) {
                    collectNamespaces(fields.getFieldInfo(i).getTypeInfo(), byURI, visited);
                }
            } else if (ti instanceof ContainerInfo) {
                collectNamespaces(((ContainerInfo) ti).getElementType(), byURI, visited);
            }
        } catch (Exception e) {
            // a type that cannot be loaded names no namespace; decoding it reports the error
        }
    }
}
