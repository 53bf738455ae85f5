/*
 * Performs blocking HTTP and HTTPS requests through HttpURLConnection and returns the response
 * body decoded as UTF-8. fetch issues a plain GET and reports failures as ErrorCode values instead
 * of throwing. send and sendWithHeaders take a method, an optional body and an '@'-separated
 * header string, and sendWithHeaders also returns the response headers as text. Those two methods
 * share the static sessionCookie: send appends each response's JSESSIONID values to it, and the
 * next request made by either method sends it as its Cookie header and then clears it.
 */
package com.zenvatra.saib.core.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import com.zenvatra.saib.core.util.ErrorCode;
import com.zenvatra.saib.core.util.LogUtil;

public class HttpHelper {

    // JSESSIONID collected from the last response, sent once with the next request
    static String sessionCookie = "";

    /**
     * The declared return type is Object because the result is either the body String or an
     * ErrorCode constant, so callers must check the runtime type: TES00200 for a malformed URL,
     * TES00300 when connecting fails or the status is not 200, and TES00400 when reading the body
     * fails.
     */
    public static Object fetch(String uri) {
        URL url;
        try {
            url = new URL(uri);

        } catch (MalformedURLException e) {
            LogUtil.error(e.getMessage());
            return ErrorCode.ERR_MAMSG_TES00200;
        }

        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            // This static setter changes the default for every HttpURLConnection created later in
            // the JVM, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            int resCode = connection.getResponseCode();
            // Any status other than 200 counts as a failure, including other success codes such as
            // 201 or 204.
            if (resCode != HttpURLConnection.HTTP_OK) {
                LogUtil.error("Error. Data Receive resCode : " + resCode);
                return ErrorCode.ERR_MAMSG_TES00300;
            }

        } catch (Exception e) {
            LogUtil.error("Data Receive Error:" + e.getMessage());
            return ErrorCode.ERR_MAMSG_TES00300;
        }

        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            BufferedInputStream inStream = new BufferedInputStream(connection.getInputStream());
            byte[] b = new byte[1024];
            int size = 0;
            // Copies the body in chunks of up to 1024 bytes and stops when read signals the end of
            // the stream.
            while ((size = inStream.read(b)) > 0) {
                outStream.write(b, 0, size);
            }
            outStream.flush();
            byte[] bb = outStream.toByteArray();
            String str = null;
            if(bb != null){
                str = new String(bb,"UTF-8");
            }

            inStream.close();
            outStream.close();

