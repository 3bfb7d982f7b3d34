package com.elvotec.androidclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.player.DemoPlayer;
import com.google.android.exoplayer.ExoPlayer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import vn.thvl.app.R;

/** Runs the app in Robolectric the way its users start it, against the stand-in server. */
public final class Screens {

    private Screens() {
    }

    /** Lets the main looper and the network run until the condition holds (at most the given seconds). */
    public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the requests a test left running be answered while its screens still exist, so none lands in the next test. */
    public static void settle() throws Exception {
        waitFor(() -> StubServer.quiet(500), 10);
    }

    /** Starts the launcher activity and follows the activities it starts, until one of the given class shows. */
    public static Activity launch(Class<? extends Activity> until, int seconds) throws Exception {
        StubServer.start();
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!until.isInstance(current) && System.currentTimeMillis() < end) {
            final Activity[] next = new Activity[1];
            waitFor(() -> {
                Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    next[0] = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                            intent).setup().get();
                }
                return next[0] != null;
            }, 2);
            if (next[0] != null) {
                current = next[0];
            }
        }
        return current;
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the item on the main screen, as a tap on its card does, and returns its player once shown. */
    public static PlayerV2Fragment open(MainActivity main, String id) throws Exception {
        Assert.assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_left) != null, 10));
        ItemsEntity item = new ItemsEntity();
        item.setId(id);
        main.OnItemClick(item, null);
        final PlayerV2Fragment[] player = new PlayerV2Fragment[1];
        Assert.assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.player_frame) instanceof PlayerV2Fragment
                && (player[0] = (PlayerV2Fragment) main.getSupportFragmentManager().findFragmentById(R.id.player_frame)).getView() != null, 10));
        return player[0];
    }

    /** The player is ready and playing. */
    public static boolean playing(PlayerV2Fragment player) {
        DemoPlayer demo = player.getPlayerController();
        return demo != null && demo.getPlaybackState() == ExoPlayer.STATE_READY && demo.getPlayWhenReady();
    }

    /** Logs in as the demo user on a login screen built from the intent (null: without "type"); returns it once closed. */
    public static Activity logIn(Intent intent) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Assert.assertTrue(waitFor(login::isFinishing, 10));
        return login;
    }

    /** The next started activity's intent of the class (others started meanwhile are skipped). */
    public static Intent nextIntent(Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        Assert.assertTrue(waitFor(() -> {
            Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        }, 10));
        return found[0];
    }
}
