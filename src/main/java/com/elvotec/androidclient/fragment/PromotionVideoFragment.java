/*
 * Shows a vertically scrolling, paged list of items for one item ID from the promotion endpoint,
 * with pull-to-refresh and load-more. onViewCreated wires a HorizontalAdapter over mMainItem, an
 * endless scroll listener and a refresh listener, then loads page 0. getRelate appends each page
 * to that shared list and picks the state view. Item clicks from the adapter come back through
 * this fragment's OnItemClick and are passed on to the callback given to newInstance.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.EndlessRecyclerOnScrollListener;
import com.elvotec.androidclient.MarginDecoration;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.HorizontalAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.RelatedResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class PromotionVideoFragment extends Fragment implements MainItemCallBack {
    private Activity mActivity;
    protected View rootView;
    protected ProgressBar pbLoadmore;
    private RecyclerView rvMain;
    protected SwipeRefreshLayout swiperefresh;
    protected StateLayout loadFrameLayout;
    private MainItemCallBack myCallBack;
    protected RelativeLayout activitySearch;
    private HorizontalAdapter mMovieAdapter;
    private List<ItemsEntity> mMainItem;
    private String mDisPlay = TypeDisplay.grid;
    private int mItem = 2;
    private String mItemID;


    public static PromotionVideoFragment newInstance(String ItemID, MainItemCallBack itemCallBack, Activity mActivity) {

        Bundle args = new Bundle();

        PromotionVideoFragment fragment = new PromotionVideoFragment();
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        // The item ID and callback live in fields set here, not in the argument Bundle, which
        // stays empty.
        fragment.mItemID = ItemID;
        fragment.myCallBack = itemCallBack;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.related_fragment, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMainItem = new ArrayList<>();
        // Twice the item_margin_1 dimension in pixels is handed to the adapter as spacing;
        // MarginDecoration is added to the list separately below.
        int space = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1) * 2;
        mMovieAdapter = new HorizontalAdapter(mMainItem, PromotionVideoFragment.this, mActivity, mDisPlay,
                space);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);

        rvMain.setHasFixedSize(true);
        rvMain.addItemDecoration(new MarginDecoration(mActivity));
        rvMain.setLayoutManager(layoutManager);
        rvMain.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Pages hold up to 20 items, so a first page shorter than 20 is treated as the
                // last: 14 items stop paging, while 20 or more let the listener's page number
                // through to getRelate.
                if (mMainItem.size() >= 20) {
                    getRelate(current_page);
                }
            }
        });
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once; the full-screen progress view that
                // getRelate(0) shows stands in for it.
                swiperefresh.setRefreshing(false);
                // Clearing first is needed because responses are appended; without it page 0 would
                // be added after the old items.
                mMainItem.clear();
                mMovieAdapter.notifyDataSetChanged();
                getRelate(0);
            }
        });

        rvMain.setAdapter(mMovieAdapter);
        getRelate(0);

    }



    private void getRelate(int p) {
        // Page 0 uses the full-screen progress view, later pages only the footer spinner
        // pbLoadmore.
        if (p == 0) {
            loadFrameLayout.showProgressView();
        } else {
            pbLoadmore.setVisibility(View.VISIBLE);
        }


        // The page number and the fixed page size "20" are sent as strings; the size matches the
        // threshold in onLoadMore.
        ServiceUtils.getCmService(mActivity).getPromotionMovieID(mItemID, String.valueOf(p),"20").enqueue(new Callback<RelatedResponse>() {
            @Override
            public void onResponse(Call<RelatedResponse> call, Response<RelatedResponse> response) {
                if (response.isSuccessful()) {
                    // Each page is appended, so the empty view appears only when the whole list,
                    // not just this page, has no items.
                    mMainItem.addAll(response.body().getItems());
                    mMovieAdapter.notifyDataSetChanged();
                    pbLoadmore.setVisibility(View.GONE);
                    if (mMainItem.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }

                } else {
                    // An HTTP error on page 0 replaces the screen with the error view; on later
                    // pages only the footer spinner is hidden and the loaded items stay.
                    if (p == 0) {
                        loadFrameLayout.showErrorView();
                    } else {
                        pbLoadmore.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(Call<RelatedResponse> call, Throwable t) {
                // A network failure on page 0 shows the error view.
                if (p == 0) {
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
    }

    @Override
    public void OnItemClick(ItemsEntity itemsEntity, View mViewImage) {
        if (myCallBack != null) {

            myCallBack.OnItemClick(itemsEntity, mViewImage);
        }
    }
}
