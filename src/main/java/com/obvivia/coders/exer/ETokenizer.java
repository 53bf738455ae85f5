/*
 * Turns XML text, read one character at a time from an EXerReader, into tokens: single characters
 * or merged character runs, start, end and empty element tags with attributes, comments,
 * processing instructions, XML declarations and other markup. nextToken runs a state machine kept
 * in mState, gathers token text in mBuffer through saveChar, and leaves the result in mToken,
 * mTStringValue, mTCharValue and mTTag for the getters. Option bits given to each call choose what
 * is reported and how whitespace is treated. Prefixes resolve through the Namespaces stack, which
 * opens a scope per start tag and checks it at the end tag. Callers may read from an attribute or
 * union value instead, and push one token back.
 */
package com.obvivia.coders.exer;

import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.XNamespace;

import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * One instance holds the whole parse state, so a single tokenizer serves one document at a time;
 * resetState prepares it for the next one.
 */
public class ETokenizer {
	
	private static final int CR = '\r';
	private static final int LF = '\n';
	private static final int SPACE = ' ';
	private static final int TAB = '\t';
	
	/**
	 * Token kinds returned by nextToken and getTokenKind; EOF is also the value getChar returns
	 * when its source has no more characters.
	 */
	public static final int EOF = -1;
	public static final int XML_DECLARATION = 1;
	public static final int PI = 2;
	public static final int COMMENT = 3;
	public static final int START_ELEMENT = 4;
	public static final int END_ELEMENT = 8;
	public static final int EMPTY_ELEMENT = 9;
	public static final int OTHER_MARKUP = 10;
	/**
	 * CHAR carries one character in mTCharValue and is returned when cCONSOLIDATE_CHARS is off;
	 * CHARS carries a run of characters in mTStringValue.
	 */
	public static final int CHAR = 6;
	public static final int CHARS = 7;
	
	/**
	 * addAttribute requires that the prefix "xml" and this URI are only ever declared together.
	 */
	public static final String cXML_NAMESPACE = "http://www.w3.org/XML/1998/namespace";
	
	// position in the input, used in error messages
    protected int mLine = -1;
    protected int mColumn = -1;
    
    /**
     * Set by pushbackToken outside attribute and union modes; the next nextToken then hands back
     * mToken instead of reading input.
     */
    protected boolean mPushback = false;
    /**
     * These two hold mEmpty and mWhitespaceContent while a token is pushed back, because nextToken
     * clears both flags before reading a new token and restores them on replay.
     */
    protected boolean mPushbackedEmpty = false;
    protected boolean mPushedbackWScontent = false;
    
    /**
     * Kind of the last token; pushbackToken and tryToReadEmbedValue also consult it, and the
     * getters use it to decide which value field is valid.
     */
    protected int mToken = -1;
    /**
     * Set for an empty element tag, and by checkIsEmpty when a start tag is followed, past
     * whitespace, comments and PIs, directly by an end tag.
     */
    protected boolean mEmpty = false;
    protected boolean mWhitespaceContent = false;
    protected boolean mEmptyTag = false; // we are in the middle of empty tag
    protected boolean mTerminatedByWhitespace = false; // token CHARS was terminated by whitespace or end of data
    
    protected Chars mTStringValue = new Chars(); // Value of CHARS, COMMENT, PI, XML_DECLARATION, OTHER_MARKUP
    /**
     * Value of the last CHAR token; when a pushed-back CHAR is replayed under consolidation this
     * value re-enters the scanning loop.
     */
    protected int mTCharValue = -1;
    /**
     * Reused for every tag token; its name and attribute Chars point into mBuffer, which the next
     * token rewrites from position 0, so a caller must read the tag before calling nextToken
     * again.
     */
    protected Tag mTTag = new Tag();
    /**
     * Raised for each START_ELEMENT and lowered for each END_ELEMENT; EMPTY_ELEMENT leaves it
     * unchanged.
     */
    protected int mNestingLevel = 0;
    /**
     * At end of input an empty namespace stack is what separates a normal end of document from an
     * EOFException.
     */
    Namespaces mNSTable = new Namespaces();
    
    /**
     * True between selectAttribute and doneAttribute.
     */
    boolean mDecodingFromAttributeValue = false;
    
    /**
     * Counts nextToken calls that go on to scan input; a pushed-back token returned as is does not
     * add to it.
     */
    private long mTokenCount = 0;
    
    /**
     * One character of lookahead for getChar, used when a '<' ends a merged run and must be read
     * again by the next call; -1 means the slot is empty.
     */
    private int mUngetc = -1;
    
    // Variables for consolidating characters
    //
    protected int mState;
    /**
     * State in force before selectAttribute, put back by doneAttribute.
     */
    protected int mSavedState;
    /**
     * Marks a CHAR that came from a character reference; on replay such a value is stored
     * directly, since feeding a '<' from "&lt;" back through the loop would start markup.
     */
    protected boolean mLastWasEscaped = false;
    /**
     * Set by saveChar(int) when whitespace is stored inside an attribute value; addAttribute uses
     * it to reject namespace URIs that contain whitespace.
     */
    protected boolean mWasWhitespace = false;
    /**
     * Text of the token being built; mBufPos is the next free index, and both saveChar forms grow
     * the array by cDEFAULT_INCREMENT when it fills.
     */
    protected char[] mBuffer;
    protected int mBufPos;
    
    // tokenizer options
    public static final int cREPORT_WHITESPACE			= 0x01;
    /**
     * Option bits are ORed together and passed to nextToken; the REPORT bits work by absence, so a
     * cleared bit makes the matching ignore* helper return true and that kind of input is dropped.
     */
    public static final int cREPORT_COMMENT				= 0x02;
    public static final int cREPORT_PI					= 0x04;
    public static final int cREPORT_MARKUP				= 0x08;
    public static final int cCONSOLIDATE_CHARS			= 0x10;
    public static final int cREPLACE_WHITESPACE			= 0x20;	// ' ', \t, \r and \n ==> ' '
    public static final int cCOLLAPSE_WHITESPACE		= 0x40; // replace all continuous spaces with one ' '
    /**
     * With this bit each whitespace character ends the current CHARS token, so list items come
     * back one per call and mTerminatedByWhitespace is set.
     */
    public static final int cWS_SEPARATED_LIST			= 0x80;
    /**
     * With this bit a start tag skips the checkIsEmpty lookahead, so mEmpty and mWhitespaceContent
     * stay false.
     */
    public static final int cSKIP_CONTENTS				= 0x100;
    
    /**
     * Pending single space for cCOLLAPSE_WHITESPACE: whitespace only sets this flag, and the next
     * stored character gets one ' ' in front of it unless the buffer is empty, so "a \t b" becomes
     * "a b" and leading whitespace is dropped.
     */
    protected boolean mAddSpaceBeforeChar = false;
    /**
     * While true, saveChar maps any whitespace character to ' ', as attribute value normalization
     * requires.
     */
    protected boolean mReadingAttrvalue = false;
    
    /**
     * Most characters allowed between '&' and ';' before the check in the cCHAR_ESCAPE state
     * fails; a value of 0 or less turns the check off.
     */
    private int mMaxEscape = 11; // maximal length of escape or entity reference
    
    protected static final int cDEFAULT_INCREMENT = 128;
    protected static final int cDEFAULT_BUFFER_SIZE = 2048;
    
    /**
     * Placeholder namespace put on prefixed attributes until completeTag resolves them; it is
     * compared by identity, never by URI.
     */
    protected static XNamespace UNRESOLVED_NS = new XNamespace(null, null);
    
    // control characters
    static final String[] ctlEscapes = {
    	/* 0x0 */ "nul", "soh" , "stx", "etx", "eot", "enq", "ack", "bel",
    	/* 0x8 */ "bs" , null  , null , "vt" ,  "ff",  null ,  "so",  "si",
    	/* 0x10 */ "dle", "dc1", "dc2", "dc3", "dc4", "nak", "syn", "etb",
    	/* 0x18 */ "can", "em" , "sub", "esc", "is4", "is3", "is2", "is1"
    };
    
	// Tokenizer states
	
	private static final int cCHARACTERS = 6;
	/**
	 * Character states and markup states share one int range, so every value below must stay
	 * distinct from the others.
	 */
	private static final int cCDATA = 4;
	private static final int cMARKUP = 5;
	private static final int cCOMMENT = 1;
	private static final int cPI = 2;
	private static final int cWHITESPACE = 7;
	private static final int cCHAR_ESCAPE = 8;
	/**
	 * In these two states getChar reads an in-memory array instead of the reader, and nextToken
	 * skips line counting, CR handling and '&' detection, because that text was already processed
	 * when it was first read.
	 */
	private static final int cATTRIBUTE_CHARACTERS = 26;
	private static final int cUSE_UNION_CHARACTERS = 27;
	
	// Markup
	private static final int cXML_DECL = 3;
	/**
	 * cSTART_TAG, cEMPTY_TAG and cEND_TAG are also passed to completeTag as the kind of tag being
	 * finished.
	 */
	private static final int cSTART_TAG = 9;
	private static final int cSTART_TAG_E_NAME = 10; // reading the name of start tag
	private static final int cSTART_TAG_E_NAME_READ = 11; // the name of start tag has been read
	private static final int cSTART_TAG_A_NAME = 12; // reading attribute name
	private static final int cSTART_TAG_A_NAME_READ = 13;
	private static final int cSTART_TAG_A_EQUAL_READ = 14; // read '=' 
	private static final int cSTART_TAG_A_READ_VALUE = 15; // reading attribute value
	private static final int cEMPTY_TAG = 16;
	private static final int cEMPTY_TAG_E_NAME = 17;
	private static final int cEMPTY_TAG_E_NAME_READ = 18;
	private static final int cEMPTY_TAG_A_NAME = 19;
	private static final int cEMPTY_TAG_A_NAME_READ = 20;
	private static final int cEMPTY_TAG_A_EQUAL_READ = 21;
	private static final int cEMPTY_TAG_A_READ_VALUE = 22;
	private static final int cEND_TAG = 23; // found end tag markup
	private static final int cEND_TAG_E_NAME = 24; // reading the name of end tag
	private static final int cEND_TAG_E_NAME_READ = 25; // the name of end tag has been read
	
	/**
	 * Both buffers start at the default size; mBufferedInputBuffer collects the text read in
	 * attribute and union modes.
	 */
	public ETokenizer() {
		mBuffer = new char[cDEFAULT_BUFFER_SIZE];
		mBufferedInputBuffer = new char[cDEFAULT_BUFFER_SIZE];
		resetState();
	}
	
	/**
	 * Registers namespace objects by URI, so that map reuses them for matching URIs instead of
	 * creating new ones.
	 */
	public void setKnownNamespaces(XNamespace[] namespaces) {
		mNSTable.useNamespaces(namespaces);
	}
	
	void resetState() {
		mLine = 1;
		mColumn = 0;
		mState = cCHARACTERS;
		mToken = -1;
		mBufPos = 0;
		mBufferedInputPos = 0;
		mPushback = false;
		mPushbackedEmpty = false;
		mUngetc = -1;
		mNSTable.reset();
		
		mDecodingFromAttributeValue = false;
		mReadingAttrvalue = false;
		
		mTokenCount = 0;
	}
	
