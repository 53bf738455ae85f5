/*
 * Tests run with a plain Application, so the secure view is switched on from code through
 * SecureViewManager.set or setWithOptions and off through remove. TouchActivity records the
 * touches that the overlay lets through. The overlay is located with
 * SecureViewApplicationTest.overlay. Touch events are built with chosen device ids, to show which
 * touches the overlay consumes and which device id the manager then reports.
 */
package com.telsarix.v3mobileplus.secureview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A2 and A4: an app whose application class is not a SecureViewApplication sets the secure view
 * from code; the overlay filters untrusted touches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureViewManagerTest {

    /**
     * Keeps the last event dispatched to it and consumes it, so a null field means the overlay
     * held the touch back.
     */
    public static class TouchActivity extends Activity {
        MotionEvent received;

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            received = ev;
            return true;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final SecureViewManager manager = SecureViewManager.getInstance();

    /**
     * Runs after every test, pass or fail, so a secure view that one test switched on is not still
     * set in the next.
     */
    @After
    public void tearDown() {
        // The SDK's SecureViewApplication instance is shared by every test in this JVM.
        manager.remove(app);
        manager.except(app);
    }

    /**
     * Uses the long MotionEvent.obtain form, a single ACTION_DOWN at (10, 20), so that the
     * deviceId argument can be chosen.
     */
    private static MotionEvent touch(int deviceId) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 1, 1, 0, 1, 1, deviceId, 0);
    }

    @Test
    public void setBlocksUntrustedTouchAndRemoveDetaches() {
        manager.set(app);
        TouchActivity activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        View overlay = SecureViewApplicationTest.overlay(activity);
        assertTrue((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // A device-0 touch is consumed by the overlay (true) and never reaches the activity, yet
        // the manager still records 0 as the device id.
        assertTrue(overlay.onTouchEvent(touch(0)));
        assertNull(activity.received);
        assertEquals(0, manager.getDeviceId(app));

        MotionEvent trusted = touch(7);
        // A device-7 touch is not consumed, so the same event object reaches the activity, and 7
        // becomes the reported device id.
        assertFalse(overlay.onTouchEvent(trusted));
        assertSame(trusted, activity.received);
        assertEquals(7, manager.getDeviceId(app));

        // remove detaches the overlay from the running activity and resets the device id to -999,
        // and activities built afterwards get no overlay.
        manager.remove(app);
        assertNull(SecureViewApplicationTest.overlay(activity));
        assertEquals(-999, manager.getDeviceId(app));
        assertNull(SecureViewApplicationTest.overlay(Robolectric.buildActivity(TouchActivity.class).setup().get()));
    }

    @Test
    public void removeRestoresStoppedActivityAndSetWrapsItAgainOnStart() {
        manager.set(app);
        ActivityController<TouchActivity> controller = Robolectric.buildActivity(TouchActivity.class).setup();
        TouchActivity activity = controller.get();
        controller.pause().stop();
        // as the framework hides the window of a stopped activity
        activity.getWindow().getDecorView().setVisibility(View.INVISIBLE);

        // remove restores the activity's own callback even while the activity is stopped and its
        // window hidden.
        manager.remove(app);
        assertSame(activity, activity.getWindow().getCallback());

        // A set made while the activity is stopped wraps the callback again when the activity next
        // starts, and destroy takes the wrapper off again.
        manager.set(app);
        controller.start().resume();
        assertTrue(activity.getWindow().getCallback() instanceof WindowCallback);
        controller.pause().stop().destroy();
        assertSame(activity, activity.getWindow().getCallback());
    }

    @Test
    public void optionsWithoutBlockingForwardEveryTouch() {
        // With all three options false, the overlay is added without FLAG_SECURE.
        manager.setWithOptions(app, false, false, false);
        TouchActivity activity = Robolectric.buildActivity(TouchActivity.class).setup().get();
        View overlay = SecureViewApplicationTest.overlay(activity);
        assertEquals(0, ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_SECURE);

        MotionEvent untrusted = touch(0);
        // A device-0 touch is passed on to the activity rather than consumed, and the device id
        // stays at -999.
        assertFalse(overlay.onTouchEvent(untrusted));
        assertSame(untrusted, activity.received);
        assertEquals(-999, manager.getDeviceId(app));
    }
}
