package com.elvotec.androidclient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.elvotec.androidclient.activity.AccountActivity;
import com.elvotec.androidclient.adapter.ChannelHorizontalAdapter;
import com.elvotec.androidclient.adapter.EpgHorizontalAdapter;
import com.elvotec.androidclient.adapter.HomeAdapter;
import com.elvotec.androidclient.adapter.MenuAdapter;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.callback.EpisodeCallBack;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.customview.PlayerController;
import com.elvotec.androidclient.fragment.DialogShareRecent;
import com.elvotec.androidclient.fragment.HomeFragment;
import com.elvotec.androidclient.fragment.LiveDetailsFragment;
import com.elvotec.androidclient.fragment.MenuFragment;
import com.elvotec.androidclient.fragment.PlayerV2Fragment;
import com.elvotec.androidclient.fragment.ProfilePageFragment;
import com.elvotec.androidclient.fragment.phase2.DetailsMovieFragment;
import com.elvotec.androidclient.live.ChannelAdapter;
import com.elvotec.androidclient.live.ChannelAllFragment;
import com.elvotec.androidclient.live.ViewMoreFragment;
import com.elvotec.androidclient.model.ChannelModel;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.Epg;
import com.elvotec.androidclient.model.HomeModel;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.SeasonResponse;
import com.elvotec.androidclient.model.menu.ItemsMenuEntity;
import com.elvotec.androidclient.model.menu.MenuLeft;
import com.elvotec.androidclient.player.DemoPlayer;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import vn.thvl.app.R;

/**
 * Main screen: the side menu in menu_frame_left and the page in content_frame. An item opens its
 * movie or live screen: the player in player_frame above the details page in content_frame.
 */
