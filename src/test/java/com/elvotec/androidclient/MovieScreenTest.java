/*
 * Drives MainActivity under Robolectric to check the movie and live screens. open fakes a card tap
 * with an ItemsEntity that carries only an id, and shows then polls the content frame until a
 * DetailsMovieFragment or LiveDetailsFragment with that id appears. The helpers tab, tabs, row and
 * refresh all work on what shown returns, so they assume such a screen already fills
 * R.id.content_frame; host puts a fragment there itself. The static helpers are also called from
 * other test classes. The main field must be set by a test before tabs() reads it.
 */
package com.elvotec.androidclient;

import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvotec.androidclient.fragment.LiveDetailsFragment;
import com.elvotec.androidclient.fragment.PromotionVideoFragment;
import com.elvotec.androidclient.fragment.RelatedFragment;
import com.elvotec.androidclient.fragment.phase2.DetailsMovieFragment;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.ItemsEntity;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The movie screen (film, series, live item), its details tab, and the related and top lists. */
@RunWith(RobolectricTestRunner.class)
public class MovieScreenTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }
    /**
     * Each test that opens a screen assigns this before calling tabs(); the static helpers take
     * the activity as a parameter instead.
     */
    private MainActivity main;

    /** Opens the item's screen as a card tap does (MainActivity's MainItemCallBack). */
    static MainActivity open(MainActivity main, String id) throws Exception {
        // Only the id is set on the item, so the title, counts and tabs the tests check all come
        // from what the screen loads for that id.
        ItemsEntity item = new ItemsEntity();
        item.setId(id);
        main.OnItemClick(item, null);
        // Returns only once the screen for this id is up, so callers can read its views straight
        // away.
        return shows(main, id);
    }

    /** Waits until the movie or live screen of this item is shown. */
    static MainActivity shows(MainActivity main, String id) throws Exception {
        // The id is read by reflection, from mItemID on the live screen and from mMovieID on the
        // movie screen. Checking the id, not just the type, stops an earlier item's screen from
        // passing.
        assertTrue(Screens.waitFor(() -> shown(main) != null
                && id.equals(ReflectionHelpers.getField(shown(main), shown(main) instanceof LiveDetailsFragment ? "mItemID" : "mMovieID")), 15));
        return main;
    }

    static Fragment shown(MainActivity main) {
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Gives null for any other page in the content frame, which shows treats as not there yet
        // while it polls.
        return page instanceof DetailsMovieFragment || page instanceof LiveDetailsFragment ? page : null;
    }

    /**
     * Reads the tab labels in order, for example the four labels of a film, or five when a series
     * adds its episodes tab.
     */
    private List<String> tabs() {
        TabLayout tabs = (TabLayout) shown(main).getView().findViewById(R.id.tabs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(tabs.getTabAt(i).getText().toString());
        return out;
    }

    /** Selects the tab and returns its page once shown. */
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) throws Exception {
        ((TabLayout) shown(main).getView().findViewById(R.id.tabs)).getTabAt(index).select();
        // A one-slot array because the lambda can only capture effectively final locals. Once set
        // it is never cleared, and the last match in the loop wins.
        final Object[] found = new Object[1];
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
                // The view must be on screen, not just created, because other pages of the same
                // type can hold built views while hidden.
                if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) found[0] = f;
            }
            return found[0] != null;
        }, 10));
        // The assertion above guarantees found[0] is set, so the cast never sees null.
        return type.cast(found[0]);
    }

    /** Shows the fragment as the main screen's page, once the first page has loaded. */
    static <T extends Fragment> T host(MainActivity main, T f) throws Exception {
        // The left menu fragment is taken as the sign that the first page is in. Settling after it
        // keeps that first page from replacing f once f has been committed.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left) != null, 10));
        Screens.settle();
        // commitNow applies the swap at once, so the fragment is attached when host returns.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commitNow();
        return f;
    }

    /** Row i of a list, scrolled into view. */
    static View row(RecyclerView rv, int i) throws Exception {
        // Scrolling first makes the RecyclerView bind the row. findViewHolderForAdapterPosition
        // returns null for positions not laid out, hence the wait.
        rv.scrollToPosition(i);
        assertTrue(Screens.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null, 5));
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pulls to refresh (the listener the swipe gesture calls). */
    static void refresh(Fragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(f.getView().findViewById(R.id.swiperefresh), "mListener")).onRefresh();
    }

    private String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void filmShowsHeaderTabsDetailsBannerAndAnalyticsHit() throws Exception {
        main = open((MainActivity) Screens.launch(MainActivity.class, 30), "f1");
        Fragment page = shown(main);
        assertTrue(page instanceof DetailsMovieFragment);
        assertTrue(Screens.texts(page.getView()).containsAll(Arrays.asList("Dòng sông ký ức", "35K Lượt xem", "1K Yêu thích")));
        assertEquals(Arrays.asList("Chi tiết", "Liên quan", "Xem nhiều", "Bình luận"), tabs());
        // The phase2 DetailsMovieFragment is the whole screen. The details tab is a different
        // class with the same simple name in the fragment package, hence the full name.
        Fragment details = tab(main, 0, com.elvotec.androidclient.fragment.DetailsMovieFragment.class);
        assertEquals("Dòng sông ký ức", text(details, R.id.tv_title));
        assertEquals("Một người con trở về miền Tây sau hai mươi năm.", text(details, R.id.tv_content).trim());
        // Crew lines are joined by newlines, and the space before the third newline is part of the
        // expected text. trim only touches the ends.
        assertEquals("Diễn Viên : Lê Văn An\nĐạo diễn : Trần Thị Bình \nNăm sản xuất : 2016\nThời lượng : 10 phút",
                text(details, R.id.tv_actor).trim());
        PublisherAdView ad = (PublisherAdView) page.getView().findViewById(R.id.publisherAdView);
        assertNotNull(ad.getAdListener());
        assertEquals(main.getString(R.string.ad_unit_banner), ad.getAdUnitId());
        // &cd is the screen-name field of the analytics tracker: a fixed prefix followed by the
        // item's title.
        assertEquals("Android - Details Movie - Dòng sông ký ức", ((MyApplication) main.getApplication()).getDefaultTracker().get("&cd"));
    }

    @Test
    public void seriesAddsEpisodesTabAndLiveItemOpensLiveScreen() throws Exception {
        main = open((MainActivity) Screens.launch(MainActivity.class, 30), "s1");
        // A series puts Tập phim second, which shifts the comments tab to index 4.
        assertEquals(Arrays.asList("Chi tiết", "Tập phim", "Liên quan", "Xem nhiều", "Bình luận"), tabs());
        // The comments tab holds the default episode id s1-1-1, not the series id.
        assertEquals("s1-1-1", ReflectionHelpers.getField(tab(main, 4, com.elvotec.androidclient.fragment.CommentFragment.class), "id"));
        // c1 is a live item, so the live screen replaces the movie screen; shows accepts either
        // kind.
        open(main, "c1");
        assertTrue(shown(main) instanceof LiveDetailsFragment);
        // The tracker hit is polled for because it may land after the screen shows.
        assertTrue(Screens.waitFor(() -> "Android - Live - Kênh 1".equals(((MyApplication) main.getApplication()).getDefaultTracker().get("&cd")), 10));
    }

    /** Page 0 holds 20; scrolling to the end adds the next page; refresh starts again from page 0. */
    private RecyclerView pages(Fragment list, int all) throws Exception {
        // Worked case with all = 24: page 0 fills 20 rows, scrolling to row 19 fetches the
        // remaining 4, and refresh empties the list before page 0 arrives again.
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rv_main);
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == 20, 10));
        rv.scrollToPosition(19);
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == all, 10));
        refresh(list);
        // Checked without waiting, because onRefresh clears the adapter synchronously.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == 20, 10));
        return rv;
    }

    @Test
    public void relatedListPagesRefreshesAndOpensTheTappedItem() throws Exception {
        main = open((MainActivity) Screens.launch(MainActivity.class, 30), "f1");
        RelatedFragment related = tab(main, 1, RelatedFragment.class);
        RecyclerView rv = pages(related, 24);
        View first = row(rv, 0);
        assertTrue(Screens.texts(first).contains("Mùa nước nổi"));
        first.performClick();
        // Tapping the first related row must switch the movie screen to f2.
        shows(main, "f2");
        // The pages of the screen left stop with it.
        assertFalse(related.isResumed());
        Fragment details = tab(main, 0, com.elvotec.androidclient.fragment.DetailsMovieFragment.class);
        // For f2 the production-year line carries a full date rather than a bare year.
        assertTrue(text(details, R.id.tv_actor).contains("Năm sản xuất : 01-09-2015"));
    }

    @Test
    public void topListShowsMostViewedFirstAndPages() throws Exception {
        main = open((MainActivity) Screens.launch(MainActivity.class, 30), "f1");
        // Index 2 on a film is the Xem nhiều tab.
        RecyclerView rv = pages(tab(main, 2, PromotionVideoFragment.class), 24);
        View first = row(rv, 0);
        // The most viewed item is s1, which the tap below must open.
        assertTrue(Screens.texts(first).contains("Hương đồng gió nội"));
        first.performClick();
        shows(main, "s1");
    }

    @Test
    public void detailsComeBackWholeFromAParcel() {
        DetailsResponse d = new DetailsResponse();
        d.setId("s1");
        DetailsResponse.SeasonsBean season = new DetailsResponse.SeasonsBean();
        season.setIdX("s1-1");
        d.setSeasons(Arrays.asList(season));
        DetailsResponse.PeopleBean person = new DetailsResponse.PeopleBean();
        person.setName("Lê Văn An");
        d.setPeople(Arrays.asList(person));
        DetailsResponse.DefaultEpisodeBean episode = new DetailsResponse.DefaultEpisodeBean();
        episode.setIdX("s1-1-2");
        // A non-zero progress makes sure the number itself, not just the bean, survives the round
        // trip.
        episode.setProgressX(120);
        d.setDefault_episode(episode);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(d, 0);
        // Rewinds the parcel so the read starts where the write began; without it readParcelable
        // starts at the end of the data.
        parcel.setDataPosition(0);
        DetailsResponse back = parcel.readParcelable(DetailsResponse.class.getClassLoader());
        assertEquals("s1", back.getId());
        // Each nested bean is checked on its own, so a field that any bean drops while parcelling
        // fails here.
        assertEquals("s1-1", back.getSeasons().get(0).getIdX());
        assertEquals("Lê Văn An", back.getPeople().get(0).getName());
        assertEquals("s1-1-2", back.getDefault_episode().getIdX());
        assertEquals(120, back.getDefault_episode().getProgressX());
    }

    @Test
    public void detailsTabFetchingAnUnknownItemShowsTheErrorView() throws Exception {
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // x9 is an id the stub server does not know, so the details fetch fails and the tab shows
        // its retry text.
        Fragment details = host(main, com.elvotec.androidclient.fragment.DetailsMovieFragment.newInstance("x9", null, main));
        assertTrue(Screens.waitFor(() -> Screens.texts(details.getView()).contains("Something went wrong. Tap to retry."), 10));
    }

    @Test
    public void movieScreenLeftBeforeItsDetailsComeIsLeftQuietly() throws Exception {
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // The screen is replaced right after it is hosted, before the f1 details can arrive.
        // settle then lets that late answer come in while the fragment is detached.
        Fragment page = host(main, DetailsMovieFragment.newInstance(main, main, "f1", null, main));
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).commitNow();
        Screens.settle();
        assertFalse(page.isAdded());
    }
}