	/**
     * Returns the previously read token to the tokenizer.
     * Only a single token can be pushed back.
     *
     * @exception IOException A token has already been pushed back.
     */
    public void pushbackToken() throws IOException {
    	// Outside attribute and union modes only one token fits; a second call before nextToken
    	// fails.
    	if (mPushback) {
    		throw new IOException("token pushback buffer overflow.");
    	}
    	
    	// In attribute mode pushback rewinds the read position instead of setting a flag: a CHAR
    	// steps back one character, and a CHARS goes back to mAttrStart.
    	if (mState == cATTRIBUTE_CHARACTERS) {
    		if (mToken == CHAR) {
    			// attribute value was not consolidated and 
    			// raw characters where returned by the decoder
        		mAttrPos--;
        	}
        	else if (mToken == CHARS) {
        		// attribute value was consolidated and characters 
        		// were returned in CHARS token
        		mAttrPos = mAttrStart;
        	}
    	}
    	else if (mState == cUSE_UNION_CHARACTERS) {
    		if (mToken == CHAR) {
    			// union value was not consolidated and 
    			// raw characters where returned by the decoder
    			mUnionPos--;
        	}
        	else if (mToken == CHARS) {
        		// union value was consolidated and characters 
        		// were returned in CHARS token
        		mUnionPos = mUnionStart;
        	}
    	}
    	else {
	    	// The saved flags are cleared here so that tests made before the replay do not see
	    	// values that belong to the pushed-back token.
	    	mPushback = true;
	    	mPushbackedEmpty = mEmpty;
	    	mPushedbackWScontent = mWhitespaceContent; 
	    	mEmpty = false;
	    	mWhitespaceContent = false;
    	}
    }
	
	/**
	 * Returns false while a pushed-back tag token is waiting, since the next nextToken would
	 * return that tag instead of text.
	 */
	protected boolean tryToReadEmbedValue() {
		boolean canRead = true;
		
		if (mPushback) {
			if (mToken == START_ELEMENT || mToken == EMPTY_ELEMENT || mToken == END_ELEMENT) {
				canRead = false;
			}
		} 
		
		return canRead;
	}
	
