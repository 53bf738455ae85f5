/*
 * Sends commands to the provider at CONTENT_PROVIDER_URI: each request builds a key/value map,
 * converts it to ContentValues and inserts it, then turns the returned Uri into a result code,
 * either by null versus non-null or by parsing its last path segment. A singleton shares the
 * Context from the most recent getInstance call, so getInstance must come before any other call.
 * requestTryContentProvider registers a receiver for the scan-done broadcast; the receiver handles
 * a status report itself or queries the matching path and passes the rows to listener lists
 * fetched from V3MobilePlusCtl. requestTryFinishContentProvider unregisters that receiver, and
 * most public calls return 112 at once when the Utils version check is true.
 */
package com.telsarix.v3mobileplus.contentprovider;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.telsarix.v3mobileplus.interfaces.DetectedMalwareInfo;
import com.telsarix.v3mobileplus.interfaces.OptionsElement;
import com.telsarix.v3mobileplus.interfaces.SecureViewController;
import com.telsarix.v3mobileplus.interfaces.Utils;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusMalwareDetectListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusRootCheckResultListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusThreatAppListener;
import com.telsarix.v3mobileplus.interfaces.http.TDSConnectionMgr;
import com.telsarix.v3mobileplus.interfaces.parser.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentProviderManager {

	private final String TAG = "ContentProviderManager";
	/**
	 * This is volatile so that the double-checked locking in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile ContentProviderManager instance = null;
	/**
	 * This is static and replaced on every getInstance call, so all requests, registration and
	 * unregistration use the most recently passed Context.
	 */
	private static Context mCtx = null;
	/**
	 * Holds the last integrity value computed on the root path. The realtime branch reports this
	 * stored value instead of computing a new one.
	 */
	private int mIntegrity = 0;
	/**
	 * Set to true by requestTryContentProvider once the start insert succeeds, and read through
	 * isContentProvider.
	 */
	private boolean isContentProvider = false;
	/**
	 * This is non-null only while the scan-done receiver is registered. Clearing it after
	 * unregistering makes a second finish call skip unregisterReceiver.
	 */
	private BroadcastReceiver mReceiver = null;
	private Utils utils = new Utils();

	private ContentProviderManager() {
	}

	/**
	 * Creates the single instance under the class lock, checking null again inside so that two
	 * racing threads don't each build one.
	 */
	public static ContentProviderManager getInstance(Context mCtx) {
		if (instance == null) {
			synchronized (ContentProviderManager.class) {
				if (instance == null) {
					instance = new ContentProviderManager();
				}
			}
		}
		ContentProviderManager.mCtx = mCtx;
		return instance;
	}

	/**
	 * Copies only Integer, String and Boolean values into ContentValues; values of other types,
	 * and nulls, are left out. For example, {command=1, pkgName="a"} yields two entries.
	 */
	private ContentValues getContentProviderValue(HashMap<String, Object> map){
		ContentValues contentValues = new ContentValues();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if(value instanceof Integer){
				contentValues.put(entry.getKey(), (int) entry.getValue());
			}else if(value instanceof String){
				contentValues.put(entry.getKey(), (String) entry.getValue());
			}else if(value instanceof Boolean){
				contentValues.put(entry.getKey(),(boolean) entry.getValue() );
			}
		}

		return contentValues;
	}
	/**
	 * Returns 0 when the insert gives any non-null Uri and 103 when it gives null. The contents of
	 * the Uri are never read.
	 */
	private int insertContentProviderValue(ContentValues values) {
		Uri uri = getUriInsertContentProviderValue(values);
		return (uri != null) ? 0 : 103;
	}

	private Uri getUriInsertContentProviderValue(ContentValues values){
		// Every command goes to the same base URI, so the request kind is carried only by which
		// keys the values hold.
		return mCtx.getContentResolver().insert(Uri.parse(ContentProviderConst.CONTENT_PROVIDER_URI), values);
	}
	
	/**
	 * Returns 112 when the version check fails, and 103 for a null licenseKey or a null insert
	 * result; otherwise it returns 0. When licenseKey is non-null, options must be non-null too,
	 * because its INTRO_TYPE (0 when absent) is read without a check.
	 */
	public int requestTryContentProvider(String licenseKey, int intro_type, Bundle options, OptionsElement optionsElement) {

		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
		Log.d(TAG, "requestTryContentProvider");

		int result;

		if (licenseKey != null) {
			HashMap<String, Object> map = new HashMap<>();
			// The intro_type parameter goes under the command key, while options' INTRO_TYPE goes
			// under introType.
			map.put(ContentProviderConst.CONTENT_VALUE_COMMAND, intro_type);
			map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
			map.put(ContentProviderConst.CONTENT_VALUE_LICENSEKEY, licenseKey);
			map.put(ContentProviderConst.CONTENT_VALUE_INTRO_TYPE, options.getInt("INTRO_TYPE", 0));

			if (optionsElement != null) {
				int finalScope = optionsElement.getRootCheckScope();
				// the EXCEPT_TEAMVIEWER_HOST scope bit is cleared before the options are handed to the provider
				if ((finalScope & SecureViewController.EXCEPT_TEAMVIEWER_HOST) > 0) {
					// Only excludeDeletedApps, excludeExceptionApps, timeout and scope are copied
					// into the rebuilt element, so any other setting on the original element is
					// not carried over.
					optionsElement = new OptionsElement.Builder(mCtx)
							.setExcludeDeletedApps(optionsElement.isExcludeDeletedApps())
							.setExcludeExceptionApps(optionsElement.isExcludeExceptionsApps())
							.setTimeOut(optionsElement.getTimeout())
							.setRootCheckScope(finalScope ^ SecureViewController.EXCEPT_TEAMVIEWER_HOST).build();
				}
				Log.d(TAG, "finalElement = " + optionsElement.toString());
				// The element's toString text is parsed as JSON and serialized again, then stored
				// as a String value.
				JSONObject optionElementJson = new JSONObject(optionsElement.toString());
				map.put(ContentProviderConst.CONTENT_VALUE_OPTIONSELEMENT, optionElementJson.toString());

			}

			result = insertContentProviderValue(getContentProviderValue(map));

			// insertContentProviderValue returns only 0 or 103, so this branch runs exactly when
			// the insert Uri is non-null.
			if (result != 103) {
				setContentProvider(true);
				IntentFilter filter = new IntentFilter("com.telsarix.v3mobileplus.SCAN_DONE");
				mReceiver = receiver;
				// The receiver stays registered on the current mCtx until
				// requestTryFinishContentProvider unregisters it through whatever mCtx holds then,
				// so both calls need the same Context.
				mCtx.registerReceiver(mReceiver, filter);
				ArrayList<V3MobilePlusResultListener> subscriber = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusResultListener();
				if (subscriber != null) {
					if (subscriber.size() > 0) {
						for (final V3MobilePlusResultListener sub : subscriber) {
							sub.OnV3MobilePlusStarted();
						}
					}
				}
				// Sends the detection flag only after listeners hear of the start; the result of
				// this call is ignored.
				setSecureViewDetectionWithCp();
			}

		} else {
			result = 103;
		}

		return result;
	}

	/**
	 * Sends the stop command with the command, package and license keys but no options, ignores
	 * the insert result, then releases the receiver if one is held.
	 */
	public void requestTryFinishContentProvider(String licenseKey, int intro_type) {
		if (utils.isV3MPLowerVersion(mCtx)){
			return;
		}
		// The detection flag is sent first, before the stop command is inserted.
		setSecureViewDetectionWithCp();
		Log.d(TAG, "requestTryFinishContentProvider");

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_COMMAND, intro_type);
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		map.put(ContentProviderConst.CONTENT_VALUE_LICENSEKEY, licenseKey);
		insertContentProviderValue(getContentProviderValue(map));

		if (mReceiver != null) {
			mCtx.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	//*******ThreatApp Scan************
	public synchronized int startThreatAppScanWithCP(int scan_type, int option) {
		// For TYPE_THREATAPPSCAN_WITH_INFO, the insert happens only if the permission check
		// returns 0; otherwise the result is 103. Any other scan_type is inserted directly, with 0
		// or 103 as the result.
		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
		Log.d(TAG, "startThreatAppScanWithCP");
		int result = -1;

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_THREATAPP_START, scan_type);
		map.put(ContentProviderConst.CONTENT_VALUE_THREATAPP_OPTION, option);
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());

		if (scan_type == ContentProviderConst.TYPE_THREATAPPSCAN_WITH_INFO) {
			// This re-enters this object's lock, which Java allows because the thread already
			// holds it. Check results of 112, 109 or -1 all lead to 103.
			int isRequest = checkThreatAppScanPermissionWithCp();
			if (isRequest == 0) {
				result = insertContentProviderValue(getContentProviderValue(map));
			} else {
				result = 103;
			}

		} else {
			result = insertContentProviderValue(getContentProviderValue(map));
		}

		return result;
	}


	//*******RootCheck Scan************
	public void startRootCheckWithCp(int option) {
		// Sends the start-root marker with the option and discards the insert result. The root
		// results are read only in requestCommandQuery's DETECTED_ROOT case.
		if (utils.isV3MPLowerVersion(mCtx)){
			return;
		}
		Log.d(TAG, "startRootCheckWithCp");
		
		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_ROOTCHECK_START, "");
		map.put(ContentProviderConst.CONTENT_VALUE_ROOTCHECK_OPTION, option);
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		insertContentProviderValue(getContentProviderValue(map));
	}

	/************** check, request permission to threat scan ********************/
	public synchronized int requestThreatAppScanPermissionWithCp() {
		// Inserts the permission request only when the check returns 109; any other check result,
		// such as 0, -1 or 112, is returned unchanged. A request insert gives 0 or 103, and an
		// exception while building or inserting is swallowed, leaving -1.
		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
		int result = -1;
		int isRequest = checkThreatAppScanPermissionWithCp();
		if (isRequest == 109) {
			try {
				HashMap<String, Object> map = new HashMap<>();
				map.put(ContentProviderConst.CONTENT_VALUE_THREATAPP_PERMISSION_REQ, "");
				map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
				result = insertContentProviderValue(getContentProviderValue(map));
			} catch (Exception e) {
			}
		} else {
			result = isRequest;
		}
		return result;
	}
	
	/**
	 * Decodes the answer from the insert Uri's last path segment as an int: a Uri ending in /109
	 * returns 109, and a null Uri or empty segment returns -1. A non-numeric segment makes
	 * Integer.parseInt throw NumberFormatException to the caller.
	 */
	public synchronized int checkThreatAppScanPermissionWithCp() {
		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
			int result = -1;
			Log.d(TAG, "checkThreatAppScanPermissionWithCp");
			HashMap<String, Object> map = new HashMap<>();
			map.put(ContentProviderConst.CONTENT_VALUE_THREATAPP_PERMISSION_CHECK, "");
			map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
			Uri uri = getUriInsertContentProviderValue(getContentProviderValue(map));
			if (uri != null) {
				result = (uri.getLastPathSegment() != null && !uri.getLastPathSegment().isEmpty())
						? Integer.parseInt(uri.getLastPathSegment()) : result;
			}
		return result;
	}
	
	/**
	 * Returns true only when the last path segment is exactly "1". A null Uri, a missing or empty
	 * segment, any other text, or a failed version check all give false.
	 */
	public synchronized boolean isThreatAppUsableWithCp() {
		if (utils.isV3MPLowerVersion(mCtx)){
			return false;
		}
		boolean result = false;
		Log.d(TAG, "isThreatAppUsableWithCp");

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_THREATAPP_IS_USABLE, "");
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		Uri uri = getUriInsertContentProviderValue(getContentProviderValue(map));
		if (uri != null && uri.getLastPathSegment() != null && !uri.getLastPathSegment().isEmpty()) {
			result = uri.getLastPathSegment().equals("1") ? true : false;
		}
		return result;
	}

	/** Root Checker Check */
	public synchronized int checkRootCheckerPermissionWithCp() {
		// Uses the same last-segment decoding as checkThreatAppScanPermissionWithCp: the segment
		// parsed as an int, or -1 for a null Uri or empty segment.
		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
		int result = -1;
		Log.d(TAG, "checkRootCheckerPermissionWithCp");

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_ROOTCHECK_PERMISSION_CHECK, "");
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		Uri uri = getUriInsertContentProviderValue(getContentProviderValue(map));
		if (uri != null) {
			result  = (uri.getLastPathSegment()!=null && !uri.getLastPathSegment().isEmpty()) ? Integer.parseInt(uri.getLastPathSegment()) : result;
		}
		return result;
	}
	
	/**
	 * Unlike requestThreatAppScanPermissionWithCp, this sends the request with no check first and
	 * returns the code parsed from the Uri instead of 0 or 103.
	 */
	public synchronized int requestRootCheckerPermissionWithCp() {
		if (utils.isV3MPLowerVersion(mCtx)){
			return 112;
		}
		int result = -1;
		Log.d(TAG, "requestRootCheckerPermissionWithCp");

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_ROOTCHECK_PERMISSION_REQ, "");
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		Uri uri = getUriInsertContentProviderValue(getContentProviderValue(map));
		if (uri != null) {
			result  = (uri.getLastPathSegment()!=null && !uri.getLastPathSegment().isEmpty()) ? Integer.parseInt(uri.getLastPathSegment()) : result;
		}
		return result;
	}

	/********secureview detection enable ********/
	public int setSecureViewDetectionWithCp() {
		// Gated by isV3MPLowerVersionForSecureView, which is separate from the check used by the
		// other calls. Detection is sent as disabled for SECUREVIEW_VIEW_ONLY or SECUREVIEW_UNUSED
		// and enabled for every other option; the method returns 0, 103 or 112.
		if (utils.isV3MPLowerVersionForSecureView(mCtx)){
			return 112;
		}
		int result = 0;
		Log.d(TAG, "setSecureViewDetectionWithCp");

		HashMap<String, Object> map = new HashMap<>();
		map.put(ContentProviderConst.CONTENT_VALUE_SECUREVIEW_DETECTION, "");
		map.put(ContentProviderConst.CONTENT_VALUE_PACKAGENAME, mCtx.getPackageName());
		if(SecureViewController.getInstance(mCtx).getSecureViewOption() == SecureViewController.SECUREVIEW_VIEW_ONLY
				|| SecureViewController.getInstance(mCtx).getSecureViewOption() == SecureViewController.SECUREVIEW_UNUSED){
			// Stored as a Boolean, so getContentProviderValue converts it through its Boolean
			// branch.
			map.put(ContentProviderConst.CONTENT_VALUE_SECUREVIEW_IS_DETECTION_ENABLE, false);
		} else {
			map.put(ContentProviderConst.CONTENT_VALUE_SECUREVIEW_IS_DETECTION_ENABLE, true);
		}

		result = insertContentProviderValue(getContentProviderValue(map));
		return result;
	}

	/**
	 * Handles only the SCAN_DONE action. A "scan" extra equal to DETECTED_STATUS is handled here,
	 * and any other value goes to requestCommandQuery; a missing extra defaults to 0, which
	 * matches no case there.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			if (action != null && action.equals("com.telsarix.v3mobileplus.SCAN_DONE")) {
				int scan = intent.getIntExtra("scan",0);
				if (scan == ContentProviderConst.DETECTED_STATUS){
					Log.d(TAG,"DETECTED_STATUS");
					// This is -1 when the extra is absent, and listeners still receive that value.
					int state = intent.getIntExtra("status",-1);
					String param = intent.getStringExtra("param");
					if (param != null && !param.isEmpty()){
						try {
							JSONObject json = new JSONObject(param);
							String ra = json.getString("RA");
							Log.d(TAG,"profile = "+json +" ra = "+ra);
							// When RA is "N", detection is sent again and the secure view is
							// removed on the main thread. Any exception from parsing is printed,
							// and listeners are still notified below.
							if(ra.equals("N")){
								setSecureViewDetectionWithCp();
								V3MobilePlusCtl.getInstance(mCtx).removeSecureViewOnMainThread();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					ArrayList<V3MobilePlusResultListener> subscriber = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusResultListener();
					if (subscriber != null) {
						if (subscriber.size() > 0) {
							for (final V3MobilePlusResultListener sub : subscriber) {
								// Listeners get the raw status with an empty message string.
								sub.OnV3MobilePlusStatus(state,"");
							}
						}
					}
				} else {
					requestCommandQuery(scan);
				}
			}
		}
	};

	/**
	 * Queries with no projection, selection or sort order, and the caller must close the returned
	 * Cursor.
	 */
	private Cursor queryContentResolver(Uri uri){
		return mCtx.getContentResolver().query(uri, null, null, null, null);
	}
	/**
	 * Reads the provider path that matches the scan code and hands the rows to that kind's
	 * listeners. Codes outside 1 to 3 match no case and do nothing.
	 */
	private void requestCommandQuery(int scan){
		switch (scan){
			case ContentProviderConst.DETECTED_MARWARE :
				Log.d(TAG,"DETECTED_MARWARE");
				Uri scan_uri = Uri.parse(ContentProviderConst.CONTENT_QUERY_MALWARE);
				// cursor is declared here and reused by the later cases, since all cases of a
				// switch share one scope.
				Cursor cursor = queryContentResolver(scan_uri);
				if (cursor != null) {
					try {
							ArrayList<DetectedMalwareInfo> mDetectedInfo = new ArrayList<>();
							while ( cursor.moveToNext() ) {
								DetectedMalwareInfo scanInfo = new DetectedMalwareInfo();
								String pkgName = cursor.getString(cursor.getColumnIndex("packageName"));
								scanInfo.setPackageName(pkgName);
								// The time, type and status columns are read as text and parsed. A
								// null or non-numeric value throws; the catch prints it, and no
								// listener is called for that broadcast.
								long detectedTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("detectTime")));
								scanInfo.setDetectTime(detectedTime);
								String filePath = cursor.getString(cursor.getColumnIndex("filePath"));
								scanInfo.setFilePath(filePath);
								int malwareType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("malwareType")));
								scanInfo.setMalwareType(malwareType);
								int status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("malwareStatus")));
								scanInfo.setMalwareStatus(status);
								mDetectedInfo.add(scanInfo);
							}

							ArrayList<V3MobilePlusMalwareDetectListener> subscriber = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusMalwareDetectListener();
							if (subscriber != null) {
								if (subscriber.size() > 0) {
									for (final V3MobilePlusMalwareDetectListener sub : subscriber) {
										// Every listener receives the same list instance.
										sub.OnMalwareDetected(mDetectedInfo);
									}
								}
							}
					}catch (Exception e){
						e.printStackTrace();
					} finally {
						// The finally closes the cursor on both the normal path and the exception
						// path.
						cursor.close();
					}
				}
				break;
			case ContentProviderConst.DETECTED_ROOT :
				Log.d(TAG,"DETECTED_ROOT");
				int integrity = -1;
				int result = -1;
				int real = -1;
				String failedCheck = "";
				String pkg="";
				String authToken = "";
				Uri root_uri = Uri.parse(ContentProviderConst.CONTENT_QUERY_ROOTCHECK);
				cursor = queryContentResolver(root_uri);
				if (cursor != null) {
					// Only the last row's values survive the loop. With no rows, pkg stays "" and
					// result and real stay -1.
					while ( cursor.moveToNext() ) {
						pkg = cursor.getString(cursor.getColumnIndex("packageName"));
						authToken = cursor.getString(cursor.getColumnIndex("authToken"));
						result = cursor.getInt(cursor.getColumnIndex("result"));
						failedCheck = cursor.getString(cursor.getColumnIndex("info"));
						real = cursor.getInt(cursor.getColumnIndex("realtime"));
					}
					// Closed before the package check so that the early return below doesn't leave
					// it open.
					cursor.close();
					// Results are dropped unless the row names this app's package. When the
					// running package equals the literal name on the right, rows for any package
					// are accepted.
					if(!mCtx.getPackageName().equals(pkg) && !mCtx.getPackageName().equals("com.telsarix.v3mobileplus")){
						return;
					}

					// A positive realtime value reports the stored mIntegrity from an earlier
					// check instead of computing a new one, and passes real on to listeners.
					if (real > 0){
						ArrayList<V3MobilePlusRootCheckResultListener> subscriber_integrity;
						subscriber_integrity = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusRootCheckResultListener();
						if (subscriber_integrity != null) {
							if (subscriber_integrity.size() > 0) {
								for (final V3MobilePlusRootCheckResultListener sub_integrity : subscriber_integrity) {
									sub_integrity.onScanResult(mIntegrity,result,failedCheck,real);
								}
							}
						}
					} else {

						try {
							// When host exclusion is set, the failed-check string is filtered
							// through V3MobilePlusCtl before it is reported.
							if(SecureViewController.getInstance(mCtx).getTeamViewerHostExclude()) {
								failedCheck = V3MobilePlusCtl.getInstance(mCtx).removeTeamViewHost(failedCheck);
							}

							// With no auth token, integrity is checked locally:
							// requestIntegrityCheck returning 0 gives 0, and any other value gives
							// 1. Listeners are then notified and the method returns without
							// calling TDSConnectionMgr.
							if (authToken == null || authToken.isEmpty()) {
								if(V3MobilePlusCtl.getInstance(mCtx).requestIntegrityCheck() == 0){
									integrity = 0;
								} else {
									integrity = 1;
								}
								mIntegrity = integrity;
								ArrayList<V3MobilePlusRootCheckResultListener> subscriber_integrity;
								subscriber_integrity = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusRootCheckResultListener();
								if (subscriber_integrity != null) {
									if (subscriber_integrity.size() > 0) {
										for (final V3MobilePlusRootCheckResultListener sub_integrity : subscriber_integrity) {
											sub_integrity.onScanResult(integrity,result,failedCheck,0);
										}
									}
								}
								return;
							}

							// These are copied into finals so that the anonymous callback can
							// capture them.
							final String finalRoot = failedCheck;
							final int rootResult = result;
							TDSConnectionMgr tds = new TDSConnectionMgr();
							tds.reuqestTdsAuth(authToken, new TDSConnectionMgr.TDSConnectionCallback() {

								@Override
								public void onTDSResult(String result) {
									// Maps the returned code: "-2004", "-2008", "-2009" and
									// "-2011" give 1, "-2" and "-4" pass through, and anything
									// else gives 0. For example, "-2008" reports integrity 1.
									int integrity;
									if (result.equals("-2004")
											|| result.equals("-2008")
											|| result.equals("-2009")
											|| result.equals("-2011")){
										integrity = 1;
									} else if(result.equals("-2")){
										integrity = -2;
									} else if(result.equals("-4")){
										integrity = -4;
									} else {
										integrity = 0;
									}
									// Stored so that a later realtime broadcast reports this
									// value.
									mIntegrity = integrity;
									ArrayList<V3MobilePlusRootCheckResultListener> subscriber_tds;
									subscriber_tds = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusRootCheckResultListener();
									if (subscriber_tds != null) {
										if (subscriber_tds.size() > 0) {
											for (final V3MobilePlusRootCheckResultListener sub_tds : subscriber_tds) {
												sub_tds.onScanResult(mIntegrity,rootResult,finalRoot,0);
											}
										}
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case ContentProviderConst.DETECTED_THREAT:
				Log.d(TAG,"DETECTED_THREAT");
				Uri threat_uri = Uri.parse(ContentProviderConst.CONTENT_QUERY_THREAT);
				cursor = queryContentResolver(threat_uri);
				String threatapp = "";
				if (cursor != null) {
					while ( cursor.moveToNext() ) {
						// Only the last row's threat string is kept. With no rows, listeners get
						// "". They are notified only when the query returns a cursor.
						threatapp = cursor.getString(cursor.getColumnIndex("threat"));
					}
					cursor.close();
					//threat App detected listener
					ArrayList<V3MobilePlusThreatAppListener> subscriber;
					subscriber = V3MobilePlusCtl.getInstance(mCtx).getV3MobilePlusThreatAppListener();
					if (subscriber != null) {
						if (subscriber.size() > 0) {
							for (final V3MobilePlusThreatAppListener sub : subscriber) {
								sub.OnThreatAppScanCompleted(threatapp);
							}
						}
					}
				}
				break;

		}
	}

	public boolean isContentProvider() {
	     return isContentProvider;
	}
	
	public void setContentProvider(boolean bool){
		this.isContentProvider = bool;
	}


}
