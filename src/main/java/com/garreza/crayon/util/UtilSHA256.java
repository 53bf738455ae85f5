/*
 * Hashes strings with SHA-256 and renders the 32-byte digest in one of two forms. getSHA256 gives
 * 64 lowercase hex characters, and getCaptchHashCode gives Base64 without line breaks. Both hash
 * the bytes in the platform default charset, which is UTF-8 on Android.
 */
package com.garreza.crayon.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;

public class UtilSHA256 {

    public static String getSHA256(String sOriginStr){

        String strENC = null;

        try {
            MessageDigest mdSHA256 = MessageDigest.getInstance("SHA-256");
            // A null sOriginStr throws an uncaught NullPointerException here.
            mdSHA256.update(sOriginStr.getBytes());
        
            byte[] sHashStr = mdSHA256.digest();
        
            StringBuffer sHexStringBuf = new StringBuffer();

            for (int i = 0; i < sHashStr.length; i++)
            {
                // +0x100 keeps a leading zero, dropped by substring(1)
                String hex = Integer.toString((sHashStr[i] & 0xff) + 0x100,16);
                sHexStringBuf.append( hex.substring( 1 ));
            }
        
            strENC = sHexStringBuf.toString();
        } catch (NoSuchAlgorithmException nsae) {
            LOG.log("err " + nsae.getMessage());
            strENC = null;
        }

        return strENC;
    }



    public static String getCaptchHashCode(String captchaPW){
        String strENC = null;

        // Null or empty input gives "", whereas getSHA256 throws on null.
        if(captchaPW == null || StringUtils.isEmpty(captchaPW)){
            return "";
        }

        try {
            MessageDigest mdSHA256 = MessageDigest.getInstance("SHA-256");
            mdSHA256.update(captchaPW.getBytes());

            byte[] sHashStr = mdSHA256.digest();
            // NO_WRAP keeps the 44-character result for 32 bytes on a single line.
            strENC = Base64.encodeToString(sHashStr, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException nsae) {
            LOG.log("err " + nsae.getMessage());
            strENC = null;
        }
        return strENC;
    }


}