	/**
	 * Each call loops over characters until one token is complete or input ends; mState carries
	 * over between calls, while the markup counters declared below start fresh each time.
	 */
	public int nextToken(EXerReader input, int tokenizerOptions) throws DecoderException, IOException {
		int c;
		
		// Only the attribute value being read during this call may mark whitespace for
		// addAttribute.
		mWasWhitespace = false;
		// Pushback in attribute and union modes works by rewinding, so the flag is not used there.
		if (mPushback && mState != cUSE_UNION_CHARACTERS && mState != cATTRIBUTE_CHARACTERS) {
			mPushback = false;
			mEmpty = mPushbackedEmpty;
			mWhitespaceContent = mPushedbackWScontent;
			// Under consolidation a replayed CHAR does not come back alone; it rejoins the loop so
			// it merges with the characters after it.
			if (mToken == CHAR && consolidateChars(tokenizerOptions)) {
				// An escaped value is stored at once and a fresh character read, so a '<' or '&'
				// from a reference is not taken as markup.
				if (mLastWasEscaped) {
					saveChar(mTCharValue, tokenizerOptions);
					c = getChar(input);
				}
				else {
					c = mTCharValue;
				}
			}
			else {
				return mToken;
			}
		}
		else {
			// Attribute mode keeps the flags that describe the element whose attribute is being
			// read.
			if (mState != cATTRIBUTE_CHARACTERS) {
				mEmpty = false;
				mWhitespaceContent = false;
			}
			c = getChar(input);
		}
		
		// The counter, the escape mark and the whitespace-end mark apply only to the token this
		// call produces.
		mTokenCount++;
		mLastWasEscaped = false;
		mTerminatedByWhitespace = false;
		
		// An empty element tag opens no namespace scope, so its xmlns declarations sit above the
		// enclosing scope marker and stay visible only until the next token, when
		// clearNamespaceInScope removes them.
		if (mEmptyTag && mState != cATTRIBUTE_CHARACTERS && mState != cUSE_UNION_CHARACTERS) {
			mEmptyTag = false;
			mNSTable.clearNamespaceInScope();
		}
        
        // variables used to process markup
		boolean cr = false;
        // xmlDeclState tracks the XML declaration: 1 expects version, 2 its value, 3 after
        // version, 4 the encoding value, 5 after encoding, 6 the standalone value, 7 done, and -1
        // marks a PI that only looked like a declaration.
        int xmlDeclState = 0;
        // Start of the current markup in mBuffer; under consolidation buffered text lies before it
        // and must survive.
        int tokenStartPos = 0;
        // Counts consecutive ']' in CDATA, '-' in comments and '?' in PIs and the XML declaration,
        // which is how their closing '>' is recognized.
        int dashesCount = 0;
        int quote = -1;
        int colonPos = -1;
        // Buffer position just after '&'; the '&' itself is not stored, so the reference name
        // starts here.
        int escapeStartPos = -1;
        int nameStart = -1;
        int nameLength = -1;
        int valueStart = -1;
        // In a PI these hold columns that measure the target; in the XML declaration they hold the
        // first and last buffer index of the current name or value.
        int wptrStart = 0;
        int wptrEnd = 0;
        int savedState = -1;
        
        // The loop ends either by returning a token or when the source reports EOF.
        for (; c != EOF; c = getChar(input)) {
        	
        	// A CR becomes LF and an LF right after a CR is skipped, so CRLF and a lone CR both
        	// count as one line end.
        	if (mState != cATTRIBUTE_CHARACTERS && mState != cUSE_UNION_CHARACTERS) {
	            if (c == CR) {
	                c = LF;
	                cr = true;
	            }
	            else {
	            	if (cr) {
	            		cr = false;
	            		if (c == LF) {
	            			// skip LF following CR
	            			continue;
	            		}
	            	}
	            	
	            	// Below space only TAB and LF remain legal here, because CR was already turned
	            	// into LF.
	            	if (c < SPACE && c != TAB && c != LF) {
	                    readerError("Invalid XML character: \\u" + c);
	                }
	            }                    
	            
	            // Line and column feed the position that readerError adds to its messages.
	            if (c == LF) {
                    mLine++;
                    mColumn = 0;
                }
	            else {
                    ++mColumn;
                }
	            
	            // Outside comments, PIs and CDATA an '&' starts a reference in text, tags and
	            // attribute values alike; inside a reference a second '&' is simply stored as part
	            // of the name.
	            if (c == '&') {
	            	if (mState != cCOMMENT && mState != cPI && mState != cCDATA && mState != cCHAR_ESCAPE) {
	            		// escape or character data markup
	            		escapeStartPos = mBufPos;
	            		savedState = mState;
	            		mState = cCHAR_ESCAPE;
	            		continue;
	            	}
		        }
	        }
        	
	        switch (mState) {
	            case cCHARACTERS:
	            case cWHITESPACE:
	            	// Whitespace is handled in this order: in list mode it ends the item; if
	            	// whitespace is not reported it is dropped; otherwise it is replaced by ' ',
	            	// or folded into one pending space, or kept as it is.
	            	if (EXerChars.isWhitespace(c)) {
	                    // reduce spaces to one SPACE if necessary
	                    if (wsSeparatedList(tokenizerOptions)) {
	                    	int len = mBufPos - tokenStartPos;
	                    	mBufPos = 0;
	                    	if (len > 0) {
	                    		mToken = CHARS;
	                    		mTStringValue.setValue(mBuffer, tokenStartPos, len);
	                    		mTerminatedByWhitespace = true;
	                    		return mToken;
	                    	}
	                    	else {
	                    		break;
	                    	}
	                    }
	                    else if (ignoreWhitespace(tokenizerOptions)) {
	                    	break; // ignore whitespace
	                    }
	                    else if (replaceWhitespace(tokenizerOptions)) {
	                    	// replace whitespace with ' '
	                    	c = SPACE;
	                    }
	                    else if (collapseWhitespace(tokenizerOptions)) {
	                    	// add one space and ignore the rest of spaces
	                    	mAddSpaceBeforeChar = true;
	                    	break;
	                    }
	                }
	            	
	            	// A '<' ends character data; when text is buffered it is returned as CHARS
	            	// first and the '<' is pushed back with ungetChar, so the next call begins the
	            	// markup from an empty buffer.
	            	if (c == '<') {
	                	if (consolidateChars(tokenizerOptions)) {
		            		tokenStartPos = mBufPos;
		                	boolean notCharacters = true;
		                	
		                	// When comments, PIs or unknown markup are dropped, a peek decides
		                	// whether this '<' really ends the run: "<!-" and "<?" do not, while a
		                	// tag start or '/' does. Example: "ab<!--x-->cd" with comments ignored
		                	// gives one CHARS "abcd".
		                	if (ignoreComment(tokenizerOptions)
		        					|| ignorePI(tokenizerOptions)
		        					|| ignoreUnknownMarkup(tokenizerOptions)) {
		        				
		        				// a tag ends the characters, a comment or other markup does not
		        				input.savePos();
		        				
		        				int check = getChar(input);
		        				if (check == '!') {
		        					notCharacters = getChar(input) != '-';
		        				}
		        				else {
		        					notCharacters = EXerChars.isNameStart((char) check) || check == '/';
		        				}
	        				
		        				input.restorePos();
		                	}
		                	
		                	// Here tokenStartPos equals mBufPos, so the returned text is
		                	// everything buffered before the '<'.
		                	if (notCharacters && mBufPos > 0) {
		                		// do not consolidate
		                		mBufPos = 0;
		            			ungetChar(c);
		                		mToken = CHARS;
		                		mTStringValue.setValue(mBuffer, 0, tokenStartPos);
		                		return mToken;
		                	}
	                	}
	            		
	            		// The '<' is stored so that comments, PIs and unknown markup keep it in
	            		// their text.
	            		mState = cMARKUP;
	            		saveChar(c, tokenizerOptions);
	            		break;
	            	}
	            	
	            	if (consolidateChars(tokenizerOptions)) {
	            		saveChar(c, tokenizerOptions);
	            		break;
	            	}
	            	else {
	            		mTCharValue = c;
	            		mToken = CHAR;
	            		return mToken;
	            	}
	            	
	            // CDATA text is stored from position 0 and ends at a '>' preceded by at least two
	            // ']'; the three closing characters are cut off, so "<![CDATA[a<b]]>" yields CHARS
	            // "a<b" from buffer 0..3.
	            case cCDATA:
	            	saveChar(c);
	            	if (c == '>' && dashesCount > 1) {
	            		mTStringValue.setValue(mBuffer, 0, mBufPos - 3);
	            		mBufPos = 0;
	            		mState = cCHARACTERS;
	            		mToken = CHARS; // return all CDATA
	            		return mToken;
	            	}
	            	
	            	if (c == ']') {
	            		++dashesCount;
	            	}
	            	else {
	            		dashesCount = 0;
	            	}
	            	break;
	            	
	            // The reference name sits in mBuffer from escapeStartPos; at ';' it is matched
	            // against the five predefined entities or parsed as a decimal or hex character
	            // reference.
	            case cCHAR_ESCAPE:
        			if (c == ';') {
            			int len = mBufPos - escapeStartPos;
        				int charCode = -1;
        				
        				if (len == 2 && mBuffer[mBufPos - 2] == 'l' && mBuffer[mBufPos - 1] == 't') {
        					charCode = '<';
        				}
        				else if (len == 2 && mBuffer[mBufPos - 2] == 'g' && mBuffer[mBufPos - 1] == 't') {
        					charCode = '>';
        				}
        				else if (len == 3 && mBuffer[mBufPos - 3] == 'a' && mBuffer[mBufPos - 2] == 'm' && mBuffer[mBufPos - 1] == 'p') {
        					charCode = '&';
        				}
        				else if (len == 4 && mBuffer[mBufPos - 4] == 'a' && mBuffer[mBufPos - 3] == 'p' 
        					&& mBuffer[mBufPos - 2] == 'o' && mBuffer[mBufPos - 1] == 's') {
        					charCode = '\'';
        				}
        				else if (len == 4 && mBuffer[mBufPos - 4] == 'q' && mBuffer[mBufPos - 3] == 'u' 
        					&& mBuffer[mBufPos - 2] == 'o' && mBuffer[mBufPos - 1] == 't') {
        					charCode = '\"';
        				}
        				else if (len > 0 && mBuffer[escapeStartPos] == '#') {
        					// numeric character reference
        					int pos = escapeStartPos + 1;
        					// Example: "&#65;" stores "#65", giving decimal 65. "&#x41;" gives hex
        					// 0x41, also 65.
        					--len;
        					int radix = 10;
        					if (len > 0 && mBuffer[pos] == 'x') {
        						// the hex value follows
        						++pos;
        						--len;
        						radix = 16;	
        					}
        						
        					if (len > 0) {
        						try {
        							charCode = Integer.parseInt(new String(mBuffer, pos, len), radix);
        						}
        						catch (NumberFormatException e) {
        							readerError("Ill-formed character reference");
        						}
        					}
        					else {
        						readerError("Ill-formed character reference");
        					}
        				}
        				else {
        					readerError("Ill-formed character reference");
        				}
        				
        				// A resolved value must be a legal XML character; below space only TAB, LF
        				// and CR pass, so "&#1;" fails here.
        				if (charCode < SPACE && charCode != CR && charCode != LF && charCode != TAB) {
        					readerError("Illegal character in XML document");
		                }
        				
        				// Rewinding drops the stored name, so the resolved character takes its
        				// place.
        				mBufPos = escapeStartPos;
        				
	        			mState = savedState;
	            		
	            		// consolidate character
        				if (mState == cCHARACTERS) {
        					// In character data a resolved whitespace character follows the same
        					// options as a literal one, so "&#32;" ends an item in list mode.
        					if (EXerChars.isWhitespace(charCode)) {
        	            		if (wsSeparatedList(tokenizerOptions)) {
        	            			len = mBufPos - tokenStartPos;
        	            	    	mBufPos = tokenStartPos;
        	            	    	if (len > 0) {
        	            	    		mToken = CHARS;
        	            	    		mTStringValue.setValue(mBuffer, tokenStartPos, len);
        	            	    		mTerminatedByWhitespace = true;
        	            	    		return mToken;
        	            	    	}
        	            	    	else {
        	            	    		break;
        	            	    	}
        	            		}
        	            		else if (ignoreWhitespace(tokenizerOptions)) {
        	            			break; // ignore whitespace
        	            		}
        	            		else if (replaceWhitespace(tokenizerOptions)) {
        	            			// replace whitespace with ' '
        	            			charCode = SPACE;
        	            		}
        	            		else if (collapseWhitespace(tokenizerOptions)) {
        	            			// add one space and ignore the rest of spaces
        	            			mAddSpaceBeforeChar = true;
        	            			break;
        	            		}
	        				}
        					
        					// Without consolidation the resolved value is returned at once as a
        					// CHAR, marked as escaped for any later replay.
        					if (!consolidateChars(tokenizerOptions)) {
        						mTCharValue = charCode;
        						mToken = CHAR;
        						mLastWasEscaped = true;
        						return mToken;
        					}
        				}
        				
        				// Turning attribute mode off keeps an escaped whitespace as it is in
        				// attribute values. Example: "&#10;" stays LF, while a literal LF becomes
        				// ' '.
        				mReadingAttrvalue = false;
        				saveChar(charCode);
        				// Attribute mode is turned back on only when the reference stood inside an
        				// attribute value.
        				mReadingAttrvalue = mState == cSTART_TAG_A_READ_VALUE;
        				break;
        			}
        			
             		// The check runs before each name character is stored; with a limit of 11, a
             		// name of 12 characters may still be closed by ';', but a 13th character
             		// fails.
             		if (mMaxEscape > 0 && mBufPos - escapeStartPos > mMaxEscape) {
            			// too long character escape
            			readerError("escape or entity reference is too long.");
	            	}
            		
            		saveChar(c);
            		break;
            		
	            // Markup is classified by how many characters have been stored since
	            // tokenStartPos, the '<' included; each length below tests the character that
	            // would extend a known opening.
	            case cMARKUP:
	            	int len = mBufPos - tokenStartPos;
	            	if (len == 0) {
	            		saveChar('<');
	            	}
	            	// The character after '<' decides: a name start begins a start tag, '/' an end
	            	// tag, '?' a PI, and '!' waits for more; the name buffer is reset for tags,
	            	// which is possible because any pending text was returned before the '<'.
	            	if (len == 0 || len == 1) {
	            		// second char is present. Check for tag, comment or PI
	            		
	            		if (EXerChars.isNameStart((char) c)) {
	            			// start tag
	            			mState = cSTART_TAG_E_NAME;
	            			mBufPos = 0;
	            			saveChar(c);
	            			colonPos = -1;
	            			nameStart = 0;
	            		}
	            		else if (c == '/') {
	            			// end tag
	            			mState = cEND_TAG_E_NAME;
	            			mBufPos = 0;
	            			colonPos = -1;
	            			nameStart = 0;
	            		}
	            		else if (c == '!') {
	            			saveChar(c);
	            		}
	            		else if (c == '?') {
	            			mState = cPI;
	            			saveChar(c);
	            			dashesCount = 0;
	            		}
	            		else {
	            			readerError("Invalid character '" + (char) c + "'");
	            		}
	            	}
	            	else if (len == 3) {
	            		// With "<!-" stored, a further '-' opens a comment; an ignored comment is
	            		// rewound at once so none of its text stays in the buffer.
	            		if (c == '-' && mBuffer[mBufPos - 2] == '!' && mBuffer[mBufPos - 1] == '-') {
		            		mState = cCOMMENT;
		            		dashesCount = 0;
		            		if (ignoreComment(tokenizerOptions)) {
		            			mBufPos = tokenStartPos;
		            		}
		            		else {
		            			saveChar(c);
		            		}
	            		}
	            		else {
	            			saveChar(c);
	            		}
	            	}
	            	else if (len == 8) {
	            		// With "<![CDATA" stored, a '[' opens a CDATA section, whose text then
	            		// starts at buffer position 0.
	            		if (c == '[' && mBuffer[mBufPos - 7] == '!' 
		            		&& mBuffer[mBufPos - 6] == '[' && mBuffer[mBufPos - 5] == 'C'
		            			&& mBuffer[mBufPos - 4] == 'D' && mBuffer[mBufPos - 3] == 'A' 
		            				&& mBuffer[mBufPos - 2] == 'T' && mBuffer[mBufPos - 1] == 'A') {
		            		mState = cCDATA;
		            		mBufPos = 0;
		            		dashesCount = 0;
	            		}
	            		else {
	            			saveChar(c);
	            		}
	            	}
	            	else if (len == 9) {
	            		// "<!DOCTYPE" followed by whitespace is rejected, since document type
	            		// declarations are not handled.
	            		if (EXerChars.isWhitespace(c) && mBuffer[mBufPos - 8] == '!'
		            		&& mBuffer[mBufPos - 7] == 'D' && mBuffer[mBufPos - 6] == 'O' 
		            			&& mBuffer[mBufPos - 5] == 'C' && mBuffer[mBufPos - 4] == 'T'
		            				&& mBuffer[mBufPos - 3] == 'Y' && mBuffer[mBufPos - 2] == 'P'
		            					&& mBuffer[mBufPos - 1] == 'E') {
	            			readerError("DTDs are not supported at this time.");
	            		}
	            		else {
	            			saveChar(c);
	            		}
	            	}
	            	else {
            			// Other markup runs to the first '>' and comes back as OTHER_MARKUP
            			// including its delimiters, or is dropped by rewinding to tokenStartPos;
            			// when dropped, only the first stored characters are kept, so the length
            			// tests above can still read them.
            			if (c == '>') {
            				// ignore unknown markup if requested
	            			mState = cCHARACTERS;
	            			if (!ignoreUnknownMarkup(tokenizerOptions)) {
			            		saveChar(c);	            			
	            				mTStringValue.setValue(mBuffer, 0, mBufPos);
		            			mBufPos = 0;
	            				mToken = OTHER_MARKUP;
	            				return mToken;
	            			}
	            			else {
		            			mBufPos = tokenStartPos;
	            				continue;
	            			}
	            		}
	            		else if (c == '<') {
	            			readerError("unexpected '<' in the markup.");
	            		}
	            		else if (mBufPos < 10 || !ignoreUnknownMarkup(tokenizerOptions)) {
	            			// If this is unknown markup coder is not interested in then don't save it.
	            			saveChar(c);
	            		}
	            	}
	            	break;
	            	
	            // The tag name is stored from 0 and ends at '>', '/' or whitespace; the first ':'
	            // is remembered as the prefix separator and a later one is stored as a name
	            // character.
	            case cSTART_TAG_E_NAME:
            	if (c == '>') {
            		mTTag.setName(mBuffer, nameStart, mBufPos, colonPos);
            		mTTag.clearAttributes();
            		// completeTag resolves namespaces and opens the scope; the checkIsEmpty
            		// lookahead then sets mEmpty and mWhitespaceContent for the caller.
            		completeTag(cSTART_TAG);
            		if (!coderSkipsContents(tokenizerOptions)) {
            			checkIsEmpty(input);
            		}
            		mBufPos = 0;
            		mState = cCHARACTERS;
            		mToken = START_ELEMENT;
            		++mNestingLevel;
            		return mToken;
            	}
            	else if (c == '/') {
            		// empty tag
            		mTTag.setName(mBuffer, nameStart, mBufPos, colonPos);
            		mTTag.clearAttributes();
            		mState = cEMPTY_TAG;
            	}
            	else if (c == ':' && colonPos == -1) {
            		colonPos = mBufPos;
            		saveChar(c);
            	}
            	else if (EXerChars.isWhitespace(c)) {
            		mTTag.setName(mBuffer, nameStart, mBufPos, colonPos);
            		mTTag.clearAttributes();
            		mState = cSTART_TAG_E_NAME_READ;
            	}
            	else if (!EXerChars.isNameChar(c)) {
            		readerError("Unexpected character '" + (char) c + "' in XML name.");
            	}
            	else {
            		saveChar(c);
            	}
            	break;
	            	
	            // After the name, only attributes, whitespace, '/' or '>' may follow.
	            case cSTART_TAG_E_NAME_READ:
            		if (c == '>') {
	            		completeTag(cSTART_TAG);
	            		if (!coderSkipsContents(tokenizerOptions)) {
	            			checkIsEmpty(input);
	            		}
	            		mBufPos = 0;
	            		mState = cCHARACTERS;
	            		mToken = START_ELEMENT;
	            		++mNestingLevel;
	            		return mToken;
	            	}
	            	else if (c == '/') {
	            		// empty tag
	            		mState = cEMPTY_TAG;
	            	}
	            	else if (!EXerChars.isWhitespace(c)){
	            		if (!EXerChars.isNameStart(c)) {
		            		readerError("Unexpected character '" + (char) c 
		            			+  "'. Expecting >, / or attribute name.");
	            		}
	            		// An attribute name is stored after the text already in the buffer, so the
	            		// tag name at its start stays valid while attributes pile up behind it.
	            		nameStart = mBufPos;
	            		saveChar(c);
	            		mState = cSTART_TAG_A_NAME;
	            		colonPos = -1;
	            	}
	            	break;
	            	
	            // The name ends at whitespace or '='; nameLength records its size, since the value
	            // will be stored right after it.
	            case cSTART_TAG_A_NAME:
            		if (EXerChars.isWhitespace(c)) {
	            		nameLength = mBufPos - nameStart;
            			mState = cSTART_TAG_A_NAME_READ;
            		}
            		else if (c == '=') {
	            		nameLength = mBufPos - nameStart;
            			mState = cSTART_TAG_A_EQUAL_READ;
            		}
            		else if (c == ':' && colonPos == -1) {
	            		colonPos = mBufPos;
	            		saveChar(c);
            		}
            		else if (!EXerChars.isNameChar(c)) {
            			readerError("Unexpected character '" + (char) c + "' in XML name.");
            		}
            		else {
	            		saveChar(c);
            		}
            		break;
            		
	            case cSTART_TAG_A_NAME_READ:
	            	if (c == '=') {
            			mState = cSTART_TAG_A_EQUAL_READ;
            		}
            		else if (!EXerChars.isWhitespace(c)){
            			readerError("'=' expected.");
            		}
            		break;
            		
	            // Either quote may open the value, and only the same one closes it, so the other
	            // kind may appear inside.
	            case cSTART_TAG_A_EQUAL_READ:
            		if (c == '\'' || c == '\"') {
            			valueStart = mBufPos;
            			mState = cSTART_TAG_A_READ_VALUE;
            			mReadingAttrvalue = true;
            			quote = c;
            		}
            		else if (!EXerChars.isWhitespace(c)){
            			readerError("\' or \" is expected.");
            		}
            		break;
            		
	            // On the closing quote the name and value positions in mBuffer are handed to
	            // addAttribute, which checks mWasWhitespace before it is cleared here for the next
	            // attribute.
	            case cSTART_TAG_A_READ_VALUE:
        			if (c == quote) {
        				addAttribute(nameStart, nameLength, colonPos, valueStart,
        					mBufPos - valueStart, quote);
        				mState = cSTART_TAG_E_NAME_READ;
        				mReadingAttrvalue = false;
        				mWasWhitespace = false;
        			}
        			else {
        				// A literal '<' is not allowed inside an attribute value.
        				if (c == '<') {
        					readerError("Unexpected character '" + (char) c + "' in attribute value.");
        				}
            			saveChar(c);
        			}	            		
            		break;
            		
	            // After '/' only '>' may follow; mEmptyTag makes the next call drop this tag's
	            // namespace declarations, and mEmpty tells the caller the element has no content.
	            case cEMPTY_TAG:
            		if (c == '>') {
	            		completeTag(cEMPTY_TAG);
	            		mBufPos = 0;
	            		mState = cCHARACTERS;
	            		mToken = EMPTY_ELEMENT;
	            		mEmptyTag = true;
	            		mEmpty = true;
	            		return mToken;
	            	}
            		else {
            			readerError("'>' expected.");
            		}
            		break;
            		
	            // completeTag checks that the name matches the innermost open element before the
	            // nesting level drops.
	            case cEND_TAG_E_NAME:
            		if (c == '>') {
	            		mTTag.setName(mBuffer, nameStart, mBufPos, colonPos);
	            		mTTag.clearAttributes();
	            		completeTag(cEND_TAG);
	            		mBufPos = 0;
	            		mState = cCHARACTERS;
	            		mToken = END_ELEMENT;
	            		--mNestingLevel;
	            		return mToken;
	            	}
	            	else if (c == ':' && colonPos == -1) {
	            		colonPos = mBufPos;
	            		saveChar(c);
	            	}
            		else if (EXerChars.isWhitespace(c)) {
	            		mTTag.setName(mBuffer, nameStart, mBufPos, colonPos);
	            		mTTag.clearAttributes();
            			mState = cEND_TAG_E_NAME_READ;
            		}
            		else if (!EXerChars.isNameChar(c)){
                		readerError("Unexpected character '" + (char) c + "' in XML name.");
            		}
            		else {
            			saveChar(c);
            		}
            		break;
            		
	            // Only whitespace may come between the end tag name and '>'.
	            case cEND_TAG_E_NAME_READ:
            		if (c == '>') {
	            		completeTag(cEND_TAG);
	            		mBufPos = 0;
	            		mState = cCHARACTERS;
	            		--mNestingLevel;
	            		mToken = END_ELEMENT;
	            		return mToken;
	            	}
            		else if (!EXerChars.isWhitespace(c)){
                		readerError("'>' expected.");
            		}
            		break;
            		
	            // The target of a PI is measured in columns, from its first character to the first
	            // whitespace; a difference of 3 with "xml" at the matching buffer positions turns
	            // the PI into an XML declaration.
	            case cPI:
	            		// column of the PI target start and of the first whitespace after it
	            		if (wptrStart == 0) {
	            			wptrStart = mColumn;
	            		}
	            		// When PIs are dropped, the first six characters are still stored so that
	            		// the "xml" test below can read them.
	            		if (!ignorePI(tokenizerOptions) || mBufPos < 6) {
	            			saveChar(c);
	            		}
	            		if (wptrEnd == 0 && EXerChars.isWhitespace(c)) {
	            			wptrEnd = mColumn;
	            		}
	            		
	            		if (mBufPos == 6 && EXerChars.isWhitespace(c) && mBuffer[mBufPos - 4] == 'x'
	            			&& mBuffer[mBufPos - 3] == 'm' && mBuffer[mBufPos - 2] == 'l') {
	            			// XML declaration only if the target is exactly "xml"
	            			if (wptrEnd - wptrStart == 3) {
	            				mState = cXML_DECL;
	            				xmlDeclState = 1;
	            			}
	            			else {
	            				xmlDeclState = -1;
	            			}
	            			wptrStart = 0;
	            			wptrEnd = 0;
	            		}
	            		
	            		// A PI ends at '>' right after '?'; its value runs from tokenStartPos and
	            		// includes "<?" and "?>", while a dropped PI is rewound away and the
	            		// column markers reset for the next one.
	            		if (c == '>' && dashesCount > 0) {
            				int len2 = mBufPos - tokenStartPos;
                			mBufPos = tokenStartPos;
            				mState = cCHARACTERS;
            				if (!ignorePI(tokenizerOptions) || xmlDeclState == -1) {
	                			mTStringValue.setValue(mBuffer, tokenStartPos, len2);
	            				mToken = PI;
	            				return mToken;
            				}
            				wptrStart = 0;
            				wptrEnd = 0;
                		}

	            		if (c == '?') {
	            			++dashesCount;
	            		}
	            		else {
	            			dashesCount = 0;
	            		}
	            		break;
		            		
	            // Pseudo-attributes are checked in order: version first with value '1.0', then an
	            // optional encoding with any quoted value, then an optional standalone of 'yes' or
	            // 'no'. Example: in "<?xml version='1.0'?>" the name "version" spans buffer
	            // indexes 6..12, and its length 12-6+1 = 7 matches.
	            case cXML_DECL:
            		saveChar(c);
            		// A name or value starts at a non-whitespace character after whitespace, or
            		// right after '=' when wptrStart is -1; the value -2 set after standalone
            		// stops any further tracking.
            		if (!EXerChars.isWhitespace(c) && c != '?'
            			&& (wptrStart == -1 || wptrStart == 0 && EXerChars.isWhitespace(mBuffer[mBufPos - 2]))) {
            			// start of a name or a value
            			wptrStart = mBufPos - 1;
	            	}
	            	
            		// The character just stored is the terminator, so the name or value ends one
            		// index before it, at mBufPos - 2.
            		if ((EXerChars.isWhitespace(c) || c == '=' || c == '?') && wptrStart > 0 && wptrEnd == 0) {
            			// end of a name or a value
            			wptrEnd = mBufPos - 2;
	            	}
	            	
	            	// Any other character after a complete name or value, other than '=' or '?',
	            	// is an error.
	            	if (!EXerChars.isWhitespace(c) && wptrStart > 0 && wptrEnd > 0 && c != '=' && c != '?') {
	            		readerError("Error in XML Declaration: unexpected character");
	            	}
	            	
	            	if (xmlDeclState == 1 && c == '=') {
	            		// check for the version
	            		if (wptrEnd - wptrStart + 1 == 7 && mBuffer[wptrEnd - 6] == 'v' 
		            		&& mBuffer[wptrEnd - 5] == 'e' && mBuffer[wptrEnd - 4] == 'r'
		            			&& mBuffer[wptrEnd - 3] == 's' && mBuffer[wptrEnd - 2] == 'i'
			            			&& mBuffer[wptrEnd - 1] == 'o' && mBuffer[wptrEnd] == 'n') {
	            			xmlDeclState = 2;
		            		wptrStart = -1;
		            		wptrEnd = 0;
	            		}
	            		else if (wptrEnd > 0) {
	            			readerError("Error in XML Declaration: 'version' is absent");
	            		}
	            	}
	            	
	            	if (xmlDeclState == 2) {
	            		if ((EXerChars.isWhitespace(c) || c == '?') 
	            			&& (wptrEnd - wptrStart + 1) == 5 
	            				&& (mBuffer[wptrEnd - 4] == '\'' || mBuffer[wptrEnd - 4] == '\"')
			            		&& mBuffer[wptrEnd - 3] == '1' 
			            			&& mBuffer[wptrEnd - 2] == '.' && mBuffer[wptrEnd - 1] == '0'
			            				&& mBuffer[wptrEnd] == mBuffer[wptrEnd - 4]) {
		            			xmlDeclState = 3;
			            		wptrStart = 0;
			            		wptrEnd = 0;
	            		}
	            		else if (wptrEnd > 0){
	            			readerError("Error in XML Declaration: incorrect version value");
	            		}
	            	}	            		

	            	if (xmlDeclState == 3 && c == '=') {
	            		// Check if this the encoding string
	            		if (wptrEnd - wptrStart + 1 == 8 && mBuffer[wptrEnd - 7] == 'e' 
		            		&& mBuffer[wptrEnd - 6] == 'n' && mBuffer[wptrEnd - 5] == 'c'
		            			&& mBuffer[wptrEnd - 4] == 'o' && mBuffer[wptrEnd - 3] == 'd'
			            			&& mBuffer[wptrEnd - 2] == 'i' && mBuffer[wptrEnd - 1] == 'n'
			            				&& mBuffer[wptrEnd] == 'g') {
		            		xmlDeclState = 4;
		            		wptrStart = -1;
		            		wptrEnd = 0;
	            		}
	            	}
	            	
	            	if (xmlDeclState == 4) {
	            		if ((EXerChars.isWhitespace(c) || c == '?') && wptrStart > 0
	            			&& (mBuffer[wptrStart] == '\'' || mBuffer[wptrStart] == '\"') 
	            				&& mBuffer[wptrEnd] == mBuffer[wptrStart]) {
		            			xmlDeclState = 5;
			            		// just check that it is single or double quote
			            		wptrStart = 0;
			            		wptrEnd = 0;
	            		}
	            		else if (wptrEnd > 0){
	            			readerError("Error in XML Declaration: incorrect encoding value");
	            		}
	            	}
	            	
	            	// After version, or after encoding, the next name must be standalone, and
	            	// anything else there is an error.
	            	if ((xmlDeclState == 3 || xmlDeclState == 5) && c == '=') {
	            		// Check if this the standalone string
	            		if (wptrEnd - wptrStart + 1 == 10 && mBuffer[wptrEnd - 9] == 's' 
		            		&& mBuffer[wptrEnd - 8] == 't' && mBuffer[wptrEnd - 7] == 'a'
		            			&& mBuffer[wptrEnd - 6] == 'n' && mBuffer[wptrEnd - 5] == 'd'
		            			&& mBuffer[wptrEnd - 4] == 'a' && mBuffer[wptrEnd - 3] == 'l'
			            			&& mBuffer[wptrEnd - 2] == 'o' && mBuffer[wptrEnd - 1] == 'n'
			            				&& mBuffer[wptrEnd] == 'e') {
		            		xmlDeclState = 6;
		            		wptrStart = -1;
		            		wptrEnd = 0;
	            		}
	            		else if (wptrEnd > 0) {
	            			readerError("Error in XML Declaration: expected 'encoding' or 'standalone'");
	            		}
	            	}
	            	
	            	if (xmlDeclState == 6) {
	            		boolean valueEnd = EXerChars.isWhitespace(c) || c == '?';
            			int len2 = wptrEnd - wptrStart + 1;
            			if (valueEnd && len2 == 5 && (mBuffer[wptrEnd - 4] == '\'' || mBuffer[wptrEnd - 4] == '\"') 
		            			&& mBuffer[wptrEnd - 3] == 'y' 
		            				&& mBuffer[wptrEnd - 2] == 'e' && mBuffer[wptrEnd - 1] == 's'
			            				&& mBuffer[wptrEnd] == mBuffer[wptrEnd - 4]) {
            				xmlDeclState = 7; // standalone value is ok
    	            		wptrStart = -2;
    	            		wptrEnd = 0;
	            		}
            			else if (valueEnd && len2 == 4 && (mBuffer[wptrEnd - 3] == '\'' || mBuffer[wptrEnd - 3] == '\"') 
		            			&& mBuffer[wptrEnd - 2] == 'n' 
		            				&& mBuffer[wptrEnd - 1] == 'o'
			            				&& mBuffer[wptrEnd] == mBuffer[wptrEnd - 3]) {
	            			xmlDeclState = 7; // standalone value is ok
    	            		wptrStart = -2;
	            			wptrEnd = 0;
	            		}
	            		else if (wptrEnd > 0){
	            			readerError("Error in XML Declaration: incorrect standalone value");
	            		}
	            	}	            		

	            	// At the closing "?>" a declaration still waiting for its version, encoding
	            	// value or standalone value fails; otherwise its full text from tokenStartPos
	            	// is returned.
	            	if (c == '>' && dashesCount > 0) {
	            		if (xmlDeclState == 1) {
	            			readerError("Error in XML Declaration: 'version' is absent or wrong version value");
	            		}
	            		else if (xmlDeclState == 4) {
	            			readerError("Error in XML Declaration: incorrect encoding value");
	            		}
	            		else if (xmlDeclState == 6) {
	            			readerError("Error in XML Declaration: incorrect standalone value");
	            		}
	            		
	            		int len2 = mBufPos - tokenStartPos;
	            		mBufPos = tokenStartPos;
	        			mState = cCHARACTERS;
            			mTStringValue.setValue(mBuffer, tokenStartPos, len2);
            			mToken = XML_DECLARATION;
            			return mToken;
                	}
            		else if (c == '?') {
		            	++dashesCount;
		            }
            		else {
            			dashesCount = 0;
            		}

	            	break;
	            	
	            // dashesCount counts consecutive '-': a '>' after exactly two ends the comment, a
	            // '>' after three or more fails, and any other character after two fails, so
	            // "<!--a-b-->" is accepted while "<!--a--b-->" fails at 'b'.
	            case cCOMMENT:
	            	if (!ignoreComment(tokenizerOptions)) {
	            		saveChar(c);
	            	}
	            	if (c == '>') {
	            		if (dashesCount == 2) {
	            			// reached end of comment					
	            			int len2 = mBufPos - tokenStartPos;
	            			mBufPos = tokenStartPos;
	            			mState = cCHARACTERS;
	            			if (!ignoreComment(tokenizerOptions)) {
		            			// The returned text includes "<!--" and "-->"; mBufPos was already
		            			// rewound to tokenStartPos, so it marks the start.
		            			mTStringValue.setValue(mBuffer, mBufPos, len2);
		            			mToken = COMMENT;
		            			return mToken;
	            			}
                		}
	                	else if (dashesCount > 2) {
	                		readerError("ending of comment '--->' is not allowed.");
	                	}
	                }
                	else if (dashesCount == 2) {
                		readerError("'--' within comment is not allowed.");
                	}
                
	                if (c == '-') {
	                	++dashesCount;
	                }
	                else {
	                	dashesCount = 0;
	                }
	                
	                break;
	                
	            // Text from an attribute or union value is collected in mBufferedInputBuffer, not
	            // mBuffer, so the tag whose attribute is being read keeps its text intact.
	            case cATTRIBUTE_CHARACTERS:
	            case cUSE_UNION_CHARACTERS:
	            	if (EXerChars.isWhitespace(c)) {
	                	if (wsSeparatedList(tokenizerOptions)) {
	                		len = mBufferedInputPos;
	                		mBufferedInputPos = 0;
	                		if (len > 0) {
	                			mToken = CHARS;
	                			mTStringValue.setValue(mBufferedInputBuffer, 0, len);
	                			mTerminatedByWhitespace = true;
	                			return mToken;
	                		}
	                		break;
	                	}
	                }
	                
	            	if (EXerChars.isWhitespace(c)) {
	                	if (ignoreWhitespace(tokenizerOptions)) {
	                    	break; // ignore whitespace
	                    }
	                    else if (replaceWhitespace(tokenizerOptions)) {
	                    	// replace whitespace with ' '
	                    	c = SPACE;
	                    }
	                    else if (collapseWhitespace(tokenizerOptions)) {
	                    	// add one space and ignore the rest of spaces
	                    	mAddSpaceBeforeChar = true;
	                    	break;
	                    }
	            	}
	                
	            	// saveAttributeChar adds the pending collapsed space; that flag is only set
	            	// under the collapse option.
	            	if (consolidateChars(tokenizerOptions)) {
	            		saveAttributeChar(c, tokenizerOptions);
	            	}
	            	else {
	            		mTCharValue = c;
	            		mToken = CHAR;
	            		return mToken;
	            	}
	            	break;
        	}
        }

        // Input may end normally only in character state with nothing on the namespace stack;
        // leftover text comes back as CHARS first, and EOF on the following call.
        if (c == EOF) {
            if (mNSTable.isEmpty() && (mState == cCHARACTERS)) {
            	if (mBufPos > 0) {
            		mToken = CHARS;
            		mTStringValue.setValue(mBuffer, 0, mBufPos);
	            	mBufPos = 0;
            	}
            	else {
            		mToken = EOF;
            	}
                
                return mToken;
            }
            else {
                // In attribute and union modes EOF just means the value is used up; leftover
                // characters come back as CHARS marked as ended by whitespace.
                if (mState == cATTRIBUTE_CHARACTERS) {
                	if (mBufferedInputPos > 0) {
                		mToken = CHARS;
                		mTStringValue.setValue(mBufferedInputBuffer, 0, mBufferedInputPos);
                		mTerminatedByWhitespace = true;
                		mBufferedInputPos = 0;
                	}
                	else {
                		mToken = EOF;
                	}
                	return mToken;
                }
                else if (mState == cUSE_UNION_CHARACTERS) {
                	if (mBufferedInputPos > 0) {
                		mToken = CHARS;
                		mTStringValue.setValue(mBufferedInputBuffer, 0, mBufferedInputPos);
                		mTerminatedByWhitespace = true;
                		mBufferedInputPos = 0;
                	}
                	else {
                		mToken = EOF;
                	}
                	return mToken;
                }
                else {
                	// Input that ends inside markup or inside an open element raises EOFException.
                	throw new EOFException();
                }
            }
        }
        
        return mToken;
	}
	
