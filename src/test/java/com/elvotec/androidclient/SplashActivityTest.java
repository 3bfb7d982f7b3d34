/*
 * Follows the start of the app from SplashActivity: it fetches the configuration, stores it and
 * the menu id under SPUtils "elvotec", and starts MainActivity. Other tests make StubServer answer
 * /cm/configure with an app_status of 2, which shows an update prompt, or fail it once, which
 * shows a snackbar whose retry runs the chain again. mainStarted reads the application's started
 * intents to tell whether MainActivity was reached. tearDown lets running requests finish and then
 * configures the server with null.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launch chain of SplashActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        StubServer.configure(null);
    }

    private static boolean mainStarted() {
        // getNextStartedActivity removes the intent it returns, so each call looks only at the
        // next started activity.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    @Test
    public void launchStoresConfigurationAndMenuThenOpensMain() throws Exception {
        Activity main = Screens.launch(MainActivity.class, 30);
        assertTrue(main instanceof MainActivity);
        SPUtils sp = new SPUtils("elvotec");
        assertEquals("m-android", sp.getString("menuid"));
        assertNotNull(sp.getString("configure"));
    }

    @Test
    public void appStatusTwoShowsUpdatePromptAndBothButtonsClose() throws Exception {
        StubServer.configure("{\"app_status\":2,\"update_link\":\"http://127.0.0.1:8765/update\"}");
        // The same prompt is checked twice, once per button, each time on a fresh SplashActivity.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            final AlertDialog[] dialog = new AlertDialog[1];
            assertTrue(Screens.waitFor(() -> (dialog[0] = latestDialog()) != null && dialog[0].isShowing(), 10));
            dialog[0].getButton(button).performClick();
            assertTrue(Screens.waitFor(splash::isFinishing, 5));
            // Neither button goes on to the main screen.
            assertTrue(!mainStarted());
        }
    }

    private static AlertDialog latestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    @Test
    public void serverErrorShowsMessageWhoseRetryRestartsTheChain() throws Exception {
        // Only the next configure request fails, so the retry below is answered normally.
        StubServer.failNext("/cm/configure");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View root = splash.findViewById(android.R.id.content);
        final View[] retry = new View[1];
        // The retry is the snackbar's action button, looked up under the content view.
        assertTrue(Screens.waitFor(() -> (retry[0] = root.findViewById(android.support.design.R.id.snackbar_action)) != null
                && retry[0].getVisibility() == View.VISIBLE, 10));
        assertTrue(((TextView) root.findViewById(android.support.design.R.id.snackbar_text)).getText().length() > 0);
        retry[0].performClick();
        // Up to 15 s, since the retried chain makes all its requests again.
        assertTrue(Screens.waitFor(SplashActivityTest::mainStarted, 15));
    }
}
