/*
 * Shows details for one live channel: a horizontal, center-snapping strip of all channels, an EPG
 * fragment for the chosen channel placed into fl_channel, and a banner ad. onCreateView inflates
 * and binds the views. onViewCreated then loads the details by item id when one is given, sets up
 * the channel strip and loads the channel list, both through async Retrofit calls. The channel
 * response either highlights the channel matching mItemID or, with no id, takes the first channel
 * and reports it to the host. Clicks on EPG entries, channels and the all-channels row are passed
 * on to the callbacks given to newInstance.
 */
package com.elvotec.androidclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.MarginDecoration;
import com.elvotec.androidclient.adapter.ChannelHorizontalAdapter;
import com.elvotec.androidclient.adapter.EpgHorizontalAdapter;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.customview.snappysmoothscroller.SnapType;
import com.elvotec.androidclient.customview.snappysmoothscroller.SnappyLinearLayoutManager;
import com.elvotec.androidclient.model.ChannelModel;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.Epg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class LiveDetailsFragment extends Fragment implements EpgHorizontalAdapter.EpisodeCallBack, ChannelHorizontalAdapter.ChannelCallBack, View.OnClickListener {
    private static final String TAG = "SimplePlaybackDemo";

    /**
     * Builds the fragment with an empty arguments bundle; the activity, ids and three callbacks
     * are set straight on fields. An empty itemId makes the fragment pick the first channel once
     * the list arrives. A non-empty one makes onViewCreated replace mMenuID with the saved
     * preference value.
     */
    public static LiveDetailsFragment newInstance(final AppCompatActivity activity, String mMenuID, String itemId, ChannelHorizontalAdapter.ChannelCallBack mChannelCallBack, EpgHorizontalAdapter.EpisodeCallBack mEpgCallBack, CallBack callBack) {
        Bundle args = new Bundle();
        LiveDetailsFragment fragment = new LiveDetailsFragment();
        fragment.setArguments(args);
        fragment.mMenuID = mMenuID;
        fragment.mLiveCallBack = callBack;
        fragment.mEpgCallBack = mEpgCallBack;
        fragment.mActivity = activity;
        fragment.mItemID = itemId;
        fragment.mChannelCallBack = mChannelCallBack;
        return fragment;
    }

    /**
     * Last details body received; initData reads its title for the analytics screen name.
     */
    private DetailsResponse mDetailsResponse;
    protected PublisherAdView publisherAdView;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView and the views bound in initView are ready here. The
        // adapter and layout manager must be attached before getListChannel, since its callback
        // fills mListChannel and notifies this adapter. An exception while starting the details
        // request is printed and does not stop the channel strip from loading.
        super.onViewCreated(view, savedInstanceState);
        // Stored values are read from the "elvotec" preferences file.
        spUtils = new SPUtils("elvotec");
        try {
            if (!StringUtils.isEmpty(mItemID)) {
                if (spUtils != null) {
                    // With an item id, the menu id given to newInstance is replaced by the one
                    // saved under MENU_ID, and onClick later hands that value to OnShowAllChannel.
                    mMenuID = spUtils.getString(Constants.MENU_ID);
                }
                getDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListChannel = new ArrayList<>();
        mChannelHorizontalAdapter = new ChannelHorizontalAdapter(mListChannel, mActivity, this);
        layoutManager = new SnappyLinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSnapType(SnapType.CENTER);
        rvListChannel.addItemDecoration(new MarginDecoration(mActivity));
        rvListChannel.setLayoutManager(layoutManager);
        rvListChannel.setAdapter(mChannelHorizontalAdapter);
        getListChannel();
        initAds(rootView);
    }

    /**
     * Binds the banner, attaches a listener that only logs each ad event, and loads an ad with a
     * default request built with no options.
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
            }

            @Override
            public void onAdOpened() {
                Log.i(TAG, "onAdOpened: ");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i(TAG, "onAdLeftApplication: ");
            }

            @Override
            public void onAdClosed() {
                Log.i(TAG, "onAdClosed: ");
            }
        });
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.loadAd(adRequest);
    }

    @Override
    public void onDestroyView() {
        // The ad view goes with this view; a view made again loads a new one in initAds.
        publisherAdView.destroy();
        super.onDestroyView();
    }

    private EpgFragment episodeFragment;
    private String mMenuID;
    private TelephonyManager mTelephonyMgr;
    private String mItemID;
    private Snackbar snackbar;
    private AppCompatActivity mActivity;
    private CallBack mLiveCallBack;
    List<ChannelModel> mListChannel;
    ChannelHorizontalAdapter.ChannelCallBack mChannelCallBack;
    private ChannelHorizontalAdapter mChannelHorizontalAdapter;
    private EpgHorizontalAdapter.EpisodeCallBack mEpgCallBack;
    private SnappyLinearLayoutManager layoutManager;
    protected LinearLayout llAllChannel;
    protected RecyclerView rvListChannel;
    protected FrameLayout flChannel;
    protected LinearLayout llBotton;
    protected RelativeLayout activityMovie;
    protected StateLayout loadFrameLayout;
    /**
     * Analytics tracker set through setmTracker; it must be set before the details response
     * arrives for initData to send the screen hit.
     */
    private Tracker mTracker;

    private View rootView;
    private SPUtils spUtils;
    private String urlLive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used for the root's layout params.
        // The view is kept in rootView for initAds.
        rootView = inflater.inflate(R.layout.live_details_fragment, null, false);
        initView(rootView);
        return rootView;
    }

    private void getListChannel() {
        // Asks for every channel asynchronously. Retrofit runs the callback on the Android main
        // thread, so it can touch the adapter and views directly.
        ServiceUtils.getCmService(mActivity).getListChannel().enqueue(new Callback<List<ChannelModel>>() {
            @Override
            public void onResponse(Call<List<ChannelModel>> call, Response<List<ChannelModel>> response) {
                // A null or failed response, or one with no body, shows the API message inside the
                // state layout and leaves the current list as it was.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    UtilsMessage.showApiMessage(loadFrameLayout, response);
                } else {
                    try {
                        // Cleared and refilled in place rather than replaced, since mListChannel
                        // is the list object that was handed to the adapter's constructor.
                        mListChannel.clear();
                        mListChannel.addAll(response.body());
                        mChannelHorizontalAdapter.notifyDataSetChanged();
                        // With an item id, every channel whose id matches is scrolled to and
                        // highlighted, and the last match wins. If nothing matches, the strip
                        // keeps its default position. Without an item id, the first channel
                        // becomes the current item and is reported as selected, unless the
                        // user has left this screen meanwhile (a view made again asks again).
                        if (mListChannel != null && mListChannel.size() > 0) {
                            if (!StringUtils.isEmpty(mItemID)) {
                                for (int i = 0; i < mListChannel.size(); i++) {
                                    // Example: with mItemID "B" and channels A, B, C, moveTo(1)
                                    // runs once.
                                    if (mListChannel.get(i).getId().equals(mItemID)) {
                                        moveTo(i);
                                    }
                                }
                            } else {
                                if (mListChannel != null && mListChannel.size() > 0 && getView() != null) {
                                    mItemID = mListChannel.get(0).getId();
                                    OnItemSelect(mListChannel.get(0), 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<List<ChannelModel>> call, Throwable t) {
                // A network or parsing failure is shown as a generic message in the state layout.
                UtilsMessage.showUnknowMessage(loadFrameLayout, mActivity, t);
            }
        });
    }

    /**
     * Fetches details for mItemID. A successful response with a body switches the state layout to
     * content and runs initData. A null body or a failed call shows the error view.
     */
    public void getDetails() {
        ServiceUtils.getCmService(mActivity).getDetails(mItemID).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (response.isSuccessful()) {
                    mDetailsResponse = response.body();
                    if (mDetailsResponse != null) {
                        loadFrameLayout.showContentView();
                        initData();
                    } else {
                        loadFrameLayout.showErrorView();
                    }
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
                loadFrameLayout.showErrorView();
            }
        });
    }


    /**
     * Binds the layout's views. Only the all-channels row gets a click listener, which goes to
     * onClick.
     */
    private void initView(View view) {
        llAllChannel = (LinearLayout) view.findViewById(R.id.ll_all_channel);
        llAllChannel.setOnClickListener(this);
        rvListChannel = (RecyclerView) view.findViewById(R.id.rv_list_channel);
        flChannel = (FrameLayout) view.findViewById(R.id.fl_channel);
        llBotton = (LinearLayout) view.findViewById(R.id.ll_botton);
        activityMovie = (RelativeLayout) view.findViewById(R.id.activity_movie);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        publisherAdView = (PublisherAdView) view.findViewById(R.id.publisherAdView);
    }

    /**
     * Sends a screen view named after the details title, with advertising id collection on. A
     * tracker that was never set throws inside the try and is only printed, so the EPG fragment is
     * still placed.
     */
    private void initData() {
        try {
            mTracker.setScreenName("Android - Live - " + mDetailsResponse.getTitle());
            mTracker.enableAdvertisingIdCollection(true);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The EPG fragment goes into fl_channel through the activity's fragment manager, not a
        // child manager. It is skipped when the activity is finishing or this fragment's view,
        // which holds fl_channel, is gone (a view made again loads the details again).
        // commitAllowingStateLoss lets this async callback commit even after state was saved.
        episodeFragment = EpgFragment.newInstance(mActivity, mItemID, this);
        if (mActivity != null && !mActivity.isFinishing() && getView() != null) {
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_channel, episodeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void OnItemClick(Epg mEpisodesModel, int position, boolean isLive) {
        if (mEpgCallBack != null) {
            mEpgCallBack.OnItemClick(mEpisodesModel, position, isLive);
        }
    }

    @Override
    public void OnItemSelect(ChannelModel entity, final int position) {
        if (mChannelCallBack != null) {
            mChannelCallBack.OnItemSelect(entity, 0);
        }
    }


    /**
     * Scrolls the strip to the index, marks it in the adapter, then passes the list and index to
     * Utilites.resetSelected. The position must be a valid index in mListChannel.
     */
    private void moveTo(int position) {
        rvListChannel.smoothScrollToPosition(position);
        mChannelHorizontalAdapter.updatePost(position);
        Utilites.resetSelected(rvListChannel, position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_all_channel) {
            if (mLiveCallBack != null) {
                mLiveCallBack.OnShowAllChannel(mMenuID);
            }
        }
    }

    public void setmTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }

    /**
     * Implemented by the host to open the full channel list for a menu id.
     */
    public interface CallBack {
        void OnShowAllChannel(String menuId);
    }

}