	int getNestingLevel() {
		return mNestingLevel;
	}
	
	public int getTokenKind() {
		return mToken;
	}
	
	/**
	 * Gives -1 unless the current token is a CHAR.
	 */
	public int getCharToken() {
		return mToken == CHAR ? mTCharValue : -1;
	}
	
	/**
	 * Gives null for CHAR and tag tokens; each call builds a new String from the current buffer
	 * contents.
	 */
	public String getStringToken() {
		return mToken != CHAR && mToken != START_ELEMENT && mToken != END_ELEMENT && mToken != EMPTY_ELEMENT ? 
				mTStringValue.toString() : null;        
	}
	
	public Tag getTagToken() {
		return (mToken == START_ELEMENT || mToken == END_ELEMENT || mToken == EMPTY_ELEMENT) ? mTTag : null;        
	}
	
	/**
	 * Printable form of the current token, for messages.
	 */
	String formatToken() {
		String s;
        switch (mToken) {
        
            case CHARS: 
            case XML_DECLARATION:
            case PI:
            case COMMENT:
            case OTHER_MARKUP:
        		s = mTStringValue.toString();
                break;
                
            case CHAR: 
        		s = String.valueOf((char) mTCharValue);
                break;
                
            case START_ELEMENT: 
            case END_ELEMENT:
            case EMPTY_ELEMENT:
        		s = mTTag.toString();
                break;
                
        	default: 
        		s = "\"Unknown token\"";
        }
        
        return s;        
	}
	
