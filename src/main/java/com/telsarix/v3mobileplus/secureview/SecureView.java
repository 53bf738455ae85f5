/*
 * Covers an activity with a full-screen translucent window that can block screen capture and
 * filter touch input, keeping one such window per activity class in viewMap. attachSecureView adds
 * the window together with a View whose onTouchEvent records the source device, can swallow
 * touches from device 0 or from virtual input, and otherwise forwards them to the activity.
 * replaceView later changes the window flags, and detachSecureView or detachAll remove windows.
 * Whether virtual input counts as suspect is decided once per attach from the enabled
 * accessibility services and any owned extra display.
 */
package com.telsarix.v3mobileplus.secureview;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class SecureView {
    private static final String TAG = "SecureView";

    /**
     * Sentinel that getDeviceId returns until a touch sets an id; it is restored at every attach
     * and by detachAll.
     */
    static final int NO_DEVICE_ID = -999;

    /**
     * Written by the overlay's onTouchEvent when bView is true: the id of the last touching
     * device, or 0 when that touch came from device 0 or was judged virtual.
     */
    private int deviceId = NO_DEVICE_ID;
    /**
     * Recomputed at the end of each successful attach; while false, isFromVirtual never reports
     * input from a virtual device.
     */
    private boolean isNormalVirtualEnabled = false;

    private V3MobilePlusCtl mV3MobilePlusCtl = null;

    /**
     * Keyed by activity class name, so a second instance of an activity class finds the first
     * one's entry and attachSecureView returns without adding a window.
     */
    private final Map<String, View> viewMap = new WeakHashMap<>();

    void attachSecureView(Context context, final boolean bView, final boolean bBlockTouch,
                          boolean bSecure) {
        // The device id is reset before the early return below, so it is cleared even when no
        // window is added.
        deviceId = NO_DEVICE_ID;
        final Class<?> className = context.getClass();
        String sClassName = className.getName();
        if(isViewAttached(sClassName))
            return;

        // The context must be an Activity; any other Context throws ClassCastException here.
        final Activity activity = (Activity) context;
        // Read once at attach time and captured by the touch handler, so a later change of window
        // mode does not change how coordinates are mapped.
        final boolean bInMultiWindowMode = isInMultiWindowMode(activity);

        View oView = new View(context) {
            @Override
            public boolean onTouchEvent(MotionEvent motionEvent) {
                if(null == motionEvent)
                    return false;

                // With bView every touch records its device id; the check below may then overwrite
                // it with 0.
                if(bView)
                    setDeviceId(motionEvent.getDeviceId());
                // Device 0 and virtual input are handled alike: with bBlockTouch the event is
                // consumed and never reaches the activity; without it the event is still
                // forwarded.
                if(motionEvent.getDeviceId() == 0 || isFromVirtual(motionEvent)) {
                    if(bView)
                        setDeviceId(0);
                    if(bBlockTouch)
                        return true;
                }

                // Outside multi-window mode, use the raw screen coordinates.
                if(!bInMultiWindowMode)
                    motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getRawY());

                // With no window the event is dropped, since there is nothing to dispatch it to.
                if(activity.getWindow() == null)
                    return false;
                // The activity receives the event through its own dispatch; the overlay's view
                // then returns false, so it does not report the event as consumed.
                activity.dispatchTouchEvent(motionEvent);
                return false;
            }
        };

        WindowManager.LayoutParams oParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
        );

        oParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        oParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        // At first the overlay takes neither focus nor touches, so input passes straight to the
        // activity beneath, and the onTouchEvent above only runs after replaceView makes the
        // window touchable.
        oParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                       WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        if(bSecure) oParam.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        // A translucent format lets the activity below stay visible through the overlay.
        oParam.format = PixelFormat.TRANSLUCENT;

        WindowManager oManager;
        oManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(oManager == null) {
            Log.d(TAG, "[Attach] Failed to resolve window manager");
            return;
        }

        oManager.addView(oView, oParam);
        // The view is recorded only after addView returns, so an add that throws leaves viewMap
        // unchanged.
        viewMap.put(sClassName, oView);

        // Virtual input checks stay on unless an accessibility add-on is enabled while no virtual display is up.
        boolean bIsVirtualDisplayUp = isVirtualDisplayUp(context);
        boolean bIsAddOnEnabled = isAddOnEnabled(context);
        Log.d(TAG, "bIsVirtualDisplayUp? :" + bIsVirtualDisplayUp + ", bIsAddOnEnabled? : " + bIsAddOnEnabled);
        // Worked cases: with no interacting add-on the result is true; with an add-on and an owned
        // extra display, true; with an add-on and no such display, false, so touches from virtual
        // devices are then treated as normal.
        isNormalVirtualEnabled = bIsAddOnEnabled ? bIsVirtualDisplayUp : true;
    }

    /**
     * True only when the event's device lists SOURCE_TOUCHSCREEN among its sources; a null device
     * counts as no touchscreen.
     */
    private boolean supportsTouchScreen(MotionEvent motionEvent) {
        InputDevice inputDevice = motionEvent.getDevice();
        if(inputDevice == null)
            return false;
        return (motionEvent.getDevice().getSources() & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN;
    }

    /**
     * Case by case: below API 16, or with no device, false; a non-virtual device, false whether or
     * not it is a touchscreen; a virtual device counts only while isNormalVirtualEnabled is true
     * and it is not a touchscreen.
     */
    private boolean isFromVirtual(MotionEvent motionEvent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        InputDevice inputDevice = motionEvent.getDevice();
        if (inputDevice == null) {
            return false;
        }
        if (inputDevice.isVirtual() == false && supportsTouchScreen(motionEvent))
            return false;

        if (inputDevice.isVirtual() == true) {
            if ( isNormalVirtualEnabled == false ) return false;
            else return !supportsTouchScreen(motionEvent);
        }
        return false;
    }

    /**
     * Returns true at the first enabled accessibility service, of any feedback type, that
     * canAddOnInteract accepts; below API 21 or without a service list it returns false.
     */
    private boolean isAddOnEnabled(Context context) {
        if(Build.VERSION.SDK_INT < 21)
            return false;

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if(accessibilityManager == null)
            return false;

        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if(enabledServices == null)
            return false;

        for(AccessibilityServiceInfo enabledService : enabledServices) {
            if(canAddOnInteract(enabledService))
                return true;
        }

        return false;
    }

    private boolean canAddOnInteract(AccessibilityServiceInfo info) {
        if (Build.VERSION.SDK_INT < 21) return false;
        // CAPABILITY_CAN_PERFORM_GESTURES is checked only from API 24, hence the guard; below
        // that, and for services without that capability, FLAG_RETRIEVE_INTERACTIVE_WINDOWS
        // decides.
        if (Build.VERSION.SDK_INT >= 24 && (info.getCapabilities() & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES)
                == AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) return true;
        return (info.flags & AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS) == AccessibilityServiceInfo.FLAG_RETRIEVE_INTERACTIVE_WINDOWS;
    }

    /**
     * Looks for a display that reports an owner package through Display.getOwnerPackageName,
     * resolved by reflection; below API 17, with a single display, or without that method, the
     * result is false.
     */
    private boolean isVirtualDisplayUp(Context mCtx) {
        boolean isRunning = false;
        if(Build.VERSION.SDK_INT >= 17) {
            DisplayManager mDm = (DisplayManager) mCtx.getSystemService(mCtx.DISPLAY_SERVICE);
            String sOwner = null;
            Display[] ipDList = mDm.getDisplays();//get the currently used display list as an array
            if(ipDList.length == 1)
                return isRunning;

            Method mMethod = null;
            try {
                mMethod = Display.class.getMethod("getOwnerPackageName");//get the hidden getOwnerPackageName method using reflection
            } catch(NoSuchMethodException e) {
                Log.d(TAG, "NoSuchMethodException : " + e.getMessage());
            }
            if(mMethod == null)
                return isRunning;

            // Returns at the first display whose owner package comes back non-null; reflection
            // failures are only logged.
            for(Display iDisplay : ipDList) {
                try {
                    sOwner = (String)mMethod.invoke(iDisplay);//get the current display's ownerPackageName value
                } catch(IllegalAccessException e) {
                    Log.d(TAG, "IllegalAccessException : " + e.getMessage());
                } catch(InvocationTargetException e) {
                    Log.d(TAG, "InvocationTargetException : " + e.getMessage());
                }

                if(sOwner != null) { // A display with an owner package is treated as a virtual display.
                    return true;
                }
            }
        }

        return isRunning;
    }

    /**
     * Multi-window mode is queried only from API 24 (N); earlier releases always give false.
     */
    private boolean isInMultiWindowMode(Activity activity) {
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
            return activity.isInMultiWindowMode();
        return false;
    }

    /**
     * Changes the flags of an overlay that is already attached. With bAllowOutsideTouch the window
     * becomes touchable; as it is MATCH_PARENT it takes the screen's touches, and onTouchEvent
     * filters them. Otherwise the flags equal those that attachSecureView sets.
     */
    void replaceView(Context context, boolean bAllowOutsideTouch, boolean bSecure) {
        View oView = null;
        WindowManager oManager;
        oView = viewMap.get(context.getClass().getName());
        // Does nothing unless attachSecureView has added a view for this activity class.
        if(oView == null) {
            Log.d(TAG, "[Replace] View not initialized");
            return;
        }

        WindowManager.LayoutParams oParam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);

        oParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        oParam.height = WindowManager.LayoutParams.MATCH_PARENT;
        oParam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        oParam.format = PixelFormat.TRANSLUCENT;
        if(bSecure) oParam.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        if(bAllowOutsideTouch) oParam.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        else oParam.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                             WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        oManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if(oManager == null) {
            Log.d(TAG, "[Replace] Failed to resolve window manager");
            return;
        }

        oManager.updateViewLayout(oView, oParam);
    }

    void detachSecureView(Context context) {
        // The Class overload checks the same class-name key that the String overload and viewMap
        // use.
        if(!isViewAttached(context.getClass())) return;
        WindowManager oManager;
        View oView = viewMap.get(context.getClass().getName());
        oManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        if(oManager == null) {
            Log.d(TAG, "[Detach] Failed to resolve window manager");
            return;
        }

        // The view is removed synchronously, before this call returns, and its map entry is
        // dropped only afterwards.
        oManager.removeViewImmediate(oView);
        viewMap.remove(context.getClass().getName());
    }

    /**
     * Removes every stored overlay through this context's window manager, whichever activity each
     * came from, then empties viewMap and resets the device id.
     */
    void detachAll(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) {
            Log.d(TAG, "[DetachAll] Failed to resolve window manager");
            return;
        }

        setDeviceId(NO_DEVICE_ID);
        for(Map.Entry<String, View> entry : viewMap.entrySet()) {
            View oView = entry.getValue();
            if(oView == null)
                continue;
            wm.removeViewImmediate(oView);
            oView.postInvalidate();
            oView.destroyDrawingCache();
        }

        viewMap.clear();
    }

    boolean isViewAttached(Class<?> className) {
        return viewMap.containsKey(className.getName());
    }

    private boolean isViewAttached(String sClassName) {
        return viewMap.containsKey(sClassName);
    }

    /**
     * Returns the map's live key set, so later attaches and detaches show through it.
     */
    public Set<String> getAttachedList() {
        return viewMap.keySet();
    }

    /**
     * NO_DEVICE_ID until a touch reaches an overlay created with bView, and 0 if the last such
     * touch came from device 0 or was judged virtual.
     */
    int getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(int deviceID) {
        this.deviceId = deviceID;
    }
}
