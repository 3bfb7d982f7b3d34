/*
 * Shows every item of one ribbon as a vertical list that is loaded page by page. getDataByRibbon
 * asks for pages of 20 for the ribbon id and appends them to mList, which HorizontalChannelAdapter
 * displays by reference. Page 0 drives the full-screen StateLayout, and later pages drive only the
 * bottom pbLoadmore bar. Item taps are forwarded to the supplied MainItemCallBack, and the back
 * key or the rl_menu header call CallBack.OnBack.
 */
package com.elvotec.androidclient.live;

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

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.EndlessRecyclerOnScrollListener;
import com.elvotec.androidclient.MarginDecoration;
import com.elvotec.androidclient.TypeDisplay;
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

public class ViewMoreFragment extends Fragment implements MainItemCallBack,View.OnClickListener {

    protected ImageView imageView1;
    protected RelativeLayout rlMenu;
    protected TextView titleText;
    protected ImageButton btnSearch;
    protected LinearLayout llTop;
    protected RecyclerView rvMain;
    protected RelativeLayout activitySearch;
    protected StateLayout loadFrameLayout;
    protected ProgressBar pbLoadmore;
    private List<ItemsEntity> mList;
    private HorizontalChannelAdapter searchAdapter;
    private String mTitle;
    private String id;
    private String mDisPlay=TypeDisplay.grid;
    private int mItem=2;
    private Activity mActivity;
    private MainItemCallBack mCallBack;
    private CallBack mViewMoreCallBack;


    public interface CallBack{
        void OnBack();
    }

    /**
     * id is the ribbon id used for paging, and title is only the title text. Like the other
     * values, both are held in fields, not the arguments bundle.
     */
    public static ViewMoreFragment newInstance(String id, String title, MainItemCallBack mCallBack, Activity activity, CallBack callBack) {
        Bundle args = new Bundle();

        ViewMoreFragment fragment = new ViewMoreFragment();
        fragment.setArguments(args);
        fragment.id = id;
        fragment.mViewMoreCallBack=callBack;
        fragment.mCallBack = mCallBack;
        fragment.mTitle = title;
        fragment.mActivity = activity;
        return fragment;
    }

    public static String TAG = "ViewMoreFragment";
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_more, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh list is created with each view and is only appended to afterwards, so it grows
        // page by page and never resets while the view exists.
        mList = new ArrayList<>();
        titleText.setText(mTitle);
        // Twice item_margin_1 is passed to the adapter's margin constructor, so each card is the
        // scaled screen width minus this value.
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1) * 2;
        searchAdapter = new HorizontalChannelAdapter(mList, this, mActivity, mDisPlay, margin);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        rvMain.setHasFixedSize(true);
        rvMain.addItemDecoration(new MarginDecoration(mActivity, LinearLayoutManager.VERTICAL));
        rvMain.setLayoutManager(layoutManager);
        rvMain.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The threshold equals the page size of 20. If page 0 returned fewer items, for
                // example 12, that page was the whole ribbon and no more requests are made.
                if (mList.size() >= 20) {
                    getDataByRibbon(current_page);
                }
            }
        });
        rvMain.setAdapter(searchAdapter);
        // The first request is page 0 and runs only after the adapter is attached; page numbers
        // are sent as strings.
        getDataByRibbon(0);
        // This is called after the view exists, so the delayed getView() check in onkeyBack
        // normally finds it.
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
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);

    }
    private void getDataByRibbon(final int mCurrentPage ) {
        // Page 0 shows the full-screen progress view, and later pages show only the small bar,
        // leaving the loaded items visible.
        if (mCurrentPage == 0) {
            loadFrameLayout.showProgressView();
        } else {
            pbLoadmore.setVisibility(View.VISIBLE);
        }
        ServiceUtils.getCmService(mActivity).getDataByRibbonID(id, String.valueOf(mCurrentPage), "20").enqueue(new Callback<RibbonResponse>() {
            @Override
            public void onResponse(Call<RibbonResponse> call, Response<RibbonResponse> response) {
                if (response.isSuccessful()) {

                    // The empty check comes after the append, so a later page with no items still
                    // leaves the content view showing the earlier pages.
                    if (response.body() != null && response.body().getItems() != null) {
                        mList.addAll(response.body().getItems());
                        searchAdapter.notifyDataSetChanged();


                        if (mCurrentPage == 0) {
                            if(mList.size()==0){
                                loadFrameLayout.showEmptyView();
                            }else {
                                loadFrameLayout.showContentView();
                            }


                        } else {
                            pbLoadmore.setVisibility(View.GONE);
                        }

                    } else if (mCurrentPage == 0) {
                        loadFrameLayout.showEmptyView();
                    }
                } else {
                    if (mCurrentPage == 0) {
                        loadFrameLayout.showErrorView();
                    } else {
                        pbLoadmore.setVisibility(View.GONE);
                    }
                }
                // The load-more bar is hidden after every response, including on page 0, where it
                // was never shown.
                pbLoadmore.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RibbonResponse> call, Throwable t) {
                // On a failure after page 0, only the bar is hidden, and the items already loaded
                // stay on screen.
                if (mCurrentPage == 0) {
                    loadFrameLayout.showErrorView();
                } else {
                    pbLoadmore.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void OnItemClick(ItemsEntity itemsBean, View v) {
        // Taps are forwarded with the tapped view only when a MainItemCallBack was supplied.
        if(mCallBack!=null){
            mCallBack.OnItemClick(itemsBean,v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_menu:
                if(mViewMoreCallBack!=null){
                    mViewMoreCallBack.OnBack();
                }
                break;
        }
    }

    /**
     * This works like the back handling in ChannelAllFragment: after 100 ms the root view takes
     * focus, BACK is consumed on both down and up, and only the up event clicks rlMenu, which
     * leads to OnBack.
     */
    private void onkeyBack() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_UP) rlMenu.performClick();
                            return true;
                        }
                        return false;
                    }
                });
            }
        },100);

    }
}