	/**
	 * A null prefix gives the default namespace, and "xml" gives cXML even without a declaration.
	 */
	public XNamespace getNamespace(String prefix) {
        return mNSTable.getNamespace(prefix);
    }
	
	public String getPrefix(XNamespace nameSpace) {
		return mNSTable.getPrefix(nameSpace);
    }
	
	/**
	 * The enumeration alternates prefix and namespace for each binding in force, with a null
	 * prefix for the default namespace.
	 */
	public Enumeration getNamespaces() {
		return mNSTable.enumerateNamespaces();
    }
        
    /**
     * Looks ahead after a start tag and restores the reader position, so the next nextToken reads
     * the same characters again. Whitespace, comments and PIs are skipped; if "</" comes first the
     * element is empty. Example: "<a> <!--x--> </a>" sets mEmpty and mWhitespaceContent, while
     * "<a>x</a>" sets neither.
     */
    protected void checkIsEmpty(EXerReader input) throws DecoderException, IOException {
    	input.savePos();
    	int state = cCHARACTERS;
    	int dashes = 0;
    	int c = 0;
    	
    	// Setting c to EOF inside the switch is how each case stops the scan once the answer is
    	// known.
    	while (c != EOF) {
    		c = getChar(input);
    		
    		switch (state) {
    		case cCHARACTERS:
	    		if (EXerChars.isWhitespace(c)) {
	    			mWhitespaceContent = true;
	    			continue;
	    		}
	    		else if (c == '<') {
	    			state = cMARKUP;
	    			continue;
	    		}
	    		
	    		// the element has content
	    		c = EOF;
	    		break;
	    		
    		case cMARKUP:
	    		if (c == '!') {
	    			c = getChar(input);
	    			if (c == '-') {
	    				state = cCOMMENT;
	    				continue;
	    			}
	    		}
	    		else if (c == '?') {
	    			state = cPI;
	    			continue;
	    		}
	    		else if (c == '/'){
	    			mEmpty = true;
	    		}
	
	    		c = EOF;
	    		break;
	    		
    		case cCOMMENT:
    			if (c == '>') {
    				if (dashes >= 2) {
    					state = cCHARACTERS; // end of comment
    					dashes = 0;
    				}
	    		}
    			else if (c == '-') {
    				++dashes;
    			}
	    		else {
	    			dashes = 0;
	    		}
	    		break;
	    		
    		case cPI:
    			if (c == '>') {
    				if (dashes == 1) {
    					state = cCHARACTERS; // end of PI
    					dashes = 0;
    				}
	    		}
    			else if (c == '?') {
    				++dashes;
    			}
    			else {
	    			dashes = 0;
	    		}
	    		break;
    		}
    	}
    	
    	// Whitespace counts as whitespace content only when the element turned out to be empty.
    	if (!mEmpty) {
    		mWhitespaceContent = false;
    	}
    	
    	input.restorePos();
	}
    
