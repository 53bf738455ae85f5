/*
 * A fixed catalog of error descriptors: each public static final constant pairs a numeric code
 * with a message. Because the constructor is private, these constants are the only instances.
 * Since equals is not overridden, callers compare descriptors by reference. Codes are grouped by
 * kind of error, with gaps between the groups: 1 to 4, 10 to 18, 30 to 36, 50 to 68, 80 to 85 and
 * 100 to 103. getCode and getMessage return the two parts unchanged, and toString joins them into
 * one line of text.
 */
package com.obvivia.util;

/**
 * Describes one runtime error: a numeric code (the reason reported by the exceptions that carry
 * it) and its message text. Callers pass the shared constants below.
 */
public final class ExceptionDescriptor
{
    /**
     * No two constants below share a value, so the code alone identifies the error and the
     * descriptor it came from.
     */
    private final int mCode;
    /**
     * Each constant below sets a non-empty literal here; toString prints it after the code and a
     * colon.
     */
    private final String mMessage;

    /* licence and native PDU information */
    public static final ExceptionDescriptor _uae = new ExceptionDescriptor(1, "The ASN.1 project is not licensed for this type");
    /**
     * Licence and native library errors use codes 1 to 4, with 5 to 9 left unused before the
     * general group.
     */
    public static final ExceptionDescriptor _uae1 = new ExceptionDescriptor(2, "The ASN.1 project license does not match this coder");
    public static final ExceptionDescriptor _uae2 = new ExceptionDescriptor(3, "The native PDU information library (JOSS) could not be loaded");
    public static final ExceptionDescriptor _expired = new ExceptionDescriptor(4, "The license for the ASN.1 project has expired");

    /* general */
    public static final ExceptionDescriptor _bad_argument = new ExceptionDescriptor(10, "Bad argument");
    /**
     * General errors use codes 10 to 18; each constant takes the next number after the one above
     * it.
     */
    public static final ExceptionDescriptor _bad_pointer = new ExceptionDescriptor(11, "Null value where a value is required");
    public static final ExceptionDescriptor _internal_error = new ExceptionDescriptor(12, "Internal error");
    public static final ExceptionDescriptor _out_stor = new ExceptionDescriptor(13, "Out of storage");
    public static final ExceptionDescriptor _rules_not_supp_err = new ExceptionDescriptor(14, "The encoding rules are not supported");
    public static final ExceptionDescriptor _unknown_type = new ExceptionDescriptor(15, "Unknown type");
    public static final ExceptionDescriptor _more_input = new ExceptionDescriptor(16, "More input expected: the encoding ended prematurely");
    public static final ExceptionDescriptor _inval_enc = new ExceptionDescriptor(17, "Invalid encoding");
    public static final ExceptionDescriptor _relay_error = new ExceptionDescriptor(18, "Relay-safe data cannot be processed");

    /* constraints */
    public static final ExceptionDescriptor _sizeConstraint = new ExceptionDescriptor(30, "Size constraint violated");
    /**
     * Constraint errors use codes 30 to 36; _constraint_violated (35) is the only one whose
     * message names no specific kind of constraint.
     */
    public static final ExceptionDescriptor _valueRange = new ExceptionDescriptor(31, "Value range constraint violated");
    public static final ExceptionDescriptor _singleValue = new ExceptionDescriptor(32, "Single value constraint violated");
    public static final ExceptionDescriptor _oPA_constraint = new ExceptionDescriptor(33, "Permitted alphabet constraint violated");
    public static final ExceptionDescriptor _duration_range_constraint = new ExceptionDescriptor(34, "Duration range constraint violated");
    public static final ExceptionDescriptor _constraint_violated = new ExceptionDescriptor(35, "Constraint violated");
    public static final ExceptionDescriptor _inner_type_constraint = new ExceptionDescriptor(36, "Inner type constraint (WITH COMPONENTS) violated");

