/*
 * Checks SecureViewController under Robolectric, with installSecurityApp registering the security
 * app package at a chosen version code; other test classes call that helper too. With version
 * 2032, setting view-only returns 0, sets the option and puts FLAG_SECURE on the overlay view that
 * SecureViewApplicationTest.overlay finds on a new activity, and removing clears both. With no app
 * installed or with 2031, each call answers 112 and changes nothing, and when the application is a
 * SecureViewApplication, setting answers -1. tearDown removes this context from the shared
 * SecureViewManager after each test.
 */
package com.telsarix.v3mobileplus.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManager;

import com.telsarix.v3mobileplus.secureview.SecureViewApplication;
import com.telsarix.v3mobileplus.secureview.SecureViewApplicationTest;
import com.telsarix.v3mobileplus.secureview.SecureViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A3: the SDK facade for the secure view, gated by the security app's version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureViewControllerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Does the host's part: the security app V3 Mobile Plus is installed with this version. */
    public static void installSecurityApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.telsarix.v3mobileplus";
        info.versionCode = versionCode;
        // Calling this again with another version is how a test moves from a missing or old app to
        // a newer one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        // The SDK's SecureViewApplication instance is shared by every test in this JVM.
        if (!(app instanceof SecureViewApplication)) {
            SecureViewManager.getInstance().remove(app);
            SecureViewManager.getInstance().except(app);
        }
    }

    @Test
    public void setAndRemoveSecureViewWithCurrentSecurityApp() {
        installSecurityApp(2032);
        SecureViewController controller = SecureViewController.getInstance(app);

        assertEquals(0, controller.setSecureViewOnly());
        assertEquals(SecureViewController.SECUREVIEW_VIEW_ONLY, controller.getSecureViewOption());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = SecureViewApplicationTest.overlay(activity);
        assertNotNull(view);
        // The overlay's window flags must include FLAG_SECURE.
        assertTrue((((WindowManager.LayoutParams) view.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // -999 is the device id this controller reports in this environment.
        assertEquals(-999, controller.getDeviceId());

        assertEquals(0, controller.removeSecureView());
        assertEquals(SecureViewController.SECUREVIEW_UNUSED, controller.getSecureViewOption());
        // After removal the same activity no longer has an overlay view.
        assertNull(SecureViewApplicationTest.overlay(activity));
        assertEquals(0, controller.exceptSecureView(Activity.class));
    }

    @Test
    public void missingOrOldSecurityAppAnswers112() {
        SecureViewController controller = SecureViewController.getInstance(app);
        // Read before any call, so the test can show that a refused set leaves the option as it
        // was.
        int option = controller.getSecureViewOption();
        assertEquals(112, controller.setSecureViewOnly());
        assertEquals(112, controller.removeSecureView());
        assertEquals(112, controller.exceptSecureView(Activity.class));

        // 2031 is one below the 2032 that succeeds in the test above, and it still answers 112.
        installSecurityApp(2031);
        assertEquals(112, controller.setSecureViewOnly());
        assertEquals(option, controller.getSecureViewOption());
        assertNull(SecureViewApplicationTest.overlay(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    @Test
    @Config(application = SecureViewApplication.class)
    public void setFailsWhenTheApplicationIsASecureViewApplication() {
        installSecurityApp(2032);
        // Even with 2032 installed, a SecureViewApplication as the application makes the set
        // answer -1.
        assertEquals(-1, SecureViewController.getInstance(app).setSecureViewOnly());
    }
}