    /**
     * Resolves the tag's prefix and its attribute prefixes, then updates the scope stack according
     * to kind; xmlns attributes on the tag were mapped earlier by addAttribute, so the tag's own
     * declarations apply to its name.
     */
    protected void completeTag(int kind) throws IOException {
		String prefix = mTTag.getPrefix();
    	XNamespace ns = mNSTable.getNamespace(prefix);
    	
    	// An unprefixed name takes the default namespace, which may be null; only a prefix without
    	// a binding is an error.
    	if (prefix != null && ns == null) {
    		readerError("Namespace '" + prefix + "' is undefined.");
    	}
    	
    	mTTag.setNamespace(ns);
    	
    	// Resolve namespaces in attribute names
		resolveAttributeNames();
		
		switch (kind) {
        	case cSTART_TAG:
        		// The scope marker records the qualified name and sits above the declarations of
        		// this tag, so endScope removes both together.
        		mNSTable.beginScope(mTTag.getName()); 
        		mTTag.setKind(START_ELEMENT);
        		break;
        		
        	case cEND_TAG:
        		// The qualified names must match exactly, prefix included.
        		String endTagName = mNSTable.endScope();
        		if (!mTTag.getName().equals(endTagName)) {
        			readerError("Expecting end tag for '" + endTagName + "'.");
        		}
        		mTTag.setKind(END_ELEMENT);
        		break;
        		
        	case cEMPTY_TAG:
        		mTTag.setKind(EMPTY_ELEMENT);
        		break;
        		
        	default:
        		throw new IllegalArgumentException("Unexpected kind: " + kind);
        }
	}
	
	/**
	 * Prefixed attributes are resolved only after the whole tag is read, so a declaration later in
	 * the same tag still applies to them.
	 */
	void resolveAttributeNames() throws IOException {
		int numberOfAttrs = mTTag.numberOfAttributes();
		for (int i = 0; i < numberOfAttrs; i++) {
			// Only attributes stored with the placeholder still carry their prefix in the name.
			if (mTTag.getAttributeNamespace(i) == UNRESOLVED_NS) {
				String attrName = mTTag.getAttributeName(i);
				int colon = attrName.indexOf(':');
				String prefix = attrName.substring(0, colon);
	    		XNamespace ns = mNSTable.getNamespace(prefix);
	        	
	        	if (ns == null) {
	        		readerError("Namespace '" + prefix + "' is undefined.");
	        	}
	        	
	        	mTTag.setAttributeNamespace(i, ns);
	        	
	        	// resolve localname
	        	Chars nameChars = mTTag.getAttributeNameChars(i);
	        	// The stored name is cut down to its local part; for "p:x" the colon is at 1, so
	        	// start moves by 2 and length shrinks by 2, leaving "x".
	        	nameChars.setStart(nameChars.getStart() + colon + 1);
	        	nameChars.setLength(nameChars.getLength() - (colon + 1));
	        	
	        	// no element may have two attributes with the same expanded names.
	        	int attrIndex = mTTag.getAttributeIndex(ns, mTTag.getAttributeName(i));
	        	// A match at an earlier index means two attributes share a namespace and a local
	        	// name, even if their prefixes differ.
	        	if (attrIndex != -1 && attrIndex < i) {
	        		readerError("The name of attribute is repeated: " + attrName);
	        	}
			}
		}
	}
	
	/**
	 * Attributes named xmlns or xmlns:prefix are namespace declarations: they go into the
	 * namespace table and are not kept as attributes. Example: for "xmlns:p" the colon is 5 past
	 * start, so the prefix is the 7 - 6 = 1 character "p".
	 */
	protected void addAttribute(int start, int length, int colonPos, int valueStart, int valueLength, int quote)
		throws IOException {
		String prefix = null;
		boolean hasPrefix = colonPos != -1;
		
		if ((!hasPrefix && length == 5 || hasPrefix && colonPos - start == 5)
				&& mBuffer[start] == 'x' && mBuffer[start + 1] == 'm' && mBuffer[start + 2] == 'l'
				&& mBuffer[start + 3] == 'n' && mBuffer[start + 4] == 's') {
			// namespace declaration
			if (hasPrefix) {
				prefix = new String(mBuffer, colonPos + 1, length - (colonPos - start + 1));
			}
			 
			String uri = new String(mBuffer, valueStart, valueLength);
			 
			boolean prefixXML = "xml".equals(prefix);
			boolean uriXML = cXML_NAMESPACE.equals(uri);				 
			if ((prefixXML && !uriXML) || (uriXML && !prefixXML)) {
				readerError("The prefix 'xml' cannot be bound to any namespace other than XML namespace; "
						+ " no other prefix may be bound to this namespace ");
			}
			 
			// Whitespace in the value was already turned into ' ' by saveChar, so mWasWhitespace
			// is the only sign that the URI contained some.
			if (mWasWhitespace) { 
				readerError("Wrong URI value encountered: " + uri);
			}
			 
			try {
				mNSTable.map(prefix, uri);
			}
			catch (IOException e) {
				readerError(e.getMessage());
			}
			 
			// The declaration's name and value are the last text in the buffer, so rewinding to
			// its start removes them.
			mBufPos = start;
			return;
		}
		
		// A prefixed attribute gets the placeholder until resolveAttributeNames runs; an
		// unprefixed one has no namespace.
		XNamespace attrNs = hasPrefix ? UNRESOLVED_NS : null;
	 	try {
	 		mTTag.addAttribute(mBuffer, start, length, colonPos, valueStart, valueLength, attrNs, quote);
	 	}
	 	catch (IOException e) {
			readerError(e.getMessage());
	 	}
	}
	
	/**
	 * Both saveChar forms reject values outside 0..0xFFFF. Example: "&#x10000;" fails here when
	 * consolidated.
	 */
	protected void saveChar(int c) throws IOException {
		if (c < 0 || c > 0xffff) { // UCS-2 character range
			readerError("character does not fit the UCS-2 range: " + c);
		}
		
		// Grows by cDEFAULT_INCREMENT when full; tags and attributes already set keep pointing at
		// the old array, whose contents stay unchanged.
		if (mBufPos == mBuffer.length) { // Buffer is full
            // Grow.
            char[] newBuffer = new char[mBuffer.length + cDEFAULT_INCREMENT];
            System.arraycopy(mBuffer, 0, newBuffer, 0, mBuffer.length);
            mBuffer = newBuffer;
        }

        // Inside attribute values whitespace becomes ' ' and is flagged for the URI check in
        // addAttribute.
        if (mReadingAttrvalue && EXerChars.isWhitespace(c)) {
        	mWasWhitespace = true;
        	c = ' ';
        }
		mBuffer[mBufPos++] = (char) c;
	}
	
	/**
	 * Used for character data; it may write two characters, the pending collapsed space and c, so
	 * it grows while fewer than two slots remain.
	 */
	protected void saveChar(int c, int tokenizerOptions) throws IOException {
		if (c < 0 || c > 0xffff) { // UCS-2 character range
			readerError("character does not fit the UCS-2 range: " + c);
		}
		
		if (mBufPos + 1 >= mBuffer.length) { // Buffer is full
            // Grow.
            char[] newBuffer = new char[mBuffer.length + cDEFAULT_INCREMENT];
            System.arraycopy(mBuffer, 0, newBuffer, 0, mBuffer.length);
            mBuffer = newBuffer;
        }

		if (collapseWhitespace(tokenizerOptions)) {
			// No space is written at buffer position 0, which drops whitespace at the start of a
			// run.
			if (mAddSpaceBeforeChar && mBufPos != 0) {
       			mBuffer[mBufPos++] = ' ';
			}
			mAddSpaceBeforeChar = false;
		}
		
		if (mReadingAttrvalue && EXerChars.isWhitespace(c)) {
			c = ' ';
		}
		
		mBuffer[mBufPos++] = (char) c;
	}
	
	/**
	 * Same role as saveChar(int, int) for attribute and union mode, writing into
	 * mBufferedInputBuffer.
	 */
	protected void saveAttributeChar(int c, int tokenizerOptions) throws IOException {
		if (c < 0 || c > 0xffff) { // UCS-2 character range
			readerError("character does not fit the UCS-2 range: " + c);
		}
		
		if (mBufferedInputPos + 1 >= mBufferedInputBuffer.length) { // Buffer is full
            // Grow.
            char[] newBuffer = new char[mBufferedInputBuffer.length + cDEFAULT_INCREMENT];
            System.arraycopy(mBufferedInputBuffer, 0, newBuffer, 0, mBufferedInputBuffer.length);
            mBufferedInputBuffer = newBuffer;
        }

		if (mAddSpaceBeforeChar && mBufferedInputPos != 0) {
   			mBufferedInputBuffer[mBufferedInputPos++] = ' ';
		}
		mAddSpaceBeforeChar = false;
		
		mBufferedInputBuffer[mBufferedInputPos++] = (char) c;
	}
	
