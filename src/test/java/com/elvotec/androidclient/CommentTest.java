/*
 * Opens an item's screen, switches to the comments tab at index 3, and checks the list, the send
 * button's enabling and the result of sending, against StubServer answers. comments() keeps the
 * activity in main because snackbar checks search its decor view. snack() walks the view tree
 * depth-first for the design library's snackbar text view with an exact text.
 */
package com.elvotec.androidclient;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.fragment.CommentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;
import vn.thvl.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The comments tab lists an item's comments; sending needs more than 3 characters and a login. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private MainActivity main;

    @After
    public void settle() throws Exception {
        Screens.settle();
    }

    private CommentFragment comments(String id) throws Exception {
        main = MovieScreenTest.open((MainActivity) Screens.launch(MainActivity.class, 30), id);
        return MovieScreenTest.tab(main, 3, CommentFragment.class);
    }

    /** A snackbar with this text is on screen. */
    private static boolean snack(View v, String text) {
        // A match needs both the snackbar text id and the exact text. Any other view is searched
        // through its children, so a match anywhere under v returns true.
        if (v.getId() == android.support.design.R.id.snackbar_text && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (snack(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void listsCommentsAndALoggedInUserAddsOne() throws Exception {
        CommentFragment f = comments("f1");
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv_main);
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == 1, 10));
        assertTrue(Screens.texts(MovieScreenTest.row(rv, 0)).containsAll(Arrays.asList("Lan", "Phim rất hay")));
        // Refresh empties the list at once: the old row is no longer offered.
        MovieScreenTest.refresh(f);
        assertNull(rv.findViewHolderForAdapterPosition(0));
        assertTrue(Screens.waitFor(() -> rv.getAdapter().getItemCount() == 1, 10));

        // Logs in through the CAS service and stores the token under cas_token in the elvotec
        // preferences, so the send below is made as a logged-in user.
        String token = ServiceUtils.getCasService(main).login("demo@example.com", "123456").execute().body().getCas_token();
        new SPUtils("elvotec").putString("cas_token", token);
        EditText input = (EditText) f.getView().findViewById(R.id.et_comment);
        input.setText("Hay lắm");
        f.getView().findViewById(R.id.btn_send).performClick();
        View root = main.getWindow().getDecorView();
        // Sending shows the awaiting-approval snackbar and grows the list to 2, with the new
        // comment in the second row under the user's display name and the input cleared.
        assertTrue(Screens.waitFor(() -> snack(root, "Bình luận của bạn đang chờ duyệt") && rv.getAdapter().getItemCount() == 2, 10));
        assertTrue(Screens.texts(MovieScreenTest.row(rv, 1)).containsAll(Arrays.asList("Demo Người dùng", "Hay lắm")));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void sendIsRefusedUnderFourCharactersOrWithoutLoginAndAServerErrorShows() throws Exception {
        // Only the next answer for this comments path fails. The first load therefore shows the
        // server error text, and the refresh that follows gets the real, empty list ("No data").
        StubServer.failNext("/cm/items/f2/comments");
        CommentFragment f = comments("f2");
        assertTrue(Screens.waitFor(() -> Screens.texts(f.getView()).contains("Lỗi máy chủ"), 10));
        MovieScreenTest.refresh(f);
        assertTrue(Screens.waitFor(() -> Screens.texts(f.getView()).contains("No data"), 10));

        EditText input = (EditText) f.getView().findViewById(R.id.et_comment);
        View send = f.getView().findViewById(R.id.btn_send);
        // The button is enabled only above 3 characters: "abc" keeps it disabled, and "abcd"
        // enables it.
        input.setText("abc");
        assertFalse(send.isEnabled());
        input.setText("abcd");
        assertTrue(send.isEnabled());
        // No token is stored in this test, so sending shows login_required, and the server still
        // holds no comment for f2.
        send.performClick();
        assertTrue(Screens.waitFor(() -> snack(main.getWindow().getDecorView(), main.getString(R.string.login_required)), 5));
        assertEquals(0, ServiceUtils.getCmService(main).getComment("f2").execute().body().getItems().size());
    }
}
