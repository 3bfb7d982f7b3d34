/*
 * Builds a profile screen with the stored profile's name, avatar and a saved poster in a header,
 * then a vertical list of up to three rows filled by three chained requests. onViewCreated sets up
 * the header and the outer HomeAdapter over mListHome, shows the progress view and starts
 * getListFavorites. Each callback appends a HomeModel, which pairs a MainRibbon with its own
 * MainAdapter, to that shared list and notifies the adapter. Each step starts the next one from
 * its own callbacks, so rows land in request order, and the state view ends as whichever step set
 * it last.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.lufficc.stateLayout.StateLayout;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.HomeAdapter;
import com.elvotec.androidclient.adapter.MainAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.customview.CircleImageView;
import com.elvotec.androidclient.model.HistoryResponse;
import com.elvotec.androidclient.model.HomeModel;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.MainRibbon;
import com.elvotec.androidclient.model.Profile;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

/**
 * Profile screen: a 16:9 header with avatar, name and poster, then a vertical list of ribbons. The
 * favorites, history and recent requests are chained so the ribbons are added in that order.
 */
public class ProfilePageFragment extends Fragment {
    private Activity mActivity;
    protected View rootView;
    public static String TAG = "ProfilePageFragment";
    protected ImageView ivPoster;
    protected CircleImageView ivAvata;
    protected TextView tvName;
    protected RecyclerView rvMain;
    protected RelativeLayout rlTop;
    protected StateLayout loadFrameLayout;

    /**
     * Receives every ribbon whose request got a successful response, empty ones included, in the
     * order the requests ran.
     */
    private List<MainRibbon> mListRibbon = new ArrayList<>();
    private HomeAdapter mHomeAdapter;
    MainItemCallBack mMainItemCallBack;
    private HomeAdapter.CallBack callBack;


    /**
     * Rows shown by mHomeAdapter. onViewCreated swaps in a new list before the adapter is built,
     * so the adapter and all three callbacks hold that same instance, and every add must be
     * followed by notifyDataSetChanged or the screen goes stale.
     */
    private List<HomeModel> mListHome = new ArrayList<>();
    SPUtils spUtils;

    /**
     * Activity, callbacks and SPUtils are kept in fields, not in the argument Bundle, so they
     * exist only on the instance built here. SPUtils reads the "elvotec" preferences file.
     */
    public static ProfilePageFragment newInstance(Activity mActivity, HomeAdapter.CallBack callBack, MainItemCallBack mMainItemCallBack) {

        Bundle args = new Bundle();

        ProfilePageFragment fragment = new ProfilePageFragment();
        fragment.setArguments(args);
        fragment.mActivity = mActivity;
        fragment.mMainItemCallBack = mMainItemCallBack;
        fragment.callBack = callBack;
        fragment.spUtils = new SPUtils("elvotec");
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes have no parent to apply to; the
        // fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.profile_page, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ivPoster = (ImageView) view.findViewById(R.id.iv_poster);
        ivAvata = (CircleImageView) view.findViewById(R.id.iv_avata);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        rlTop = (RelativeLayout) view.findViewById(R.id.rl_top);
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Integer arithmetic gives a 16:9 header from the screen width, rounding down: a 1080 px
        // wide screen gives 1080 * 9 / 16 = 607 px.
        int  height = ScreenUtils.getScreenWidth() * 9 / 16;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        rlTop.setLayoutParams(layoutParams);
        Profile profile = Utilites.getProfile();
        // The label is the first name, then a space and the last name, each only when present:
        // first name "A" alone gives "A", last name "B" alone gives " B" with a leading space, and
        // neither gives an empty label.
        StringBuilder builder = new StringBuilder();
        if(profile != null && profile.getProfile() != null && profile.getProfile().getFirst_name() != null){
            builder.append(profile.getProfile().getFirst_name());
        }
        if(profile != null && profile.getProfile() != null && profile.getProfile().getLast_name() != null){
            builder.append(" ");
            builder.append(profile.getProfile().getLast_name());
        }
        // A non-empty avatar URL is loaded with ic_icon as the error image; otherwise ic_icon is
        // loaded directly. Picasso's centerCrop needs a target size, which resize(60, 60) supplies
        // in pixels.
        if(profile != null && profile.getProfile() != null && profile.getProfile().getAvatar() != null && ! profile.getProfile().getAvatar().isEmpty()){
            Picasso.with(mActivity).load(profile.getProfile().getAvatar()).centerCrop().error(R.drawable.ic_icon).resize(60,60).into(ivAvata);
        }else {
            Picasso.with(mActivity).load(R.drawable.ic_icon).centerCrop().resize(60,60).into(ivAvata);
        }

        // The poster URL is read from the "sf_poster" key of the preferences file; when it is
        // missing or empty, ivPoster keeps whatever the layout gives it.
        String poster = spUtils.getString("sf_poster");
        if(! StringUtils.isEmpty(poster)){
            Picasso.with(mActivity).load(poster).error(R.drawable.ic_icon).into(ivPoster);
        }
        tvName.setText(builder.toString());

        mListHome = new ArrayList<>();
        mHomeAdapter = new HomeAdapter(mListHome,mMainItemCallBack,mActivity,false,callBack);

        rvMain.setHasFixedSize(true);
        rvMain.setNestedScrollingEnabled(false);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvMain.setAdapter(mHomeAdapter);
        // The progress view stays until a later step calls showContentView or showErrorView;
        // getListFavorites starts the chain, and history and recent are reached through its
        // callbacks.
        loadFrameLayout.showProgressView();
        getListFavorites();

    }


