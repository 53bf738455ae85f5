/*
 * Wires a SecureView into started activities through application-wide activity lifecycle
 * callbacks. Either the manifest Application is or extends this class, and onCreate registers the
 * callbacks on itself, or the instance from getInstance is configured through
 * setSecureView(Context, ...), which registers the same callbacks on the context's real
 * application. On each start, an eligible activity gets attachSecureView plus a WindowCallback
 * that forwards focus changes to replaceView. Stop detaches the view, and destroy restores the
 * original window callback. The option flags and the exception list are shared state read at each
 * start, so changing them affects only activities started afterwards.
 */
package com.telsarix.v3mobileplus.secureview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecureViewApplication extends Application {

    /**
     * These three flags are passed to attachSecureView and replaceView on every start. They
     * default to true and only setSecureView(Context, ...) overwrites them.
     */
    private boolean detection = true;
    private boolean blockTouch = true;
    private boolean flagSecure = true;
    private static final String TAG = SecureViewApplication.class.getSimpleName();
    private SecureView secureView;
    private static volatile SecureViewApplication instance;
    /**
     * Holds the activity classes to leave unprotected; null or empty means every activity with a
     * window is eligible. Arrays.asList wraps the passed array as a fixed-size list.
     */
    private List<Class> exceptionList;
    /**
     * Records the WindowCallback installed for each activity instance, so a restart does not wrap
     * the same window twice and destroy can find the callback to undo.
     */
    private Map<Activity, WindowCallback> callbackMap = new HashMap<>();

    private final ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(final Activity activity) {
            if(secureView == null) secureView = new SecureView();
            if(!checkCondition(activity)) return;

            // Attach runs on every start, even for an activity that is already wrapped, while the
            // focus wiring below is done only once per activity instance.
            secureView.attachSecureView(activity, detection, blockTouch, flagSecure);
            if(callbackMap.containsKey(activity)) return;
            //Window already has a focused view: apply the replacement right away
            if(activity.getWindow().getCurrentFocus() != null) {
                secureView.replaceView(activity, true, flagSecure);
            }

            WindowCallback callback = new WindowCallback() {
                @Override
                void onWindowFocus(boolean hasFocus) {
                    secureView.replaceView(activity, hasFocus, flagSecure);
                }
            };
            // interceptWindowCallBack returns -1 when the window has no callback to wrap. The
            // entry is stored even then, so later starts skip rewrapping and destroy still calls
            // cancelIntercept.
            final int ret = callback.interceptWindowCallBack(activity);
            callbackMap.put(activity, callback);

            if(ret != 0) {
                Log.d(TAG, "Cannot subscribe window focus change : callback not exists");
            }
        }

        @Override
        public void onActivityResumed(final Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(final Activity activity) {
            if(secureView == null) return;
            // The attached check is keyed by the activity's class, not by the instance.
            if(secureView.isViewAttached(activity.getClass())) {
                secureView.detachSecureView(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(final Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(final Activity activity) {
            final WindowCallback callback = callbackMap.get(activity);
            // Activities that were never wrapped, because they were excluded, had no window or
            // started before registration, have no entry and are skipped.
            if(callback == null) return;

            final int ret = callback.cancelIntercept(activity);
            callbackMap.remove(activity);
            if(ret != 0) {
                Log.d(TAG, "Cannot cancel window focus change : callback not exists");
            }
        }
    };

    /**
     * Below API 16 this returns null, and callers check for that before use. Otherwise it lazily
     * builds one instance with double-checked locking on the volatile field. That instance comes
     * from a plain constructor, so the manual path relies on setSecureView(Context, ...) to
     * register the callbacks on the context's application.
     */
    public static SecureViewApplication getInstance() {
        if(Build.VERSION.SDK_INT >= 16) {  //JELLY_BEAN
            if(instance == null) {
                synchronized (SecureViewApplication.class){
                    if(instance == null){
                        instance = new SecureViewApplication();
                    }
                }
            }
            return instance;
        }
        else {
            Log.d(TAG, "API version too low, requires at least 16");
            return null;
        }
    }

    /**
     * Returns SecureView.NO_DEVICE_ID until a SecureView has been created.
     */
    public int getDeviceId() {
        if(secureView == null) return SecureView.NO_DEVICE_ID;
        return secureView.getDeviceId();
    }

    void setExceptionCase(Class... keyClasses) {
        exceptionList = Arrays.asList(keyClasses);
    }

    /**
     * Synchronized so that concurrent configuration calls do not interleave the flag updates and
     * the registration. Unregistering before registering keeps the callbacks registered at most
     * once across repeated calls. A RuntimeException from either call is only logged.
     */
    synchronized void setSecureView(final Context context, final boolean detection, final boolean blockTouch, final boolean flagSecure){
        if(Build.VERSION.SDK_INT < 16) {
            Log.d(TAG, "API version too low, requires at least 16");
            return;
        }
        this.detection = detection;
        this.blockTouch = blockTouch;
        this.flagSecure = flagSecure;

        // The cast requires getApplicationContext to return an Application.
        final Application application = (Application) context.getApplicationContext();
        if(secureView == null) {
            secureView = new SecureView();
        }
        if(application != null) {
            try {
                application.unregisterActivityLifecycleCallbacks(callbacks);
                application.registerActivityLifecycleCallbacks(callbacks);
            } catch (RuntimeException re) {
                Log.d(TAG, "Exception while setting secureview : " + re.getMessage());
            }
        }
    }

    /**
     * Restores each wrapped activity's original window callback, then empties the map, even for
     * entries that could not be restored.
     */
    private void clearCallbacks() {
        if(callbackMap == null) return;
        for(Map.Entry<Activity, WindowCallback> item : callbackMap.entrySet()) {
            Activity activity = item.getKey();
            // Activities with no window keep their wrapper. Their entries are still cleared below.
            if(activity == null || activity.getWindow() == null) continue;
            item.getValue().cancelIntercept(activity);
        }
        callbackMap.clear();
    }

    /**
     * Teardown for the manual path: it detaches all views, unregisters the callbacks and restores
     * the wrapped windows. When no SecureView was ever created, the callbacks never ran, so only
     * the unregister is needed.
     */
    void detachSecureView(Context c){
        if(Build.VERSION.SDK_INT < 16) {
            Log.d(TAG, "API version too low, requires at least 16");
            return;
        }
        final Application application = (Application) c.getApplicationContext();
        if(secureView == null) {
            if(application != null) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
            return;
        }
        secureView.detachAll(c);
        if(application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        clearCallbacks();
    }

    /**
     * Runs from onCreate when this class serves as the manifest Application and registers the
     * callbacks on itself. A RuntimeException is printed rather than rethrown, so app startup
     * continues.
     */
    private void setSecureView(){
        if(Build.VERSION.SDK_INT >= 16) {  //JELLY_BEAN
            if(secureView == null) {
                secureView = new SecureView();
            }
            try {
                unregisterActivityLifecycleCallbacks(callbacks);
                registerActivityLifecycleCallbacks(callbacks);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.d(TAG, "API version too low, requires at least 16");
        }
    }

    /**
     * Counterpart of setSecureView() for onTerminate. It detaches the views first, then stops new
     * lifecycle events, then restores the window callbacks.
     */
    private void detachSecureView(){
        if(Build.VERSION.SDK_INT >= 16) {  //JELLY_BEAN
            if(secureView != null) secureView.detachAll(this);
            unregisterActivityLifecycleCallbacks(callbacks);
            clearCallbacks();
        }
        else {
            Log.d(TAG, "API version too low, requires at least 16");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setSecureView();
    }

    @Override
    public void onTerminate() {
        detachSecureView();
        super.onTerminate();
    }

    /**
     * An activity is eligible only when it has a window and its class is not excluded.
     */
    private boolean checkCondition(Activity activity) {
        if(activity.getWindow() == null) return false;
        if (exceptionList != null && exceptionList.size() > 0) {
            return checkClass(activity.getClass());
        }
        else return true;
    }

    /**
     * Returns false when classD or any of its superclasses equals an excluded class. For example,
     * with exceptionList [BaseActivity] and LoginActivity extends BaseActivity, the first
     * comparison fails, the recursive call on BaseActivity matches and returns false, so
     * LoginActivity is skipped. The superclass walk sits inside the loop, so the chain is walked
     * once per list entry.
     */
    private boolean checkClass(Class classD) {
        for(Class target : exceptionList) {
            if(classD.equals(target)) return false;
            if(classD.getSuperclass() != null) {
                boolean flag = checkClass(classD.getSuperclass());
                if(!flag) return false;
            }
        }

        return true;
    }
}
