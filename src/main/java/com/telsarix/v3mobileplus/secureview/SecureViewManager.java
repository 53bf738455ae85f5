/*
 * Public entry point that routes configuration to SecureViewApplication. When the running
 * application class is or extends SecureViewApplication, set, setWithOptions and remove throw
 * IllegalStateException, while except and getDeviceId go straight to that application object.
 * Otherwise each call goes to the singleton from SecureViewApplication.getInstance, which is null
 * below API 16, and the call is then skipped. The manager holds no state beyond its own singleton.
 */
package com.telsarix.v3mobileplus.secureview;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class SecureViewManager {
    private static final String TAG = "SecureViewManager";

    private static volatile SecureViewManager instance;

    /**
     * Double-checked lazy singleton; the volatile field makes the published instance visible to
     * other threads.
     */
    public static SecureViewManager getInstance() {
        if(instance == null) {
            synchronized (SecureViewManager.class){
                if(instance == null){
                    instance = new SecureViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * Function which adds secure view for application. All options are set default value : true
     * @param c Context
     */
    public void set(Context c) {
        Log.d(TAG, "SecureViewManager - set");
        // A manifest application already registers its own callbacks in onCreate, so the manual
        // path is refused rather than adding a second registration from the singleton.
        if(isSecureViewAppRegistered(c.getApplicationContext())) {
            throw new IllegalStateException("Cannot set when SecureViewApplication is registered in AndroidManifest.xml");
        }
        SecureViewApplication application = SecureViewApplication.getInstance();
        if(application != null) application.setSecureView(c, true, true, true);
    }

    /**
     * Function which adds secure view for application with options specifying
     * @param c Context
     * @param detection
     * @param blockTouch
     * @param flagSecure
     */
    public void setWithOptions(Context c, boolean detection, boolean blockTouch, boolean flagSecure) {
        Log.d(TAG, "SecureViewManager - setWithOptions");
        if(isSecureViewAppRegistered(c.getApplicationContext())) {
            throw new IllegalStateException("Cannot set when SecureViewApplication is registered in AndroidManifest.xml");
        }
        SecureViewApplication application = SecureViewApplication.getInstance();
        if(application != null) application.setSecureView(c, detection, blockTouch, flagSecure);
    }

    /*
        Function which removes secure view in application
     */
    public void remove(Context c) {
        Log.d(TAG, "SecureViewManager - remove");
        if(isSecureViewAppRegistered(c.getApplicationContext())) {
            throw new IllegalStateException("Cannot remove when SecureViewApplication is registered in AndroidManifest.xml");
        }
        SecureViewApplication application = SecureViewApplication.getInstance();
        if(application != null) application.detachSecureView(c);
    }

    /**
     * Unlike set and remove, this is allowed in both modes, because the exception list is stored
     * on whichever SecureViewApplication object serves the app. Each call replaces the previous
     * list, and a call with no classes leaves an empty list that excludes nothing.
     */
    public void except(Context c, Class... keyClasses) {
        Log.d(TAG, "SecureViewManager - except");
        Context appContext = c.getApplicationContext();
        if(isSecureViewAppRegistered(appContext)) {
            ((SecureViewApplication)appContext).setExceptionCase(keyClasses);
            return;
        }
        SecureViewApplication application = SecureViewApplication.getInstance();
        if (application != null) application.setExceptionCase(keyClasses);
    }

    /*
        Returns the secure view device id, or -999 when secure view is unavailable
     */
    public int getDeviceId(Context c) {
        Log.d(TAG, "SecureViewManager - getDeviceId");
        if(Build.VERSION.SDK_INT < 16) {
            Log.d(TAG, "API version too low, requires at least 16");
            return SecureView.NO_DEVICE_ID;
        }
        Context appContext = c.getApplicationContext();
        // A manifest-registered application answers directly; the singleton is consulted only
        // otherwise.
        if(isSecureViewAppRegistered(appContext)) return ((SecureViewApplication)appContext).getDeviceId();
        SecureViewApplication application = SecureViewApplication.getInstance();
        if(application != null) return application.getDeviceId();
        else {
            return SecureView.NO_DEVICE_ID;
        }
    }

    private boolean isSecureViewAppRegistered(Context c) {
        if(checkSuperClass(c.getClass())) {
            Log.d(TAG, "Application is registered in manifest using secureViewApp as superclass");
            return true;
        }
        Log.d(TAG, "secureViewApp not initialized");
        return false;
    }

    /**
     * Walks the superclass chain up to Object. For example, MyApp extends SecureViewApplication
     * matches at the second step and yields true. A plain Application reaches Object, whose
     * superclass is null, and yields false.
     */
    private boolean checkSuperClass(Class classD) {
        if(classD.equals(SecureViewApplication.class)) return true;
        if (classD.getSuperclass() != null) {
            return checkSuperClass(classD.getSuperclass());
        }
        return false;
    }
}
