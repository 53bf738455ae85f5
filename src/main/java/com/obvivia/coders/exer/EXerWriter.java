package com.obvivia.coders.exer;

import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.XNamespace;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

/**
 * The E-XER output stream: UTF-8 XML with start and end tags, attributes, escaped character
 * content, hex, base64 and raw XML content, indented one element per line unless the output is
 * compact. Namespaces are declared on the first element that uses them.
 */
public class EXerWriter extends XmlOutputStream {

    // kinds of characters(byte[], int, int, int)
    static final int cRAW = 1;      // XML text as encoded, e.g. the encoding of an open type
    static final int cHEX = 2;      // hex digits
    static final int cBASE64 = 4;   // base64
    // kind of characters(String, int): element content, with &, < and > escaped
    static final int cTEXT = 0x10000;

    protected boolean mCompact;
    // set while an attribute value is written: quotes and white space are escaped too
    protected boolean mInAttribute = false;
    // above 0 while white space in the content is significant (EMBED-VALUES)
    protected int mSignificantWhitespace = 0;
    // prefixes declared by the open elements; null marks where an element's declarations begin
    protected Stack mDeclared = new Stack();
    // nesting level of a newline asked for and not written yet, -1 for none
    protected int mPendingIndent = -1;
    // true after character data: white space written before the next tag would join the text
    protected boolean mLastWasText = false;

    public EXerWriter(OutputStream sink, boolean compact) {
        super(sink);
        mCompact = compact;
        setUTF8Conversion(true);
    }

    boolean isCompact() {
        return mCompact;
    }

    boolean whitespacesNotSignificant() {
        return mSignificantWhitespace == 0;
    }

    void setWhitespaceSignificant(boolean significant) {
        mSignificantWhitespace += significant ? 1 : -1;
    }

    /**
     * Starts a new line at the indentation of the current nesting level, unless the output is
     * compact or white space is significant here.
     */
    public void newline() throws IOException {
        if (whitespacesNotSignificant() && !isCompact() && !mLastWasText) {
            mPendingIndent = mNestingLevel;
        }
    }

    /**
     * Writes the newline asked for last, at the level it was asked for; a newline that nothing
     * follows (at the end, or replaced by a later one) is not written.
     */
    private void writePending() throws IOException {
        if (mPendingIndent >= 0) {
            int level = mNestingLevel;
            mNestingLevel = mPendingIndent;
            mPendingIndent = -1;
            newLineIndent();
            mNestingLevel = level;
        }
    }

    public void write(int ch) throws IOException {
        writePending();
        super.write(ch);
    }

    public void writeChar(int ch) throws IOException, EncoderException {
        writePending();
        super.writeChar(ch);
    }

    public void write(String data) throws IOException, EncoderException {
        writePending();
        super.write(data);
    }

    void indent(int levels) {
        mNestingLevel += levels;
    }

    void xmlDeclaration() throws IOException, EncoderException {
        write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLineIndent();
    }

    /**
     * Writes '<' and the qualified name, and declares the namespace when no enclosing element
     * has; attributes may follow until closeStartTag.
     */
    void openStartTag(String name, XNamespace ns) throws IOException, EncoderException {
        mDeclared.push(null);
        mLastWasText = false;
        write('<');
        writeName(name, ns);
        declare(ns);
    }

    void closeStartTag(boolean empty) throws IOException, EncoderException {
        mLastWasText = false;
        if (empty) {
            write("/>");
            popDeclarations();
        } else {
            write('>');
        }
    }

    void endTag(String name, XNamespace ns) throws IOException, EncoderException {
        mLastWasText = false;
        write("</");
        writeName(name, ns);
        write('>');
        popDeclarations();
    }

    /**
     * An empty element with no attributes, e.g. <true/>.
     */
    void emptyElement(String name) throws IOException, EncoderException {
        write('<');
        write(name);
        write("/>");
    }

    void beginAttribute(String name, XNamespace ns) throws IOException, EncoderException {
        declare(ns);
        write(' ');
        writeName(name, ns);
        write("=\"");
        mInAttribute = true;
    }

    void endAttribute() throws IOException {
        mInAttribute = false;
        write('"');
    }

    boolean inAttribute() {
        return mInAttribute;
    }

    /**
     * Writes xmlns:prefix="uri" (xmlns="uri" for an empty prefix) inside the start tag being
     * written, when the namespace is not declared by it or an enclosing element.
     */
    void declare(XNamespace ns) throws IOException, EncoderException {
        if (ns == null || ns.getURI().length() == 0 || ns == XNamespace.cXML || mDeclared.contains(ns.getPrefix())) {
            return;
        }
        write(ns.getPrefix().length() == 0 ? " xmlns" : " xmlns:" + ns.getPrefix());
        write("=\"");
        setReplacementFilter(cREPLACE_ATTRIBUTE_QUOT);
        write(ns.getURI());
        setReplacementFilter(0);
        write('"');
        mDeclared.push(ns.getPrefix());
    }

    private void popDeclarations() {
        while (!mDeclared.isEmpty() && mDeclared.pop() != null) {
            // drop the declarations of the element that ends
        }
    }

    private void writeName(String name, XNamespace ns) throws IOException, EncoderException {
        if (ns != null && ns.getPrefix().length() > 0 && ns.getURI().length() > 0) {
            write(ns.getPrefix());
            write(':');
        }
        write(name);
    }

    /**
     * Character data follows: a newline asked for before it is dropped, since it would become
     * part of the text, and none is written after it.
     */
    void textFollows() {
        mPendingIndent = -1;
        mLastWasText = true;
    }

    /**
     * Writes character data: in an attribute value with its delimiters and white space escaped,
     * as element content (cTEXT) with &, < and > escaped, otherwise with the replacement filter
     * the kind gives (see XmlOutputStream).
     */
    public void characters(String text, int kind) throws IOException, EncoderException {
        textFollows();
        setReplacementFilter(mInAttribute ? cREPLACE_ATTRIBUTE_QUOT
            : ((kind & cTEXT) != 0 ? cREPLACE_ELEMENT_CONTENT : kind & 0xFFFF));
        write(text);
        setReplacementFilter(0);
    }

    /**
     * Writes one character (a code point) of character data, escaped as characters(String, int)
     * does.
     */
    void character(int ch) throws IOException, EncoderException {
        textFollows();
        setReplacementFilter(mInAttribute ? cREPLACE_ATTRIBUTE_QUOT : cREPLACE_ELEMENT_CONTENT);
        writeChar(ch);
        setReplacementFilter(0);
    }

    /**
     * Writes bytes as XML text (cRAW, newlines indented), hex digits (cHEX) or base64 (cBASE64).
     */
    public void characters(byte[] bytes, int offset, int length, int kind) throws IOException {
        if (kind != cRAW) {
            textFollows();
        }
        switch (kind) {
        case cRAW:
            writeEncoding(bytes, offset, length, whitespacesNotSignificant() && !isCompact());
            break;
        case cHEX:
            writeHstring(bytes, offset, length);
            break;
        case cBASE64:
            addBase64Translation();
            write(bytes, offset, length);
            removeBase64Translation();
            break;
        default:
            throw new IllegalArgumentException("kind " + kind);
        }
    }

    public void addBase64Translation() throws IOException {
        writePending();
        if (isCompact()) {
            flushBuffer();
            mSink = new Base64Tools.Base64EncoderOutputStream(mSink, -1);
            mIsBase64Translation = true;
        } else {
            super.addBase64Translation();
        }
    }

    public void flush() throws IOException {
        flushBuffer();
        mSink.flush();
    }
}