            return str;

        } catch (Exception e) {
            LogUtil.error("Data proc Error: " + e.getMessage());
            connection.disconnect();
            return ErrorCode.ERR_MAMSG_TES00400;
        }
    }

    public String send(String urlString, String method, String body, String cookies, String header) {
        if(cookies != null && cookies.equals("")){
        }

        try {


            URL url = new URL(urlString);

            HttpURLConnection urlConnection = null;

            if(urlString.startsWith("http:")){
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    urlConnection.setRequestMethod(method);
                } catch (ProtocolException e) {e.printStackTrace();}
            }else if(urlString.startsWith("https:")){

                HttpsURLConnection urlConnectionHttps = null;

                try {
                    urlConnectionHttps = (HttpsURLConnection) url.openConnection();
                    // urlConnection aliases the HTTPS connection so that the shared code below can
                    // configure it through the base type.
                    urlConnection = urlConnectionHttps;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The verifier looks up the default verifier each time it is called, so hostname
                // checking follows whatever default is installed when the handshake runs.
                urlConnectionHttps.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname,
                                          SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });

                try {
                    urlConnectionHttps.setRequestMethod(method);
                } catch (ProtocolException e) {e.printStackTrace();}
            }

            // headers are given as "name:value@name:value"
            if(header != null && header.length() > 0){
                String headers[] = header.split("@");
                if(headers != null && headers.length > 0){
                    for(String h : headers){
                        // Each entry is split on every ':', so a value that contains a colon gives
                        // three or more parts and is skipped. For example, 'Accept:
                        // text/html@X-Id:7' sets Accept to 'text/html' and X-Id to '7'. Only
                        // values are trimmed, not names.
                        String pair[] = h.split(":");
                        if(pair != null && pair.length == 2){
                            urlConnection.setRequestProperty(pair[0], pair[1].trim());
                        }
                    }
                }
            }

            // Consumes the shared cookie under the class lock, so two concurrent requests cannot
            // both send it. This must happen before the output stream is opened, because request
            // properties can't be set once the connection has started.
            synchronized (HttpHelper.class) {
                if(sessionCookie.length() > 0) {
                    urlConnection.setRequestProperty("Cookie", sessionCookie);
                    sessionCookie = "";
                }
            }

            if(body != null && body.length() > 0){
                // setDoOutput has to come before getOutputStream. body.getBytes() encodes with the
                // platform default charset, while the response is always decoded as UTF-8.
                urlConnection.setDoOutput(true);
                OutputStream out = null;

                try {
                    out = urlConnection.getOutputStream();
                } catch (IOException e) {e.printStackTrace(); throw e;}

                try {
                    out.write(body.getBytes());
                    out.close();
                } catch (IOException e) {e.printStackTrace();}
            }


            // getErrorStream returns null when there is no error body to read, and the normal
            // input stream is used instead. It reads nothing before the response has arrived.
            urlConnection.getResponseCode();
            InputStream inStream = urlConnection.getErrorStream();
            if(inStream == null) {
                try { inStream = urlConnection.getInputStream();}
                catch (IOException e) {e.printStackTrace(); throw e;}
            }
            Map<String, List<String>> h = urlConnection.getHeaderFields();

            if(h.containsKey("Set-Cookie")){
                List<String> cookList = h.get("Set-Cookie");
                for(int i=0; i < cookList.size(); i++) {
                    String string = cookList.get(i);
                    if(string != null && string.contains("JSESSIONID=")) {
                        // Keeps only the text before the first space. For example,
                        // 'JSESSIONID=ab12; Path=/; HttpOnly' contributes 'JSESSIONID=ab12;',
                        // semicolon included.
                        String data[] = string.split(" ");
                        synchronized (HttpHelper.class) {
                            sessionCookie = sessionCookie + (data[0]);
                        }
                    }
                }
            }


            byte[] b = new byte[1024];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            int rlen = 0;
            try {
                while ((rlen = inStream.read(b)) > 0) {
                    // read never returns more than the buffer length, so both branches write
                    // exactly rlen bytes.
                    if(rlen < 1024)
                        bo.write(b, 0, rlen);
                    else
                        bo.write(b, 0, 1024);
                }
            } finally {
                // The finally block closes the stream even when reading throws.
                inStream.close();
            }

            // An IOException from any step, including the rethrows above, falls through to the
            // final return null.
            return new String(bo.toByteArray(), "utf-8");

        } catch (MalformedURLException e) {e.printStackTrace();}
        catch (UnsupportedEncodingException e) {e.printStackTrace();}
        catch (IOException e) {e.printStackTrace();}

        return null;
    }

    /**
     * Follows the same request flow as send but returns a two-element array: the UTF-8 body first
     * and the header text second. Any exception makes it return null. Failures opening the output
     * or input stream are logged here rather than rethrown, and a later null dereference is caught
     * by the general handler.
     */
    public String[] sendWithHeaders(String urlString, String method, String body, String cookies, String header) {
        if(cookies != null && cookies.equals("")){
        }

        String outHeaderValue = "";

        try {


            URL url = new URL(urlString);

            HttpURLConnection urlConnection = null;

            if(urlString.startsWith("http:")){
                try {
                    urlConnection = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    urlConnection.setRequestMethod(method);
                } catch (ProtocolException e) {e.printStackTrace();}
            }else if(urlString.startsWith("https:")){

                HttpsURLConnection urlConnectionHttps = null;

                try {
                    urlConnectionHttps = (HttpsURLConnection) url.openConnection();
                    urlConnection = urlConnectionHttps;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                urlConnectionHttps.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname,
                                          SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });

                try {
                    urlConnectionHttps.setRequestMethod(method);
                } catch (ProtocolException e) {e.printStackTrace();}
            }

            // headers are given as "name:value@name:value"
            if(header != null && header.length() > 0){
                String headers[] = header.split("@");
                if(headers != null && headers.length > 0){
                    for(String h : headers){
                        String pair[] = h.split(":");
                        if(pair != null && pair.length == 2){
                            urlConnection.setRequestProperty(pair[0], pair[1].trim());
                        }
                    }
                }
            }

            // Consumes the cookie just as send does, but this method never collects JSESSIONID
            // values. After it runs, the shared cookie stays empty until a send call captures a
            // new one.
            synchronized (HttpHelper.class) {
                if(sessionCookie.length() > 0) {
                    urlConnection.setRequestProperty("Cookie", sessionCookie);
                    sessionCookie = "";
                }
            }

            if(body != null && body.length() > 0){
                urlConnection.setDoOutput(true);
                OutputStream out = null;

                try {
                    out = urlConnection.getOutputStream();
                } catch (IOException e) {e.printStackTrace();}

                try {
                    out.write(body.getBytes());
                    out.close();
                } catch (IOException e) {e.printStackTrace();}
            }


            urlConnection.getResponseCode();
            InputStream inStream = urlConnection.getErrorStream();
            if(inStream == null) {
                try { inStream = urlConnection.getInputStream();}
                catch (IOException e) {e.printStackTrace();}
            }
            Map<String, List<String>> h = urlConnection.getHeaderFields();


            // HttpURLConnection lists the status line under a null key, so the text usually
            // includes a line such as 'null:HTTP/1.1 200 OK'.
            String hdList[] = h.keySet().toArray(new String[h.keySet().size()]);

            // response headers joined as "name:values\r\n"
            if(hdList != null && hdList.length > 0){
                for(int hdListIdx = 0; hdListIdx < hdList.length; hdListIdx++){

                    outHeaderValue = outHeaderValue + hdList[hdListIdx] + ":";

                    List<String> cookList = h.get(hdList[hdListIdx]);

                    // Several values of one header are joined with no separator. For example,
                    // Set-Cookie values 'a=1' and 'b=2' become 'Set-Cookie:a=1b=2\r\n'.
                    for(String cl : cookList) {
                        outHeaderValue = outHeaderValue + cl;
                    }
                    outHeaderValue = outHeaderValue + "\r\n";
                }
            }

            byte[] b = new byte[1024];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            int rlen = 0;
            try {
                while ((rlen = inStream.read(b)) > 0) {
                    if(rlen < 1024)
                        bo.write(b, 0, rlen);
                    else
                        bo.write(b, 0, 1024);
                }
            } finally {
                inStream.close();
            }

            return new String[]{new String(bo.toByteArray(), "utf-8"), outHeaderValue};

        } catch (Exception e) {e.printStackTrace();}

        return null;
    }

}
