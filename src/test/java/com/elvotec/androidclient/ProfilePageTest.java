/*
 * Checks the profile page reached from the left menu, ProfilePageActivity's handling of a failed
 * favourites request, and DialogShareRecent's watch-later toggle and share intent, all against the
 * stub server. post seeds server state with an empty POST to a path under a base URL taken from a
 * string resource. rows lays a RecyclerView out at a fixed 1000 by 5000 so its rows are bound
 * before their texts are read. share opens the dialog and waits until its add/remove row is
 * visible.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvotec.androidclient.activity.ProfilePageActivity;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.fragment.ProfilePageFragment;
import com.elvotec.androidclient.fragment.phase2.DetailsMovieFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile page from the menu (its ribbons and a tap) and DialogShareRecent. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** Sets the server's state the way the player and the share dialog do. */
    private static void post(int server, String path) throws Exception {
        // The base URL comes from a string resource, so the request reaches the same server the
        // app is configured for.
        String url = RuntimeEnvironment.getApplication().getString(server) + path;
        // The body is empty; all the data travels in the path and query.
        new OkHttpClient().newCall(new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build()).execute().close();
    }

    /** The texts of every row of the list, laid out at full height. */
    private static List<String> rows(RecyclerView list) {
        // A fixed 5000 px height lays out rows that would otherwise sit off screen, so texts sees
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return Screens.texts(list);
    }

    @Test
    public void profilePageShowsFavouritesHistoryAndWatchLaterOnceAndATapOpensTheItem() throws Exception {
        StubServer.start();
        // Seeds progress for f1 and a recent entry for c2, so the page has content to list.
        post(R.string.server_cm, "progress?content_id=f1&progress=10&duration=100");
        post(R.string.server_cas, "recent/c2");
        Screens.logIn(null);
        // Drops intents started so far, so only this test's intents remain.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        final Fragment[] menu = new Fragment[1];
        // The assignment inside the lambda keeps the menu fragment for use after the wait.
        assertTrue(Screens.waitFor(() -> (menu[0] = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left)) != null
                && menu[0].getView() != null, 10));
        menu[0].getView().findViewById(R.id.ll_page_profile).performClick();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof ProfilePageFragment);
        // Other tests may rename the demo user's last name.
        assertTrue(((TextView) page.getView().findViewById(R.id.tv_name)).getText().toString().startsWith("Demo "));
        final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_main);
        assertTrue(Screens.waitFor(() -> rows(list).contains("Danh sách xem sau"), 10));
        // A wait whose condition never holds gives any duplicate ribbon time to appear before the
        // counts below.
        Screens.waitFor(() -> false, 2);
        List<String> rows = rows(list);
        assertEquals(1, Collections.frequency(rows, "Yêu thích"));
        assertEquals(1, Collections.frequency(rows, "Lịch sử"));
        assertEquals(1, Collections.frequency(rows, "Danh sách xem sau"));
        assertTrue(rows.indexOf("Yêu thích") < rows.indexOf("Lịch sử") && rows.indexOf("Lịch sử") < rows.indexOf("Danh sách xem sau"));

        // Child 0 of the list is the favourites ribbon, as the order check above confirms; its
        // first card is tapped.
        RecyclerView favourites = (RecyclerView) list.getChildAt(0).findViewById(R.id.rv_content);
        favourites.getChildAt(0).performClick();
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DetailsMovieFragment, 10));
    }

    @Test
    public void profilePageActivityTellsOfAFailedFavouritesRequestAndGoesOn() throws Exception {
        StubServer.start();
        post(R.string.server_cm, "progress?content_id=f1&progress=10&duration=100");
        Screens.logIn(null);
        // An error status, then an answer that cannot be read (a failed request).
        for (String answer : new String[]{null, "[]"}) {
            if (answer == null) StubServer.failNext("/cm/favorites");
            StubServer.answer("/cm/favorites", answer);
            // A fresh activity on each pass, so each one makes its own favourites request.
            Activity page = Robolectric.buildActivity(ProfilePageActivity.class).setup().get();
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_main);
            // The page still lists history and is visible, while the snackbar carries a non-empty
            // message.
            assertTrue(Screens.waitFor(() -> rows(list).contains("Lịch sử") && list.isShown(), 10));
            assertTrue(((TextView) page.findViewById(android.support.design.R.id.snackbar_text)).getText().length() > 0);
            // Clears the override so the next pass, or the next test, gets the server's usual
            // favourites.
            StubServer.answer("/cm/favorites", null);
        }
    }

    private static View share(MainActivity main, String id) throws Exception {
        // The last argument is the category, which later shows up in the chooser title and the
        // send subject.
        DialogShareRecent dialog = DialogShareRecent.newInstance(main, "http://example.com/" + id, id, "Ca nhạc");
        dialog.show(main.getSupportFragmentManager(), "");
        // Runs the show transaction now, so the dialog's view exists before findViewById.
        main.getSupportFragmentManager().executePendingTransactions();
        final View row = dialog.getView().findViewById(R.id.ll_add_remove_recent);
        assertTrue(Screens.waitFor(() -> row.getVisibility() == View.VISIBLE, 10));
        return dialog.getView();
    }

    @Test
    public void shareDialogTogglesWatchLaterAndOpensTheShareChooser() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        View dialog = share(main, "f3");
        // f3 starts off the watch-later list, so the label offers to add it.
        assertEquals("Thêm vào danh sách xem sau", ((TextView) dialog.findViewById(R.id.tv_title_add_remove_recent)).getText().toString());
        dialog.findViewById(R.id.ll_add_remove_recent).performClick();
        assertTrue(Screens.waitFor(() -> "Thêm Thành công".equals(ShadowToast.getTextOfLatestToast()), 10));

        // A new dialog reads the state again and now offers removal.
        dialog = share(main, "f3");
        assertEquals("Xóa khỏi danh sách xem sau", ((TextView) dialog.findViewById(R.id.tv_title_add_remove_recent)).getText().toString());
        dialog.findViewById(R.id.ll_add_remove_recent).performClick();
        assertTrue(Screens.waitFor(() -> "Xóa Thành công".equals(ShadowToast.getTextOfLatestToast()), 10));

        // Clears earlier intents so the next started activity is the chooser.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        share(main, "f3").findViewById(R.id.ll_share).performClick();
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is the share prefix string followed by the category given to
        // newInstance.
        assertEquals(main.getString(R.string.str_share_movie) + "Ca nhạc", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://example.com/f3", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ca nhạc", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