    /**
     * First step of the chain loads page 0 of up to 20 favorites. getListHistory runs after a
     * success, an HTTP error or a network failure, so history and recent items always follow favorites.
     */
    public void getListFavorites() {
        ServiceUtils.getCmService(mActivity).getFavorites(0,20).enqueue(new Callback<HistoryResponse>() {
            @Override
            public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                if (response.isSuccessful()) {
                    MainRibbon mainRibbon = new MainRibbon();
                    mainRibbon.setName("Yêu thích");
                    // The same item list object backs both the ribbon and the MainAdapter built
                    // for it below.
                    mainRibbon.setItems(response.body().getItems());

                    mListRibbon.add(mainRibbon);

                    // Every row uses the landscape display; the value getNumberIte returns for it
                    // and the item_margin_1 spacing in pixels are passed to MainAdapter.
                    String mCollumn =  TypeDisplay.landscape;

                    double mItem =  TypeDisplay.getNumberIte(mCollumn);


                    int space = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                    MainAdapter mMovieAdapter = new MainAdapter(mainRibbon.getItems(), mMainItemCallBack, mActivity, mCollumn,
                            mItem,space);

                    HomeModel homeModel = new HomeModel(mainRibbon,mMovieAdapter);
                    // A successful but empty answer still puts the ribbon in mListRibbon, yet no
                    // row appears, because zero items skips the add and mListHome keeps only rows
                    // with content.
                    if(mainRibbon.getItems().size() > 0){
                        mListHome.add(homeModel);
                    }
                    mHomeAdapter.notifyDataSetChanged();


                    // History, then recent, is requested only from here, which keeps the rows in
                    // that order below favorites.
                    getListHistory();

                    loadFrameLayout.showContentView();
                } else {
                    getListHistory();
                    loadFrameLayout.showContentView();
                }

            }

            @Override
            public void onFailure(Call<HistoryResponse> call, Throwable t) {
                // After a network failure the error view is shown. History and recent still run,
                // and recent switches to the content view if it succeeds.
                loadFrameLayout.showErrorView();

                getListHistory();

            }
        });
    }


    /**
     * Adds a "Lịch sử" ribbon built from the history endpoint, the same way favorites are built,
     * then requests recent whatever the answer.
     */
    public void getListHistory() {
        ServiceUtils.getCmService(mActivity).getHistory().enqueue(new Callback<HistoryResponse>() {
            @Override
            public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                if (response.isSuccessful()) {
                    MainRibbon mainRibbon = new MainRibbon();
                    mainRibbon.setName("Lịch sử");
                    // History answers with the same HistoryResponse shape as favorites, so its
                    // items come from getItems() and the row is built with the same landscape
                    // settings.
                    mainRibbon.setItems(response.body().getItems());

                    mListRibbon.add(mainRibbon);


                    String mCollumn =  TypeDisplay.landscape;

                    double mItem =  TypeDisplay.getNumberIte(mCollumn);


                    int space = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                    MainAdapter mMovieAdapter = new MainAdapter(mainRibbon.getItems(), mMainItemCallBack, mActivity, mCollumn,
                            mItem,space);

                    HomeModel homeModel = new HomeModel(mainRibbon,mMovieAdapter);
                    if(mainRibbon.getItems().size() > 0){
                        mListHome.add(homeModel);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                }
                // Reached after both a success and an HTTP error, so recent is requested whatever
                // history returned; history itself never changes the state view.
                getListRecent();

            }

            @Override
            public void onFailure(Call<HistoryResponse> call, Throwable t) {
                getListRecent();
            }
        });
    }

    public void getListRecent() {
        // Recent answers with a bare list of ItemsEntity rather than a HistoryResponse, so the
        // body itself becomes the ribbon's items.
        ServiceUtils.getCmService(mActivity).getListRecent().enqueue(new Callback<List<ItemsEntity>>() {
            @Override
            public void onResponse(Call<List<ItemsEntity>> call, Response<List<ItemsEntity>> response) {
                if (response.isSuccessful()) {
                    MainRibbon mainRibbon = new MainRibbon();
                    mainRibbon.setName("Danh sách xem sau");
                    mainRibbon.setItems(response.body());

                    mListRibbon.add(mainRibbon);


                    String mCollumn =  TypeDisplay.landscape;

                    double mItem =  TypeDisplay.getNumberIte(mCollumn);


                    int space = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                    MainAdapter mMovieAdapter = new MainAdapter(mainRibbon.getItems(), mMainItemCallBack, mActivity, mCollumn,
                            mItem,space);

                    HomeModel homeModel = new HomeModel(mainRibbon,mMovieAdapter);
                    if(mainRibbon.getItems().size() > 0){
                        mListHome.add(homeModel);
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // The content view is shown even when the recent list is empty and no row was
                    // added.
                    loadFrameLayout.showContentView();
                }

            }

            // A failed recent request changes nothing, so the state view stays as favorites left
            // it: the error view after a network failure, the content view otherwise.
            @Override
            public void onFailure(Call<List<ItemsEntity>> call, Throwable t) {


            }
        });
    }



}
