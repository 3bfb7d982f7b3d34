/*
 * Robolectric tests of three screens: the VIP-code screen opened from the side menu, payment
 * history and terms. The VIP screen is reached by clicking the menu item, catching the intent
 * MainActivity starts and building that activity by hand. The VIP and history screens end with
 * upGoesBack, which checks that the action-bar up arrow is on and that pressing it finishes the
 * activity. The history test starts StubServer and makes one request fail to show the error state.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** UpdateVipActivity from the menu, HistoryPaymentActivity and TermActivity. */
@RunWith(RobolectricTestRunner.class)
public class VipAndPaymentTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** The up arrow the screen enables takes the user back. */
    private static void upGoesBack(Activity a) {
        // The DISPLAY_HOME_AS_UP bit must be set, which means the arrow is shown. Clicking
        // android.R.id.home must then leave the activity finishing.
        ActionBar bar = ((AppCompatActivity) a).getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Shadows.shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void vipCodeFromMenuIsSentAndItsRefusalShown() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // One-element arrays let the polling lambdas keep what they found, since a lambda cannot
        // assign a local variable.
        final Fragment[] menu = new Fragment[1];
        assertTrue(Screens.waitFor(() -> (menu[0] = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left)) != null
                && menu[0].getView() != null, 10));
        menu[0].getView().findViewById(R.id.tv_menu_update_vip).performClick();
        final Intent[] vipIntent = new Intent[1];
        // Started activities are queued on the application shadow. The poll lasts until the queued
        // intent names UpdateVipActivity. Robolectric does not launch it, so the next line builds
        // it from that intent.
        assertTrue(Screens.waitFor(() -> (vipIntent[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && vipIntent[0].getComponent().getClassName().equals(UpdateVipActivity.class.getName()), 10));
        Activity vip = Robolectric.buildActivity(UpdateVipActivity.class, vipIntent[0]).setup().get();
        assertEquals(vip.getString(R.string.menu_update_vip), ((AppCompatActivity) vip).getSupportActionBar().getTitle().toString());

        EditText code = (EditText) vip.findViewById(R.id.et_code);
        // With an empty code field, submit stays disabled. Typing any text enables it, and
        // clearing the field disables it again.
        assertFalse(vip.findViewById(R.id.btn_submit).isEnabled());
        code.setText("ABC-123");
        assertTrue(vip.findViewById(R.id.btn_submit).isEnabled());
        vip.findViewById(R.id.btn_submit).performClick();
        // The code is refused: the failure toast appears, the screen stays open and no VIP flag is
        // stored in the "elvotec" preferences. SPUtils.getBoolean gives false for a missing key
        // too.
        assertTrue(Screens.waitFor(() -> "Kích hoạt thất bại".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertFalse(vip.isFinishing());
        assertFalse(new SPUtils("elvotec").getBoolean("sf_is_vip"));
        code.setText("");
        assertFalse(vip.findViewById(R.id.btn_submit).isEnabled());
        upGoesBack(vip);
    }

    @Test
    public void paymentHistoryShowsEmptyListOrErrorAndUpGoesBack() throws Exception {
        StubServer.start();
        Activity history = Robolectric.buildActivity(HistoryPaymentActivity.class).setup().get();
        assertEquals(history.getString(R.string.menu_history_login), ((AppCompatActivity) history).getSupportActionBar().getTitle().toString());
        // With no payments, the load frame shows the "No data" text.
        assertTrue(Screens.waitFor(() -> Screens.texts(history.findViewById(R.id.loadFrameLayout)).contains("No data"), 10));
        upGoesBack(history);

        // failNext makes the next request to /billing/history fail, so a second history screen
        // shows the retry message instead of the empty list.
        StubServer.failNext("/billing/history");
        Activity failed = Robolectric.buildActivity(HistoryPaymentActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(failed.findViewById(R.id.loadFrameLayout)).contains("Something went wrong. Tap to retry."), 10));
    }

    @Test
    public void termsShowTheTermText() {
        Activity term = Robolectric.buildActivity(TermActivity.class).setup().get();
        String shown = ((TextView) term.findViewById(R.id.tv_term)).getText().toString();
        // The string resource holds HTML, so the shown text is compared with its Html.fromHtml
        // rendering, with the tags removed. The screen hides its action bar.
        assertEquals(Html.fromHtml(term.getString(R.string.term)).toString(), shown);
        assertTrue(shown.startsWith("ĐIỀU KHOẢN SỬ DỤNG"));
        assertFalse(((AppCompatActivity) term).getSupportActionBar().isShowing());
    }
}
