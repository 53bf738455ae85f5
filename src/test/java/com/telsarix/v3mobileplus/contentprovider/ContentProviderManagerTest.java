/*
 * Runs the ContentProviderManager singleton under Robolectric against the provider class
 * registered under its authority before each test, with the security app's version code set by
 * SecureViewControllerTest.installSecurityApp. A listener counts OnV3MobilePlusStarted calls; it
 * is added in setUp and removed in tearDown, so the shared controller does not keep it from one
 * test to the next. The tests check integer result codes: session requests give 103 and start
 * nothing, permission checks go from 109 to 0 once the permission is requested, and a missing or
 * too old security app gives 112.
 */
package com.telsarix.v3mobileplus.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsarix.v3mobileplus.interfaces.OptionsElement;
import com.telsarix.v3mobileplus.interfaces.SecureViewController;
import com.telsarix.v3mobileplus.interfaces.SecureViewControllerTest;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;
import com.telsarix.v3mobileplus.provider.V3MobilePlusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A5: ContentProviderManager against the security app's provider stand-in. The licence is
 * refused, so a session never starts; the other commands are served.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array so the anonymous listener can increment it; it must still be 0 after a
     * refused session request.
     */
    private final int[] started = new int[1];
    private final V3MobilePlusResultListener listener = new V3MobilePlusResultListener() {
        @Override
        public void OnV3MobilePlusStarted() {
            started[0]++;
        }

        @Override
        public void OnV3MobilePlusStatus(int status, String message) {
        }
    };

    @Before
    public void setUp() {
        // Registers a provider instance for this test under the authority, so resolver calls to it
        // reach that instance.
        Robolectric.setupContentProvider(V3MobilePlusProvider.class, "com.telsarix.v3mobileplus.provider");
        V3MobilePlusCtl.getInstance(app).addV3MobilePlusResultListener(listener);
    }

    @After
    public void tearDown() {
        V3MobilePlusCtl.getInstance(app).removeV3MobilePlusResultListener(listener);
    }

    @Test
    public void licenceIsRefusedSoNoSessionStarts() {
        // Version 2032 passes the version checks of every command in this class.
        SecureViewControllerTest.installSecurityApp(2032);
        ContentProviderManager cpm = ContentProviderManager.getInstance(app);
        OptionsElement options = new OptionsElement.Builder(app).setExcludeDeletedApps(true).setTimeOut(30)
                .setRootCheckScope(SecureViewController.EXCEPT_TEAMVIEWER_HOST | 0x1).build();

        // Both calls answer 103, one with a key and options and one with null for both, so neither
        // the key nor the options change the result here.
        assertEquals(103, cpm.requestTryContentProvider("LICENSE-KEY", 1, new Bundle(), options));
        assertEquals(103, cpm.requestTryContentProvider(null, 1, new Bundle(), null));

        assertFalse(cpm.isContentProvider());
        assertEquals(0, started[0]);
        // After the refusal, no broadcast receiver for the SCAN_DONE action is registered on the
        // application.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.telsarix.v3mobileplus.SCAN_DONE")));
        // Finishing a session that never started must not throw; nothing else is asserted about
        // it.
        cpm.requestTryFinishContentProvider("LICENSE-KEY", 1);
    }

    @Test
    public void scansAndPermissionsAreServed() {
        SecureViewControllerTest.installSecurityApp(2032);
        ContentProviderManager cpm = ContentProviderManager.getInstance(app);

        // The plain scan type answers 0 at once, while the with-info type answers 103 until
        // requestThreatAppScanPermissionWithCp has run.
        assertEquals(0, cpm.startThreatAppScanWithCP(ContentProviderConst.TYPE_THREATAPPSCAN, 0));
        assertEquals(103, cpm.startThreatAppScanWithCP(ContentProviderConst.TYPE_THREATAPPSCAN_WITH_INFO, 0));
        // The permission check gives 109 before the request and 0 after it, and
        // isThreatAppUsableWithCp follows the same change.
        assertEquals(109, cpm.checkThreatAppScanPermissionWithCp());
        assertFalse(cpm.isThreatAppUsableWithCp());

        assertEquals(0, cpm.requestThreatAppScanPermissionWithCp());
        assertEquals(0, cpm.checkThreatAppScanPermissionWithCp());
        assertTrue(cpm.isThreatAppUsableWithCp());
        assertEquals(0, cpm.startThreatAppScanWithCP(ContentProviderConst.TYPE_THREATAPPSCAN_WITH_INFO, 0));

        // The root checker permission goes through the same 109, request, 0 sequence.
        assertEquals(109, cpm.checkRootCheckerPermissionWithCp());
        assertEquals(0, cpm.requestRootCheckerPermissionWithCp());
        assertEquals(0, cpm.checkRootCheckerPermissionWithCp());
        cpm.startRootCheckWithCp(0);
        assertEquals(0, cpm.setSecureViewDetectionWithCp());
    }

    @Test
    public void missingOrOldSecurityAppAnswers112() {
        // Nothing is installed yet at this point, so even the session request and the plain scan
        // answer 112.
        ContentProviderManager cpm = ContentProviderManager.getInstance(app);
        assertEquals(112, cpm.requestTryContentProvider("LICENSE-KEY", 1, new Bundle(), null));
        assertEquals(112, cpm.startThreatAppScanWithCP(ContentProviderConst.TYPE_THREATAPPSCAN, 0));

        SecureViewControllerTest.installSecurityApp(1964);
        // With version 1964 installed the app is present but still answers 112 to permission
        // calls.
        assertEquals(112, cpm.checkThreatAppScanPermissionWithCp());
        assertEquals(112, cpm.requestRootCheckerPermissionWithCp());
        assertFalse(cpm.isThreatAppUsableWithCp());

        // secure-view detection needs a newer security app than the other commands
        SecureViewControllerTest.installSecurityApp(2031);
        // With 2031 the root checker answers 109, the not-yet-granted result rather than 112.
        assertEquals(109, cpm.checkRootCheckerPermissionWithCp());
        assertEquals(112, cpm.setSecureViewDetectionWithCp());
    }
}