	/**
	 * The source depends on the state: attribute data, union data, or the reader with the
	 * one-character pushback slot taking priority.
	 */
	protected int getChar(EXerReader input) throws IOException, DecoderException {
		if (mState == cATTRIBUTE_CHARACTERS) {
			if (mAttrPos == mAttrEnd) {
	    		return EOF;
	    	}
	    	else {
	    		return mAttrData[mAttrPos++];
	    	}
		}
		else if (mState == cUSE_UNION_CHARACTERS) {
			if (mUnionPos == mUnionEnd) {
	    		return EOF;
	    	}
	    	else {
	    		return mUnionData[mUnionPos++];
	    	}
		}
		else {
			int c;
			
			if (mUngetc != -1) {
				c = mUngetc;
				mUngetc = -1;
			}
			else {
				c = input.getChar();
			}
			return c;
		}
	}
	
	/**
	 * Holds one character only; a second one before getChar empties the slot fails.
	 */
	void ungetChar(int c) throws IOException {
		if (mUngetc != -1) {
			throw new IOException("Pushback buffer overflow.");
		}
		mUngetc = c;
	}
	
	protected void readerError(String msg) throws IOException {
		if (mColumn == 0) {
			// at the end of line
			msg = msg + " (near the end of line " + (mLine - 1) + ")";
		}
		else {
			msg = msg + " (near position " + mColumn + ", line " + mLine + ")";
		}
		throw new IOException(msg);
	}
	
	boolean isDecodingFromAttributeValue() {
		return mDecodingFromAttributeValue;
	}
	
	boolean isEndTag() {
		return mToken == END_ELEMENT;
	}
	
	public boolean isEmpty() {
		return mEmpty;
	}
	
	public  boolean isWhitespaceContent() {
		return mWhitespaceContent;
	}
	
	boolean isTerminatedByWhitespace() {
		return mTerminatedByWhitespace;
	}
	
	/**
	 * Returns the index of the ctlEscapes entry equal to the tag's local name, or -1; with
	 * asn1RestrictedForm only tags in the cASN1 namespace are looked up.
	 */
	static int specialCharValue(Tag tag, boolean asn1RestrictedForm) {
		if (asn1RestrictedForm && !tag.getNamespace().getURI().equals(XNamespace.cASN1.getURI())) {
			return -1;
		}
		
		int val = -1;
    	String localName = tag.getLocalName();
        for (int i = 0; i < ctlEscapes.length; ++i) {
        	if (ctlEscapes[i] != null && localName.equals(ctlEscapes[i])) {
        		val = i;
        		break;
        	}
        }
        
        return val;
	}
	
	// Access to the characters of an attribute value
	// 
	char[] mAttrData;
	/**
	 * Read window over an attribute value's characters, set by selectAttribute; pushbackToken
	 * moves mAttrPos back.
	 */
	int mAttrPos;
	int mAttrStart;
	int mAttrEnd;

	/**
	 * Reads straight from the attribute's Chars, which point into mBuffer; the state before the
	 * switch is kept for doneAttribute.
	 */
	void selectAttribute(int index) {
		mSavedState = mState;
		mState = cATTRIBUTE_CHARACTERS;
		Chars attrValue = mTTag.getAttributeValueChars(index);
		mAttrData = attrValue.getData();
		mAttrStart = attrValue.getStart();
		mAttrEnd = mAttrStart + attrValue.getLength();
		mAttrPos = mAttrStart;
		mDecodingFromAttributeValue = true;
	}
	
	/**
	 * Must be paired with selectAttribute, whose saved state it puts back.
	 */
	void doneAttribute() {
		mDecodingFromAttributeValue = false;
		mState = mSavedState;
	}
	
	// Characters of a union value
	// 
	char[] mUnionData;
	/**
	 * Read window over the union value; rewindUnionValue resets mUnionPos so the same text can be
	 * decoded again.
	 */
	int mUnionStart;
	int mUnionPos;
	int mUnionEnd;
	protected int mUnionSavedState;
	/**
	 * Fill position and buffer for text gathered in attribute and union modes.
	 */
	protected int mBufferedInputPos;
	protected char[] mBufferedInputBuffer;

	/**
	 * Reads the next token and, if it is CHARS, makes its text the union source; for an empty
	 * element outside attribute mode, or a token other than CHARS, the source is empty.
	 */
	void startDecodeUnionValue(EXerReader input, int tokenizerOptions) throws DecoderException, IOException {
		if (!mEmpty || mState == cATTRIBUTE_CHARACTERS) {
			if (nextToken(input, tokenizerOptions) == CHARS) {
				mUnionData = mTStringValue.getData();
				mUnionStart = mTStringValue.getStart();
				mUnionEnd = mUnionStart + mTStringValue.getLength();
				mUnionPos = mUnionStart;
			}
			else {
				// The token that is not text is pushed back so it is read again after the union
				// value is done.
				pushbackToken();
				mUnionStart = 0;
				mUnionPos = 0;
				mUnionEnd = 0; // end of data
			}
		}
		else {
			mUnionStart = 0;
			mUnionPos = 0;
			mUnionEnd = 0; // end of data
		}	
		// endDecodeUnionValue puts this state back.
		mUnionSavedState = mState;
		mState = cUSE_UNION_CHARACTERS;
	}
	
	void rewindUnionValue() {
		mUnionPos = mUnionStart;
	}
	
	void endDecodeUnionValue() {
		mState = mUnionSavedState;
	}
	
	/**
	 * Gives true when only whitespace, or nothing, is left in the union value, and also outside
	 * union mode.
	 */
	boolean isUnionValueTerminatedByWhitespace() {
		if (mState != cUSE_UNION_CHARACTERS) { // just ignore - nothing to check
			return true;
		}
		
		int pos = mUnionPos;
		while (pos < mUnionEnd && EXerChars.isWhitespace(mUnionData[pos])) {
			++pos;
		}
		return pos == mUnionEnd;
	}
	
	long getTokenCount() {
		return mTokenCount;
	}
	
	static final boolean coderSkipsContents(int options) {
		return (options & cSKIP_CONTENTS) != 0;
	}
	
	static final boolean collapseWhitespace(int options) {
		return (options & cCOLLAPSE_WHITESPACE) != 0;
	}
	
	static final boolean consolidateChars(int options) {
		return (options & cCONSOLIDATE_CHARS) != 0;
	}
	
	/**
	 * The ignore* helpers return true when their REPORT bit is clear.
	 */
	static final boolean ignoreComment(int options) {
		return (options & cREPORT_COMMENT) == 0;
	}
	
	static final boolean ignorePI(int options) {
		return (options & cREPORT_PI) == 0;
	}
	
	static final boolean ignoreUnknownMarkup(int options) {
		return (options & cREPORT_MARKUP) == 0;
	}
	
	static final boolean ignoreWhitespace(int options) {
		return (options & cREPORT_WHITESPACE) == 0;
	}
	
	static final boolean replaceWhitespace(int options) {
		return (options & cREPLACE_WHITESPACE) != 0;
	}
	
	static final boolean wsSeparatedList(int options)  {
		return (options & cWS_SEPARATED_LIST) != 0;
	}
	
	/**
	 * One tag's name, kind, namespace and attributes; names and values are Chars views into a
	 * caller's buffer, and the Chars objects are reused from tag to tag.
	 */
	public static class Tag {
		private static final int cINITIAL_SIZE = 8;
		private static final int cINCREMENT = 8;
		
		Chars mName = new Chars();
		int mColon = -1;
		int mKind;
		XNamespace mNamespace;
		
		/**
		 * Name and value pairs: the name of attribute i is at 2*i and its value at 2*i+1; the
		 * namespace and quote arrays are indexed by i and grow in step.
		 */
		Chars[] mAttrInfo;
		XNamespace[] mAttrNS;
		char[] mAttrQuotes;
		int mNumAttributes;
		
		public Tag() {
			mAttrInfo = new Chars[cINITIAL_SIZE * 2]; // name and value for each attribute
			mAttrNS = new XNamespace[cINITIAL_SIZE];
			mAttrQuotes = new char[cINITIAL_SIZE];
		}
		
		/**
		 * mColon is kept relative to the name start; a colon at the first position counts as no
		 * prefix. Example: "p:a" with colonPos 1 gives prefix "p" and local name "a".
		 */
		public void setName(char[] data, int startPos, int length, int colonPos) {
			mName.setValue(data, startPos, length);
			if (colonPos > startPos) {
				mColon = colonPos - startPos;
			}
			else {
				mColon = -1;
			}
		}
		
		/**
		 * Leaves mColon as it was.
		 */
		public void setLocalName(char[] data, int startPos, int length) {
			mName.setValue(data, startPos, length);
		}
		
		public void setKind(int kind) {
			mKind = kind;
		}
		
		public int getKind() {
			return mKind;
		}
		
		public void setNamespace(XNamespace namespace) {
			mNamespace = namespace;
		}
		
		public String getPrefix() {
			return mColon == -1 ? null : mName.substring(0, mColon); 
		}
		
		public String getLocalName() {
			return mColon == -1 ? mName.toString() : mName.substring(mColon + 1); 
		}
		
		public String getName() {
			return mName.toString();
		}
		
		public XNamespace getNamespace() {
			return mNamespace;
		}
		
		public void clearAttributes() {
			mNumAttributes = 0;
		}
		
		/**
		 * A resolved prefixed attribute stores only its local part; with the placeholder namespace
		 * the whole qualified name is stored and trimmed later by resolveAttributeNames.
		 */
		public void addAttribute(char[] buf, int nameStart, int nameLength, int colonPos,
			int valueStart, int valueLength, XNamespace namespace, int quote) throws IOException {
			boolean hasPrefix = colonPos != -1 && namespace != UNRESOLVED_NS; 
			
			// All three arrays grow by cINCREMENT together, so an index valid in one is valid in
			// the others.
			if (mNumAttributes == mAttrNS.length) {
    			int newSize = mNumAttributes + cINCREMENT;
    			Chars[] newAttrInfo = new Chars[newSize * 2];
    			XNamespace[] newAttrNS = new XNamespace[newSize];
    			char[] newAttrQuotes = new char[newSize];
    			System.arraycopy(mAttrInfo, 0, newAttrInfo, 0, mNumAttributes * 2);
    			System.arraycopy(mAttrNS, 0, newAttrNS, 0, mNumAttributes);
    			System.arraycopy(mAttrQuotes, 0, newAttrQuotes, 0, mNumAttributes);
    			mAttrInfo = newAttrInfo;
    			mAttrNS = newAttrNS;
    			mAttrQuotes = newAttrQuotes;
    		}
			
			// Chars objects are created on first use and then reused.
			int i = mNumAttributes * 2;
			if (mAttrInfo[i] == null) {
				mAttrInfo[i] = new Chars();
			}
			
			int start = 0; 
			int length = 0;
			if (hasPrefix) {
				start = colonPos + 1;
				length = nameLength - (colonPos - nameStart + 1);
			}
			else {
				start = nameStart;
				length = nameLength;
			}
			
			mAttrInfo[i++].setValue(buf, start, length);
			if (mAttrInfo[i] == null) {
				mAttrInfo[i] = new Chars();
			}
			
			// The new name sits at index mNumAttributes, past the range searched, so only earlier
			// attributes count; on a repeat the exception leaves the count unchanged.
			if (getAttributeIndex(namespace, mAttrInfo[i - 1].toString()) != -1) {
        		throw new IOException("The name of attribute is repeated: " + mAttrInfo[i - 1].toString());
        	}
			
			mAttrInfo[i].setValue(buf, valueStart, valueLength);
			
			mAttrNS[mNumAttributes] = namespace;
			mAttrQuotes[mNumAttributes] = (char) quote;
			++mNumAttributes;
		}
		
