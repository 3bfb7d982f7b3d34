/*
 * Plays an item in a Robolectric-built MainActivity and works the player's controls: show and
 * auto-hide on touch, play, pause and seek, full screen, favourite, share, back, quality choice,
 * and the activity's pause and resume. setUp starts the stub server and answers the ad config with
 * no ads, so playback goes straight to the content; tearDown clears that answer. play keeps the
 * ActivityController in a field so tests can later drive configuration changes, pause and resume.
 * icon tells which drawable resource an ImageView was set from, and saved asks the stub server
 * what progress it holds for an item.
 */
package com.elvotec.androidclient;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.elvotec.androidclient.customview.PlayerController;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.model.PlayerData;
import com.elvotec.androidclient.player.DemoPlayer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Controls, quality, and pause and resume with the activity, on the player MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {

    /**
     * Path of the ad config endpoint on the stub server. It is answered in setUp and cleared in
     * tearDown.
     */
    private static final String ADS = "/ads/api/configs/getAdConfig";
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        StubServer.start();
        // The content alone: the ad server answers no ads.
        StubServer.answer(ADS, "{\"status\":\"OK\",\"data\":[]}");
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        // Clears the answer set in setUp.
        StubServer.answer(ADS, null);
    }

    @Test
    public void tapShowsControlsWhichHideAfterThreeSeconds() throws Exception {
        PlayerV2Fragment player = play("f2");
        PlayerController controls = player.getmPlayerController();
        View touch = player.getView().findViewById(R.id.rl_player);
        // The controls start hidden once playback runs.
        assertEquals(View.GONE, controls.getVisibility());
        // A tap beside the buttons.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, touch.getHeight() / 2, 0));
        // Time taken right after the tap. The 2900 ms floor below leaves slack under the three
        // seconds the controls stay up.
        long shown = System.currentTimeMillis();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(Screens.waitFor(() -> controls.getVisibility() == View.GONE, 6));
        assertTrue(System.currentTimeMillis() - shown >= 2900);
        // Two quick taps: the first shows the controls and the second hides them again, so they
        // end hidden.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, touch.getHeight() / 2, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, touch.getHeight() / 2, 0));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void playPauseAndSeek() throws Exception {
        PlayerV2Fragment player = play("f2");
        DemoPlayer demo = player.getPlayerController();
        View toggle = player.getView().findViewById(R.id.play_pause_toggle);
        // After the pause, a wait whose condition never holds lets time pass, to check that the
        // position does not move.
        toggle.performClick();
        long paused = demo.getCurrentPosition();
        Screens.waitFor(() -> false, 1);
        assertTrue(!demo.getPlayWhenReady() && demo.getCurrentPosition() == paused);
        toggle.performClick();
        // A second toggle resumes playback, so the position must grow past the paused point.
        assertTrue(Screens.waitFor(() -> demo.getCurrentPosition() > paused, 5));
        // A drag to the middle of the bar seeks there and tells the callback where.
        final List<Long> told = new ArrayList<>();
        // A standalone PlayerController with a recording callback, wired to the same DemoPlayer,
        // so the seek can be checked apart from the fragment's own controls.
        PlayerController controls = new PlayerController(player.getActivity(), new PlayerController.Callback() {
            public void onUpdateProgess(long progess) {
                told.add(progess);
            }

            public void onButtonClick(PlayerController.ControlButton type) {
            }

            public void togglePlayBack() {
            }
        });
        controls.setPlayerData(new PlayerData());
        controls.initData();
        controls.setmPlayer(demo);
        SeekBar bar = controls.getSeekBar();
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Progress 500 is the middle of the bar. With the 600000 ms duration it maps to 300000 ms,
        // which both the player and the callback receive.
        drag.onProgressChanged(bar, 500, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(300000, demo.getCurrentPosition());
        assertEquals(300000L, (long) told.get(0));
        // A touch on the thumb let go without a move stays where playback is.
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        // told.get(1) is the second report, made on the release without a move.
        assertTrue(demo.getCurrentPosition() >= 300000 && told.get(1) >= 300000);
        // Playback must still be running after both seeks.
        assertTrue(Screens.waitFor(() -> Screens.playing(player), 5));
    }

    @Test
    public void fullScreenFavouriteShareAndBack() throws Exception {
        PlayerV2Fragment player = play("f2");
        MainActivity main = controller.get();
        View root = player.getView();
        // The button only requests landscape. The layout change comes from the configuration
        // change the test applies with +land, after which the content frame hides and the button
        // shows the exit icon.
        root.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(R.drawable.exfullplayer, icon(root, R.id.fullscreen));
        root.findViewById(R.id.fullscreen).performClick();
        // The reverse: portrait is requested, and after the +port change the content frame shows
        // again with the enter icon.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(R.drawable.fullplayer, icon(root, R.id.fullscreen));
        // f2 is a favourite on the server: a tap flips it off, another on again.
        assertEquals(R.drawable.favplayeractive, icon(root, R.id.imageViewFavorite));
        root.findViewById(R.id.imageViewFavorite).performClick();
        assertEquals(R.drawable.favplayer, icon(root, R.id.imageViewFavorite));
        root.findViewById(R.id.imageViewFavorite).performClick();
        assertEquals(R.drawable.favplayeractive, icon(root, R.id.imageViewFavorite));
        root.findViewById(R.id.imageViewShare).performClick();
        // The share dialog is added with an empty tag, which is how it is found here.
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("") instanceof DialogShareRecent, 5));
        root.findViewById(R.id.iv_back).performClick();
        assertTrue(Screens.waitFor(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.player_frame) instanceof PlayerV2Fragment), 5));
        // Back takes the player out of its frame and drops its DemoPlayer, so getPlayerController
        // returns null.
        assertNull(player.getPlayerController());
    }

    @Test
    public void qualityListsTheTracksAndPlaysTheOnePicked() throws Exception {
        PlayerV2Fragment player = play("f2");
        player.getView().findViewById(R.id.btn_profile_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The stub stream offers two tracks, labelled by size and bitrate.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("640x360, 0.80 Mbit", list.getAdapter().getItem(0));
        assertEquals("1280x720, 2.40 Mbit", list.getAdapter().getItem(1));
        // Picks index 1, the 1280x720 track. getmCurrentProfile then reports 1, and the track list
        // still has both entries.
        list.performItemClick(null, 1, 1);
        Screens.waitFor(() -> !dialog.isShowing(), 2);
        assertEquals(1, player.getmCurrentProfile());
        assertEquals(2, player.getListProfile().size());
    }

    @Test
    public void pauseAndResumeWithTheActivityKeepPositionAndReports() throws Exception {
        // Resets f3's saved progress on the stub server to 0 of 600 seconds, so the report checked
        // at the end starts from a known value.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("content_id", "f3")
                .addFormDataPart("session_id", "").addFormDataPart("duration", "600").addFormDataPart("progress", "0").build();
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + "/cm/progress").post(body).build()).execute().close();
        PlayerV2Fragment player = play("f3");
        DemoPlayer before = player.getPlayerController();
        Screens.waitFor(() -> false, 2);
        // The position is read after pause, so it is where playback stopped.
        controller.pause();
        long position = before.getCurrentPosition();
        assertTrue(!before.getPlayWhenReady());
        Screens.waitFor(() -> false, 2);
        controller.resume();
        DemoPlayer after = player.getPlayerController();
        // Resume builds a new DemoPlayer, and it must pick up within one second of the paused
        // position.
        assertNotSame(before, after);
        assertTrue(Screens.waitFor(() -> Screens.playing(player), 10));
        assertTrue(Math.abs(after.getCurrentPosition() - position) < 1000);
        // Reports go on every 5 minutes for the item after the rebuild.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        // Progress is reported in seconds, so the position in ms is divided by 1000. The 2-second
        // margin covers play while the report goes out.
        long now = after.getCurrentPosition() / 1000;
        assertTrue(Screens.waitFor(() -> Math.abs(saved("f3") - now) <= 2, 5));
    }

    /** MainActivity as the app opens it after the splash, playing the item. */
    private PlayerV2Fragment play(String id) throws Exception {
        // Screens.launch brings the app up first. A second MainActivity is then built through a
        // controller the test keeps, and that one plays the item.
        Screens.launch(MainActivity.class, 30);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        PlayerV2Fragment player = Screens.open(controller.get(), id);
        assertTrue(Screens.waitFor(() -> Screens.playing(player), 10));
        return player;
    }

    private static int icon(View root, int id) {
        // getCreatedFromResId tells which drawable resource the icon was set from, which is how
        // the toggle states are compared.
        return Shadows.shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static long saved(String id) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(StubServer.HOST + "/cm/items/" + id).build()).execute()) {
            // Reads the progress field, in seconds, from the item's JSON on the stub server.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("progress").getAsLong();
        }
    }
}
