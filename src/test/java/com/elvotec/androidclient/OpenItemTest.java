/*
 * Checks that a home card, a home banner and a profile-page card each lead to the item's movie
 * screen, with PlayerV2Fragment in the player frame holding the same item's details. home waits
 * until the home page shows a known title. assertMovieScreen checks the screen and then presses
 * Back, so each check leaves MainActivity on the home page for the next tap. The page, tapRow and
 * text helpers come from MainActivityTest.
 */
package com.elvotec.androidclient;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elvotec.androidclient.activity.ProfilePageActivity;
import com.elvotec.androidclient.fragment.HomeFragment;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.fragment.phase2.DetailsMovieFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import vn.thvl.app.R;

import static com.elvotec.androidclient.MainActivityTest.page;
import static com.elvotec.androidclient.MainActivityTest.tapRow;
import static com.elvotec.androidclient.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A card or banner opens the item's movie screen, the player above its details. */
@RunWith(RobolectricTestRunner.class)
public class OpenItemTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    private static MainActivity home() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // Waiting for a known title means the cards are bound before any tap.
        assertTrue(Screens.waitFor(() -> page(main) instanceof HomeFragment && page(main).getView() != null
                && text(page(main).getView(), "Dòng sông ký ức") != null, 15));
        return main;
    }

    /** Waits for the movie screen of this item and returns to the page with Back. */
    private static void assertMovieScreen(MainActivity main, String id, String title) throws Exception {
        assertTrue(Screens.waitFor(() -> page(main) instanceof DetailsMovieFragment, 10));
        // The player lives in its own frame, apart from the content frame that the movie screen
        // fills.
        PlayerV2Fragment player = (PlayerV2Fragment) main.getSupportFragmentManager().findFragmentById(R.id.player_frame);
        // Comparing the player's details id shows that the player loaded the tapped item, not just
        // that some screen opened.
        assertEquals(id, player.getmDetailsResponse().getId());
        assertTrue(Screens.waitFor(() -> text(page(main).getView(), title) != null, 10));
        // Back must return to HomeFragment, because the banner tap that follows needs the home
        // page.
        main.onBackPressed();
        assertTrue(Screens.waitFor(() -> page(main) instanceof HomeFragment, 5));
    }

    @Test
    public void cardAndBannerTapsOpenTheItemsMovieScreen() throws Exception {
        MainActivity main = home();
        tapRow(page(main).getView(), "Dòng sông ký ức");
        assertMovieScreen(main, "f1", "Dòng sông ký ức");

        // The banner's ViewPager is the first child of R.id.material_banner. Page 1 is selected
        // without animation, and a wait whose condition never holds lets its views settle before
        // child 1 is clicked.
        ViewPager banner = (ViewPager) ((ViewGroup) page(main).getView().findViewById(R.id.material_banner)).getChildAt(0);
        banner.setCurrentItem(1, false);
        Screens.waitFor(() -> false, 1);
        banner.getChildAt(1).performClick();
        assertMovieScreen(main, "s1", "Hương đồng gió nội");
    }

    @Test
    public void cardOnTheProfilePageOpensTheSameScreenInMain() throws Exception {
        // Brings the app up first; the activity it returns is not needed here.
        home();
        ProfilePageActivity profile = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> text(profile.findViewById(R.id.rv_main), "Mùa nước nổi") != null, 15));
        tapRow(profile.findViewById(R.id.rv_main), "Mùa nước nổi");
        // The profile page does not switch screens itself; it starts MainActivity by intent. The
        // test catches that intent and builds MainActivity from it.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertMovieScreen(main, "f2", "Mùa nước nổi");
    }
}