		public int numberOfAttributes() {
			return mNumAttributes;
		}
		
		/**
		 * An index at or past the count throws ArrayIndexOutOfBoundsException.
		 */
		public String getAttributeName(int index) {
			if (index < mNumAttributes) {
				return mAttrInfo[index * 2].toString();
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public Chars getAttributeNameChars(int index) {
			if (index < mNumAttributes) {
				return mAttrInfo[index * 2];
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public String getAttributeValue(int index) {
			if (index < mNumAttributes) {
				return mAttrInfo[index * 2 + 1].toString();
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public Chars getAttributeValueChars(int index) {
			if (index < mNumAttributes) {
				return mAttrInfo[index * 2 + 1];
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public XNamespace getAttributeNamespace(int index) {
			if (index < mNumAttributes) {
				return mAttrNS[index];
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public void setAttributeNamespace(int index, XNamespace namespace) {
			if (index < mNumAttributes) {
				mAttrNS[index] = namespace;
				return;
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		public char getAttributeQuote(int index) {
			if (index < mNumAttributes) {
				return mAttrQuotes[index];
			}
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		/**
		 * Namespaces are compared by identity and names by their stored text.
		 */
		public int getAttributeIndex(XNamespace ns, String name) {
			for (int i = 0; i < mNumAttributes; i++) {
				if (ns == mAttrNS[i] && name.equals(mAttrInfo[i * 2].toString())) {
					return i;
				}
			}
			return -1;
		}
		
		public  String toString() {
	        String s;
	        switch (mKind) {
	        
	            case START_ELEMENT: 
	            	s = "<" + getName() + ">";
	                break;
	                
	            case END_ELEMENT:
	            	s = "</" + getName() + ">";
	                break;
	                
	            case EMPTY_ELEMENT: 
	            	s = "<" + getName() + "/>";
	                break;
	                
	        	default: 
	        		s = "";
	        }
	        
	        return s;        
		}
    }
	
	/**
	 * A stack of prefix and namespace entries with scope markers: a marker has a null namespace
	 * and the element's qualified name in place of a prefix. A tag's declarations lie just below
	 * its marker, and mDefault caches the current default namespace.
	 */
	public static class Namespaces {
		
		private static final int cINITIAL_SIZE = 8;
		private static final int cINCREMENT = 8;
		
		XNamespace mDefault = null;
		/**
		 * Lets restoreDefault know whether an older default declaration is still on the stack to
		 * search for.
		 */
		int mNumDefaultNS = 0; // number of default namespace declarations in the stack
		Hashtable mKnownNamespaces;
		String[] mPrefix;
		XNamespace[] mNS;
		int mTop;
		
		public Namespaces() {
			mKnownNamespaces = new Hashtable();
			mPrefix = new String[cINITIAL_SIZE];
			mNS = new XNamespace[cINITIAL_SIZE];
			mTop = 0;
		}
		
		public boolean isEmpty() {
			return mTop == 0;
		}
		
		/**
		 * Works on the stack size at creation, skipping markers, entries hidden by a later binding
		 * of the same prefix, and default entries that differ from the current default.
		 */
		public Enumeration enumerateNamespaces() {
			return new Enumeration() {
				int mPos = 0;
				int mT = mTop;
				boolean mFlip = true;
				
				{	
					advance();
				}
				
				public boolean hasMoreElements() {
					return mPos < mT;
				}
				
				public Object nextElement() {
					if (!hasMoreElements()) {
	                    throw new NoSuchElementException();
	                }
					
					Object val;
					if (mFlip) {
						val = mPrefix[mPos];
					}
					else {
						val = mNS[mPos++];
						advance();
					}
					
					mFlip = !mFlip;
					
					return val;
				}
				
				// Moves mPos to the next entry still in force, or to the end.
				private void advance() {
					while (mPos < mT) {
						if (mNS[mPos] == null || (mPrefix[mPos] == null ? 
							mNS[mPos] != mDefault : getNamespace(mPrefix[mPos]) != mNS[mPos])) {
							++mPos;
						}
						else {
							break;
						}
					}
				}
			};
		}
		
		/**
		 * The empty URI maps to cNo_namespace, so xmlns="" resolves to that object, which map then
		 * turns into a null default.
		 */
		public void useNamespaces(XNamespace[] nss) {
			mKnownNamespaces.clear();
			// the empty uri stands for no namespace
			mKnownNamespaces.put("", XNamespace.cNo_namespace);
			for (int i = 0; i < nss.length; i++) {
				mKnownNamespaces.put(nss[i].getURI(), nss[i]);
			}
		}
		
		public void reset() {
			for (int i = mTop - 1; i >= 0; --i) {
				mPrefix[i] = null;
				mNS[i] = null;
			}
			mTop = 0;
			mDefault = null;
			mNumDefaultNS = 0;
		}
		
		/**
		 * Reuses the known namespace for the URI or creates and remembers a new one.
		 */
		public void map(String prefix, String uri) throws IOException {
			XNamespace ns = (XNamespace) mKnownNamespaces.get(uri);
			if (ns == null) {
				ns = new XNamespace(uri, prefix);
				mKnownNamespaces.put(uri, ns);
			}
			
			// findPrefix looks no further than the nearest marker, so only a second declaration of
			// the same prefix on the same tag fails.
			if (findPrefix(prefix)) {
				// one prefix can map only to one namespace in current scope! 
				if (prefix == null) {
					throw new IOException("Default namespace defined twice");
				}
				else {
					throw new IOException("Namespace prefix defined twice: " + prefix);
				}
			}
			
			// one namespace can be mapped to many prefixes
			if (ns != getNamespace(prefix)) {
				// If the prefix already resolves to this namespace no entry is pushed.
				addEntry(prefix, ns);
			}
			// A default declaration becomes the current default, with xmlns="" meaning none.
			if (prefix == null) {
				mDefault = ns;
				if (ns == XNamespace.cNo_namespace) {
					mDefault = null;
				}
				++mNumDefaultNS;
			}
		}
		
		/**
		 * Searches from the top and stops at the first marker, so it sees only declarations made
		 * since the last start tag.
		 */
		public boolean findPrefix(String prefix) {
			for (int i = mTop - 1; i >= 0; --i) {
				if (mNS[i] == null) {
					return false;
				}
				else if (prefix == null) {
					if (mPrefix[i] == null) {
						return true;
					}
				}
				else if (prefix.equals(mPrefix[i])) {
					return true;
				}
			}
			
			return false;
		}
		
		/**
		 * Searches from the top, so the innermost binding of a prefix wins.
		 */
		public XNamespace getNamespace(String prefix) {
			if (prefix == null) {
				return mDefault;
			}
			else if (prefix.equals("xml")) {
				return XNamespace.cXML;
			}
			else {
				for (int i = mTop - 1; i >= 0; --i) {
					if (mNS[i] != null && prefix.equals(mPrefix[i])) {
						return mNS[i];
					}
				}
			}
			return null;
		}
		
		/**
		 * Matches by URI string, innermost first; the result may be null for a default binding.
		 */
		public String getPrefix(XNamespace nameSpace) {
			if (nameSpace == null) {
				return null;
			}
			else {
				String uri = nameSpace.getURI();
				for (int i = mTop - 1; i >= 0; --i) {
					if (mNS[i] != null && uri.equals(mNS[i].getURI())) {
						return mPrefix[i];
					}
				}
			}
			return null;
		}
		
		/**
		 * The null namespace marks the entry as a scope marker.
		 */
		public void beginScope(String element) {
			addEntry(element, null); // null is a marker
		}
		
		/**
		 * Pops the marker and then the declarations below it, down to the previous marker, and
		 * returns the element name the marker held, or null if the stack was empty.
		 */
		public String endScope() {
			String element = null;
			if (mTop != 0) {
				element = mPrefix[--mTop];
				// Each loop pass clears the slot at mTop and stops when the slot below is a
				// marker, leaving mTop just above that marker.
				while (mTop > 0) {
					if (mPrefix[mTop] == null) {
						mDefault = null;
						--mNumDefaultNS;
					}
					
					mPrefix[mTop] = null;
					mNS[mTop] = null;
					
					if (mNS[mTop - 1] == null) { // marker
						break;
					}
					--mTop;
				}
				
				restoreDefault();
			}
			
			return element;
		}
		
		// Drops the namespace entries above the last scope marker
		//
		public void clearNamespaceInScope() {
			// Pops declarations until a marker or the bottom is reached.
			while (mTop > 0 && mNS[mTop - 1] != null) {
				--mTop;
				if (mPrefix[mTop] == null) {
					mDefault = null;
					--mNumDefaultNS;
				}
			}
			
			restoreDefault();
		}
		
		/**
		 * When the cached default was removed but older default declarations remain, the topmost
		 * one becomes the default again.
		 */
		private void restoreDefault() {
			if (mDefault == null && mNumDefaultNS > 0) {
				// find default namespace 
				for (int pos = mTop - 1; pos >= 0; --pos) {
					if (mPrefix[pos] == null) {
						mDefault = mNS[pos];
						if (mDefault == XNamespace.cNo_namespace) {
							mDefault = null;
						}
						break;
					}
				}
			}
		}
		
		/**
		 * Grows both arrays by cINCREMENT when full.
		 */
		protected void addEntry(String prefix, XNamespace ns) {
			if (mTop == mNS.length) {
				int newSize = mTop + cINCREMENT;
				String[] newPrefix = new String[newSize];
				XNamespace[] newNS = new XNamespace[newSize];
				System.arraycopy(mPrefix, 0, newPrefix, 0, mTop);
	    		System.arraycopy(mNS, 0, newNS, 0, mTop);
	    		mPrefix = newPrefix;
	    		mNS = newNS;
			}
			
			mPrefix[mTop] = prefix;
			mNS[mTop++] = ns;
		}
	}
	
	/**
	 * A view of length characters of an array from start; it copies nothing and builds a String
	 * only when asked.
	 */
	public static class Chars {
		protected char[] mData;
		protected int mStart;
		protected int mLength;
		
		/**
		 * Keeps a reference to the array, so later writes to it change what this view returns.
		 */
		public void setValue(char[] data, int start, int length) {
			mData = data;
			mStart = start;
			mLength = length;
		}
		
		public  String toString() {
			return new String(mData, mStart, mLength);        
		}
		
		public  String substring(int startIndex, int endIndex) {
			return new String(mData, mStart + startIndex, endIndex - startIndex);        
		}		
		
		public  String substring(int startIndex) {
			return new String(mData, mStart + startIndex, mLength - startIndex);        
		}		
		
		public char[] getData() {
			return mData; 
		}
		
		public int getStart() {
			return mStart;
		}
		
		public int getLength() {
			return mLength;
		}
		
		public void setStart(int start) {
			mStart = start;
		}
		
		public void setLength(int length) {
			mLength = length;
		}
	}
	
}
