package com.telsarix.v3mobileplus.interfaces.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the TDS server to verify the auth token of a root check. The server answers with a result
 * code as plain text ("-2004", "-2008", "-2009", "-2011" : tampered). The server address is read
 * from the system property v3mobileplus.tds.url; when unset it is this machine.
 */
public class TDSConnectionMgr {
    private static final String TAG = "TDSConnectionMgr";

    private static final String TDS_URL_PROPERTY = "v3mobileplus.tds.url";
    private static final String TDS_URL_DEFAULT = "http://127.0.0.1:8080/tds/auth";

    /** No auth token to verify. */
    private static final String RESULT_NO_TOKEN = "-4";
    /** The server could not be reached or answered with an HTTP error. */
    private static final String RESULT_CONNECTION_FAIL = "-2";

    private static final int TIMEOUT_MS = 10000;

    public interface TDSConnectionCallback {
        void onTDSResult(String result);
    }

    public TDSConnectionMgr() {
    }

    /**
     * Runs the request off the calling thread; the callback is delivered on the main thread.
     */
    public void reuqestTdsAuth(final String authToken, final TDSConnectionCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = requestAuth(authToken);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTDSResult(result);
                    }
                });
            }
        }, TAG).start();
    }

    private String requestAuth(String authToken) {
        if (authToken == null || authToken.isEmpty())
            return RESULT_NO_TOKEN;

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(System.getProperty(TDS_URL_PROPERTY, TDS_URL_DEFAULT)).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(("authToken=" + URLEncoder.encode(authToken, "UTF-8")).getBytes("UTF-8"));
            os.close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return RESULT_CONNECTION_FAIL;

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            is.close();
            String result = body.toString("UTF-8").trim();
            return result.isEmpty() ? RESULT_CONNECTION_FAIL : result;
        } catch (Exception e) {
            Log.d(TAG, "TDS request failed : " + e.getMessage());
            return RESULT_CONNECTION_FAIL;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
