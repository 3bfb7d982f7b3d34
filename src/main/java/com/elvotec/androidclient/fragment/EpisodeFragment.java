/*
 * Lists the episodes of one season of a title and lets the user switch seasons through a popup
 * menu. newInstance hands in the activity, the details response and both callbacks. onViewCreated
 * then builds the adapter over a shared list and loads the first season. getRelate fetches a
 * season's episodes, appends them to that list and switches the StateLayout between its progress,
 * content, empty and error views. Episode taps and getNextEpisode pass the episode to the outer
 * EpisodeCallBack and move the adapter's highlight, which mCurrentEpisode tracks.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.ScreenUtils;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.MarginDecoration;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.EpisodeAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.callback.EpisodeCallBack;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.model.APIError;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.SeasonResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class EpisodeFragment extends Fragment implements EpisodeCallBack, View.OnClickListener {

    private Activity mActivity;
    private RecyclerView rvMain;
    private EpisodeAdapter mMovieAdapter;
    protected SwipeRefreshLayout swiperefresh;
    protected StateLayout loadFrameLayout;
    protected ProgressBar pbLoadmore;
    protected RelativeLayout activitySearch;
    protected TextView tvTitleSeason;
    protected AppCompatImageView ivExpandSeason;
    protected LinearLayout rlSeason;
    protected View rootView;
    private String mItemID;
    private EpisodeCallBack mEpisodeCallBack;
    private DetailsResponse mDetailsResponse;
    private MainItemCallBack myCallBack;
    private String mDisPlay = TypeDisplay.landscape;
    /**
     * Same list instance the adapter holds; getRelate appends to it, so every reload clears it
     * first, and its indices are the adapter positions that mCurrentEpisode refers to.
     */
    private List<SeasonResponse.EpisodesBean> mMainItem;
    private int mItem = 2;
    /**
     * Holds the selected season's id from getIdX, not its title.
     */
    private String mCurrentSeason = "1";
    /**
     * Index into mMainItem of the highlighted episode; -1 after a season switch, so getNextEpisode
     * then moves to index 0.
     */
    private int mCurrentEpisode = 0;
    /**
     * Index into getSeasons() of the selected season, read by pull to refresh to reload that same
     * season.
     */
    private int mCurrentPosSeason = 0;


    /**
     * The arguments bundle stays empty; every input is assigned directly to fields of this
     * instance.
     */
    public static EpisodeFragment newInstance(String mItemID, MainItemCallBack myCallBack, Activity mActivity, DetailsResponse mDetailsResponse,EpisodeCallBack mEpisodeCallBack) {
        Bundle args = new Bundle();
        EpisodeFragment fragment = new EpisodeFragment();
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        fragment.mItemID = mItemID;

        fragment.mEpisodeCallBack = mEpisodeCallBack;
        fragment.mDetailsResponse = mDetailsResponse;
        fragment.myCallBack = myCallBack;

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.episode_fragment, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the adapter, which keeps this reference; later code only mutates it in
        // place.
        mMainItem = new ArrayList<>();
        if (ScreenUtils.isTablet(mActivity)) {
            mItem = 6;
        } else {
            mItem = 4;
        }
        mItem =1;
        mMovieAdapter = new EpisodeAdapter(mMainItem, this, mActivity, mDisPlay, mItem);
        // mDetailsResponse and its images must be non-null here, since this runs outside the try
        // block below.
        mMovieAdapter.setImage(mDetailsResponse.getImages().getThumbnail());
        rvMain.addItemDecoration(new MarginDecoration(mActivity, 1));
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, because getRelate(0, …) shows the
                // StateLayout progress view instead.
                swiperefresh.setRefreshing(false);
                // Cleared before reloading because getRelate appends rather than replaces.
                mMainItem.clear();
                mMovieAdapter.notifyDataSetChanged();
                getRelate(0, mDetailsResponse.getSeasons().get(mCurrentPosSeason).getIdX());
            }
        });
        rvMain.setAdapter(mMovieAdapter);

        // With no seasons the picker row is hidden and pull to refresh is off, so neither onClick
        // nor onRefresh is reached with a null or empty season list.
        if(mDetailsResponse.getSeasons() == null || mDetailsResponse.getSeasons().size() == 0){
            tvTitleSeason.setText("");
            rlSeason.setVisibility(View.GONE);
            swiperefresh.setEnabled(false);
            loadFrameLayout.showEmptyView();
        }else {
            tvTitleSeason.setText(mDetailsResponse.getSeasons().get(0).getTitleX());
            rlSeason.setVisibility(View.VISIBLE);
        }

        try {
            // With an empty or null season list, get(0) throws and the catch keeps the empty view
            // already shown; updatePost(0) marks the first position before the asynchronous
            // response arrives.
            getRelate(0, mDetailsResponse.getSeasons().get(0).getIdX());
            mMovieAdapter.updatePost(0);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A current_page of 0 means a full load, with progress and errors shown through the
     * StateLayout; any other value only toggles pbLoadmore. Every caller here passes 0.
     */
    private void getRelate(int current_page, String _id) {

        if (current_page == 0) {
            loadFrameLayout.showProgressView();
        } else {
            pbLoadmore.setVisibility(View.VISIBLE);
        }

        ServiceUtils.getCmService(mActivity).getSeason(_id).enqueue(new Callback<SeasonResponse>() {
            @Override
            public void onResponse(Call<SeasonResponse> call, Response<SeasonResponse> response) {
                if (response.isSuccessful()) {
                    // Appends, so a reload without a prior clear would add the new episodes after
                    // the old ones.
                    mMainItem.addAll(response.body().getEpisodes());
                    mMovieAdapter.notifyDataSetChanged();
                    // Checked after the append, so an empty season shows the empty view instead of
                    // a blank list.
                    if (mMainItem.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }
                } else {
                    if (current_page == 0) {
                        // Non-success HTTP responses on a full load show the message parsed from
                        // the error body.
                        APIError e = UtilsMessage.parseError(response);
                        loadFrameLayout.showErrorView(e.getMessage());
                    } else {
                        pbLoadmore.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<SeasonResponse> call, Throwable t) {
                if (current_page == 0) {
                    loadFrameLayout.showErrorView();
                } else {
                    pbLoadmore.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView(View view) {
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        pbLoadmore = (ProgressBar) view.findViewById(R.id.pb_loadmore);
        activitySearch = (RelativeLayout) view.findViewById(R.id.activity_search);
        tvTitleSeason = (TextView) view.findViewById(R.id.tv_title_season);
        ivExpandSeason = (AppCompatImageView) view.findViewById(R.id.iv_expand_season);
        rlSeason = (LinearLayout) view.findViewById(R.id.rl_season);
        rlSeason.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_season) {
            PopupMenu popup = new PopupMenu(mActivity, rlSeason);
            // Group, id and order all equal the season index i, so getItemId maps a picked item
            // straight back to its position in getSeasons().
            for(int i  = 0;i< mDetailsResponse.getSeasons().size();i ++ ){
                popup.getMenu().add(i,i,i,mDetailsResponse.getSeasons().get(i).getTitleX());
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    tvTitleSeason.setText(item.getTitle());
                    mMainItem.clear();
                    mMovieAdapter.notifyDataSetChanged();
                    // The season id comes from the list position encoded in the menu item id.
                    mCurrentSeason = String.valueOf(mDetailsResponse.getSeasons().get(item.getItemId()).getIdX());
                    getRelate(0, mCurrentSeason);
                    mCurrentPosSeason = item.getItemId();
                    // With updatePost(-1), no episode is highlighted in the new season until one
                    // is tapped or getNextEpisode runs.
                    mCurrentEpisode = -1;
                    mMovieAdapter.updatePost( -1);

                    return true;
                }
            });

            popup.show();

        }
    }

    @Override
    public void onEpisodeClick(SeasonResponse.EpisodesBean mMainItemSeason, int mPosEpisode) {
        // When no callback was given, the tap is ignored entirely, including the highlight update.
        if (mEpisodeCallBack != null) {
            mEpisodeCallBack.onEpisodeClick(mMainItemSeason, mPosEpisode);
            mCurrentEpisode = mPosEpisode;
            mMovieAdapter.updatePost( mCurrentEpisode);
        }
    }


    public void getNextEpisode(){
        // With 5 loaded episodes and mCurrentEpisode at 4, 4 < 4 fails and the toast shows; from
        // -1 after a season switch it advances to 0.
        if( mCurrentEpisode < mMainItem.size() -1){
            mCurrentEpisode ++;
            SeasonResponse.EpisodesBean mMainItemSeason = mMainItem.get(mCurrentEpisode);
            mEpisodeCallBack.onEpisodeClick(mMainItemSeason, mCurrentEpisode);
            mMovieAdapter.updatePost( mCurrentEpisode);
        }else {
            // Reached when there is no later episode in the loaded season; the advance does not
            // move on to the next season.
            Toast.makeText(mActivity, "Hết phim", Toast.LENGTH_SHORT).show();
        }
    }



}
