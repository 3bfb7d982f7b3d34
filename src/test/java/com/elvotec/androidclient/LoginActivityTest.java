/*
 * Robolectric tests of LoginActivity reached in two ways: from the main screen's side menu, which
 * starts it for a result with "type" 1, and built directly with no extras. The type helper fills
 * both fields and taps login. Results are checked through toasts, a snackbar, the activity's
 * result code, the start of MainActivity, and the session values kept in the "elvotec" SPUtils
 * store.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.api.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** LoginActivity from the menu and from a screen that opens it without "type". */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /**
     * Sets both fields on every call, so each attempt replaces what the previous attempt typed.
     */
    private static void type(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.edt_email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void fromMenuReturnsOkAndUpdatesMenuHeader() throws Exception {
        final Activity main = Screens.launch(MainActivity.class, 30);
        final Fragment[] menu = new Fragment[1];
        // The assignment inside the condition keeps the latest lookup, so menu[0] holds the menu
        // fragment once it exists and has a view.
        assertTrue(Screens.waitFor(() -> (menu[0] = ((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.menu_frame_left)) != null && menu[0].getView() != null, 10));
        menu[0].getView().findViewById(R.id.tv_menu_login).performClick();
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Each poll pops the next recorded start, so any earlier non-login intents are consumed
        // until LoginActivity's intent turns up.
        assertTrue(Screens.waitFor(() -> (started[0] = Shadows.shadowOf(main).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(LoginActivity.class.getName()), 5));
        assertEquals(Constants.ACTIVITY_RESULT_LOGIN, started[0].requestCode);
        // getIntExtra returns the default 0 if the extra is missing, so this checks that the menu
        // passes 1.
        assertEquals(1, started[0].intent.getIntExtra("type", 0));

        Activity login = Robolectric.buildActivity(LoginActivity.class, started[0].intent).setup().get();
        type(login, "demo@example.com", "123456");
        // Right credentials finish the activity with RESULT_OK and store a cas_token and a profile
        // that contains the email.
        assertTrue(Screens.waitFor(login::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        SPUtils sp = new SPUtils("elvotec");
        assertNotNull(sp.getString("cas_token"));
        assertTrue(sp.getString("profile").contains("demo@example.com"));

        // Robolectric does not deliver the result to the caller by itself; receiveResult hands it
        // to main, and the menu header then shows the email.
        Shadows.shadowOf(main).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        assertEquals("demo@example.com", ((TextView) menu[0].getView().findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void checksAndWrongPasswordKeepUserOutThenLoginOpensMain() throws Exception {
        Screens.launch(MainActivity.class, 30);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both an empty email and one whose domain has no dot get the same format toast.
        for (String email : new String[]{"", "demo@example"}) {
            type(login, email, "123456");
            assertEquals("Email không đúng định dạng", ShadowToast.getTextOfLatestToast());
        }
        type(login, "demo@example.com", "");
        assertEquals("Mật khẩu không được để trống", ShadowToast.getTextOfLatestToast());

        // A wrong password shows the error in a snackbar, keeps the activity open and stores no
        // token.
        type(login, "demo@example.com", "wrong");
        final TextView[] snack = new TextView[1];
        assertTrue(Screens.waitFor(() -> (snack[0] = (TextView) login.findViewById(android.support.design.R.id.snackbar_text)) != null, 10));
        assertEquals("Email hoặc mật khẩu không đúng", snack[0].getText().toString());
        assertFalse(login.isFinishing());
        assertNull(new SPUtils("elvotec").getString("cas_token"));

        type(login, "demo@example.com", "123456");
        assertTrue(Screens.waitFor(login::isFinishing, 10));
        // Opened without "type", a successful login starts MainActivity instead of returning a
        // result.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(new SPUtils("elvotec").getString("profile"));
    }
}
