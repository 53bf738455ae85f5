/*
 * Holds the provider URI, the ContentValues key strings and the integer codes that
 * ContentProviderManager uses. The key strings name the fields of a command sent by insert. The
 * TYPE_ codes pick a threat-app scan kind. The DETECTED_ codes are matched against the "scan"
 * extra of the scan-done broadcast to choose which query path to read.
 */
package com.telsarix.v3mobileplus.contentprovider;

public class ContentProviderConst {
	public static final String CONTENT_PROVIDER_URI = "content://com.telsarix.v3mobileplus.provider";

	public final static String CONTENT_VALUE_COMMAND = "command";
	public final static String CONTENT_VALUE_OPTIONSELEMENT = "optionElement";
	public final static String CONTENT_VALUE_PACKAGENAME = "pkgName";
	public final static String CONTENT_VALUE_LICENSEKEY = "license";
	public final static String CONTENT_VALUE_INTRO_TYPE = "introType";

	// ThreatAppScan
	public final static String CONTENT_VALUE_THREATAPP_START = "startThreat";
	/**
	 * This holds the same string as CONTENT_VALUE_ROOTCHECK_OPTION. The two don't clash because
	 * each request map carries only one of them.
	 */
	public final static String CONTENT_VALUE_THREATAPP_OPTION = "option";
	public final static String CONTENT_VALUE_THREATAPP_PERMISSION_REQ = "requestThreatAppPermission";
	public final static String CONTENT_VALUE_THREATAPP_PERMISSION_CHECK = "checkThreatAppPermission";
	public final static String CONTENT_VALUE_THREATAPP_IS_USABLE = "isThreatAppUsable";

	// RootCheck
	public final static String CONTENT_VALUE_ROOTCHECK_START = "startRoot";
	public final static String CONTENT_VALUE_ROOTCHECK_OPTION = "option";
	public final static String CONTENT_VALUE_ROOTCHECK_PERMISSION_CHECK = "checkRootCheckerPermission";
	public final static String CONTENT_VALUE_ROOTCHECK_PERMISSION_REQ = "requestRootCheckerPermission";

	// SecureView
	public final static String CONTENT_VALUE_SECUREVIEW_DETECTION = "setSecureViewDetection";
	public final static String CONTENT_VALUE_SECUREVIEW_IS_DETECTION_ENABLE = "isSecureViewDetectionEnable";

	/**
	 * TYPE_THREATAPPSCAN_WITH_INFO is the only scan type that must pass the permission check
	 * before its insert.
	 */
	public final static int TYPE_THREATAPPSCAN = 1;
	public final static int TYPE_THREATAPPSCAN_WITH_INFO = 2;

	/**
	 * These are package-private paths added to the provider URI, e.g. CONTENT_PROVIDER_URI +
	 * "/scan", and only the query code in this package reads them.
	 */
	static final String CONTENT_QUERY_MALWARE = CONTENT_PROVIDER_URI + "/scan";
	static final String CONTENT_QUERY_ROOTCHECK = CONTENT_PROVIDER_URI + "/root";
	static final String CONTENT_QUERY_THREAT = CONTENT_PROVIDER_URI + "/threat";
	/**
	 * Values 1 to 4 match the broadcast's "scan" extra. DETECTED_STATUS is handled inside the
	 * receiver, and the other three go to a provider query.
	 */
	public final static int DETECTED_MARWARE = 1;
	public final static int DETECTED_ROOT = 2;
	public final static int DETECTED_THREAT = 3;
	public final static int DETECTED_STATUS = 4;
}
