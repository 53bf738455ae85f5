package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

import com.telsarix.v3mobileplus.secureview.SecureViewManager;

/**
 * Follows singleton pattern
 *
 */
public class SecureViewController extends SecureViewManager {

    /**
     * Lazily created single instance. getInstance creates it under a lock and checks null both
     * outside and inside the lock.
     */
    private static volatile SecureViewController mInstance = null;
    /**
     * Shared by all callers. Every getInstance call replaces it, so later methods act on the
     * context passed most recently.
     */
    private static Context mCtx;

    private Utils Utils = new Utils();
    private boolean isTeamviewHostExclude = false;
    /**
     * Stays SECUREVIEW_UNUSED until setSecureViewOnly runs, and returns to it after
     * removeSecureView.
     */
    private int SECUREVIEW_OPTION = SECUREVIEW_UNUSED;

    /**
     * Bit flag 0x400, separate from the SECUREVIEW_* option values 0 to 2 and -1.
     */
    public static final int EXCEPT_TEAMVIEWER_HOST = 0x00000400;
    public static final int SECUREVIEW_VIEW_DETECT_BOTH = 0x000;
    public static final int SECUREVIEW_VIEW_ONLY = 0x001;
    public static final int SECUREVIEW_DETECT_ONLY = 0x002;
    public static final int SECUREVIEW_UNUSED = -1;

    /**
     * Constructor
     */
    private SecureViewController() {
    }

    /**
     * Get SecureViewController Ctl Object instance
     * @param context
     * @return SecureViewController object
     */
    public static SecureViewController getInstance(Context context) {
        if(mInstance == null) {
            synchronized(SecureViewController.class) {
                if(mInstance == null)
                    mInstance = new SecureViewController();
            }
        }
        mInstance.mCtx = context;

        return mInstance;
    }

    /**
     * exclude teamviewhost case.
     * @param isTeamViewerHostExclude
     */
    public void setTeamViewerHostExclude(boolean isTeamViewerHostExclude) {
        this.isTeamviewHostExclude = isTeamViewerHostExclude;
    }

    /**
     * Get teamviewhost exclude status.
     * @return boolean isTeamviewHostExclude
     */
    public boolean getTeamViewerHostExclude() {
        return isTeamviewHostExclude;
    }

    private void setSecureViewOption(int secureViewOption) {
        SECUREVIEW_OPTION = secureViewOption;
    }

    /**
     * Get current SecureView Option.
     * Returns one of SECUREVIEW_UNUSED, SECUREVIEW_VIEW_DETECT_BOTH, SECUREVIEW_VIEW_ONLY,
     * SECUREVIEW_DETECT_ONLY
     * @return int SECUREVIEW_OPTION
     */

    public int getSecureViewOption() {
        return SECUREVIEW_OPTION;
    }

    /**
     * SecureView.
     * @return int 112 : V3MP version requires update.
     * @return int 0 : SecureView has been successfully set.
     * @return int -1 : An internal error occurred
     */
    public int setSecureViewOnly() {
        try {
            // Version check comes first, so a 112 result leaves the stored option and the overlay
            // untouched.
            if(Utils.isV3MPLowerVersionForSecureView(mCtx))
                return 112;
            setSecureViewOption(SECUREVIEW_VIEW_ONLY);
            // No visible view, no touch blocking; only the secure flag is set.
            setSecureViewWithOptions(false, false, true);
        } catch(Exception e) {
            // Any exception, including a null context, is reported as -1 instead of being thrown
            // to the caller.
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Private method to directly call super.setWithOptions() with the given options.
     */
    private void setSecureViewWithOptions(boolean bView, boolean bBlockTouch, boolean bSecure) {
        super.setWithOptions(mCtx, bView, bBlockTouch, bSecure);
    }

    /**
     * Removes SecureView.
     * @return int 112 : If the version code of V3MP is 2031 or lower.
     * @return int 0 : SecureView has been successfully removed.
     * @return int -1 : An internal error occurred
     */
    public int removeSecureView() {
        try {
            if(Utils.isV3MPLowerVersionForSecureView(mCtx))
                return 112;
            // The option is reset before detection and removal run. If either then throws, the
            // result is -1 but the option is already UNUSED.
            setSecureViewOption(SECUREVIEW_UNUSED);
            V3MobilePlusCtl.getInstance(mCtx).setSecureViewDetection();
            super.remove(mCtx);
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Except some of Activities from SecureView and Detection
     */
    public int exceptSecureView(Class... ignoredList) {
        try {
            if(Utils.isV3MPLowerVersionForSecureView(mCtx))
                return 112;
            super.except(mCtx, ignoredList);
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Returns the device ID reported by the secure view.
     */
    public int getDeviceId() {
        return super.getDeviceId(mCtx);
    }
}
