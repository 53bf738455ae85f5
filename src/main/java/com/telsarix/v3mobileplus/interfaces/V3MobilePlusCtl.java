package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.telsarix.v3mobileplus.contentprovider.ContentProviderManager;

import java.util.ArrayList;

/**
 * Follows singleton pattern.
 * Holds the listeners told of V3 Mobile Plus results, and the calls the result handling needs.
 */
public class V3MobilePlusCtl {

    private static volatile V3MobilePlusCtl mInstance = null;
    private static Context mCtx;

    /**
     * Package of the remote-support host, dropped from a root check's failed items when
     * SecureViewController's TeamViewer host exclusion is on.
     */
    private static final String TEAMVIEWER_HOST_PACKAGE = "com.teamviewer.host";

    private final ArrayList<V3MobilePlusResultListener> resultListeners = new ArrayList<>();
    private final ArrayList<V3MobilePlusMalwareDetectListener> malwareDetectListeners = new ArrayList<>();
    private final ArrayList<V3MobilePlusRootCheckResultListener> rootCheckResultListeners = new ArrayList<>();
    private final ArrayList<V3MobilePlusThreatAppListener> threatAppListeners = new ArrayList<>();

    private V3MobilePlusCtl() {
    }

    public static V3MobilePlusCtl getInstance(Context context) {
        if(mInstance == null) {
            synchronized(V3MobilePlusCtl.class) {
                if(mInstance == null)
                    mInstance = new V3MobilePlusCtl();
            }
        }
        mCtx = context;

        return mInstance;
    }

    public void addV3MobilePlusResultListener(V3MobilePlusResultListener listener) {
        if(!resultListeners.contains(listener)) resultListeners.add(listener);
    }

    public void removeV3MobilePlusResultListener(V3MobilePlusResultListener listener) {
        resultListeners.remove(listener);
    }

    public ArrayList<V3MobilePlusResultListener> getV3MobilePlusResultListener() {
        return resultListeners;
    }

    public void addV3MobilePlusMalwareDetectListener(V3MobilePlusMalwareDetectListener listener) {
        if(!malwareDetectListeners.contains(listener)) malwareDetectListeners.add(listener);
    }

    public void removeV3MobilePlusMalwareDetectListener(V3MobilePlusMalwareDetectListener listener) {
        malwareDetectListeners.remove(listener);
    }

    public ArrayList<V3MobilePlusMalwareDetectListener> getV3MobilePlusMalwareDetectListener() {
        return malwareDetectListeners;
    }

    public void addV3MobilePlusRootCheckResultListener(V3MobilePlusRootCheckResultListener listener) {
        if(!rootCheckResultListeners.contains(listener)) rootCheckResultListeners.add(listener);
    }

    public void removeV3MobilePlusRootCheckResultListener(V3MobilePlusRootCheckResultListener listener) {
        rootCheckResultListeners.remove(listener);
    }

    public ArrayList<V3MobilePlusRootCheckResultListener> getV3MobilePlusRootCheckResultListener() {
        return rootCheckResultListeners;
    }

    public void addV3MobilePlusThreatAppListener(V3MobilePlusThreatAppListener listener) {
        if(!threatAppListeners.contains(listener)) threatAppListeners.add(listener);
    }

    public void removeV3MobilePlusThreatAppListener(V3MobilePlusThreatAppListener listener) {
        threatAppListeners.remove(listener);
    }

    public ArrayList<V3MobilePlusThreatAppListener> getV3MobilePlusThreatAppListener() {
        return threatAppListeners;
    }

    /**
     * Removes the secure view on the main thread; result broadcasts may arrive on any thread.
     */
    public void removeSecureViewOnMainThread() {
        final Context context = mCtx;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SecureViewController.getInstance(context).removeSecureView();
            }
        });
    }

    /**
     * Tells V3 Mobile Plus whether secure-view detection is on, from the current SecureView option.
     * @return int 112 : V3MP version requires update, 103 : not accepted, 0 : done
     */
    public int setSecureViewDetection() {
        return ContentProviderManager.getInstance(mCtx).setSecureViewDetectionWithCp();
    }

    /**
     * Drops the remote-support host from the comma-separated failed items of a root check.
     */
    public String removeTeamViewHost(String failedCheck) {
        if(failedCheck == null || failedCheck.isEmpty()) return failedCheck;
        StringBuilder kept = new StringBuilder();
        for(String item : failedCheck.split(",")) {
            if(item.trim().isEmpty() || item.contains(TEAMVIEWER_HOST_PACKAGE)) continue;
            if(kept.length() > 0) kept.append(",");
            kept.append(item.trim());
        }
        return kept.toString();
    }

    /**
     * Checks this app's own package when no TDS auth token is at hand.
     * @return int 0 : intact, 1 : debuggable or unsigned, -1 : the package could not be read
     */
    public int requestIntegrityCheck() {
        try {
            if((mCtx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                return 1;
            PackageInfo packageInfo = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if(packageInfo.signatures == null || packageInfo.signatures.length == 0)
                return 1;
        } catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
