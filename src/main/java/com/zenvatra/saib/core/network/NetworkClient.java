/*
 * Wraps one Apache DefaultHttpClient, with one shared cookie store and HTTP context, to run GET
 * and POST requests and return the body as text, as body plus response-header text, as a hex
 * string or as bytes. Each request method splits a caller-supplied header string on '@' into
 * "name:value" entries. COOKIE entries are merged with stored cookies by buildCookieHeader,
 * REDIRECT:NO turns off redirect following, and other entries become request headers. Redirect and
 * timeout settings are written into the client's shared params, so they carry into later calls
 * until something sets them again. downloadBytes falls back to HttpURLConnection and then
 * HttpsURLConnection when reading the client's response fails.
 */
package com.zenvatra.saib.core.network;

import android.util.Pair;

import com.zenvatra.saib.core.HexUtil;
import com.zenvatra.saib.core.StreamBuffer;
import com.zenvatra.saib.core.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkClient{
	private static NetworkClient instance;
	private String errorMessage = null;
	/**
	 * Public and assigned only in the constructor; every request method reads and writes its
	 * params, so changes made by one call or by outside code affect the requests that follow.
	 */
	public DefaultHttpClient httpClient;
	/**
	 * Holds the charset chosen by the most recent parseCharset call, either taken from a
	 * Content-Type header or the caller's default.
	 */
	public String charset = "UTF-8";
	/**
	 * One context is passed to every execute call, so whatever the client keeps in it, including
	 * the cookie store attribute, carries across requests.
	 */
	private HttpContext httpContext;
	private CookieStore cookieStore;
	
	/**
	 * Connect timeout in milliseconds, applied at construction and restored after each
	 * client-based postText.
	 */
	public static final int CONNECT_TIMEOUT = 3000; 

	/**
	 * Builds the client from an https scheme on port 443 backed by TlsCipherSocketFactory over an
	 * empty key store, plain http on port 80, a single-connection manager, circular redirects
	 * allowed, and connect and read timeouts of 3000 and 90000 ms. If building the factory throws,
	 * the exception is only printed and sf is still null when the https scheme is registered.
	 */
	private NetworkClient(boolean isAllowStorage, String deviceManagerId) {
		SSLSocketFactory sf = null;
		httpContext = new BasicHttpContext();
		cookieStore = new BasicCookieStore();
		// Because the store is set as a context attribute, requests run with httpContext use
		// cookieStore even when isAllowStorage is false. In that case httpClient.getCookieStore()
		// returns the client's own store, so the COOKIE merge in the request methods reads a
		// different store.
		httpContext.setAttribute("http.cookie-store", cookieStore);

		// tempClient supplies only a default params object; the client that sends requests is
		// built below from mgr and these params.
		DefaultHttpClient tempClient = new DefaultHttpClient();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream initialises an empty key store for the socket factory.
			keyStore.load(null, null);
			sf = new TlsCipherSocketFactory(keyStore, deviceManagerId);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", sf, 443));

		SingleClientConnManager mgr = new SingleClientConnManager(tempClient
				.getParams(), schemeRegistry);
		
		tempClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);

		HttpParams params = tempClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, 90000);
		// The new client keeps the params object it is given, so the timeouts and redirect flag
		// set through httpClient.getParams() later change this same instance.
		httpClient = new DefaultHttpClient(mgr, tempClient.getParams());
		if (isAllowStorage)
			httpClient.setCookieStore(cookieStore);
	}

	/**
	 * Each call returns a separate client with its own cookie store and context; the static
	 * instance field is not touched.
	 */
	public static NetworkClient create(boolean isAllowStorage, String deviceManagerId) {
		return new NetworkClient(isAllowStorage, deviceManagerId);
	}

	// Merges "key=value;..." input cookies with the stored ones; input values win on equal names.
	private String buildCookieHeader(String inputHeaderString,CookieStore pCookieStore){
		// Every ';'-separated part must contain '=' with a non-empty name and value. Otherwise the
		// method returns a string starting with ERROR, which callers detect with startsWith. An
		// empty input yields one empty part and so also gives ERROR.
		String[] inputCookies = inputHeaderString.split(";");
		ArrayList<Pair<String,String>> al_inputCookies = new ArrayList<Pair<String,String>>();
		for(String inputCookie : inputCookies){
			inputCookie = inputCookie.trim();
			if(inputCookie.indexOf("=") < 0){
				return "ERROR: inputCookie datas null";
			}
			// Splits at the first '=', so "t=a=b" gives key t and value a=b.
			String inputCookieKey = inputCookie.substring(0,inputCookie.indexOf("="));
			String inputCookieValue = inputCookie.substring(inputCookie.indexOf("=")+1);
			if(inputCookieKey != null && inputCookieValue !=null && 
			   inputCookieKey.length() != 0 && inputCookieValue.length() !=0 ){
				al_inputCookies.add(new Pair(inputCookieKey,inputCookieValue));
			}
			else{
				return "ERROR: inputCookie datas null";
			}
		}
		List<Cookie> pCookieList = pCookieStore.getCookies();
		String mergedCookieHeader = "";
		// Stored cookies come first, in store order, and each one takes the value of an input
		// cookie with a case-insensitively equal name while keeping the stored name. For example,
		// stored SID=1 and input sid=2 give "SID=2;".
		for(Cookie httpCookie : pCookieList){
			boolean isExistCookie = false;
			String cookieKeyName = httpCookie.getName();
			String cookieKeyValue = httpCookie.getValue();
			for(Pair<String,String> inputKeyValuePair : al_inputCookies){
				if(cookieKeyName.equalsIgnoreCase(inputKeyValuePair.first)){
					mergedCookieHeader += cookieKeyName+"="+inputKeyValuePair.second+";";
					isExistCookie = true;
					break;
				}
				
			}
			if(!isExistCookie){
				mergedCookieHeader += cookieKeyName+"="+cookieKeyValue+";";
			}
		}
		// Input cookies with no stored match are then appended in input order. For example, stored
		// A=1 and input B=2 give "A=1;B=2;", and every pair ends with ';'.
		for(Pair<String,String> inputKeyValuePair : al_inputCookies){
			boolean isExistCookie = false;
			for(Cookie httpCookie : pCookieList){
				String cookieKeyName = httpCookie.getName();
				if(cookieKeyName.equalsIgnoreCase(inputKeyValuePair.first)){
					isExistCookie = true;
				}
			}
			if(!isExistCookie){
				mergedCookieHeader += inputKeyValuePair.first+"="+inputKeyValuePair.second+";";
			}
		}
		return mergedCookieHeader;
	}
	
	// headerValues holds '@'-separated "name:value" pairs; "KWIC_KWIC" stands for a literal '@'.
	public String getText(String url, String query, String type, String headerValues) throws IOException {
		HttpGet getMethod= new HttpGet(url);
		try {
			getMethod.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		if ("".equals(type) || "undefined".equals(type)) {

		}
		String[] headers = headerValues.split("@");
		boolean isRedirect = true ;
		for (int i=0; i<headers.length; i++) {
			String[] header = headers[i].split(":");
			String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
			headerValue =headerValue.replace("KWIC_KWIC", "@");
			// The merged header replaces any Cookie header, and the client's store is emptied, so
			// its earlier cookies reach this request only through the merged header.
			if(header[0].equalsIgnoreCase("COOKIE")){
				CookieStore currentCookieStore =  httpClient.getCookieStore();
				String mergedCookieHeader = buildCookieHeader(headerValue,currentCookieStore);
				// A merge error is returned to the caller in place of a response body.
				if(mergedCookieHeader.startsWith("ERROR")){
					return mergedCookieHeader;
				}
				currentCookieStore.clear();
				getMethod.setHeader("Cookie",mergedCookieHeader);
			}
			else if(header[0].equalsIgnoreCase("REDIRECT")){
				// Any REDIRECT value other than NO leaves redirect following on.
				if(headerValue.equalsIgnoreCase("NO")){
					isRedirect = false ;
				}
			}
			else{
				getMethod.addHeader(header[0], headerValue);
			}
		}
		HttpEntity entity;
		String ret;
		try {
			// Written into the shared params, so the flag also applies to later requests until
			// another call sets it again.
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			HttpResponse httpResponse = httpClient.execute(getMethod, httpContext);
			// An empty or "undefined" type falls back to utf-8 as the default, and a charset in
			// the response's Content-Type overrides it.
			if ("".equals(type) || "undefined".equals(type)) 
				type = "utf-8";
			String encoding = parseCharset(httpResponse.getAllHeaders(), type);
			entity = httpResponse.getEntity();
			ret = EntityUtils.toString(entity,encoding);
		}catch (SocketTimeoutException e) {
			throw e;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		// Releases the entity's connection; any failure here is ignored.
		try { entity.consumeContent(); } catch (Exception e){} 
		// The whole body is logged only when Logger.level is 0.
		if(Logger.level==0)Logger.log("OpenUrl","RETURN VALUE:\n"+ret);
	
		return ret;
	}

	// Sets both the connect and the read timeout before the request.
	public String getTextWithTimeout(String url, String query, String type, String headerValues, int connectionTimeout) throws IOException {
		
		// These timeouts stay in the shared params after getText returns, since getText does not
		// reset them.
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
		
		return getText(url,query,type,headerValues);
	
	}
	
	public BasicHttpContext getHttpContext() {
		// The cast holds because the constructor always assigns a BasicHttpContext.
		return (BasicHttpContext) this.httpContext;
	}

	/**
	 * Finds the first Content-Type header, matched on the upper-cased name, splits its value on
	 * ';' and returns the text after '=' in the first slice that contains CHARSET. For example,
	 * "text/html; charset=ISO-8859-1" gives "ISO-8859-1". The result is also stored in charset,
	 * and def is returned when headers is null or nothing matches.
	 */
	public String parseCharset(Header[] headers, String def) {
		if (headers==null) {
			charset=def;
			return def;
		}
		for (Header header : headers) {
			if(Logger.level==0)Logger.log("OpenUrl","RECV HEADER:["+header.getName() +"] / VALUE:["+header.getValue()+"]");
			if (header.getName().toUpperCase().equals("CONTENT-TYPE")) {
				String[] slices = header.getValue().split(";");
				for (String slice : slices) {
					if (slice.toUpperCase().contains("CHARSET")) {
						String[] tmp = slice.split("=");
						// A slice such as "charset=a=b" splits into three parts, so it is skipped
						// and the search goes on.
						if (tmp.length == 2) {
							if(Logger.level==0)Logger.log("OpenUrl","RECV HEADER / CHARSET :"+tmp[1]);
							charset=tmp[1];
							return tmp[1];
						}
					}
				}
			}else if(header.getName().equals("Content-type:text/json")){
				if(Logger.level==0)Logger.log("OpenUrl","RECV HEADER / CHARSET :"+ header.getValue());
				charset=header.getValue();
				return header.getValue();
			}
		}
		charset=def;
		return def;
	}

	// Sets both the connect and the read timeout before the request.
	public String postTextWithTimeout(String url, String body, String type, String headerValue, int connectionTimeout) throws Exception {
		
		// The client-based postText resets both timeouts to the defaults afterwards, but its
		// ENCODE1 path uses its own HttpURLConnection, so these values do not apply there and stay
		// set.
		HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
		
		return postText(url, body, type, headerValue);
	
	}
			
	
	/**
	 * Returns {body, headers}, where headers holds one "name:value\r\n" line per response header
	 * in response order. The body is decoded with type, or utf-8 for empty or "undefined", without
	 * looking at Content-Type. Returns null when the cookie merge fails.
	 */
	public String[] getWithHeaders(String url, String query, String type, String headerValues) throws IOException {
		
		HttpGet getMethod= new HttpGet(url);
		try {
			getMethod.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		String[] headers = headerValues.split("@");
		boolean isRedirect = true ;
		for (int i=0; i<headers.length; i++) {
			String[] header = headers[i].split(":");
			String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
			headerValue =headerValue.replace("KWIC_KWIC", "@");
			if(header[0].equalsIgnoreCase("COOKIE")){
				CookieStore currentCookieStore =  httpClient.getCookieStore();
				String mergedCookieHeader = buildCookieHeader(headerValue,currentCookieStore);
				if(mergedCookieHeader.startsWith("ERROR")){
					return null;
				}
				currentCookieStore.clear();
				getMethod.setHeader("Cookie",mergedCookieHeader);
			}
			else if(header[0].equalsIgnoreCase("REDIRECT")){
				if(headerValue.equalsIgnoreCase("NO")){
					isRedirect = false ;
				}
			}
			else{
				getMethod.addHeader(header[0], headerValue);
			}
		}
		HttpEntity entity;
		String ret;
		String headerString;
		try {
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			HttpResponse httpResponse = httpClient.execute(getMethod, httpContext);
			
			Header[] respHeader = httpResponse.getAllHeaders();
			headerString = "";
			for (Header header : respHeader) {
				headerString += header.getName() + ":" + header.getValue() + "\r\n"; 
			}
			
			byte[] temp = new byte[1024];
			int l = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			while ((l = is.read(temp)) != -1) {
				bos.write(temp,0,l);
			}
			if ("".equals(type) || "undefined".equals(type)) 
				type = "utf-8";
			// An unknown charset name makes toString throw UnsupportedEncodingException, an
			// IOException, which is printed and rethrown.
			ret = bos.toString(type);
			is.close();
			bos.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try { entity.consumeContent(); } catch (Exception e){} 
		
		return new String[] {ret ,headerString};
	}
	
	/**
	 * Unlike the other GET methods, COOKIE entries are not merged here and are sent as ordinary
	 * headers. The raw body bytes are turned into text by HexUtil.toHexString, and type and query
	 * are not read.
	 */
	public String getDecodedText(String url, String query, String type, String headerValues) throws IOException {
		HttpGet getMethod= new HttpGet(url);
		try {
			getMethod.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		String[] headers = headerValues.split("@");
		boolean isRedirect = true ;
		for (int i=0; i<headers.length; i++) {
			String[] header = headers[i].split(":");
			String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
			headerValue =headerValue.replace("KWIC_KWIC", "@");
			if(header[0].equalsIgnoreCase("REDIRECT")){
				if(headerValue.equalsIgnoreCase("NO")){
					isRedirect = false ;
				}
			}
			else{
				getMethod.addHeader(header[0], headerValue);
			}
		}
		String ret = null;
		byte[] temp = new byte[1024];
		int l = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		HttpEntity entity;
		try {
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			
			entity = httpClient.execute(getMethod, httpContext).getEntity();
			
			InputStream is = entity.getContent();
			while ((l = is.read(temp)) != -1) {
				bos.write(temp,0,l);
			}
			ret = HexUtil.toHexString(bos.toByteArray());
			
			is.close();
			bos.close();
		}		
		catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and returns ret, which is still null unless the conversion
			// already finished.
			return ret;
		}
		try { entity.consumeContent(); } catch (Exception e){} 
		
		return ret;
	}
	
	/**
	 * Tries the shared client first, then a plain HttpURLConnection, then, for https URLs only, an
	 * HttpsURLConnection with its own TLS context. Only the first attempt uses the client's
	 * cookies, context and timeouts.
	 */
	public byte[] downloadBytes(String url, String query, String type, String headerValues) throws IOException {
		
		// Parsed before any request, so a malformed URL throws MalformedURLException at once; the
		// protocol is checked again before the third attempt.
		URL downloadUrl = new URL(url);
		// Keeps the non-REDIRECT headers for the two fallback connections; with repeated names the
		// map keeps the last value, while the HttpGet receives all of them.
		HashMap<String,String> headers = new HashMap<String,String>();
		
		HttpGet getMethod= new HttpGet(url);
		try {
			getMethod.setURI(new URI(url));
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		if ("".equals(type) || "undefined".equals(type)) {
		} 
		String[] _headers = headerValues.split("@");
		boolean isRedirect = true ;
		for (int i=0; i<_headers.length; i++) {
			String[] header = _headers[i].split(":");
			String headerValue = _headers[i].substring(_headers[i].indexOf(":")+1).trim(); 
			headerValue =headerValue.replace("KWIC_KWIC", "@");
			if(header[0].equalsIgnoreCase("REDIRECT")){
				if(headerValue.equalsIgnoreCase("NO")){
					isRedirect = false ;
				}
			}
			else{
				getMethod.addHeader(header[0], headerValue);
				headers.put(header[0], headerValue);
			}
		}
		HttpEntity entity;
		InputStream is = null ;
		StreamBuffer sb = null ;
		boolean readOk = false;
		try{
			httpClient.getParams();
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			HttpResponse httpResponse = httpClient.execute(getMethod, httpContext);
			entity = httpResponse.getEntity();
			// Any failure while reading the body is swallowed and leaves readOk false, which leads
			// to the fallbacks. An IOException from execute itself is rethrown, so the fallbacks
			// run only after the client received a response.
			try {
				is = entity.getContent();
				sb = new StreamBuffer();
				sb.readFrom(is);
				readOk = true;
			} catch (Exception ignored) {
			} finally {
				try { sb.close(); } catch (Exception e) {}
				try { is.close(); } catch (Exception e) {}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try { entity.consumeContent(); } catch (Exception e){} 		
		// The first attempt's bytes are taken after the entity is consumed; a null result moves on
		// to the fallbacks.
		byte[] downloaded = readOk ? sb.toByteArray() : null;
		if (downloaded != null)
			return downloaded;
		
		HttpURLConnection httpUrlConnection = null;
		try{
			httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			
			if (headers.size() > 0)
			{
				List<String> set = new ArrayList<String>(headers.keySet());
				for (String key : set)
				{
					httpUrlConnection.setRequestProperty(key, headers.get(key));
				}
			}
			
			httpUrlConnection.setInstanceFollowRedirects(true);
			
			// setFollowRedirects is static and changes the default for every HttpURLConnection
			// later created in the process.
			HttpURLConnection.setFollowRedirects(true);
			
			httpUrlConnection.setRequestMethod("GET"); 

			httpUrlConnection.setDoInput(true);
			httpUrlConnection.connect();
			
			// Asking for the response code sends the request; getInputStream then throws an
			// IOException for error statuses, which is printed before moving to the next attempt.
			httpUrlConnection.getResponseCode();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			BufferedInputStream bufInputStream = new BufferedInputStream(httpUrlConnection.getInputStream());
			
			byte[] buffer = new byte[1024]; 
			int len; 
			while( (len = bufInputStream.read(buffer)) > 0 ){ 
				bytes.write(buffer, 0, len); 
			} 

			bytes.flush(); 

			byte[] result = bytes.toByteArray(); 

			bufInputStream.close(); 
			bytes.close(); 
			
			return result;
			
		}catch(IOException e){
			// IOExceptions are printed and other exceptions are dropped; either way the connection
			// is disconnected and the https attempt may follow.
			e.printStackTrace();
			
		}catch (Exception e) {
			
		} finally {
			if (httpUrlConnection != null) httpUrlConnection.disconnect();
		}
		//allow certain url certificate by https
		if("https".equals(downloadUrl.getProtocol())){
			
			HttpsURLConnection conn = null;
			try {
				URL myUrl = new URL(url);  
				
				// A TLSv1 context with default key and trust managers, wrapped by
				// TlsCompatSocketFactory and checked with the default hostname verifier, with
				// 10-second connect and read timeouts.
				SSLContext sslcontext = SSLContext.getInstance("TLSv1");
				sslcontext.init(null, null, null);
				conn = (HttpsURLConnection)myUrl.openConnection();
				conn.setSSLSocketFactory(new TlsCompatSocketFactory(sslcontext.getSocketFactory()));
				conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				
				if (headers.size() > 0)
				{
					List<String> set = new ArrayList<String>(headers.keySet());
					for (String key : set)
					{
						conn.setRequestProperty(key, headers.get(key));
					}
				}
				
				conn.setInstanceFollowRedirects(true);
				
				HttpsURLConnection.setFollowRedirects(true);
				
				conn.setRequestMethod("GET"); 
				
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setUseCaches(true);
				conn.setDoOutput(false);
				conn.setDoInput(true);
				
				conn.connect();
				
				if(conn != null ){
					int resCode = conn.getResponseCode();
					byte[] result = null;
					
					// Only a 200 response yields bytes; any other status leaves result null and
					// falls through to return null.
					if(resCode == HttpsURLConnection.HTTP_OK){
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						BufferedInputStream bufInputStream = new BufferedInputStream(conn.getInputStream());
						
						byte[] buffer = new byte[1024]; 
						int len; 
						while( (len = bufInputStream.read(buffer)) > 0 ){ 
							bytes.write(buffer, 0, len); 
						} 

						bytes.flush(); 

						result = bytes.toByteArray(); 

						bytes.close(); 
						bufInputStream.close(); 
					}
					if (result != null)
						return result;
				}	
			} catch (IOException ioe){
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
		
		// Reached when every attempt failed, or when the URL is not https and both earlier
		// attempts failed.
		return null;
	}

	
	/**
	 * ENCODE1 bodies are sent form-encoded through a separate HttpURLConnection. Any other body
	 * goes through the shared client as a StringEntity, with response decoding chosen by
	 * parseCharset.
	 */
	public String postText(String url, String body, String type, String headerValues) throws Exception {
	
		// "ENCODE1:" bodies are "key|^|value|^|..." pairs sent form-encoded
		if (body.startsWith("ENCODE1:"))
		{
			HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			
			HashMap<String,String> arguments = new HashMap<String,String>();

		    // After the prefix is removed, the body is split on "|^|"; even positions are keys and
		    // odd positions are values, and a trailing key gets an empty value. For example,
		    // "ENCODE1:a|^|1|^|b" becomes "a=1&b=".
		    String[] ary=body.replace("ENCODE1:", "").split("\\|\\^\\|");
		    String query="";
		    if ("".equals(type) || "undefined".equals(type)) type = "utf-8";
		    for (int i = 0; i < ary.length; i=i+2)
			{
			      String key = ary[i];
			      String value = i + 1 < ary.length ? ary[i+1] : "";
			      if (query.length() != 0) query += '&';
			      query += URLEncoder.encode(key, type)+'='+URLEncoder.encode(value, type);
			}

		    // After URL encoding the query is plain ASCII, so the platform default charset gives
		    // the byte count used for the fixed length.
		    byte[] out = query.getBytes();

		    httpUrlConnection.setFixedLengthStreamingMode(out.length);
		    
		    // On this path a header is applied only when its piece splits into exactly two parts
		    // on ':', so values containing ':' are dropped. COOKIE, REDIRECT and KWIC_KWIC get no
		    // special handling.
		    String[] headersKey = headerValues.split("@");
		    
		    for (int i=0; i<headersKey.length; i++) {
				String[] header = headersKey[i].split(":");
				if(header.length==2){
					header[0] = header[0].trim();
					header[1] = header[1].trim();
					httpUrlConnection.setRequestProperty(header[0], header[1]);
				}
			}

		    httpUrlConnection.connect();
		    
			OutputStream os = null;
			try {
			os = httpUrlConnection.getOutputStream();
			os.write(out);
			
		    InputStream is = httpUrlConnection.getInputStream();
		    
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    int i;
		    // Reads the response one byte at a time until end of stream; the body is then decoded
		    // with type, which was already defaulted above.
		    while ( (i = is.read()) != -1) {
		    	bos.write(i);
		    }
		    
			String ret = null;
			if (type.length() == 0) {
				type = "utf-8";
			}
			ret = new String(bos.toByteArray(), type);
			bos.close();
			os.close();
			is.close();
			return ret;
			} finally {
				// Any exception propagates to the caller, but the output stream is still closed
				// and the connection disconnected.
				if (os != null) try { os.close(); } catch (IOException e) {}
				httpUrlConnection.disconnect();
			}
		}
		 
		HttpPost postMethod= new HttpPost();
		boolean isRedirect;
		
			try {
				try{
					postMethod.setURI(new URI(url));
				}
				catch (URISyntaxException e1) {
					e1.printStackTrace();
				}
			
				if ("".equals(type) || "undefined".equals(type)) {
					type="utf-8";
				}
				// An unknown charset name makes the StringEntity constructor throw, and the
				// exception is rethrown to the caller.
				postMethod.setEntity(new StringEntity(body,type));
				String[] headers = headerValues.split("@");
				isRedirect = true ;
				for (int i=0; i<headers.length; i++) {
					String[] header = headers[i].split(":");
					String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
					headerValue =headerValue.replace("KWIC_KWIC", "@");
					if(header[0].equalsIgnoreCase("COOKIE")){
						CookieStore currentCookieStore =  httpClient.getCookieStore();
						String mergedCookieHeader = buildCookieHeader(headerValue,currentCookieStore);
						if(mergedCookieHeader.startsWith("ERROR")){
							// This early return happens before the try whose finally block resets
							// the timeouts, so values set by postTextWithTimeout remain.
							return mergedCookieHeader;
						}
						currentCookieStore.clear();
						postMethod.setHeader("Cookie",mergedCookieHeader);
					}
					else if(header[0].equalsIgnoreCase("REDIRECT")){
						if(headerValue.equalsIgnoreCase("NO")){
							isRedirect = false ;
						}
					}
					else{
						postMethod.addHeader(header[0], headerValue);
					}
				}
			}
			catch (Exception e) {
				throw e;
			}
		
			String ret;
			try {
				HttpEntity entity;
				try {
					HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
					HttpResponse httpResponse = httpClient.execute(postMethod, httpContext);
					if ("".equals(type) || "undefined".equals(type)) {
						type = "utf-8";
					}
					// As in getText, a Content-Type charset in the response overrides the
					// defaulted type.
					String encoding = parseCharset(httpResponse.getAllHeaders(), type);
					
					entity = httpResponse.getEntity();
					ret = EntityUtils.toString(entity,encoding);
				}catch (SocketTimeoutException e) {
					throw e;
				}
				catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				try { entity.consumeContent(); } catch (Exception e){} 
			}
			finally{
				// restore the default timeouts after every post
				HttpParams httpParams = httpClient.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,CONNECT_TIMEOUT);
				HttpConnectionParams.setSoTimeout(httpParams, 90000);
			}
			
			if(Logger.level==0)Logger.log("OpenUrl","RETURN VALUE:\n"+ret);
			
			return ret;
		
	}
	
	/**
	 * POST counterpart of getWithHeaders: it returns {body, header lines}, decodes the body with
	 * type rather than Content-Type, returns null when the cookie merge fails, and does not reset
	 * the timeouts.
	 */
	public String[] postWithHeaders(String url, String body, String type, String headerValues) throws Exception {
		HttpPost postMethod= new HttpPost(url);
		boolean isRedirect;
		try {
			try{
				postMethod.setURI(new URI(url));
			}
			catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			if ("".equals(type) || "undefined".equals(type)) type = "utf-8";
			postMethod.setEntity(new StringEntity(body, type));
			String[] headers = headerValues.split("@");
			isRedirect = true ;
			for (int i=0; i<headers.length; i++) {
				String[] header = headers[i].split(":");
				String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
				headerValue =headerValue.replace("KWIC_KWIC", "@");
				if(header[0].equalsIgnoreCase("COOKIE")){
					CookieStore currentCookieStore =  httpClient.getCookieStore();
					String mergedCookieHeader = buildCookieHeader(headerValue,currentCookieStore);
					if(mergedCookieHeader.startsWith("ERROR")){
						return null;
					}
					currentCookieStore.clear();
					postMethod.setHeader("Cookie",mergedCookieHeader);
				}
				else if(header[0].equalsIgnoreCase("REDIRECT")){
					if(headerValue.equalsIgnoreCase("NO")){
						isRedirect = false ;
					}
				}
				else{
					postMethod.addHeader(header[0], headerValue);
				}
			}
		}
		catch (UnsupportedCharsetException e) {
			throw e;
		}
	
		HttpEntity entity;
		String ret;
		String headerString;
		try {
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			HttpResponse httpResponse = httpClient.execute(postMethod, httpContext);
			Header[] respHeader = httpResponse.getAllHeaders();
			headerString = "";
			for (Header header : respHeader) {
				headerString += header.getName() + ":" + header.getValue() + "\r\n"; 
			}
			
			
			byte[] temp = new byte[1024];
			int l = 0; 
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			entity = httpResponse.getEntity();
			InputStream is = entity.getContent();
			while ((l = is.read(temp)) != -1) {
				bos.write(temp,0,l);
			}
			
			if ("".equals(type) || "undefined".equals(type)) type = "utf-8"; 
			ret = bos.toString(type);
			  
			is.close(); 
			bos.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		try { entity.consumeContent(); } catch (Exception e){} 
		
		return new String[] {ret ,headerString};
	}
	
	/**
	 * Unlike the other POST methods, COOKIE entries are sent here as ordinary headers without
	 * merging. A failure while reading the body returns null, while an IOException from execute is
	 * rethrown. There is no fallback connection.
	 */
	public byte[] postBytes(String url, String body, String type, String headerValues) throws Exception {
		HttpPost postMethod= new HttpPost(url);
		boolean isRedirect;
		try {
			try{
				postMethod.setURI(new URI(url));
			}
			catch (URISyntaxException e1) {
				e1.printStackTrace();
			}
			
			
			if ("".equals(type) || "undefined".equals(type)) type = "utf-8";
		
				postMethod.setEntity(new StringEntity(body,type));
			
			
			String[] headers = headerValues.split("@");
			isRedirect = true ;
			for (int i=0; i<headers.length; i++) {
				String[] header = headers[i].split(":");
				String headerValue = headers[i].substring(headers[i].indexOf(":")+1).trim(); 
				headerValue =headerValue.replace("KWIC_KWIC", "@");
				if(header[0].equalsIgnoreCase("REDIRECT")){
					if(headerValue.equalsIgnoreCase("NO")){
						isRedirect = false ;
					}
				}
				else{
					postMethod.addHeader(header[0], headerValue);
				}
			}
		}
		catch (Exception e) {
			throw e;
		}
	
		InputStream is = null ;
		StreamBuffer sb = null ;
		boolean readOk = false;
		HttpEntity entity;
		try {
			HttpClientParams.setRedirecting(httpClient.getParams(), isRedirect);
			HttpResponse httpResponse = httpClient.execute(postMethod, httpContext);
			entity = httpResponse.getEntity();

			try {
				is = entity.getContent();
				sb = new StreamBuffer();
				sb.readFrom(is);
				readOk = true;
			} catch (Exception ignored) {
			} finally {
				try { sb.close(); } catch (Exception ignored){} 
				try { is.close(); } catch (Exception ignored){} 
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		// The bytes are taken before the entity is consumed and are null when reading did not
		// finish.
		byte[] result = readOk ? sb.toByteArray() : null;
		try { entity.consumeContent(); } catch (Exception ignored){} 
		return result;
	}
	

}