    /* tags, lengths and contents */
    public static final ExceptionDescriptor _tag_mismatch = new ExceptionDescriptor(50, "Tag mismatch");
    /**
     * Tag, length and contents errors run from 50 to 68 with every number in that range used. A
     * new entry here therefore has to go after 68, or into the gap before 80.
     */
    public static final ExceptionDescriptor _tag_long_nec = new ExceptionDescriptor(51, "The tag is encoded in more octets than necessary");
    public static final ExceptionDescriptor _tag_too_long = new ExceptionDescriptor(52, "The tag is too long");
    public static final ExceptionDescriptor _length_too_long = new ExceptionDescriptor(53, "The length is too long");
    public static final ExceptionDescriptor _inconsis_len = new ExceptionDescriptor(54, "Inconsistent length");
    public static final ExceptionDescriptor _indef_len_prim = new ExceptionDescriptor(55, "Indefinite length used with a primitive encoding");
    public static final ExceptionDescriptor _indef_len_VIF = new ExceptionDescriptor(56, "Indefinite length is not supported for this value");
    public static final ExceptionDescriptor _expec_eoc = new ExceptionDescriptor(57, "End-of-contents octets expected");
    public static final ExceptionDescriptor _non_std_eoc = new ExceptionDescriptor(58, "Non-standard end-of-contents octets");
    public static final ExceptionDescriptor _expec_constr_fnd_prim = new ExceptionDescriptor(59, "Constructed encoding expected, primitive encoding found");
    public static final ExceptionDescriptor _expec_prim_fnd_constr = new ExceptionDescriptor(60, "Primitive encoding expected, constructed encoding found");
    public static final ExceptionDescriptor _int_long_nec = new ExceptionDescriptor(61, "The integer is encoded in more octets than necessary");
    public static final ExceptionDescriptor _int_len_too_long = new ExceptionDescriptor(62, "The integer is too long");
    public static final ExceptionDescriptor _extra_bits = new ExceptionDescriptor(63, "Extra bits found after the end of the value");
    public static final ExceptionDescriptor _bit_str_comp = new ExceptionDescriptor(64, "Bad segment of a constructed BIT STRING");
    public static final ExceptionDescriptor _bad_time = new ExceptionDescriptor(65, "Bad time value");
    public static final ExceptionDescriptor _UTF8_bad_conversion = new ExceptionDescriptor(66, "The character cannot be converted to UTF-8");
    public static final ExceptionDescriptor _bad_UTF8_char = new ExceptionDescriptor(67, "Bad UTF-8 character");
    public static final ExceptionDescriptor _zero_length_OpenType = new ExceptionDescriptor(68, "Zero-length open type encoding");

    /* components */
    public static final ExceptionDescriptor _mandatory_field = new ExceptionDescriptor(80, "A mandatory field is missing");
    /**
     * Component errors use codes 80 to 85, covering missing, surplus, repeated, unknown and
     * removed fields and bad CHOICE alternatives.
     */
    public static final ExceptionDescriptor _toom_field = new ExceptionDescriptor(81, "Too many fields");
    public static final ExceptionDescriptor _field_repeat = new ExceptionDescriptor(82, "The field occurs more than once");
    public static final ExceptionDescriptor _unknown_field = new ExceptionDescriptor(83, "Unknown field");
    public static final ExceptionDescriptor _ber_field_removed = new ExceptionDescriptor(84, "The field has been removed from the type");
    public static final ExceptionDescriptor _bad_choice = new ExceptionDescriptor(85, "Bad CHOICE alternative");

    /* XML */
    public static final ExceptionDescriptor _xml_list_ws = new ExceptionDescriptor(100, "White space expected between list items");
    /**
     * XML errors use codes 100 to 103, the highest codes defined here.
     */
    public static final ExceptionDescriptor _xml_invalid_hex_digit = new ExceptionDescriptor(101, "Invalid hexadecimal digit");
    public static final ExceptionDescriptor _xml_end_tag_expected = new ExceptionDescriptor(102, "End tag expected");
    public static final ExceptionDescriptor _xml_unknown_field = new ExceptionDescriptor(103, "Unknown XML element or attribute");


    /**
     * Called only by the constants above, so the set of descriptors is fixed when the class is
     * loaded. Adding an error means adding a constant here with a code not used by any other.
     */
    private ExceptionDescriptor(int code, String message)
    {
        mCode = code;
        mMessage = message;
    }


    /**
     * The numeric code of the error.
     */
    public int getCode()
    {
        // Returned as stored; the same descriptor always gives the same code.
        return mCode;
    }


    /**
     * The message text of the error.
     */
    public String getMessage()
    {
        // Returned as stored, without the E-prefixed code that toString adds.
        return mMessage;
    }


    /**
     * Gives the text shown when a descriptor is printed or concatenated into a string.
     */
    @Override
    public String toString()
    {
        // The code is printed in decimal with no padding. For example, _tag_mismatch gives "E50:
        // Tag mismatch" and _bad_argument gives "E10: Bad argument".
        return "E" + mCode + ": " + mMessage;
    }
}
