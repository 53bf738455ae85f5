/*
 * Checks every character of a string value against a permitted alphabet and throws on the first
 * character outside it. UTF8String values are decoded into code points with UTF8Reader before the
 * test. The other string kinds listed in isaNKMCString pass unchecked. Any remaining value is read
 * as an AbstractString, one character at a time.
 */
package com.obvivia.validator;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.GeneralString;
import com.obvivia.asn1.GraphicString;
import com.obvivia.asn1.ObjectDescriptor;
import com.obvivia.asn1.TeletexString;
import com.obvivia.asn1.UTF8String;
import com.obvivia.asn1.VideotexString;
import com.obvivia.metadata.Constraints;
import com.obvivia.metadata.PermittedAlphabet;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.UTFDataFormatException;

class PermittedAlphabetConstraintPredicate extends ConstraintPredicate {
    static ConstraintPredicate c_predicate = new PermittedAlphabetConstraintPredicate();

    boolean checkPredicate(ConstraintChecker checker, AbstractData value,
            TypeInfo type, Constraints predicate)
            throws ConstraintCheckerException {

        PermittedAlphabet pa = ((PermittedAlphabetConstraint)predicate).getPermittedAlphabet();
        if (pa == null)
            return true;
        boolean isOk = true;
        if (value instanceof UTF8String) {
            String cString = ((AbstractString16)value).stringValue();
            if (cString == null)
                return true;
            for (int i = 0, strLength = cString.length(); i < strLength;) {
                try {
                    // charWidth reads the unit at i and gives the number of units in the symbol,
                    // and i then advances by that width.
                    int utfBytesInSymbol = com.obvivia.util.UTF8Reader.charWidth(cString.charAt(i));
                    int unicode = com.obvivia.util.UTF8Reader.readChar(cString, i, utfBytesInSymbol);
                    // A negative code point ends the scan with isOk still true, so the rest of the
                    // string goes unchecked.
                    if (unicode < 0)
                        break;
                    isOk = pa.isCharacterValid(unicode);
                    if (!isOk) {
                        throw new ConstraintCheckerException(ExceptionDescriptor._oPA_constraint,
                            					null, "Invalid character is '" + (char)unicode + "'");
                    }
                    i += utfBytesInSymbol;
                } catch (UTFDataFormatException e) {
                    // A malformed sequence is reported under the same descriptor as an invalid
                    // character.
                    throw new ConstraintCheckerException(ExceptionDescriptor._oPA_constraint , e.getMessage());
                }
            }
        }
        else if (isaNKMCString(value)) {
            return true;
       } else {
            AbstractString sValue = (AbstractString)value;        
              
            for (int i = 0; i < sValue.getSize(); i++) {
                isOk = pa.isCharacterValid(sValue.getChar(i));
                if (!isOk) {
                    char invalidChar = (char)sValue.getChar(i);
                    throw new ConstraintCheckerException(ExceptionDescriptor._oPA_constraint, null, "Invalid character is '" + invalidChar + "'");
                }
            }
        }
        // This line is reached only when every character passed or was skipped, so the value
        // returned is true.
        return isOk;
    }

    /**
     * UTF8String appears in this list, but checkPredicate tests for it first.
     */
    boolean isaNKMCString(AbstractData value) {
        return value instanceof VideotexString || value instanceof TeletexString ||
               value instanceof GeneralString || value instanceof GraphicString ||
               value instanceof ObjectDescriptor || value instanceof UTF8String;
    }
}
