/*
 * Reaches RegisterActivity and ForgetPasswordActivity the way a user does: Screens.launch brings
 * up the main screen, then a LoginActivity built with "type" 1 opens the linked screen.
 * Robolectric does not run started activities by itself, so next and Screens.nextIntent take the
 * next started intent of a class from the application and build that activity. Each test fills
 * fields with set, taps a button, then checks the validation toast, the server's error in a
 * snackbar, and finally the ConfirmDialog found by confirm, whose header title checks. settle
 * after each test lets running requests be answered while the screens still exist.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvotec.androidclient.activity.ForgetPasswordActivity;
import com.elvotec.androidclient.activity.RegisterActivity;
import com.elvotec.androidclient.fragment.ConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register and Forgot password, opened from the login screen, and their ConfirmDialog. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndForgotTest {

    private MainActivity main;

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** Builds the next started activity of the class (others started meanwhile are skipped). */
    private static Activity next(Class<? extends Activity> cls) throws Exception {
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(cls, Screens.nextIntent(cls)).setup().get();
    }

    /** The login screen as the menu opens it, then the screen its link opens. */
    private Activity fromLogin(int link, Class<? extends Activity> cls) throws Exception {
        // The main screen is kept so the login result can be delivered to it through onNewIntent.
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LoginActivity.class).putExtra("type", 1)).setup().get();
        login.findViewById(link).performClick();
        return next(cls);
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View confirm(Activity a) throws Exception {
        // A one-slot array lets the polling lambda hand the view back, since a lambda cannot
        // assign a local.
        final View[] view = new View[1];
        assertTrue(Screens.waitFor(() -> {
            // All fragments are scanned on each poll; the last ConfirmDialog with a view is kept.
            for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof ConfirmDialog) view[0] = f.getView();
            }
            return view[0] != null;
        }, 10));
        return view[0];
    }

    private static String snackbar(Activity a) throws Exception {
        final TextView[] snack = new TextView[1];
        // The assignment inside the condition keeps the snackbar's text view once the design
        // library has added it.
        assertTrue(Screens.waitFor(() -> (snack[0] = (TextView) a.findViewById(android.support.design.R.id.snackbar_text)) != null, 10));
        return snack[0].getText().toString();
    }

    /** The header's title, once the header and its close arrow are laid out in sight. */
    private static String title(View dialog) {
        // Non-zero sizes show the header and close arrow were laid out; otherwise the test fails
        // here.
        assertTrue(dialog.findViewById(R.id.ll_top).getHeight() > 0 && dialog.findViewById(R.id.rl_menu).getWidth() > 0);
        return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void registerChecksThenConfirmDialogSendsAgainAndLogsIn() throws Exception {
        Activity register = fromLogin(R.id.tv_register, RegisterActivity.class);
        // nanoTime makes the email new on each run, so the first registration is accepted.
        String email = "new" + System.nanoTime() + "@example.com";
        set(register, R.id.et_name, "An");
        set(register, R.id.et_email, "new@");
        set(register, R.id.et_password, "abc");
        set(register, R.id.et_password_1, "abd");
        // With the email "new@" the format check fails first, before the mismatched passwords are
        // looked at.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Email không đúng định dạng", ShadowToast.getTextOfLatestToast());
        set(register, R.id.et_email, email);
        // The email is now valid, so the "abc" and "abd" mismatch is reported.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Mật khẩu không giống nhau", ShadowToast.getTextOfLatestToast());

        set(register, R.id.et_password_1, "abc");
        // Matching passwords let the request reach the server, which answers with the confirm
        // dialog.
        register.findViewById(R.id.btn_register).performClick();
        View dialog = confirm(register);
        assertEquals("ĐĂNG KÝ TÀI KHOẢN", title(dialog));
        // Send again repeats the registration, which the server now refuses.
        dialog.findViewById(R.id.tv_send_request).performClick();
        assertEquals("Email đã được đăng ký", snackbar(register));

        dialog.findViewById(R.id.btn_register).performClick();
        Activity login = next(LoginActivity.class);
        // Exact equality: the intent must carry these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getIntent().getFlags());
        set(login, R.id.edt_email, email);
        set(login, R.id.edt_password, "abc");
        login.findViewById(R.id.btn_login).performClick();
        // The running main screen is brought back (CLEAR_TOP | SINGLE_TOP) and its menu shows the user.
        main.onNewIntent(Screens.nextIntent(MainActivity.class));
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left).getView();
        // The menu shows the name and email entered at registration, proving the new account
        // logged in.
        assertEquals("An", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
        assertEquals(email, ((TextView) menu.findViewById(R.id.tv_email)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_is_login).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_no_login).getVisibility());
    }

    @Test
    public void forgotPasswordChecksUnknownEmailThenConfirmDialogCloses() throws Exception {
        // An empty email fails the same format check as "new@".
        Activity forgot = fromLogin(R.id.tv_forget_password, ForgetPasswordActivity.class);
        set(forgot, R.id.et_email, "");
        forgot.findViewById(R.id.btn_register).performClick();
        assertEquals("Email không đúng định dạng", ShadowToast.getTextOfLatestToast());
        set(forgot, R.id.et_email, "nobody@example.com");
        // A well-formed but unknown email passes the local check and is refused by the server.
        forgot.findViewById(R.id.btn_register).performClick();
        assertEquals("Email chưa được đăng ký", snackbar(forgot));

        set(forgot, R.id.et_email, "demo@example.com");
        forgot.findViewById(R.id.btn_register).performClick();
        View dialog = confirm(forgot);
        assertEquals("KHÔI PHỤC MẬT KHẨU", title(dialog));
        // The close arrow only closes the dialog (its login is the register dialog's).
        dialog.findViewById(R.id.rl_menu).performClick();
        // Detaching from the window shows the dialog was dismissed, while the activity below keeps
        // running.
        assertTrue(Screens.waitFor(() -> !dialog.isAttachedToWindow(), 5));
        assertFalse(forgot.isFinishing());
    }
}
