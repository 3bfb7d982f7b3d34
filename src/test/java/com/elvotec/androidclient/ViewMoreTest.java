/*
 * Robolectric tests of the "more" link on a film-page ribbon. Each test launches MainActivity,
 * opens the film page from the left menu, taps a ribbon's "more" and checks the ViewMoreActivity
 * page that becomes current. The helpers page, tapRow and text come from MainActivityTest, and
 * Screens launches, polls and settles. Every waitFor result is asserted, except the ones used only
 * as a fixed pause, so a condition that never holds in its limit fails the test.
 */
package com.elvotec.androidclient;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.thvl.app.R;

import static com.elvotec.androidclient.MainActivityTest.page;
import static com.elvotec.androidclient.MainActivityTest.tapRow;
import static com.elvotec.androidclient.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** "More" on a ribbon opens its whole list, page by page, and Back returns once. */
@RunWith(RobolectricTestRunner.class)
public class ViewMoreTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** Opens the film page, whose "Tuyển chọn" ribbon holds 25 items. */
    private static MainActivity filmPage() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // The menu tap waits until the first page has a view, so the film page it opens replaces a
        // page that is already shown.
        assertTrue(Screens.waitFor(() -> page(main) != null && page(main).getView() != null, 15));
        tapRow(main.findViewById(R.id.menu_frame_left), "Phim");
        // A view alone is not enough here: the wait lasts until the film page's own "Tuyển chọn"
        // ribbon title is on screen, so the page's data has arrived.
        assertTrue(Screens.waitFor(() -> page(main).getView() != null && text(page(main).getView(), "Tuyển chọn") != null, 15));
        return main;
    }

    /** Taps "more" on the row with this title. */
    private static void more(View home, String ribbon) {
        // The title text sits somewhere inside a ribbon row, so the loop climbs to the view whose
        // parent is the RecyclerView, which is the whole row. Searching that row for tv_more finds
        // this ribbon's link and not the first one in the list.
        View row = text(home, ribbon);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.tv_more).performClick();
    }

    private static String title(Fragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void moreShowsTheRibbonAndScrollingLoadsTheNextPageOf20() throws Exception {
        MainActivity main = filmPage();
        more(page(main).getView(), "Tuyển chọn");
        assertTrue(Screens.waitFor(() -> page(main) instanceof ViewMoreActivity, 5));
        assertEquals("Tuyển chọn", title(page(main)));
        RecyclerView list = page(main).getView().findViewById(R.id.rv_main);
        View spinner = page(main).getView().findViewById(R.id.pb_loadmore);
        // The ribbon has 25 items, and the first page shows 20 of them.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 20, 10));
        // Scrolling to the last loaded position, 19, asks for the next page, which adds the
        // remaining 5 (20 + 5 = 25). The spinner must then be hidden, since nothing is left to
        // load.
        list.scrollToPosition(19);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 25, 10));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void oneBackPressLeavesOneScreen() throws Exception {
        MainActivity main = filmPage();
        // The film page's view is kept so that the second "more" tap goes to it even after the
        // first ViewMoreActivity has replaced it as the current page.
        View home = page(main).getView();
        more(home, "Phim mới");
        assertTrue(Screens.waitFor(() -> page(main) instanceof ViewMoreActivity, 5));
        // This tap comes from the old view while a ViewMoreActivity is already open, so it stacks
        // a second screen on top of the first.
        more(home, "Tuyển chọn");
        assertTrue(Screens.waitFor(() -> page(main) instanceof ViewMoreActivity && title(page(main)).equals("Tuyển chọn"), 5));
        // A condition that is never true makes waitFor wait its whole limit, which lets pending
        // transactions finish before Back is pressed.
        Screens.waitFor(() -> false, 1);
        // Down and up are sent as one real key press. One back-stack entry must remain afterwards,
        // so a single press must close only the top screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.waitFor(() -> false, 1);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Phim mới", title(page(main)));
        // The screen's own back button.
        page(main).getView().findViewById(R.id.rl_menu).performClick();
        Screens.waitFor(() -> false, 1);
        // After the second back, the stack is empty and the home page is current again.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(page(main) instanceof com.elvotec.androidclient.fragment.HomeFragment);
    }
}
