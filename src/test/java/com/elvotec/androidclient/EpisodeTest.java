/*
 * Plays series s1 and s2 through MainActivity and checks the episodes tab: season picking, the
 * episode rows, and that a tapped row or the next-episode button changes the episode inside the
 * fragment already in player_frame. plays() reads the current episode id from the player's
 * details. episodes() waits until the list holds exactly the given rows in order. next() presses
 * the next-episode button through MainActivity's button callback. list() finds the season popup's
 * ListView by a depth-first search of the popup content.
 */
package com.elvotec.androidclient;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvotec.androidclient.customview.PlayerController;
import com.elvotec.androidclient.fragment.CommentFragment;
import com.elvotec.androidclient.fragment.EpisodeFragment;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.model.DetailsResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Season picker, episode list, a tap or next episode plays on the running player, comments follow. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }
    private MainActivity main;

    private PlayerV2Fragment player() {
        return (PlayerV2Fragment) main.getSupportFragmentManager().findFragmentById(R.id.player_frame);
    }

    private boolean plays(String episode) {
        DetailsResponse d = player().getmDetailsResponse();
        // A title whose details have no default episode is never reported as playing any episode.
        return d.getDefault_episode() != null && episode.equals(d.getDefault_episode().getIdX());
    }

    /** The episode list once it holds rows with the given descriptions, in order. */
    private RecyclerView episodes(EpisodeFragment f, String... descriptions) throws Exception {
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv_main);
        // The row count must match exactly, and then row i must contain descriptions[i] among its
        // texts.
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == descriptions.length, 10));
        for (int i = 0; i < descriptions.length; i++) assertTrue(Screens.texts(MovieScreenTest.row(rv, i)).contains(descriptions[i]));
        return rv;
    }

    private void next() {
        main.onButtonClick(PlayerController.ControlButton.NEXT_EPISODE);
    }

    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    @Test
    public void episodesPlayOnTheRunningPlayerCommentsFollowAndNextGoesOnAcrossSeasons() throws Exception {
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), "s1");
        PlayerV2Fragment running = player();
        EpisodeFragment f = MovieScreenTest.tab(main, 1, EpisodeFragment.class);
        // Season 1 is picked at first, and its list holds two episodes.
        assertTrue(Screens.texts(f.getView()).contains("Phần 1"));
        MovieScreenTest.row(episodes(f, "Ngày về.", "Mùa gặt."), 1).performClick();
        assertTrue(Screens.waitFor(() -> plays("s1-1-2"), 10));
        // assertSame shows the episode changed in place: no new player fragment replaced the
        // running one.
        assertSame(running, player());
        // For this series the comments tab is at index 4, and it now lists the comments of episode
        // s1-1-2.
        CommentFragment comments = MovieScreenTest.tab(main, 4, CommentFragment.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(comments.getView()).contains("Tập hai cảm động"), 10));

        f = MovieScreenTest.tab(main, 1, EpisodeFragment.class);
        MovieScreenTest.row(episodes(f, "Ngày về.", "Mùa gặt."), 0).performClick();
        assertTrue(Screens.waitFor(() -> plays("s1-1-1"), 10));
        // From s1-1-1, next moves to s1-1-2. Next from the last episode of season 1 then shows the
        // "Hết phim" toast and does not jump to season 2 while season 1 is picked.
        next();
        assertTrue(Screens.waitFor(() -> plays("s1-1-2"), 10));
        next();
        assertEquals("Hết phim", ShadowToast.getTextOfLatestToast());

        // Season 2 is shorter: next starts at its first episode, and refresh keeps the season picked.
        f.getView().findViewById(R.id.rl_season).performClick();
        // The season menu is the application's latest popup window, and an item click at position
        // 1 picks the second season.
        ListView menu = list(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, 1, 1);
        RecyclerView rv = episodes(f, "Đám cưới.");
        assertTrue(Screens.texts(f.getView()).contains("Phần 2"));
        // Refresh empties the list at once, and then the same season loads again.
        MovieScreenTest.refresh(f);
        assertEquals(0, rv.getAdapter().getItemCount());
        episodes(f, "Đám cưới.");
        next();
        assertTrue(Screens.waitFor(() -> plays("s1-2-1"), 10));
    }

    @Test
    public void seriesWithoutSeasonsHasNoEpisodesTabAndNextDoesNothing() throws Exception {
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), "s2");
        TabLayout tabs = (TabLayout) MovieScreenTest.shown(main).getView().findViewById(R.id.tabs);
        // s2 has no seasons, so only four tabs remain: the second is "Liên quan" instead of
        // episodes, and comments sit at index 3 with the series id s2.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Liên quan", tabs.getTabAt(1).getText().toString());
        assertEquals("s2", ReflectionHelpers.getField(MovieScreenTest.tab(main, 3, CommentFragment.class), "id"));
        DetailsResponse playing = player().getmDetailsResponse();
        // Next changes nothing here: after a short wait the player still holds the very same
        // details object.
        next();
        Screens.waitFor(() -> false, 1);
        assertSame(playing, player().getmDetailsResponse());
    }

    @Test
    public void titleWithoutSeasonsOffersNoPullToRefresh() throws Exception {
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // Details with type 2 and no seasons are parsed from JSON. The fragment is hosted on its
        // own, outside the player screen, and must come up with pull-to-refresh disabled.
        DetailsResponse d = new Gson().fromJson("{\"id\":\"s2\",\"type\":2,\"images\":{}}", DetailsResponse.class);
        EpisodeFragment f = MovieScreenTest.host(main, EpisodeFragment.newInstance("s2", main, main, d, main));
        assertFalse(f.getView().findViewById(R.id.swiperefresh).isEnabled());
    }
}
