/*
 * A fragment that lists the items of one ribbon id in a vertical RecyclerView, loading 20 items
 * per page as the user scrolls. newInstance sets the activity, callbacks, id and title directly on
 * the fields and passes an empty arguments bundle. The first page drives the StateLayout
 * (progress, empty, content or error), and later pages drive the small bottom progress bar. The
 * menu area and the back key both report EnumCallBack.MORE through mCallBack. A screen view that
 * includes the title is sent to analytics.
 */
package com.elvotec.androidclient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.adapter.HorizontalAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.RibbonResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class ViewMoreActivity extends Fragment implements View.OnClickListener {

    protected RecyclerView rvMain;
    protected RelativeLayout activitySearch;
    protected StateLayout loadFrameLayout;
    protected ProgressBar pbLoadmore;
    protected ImageView imageView1;
    protected RelativeLayout rlMenu;
    protected TextView titleText;
    protected ImageButton btnSearch;
    protected LinearLayout llTop;
    /**
     * Shared with the adapter: each page is appended to this list and the list is never cleared,
     * so the adapter sees all pages loaded so far.
     */
    private List<ItemsEntity> mList;
    private String mDisPlay = TypeDisplay.grid;
    private int mItem = 2;
    private View rootView;
    private Activity mActivity;
    private HorizontalAdapter searchAdapter;
    private MainItemCallBack mMainCallBack;
    private String id;
    private String titile;
    SearchActivity.CallBack mCallBack;
    private Tracker mTracker;

    public ViewMoreActivity() {
    }

    /**
     * The fields come only from this method; with the default constructor they stay null, and
     * onViewCreated dereferences mActivity.
     */
    public static ViewMoreActivity newInstance(Activity mActivity, SearchActivity.CallBack mCallBack, MainItemCallBack mMainCallBack, String id, String titile) {
        Bundle args = new Bundle();
        ViewMoreActivity fragment = new ViewMoreActivity();
        fragment.mCallBack = mCallBack;
        fragment.id = id;
        fragment.titile = titile;
        fragment.mMainCallBack = mMainCallBack;
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the layout's root are not applied against
        // any container.
        rootView = inflater.inflate(R.layout.activity_view_more, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any failure while getting or using the tracker is printed and does not stop the screen
        // from loading.
        try {
            MyApplication application = (MyApplication) mActivity.getApplication();
            mTracker = application.getDefaultTracker();
            mTracker.setScreenName("Android - ViewMore - " + titile);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        mList = new ArrayList<>();
        // Twice the item_margin_1 dimension in pixels; for example, 8 px gives a margin of 16 px
        // for the adapter.
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1) * 2;
        searchAdapter = new HorizontalAdapter(mList, mMainCallBack, mActivity, mDisPlay, margin);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        rvMain.setHasFixedSize(true);
        rvMain.addItemDecoration(new MarginDecoration(mActivity, 1));
        rvMain.setLayoutManager(layoutManager);

        rvMain.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // More pages are requested only once at least 20 items are loaded. For example, if
                // the first page returns 12 items, scrolling never sends another request.
                if (mList.size() >= 20) {
                    getDataByRibbon(current_page);
                }
            }
        });

        rvMain.setAdapter(searchAdapter);
        getDataByRibbon(0);
        titleText.setText(titile);
        onkeyBack();
    }

    private void initView(View view) {
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        activitySearch = (RelativeLayout) view.findViewById(R.id.activity_search);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        pbLoadmore = (ProgressBar) view.findViewById(R.id.pb_loadmore);
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        rlMenu = (RelativeLayout) view.findViewById(R.id.rl_menu);
        rlMenu.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setOnClickListener(this);
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);
    }

    /**
     * Page 0 uses the full-screen StateLayout, and any later page uses the load-more bar; the page
     * size "20" matches the threshold used in onLoadMore.
     */
    private void getDataByRibbon(final int mCurrentPage) {
        if (mCurrentPage == 0) {
            loadFrameLayout.showProgressView();
        } else {
            pbLoadmore.setVisibility(View.VISIBLE);
        }
        Call<RibbonResponse> call = ServiceUtils.getCmService(mActivity).getDataByRibbonID(id, String.valueOf(mCurrentPage), "20");
        call.enqueue(new Callback<RibbonResponse>() {
            @Override
            public void onResponse(Call<RibbonResponse> call, Response<RibbonResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().getItems() != null) {
                        mList.addAll(response.body().getItems());
                        searchAdapter.notifyDataSetChanged();
                        if (mCurrentPage == 0) {
                            // The empty view is chosen only for page 0; an empty later page just
                            // hides the load-more bar.
                            if (mList.size() == 0) {
                                loadFrameLayout.showEmptyView();
                            } else {
                                loadFrameLayout.showContentView();
                            }
                        } else {
                            pbLoadmore.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mCurrentPage == 0) {
                        loadFrameLayout.showErrorView();
                    } else {
                        pbLoadmore.setVisibility(View.GONE);
                    }
                }
                // Runs after every response, so the load-more bar is hidden whichever branch ran,
                // including the page-0 branches.
                pbLoadmore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RibbonResponse> call, Throwable throwable) {
                if (mCurrentPage == 0) {
                    loadFrameLayout.showErrorView();
                } else {
                    pbLoadmore.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only rl_menu has an action here; clicks on titleText and btnSearch reach this switch
            // and do nothing.
            case R.id.rl_menu:
                if (mCallBack != null) {
                    mCallBack.OnBack(EnumCallBack.MORE);
                }
                break;
        }
    }

    /**
     * After 100 ms the root view is made focusable and takes focus, so its key listener receives
     * the back key once the view is in place.
     */
    private void onkeyBack() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().setFocusableInTouchMode(true);
                    getView().requestFocus();
                    getView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {

                            // Back is consumed on both key down and key up, but it acts only on
                            // ACTION_UP, so one press gives one click on rl_menu and reaches
                            // onClick. Other keys return false and are handled elsewhere.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (event.getAction() == KeyEvent.ACTION_UP) rlMenu.performClick();
                                return true;
                            }

                            return false;
                        }
                    });
                }
            }
        }, 100);
    }

}
