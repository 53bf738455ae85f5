package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Check if V3MobilePlus version code is 1964 or lower
     * @param context
     * @return boolean true -> lower, false -> no need to update
     */
    public boolean isV3MPLowerVersion(Context context) {
        // Starts true, so a missing package or a failed lookup counts as "lower". getPackageInfo
        // throws when the package is absent, and that is swallowed below.
        boolean bFlag = true;
        int nVersionCode = 0;

        try {
            PackageInfo mplPackageInfo = getMplPackageInfo(context);
            if(mplPackageInfo != null)
                nVersionCode = mplPackageInfo.versionCode;

            // Boundary example: versionCode 1964 gives true, 1965 gives false.
            if(nVersionCode > 1964)
                bFlag = false;
        } catch (Exception e) { }

        return bFlag;
    }

    /**
     * Checks if V3MobilePlus version code is 2031 or lower
     * @param context
     * @return boolean true -> lower, false -> Greater than 2031
     */
    public boolean isV3MPLowerVersionForSecureView(Context context) {
        boolean bFlag = true;
        int nVersionCode = 0;

        try {
            PackageInfo mplPackageInfo = getMplPackageInfo(context);
            if(mplPackageInfo != null) {
                nVersionCode = mplPackageInfo.versionCode;
            }

            // Boundary example: versionCode 2031 gives true (callers return 112), 2032 gives
            // false.
            if(nVersionCode > 2031)
                bFlag = false;
        } catch(Exception e) { }

        return bFlag;
    }

    private PackageInfo getMplPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo("com.telsarix.v3mobileplus", PackageManager.GET_META_DATA);
    }
}
