/*
 * Robolectric tests of the live TV screen against a stub server: the channel strip, the programme
 * guide, the all-channels and view-more pages, and back handling. The helpers poll instead of
 * assuming timing. find waits for a resumed fragment that has a view, and list waits for an exact
 * adapter count. plays reads the player fragment's private contentUri by reflection and compares
 * it with a stub-server URL. tap walks the view tree for a text and clicks the nearest clickable
 * ancestor. Each test must assign main before it calls any helper that reads it.
 */
package com.elvotec.androidclient;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvotec.androidclient.adapter.EpgHorizontalAdapter;
import com.elvotec.androidclient.fragment.EpgFragment;
import com.elvotec.androidclient.fragment.HomeFragment;
import com.elvotec.androidclient.fragment.LiveDetailsFragment;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.live.ChannelAllFragment;
import com.elvotec.androidclient.live.ViewMoreFragment;
import com.elvotec.androidclient.model.Epg;
import com.lufficc.stateLayout.StateLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live screen and its programme guide, all channels and a ribbon's view more. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * JUnit runs this after every test, including tests that fail.
     */
    @After
    public void settle() throws Exception {
        Screens.settle();
    }
    /**
     * Assigned by each test. player, plays and find all read it, so calling them earlier throws a
     * NullPointerException.
     */
    private MainActivity main;

    /**
     * Returns null when the player frame is empty or holds a fragment of another type.
     */
    private PlayerV2Fragment player() {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.player_frame);
        return f instanceof PlayerV2Fragment ? (PlayerV2Fragment) f : null;
    }

    private boolean plays(String link) {
        // Returns false while there is no player or no URI. Otherwise the URI must equal the stub
        // host plus the link, for example HOST + "/media/live/master.m3u8?id=c1".
        Object uri = player() == null ? null : ReflectionHelpers.getField(player(), "contentUri");
        return uri != null && uri.toString().equals(StubServer.HOST + link);
    }

    /**
     * If several fragments match, the last one in the manager's list wins, because the loop
     * overwrites found[0]. If none appears within the limit of 10, the test fails.
     */
    private <T extends Fragment> T find(Class<T> type) throws Exception {
        final Object[] found = new Object[1];
        assertTrue(Screens.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed() && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        }, 10));
        return type.cast(found[0]);
    }

    /**
     * The adapter count must become exactly count. The list is returned so rows can be looked up
     * in it; the adapter must already be set, or the poll throws.
     */
    private static RecyclerView list(Fragment f, int id, int count) throws Exception {
        RecyclerView rv = (RecyclerView) f.getView().findViewById(id);
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == count, 10));
        return rv;
    }

    /** Taps the view showing this text (its clickable row). */
    private static boolean tap(View v, String text) {
        // The match is on the whole text. The climb goes from the text view up to the nearest
        // ancestor with a click listener, and the result of that click is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        // Searches children depth-first and stops at the first subtree where a tap succeeded;
        // returns false when no view shows the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void back(Fragment f) {
        // Sends a down and then an up back key event, the pair a key press makes, so the fragment
        // view's own key handling decides what back does.
        f.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void liveMenuShowsChannelsGuidesOfTodayAndAPickedDateCatchUpAndBackToLive() throws Exception {
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        assertTrue(tap(main.getWindow().getDecorView(), "Kênh trực tiếp"));
        MovieScreenTest.shows(main, "c1");
        assertTrue(Screens.waitFor(() -> plays("/media/live/master.m3u8?id=c1"), 10));
        // The channel strip lists three channels, and the first row shows its selection marker
        // because c1 is playing.
        RecyclerView strip = list(MovieScreenTest.shown(main), R.id.rv_list_channel, 3);
        assertTrue(MovieScreenTest.row(strip, 0).findViewById(R.id.rl_select).isShown());
        EpgFragment epg = find(EpgFragment.class);
        // The guide has 24 rows, one for each hour, so the row at the current hour's index carries
        // LIVE; for example, at 14:xx it is row 14.
        RecyclerView rv = list(epg, R.id.rv_main, 24);
        assertTrue(Screens.texts(epg.getView()).contains("Hôm nay"));
        assertTrue(Screens.texts(MovieScreenTest.row(rv, LocalTime.now().getHour())).contains("LIVE"));

        // Picks yesterday. DatePickerDialog months are zero-based, which is why one is subtracted
        // from getMonthValue(), so March is passed as 2.
        LocalDate day = LocalDate.now().minusDays(1);
        epg.getView().findViewById(R.id.rl_season).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog, 5));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The header must show the picked day as a zero-padded day and month with a four-digit
        // year, separated by slashes.
        assertTrue(Screens.waitFor(() -> Screens.texts(epg.getView()).contains(
                String.format("%02d/%02d/%04d", day.getDayOfMonth(), day.getMonthValue(), day.getYear())), 5));
        // The expected programme id is the channel, the ISO form of the date from
        // LocalDate.toString, and row index 2. The wait ends only when the guide's private list
        // has that id at index 2, which means the picked day's guide has replaced today's.
        String id = "c1-" + day + "-2";
        assertTrue(Screens.waitFor(() -> rv.isShown() && id.equals(ReflectionHelpers.<List<Epg>>getField(epg, "mListEpisode").get(2).getId()), 10));
        View programme = MovieScreenTest.row(rv, 2);
        assertTrue(Screens.texts(programme).contains("Ca nhạc"));
        // Tapping a past programme plays the VOD stream with the programme id, and the row then
        // shows the playing label.
        programme.performClick();
        assertTrue(Screens.waitFor(() -> plays("/media/vod/master.m3u8?id=" + id), 10));
        assertTrue(Screens.texts(MovieScreenTest.row(rv, 2)).contains("Đang phát"));
        // The live button switches playback back to the channel's live stream.
        epg.getView().findViewById(R.id.btn_live).performClick();
        assertTrue(Screens.waitFor(() -> plays("/media/live/master.m3u8?id=c1"), 10));
        // Tapping the strip's second row moves the screen and the player to channel c2.
        MovieScreenTest.row(strip, 1).performClick();
        MovieScreenTest.shows(main, "c2");
        assertTrue(Screens.waitFor(() -> plays("/media/live/master.m3u8?id=c2"), 10));
    }

    @Test
    public void guideServerErrorRetriesAndAChannelWithoutGuideShowsEmpty() throws Exception {
        // The next /cm/schedule request fails, so the guide shows its error view; tapping the
        // error image retries and loads the 24 rows.
        StubServer.failNext("/cm/schedule");
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), "c1");
        EpgFragment epg = find(EpgFragment.class);
        StateLayout state = (StateLayout) epg.getView().findViewById(R.id.loadFrameLayout);
        assertTrue(Screens.waitFor(() -> state.getErrorImageView().isShown(), 10));
        state.getErrorImageView().performClick();
        list(epg, R.id.rv_main, 24);

        // The stub has no guide for c3, so its guide shows "No data".
        MovieScreenTest.open(main, "c3");
        EpgFragment empty = find(EpgFragment.class);
        assertTrue(Screens.waitFor(() -> Screens.texts(empty.getView()).contains("No data"), 10));
    }

    @Test
    public void allChannelsTapPlaysAndRibbonViewMorePagesAndBackLeavesOneScreen() throws Exception {
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), "c1");
        View allChannels = MovieScreenTest.shown(main).getView().findViewById(R.id.ll_all_channel);
        allChannels.performClick();
        ChannelAllFragment all = find(ChannelAllFragment.class);
        list(all, R.id.rv_main, 2);
        // The condition is never true, so this only lets up to 1 pass for pending work; the result
        // is ignored.
        Screens.waitFor(() -> false, 1);
        back(all);
        Screens.waitFor(() -> false, 1);
        assertTrue(MovieScreenTest.shown(main) instanceof LiveDetailsFragment);
        // After back, only the live details screen remains, with exactly one back stack entry.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        allChannels.performClick();
        ChannelAllFragment again = find(ChannelAllFragment.class);
        RecyclerView rows = list(again, R.id.rv_main, 2);
        // Each row of the all-channels page holds a nested channel list; the second item in the
        // first row plays c2.
        RecyclerView channels = (RecyclerView) MovieScreenTest.row(rows, 0).findViewById(R.id.rv_content);
        MovieScreenTest.row(channels, 1).performClick();
        MovieScreenTest.shows(main, "c2");
        assertTrue(Screens.waitFor(() -> plays("/media/live/master.m3u8?id=c2"), 10));

        MovieScreenTest.shown(main).getView().findViewById(R.id.ll_all_channel).performClick();
        ChannelAllFragment films = find(ChannelAllFragment.class);
        // The second row's more link opens ViewMoreFragment with the first page of 20 items.
        // Scrolling to the last item loads the next page, which brings the count to 23.
        MovieScreenTest.row(list(films, R.id.rv_main, 2), 1).findViewById(R.id.tv_more).performClick();
        ViewMoreFragment more = find(ViewMoreFragment.class);
        assertTrue(Screens.texts(more.getView()).contains("Phim truyền hình"));
        RecyclerView rv = list(more, R.id.rv_main, 20);
        rv.scrollToPosition(19);
        list(more, R.id.rv_main, 23);
        // The depth is recorded so the test can check that back pops exactly one entry.
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        Screens.waitFor(() -> false, 1);
        back(more);
        Screens.waitFor(() -> false, 1);
        assertEquals(depth - 1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backBeforeTheLiveDetailsArriveLeavesTheLiveScreen() throws Exception {
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), "c1");
        LiveDetailsFragment live = (LiveDetailsFragment) MovieScreenTest.shown(main);
        list(find(EpgFragment.class), R.id.rv_main, 24);
        Screens.settle();
        // Calls getDetails again after the guide has loaded and presses back at once, before that
        // request answers. Afterwards no live screen is shown and the back stack is empty.
        live.getDetails();
        main.onBackPressed();
        Screens.settle();
        assertNull(MovieScreenTest.shown(main));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void homePickedBeforeTheLiveChannelsArriveStaysShown() throws Exception {
        main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // The wait for the side menu fragment comes first, because tap needs the menu rows in the
        // view tree.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left) != null, 10));
        assertTrue(tap(main.getWindow().getDecorView(), "Kênh trực tiếp"));
        // Home is picked right after live, before the live channels arrive. Once things settle,
        // home must still be in the content frame and no player fragment may exist.
        assertTrue(tap(main.getWindow().getDecorView(), "Trang chủ"));
        Screens.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertNull(player());
    }

    @Test
    public void aGuideAdapterMadeWithItsSizesDrawsItsRows() {
        // The adapter gets one default Epg and the two size arguments; binding that row leaves
        // tv_status hidden.
        EpgHorizontalAdapter adapter = new EpgHorizontalAdapter(Collections.singletonList(new Epg()), 320, 180);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        EpgHorizontalAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_status).getVisibility());
    }
}
