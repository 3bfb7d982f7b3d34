/*
 * Shows one day's programme schedule for a channel in a vertical list, marks the programme airing
 * now, and relays taps to a host callback. newInstance stores the activity, channel id and
 * callback on fields. onViewCreated builds the adapter over mListEpisode and loads today's
 * schedule. getSchedule fetches after a 500 ms delay, refills the list in place, flags the first
 * item whose time range contains the current time, and switches the StateLayout among progress,
 * content, empty and error views. Choosing a date in the season row reloads that day. The live
 * button and item taps call the host callback and pass a position to the adapter's updatePost.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.MarginDecoration;
import com.elvotec.androidclient.adapter.EpgHorizontalAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.model.Epg;
import com.elvotec.androidclient.model.EpgResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class EpgFragment extends Fragment implements EpgHorizontalAdapter.EpisodeCallBack, View.OnClickListener {
    protected RecyclerView rvMain;
    protected SwipeRefreshLayout swiperefresh;
    protected StateLayout loadFrameLayout;
    protected Button btnLive;

    protected TextView tvTitleSeason;
    protected AppCompatImageView ivExpandSeason;
    protected LinearLayout rlSeason;

    protected View rootView;
    private Activity mActivity;
    private String mChannelID;
    private EpgHorizontalAdapter.EpisodeCallBack mEpgCallBack;

    /**
     * The adapter holds this same list object, so getSchedule clears and refills it in place
     * rather than replacing it, and notifyDataSetChanged then shows the new items.
     */
    List<Epg> mListEpisode;
    private EpgHorizontalAdapter mEpisodeAdapter;
    /**
     * UTC unix timestamp taken when getSchedule is called, before the delay, and compared against
     * each item's start and end.
     */
    private long currentTime;
    /**
     * Index of the item last marked live, or -1 until a match is found. It is not reset between
     * loads, so a day with no live item keeps the value from an earlier load.
     */
    private int mCurrentLive = -1;

    public static EpgFragment newInstance(Activity activity, String channelID, EpgHorizontalAdapter.EpisodeCallBack episodeCallback) {
        Bundle args = new Bundle();

        EpgFragment fragment = new EpgFragment();
        fragment.mChannelID = channelID;
        fragment.mEpgCallBack = episodeCallback;
        fragment.mActivity = activity;
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_epg, container, false);

        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListEpisode = new ArrayList<>();
        mEpisodeAdapter = new EpgHorizontalAdapter(mActivity, mListEpisode, this);
        rvMain.setAdapter(mEpisodeAdapter);

        // The progress view stays until the first schedule response switches it.
        loadFrameLayout.showProgressView();
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only hides the spinner and does not reload anything.
                swiperefresh.setRefreshing(false);
            }
        });

        // Tapping the error image retries with the current date, even if another day was picked
        // earlier.
        loadFrameLayout.getErrorImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFrameLayout.showProgressView();
                getSchedule(Utilites.getCurrentDate(), mChannelID);
            }
        });

        getcurrentEPG();

        // Space left below the 16:9 player and the header
        int height = (int) (ScreenUtils.getHeightScreen(mActivity) - ScreenUtils.getHeightScreen169(mActivity) - ScreenUtils.dpToPx(mActivity, 96.0F));
        // For example, a 1920 px screen, a 608 px 16:9 area and 96 dp converting to 288 px give
        // the state layout 1920 − 608 − 288 = 1024 px.
        loadFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }


    /**
     * Resets the header to the today label and reloads today's schedule; it is public so the host
     * can return the list to today.
     */
    public void getcurrentEPG() {
        tvTitleSeason.setText("Hôm nay");
        getSchedule(Utilites.getCurrentDate(), mChannelID);
    }

    private void initView(View rootView) {
        rvMain = (RecyclerView) rootView.findViewById(R.id.rv_main);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvMain.addItemDecoration(new MarginDecoration(mActivity));
        rvMain.setHasFixedSize(true);

        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        loadFrameLayout = (StateLayout) rootView.findViewById(R.id.loadFrameLayout);

        tvTitleSeason = (TextView) rootView.findViewById(R.id.tv_title_season);
        ivExpandSeason = (AppCompatImageView) rootView.findViewById(R.id.iv_expand_season);
        rlSeason = (LinearLayout) rootView.findViewById(R.id.rl_season);
        rlSeason.setOnClickListener(this);

        btnLive = (Button) rootView.findViewById(R.id.btn_live);
        btnLive.setOnClickListener(this);
    }


    /**
     * Every call posts its own delayed request and none is cancelled, so when two loads overlap,
     * whichever response arrives last fills the list.
     */
    private void getSchedule(final String starttime, final String channelid) {
        currentTime = EpgHorizontalAdapter.getCurrentUnixTimeStampUTC();


        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                ServiceUtils.getCmService(mActivity).getSchedule(starttime, channelid).enqueue(new Callback<EpgResponse>() {
                    @Override
                    public void onResponse(Call<EpgResponse> call, Response<EpgResponse> response) {
                        if (response.isSuccessful()) {
                            mListEpisode.clear();
                            mListEpisode.addAll(response.body().getItems());

                            // Mark the programme airing now as live
                            int count = mListEpisode.size();
                            for (int i = 0; i < count; i++) {
                                // Both ends are inclusive: with start 1000 and end 2000, a
                                // currentTime of 2000 counts as live. The loop stops at the first
                                // match, so when two ranges share a boundary the earlier item
                                // wins.
                                if (currentTime >= mListEpisode.get(i).getStart_at() && currentTime <= mListEpisode.get(i).getEnd_at()) {
                                    mListEpisode.get(i).setIsLive(true);
                                    mCurrentLive = i;
                                    break;
                                }
                            }

                            mEpisodeAdapter.notifyDataSetChanged();
                            // Scrolls to mCurrentLive, which may come from an earlier load when
                            // nothing matched in this one.
                            rvMain.getLayoutManager().scrollToPosition(mCurrentLive);
                            // The empty check runs after the refill, so an empty response body
                            // list shows the empty view and not the error view.
                            if (mListEpisode.size() == 0) {
                                loadFrameLayout.showEmptyView();
                            } else {
                                loadFrameLayout.showContentView();
                            }
                        } else {
                            loadFrameLayout.showErrorView();
                        }
                    }

                    @Override
                    public void onFailure(Call<EpgResponse> call, Throwable t) {
                        loadFrameLayout.showErrorView();
                    }
                });
            }
        };

        // The Handler binds to the calling thread's looper, here the main thread from the
        // lifecycle and click paths, and delays the request by 500 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 500);


    }


    @Override
    public void OnItemClick(Epg post, int position, boolean isLive) {
        if (mEpgCallBack != null) {
            mEpgCallBack.OnItemClick(post, position, isLive);
            mEpisodeAdapter.updatePost(position);
        }
    }


    public void showDatePickerDialog(View v) {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                loadFrameLayout.showProgressView();

                // DatePicker months start at 0, so a picker month of 2 is written as 03. The
                // request uses year-month-day with zero padding and the header uses
                // day/month/year.
                month += 1;
                String date = String.format("%04d-%02d-%02d", year, month, day);
                // When the built string equals Utilites.getCurrentDate(), the header shows the
                // today label instead of the date.
                if (date.equals(Utilites.getCurrentDate())) {
                    tvTitleSeason.setText("Hôm nay");
                } else {
                    String dateTitle = String.format("%02d/%02d/%04d", day, month, year);
                    tvTitleSeason.setText(dateTitle);
                }

                getSchedule(date, mChannelID);
            }
        });
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_season) {
            showDatePickerDialog(view);
        } else if (view.getId() == R.id.btn_live) {
            if (mEpgCallBack != null) {
                // The live button sends a null item at position 0 with isLive true, then passes -1
                // rather than an item position to updatePost.
                mEpgCallBack.OnItemClick(null, 0, true);
                mEpisodeAdapter.updatePost(-1);
            }
        }
    }

    /**
     * Lets the host pass -1 to updatePost, as the live button does, without calling the callback.
     */
    public void updatePos() {
        mEpisodeAdapter.updatePost(-1);
    }
}
