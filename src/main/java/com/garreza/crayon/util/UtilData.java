/*
 * Converts between raw strings, numbers and Date values for display. It formats amounts with digit
 * grouping, parses compact digit dates and formats them in several layouts, masks or dashes
 * identifier and phone strings, and decodes hex-coded text. Each method is static, and each one
 * that formats builds a fresh DecimalFormat or SimpleDateFormat per call, so no formatter is
 * shared. The price and date parsers catch parse failures and pass the message to LOG.log. The
 * price parsers then return the input unchanged, and the date parsers return the current time.
 * convertStrToDateYYYYMMDDWithDot chains the date parsers, running convertYYYYMMddtoTimeLong or
 * convertYYYY before reformatting.
 */
package com.garreza.crayon.util;

import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class UtilData {

    /**
     * Groups digits in threes with the default locale's separator, so 1234567 gives "1,234,567"
     * where the locale uses commas.
     */
    public static String convertLongToString(long value ){
        DecimalFormat formatter = new DecimalFormat("###,###");
        return formatter.format(value);
    }


    /**
     * Formats price only when it parses as a whole long. For example, "-1500" gives "-1,500".
     * Null, blank, fractional, already grouped or out-of-range text is returned unchanged. A
     * negative value is formatted as its absolute value with "-" put in front, so the sign never
     * passes through the formatter.
     */
    public static String convertStrongPriceString(String price){
        if(price != null && StringUtils.isNotEmpty(price) && StringUtils.isNotBlank(price)){
            try{
                long temp = Long.parseLong(price);

                if(temp >=0){
                    // Reached only by "-0", which Long.parseLong reads as zero, so it is returned
                    // as "-0".
                    if(!price.startsWith("-")) {
                        DecimalFormat formatter = new DecimalFormat("###,###");
                        return formatter.format(temp);
                    } else {
                        long bb = Math.abs(temp);

                        DecimalFormat formatter = new DecimalFormat("###,###");
                        return "-" + formatter.format(bb);
                    }


                }else{
                    long bb = Math.abs(temp);

                    DecimalFormat formatter = new DecimalFormat("###,###");
                    return "-" + formatter.format(bb);
                }

            }catch(NumberFormatException er){
                // Text such as "1,500" or "12.5" fails parseLong here and falls through to return
                // price as given.
                LOG.log("..er " + er.getMessage());
            }
        }

        return price;
    }

    /**
     * Uses the same parsing and sign handling as convertStrongPriceString, but appends the won
     * suffix "원", so "25000" gives "25,000원". Unparsable input comes back without the suffix.
     */
    public static String convertStrongPriceStringWON(String price){
        if(price != null && StringUtils.isNotEmpty(price) && StringUtils.isNotBlank(price)){
            try{
                long temp = Long.parseLong(price);

                if(temp >=0){
                    if(!price.startsWith("-")) {
                        DecimalFormat formatter = new DecimalFormat("###,###");
                        return formatter.format(temp) + "원";
                    } else {
                        long bb = Math.abs(temp);

                        DecimalFormat formatter = new DecimalFormat("###,###");
                        return "-" + formatter.format(bb) + "원";
                    }


                }else{
                    long bb = Math.abs(temp);

                    DecimalFormat formatter = new DecimalFormat("###,###");
                    return "-" + formatter.format(bb) + "원";
                }

            }catch(NumberFormatException er){
                LOG.log("..er " + er.getMessage());
            }
        }

        return price;
    }
    
    /**
     * Chooses a pattern from the length of an all-digit string: 4 reads as yyyy, 6 as yyyyMM, 8 as
     * yyyyMMdd, and any other length as yyyyMMddHHmmss. Null, empty or non-digit text, and any
     * failed parse, leave rs at the current time. SimpleDateFormat is lenient by default, so
     * "202013" is read as month 13 and rolls into January 2021.
     */
    public static Date convertYYYY(String dateText) {
        Date rs = new Date();
        try{
            if(dateText != null && StringUtils.isNotEmpty(dateText) && StringUtils.isNumeric(dateText)){
                if(dateText.length() == 4) {
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                    rs = yearFormat.parse(dateText);
                } else if(dateText.length() == 6) {
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMM");
                    rs = yearFormat.parse(dateText);
                } else if(dateText.length() == 8){
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMMdd");
                    rs = yearFormat.parse(dateText);
                } else {
                	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    rs = yearFormat.parse(dateText);
                }
            }
        }catch(ParseException er){
            LOG.log("..er " + er.getMessage());
        }

        return rs;
    }


    /**
     * An all-digit string of 8 or more characters is read as yyyyMMdd, and a shorter one as
     * yyyyMM. For example, "20240315" gives midnight of 15 March 2024 in the default time zone.
     * Null or non-digit text, or a failed parse, returns the current time.
     */
    public static Date convertYYYYMMddtoTimeLong(String dateText){
        Date rs = new Date();
        try{
            if(dateText != null && StringUtils.isNotEmpty(dateText) && StringUtils.isNumeric(dateText)){
                if(dateText.length() >= 8){
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMMdd");
                    rs = yearFormat.parse(dateText);
                } else {
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMM");
                    rs = yearFormat.parse(dateText);
                }
            }
        }catch(ParseException er){
            LOG.log("..er " + er.getMessage());
        }

        return rs;
    }

    /**
     * Only null is screened here; there is no length or digit check. A ParseException or a null
     * dateText both return the current time.
     */
    public static Date convertYYYYMMFixed(String dateText) {
        Date rs = new Date( );
        try{
            if(dateText != null){
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMM");
                rs = yearFormat.parse(dateText);
            }
        }catch(ParseException er){
            LOG.log("..er " + er.getMessage());
        }

        return rs;
    }
    
    
    /**
     * A null date formats the current time, as in each formatter down to convertDateToKorDDHH. The
     * output holds no spaces or colons, for example "2024-03-15_09_30_00".
     */
    public static String convertDateToYYYYMMDD_HH_MM_SS(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        return yearFormat.format(date);
    }

    /**
     * Produces text such as "2024년03월15일 09:30:00", with HH on the 24-hour clock in the default
     * time zone.
     */
    public static String convertDateToYYYYMMDDHHMMSSKor(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy년MM월dd일 HH:mm:ss");
        return yearFormat.format(date);
    }
    
    public static String convertDateToYYYYMMDDHHMMSS(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return yearFormat.format(date);
    }

    /**
     * SSS adds three-digit milliseconds, for example "2024-03-15 09:30:00.045".
     */
    public static String convertDateToYYYYMMDDHHMMSSSSS(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return yearFormat.format(date);
    }

    public static String convertDateToKorYYYYMMDDHH(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return yearFormat.format(date);
    }

    public static String convertDateToKorYYYYMMHan(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy/MM");
        return yearFormat.format(date);
    }

    /**
     * Keeps only the day of month and hour, as in "05일 14시".
     */
    public static String convertDateToKorDDHH(Date date){
        if(date == null){
            date = new Date();
        }

        SimpleDateFormat yearFormat = new SimpleDateFormat("dd일 HH시");
        return yearFormat.format(date);
    }
    
    /**
     * Unlike the formatters above, a null date gives "" here rather than the current time.
     */
    public static String convertDateToYYYYMM(Date date){
        if(date != null){
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMM");
            return yearFormat.format(date);
        } else {
            return "";
        }
    }

    /**
     * A null date gives the literal "...", as in the three yyyy.MM.dd and yyyy formatters below.
     */
    public static String convertDateToYYYYmmdd(Date date){
        if(date != null){
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyyMMdd");
            return yearFormat.format(date);
        } else {
            return "...";
        }
    }
    
    /**
     * Trims the text, then reformats by length: 8 characters go through convertYYYYMMddtoTimeLong
     * to yyyy.MM.dd, and 6 or 4 go through convertYYYY to yyyy.MM or yyyy. For example, " 20240315
     * " gives "2024.03.15". Other lengths return the trimmed text. Since the parsers return the
     * current time on failure, "abcdefgh" is formatted as today's date.
     */
    public static String convertStrToDateYYYYMMDDWithDot(String dateText){
        String rs = dateText;
        if(dateText != null && StringUtils.isNotEmpty(dateText)){
            dateText = StringUtils.trim(dateText);
            rs = dateText;
            if(dateText.length() == 8){
                Date tmpDate = convertYYYYMMddtoTimeLong(dateText);
                SimpleDateFormat yyyymmddWithDot = new SimpleDateFormat("yyyy.MM.dd");
                rs = yyyymmddWithDot.format(tmpDate);

            } else if(dateText.length() == 6){
                Date tmpDate = convertYYYY(dateText);
                SimpleDateFormat yyyymmddWithDot = new SimpleDateFormat("yyyy.MM");
                rs = yyyymmddWithDot.format(tmpDate);
            } else if(dateText.length() == 4){
                Date tmpDate = convertYYYY(dateText);
                SimpleDateFormat yyyymmddWithDot = new SimpleDateFormat("yyyy");
                rs = yyyymmddWithDot.format(tmpDate);
            }
        }
        return rs;
    }
    /**
     * Produces the same yyyy.MM.dd text as convertDateToYYYYMMDDWithDot.
     */
    public static String convertDateToYYYYMMDD(Date date){
        if(date != null){
            SimpleDateFormat yyyymmddcommaFormat = new SimpleDateFormat("yyyy.MM.dd");
            return yyyymmddcommaFormat.format(date);
        } else {
            return "...";
        }
    }

    public static String convertDateToYYYYMMDDWithDot(Date date){
        if(date != null){
            SimpleDateFormat yyyymmddWithDot = new SimpleDateFormat("yyyy.MM.dd");
            return yyyymmddWithDot.format(date);
        } else {
            return "...";
        }
    }
    
    public static String convertDateToYYYY(Date date){
        if(date != null){
            SimpleDateFormat yyyymmddWithDot = new SimpleDateFormat("yyyy");
            return yyyymmddWithDot.format(date);
        } else {
            return "...";
        }
    }

    /**
     * Counts whole days from fromDate to toDate, truncated toward zero: 36 hours gives 1 and -36 hours
     * gives -1. A null argument gives 0. It divides plain milliseconds, so a 23-hour span across a
     * DST change gives 0.
     */
    public static int dateDiffDayDiffDateWithDate(Date fromDate, Date toDate){
        int a = 0;
        if(fromDate != null && toDate != null){
            long diff = toDate.getTime() - fromDate.getTime();
            a = (int)(diff/(24*60*60*1000));
        }
        return a;
    }

    /**
     * Returns one asterisk per UTF-16 unit, so "abc" gives "***" and null gives "".
     */
    public static String convertStringToPassWordType(String text){
        StringBuffer a = new StringBuffer();
        if(text != null){
            for(int i=0; i<text.length(); i++){
                a.append("*");
            }
        }

        return a.toString();
    }

    /**
     * Masks every second character and keeps indices 0, 2, 4 and so on, so "abcdef" gives
     * "a*c*e*".
     */
    public static String convertStringToPassWordTypePoint(String text){
        StringBuffer a = new StringBuffer();
        if(text != null){
            for(int i=0; i<text.length(); i++){
                if(((i+1)%2)==0){
                    a.append("*");
                } else {
                    a.append(text.substring(i, i+1));
                }
            }
        }

        return a.toString();
    }

    /**
     * Keeps the first six characters, turns the seventh into "-*" and each later one into "*". So
     * "9001011234567" gives "900101-*******".
     */
    public static String convertStringJUMINToPassWordTypeStar(String juminNo){
        StringBuffer a = new StringBuffer();
        if(juminNo != null){
            for(int i=0; i<juminNo.length(); i++){
                if(i > 6){
                    a.append("*");
                } else {
                    if(i == 6){
                        a.append("-*");
                    } else {
                        a.append(juminNo.substring(i, i+1));
                    }
                }
            }
        }

        return a.toString();
    }
    /**
     * Inserts a dash before indices 3 and 5, so "1234567890" becomes "123-45-67890". Input of
     * three or fewer characters comes back unchanged.
     */
    public static String convertStringTypeOfBzNumber(String bizNo){
        StringBuffer a = new StringBuffer();
        if(bizNo != null){
            for(int i=0; i<bizNo.length(); i++){
                if(i==3 || i==5){
                    a.append("-");
                }
                a.append(bizNo.substring(i, i+1));
            }
        }

        return a.toString();
    }

    /**
     * Ten characters split 3-3-4, so "0212345678" gives "021-234-5678". Eleven split 3-4-4, so
     * "01012345678" gives "010-1234-5678".
     */
    public static String convertStringTypeOfPhone(String phoneNo){
        StringBuffer a = new StringBuffer();
        if(phoneNo != null){
            // -1: no dash for lengths other than 10 or 11
            int dot1 = -1;
            int dot2 = -1;

            if(phoneNo.length() == 10){
                dot1 = 3;
                dot2 = 6;
            } else if (phoneNo.length() == 11){
                dot1 = 3;
                dot2 = 7;
            }

            for(int i=0; i<phoneNo.length(); i++){
                if(i==dot1 || i==dot2){
                    a.append("-");
                }
                a.append(phoneNo.substring(i, i+1));
            }
        }

        return a.toString();
    }

    /**
     * "-"을 모두 제거하여 return 해 준다.
     *
     * @param str
     * @return
     */
    public static String removeDash(String str) {
        // Turning null into "" first means this method never returns null.
        if (str == null) {
            str = "";
        }

        try {
            return str.replace("-", "");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     *
     * 괄호 기호 제거...
     *
     * @param str
     * @return
     */
    public static String removeBracket(String str) {
        // Null becomes "", so the result is never null. Only round brackets are removed; "[" and
        // "{" stay.
        if (str == null) {
            str = "";
        }

        try {
            str = str.replace("(", "");
            return str.replace(")", "");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }


    /**
     * @param str
     * @return
     */
    public static String ConvertStringToIntString(String str) {
        // Strips commas and re-renders the value as an int, so "1,234" gives "1234" and "007"
        // gives "7". Null, empty, non-numeric or out-of-int-range text gives "0", because intVal
        // is still 0 in every catch.
        int intVal = 0;

        try {
            intVal = Integer.valueOf(str.replace(",",""));
        } catch (NumberFormatException e) {
            return String.valueOf(intVal);
        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(intVal);
    }

    /**
     * @param source
     * @return
     */
    public static boolean isEmpty(String source) {
        // Whitespace counts as content, so " " is not empty.
        if (source == null || source.isEmpty()) {
            return true;
        }

        return false;
    }


    /**
     * @param yy
     * @return
     */
    public static String getYYYYFromYY(String yy) {
        // Returns only a century prefix: "20" for values up to 19 and "19" above, so "19" gives
        // "20" and "85" gives "19". Null or non-numeric yy throws an uncaught
        // NumberFormatException.
        String yyyy = "20";

        if (Integer.valueOf(yy) > 19) {
            yyyy = "19";
        }

        return yyyy;
    }

    /**
     * Dots any 8-character string as "2024.03.15" without checking that it is digits. Other
     * lengths return the input.
     */
    public static String fomatStrFromYYYYMMDD(String yyyymmdd) {
        if (!StringUtils.isEmpty(yyyymmdd)){
            if (yyyymmdd.length() == 8 ){
                return yyyymmdd.substring(0,4) + "." + yyyymmdd.substring(4,6) + "." +
                        yyyymmdd.substring(6,8);
            }
        }
        return yyyymmdd;
    }

    public static String fomatStrFromYYYYMM(String yyyymm) {
        if (!StringUtils.isEmpty(yyyymm)){
            if (yyyymm.length() == 6 ){
                return yyyymm.substring(0,4) + "." + yyyymm.substring(4,6);
            }
        }
        return yyyymm;
    }

    /**
     * Returns "" when the input is null, empty or shorter than six characters.
     */
    public static String fomatStrFromRbcNo(String rbcNo) {
        if (!StringUtils.isEmpty(rbcNo)){
            if (rbcNo.length() >= 6 ){
                return rbcNo.substring(0,6);
            }
        }
        return "";
    }

    /**
     * Appends a dash and exactly seven asterisks whatever follows, so "9001011234567" gives
     * "900101-*******".
     */
    public static String fomatRbcNo(String rbcNo) {
        if (!StringUtils.isEmpty(rbcNo)){
            if (rbcNo.length() >= 6 ){
                return rbcNo.substring(0,6) + "-" + "*******";
            }
        }
        return "";
    }

    /**
     * Reads the first 12 characters as yyyyMMddHHmm, so "202403150930" gives "2024.03.15 09:30".
     * Seconds or anything past index 12 are dropped, and shorter input gives "".
     */
    public static String fomatDateTime(String yyyymmddHHMM) {
        if (!StringUtils.isEmpty(yyyymmddHHMM)){
            if (yyyymmddHHMM.length() >= 12 ) {
                return yyyymmddHHMM.substring(0, 4) + "." + yyyymmddHHMM.substring(4, 6) + "." +
                        yyyymmddHHMM.substring(6, 8) + " " + yyyymmddHHMM.substring(8, 10) +":"+ yyyymmddHHMM.substring(10, 12);
            }
        }
        return "";
    }

    /**
     * Calls setText, so this must run on the UI thread, and a null editText throws.
     */
    public static String hexStringToString(String input, EditText editText) {
        String res = hexStringToString(input);
        editText.setText(res);

        LOG.log("hexStringToString "+res);
        return res;
    }

    /**
     * Reads 8-hex-digit groups, each becoming one char, so "0000004100000042" gives "AB". Leftover
     * characters that do not fill a group are ignored. A non-hex group throws
     * NumberFormatException to the caller, and the char cast keeps only the low 16 bits.
     */
    public static String hexStringToString(String input) {
        String res = "";
        if (!StringUtils.isEmpty(input)){
            int loopCount = input.length() / 8;
            int offset = 0;
            for (int i = 0; i < loopCount; i++) {
                int startIndex = (i * 8) + offset;
                int endIndex = startIndex + 8;
                res += (char) Long.parseLong(input.substring(startIndex, endIndex), 16);
            }
        }

        LOG.log("hexStringToString "+res);
        return res;
    }
}
