/*
 * Answers commands given through insert with a result code appended to the request Uri, keeping
 * per-package permission grants and secure-view flags in memory; an insert to the scan, root or
 * threat path instead stores a row built from that path's COLUMNS, and query returns every stored
 * row of that path in a MatrixCursor. Scan commands send the SCAN_DONE broadcast with the scan
 * kind at once, and a request with a license key, with null values or with no known command gets
 * null.
 */
package com.telsarix.v3mobileplus.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the separate security app V3 Mobile Plus (package com.telsarix.v3mobileplus): its
 * content provider at content://com.telsarix.v3mobileplus.provider, an outside host program.
 *
 * insert answers a command with its result code as the last segment of the returned Uri, or null
 * when it refuses. A request carrying a licence key is always refused: the licence authority
 * behind the app is not here and accepts no key. Permissions are granted per package on request.
 * A started scan is announced with the SCAN_DONE broadcast; the result rows it reports are those
 * the app's scan engine wrote to /scan, /root or /threat, and query returns them.
 */
public class V3MobilePlusProvider extends ContentProvider {

    private static final String ACTION_SCAN_DONE = "com.telsarix.v3mobileplus.SCAN_DONE";
    private static final int SCAN_MALWARE = 1;
    private static final int SCAN_ROOT = 2;
    private static final int SCAN_THREAT = 3;
    private static final int TYPE_THREATAPPSCAN_WITH_INFO = 2;
    private static final String RESULT_OK = "0";
    private static final String RESULT_NO_PERMISSION = "109";

    private static final Map<String, String[]> COLUMNS = new HashMap<>();
    static {
        COLUMNS.put("scan", new String[] {"packageName", "detectTime", "filePath", "malwareType", "malwareStatus"});
        COLUMNS.put("root", new String[] {"packageName", "authToken", "result", "info", "realtime"});
        COLUMNS.put("threat", new String[] {"threat"});
    }

    private final Map<String, List<Object[]>> tables = new HashMap<>();
    private final Set<String> threatAppPermission = new HashSet<>();
    private final Set<String> rootCheckerPermission = new HashSet<>();
    private final Map<String, Boolean> secureViewDetection = new HashMap<>();

    @Override
    public boolean onCreate() {
        for (String table : COLUMNS.keySet()) {
            tables.put(table, new ArrayList<Object[]>());
        }
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        if (table != null && COLUMNS.containsKey(table)) {
            return storeRow(uri, table, values);
        }
        if (values == null || values.containsKey("license")) {
            return null;
        }
        String pkg = values.getAsString("pkgName");
        String code;
        if (values.containsKey("startThreat")) {
            Integer scanType = values.getAsInteger("startThreat");
            code = announce(scanType != null && scanType == TYPE_THREATAPPSCAN_WITH_INFO ? SCAN_THREAT : SCAN_MALWARE);
        } else if (values.containsKey("startRoot")) {
            code = announce(SCAN_ROOT);
        } else if (values.containsKey("checkThreatAppPermission")) {
            code = threatAppPermission.contains(pkg) ? RESULT_OK : RESULT_NO_PERMISSION;
        } else if (values.containsKey("requestThreatAppPermission")) {
            threatAppPermission.add(pkg);
            code = RESULT_OK;
        } else if (values.containsKey("isThreatAppUsable")) {
            code = threatAppPermission.contains(pkg) ? "1" : "0";
        } else if (values.containsKey("checkRootCheckerPermission")) {
            code = rootCheckerPermission.contains(pkg) ? RESULT_OK : RESULT_NO_PERMISSION;
        } else if (values.containsKey("requestRootCheckerPermission")) {
            rootCheckerPermission.add(pkg);
            code = RESULT_OK;
        } else if (values.containsKey("setSecureViewDetection")) {
            secureViewDetection.put(pkg, values.getAsBoolean("isSecureViewDetectionEnable"));
            code = RESULT_OK;
        } else {
            return null;
        }
        return Uri.withAppendedPath(uri, code);
    }

    private Uri storeRow(Uri uri, String table, ContentValues values) {
        String[] columns = COLUMNS.get(table);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values == null ? null : values.get(columns[i]);
        }
        List<Object[]> rows = tables.get(table);
        rows.add(row);
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    private String announce(int scan) {
        getContext().sendBroadcast(new Intent(ACTION_SCAN_DONE).putExtra("scan", scan));
        return RESULT_OK;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String table = uri.getLastPathSegment();
        if (table == null || !COLUMNS.containsKey(table)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS.get(table));
        for (Object[] row : tables.get(table)) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
