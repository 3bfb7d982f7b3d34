/*
 * Robolectric tests for the account flow. Each test logs in against StubServer, reaches
 * AccountActivity through the side menu or by building it directly, or opens
 * UpdateProfileActivity, then checks tabs, name saving, password change and log-out. Results that
 * arrive after a request are polled with Screens.waitFor instead of read at once, and stored state
 * is checked in the "elvotec" SPUtils preferences (profile, cas_token, sf_is_vip).
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.activity.AccountActivity;
import com.elvotec.androidclient.activity.UpdateProfileActivity;
import com.elvotec.androidclient.adapter.TabPagerAdapter;
import com.elvotec.androidclient.fragment.HistoryPaymentFrament;
import com.elvotec.androidclient.fragment.NotificationFragment;
import com.elvotec.androidclient.fragment.ProfileFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AccountActivity from the menu (tabs, save name, log out) and UpdateProfileActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * JUnit runs this after every test, passed or failed, so each one ends with Screens.settle.
     */
    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** Logs in as the demo user on the login screen. */
    private static void logIn() throws Exception {
        // Started before the login so the login request has a server to answer it.
        StubServer.start();
        Screens.logIn(null);
        // The login must end by starting MainActivity.
        Screens.nextIntent(MainActivity.class);
    }

    /** The account screen as the menu's account entry opens it. */
    private static Activity account() throws Exception {
        logIn();
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // One-element array so the lambda can hand the found fragment back; locals captured by a
        // lambda must be effectively final.
        final Fragment[] menu = new Fragment[1];
        // The lookup runs inside waitFor, so a menu fragment added after launch is still found;
        // both the fragment and its view must exist before the click.
        assertTrue(Screens.waitFor(() -> (menu[0] = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left)) != null
                && menu[0].getView() != null, 10));
        menu[0].getView().findViewById(R.id.ll_account).performClick();
        // The activity is built from the intent the menu click fired, so it gets the same extras
        // as in the app.
        return Robolectric.buildActivity(AccountActivity.class, Screens.nextIntent(AccountActivity.class)).setup().get();
    }

    /**
     * Throws ClassCastException when the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity a) throws Exception {
        final TextView[] snack = new TextView[1];
        // Polls for the design library's snackbar text view anywhere in the activity and returns
        // its text.
        assertTrue(Screens.waitFor(() -> (snack[0] = (TextView) a.findViewById(android.support.design.R.id.snackbar_text)) != null, 10));
        return snack[0].getText().toString();
    }

    @Test
    public void tabsShowProfileAsFreeEmptyPaymentsAndMessages() throws Exception {
        Activity account = account();
        TabLayout tabs = (TabLayout) account.findViewById(R.id.tabs);
        // Titles are checked literally, so changing their string resources breaks this test.
        assertEquals(3, tabs.getTabCount());
        assertEquals("THÔNG TIN", tabs.getTabAt(0).getText().toString());
        assertEquals("GIAO DỊCH", tabs.getTabAt(1).getText().toString());
        assertEquals("THÔNG BÁO", tabs.getTabAt(2).getText().toString());
        ViewPager pager = (ViewPager) account.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        final View profile = adapter.getItem(0).getView();
        // The account type fills in later, so it is polled until it reads "FREE"; the email is the
        // stub server's demo user.
        assertTrue(Screens.waitFor(() -> text(profile, R.id.input_type_account).equals("FREE"), 10));
        assertEquals("demo@example.com", text(profile, R.id.input_email));
        // A free account must leave sf_is_vip false.
        assertFalse(new SPUtils("elvotec").getBoolean("sf_is_vip"));
        // The payments page must show its empty state and the notifications page a welcome text.
        assertTrue(Screens.waitFor(() -> Screens.texts(adapter.getItem(1).getView()).contains("No data")
                && Screens.texts(adapter.getItem(2).getView()).contains("Chào mừng"), 10));
    }

    @Test
    public void saveNameThenUpdateProfileOpensThenLogOutRestartsApp() throws Exception {
        Activity account = account();
        View profile = ((TabPagerAdapter) ((ViewPager) account.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        ((EditText) profile.findViewById(R.id.input_name)).setText("");
        // An empty name is rejected locally, so the toast is read at once rather than awaited.
        profile.findViewById(R.id.btn_save).performClick();
        assertEquals("Vui lòng nhập tên của bạn", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.input_name)).setText("Lan");
        profile.findViewById(R.id.btn_save).performClick();
        // A valid name goes through the server, so its success toast is awaited.
        assertTrue(Screens.waitFor(() -> "Cập nhật thành công".equals(ShadowToast.getTextOfLatestToast()), 10));
        // The saved name must also land in the cached profile JSON as last_name.
        assertTrue(new SPUtils("elvotec").getString("profile").contains("\"last_name\":\"Lan\""));

        profile.findViewById(R.id.btn_update).performClick();
        // Checked here so the next expected intent is the one log-out starts.
        Screens.nextIntent(UpdateProfileActivity.class);

        // Log-out asks for confirmation; the latest dialog's positive button confirms it.
        profile.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent splash = Screens.nextIntent(SplashActivity.class);
        // Only the NEW_TASK and CLEAR_TASK bits are compared, so other flags don't matter, but
        // both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Log-out must remove both the stored token and the cached profile.
        assertNull(new SPUtils("elvotec").getString("cas_token"));
        assertNull(new SPUtils("elvotec").getString("profile"));
    }

    @Test
    public void recreatedAccountScreenLoadsItsTabsAgain() throws Exception {
        logIn();
        // Built directly rather than through the menu, since only recreation is under test here.
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets work started by the tab change finish before the activity is recreated.
        Screens.settle();
        // recreate destroys and rebuilds the activity as on a configuration change; the new
        // instance's fragments are then used.
        AccountActivity account = controller.recreate().get();
        final View[] tab = new View[3];
        // Tabs are matched by fragment class, not position, among the recreated activity's
        // fragments.
        for (Fragment f : account.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) tab[0] = f.getView();
            if (f instanceof HistoryPaymentFrament) tab[1] = f.getView();
            if (f instanceof NotificationFragment) tab[2] = f.getView();
        }
        // The restored payment and notification tabs must load their contents again.
        assertTrue(Screens.waitFor(() -> Screens.texts(tab[1]).contains("No data") && Screens.texts(tab[2]).contains("Chào mừng"), 10));
        // The restored profile tab's button must still start UpdateProfileActivity.
        tab[0].findViewById(R.id.btn_update).performClick();
        Screens.nextIntent(UpdateProfileActivity.class);
    }

    @Test
    public void profileTabWithNoStoredProfileStoresTheFetchedOneAndTheSavedName() throws Exception {
        logIn();
        SPUtils sp = new SPUtils("elvotec");
        // With no cached profile, the tab opens with nothing stored.
        sp.putString("profile", null);
        View profile = Robolectric.buildActivity(AccountActivity.class).setup().get().findViewById(R.id.activity_profile);
        // The demo email shows the fetched profile was stored.
        assertTrue(Screens.waitFor(() -> sp.getString("profile") != null && sp.getString("profile").contains("demo@example.com"), 10));
        // Cleared again, so the check below passes only if saving the name writes a profile
        // itself.
        sp.putString("profile", null);
        ((EditText) profile.findViewById(R.id.input_name)).setText("Lan");
        profile.findViewById(R.id.btn_save).performClick();
        assertTrue(Screens.waitFor(() -> sp.getString("profile") != null && sp.getString("profile").contains("\"last_name\":\"Lan\""), 10));
    }

    @Test
    public void nameUpdateWithSwitchOffSendsNoPasswordChange() throws Exception {
        logIn();
        // Starts with no cached profile, as the test above does for the profile tab.
        new SPUtils("elvotec").putString("profile", null);
        Activity update = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        ((EditText) update.findViewById(R.id.et_name)).setText("Hoa");
        // The user cancels the progress dialog, then (a second time) turns the switch on, before the name is saved.
        update.findViewById(R.id.btn_register).performClick();
        // Cancelling the progress dialog must not stop the name update from completing.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(Screens.waitFor(() -> "Cập nhật tên thành công".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(new SPUtils("elvotec").getString("profile").contains("\"last_name\":\"Hoa\""));
        // Resets toasts so the next wait can't match the previous success toast.
        ShadowToast.reset();
        // The switch is turned on only after this click, so the request must still be a name-only
        // update.
        update.findViewById(R.id.btn_register).performClick();
        ((SwitchCompat) update.findViewById(R.id.switch1)).setChecked(true);
        assertTrue(Screens.waitFor(() -> "Cập nhật tên thành công".equals(ShadowToast.getTextOfLatestToast()), 10));
        Screens.settle();
        // No activity may start; a password change would start LoginActivity, as the test below
        // shows.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No snackbar means no error was reported.
        assertNull(update.findViewById(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void updateProfileChecksNameFailureAndPasswordChange() throws Exception {
        logIn();
        Activity update = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText name = (EditText) update.findViewById(R.id.et_name);
        // The name field must start non-empty.
        assertTrue(name.getText().length() > 0);
        // A name of only whitespace counts as empty and is rejected locally.
        name.setText(" ");
        update.findViewById(R.id.btn_register).performClick();
        assertEquals("Tên không được để trống", ShadowToast.getTextOfLatestToast());
        name.setText("Hoa");
        update.findViewById(R.id.btn_register).performClick();
        assertTrue(Screens.waitFor(() -> "Cập nhật tên thành công".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(new SPUtils("elvotec").getString("profile").contains("\"last_name\":\"Hoa\""));

        ((SwitchCompat) update.findViewById(R.id.switch1)).setChecked(true);
        ((EditText) update.findViewById(R.id.et_password_current)).setText("123456");
        ((EditText) update.findViewById(R.id.et_password)).setText("123456");
        ((EditText) update.findViewById(R.id.et_password_1)).setText("654321");
        // With the switch on, new passwords that differ (123456 vs 654321) are rejected before any
        // request.
        update.findViewById(R.id.btn_register).performClick();
        assertEquals("Mật khẩu mới không giống nhau", ShadowToast.getTextOfLatestToast());

        // A failed name update sends no password change and takes the progress dialog down.
        ((EditText) update.findViewById(R.id.et_password_1)).setText("123456");
        // The retry at the end succeeds, so only the request from this click is expected to fail.
        StubServer.failNext("/cas/profile");
        update.findViewById(R.id.btn_register).performClick();
        // Captured right after the click so its state can be checked once the error snackbar is
        // up.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(snackbar(update).length() > 0);
        assertFalse(progress.isShowing());

        // With matching passwords and no failure, both updates succeed and LoginActivity starts
        // with CLEAR_TASK and no "type" extra.
        update.findViewById(R.id.btn_register).performClick();
        Intent login = Screens.nextIntent(LoginActivity.class);
        assertEquals("Cập nhật thành công", ShadowToast.getTextOfLatestToast());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(login.hasExtra("type"));
    }
}
