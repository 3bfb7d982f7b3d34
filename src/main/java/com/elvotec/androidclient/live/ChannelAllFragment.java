/*
 * Loads the page for one menu id and shows each ribbon as a titled horizontal row. getPageByID
 * fetches a PageResponse through Retrofit, wraps each ribbon's items in a MainAdapter inside a
 * HomeModel, and refills mListHome, which ChannelAdapter displays. A StateLayout switches between
 * progress, content, empty and error views. Nested item taps come back through OnItemClick to
 * ChannelCallBack.ItemClick, while "more" taps go straight to ChannelAdapter.CallBack. The back
 * key and the rl_menu header both end in ChannelCallBack.OnKeyBack.
 */
package com.elvotec.androidclient.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.MainAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.model.HomeModel;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.MainRibbon;
import com.elvotec.androidclient.model.PageResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class ChannelAllFragment extends Fragment implements MainItemCallBack, View.OnClickListener {
    public interface ChannelCallBack {
        void ItemClick(ItemsEntity itemsBean);

        void OnKeyBack();

        void OnCancel();
    }
    public static final String TAG = "ChannelAllFragment";
    /**
     * Every value is stored in a field and the arguments bundle stays empty, so a fragment created
     * by the system without this factory has none of them.
     */
    public static ChannelAllFragment newInstance(String menuid, Activity mActivity, int slug, ChannelCallBack callBack, ChannelAdapter.CallBack mChaCallBack) {

        Bundle args = new Bundle();
        ChannelAllFragment fragment = new ChannelAllFragment();
       fragment.slug = slug;
        fragment.menuid = menuid;
        fragment.mChaCallBack = mChaCallBack;
        fragment.mCallBack = callBack;
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        return fragment;
    }
   String menuid = "";

    ChannelCallBack mCallBack;
    Activity mActivity;
protected View rootView;


    protected ImageView imageView1;
    protected RelativeLayout rlMenu;
    protected TextView titleText;
    protected ImageButton btnSearch;

    private RecyclerView rvMain;
    private StateLayout loadFrameLayout;
    private SwipeRefreshLayout swiperefresh;
    private List<MainRibbon> mListRibbon = new ArrayList<>();
    private Handler mHandle;

    private List<HomeModel> mListHome = new ArrayList<>();
    private ChannelAdapter mHomeAdapter;
    private int slug = -1;
    ChannelAdapter.CallBack mChaCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     rootView = inflater.inflate(R.layout.channel_fragment , null);
     initView(rootView);
           return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any view exists; onkeyBack waits 100 ms and then needs getView() to be
        // non-null, or no back-key listener is attached.
        onkeyBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandle = new Handler();
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        // The adapter is given this same list instance, so the clear and add calls in getPageByID
        // reach the screen once it is notified.
        mListHome = new ArrayList<>();
        mHomeAdapter=new ChannelAdapter(mListHome,mChaCallBack,mActivity , false);
        rvMain.setHasFixedSize(true);
        rvMain.setNestedScrollingEnabled(false);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvMain.setAdapter(mHomeAdapter);
        // The progress view stays up until the first response or failure replaces it with content,
        // empty or error.
        loadFrameLayout.showProgressView();
        getPageByID(menuid);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 300 ms after the pull gesture; both callbacks of getPageByID
                // turn the refresh indicator off.
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getPageByID(menuid);
                    }
                }, 300);
            }
        });
        loadFrameLayout.getErrorImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying from the error image first empties the rows and notifies, so old rows
                // are not shown behind the progress view while the request runs.
                mListHome.clear();
                mHomeAdapter.notifyDataSetChanged();
                loadFrameLayout.showProgressView();
                getPageByID(menuid);
            }
        });
    }


    /**
     * Both lists are cleared only inside the success branch, so a failed or unsuccessful request
     * leaves earlier rows in place behind the error view.
     */
    public void getPageByID(String id) {
        ServiceUtils.getCmService(mActivity).getPageByMenuID(id).enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {


                if (response.isSuccessful()) {
                    mListRibbon.clear();
                    mListHome.clear();
                    // A successful response is assumed to have a body, and a missing ribbon list
                    // is treated as no ribbons.
                    if (response.body().getRibbons() != null) {
                        mListRibbon.addAll(response.body().getRibbons());
                    }
                    if (mListRibbon.size() > 0) {
                        for (int i = 0; i < mListRibbon.size(); i++) {
                            MainRibbon itemRibbon = mListRibbon.get(i);
                            // Each ribbon's numeric type is mapped to a display type and a per-row
                            // item count by TypeDisplay, and every row uses one item_margin_1
                            // pixel size. This fragment is passed as the item callback, so nested
                            // taps reach OnItemClick.
                            String type = TypeDisplay.getTypeDisplay(String.valueOf(itemRibbon.getType()));
                            double numberItem = TypeDisplay.getNumberIte(type);
                            int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                            MainAdapter mainAdapter = new MainAdapter(itemRibbon.getItems(), ChannelAllFragment.this, mActivity, type, numberItem, margin, 0);
                            mListHome.add(new HomeModel(itemRibbon, mainAdapter));

                        }
                        mHomeAdapter.notifyDataSetChanged();
                    }

                    // mListHome is never null here. When there were no ribbons, the notify inside
                    // the loop branch was skipped, so this notify is what removes the rows cleared
                    // above before the empty view shows.
                    if (mListHome != null && mListHome.size() == 0) {
                        mHomeAdapter.notifyDataSetChanged();
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }
                } else loadFrameLayout.showErrorView();
                // The swipe indicator is stopped after every response, whether it succeeded or
                // not.
                swiperefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                loadFrameLayout.showErrorView();
                swiperefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void OnItemClick(ItemsEntity itemsBean, View v) {
        if (mCallBack != null) {
            mCallBack.ItemClick(itemsBean);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_menu:
                if (mCallBack != null) {
                    mCallBack.OnKeyBack();
                }
                break;

        }
    }

    private void initView(View view) {

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        rlMenu = (RelativeLayout) view.findViewById(R.id.rl_menu);
        // The header takes this fragment as its listener, so the back key (through performClick)
        // and a direct tap share the same path in onClick.
        rlMenu.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.title_text);
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        loadFrameLayout=(StateLayout)view.findViewById(R.id.loadFrameLayout);
        swiperefresh=(SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);

    }

    /**
     * After 100 ms the root view is made focusable in touch mode and given focus, so it receives
     * key events. BACK is consumed on both key down and key up, but only the up event clicks
     * rlMenu, so one press gives one OnKeyBack.
     */
    private void onkeyBack() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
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
            }
        },100);

    }
    private void initIndicator() {

    }
}
