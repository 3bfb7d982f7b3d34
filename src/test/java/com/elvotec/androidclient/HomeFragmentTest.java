/*
 * Checks the home page MainActivity shows for a menu item: banners, ribbon rows, the
 * continue-watching row, the empty and error states, and pull-to-refresh, all against StubServer.
 * rows() reads the titles of the rows laid out in rv_main. shows() checks that the current page is
 * a HomeFragment whose view holds a text. progress() records watch progress through the CM
 * service, and pull() starts a refresh as a swipe would. Tests that replace server answers or the
 * HTTP client undo this in finally blocks so later tests see the defaults.
 */
package com.elvotec.androidclient;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.fragment.HomeFragment;
import com.google.gson.Gson;
import com.elvotec.androidclient.model.menu.ItemsMenuEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import stubserver.StubServer;
import vn.thvl.app.R;

import static com.elvotec.androidclient.MainActivityTest.page;
import static com.elvotec.androidclient.MainActivityTest.tapRow;
import static com.elvotec.androidclient.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home page of a menu item. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    /** The row titles of the page, in order. */
    private static List<String> rows(MainActivity main) {
        // Reads laid-out children rather than the adapter, so the result is what is on screen;
        // each row must have a tv_title.
        RecyclerView rows = page(main).getView().findViewById(R.id.rv_main);
        String[] out = new String[rows.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText());
        }
        return Arrays.asList(out);
    }

    private static boolean shows(MainActivity main, String text) {
        // If the page is not a HomeFragment yet or has no view, for example during a menu switch,
        // the result is false instead of an exception.
        return page(main) instanceof HomeFragment && page(main).getView() != null && text(page(main).getView(), text) != null;
    }

    private static void progress(String id, long progress, long duration) throws Exception {
        // Sends a multipart form with a fixed session id and waits for the answer with execute().
        // The finally block below sends 600 of 600 to undo the 30 of 600 set by the test.
        ServiceUtils.getCmService(RuntimeEnvironment.getApplication()).addProgress(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content_id", id).addFormDataPart("session_id", "s").addFormDataPart("duration", String.valueOf(duration))
                .addFormDataPart("progress", String.valueOf(progress)).build()).execute();
    }

    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = page(main).getView().findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout does not call its listener when setRefreshing(true) comes from code.
        // So the private mListener is read by reflection, and onRefresh is called directly after
        // the spinner is turned on.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void pageShowsBannersAndRibbonRows() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        assertTrue(Screens.waitFor(() -> shows(main, "Phim mới"), 15));
        View banner = page(main).getView().findViewById(R.id.material_banner);
        assertTrue(banner.isShown());
        // The banner's first child is a ViewPager whose adapter holds 3 banners.
        assertEquals(3, ((android.support.v4.view.ViewPager) ((ViewGroup) banner).getChildAt(0)).getAdapter().getCount());
        assertEquals(Arrays.asList("Phim mới", "Phim bộ", "Kênh truyền hình"), rows(main));
        assertTrue(shows(main, "Dòng sông ký ức"));
    }

    @Test
    public void loggedInUserGetsContinueWatchingRowFirstAndNoRowForAnEmptyRibbon() throws Exception {
        Screens.launch(MainActivity.class, 30);
        Screens.settle();
        // f2 at 30 of 600 gives the user to be logged in something to continue watching.
        progress("f2", 30, 600);
        // The page's own request is answered after the one that the progress answer starts.
        Field field = ServiceUtils.class.getDeclaredField("client");
        field.setAccessible(true);
        // client is a static field of ServiceUtils, so the replacement reaches every later service
        // call until the finally block puts the original back.
        OkHttpClient client = (OkHttpClient) field.get(null);
        AtomicInteger pages = new AtomicInteger();
        CountDownLatch second = new CountDownLatch(1);
        AtomicBoolean firstDone = new AtomicBoolean();
        field.set(null, client.newBuilder().addInterceptor(chain -> {
            // n is 1 for the first /cm/pages/ request and 2 for the second; every other path gets
            // 0 and passes through unchanged.
            int n = chain.request().url().encodedPath().startsWith("/cm/pages/") ? pages.incrementAndGet() : 0;
            // The first page request waits up to 10 s for the second to be answered, then 300 ms
            // more. An interrupt becomes an IOException, so OkHttp fails that call.
            if (n == 1) try {
                second.await(10, TimeUnit.SECONDS);
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            okhttp3.Response answer = chain.proceed(chain.request());
            if (n == 2) second.countDown();
            // firstDone tells the test that the held-back answer has come in.
            if (n == 1) firstDone.set(true);
            return answer;
        }).build());
        try {
            Screens.logIn(null);
            // logIn starts a new MainActivity. Its intent is taken from the shadow application and
            // built here, so its page loads go through the replaced client.
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertTrue(Screens.waitFor(firstDone::get, 15));
            Screens.waitFor(() -> false, 1);
            assertTrue(Screens.waitFor(() -> shows(main, "XEM TIẾP") && shows(main, "Phim mới"), 15));
            // The continue-watching row comes first and shows f2's title.
            assertEquals(Arrays.asList("XEM TIẾP", "Phim mới", "Phim bộ", "Kênh truyền hình"), rows(main));
            View continueRow = ((RecyclerView) page(main).getView().findViewById(R.id.rv_main)).getChildAt(0);
            assertTrue(Screens.texts(continueRow).contains("Mùa nước nổi"));

            // With no progress answer only the page's own request builds the rows: none for an empty ribbon.
            StubServer.failNext("/cm/progress");
            // p-empty is opened through the menu callback, as a tap in the left menu would do.
            main.OnMenuClick(new Gson().fromJson("{\"id\":\"p-empty\",\"slug\":\"trong\"}", ItemsMenuEntity.class), 0);
            assertTrue(Screens.waitFor(() -> shows(main, "No data"), 15));
            assertEquals(0, ((RecyclerView) page(main).getView().findViewById(R.id.rv_main)).getAdapter().getItemCount());
        } finally {
            field.set(null, client);
            // Puts f2's progress back at its end.
            progress("f2", 600, 600);
        }
    }

    @Test
    public void pageWithNothingToShowShowsTheEmptyView() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        main.OnMenuClick(new Gson().fromJson("{\"id\":\"p-empty\",\"slug\":\"trong\"}", ItemsMenuEntity.class), 0);
        assertTrue(Screens.waitFor(() -> shows(main, "No data"), 15));
        // The empty view takes the list's place, so rv_main is not shown.
        assertFalse(page(main).getView().findViewById(R.id.rv_main).isShown());
    }

    @Test
    public void pageErrorShowsErrorViewWhoseTapReloads() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        // Only the next p-film answer fails. The tap on the error image then loads again and gets
        // the normal page with its "Tuyển chọn" section.
        StubServer.failNext("/cm/pages/p-film");
        tapRow(main.findViewById(R.id.menu_frame_left), "Phim");
        assertTrue(Screens.waitFor(() -> page(main).getView() != null
                && ((com.lufficc.stateLayout.StateLayout) page(main).getView().findViewById(R.id.loadFrameLayout)).getErrorImageView().isShown(), 15));
        assertFalse(shows(main, "Tuyển chọn"));
        ((com.lufficc.stateLayout.StateLayout) page(main).getView().findViewById(R.id.loadFrameLayout)).getErrorImageView().performClick();
        assertTrue(Screens.waitFor(() -> shows(main, "Tuyển chọn"), 15));
    }

    @Test
    public void pullToRefreshLoadsThePageAgain() throws Exception {
        MainActivity main = (MainActivity) Screens.launch(MainActivity.class, 30);
        assertTrue(Screens.waitFor(() -> shows(main, "Phim mới"), 15));
        SwipeRefreshLayout swipe = page(main).getView().findViewById(R.id.swiperefresh);
        StubServer.failNext("/cm/pages/p-home");
        pull(main);
        // The failed refresh clears the rows and stops the spinner, and the second pull succeeds.
        assertTrue(Screens.waitFor(() -> !shows(main, "Phim mới") && !swipe.isRefreshing(), 10));
        pull(main);
        assertTrue(Screens.waitFor(() -> shows(main, "Phim mới") && !swipe.isRefreshing(), 10));
        // A page that now has banners only takes the rows away.
        StubServer.answer("/cm/pages/p-home", "{\"banners\":[{\"id\":\"f1\"}],\"ribbons\":[]}");
        try {
            pull(main);
            assertTrue(Screens.waitFor(() -> !swipe.isRefreshing(), 10));
            Screens.waitFor(() -> false, 1);
            // Counting children after a short wait checks that no old row stayed laid out.
            assertEquals(0, ((RecyclerView) page(main).getView().findViewById(R.id.rv_main)).getChildCount());
        } finally {
            // Answering null drops the replaced answer for later tests.
            StubServer.answer("/cm/pages/p-home", null);
        }
    }
}
