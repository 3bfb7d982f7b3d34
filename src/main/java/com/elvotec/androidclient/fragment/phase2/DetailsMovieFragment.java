/*
 * Shows the details screen for one movie or series: a header with thumbnail, title, view and
 * favorite counts, a tab pager of child fragments, and a banner ad. newInstance stores the
 * callbacks, activity, id and optional preloaded details in fields. onCreateView binds the views,
 * then onViewCreated creates the tab lists, attaches the adapter, and either fetches details
 * through getDetails or uses the preloaded ones. Both paths end in initData, which fills the
 * header and rebuilds the tabs. Episode clicks from the inner episode tab come back through
 * onEpisodeClick, and nextEpisode asks that tab to advance.
 */
package com.elvotec.androidclient.fragment.phase2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lufficc.stateLayout.StateLayout;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.MyApplication;
import com.elvotec.androidclient.adapter.TabPagerAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.EpisodeCallBack;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.fragment.CommentFragment;
import com.elvotec.androidclient.fragment.EpisodeFragment;
import com.elvotec.androidclient.fragment.PromotionVideoFragment;
import com.elvotec.androidclient.fragment.RelatedFragment;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.SeasonResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class DetailsMovieFragment extends Fragment implements EpisodeCallBack {
    public static String TAG = "DetailsMovieFragment";
    protected TabLayout tabs;
    protected ViewPager viewpager;
    protected ImageView ivDes;
    protected TextView tvTitle;
    protected TextView tvTotalView;
    protected StateLayout loadFrameLayout;
    protected LinearLayout llMain;
    protected TextView tvTotalFav;
    protected PublisherAdView publisherAdView;
    /**
     * Id used for the details request and passed to every tab fragment.
     */
    private String mMovieID;
    private TabPagerAdapter mAdapter;
    /**
     * Pages and their titles stay index-aligned: initData adds each title together with its
     * fragment, so entry i of one list names entry i of the other.
     */
    private List<Fragment> mListFragment;
    private List<String> mListTitle;
    private AppCompatActivity mActivity;
    /**
     * Set only when the details describe a series with seasons; otherwise it stays null and
     * nextEpisode does nothing.
     */
    private EpisodeFragment episodeFragment;
    private MainItemCallBack mMainItemCallBack;
    private EpisodeCallBack mEpisodeCallBack;
    /**
     * Either handed in by newInstance or filled by getDetails; a null value, or one with a null
     * id, makes onViewCreated start a fetch.
     */
    private DetailsResponse mDetailsResponse;
    private View rootView;
    /**
     * Built by initData, keyed to the default episode for a series or to the details id otherwise,
     * and retargeted on each episode click.
     */
    private CommentFragment commentFragment;
    private Tracker mTracker;

    /**
     * The values go into fields rather than the arguments Bundle, so they belong to this instance
     * only. The activity must be non-null because onViewCreated reads the tracker through it.
     */
    public static DetailsMovieFragment newInstance(MainItemCallBack mainItemCallBack, AppCompatActivity activity, String movieId, DetailsResponse detailsResponse, EpisodeCallBack episodeCallBack) {
        DetailsMovieFragment fragment = new DetailsMovieFragment();
        fragment.mMainItemCallBack = mainItemCallBack;
        fragment.mActivity = activity;
        fragment.mEpisodeCallBack = episodeCallBack;
        fragment.mDetailsResponse = detailsResponse;
        fragment.mMovieID = movieId;
        return fragment;
    }

    /**
     * Requires mListFragment and mListTitle to exist already; initData later clears and refills
     * those same list objects and calls notifyDataSetChanged. The child fragment manager is used
     * because the pages are fragments nested inside this one.
     */
    private void setupViewPager() {
        tabs.setupWithViewPager(viewpager);
        mAdapter = new TabPagerAdapter(getChildFragmentManager(), mListFragment, mListTitle);
        viewpager.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.details_movie_fragment_phase2, null, false);
        initView(rootView);
        return rootView;
    }

    /**
     * Looks the ad view up again, attaches a listener that only logs each ad event, and loads a
     * request built with no targeting options.
     */
    void initAds(View view) {
        publisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "onAdFailedToLoad: ");
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG, "onAdOpened: ");
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(TAG, "onAdLeftApplication: ");
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .build();
        publisherAdView.loadAd(adRequest);
    }

    /**
     * Only binds views; nothing is filled until initData runs.
     */
    private void initView(View view) {
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        ivDes = (ImageView) view.findViewById(R.id.iv_des);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTotalView = (TextView) view.findViewById(R.id.tv_total_view);

        tvTotalFav = (TextView) view.findViewById(R.id.tv_total_fav);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        publisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tracker must be set before either branch below, because initData uses it.
        mTracker = ((MyApplication) mActivity.getApplication()).getDefaultTracker();
        // The lists are created before setupViewPager because the adapter is built from them.
        mListFragment = new ArrayList<>();
        mListTitle = new ArrayList<>();
        setupViewPager();

        // Preloaded details are used directly only when they carry an id; otherwise the progress
        // view stays up until getDetails answers.
        if (mDetailsResponse == null || mDetailsResponse.getId() == null) {
            loadFrameLayout.showProgressView();
            getDetails();
        } else {
            initData();
        }
        // Pager fills the screen below the 16:9 header and the 113dp info bar
        int heightViewPager = (int) (ScreenUtils.getHeightScreen(mActivity) - ScreenUtils.getHeightScreen169(mActivity)
                - ScreenUtils.dpToPx(mActivity, 113.0F));
        // Example: for a 1920 px tall screen, a 608 px header, and 113dp = 339 px at density 3,
        // the pager is 1920 - 608 - 339 = 973 px tall; the int cast drops any fraction.
        viewpager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightViewPager));
        // rootView is the same view passed in here, so the ad loads into the freshly inflated
        // layout.
        initAds(rootView);
    }

    /**
     * A failed call, an unsuccessful HTTP status or an empty body shows the error view. An answer
     * that comes after the screen was left is dropped.
     */
    public void getDetails() {
        // The request is asynchronous, and the callbacks below run later on its answer.
        ServiceUtils.getCmService(mActivity).getDetails(mMovieID).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    mDetailsResponse = response.body();

                    if (mDetailsResponse != null) {
                        // The content view is shown before initData, so the header and tabs become
                        // visible as they are filled.
                        loadFrameLayout.showContentView();
                        initData();
                    } else {
                        loadFrameLayout.showErrorView();
                    }
                } else {
                    loadFrameLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
                loadFrameLayout.showErrorView();
            }
        });
    }

    private void initData() {
        try {
            // Tracker failures are swallowed, so analytics problems do not stop the screen from
            // being filled.
            mTracker.setScreenName("Android - Details Movie - " + mDetailsResponse.getTitle());
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.send(new HitBuilders.ScreenViewBuilder()
                    .build());
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            tvTitle.setText(mDetailsResponse.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both counts pass through Utilites.withSuffix and get a fixed Vietnamese label appended.
        tvTotalFav.setText(Utilites.withSuffix(mDetailsResponse.getFavorites()) + " Yêu thích");
        tvTotalView.setText(Utilites.withSuffix(mDetailsResponse.getViews()) + " Lượt xem");

        try {
            // A missing images block throws here; the exception is logged and the image view keeps
            // whatever it showed before.
            Picasso.with(mActivity).load(mDetailsResponse.getImages().getThumbnail()).into(ivDes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing first lets initData run again without duplicating tabs.
        mListFragment.clear();
        mListTitle.clear();

        mListTitle.add(getString(R.string.tab_details));
        // Fully qualified because this class shares its simple name; the first tab is always the
        // details fragment from the parent package.
        com.elvotec.androidclient.fragment.DetailsMovieFragment detailsMovieFragment = com.elvotec.androidclient.fragment.DetailsMovieFragment.newInstance(mMovieID, mDetailsResponse, mActivity);
        mListFragment.add(detailsMovieFragment);

        // The episodes tab appears only for type 2 with at least one season, which puts it at
        // index 1. The resulting order is Details, Episodes when present, Related, Movie top,
        // Comment, so four or five tabs.
        if (mDetailsResponse != null && mDetailsResponse.getType() == 2 && mDetailsResponse.getSeasons() != null && mDetailsResponse.getSeasons().size() > 0) {
            mListTitle.add(getString(R.string.tab_episode));
            episodeFragment = EpisodeFragment.newInstance(mMovieID, mMainItemCallBack, mActivity, mDetailsResponse, this);
            mListFragment.add(episodeFragment);
        }
        // Created here but added after the comment fragment is chosen; tab order follows the add
        // calls, not creation order.
        RelatedFragment relatedFragment = RelatedFragment.newInstance(mMovieID, mMainItemCallBack, mActivity);

        if (mDetailsResponse != null && mDetailsResponse.getType() == 2 && mDetailsResponse.getSeasons() != null && mDetailsResponse.getSeasons().size() > 0) {
            // For a series, comments start on the default episode's id; for anything else, on the
            // details id.
            commentFragment = CommentFragment.newInstance(mDetailsResponse.getDefault_episode().getIdX(), mActivity);
        } else {
            commentFragment = CommentFragment.newInstance(mDetailsResponse.getId(), mActivity);
        }

        mListTitle.add(getString(R.string.tab_related));
        mListFragment.add(relatedFragment);
        mListTitle.add(getString(R.string.tab_movie_top));
        PromotionVideoFragment promotionVideoFragment = PromotionVideoFragment.newInstance(mMovieID, mMainItemCallBack, mActivity);
        mListFragment.add(promotionVideoFragment);

        mListTitle.add(getString(R.string.tab_comment));
        mListFragment.add(commentFragment);

        // A single notification after both lists are complete lets the adapter rebuild all pages
        // at once.
        mAdapter.notifyDataSetChanged();
        try {
            if (mDetailsResponse != null && mDetailsResponse.getType() == 2 && mDetailsResponse.getSeasons() != null && mDetailsResponse.getSeasons().size() > 0) {
                // Index 1 is the episodes tab in the series case, so series open on their episode
                // list with a scroll animation.
                viewpager.setCurrentItem(1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards episode clicks from the inner EpisodeFragment to the host, and the comments tab
     * follows the episode. A missing host callback drops the click.
     */
    @Override
    public void onEpisodeClick(SeasonResponse.EpisodesBean item, int pos) {
        if (mEpisodeCallBack != null) {
            mEpisodeCallBack.onEpisodeClick(item, pos);
        }
        commentFragment.updateCommet(item.getId());
    }

    /**
     * Does nothing unless initData built an episodes tab.
     */
    public void nextEpisode() {
        if (episodeFragment != null) {
            episodeFragment.getNextEpisode();
        }
    }
}
