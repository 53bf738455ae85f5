/*
 * Wraps an activity window's Window.Callback, passing each event on to the callback it replaced
 * and also reporting an effective focus state to the subclass's onWindowFocus.
 * interceptWindowCallBack must run first: it captures the original callback, installs this object
 * on the window and starts an IMEListener. cancelIntercept reverses both steps. The reported focus
 * combines window focus with keyboard visibility, so while the window is focused, a shown input
 * method counts as lost focus.
 */
package com.telsarix.v3mobileplus.secureview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public abstract class WindowCallback implements Window.Callback{
    private static final String TAG = "WindowCallback";
    /**
     * The wrapped callback. The forwarding methods dereference it without a check, so they depend
     * on interceptWindowCallBack having succeeded.
     */
    private Window.Callback originCallback;
    private IMEListener mIMEListener;
    /**
     * The last keyboard visibility reported by the IMEListener and the last window focus value.
     * Both start false and together decide what onWindowFocus receives.
     */
    private boolean hasIME;
    private boolean hasFocus;

    /**
     * Returns -1 without touching the window when it has no callback to wrap, and 0 once this
     * object is installed and the IME listener is started.
     */
    int interceptWindowCallBack(Activity activity) {
        originCallback = activity.getWindow().getCallback();
        if(originCallback == null) return -1;
        activity.getWindow().setCallback(this);
        setIMEListener(activity);
        return 0;
    }

    /**
     * The IME listener is unset first, even when there is no original callback. The method then
     * returns -1 and leaves the window's current callback in place.
     */
    int cancelIntercept(Activity activity) {
        if(mIMEListener != null) {
            mIMEListener.unset(activity);
        }
        if(originCallback == null) return -1;
        activity.getWindow().setCallback(originCallback);
        return 0;
    }

    /**
     * Keyboard events report onWindowFocus(!show) only while the window holds focus. For example,
     * with focus held, the keyboard opening gives onWindowFocus(false) and closing gives
     * onWindowFocus(true). Without focus, only hasIME is updated.
     */
    private void setIMEListener(Activity activity) {
        mIMEListener = new IMEListener() {
            @Override
            void onEvent(boolean show) {
                hasIME = show;
                if(!hasFocus) return;
                onWindowFocus(!hasIME);
            }
        };
        mIMEListener.set(activity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return originCallback.dispatchKeyEvent(event);
    }

    /**
     * Callbacks added in later API levels forward only on devices that have them, and otherwise
     * return a neutral false or null.
     */
    @TargetApi(11)
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        if(Build.VERSION.SDK_INT >= 11) return originCallback.dispatchKeyShortcutEvent(event);
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return originCallback.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return originCallback.dispatchTrackballEvent(event);
    }

    @TargetApi(12)
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if(Build.VERSION.SDK_INT >= 12) return originCallback.dispatchGenericMotionEvent(event);
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return originCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return originCallback.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return originCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return originCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return originCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return originCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        originCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        originCallback.onContentChanged();
    }
    /**
     * 원래 콜백에 포커스 변화를 전달하고, IME가 표시되지 않은 경우 onWindowFocus로도 전달한다.
     * @param hasFocus 현재 윈도우의 포커스 변화를 전달한다.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        originCallback.onWindowFocusChanged(hasFocus);
        // The focus value is stored before the IME check, so a later keyboard event knows whether
        // it may report. While the keyboard is shown, this path stays silent because the listener
        // has already reported false.
        this.hasFocus = hasFocus;
        if(hasIME) return;
        onWindowFocus(hasFocus);
    }

    /**
     * Implemented by the owner to react to the keyboard-adjusted focus. It can be called
     * repeatedly with the same value.
     */
    abstract void onWindowFocus(boolean hasFocus);

    @Override
    public void onAttachedToWindow() {
        originCallback.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        originCallback.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        originCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return originCallback.onSearchRequested();
    }

    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        if(Build.VERSION.SDK_INT >= 23) return originCallback.onSearchRequested(searchEvent);
        return false;
    }

    @TargetApi(11)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        if(Build.VERSION.SDK_INT >= 11) return originCallback.onWindowStartingActionMode(callback);
        return null;
    }

    @TargetApi(23)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        if(Build.VERSION.SDK_INT >= 23) return originCallback.onWindowStartingActionMode(callback, type);
        return null;
    }

    @TargetApi(11)
    @Override
    public void onActionModeStarted(ActionMode mode) {
        if(Build.VERSION.SDK_INT >= 11) originCallback.onActionModeStarted(mode);
    }

    @TargetApi(11)
    @Override
    public void onActionModeFinished(ActionMode mode) {
        if(Build.VERSION.SDK_INT >= 11) originCallback.onActionModeFinished(mode);
    }
}
