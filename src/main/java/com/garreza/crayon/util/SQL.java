/*
 * Stores data in private SharedPreferences files, treating each file as a table and each key as a
 * row. Values are written as Gson JSON, except in updateAddWithKeyAtTB, which stores the given
 * string unchanged; the select and read methods return raw strings for callers to parse. Writes
 * use commit, so they finish before returning and report success as a boolean. sqlWrite and
 * sqlRead work as a pair keyed by class simple name, while the other methods use the file named by
 * a TB constant.
 */
package com.garreza.crayon.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQL {

    public static boolean insertTB(Context context, TB tb, String key, Object data) {
        boolean isSucc = false;
        if (context == null || data == null) {
            return false;
        }

        Gson gson = new Gson();
        String json = gson.toJson(data);
        LOG.log("data" + json);
        SharedPreferences sp = context.getSharedPreferences(tb.table, Context.MODE_PRIVATE);

        if (sp != null) {
            // commit blocks until the write finishes and returns false if it fails, and that value
            // becomes the method's result.
            isSucc = sp.edit().putString(key, json).commit();
        }

        return isSucc;

    }


    public static boolean deleteAll(Context context, TB tb) {
        boolean isSucc = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(tb.table, Context.MODE_PRIVATE);
            if (sp != null) {
                isSucc = sp.edit().clear().commit();
            }
        }
        return isSucc;
    }

    /**
     * Returns the string form of every stored value in the table, in the map's iteration order;
     * the list is empty when context is null or the table has no entries.
     */
    public static List<String> selectAllTB(Context context, TB tb) {
        List<String> list = new ArrayList<String>();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(tb.table, Context.MODE_PRIVATE);
            Map<String, ?> st = sp.getAll();

            for (Map.Entry<String, ?> entry : st.entrySet()) {
                LOG.log(SQL.class,"map values" + entry.getKey() + ": "
                        + entry.getValue().toString());
                list.add(entry.getValue().toString());
            }

        }

        return list;
    }


    public static String selectObjectWithKeyAtTB(Context context, TB tb, String key) {
        String json = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(tb.table, Context.MODE_PRIVATE);
            // A missing key gives an empty string here, whereas a null context leaves the result
            // null.
            json = sp.getString(key, "");
        }
        return json;
    }

    public static boolean updateAddWithKeyAtTB(Context context, TB tb, String key, String data) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(tb.table, Context.MODE_PRIVATE);
            if (sp != null) {
                return sp.edit().putString(key, data).commit();
            }
        }
        return false;
    }


    public static boolean sqlWrite(Context context, Object object) {
        boolean isSucc = false;

        if (context == null || object == null) {
            return false;
        }


        Gson gson = new Gson();
        String json = gson.toJson(object);
        LOG.log("data" + json);
        // The runtime class's simple name serves as both file name and key, so each write replaces
        // the earlier object stored under that class name.
        SharedPreferences sp = context.getSharedPreferences(object.getClass().getSimpleName(), Context.MODE_PRIVATE);

        if (sp != null) {
            isSucc = sp.edit().putString(object.getClass().getSimpleName(), json).commit();
        }

        return isSucc;


    }

    public static String sqlRead(Context context, Class oClass) {

        String str = null;

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(oClass.getSimpleName(), Context.MODE_PRIVATE);

            str = sp.getString(oClass.getSimpleName(), null);
        }

        return str;

    }

    public enum TB {
        TBHIST("history");

        final String table;

        TB(String table) {
            this.table = table;
        }
    }

}
