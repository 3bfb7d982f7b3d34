/*
 * Robolectric tests of MainActivity's side menu, a DrawerLayout, and the pages its entries put in
 * content_frame, run against a stub server. page reads the fragment in content_frame. text finds a
 * shown TextView with an exact text, depth-first. tapRow opens the drawer when needed and clicks
 * the RecyclerView row that holds the text, and closed steps the drawer's slide until it is shut.
 * The tests cover the menu id stored in SPUtils, a stored id missing from the list, a menu load
 * error with a retry, and each menu entry along with the order in which back acts.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.activity.AccountActivity;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.fragment.HomeFragment;
import com.elvotec.androidclient.fragment.LiveDetailsFragment;
import com.elvotec.androidclient.fragment.ProfilePageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The side menu of the main screen, its pages and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /**
     * Returns null while nothing is in content_frame.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The text view showing this text under the view, or null. */
    static TextView text(View view, String text) {
        // Only shown views count, so a hidden view with the same text is skipped; the first match
        // in depth-first order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows this text (a menu row: with the menu open). */
    static void tapRow(View root, String title) throws Exception {
        // Opening the drawer without animation makes the menu rows shown at once, which text
        // requires.
        if (root.getId() == R.id.menu_frame_left) ((DrawerLayout) root.getParent()).openDrawer(GravityCompat.START, false);
        // Waits with a limit of 2 for the title to show. The result is ignored, and the climb
        // below then reaches the direct child of the RecyclerView, which is the row item view.
        Screens.waitFor(() -> text(root, title) != null, 2);
        View row = text(root, title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
    }

    /** Runs the menu's slide (the frames a device draws); true once it is closed. */
    private static boolean closed(DrawerLayout drawer) throws Exception {
        // Each poll calls computeScroll to advance the drawer's slide one step, then checks
        // whether the drawer is open. The result is true if the drawer closes within the limit of
        // 3.
        return Screens.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }, 3);
    }

    private static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // "Phim mới" on the home page marks that the menu and page data have arrived; the limit is
        // 15.
        assertTrue(Screens.waitFor(() -> text(main.findViewById(R.id.content_frame), "Phim mới") != null, 15));
        return main;
    }

    @Test
    public void storedMenuFillsTheSideMenuAndItsItemsShowTheirPages() throws Exception {
        MainActivity main = launch();
        // The key Splash writes is the one the app reads; of two matching menus the first is kept,
        // and the main screen opens once.
        assertEquals("m-android", new SPUtils("elvotec").getString(Constants.MENU_ID));
        // No activity other than the main screen has been started.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        View menu = main.findViewById(R.id.menu_frame_left);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(Screens.texts(menu).containsAll(java.util.Arrays.asList("Trang chủ", "Kênh trực tiếp", "Phim")));
        assertTrue(page(main) instanceof HomeFragment);
        assertTrue(Screens.texts(page(main).getView()).contains("Kênh truyền hình"));

        tapRow(menu, "Phim");
        assertTrue(Screens.waitFor(() -> Screens.texts(page(main).getView()).contains("Tuyển chọn"), 10));
        assertFalse(Screens.texts(page(main).getView()).contains("Kênh truyền hình"));

        tapRow(menu, "Kênh trực tiếp");
        assertTrue(Screens.waitFor(() -> page(main) instanceof LiveDetailsFragment, 10));
    }

    @Test
    public void storedMenuMissingFromTheListShowsNoMenuNorPage() throws Exception {
        // This test builds the activity itself, so it starts the stub server first.
        StubServer.start();
        new SPUtils("elvotec").putString(Constants.MENU_ID, "m-gone");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets up to 3 pass. With the stored id absent from the menu list, neither the menu
        // fragment nor a page is added.
        Screens.waitFor(() -> false, 3);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left));
        assertNull(page(main));
    }

    @Test
    public void menuErrorShowsMessageWhoseRetryLoadsTheMenu() throws Exception {
        StubServer.start();
        new SPUtils("elvotec").putString(Constants.MENU_ID, "m-android");
        // Only the next /cm/menus request fails. The snackbar's action retries the request, and
        // the second request succeeds and shows the home page.
        StubServer.failNext("/cm/menus");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.findViewById(android.R.id.content);
        final View[] retry = new View[1];
        assertTrue(Screens.waitFor(() -> (retry[0] = root.findViewById(android.support.design.R.id.snackbar_action)) != null
                && retry[0].getVisibility() == View.VISIBLE, 10));
        assertNull(page(main));
        retry[0].performClick();
        assertTrue(Screens.waitFor(() -> page(main) instanceof HomeFragment, 10));
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone tall enough for the logged-in menu and its list
    public void menuEntriesOpenTheirScreensAndBackClosesTheMenuFirst() throws Exception {
        MainActivity main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.menu_frame_left);
        ShadowActivity shadow = Shadows.shadowOf(main);

        // Login for result; on return the header shows the user.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_is_login).getVisibility());
        drawer.openDrawer(GravityCompat.START, false);
        menu.findViewById(R.id.tv_menu_login).performClick();
        final ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        assertTrue(Screens.waitFor(() -> (login[0] = shadow.getNextStartedActivityForResult()) != null
                && login[0].intent.getComponent().getClassName().equals(LoginActivity.class.getName()), 5));
        assertEquals(Constants.ACTIVITY_RESULT_LOGIN, login[0].requestCode);
        // Tapping login also closes the drawer.
        assertTrue(closed(drawer));
        // Screens.logIn completes the login screen built from the intent, and its result code is
        // passed back through receiveResult.
        Activity screen = Screens.logIn(login[0].intent);
        shadow.receiveResult(login[0].intent, Shadows.shadowOf(screen).getResultCode(), null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_is_login).getVisibility());
        // After the login result, the header shows the logged-in area with the stub user's name.
        assertEquals("Người dùng", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());

        // The two arrays are parallel: entries[i] must start screens[i], and the drawer must close
        // after each entry.
        int[] entries = {R.id.tv_menu_update_vip, R.id.ll_account};
        Class<?>[] screens = {UpdateVipActivity.class, AccountActivity.class};
        for (int i = 0; i < entries.length; i++) {
            drawer.openDrawer(GravityCompat.START, false);
            menu.findViewById(entries[i]).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertTrue(closed(drawer));
        }
        drawer.openDrawer(GravityCompat.START, false);
        // The profile entry swaps the page in content_frame without starting an activity.
        menu.findViewById(R.id.ll_page_profile).performClick();
        assertTrue(page(main) instanceof ProfilePageFragment);
        // Change password only closes the menu.
        while (shadow.getNextStartedActivity() != null) {
            // drops the screens started above
        }
        drawer.openDrawer(GravityCompat.START, false);
        // Once the recorded starts have been drained, change password starts nothing, so the null
        // check below only passes if no new activity was started.
        menu.findViewById(R.id.tv_menu_change_pass).performClick();
        assertTrue(closed(drawer));
        assertTrue(page(main) instanceof ProfilePageFragment);
        assertNull(shadow.getNextStartedActivity());

        // Back: an open menu closes first, then the screen stack pops.
        tapRow(menu, "Trang chủ");
        // The home page has to show its "Xem thêm" link before the test taps it.
        assertTrue(Screens.waitFor(() -> text(page(main).getView(), "Xem thêm") != null, 10));
        text(page(main).getView(), "Xem thêm").performClick();
        assertTrue(Screens.waitFor(() -> page(main) instanceof ViewMoreActivity, 5));
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes the drawer and the page stays as it was.
        main.onBackPressed();
        assertTrue(closed(drawer));
        assertTrue(page(main) instanceof ViewMoreActivity);
        // A second back pops to the home page, and the activity does not finish.
        main.onBackPressed();
        assertTrue(Screens.waitFor(() -> page(main) instanceof HomeFragment, 5));
        assertFalse(main.isFinishing());
    }
}
