/*
 * Robolectric tests, run under the manifest's SecureViewApplication, check that activities get an
 * overlay window with FLAG_SECURE while started and lose it when stopped. The overlay is found by
 * scanning the views held by the shadow window manager, and these helpers are reused by
 * SecureViewManagerTest. Each test drives the activity through a Robolectric controller, because
 * overlay and callback changes only happen at lifecycle steps. Between steps the tests read the
 * window callback, the overlay's layout flags and the device id.
 */
package com.telsarix.v3mobileplus.secureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A1: the manifest names SecureViewApplication, so every started activity gets the secure view.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureViewApplicationTest {

    /**
     * Stores the last focus value it receives, so a test can see whether WindowCallback passes
     * focus changes on to the activity.
     */
    public static class ScreenActivity extends Activity {
        boolean focused;

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            focused = hasFocus;
        }
    }

    public static class ExceptedActivity extends Activity {
    }

    /**
     * Returns null when the activity has no overlay, so callers can assert absence as well as read
     * flags.
     */
    static WindowManager.LayoutParams overlayParams(Activity activity) {
        View view = overlay(activity);
        return view == null ? null : (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /** The overlay window SecureView adds, or null. */
    public static View overlay(Activity activity) {
        // The first view whose layout type equals LAST_APPLICATION_WINDOW is taken as the overlay,
        // so any other window added with that type would be returned in its place.
        WindowManagerImpl wm = (WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void startedActivityGetsSecureViewUntilStopped() {
        // The later assertions only hold when the test application is SecureViewApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SecureViewApplication);
        ActivityController<ScreenActivity> controller = Robolectric.buildActivity(ScreenActivity.class).setup();
        ScreenActivity activity = controller.get();

        WindowManager.LayoutParams params = overlayParams(activity);
        assertNotNull(params);
        // Masking keeps only the FLAG_SECURE bit, so the equality holds whatever other flags the
        // overlay carries.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, params.flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertTrue(activity.getWindow().getCallback() instanceof WindowCallback);

        // Stopping removes the overlay and starting adds it again, so the overlay follows the
        // started state rather than creation.
        controller.pause().stop();
        assertNull(overlay(activity));
        controller.start();
        assertNotNull(overlay(activity));

        controller.pause().stop().destroy();
        // After destroy, the activity itself is the window callback again, so the WindowCallback
        // wrapper was taken off.
        assertSame(activity, activity.getWindow().getCallback());
        // With no touch sent in this test, the device id read back is -999.
        assertEquals(-999, ((SecureViewApplication) RuntimeEnvironment.getApplication()).getDeviceId());
    }

    @Test
    public void windowCallbackForwardsFocusAndMakesOverlayTouchable() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        // The overlay starts out with FLAG_NOT_TOUCHABLE set.
        assertTrue((overlayParams(activity).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        Window.Callback callback = activity.getWindow().getCallback();
        // Calling through the window callback, rather than the activity, checks that the wrapper
        // forwards focus and also updates the overlay.
        callback.onWindowFocusChanged(true);

        assertTrue(activity.focused);
        // While the window has focus FLAG_NOT_TOUCHABLE is cleared, and losing focus sets it
        // again.
        assertEquals(0, overlayParams(activity).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        callback.onWindowFocusChanged(false);
        assertFalse(activity.focused);
        assertTrue((overlayParams(activity).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    @Test
    public void exceptedActivityAndManagerCallsUnderManifestApplication() {
        Context app = RuntimeEnvironment.getApplication();
        // The exception is registered on the application context before the activity is built,
        // since the overlay decision is made as the activity starts.
        SecureViewManager.getInstance().except(app, ExceptedActivity.class);

        Activity excepted = Robolectric.buildActivity(ExceptedActivity.class).setup().get();
        assertNull(overlay(excepted));
        // Only the excepted class goes without an overlay; any other activity class still gets
        // one.
        assertNotNull(overlay(Robolectric.buildActivity(ScreenActivity.class).setup().get()));

        assertEquals(-999, SecureViewManager.getInstance().getDeviceId(app));
        // Each call must throw IllegalStateException; fail only runs if the call returns normally.
        try {
            SecureViewManager.getInstance().set(app);
            fail("set must refuse when the application is a SecureViewApplication");
        } catch (IllegalStateException expected) {
        }
        try {
            SecureViewManager.getInstance().remove(app);
            fail("remove must refuse when the application is a SecureViewApplication");
        } catch (IllegalStateException expected) {
        }
    }
}