public class MainActivity extends AppCompatActivity implements MenuAdapter.OnMenuCalLBack, HomeAdapter.CallBack,
        MainItemCallBack, SearchActivity.CallBack, EpisodeCallBack, EpgHorizontalAdapter.EpisodeCallBack,
        ChannelHorizontalAdapter.ChannelCallBack, LiveDetailsFragment.CallBack, ChannelAllFragment.ChannelCallBack,
        ChannelAdapter.CallBack, ViewMoreFragment.CallBack, PlayerController.Callback {
    /** Parcelable ItemsEntity whose screen opens once the menu is shown (Utilites.startActivity). */
    public static final String EXTRA_ITEM = "item";
    private DrawerLayout drawerLayout;
    private MenuFragment menuFragment;
    private String menuId;
    private final View.OnClickListener retry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getMenu();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments keep their inputs in fields only, so none is restored from a saved state.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuId = new SPUtils("elvotec").getString(Constants.MENU_ID);
        getMenu();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void getMenu() {
        ServiceUtils.getCmService(this).getMenu().enqueue(new Callback<List<MenuLeft>>() {
            @Override
            public void onResponse(Call<List<MenuLeft>> call, Response<List<MenuLeft>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    UtilsMessage.showApiMessage(drawerLayout, response, retry);
                    return;
                }
                // The menu Splash stored gives the side menu items and the first page.
                for (MenuLeft menu : response.body()) {
                    if (TextUtils.equals(menu.getId(), menuId) && menu.getItems() != null && menu.getItems().size() > 0) {
                        menuFragment = MenuFragment.newInstance(menu.getItems(), MainActivity.this, MainActivity.this);
                        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_left, menuFragment).commitAllowingStateLoss();
                        showMenuItem(menu.getItems().get(0), 0);
                        openItem(getIntent());
                        break;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<MenuLeft>> call, Throwable t) {
                UtilsMessage.showUnknowMessage(drawerLayout, MainActivity.this, t, retry);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Brought back by a login from register or forgot password (LoginActivity without "type").
        if (menuFragment != null) menuFragment.updateData();
        openItem(intent);
    }

    private void openItem(Intent intent) {
        ItemsEntity item = intent.getParcelableExtra(EXTRA_ITEM);
        if (item != null) OnItemClick(item, null);
    }

    private void showMenuItem(ItemsMenuEntity item, int pos) {
        showPage(Constants.SLUG_CHANEL_FIX.equals(item.getSlug()) ? live(item.getId(), null)
                : HomeFragment.newInstance(item.getId(), this, pos, this, this));
    }

    /**
     * A page picked in the menu replaces everything: the back stack is emptied, the player shown
     * is released and an empty fragment clears the player area.
     */
    private void showPage(Fragment page) {
        if (player() != null) player().closeAndReleasePlayer();
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        commit(getSupportFragmentManager().beginTransaction().replace(R.id.player_frame, new Fragment())
                .replace(R.id.content_frame, page), false);
    }

    /** Lists and "view more" screens go on top of the page, Back removes them. */
    private void push(Fragment fragment) {
        commit(getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment), true);
    }

    /**
     * Player above the details of the item (the live screen for type 5). The screen goes on the
     * back stack; replaceCurrent takes the place of the screen shown (a channel picked on the live
     * screen) instead. The player shown before is released; Back to its screen starts it again.
     */
    private void showMovie(DetailsResponse details, boolean replaceCurrent) {
        FragmentManager fm = getSupportFragmentManager();
        boolean stack = !replaceCurrent || fm.getBackStackEntryCount() > 0;
        if (player() != null) player().closeAndReleasePlayer();
        if (replaceCurrent && stack) fm.popBackStack();
        Fragment page = details.getType() == 5 ? live(menuId, details.getId())
                : DetailsMovieFragment.newInstance(this, this, details.getId(), details, this);
        commit(fm.beginTransaction().replace(R.id.player_frame, PlayerV2Fragment.newInstance(this, details, this))
                .replace(R.id.content_frame, page), stack);
    }

    /**
     * Reordering lets a pop and the next screen run together, so the popped screen is not rebuilt.
     * Nothing is restored from a saved state, so a commit after it loses nothing.
     */
    private void commit(FragmentTransaction transaction, boolean stack) {
        if (stack) transaction.addToBackStack(null);
        transaction.setReorderingAllowed(true).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
        fitPlayer();
    }

    private LiveDetailsFragment live(String menuId, String itemId) {
        LiveDetailsFragment fragment = LiveDetailsFragment.newInstance(this, menuId, itemId, this, this, this);
        fragment.setmTracker(((MyApplication) getApplication()).getDefaultTracker());
        return fragment;
    }

    private PlayerV2Fragment player() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.player_frame);
        return fragment instanceof PlayerV2Fragment ? (PlayerV2Fragment) fragment : null;
    }

    /**
     * The player area is 16:9 of the screen width above the page. In landscape the player fills the
     * screen and the page is hidden. Without a player the area is empty and the orientation free.
     */
    private void fitPlayer() {
        PlayerV2Fragment player = player();
        boolean full = player != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        View frame = findViewById(R.id.player_frame);
        frame.getLayoutParams().height = player == null ? 0 : full ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.getHeightScreen169(this);
        frame.requestLayout();
        findViewById(R.id.content_frame).setVisibility(full ? View.GONE : View.VISIBLE);
        if (player == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (player.getmPlayerController() != null) {
            player.getmPlayerController().updateFullScree(full);
        }
    }

    /**
     * Loads the details of an item, then: 0 pushes its screen, 1 replaces the screen shown, 2 plays
     * them on the running player.
     */
    private void open(String id, final int mode) {
        ServiceUtils.getCmService(this).getDetails(id).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    UtilsMessage.showApiMessage(drawerLayout, response);
                } else if (mode == 2) {
                    if (player() != null) player().updateEpisode(response.body());
                } else {
                    showMovie(response.body(), mode == 1);
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
                UtilsMessage.showUnknowMessage(drawerLayout, MainActivity.this, t);
            }
        });
    }

    /** Item null: 0 only closes the menu, 2 VIP code, 3 account, 4 profile page. */
    @Override
    public void OnMenuClick(ItemsMenuEntity item, int pos) {
        drawerLayout.closeDrawers();
        if (item != null) {
            showMenuItem(item, pos);
        } else if (pos == 2) {
            startActivity(new Intent(this, UpdateVipActivity.class));
        } else if (pos == 3) {
            startActivity(new Intent(this, AccountActivity.class));
        } else if (pos == 4) {
            showPage(ProfilePageFragment.newInstance(this, this, this));
        }
    }

    @Override
    public void ViewMore(HomeModel model) {
        push(ViewMoreActivity.newInstance(this, this, this, model.getmTitle().getId(), model.getmTitle().getName()));
    }

    @Override
    public void OnShowAllChannel(String menuId) {
        push(ChannelAllFragment.newInstance(menuId, this, -1, this, this));
    }

    @Override
    public void OnViewMoreCall(String id, String title) {
        push(ViewMoreFragment.newInstance(id, title, this, this, this));
    }

    @Override
    public void OnBack(EnumCallBack type) {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void OnBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void OnKeyBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void OnCancel() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void OnItemClick(ItemsEntity item, View view) {
        open(item.getId(), 0);
    }

    @Override
    public void ItemClick(ItemsEntity item) {
        open(item.getId(), 0);
    }

    @Override
    public void OnItemSelect(ChannelModel channel, int position) {
        open(channel.getId(), 1);
    }

    @Override
    public void onEpisodeClick(SeasonResponse.EpisodesBean episode, int pos) {
        open(episode.getId(), 2);
    }

    /** A programme of the guide plays as catch-up; a null one with isLive returns to live. */
    @Override
    public void OnItemClick(Epg epg, int position, boolean isLive) {
        if (player() != null) player().updateEpgClick(epg, position, isLive);
    }

    @Override
    public void onUpdateProgess(long progess) {
    }

    @Override
    public void togglePlayBack() {
    }

    @Override
    public void onButtonClick(PlayerController.ControlButton type) {
        final PlayerV2Fragment player = player();
        if (player == null) return;
        switch (type) {
            case EXIT:
            case FINISH:
                onBackPressed();
                break;
            case FULL_SCREEN:
                setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case NEXT_EPISODE:
                Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (page instanceof DetailsMovieFragment) ((DetailsMovieFragment) page).nextEpisode();
                break;
            case PLAY:
                DemoPlayer demoPlayer = player.getPlayerController();
                if (demoPlayer != null) demoPlayer.setPlayWhenReady(!demoPlayer.getPlayWhenReady());
                break;
            case PROFILE:
                final List<String> tracks = player.getListProfile();
                new AlertDialog.Builder(this).setItems(tracks.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        player.sellectVideoTrack(tracks.get(which), which);
                    }
                }).show();
                break;
            case FAVORITE:
                // The app has no favourite request: the flag flips on the item shown (a series' episode).
                DetailsResponse shown = player.getmDetailsResponse();
                DetailsResponse.DefaultEpisodeBean episode = shown.getType() == 2 ? shown.getDefault_episode() : null;
                boolean favourite = episode != null ? !episode.is_favorite() : !shown.is_favorite();
                if (episode != null) episode.setIs_favorite(favourite); else shown.setIs_favorite(favourite);
                player.getmPlayerController().updateStatusFav(favourite);
                break;
            case SHARE:
                DetailsResponse details = player.getmDetailsResponse();
                DialogShareRecent.newInstance(this, details.getShare_urls(), details.getId(), details.getTitle()).show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fitPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.ACTIVITY_RESULT_LOGIN && resultCode == RESULT_OK && menuFragment != null) {
            menuFragment.updateData();
        }
    }

    /** Closes an open menu first; leaving a movie or live screen releases its player. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (player() != null && (page instanceof DetailsMovieFragment || page instanceof LiveDetailsFragment)) {
            player().closeAndReleasePlayer();
        }
        super.onBackPressed();
        fitPlayer();
    }
}
