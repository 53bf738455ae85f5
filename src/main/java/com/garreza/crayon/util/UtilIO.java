/*
 * Reads asset text, saves objects as JSON in SharedPreferences, and writes debug text files.
 * sqlWrite and sqlRead meet through the class's simple name, which serves as both the preferences
 * file name and the entry key. A Gson string saved for an object's class is therefore read back by
 * sqlRead with that class. Classes sharing a simple name across packages share one entry.
 */
package com.garreza.crayon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

public class UtilIO {

    
    /**
     * @param path
     * @return
     */
    public static String getAssetFiletoString(Context context, String path) {
        if (context == null) {
            return null;
        }
        if(path == null){
            return null;
        }

        try {
            InputStream is = context.getAssets().open(path);
            // The buffer is sized from available() and filled by one read call, then decoded as
            // UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            String msg = ex.getMessage();
            LOG.log(UtilIO.class, "err. " + msg);
            return null;
        }
    }

    /**
     * @param path
     * @param clazz
     * @return always null
     */
    public static Object getAssetFilefromJSON(Context context , String path, Class<?> clazz) {

        return null;
    }


    public static boolean sqlWrite(Context context, Object obj) {
        if (context == null || obj == null) {
            return false;
        }

        SharedPreferences sprefer = context.getSharedPreferences(obj.getClass().getSimpleName(), Context.MODE_PRIVATE);
        if (null != sprefer) {
            String json = new Gson().toJson(obj);
            LOG.log(UtilIO.class, "jdoe local json. " + json);

            // commit writes synchronously and returns whether the write succeeded, and that
            // becomes the result. Each call replaces the earlier JSON for the class.
            return sprefer.edit().putString(obj.getClass().getSimpleName(), json).commit();
        }
        return false;
    }


    public static String sqlRead(Context context, Class<?> clazz) {
        // Returns the JSON that sqlWrite stored for this class, or null when nothing is saved or
        // context is null. clazz must not be null.
        String json = null;
        if (null != context) {
            SharedPreferences sprefer = context.getSharedPreferences(clazz.getSimpleName(), Context.MODE_PRIVATE);
            json = sprefer.getString(clazz.getSimpleName(), null);
        }
        return json;
    }

    public static void writeStringToFile(String msg, String fileName){

        if (!LOG.getDebuggable()) {
            return;
        }

        File path = new File("/sdcard/infobox");
        if (!path.exists()) {
            path.mkdir();
        }

        try {
            String message = msg;
            if(msg == null || msg.length() == 0){
                message = "empty";
            }
            // Overwrites log_<fileName>.txt in the fixed directory on each call rather than
            // appending, and stores null or empty msg as "empty". Any exception is only logged.
            FileUtils.writeStringToFile(new File("/sdcard/infobox/", String.format("%s_%s%s", "log", fileName, ".txt")), message);
        } catch(Exception er){
            String msgx = er.getMessage();
            LOG.log(UtilIO.class, "...err " + msgx);
        }

    }


}
