package com.zenvatra.saib.core.util;

/**
 * Message codes returned by HttpHelper.fetch in place of a body.
 */
public class ErrorCode {

    /** malformed URI */
    public static final String ERR_MAMSG_TES00200 = "TES00200";
    /** connection failure or a status other than 200 */
    public static final String ERR_MAMSG_TES00300 = "TES00300";
    /** failure while reading the body */
    public static final String ERR_MAMSG_TES00400 = "TES00400";
}
