/*
 * Shows the home page for one menu id: a banner carousel, a vertical list of ribbon rows and an ad
 * slot. newInstance sets the fields, and onViewCreated binds HomeAdapter to mListHome and starts
 * loading. Logged-in users go through getPageWithProgress, which builds a continue-watching row
 * into homeModelRecent; other users go straight to getPageByID. Each page answer clears and
 * refills mListBanner, mListRibbon and mListHome, switches loadFrameLayout to the empty, content
 * or error view, and stops the swipe spinner. The fragment passes itself as the item callback to
 * every adapter it builds, and OnItemClick forwards those clicks to the callback given at
 * creation.
 */
package com.elvotec.androidclient.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.freegeek.android.materialbanner.IndicatorGravity;
import com.freegeek.android.materialbanner.MaterialBanner;
import com.freegeek.android.materialbanner.holder.ViewHolderCreator;
import com.freegeek.android.materialbanner.view.indicator.CirclePageIndicator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.HomeAdapter;
import com.elvotec.androidclient.adapter.MainAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.holder.BannerHolder;
import com.elvotec.androidclient.model.HomeModel;
import com.elvotec.androidclient.model.ItemsEntity;
import com.elvotec.androidclient.model.MainRibbon;
import com.elvotec.androidclient.model.PageResponse;
import com.elvotec.androidclient.model.WatchContinueResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import vn.thvl.app.R;

public class HomeFragment extends Fragment implements MainItemCallBack {
    public static final String TAG = "HomeFragment";
    /**
     * Menu id sent to getPageByMenuID on every load, refresh and retry; only newInstance sets it,
     * otherwise it stays empty.
     */
    String menuid = "";
    /**
     * Context from newInstance, used for the service, the adapters, the resources and the ad view
     * in place of getContext().
     */
    Context mActivity;
    /**
     * Receives the clicks that OnItemClick forwards; if it is null, clicks are dropped.
     */
    private MainItemCallBack mMainItemCallBack;
    /**
     * Backs the banner pages, and the banner click handler looks items up by position in it.
     */
    private List<ItemsEntity> mListBanner = new ArrayList<>();
    private List<MainRibbon> mListRibbon = new ArrayList<>();
    /**
     * The list HomeAdapter renders; page answers clear and refill it in place so the adapter keeps
     * seeing the same instance.
     */
    private List<HomeModel> mListHome = new ArrayList<>();
    HomeAdapter.CallBack callBack;
    private int slug = -1;
    private RecyclerView rvMain;
    private HomeAdapter mHomeAdapter;
    private StateLayout loadFrameLayout;
    private MaterialBanner materialBanner;
    private CirclePageIndicator circlePageIndicator;
    private SwipeRefreshLayout swiperefresh;
    private Handler mHandle;
    private NestedScrollView svMain;
    private PublisherAdView adView;
    private LinearLayout llAds;
    /**
     * Continue-watching row built from the progress answer; every page answer puts it first in
     * mListHome while it is non-null.
     */
    private HomeModel homeModelRecent;

    public HomeFragment() {
    }

    /**
     * Fields are set directly on the instance and the Bundle passed to setArguments holds nothing.
     */
    public static HomeFragment newInstance(String menuid, Context mActivity, int slug, HomeAdapter.CallBack callBack, MainItemCallBack mMainItemCallBack) {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.slug = slug;
        fragment.menuid = menuid;
        fragment.mActivity = mActivity;
        fragment.mMainItemCallBack = mMainItemCallBack;
        fragment.callBack = callBack;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not used to resolve the
        // root's XML layout attributes.
        return inflater.inflate(R.layout.home_fragment, null);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llAds = view.findViewById(R.id.ll_ads);


        // Created here on the main thread, so the delayed refresh runnable also runs on the main
        // thread.
        mHandle = new Handler();
        loadFrameLayout = view.findViewById(R.id.loadFrameLayout);
        swiperefresh = view.findViewById(R.id.swiperefresh);
        svMain = view.findViewById(R.id.sv_main);
        materialBanner = view.findViewById(R.id.material_banner);
        rvMain = view.findViewById(R.id.rv_main);

        // A fresh list is created before the adapter, and later answers mutate this same instance,
        // so notifyDataSetChanged reflects them.
        mListHome = new ArrayList<>();
        mHomeAdapter = new HomeAdapter(mListHome, this, mActivity, false, callBack);
        rvMain.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls as part of svMain instead of on its own.
        rvMain.setNestedScrollingEnabled(false);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvMain.setAdapter(mHomeAdapter);

        // The progress view stays until the first page answer or failure switches it.
        loadFrameLayout.showProgressView();
        if (Utilites.isLogin()) {
            getPageWithProgress(menuid);
        } else {
            getPageByID(menuid);
        }
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 300 ms after the pull. The spinner stays on until a page
                // answer or failure calls setRefreshing(false).
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Utilites.isLogin()) {
                            getPageWithProgress(menuid);
                        } else {
                            getPageByID(menuid);
                        }
                    }
                }, 300);
            }
        });
        // Retry from the error image clears the rows so no stale content sits behind the progress
        // view. It always calls getPageByID, even when logged in, so a homeModelRecent left from
        // an earlier load is still put first.
        loadFrameLayout.getErrorImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListHome.clear();
                mHomeAdapter.notifyDataSetChanged();
                loadFrameLayout.showProgressView();
                getPageByID(menuid);
            }
        });
        materialBanner.setOnItemClickListener(new MaterialBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes mListBanner, the same list given to setPages, so the two stay
                // aligned until the next answer refills it.
                ItemsEntity mItemsEntity = mListBanner.get(position);
                // Banner clicks have no source view, so null is forwarded.
                OnItemClick(mItemsEntity, null);
            }
        });

        initAds(view);
    }

    void initAds(View view) {
        // The ad container is made as wide as the screen, with its height following the ad.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        llAds.setLayoutParams(params);

        adView = new PublisherAdView(mActivity);
        AdSize adSize = new AdSize(300, 250);
        // Both the standard banner size and the 300x250 size are allowed, so the ad served may be
        // either one.
        adView.setAdSizes(AdSize.BANNER, adSize);
        adView.setAdUnitId("/21674039199/THVL_App_TopBanner_300x250");

        // Every listener callback only logs, so a failed ad leaves the container empty and the
        // page unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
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
        // The view is attached to the container before loadAd starts the request.
        llAds.addView(adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onDestroyView() {
        // The ad view goes with the page's views; onViewCreated makes a new one.
        if (adView != null) adView.destroy();
        super.onDestroyView();
    }

    /**
     * Replaces the plain indicator set just before in each page answer with a styled one:
     * transparent stroke, blue fill, white page dots, 20 between dots, right-aligned.
     */
    private void initIndicator() {
        circlePageIndicator = new CirclePageIndicator(mActivity);
        circlePageIndicator.setStrokeColor(Color.TRANSPARENT);
        circlePageIndicator.setFillColor(mActivity.getResources().getColor(R.color.blue_main));
        // dip2Pix turns the 4 dp radius into pixels for this screen.
        circlePageIndicator.setRadius(MaterialBanner.dip2Pix(mActivity, 4));
        circlePageIndicator.setBetween(20);
        circlePageIndicator.setPageColor(Color.WHITE);

        materialBanner.setIndicator(circlePageIndicator);
        materialBanner.setIndicatorGravity(IndicatorGravity.RIGHT);
    }

    public void getPageByID(String menuID) {

        ServiceUtils.getCmService(mActivity).getPageByMenuID(menuID).enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                // A success status with a null body is handled the same way as an error status.
                if (response.isSuccessful() && response.body() != null) {
                    // All three lists are cleared first, so a refresh replaces the rows instead of
                    // appending to them.
                    mListBanner.clear();
                    mListRibbon.clear();
                    mListHome.clear();
                    if (response.body().getBanners() != null) {
                        mListBanner.addAll(response.body().getBanners());
                    }
                    if (response.body().getRibbons() != null) {
                        mListRibbon.addAll(response.body().getRibbons());
                    }
                    // With no banners, the carousel is hidden (GONE) and its space is freed.
                    if (mListBanner.size() > 0) {
                        materialBanner.setVisibility(View.VISIBLE);
                        materialBanner.setPages(new ViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new BannerHolder();
                            }
                        }, mListBanner);
                        materialBanner.setIndicator(new CirclePageIndicator(mActivity));
                        int measuredWidth = ScreenUtils.getScreenWidth();
                        int h = 9;
                        int v = 21;

                        // Height is 9/21 of the screen width, multiplied first so integer division
                        // truncates only once: 1080 px gives 1080*9 = 9720, and 9720/21 = 462.
                        int height = measuredWidth * h / v;
                        materialBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        materialBanner.setVisibility(View.VISIBLE);
                        materialBanner.requestFocus();
                        initIndicator();
                    } else {
                        materialBanner.setVisibility(View.GONE);
                    }

                    // The continue-watching row, when present, always comes before the ribbon
                    // rows.
                    if (homeModelRecent != null){
                        mListHome.add(homeModelRecent);
                    }
                    if (mListRibbon.size() > 0) {
                        for (int i = 0; i < mListRibbon.size(); i++) {
                            MainRibbon mainRibbon = mListRibbon.get(i);
                            // add check empty main ribbon
                            if (mainRibbon != null && mainRibbon.getItems() != null && mainRibbon.getItems().size()>0) {

                                // Ribbon type maps to a display name, and the display name maps to
                                // items per page; both are passed, with the item_margin_1 spacing,
                                // to the row's own MainAdapter.
                                String typeDisplay = TypeDisplay.getTypeDisplay(String.valueOf(mainRibbon.getType()));
                                double itemsPerPage = TypeDisplay.getNumberIte(typeDisplay);
                                int horizontalSpacing = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                                MainAdapter mMainAdapter = new MainAdapter(mainRibbon.getItems(), HomeFragment.this, mActivity, typeDisplay, itemsPerPage, horizontalSpacing, 0);

                                HomeModel mHomeModel = new HomeModel(mainRibbon, mMainAdapter);
                                mListHome.add(mHomeModel);
                            }
                        }
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    // The empty view shows only with no banners and no rows, so a page whose
                    // ribbons are all empty and that has no progress row shows it.
                    if (mListBanner != null && mListBanner.size() == 0 && mListHome != null && mListHome.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }
                } else {
                    loadFrameLayout.showErrorView();
                }
                // Runs on both the success and the error branch, so a pull-to-refresh always ends
                // here or in onFailure.
                swiperefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<PageResponse> call, Throwable t) {
                loadFrameLayout.showErrorView();
                swiperefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Starts two requests at once. When the progress response succeeds or fails, it stores
     * homeModelRecent and then calls getPageByID. The page request below runs separately and also
     * puts homeModelRecent first, so whichever page response is handled last keeps the row.
     */
    public void getPageWithProgress(final String menuID) {

        ServiceUtils.getCmService(mActivity).
                getListProgress().enqueue(new Callback<WatchContinueResponse>() {
            @Override
            public void onResponse(Call<WatchContinueResponse> call, Response<WatchContinueResponse> response) {
                // On a non-success status neither homeModelRecent nor the screen changes here, and
                // getPageByID is not called; only the page request below updates the view.
                if (response.isSuccessful()) {
                    MainRibbon mWatch = new MainRibbon();
                    if (response.body() != null && response.body().getItems() != null && response.body().getItems().size() > 0) {

                        mWatch.setName("XEM TIẾP");
                        mWatch.setItems(response.body().getItems());
                        // mListRibbon is cleared by every page answer, so this entry does not
                        // survive one; the row reaches the screen through homeModelRecent.
                        mListRibbon.add(mWatch);
                    }

                    // The continue-watching row always uses the landscape display, whatever type
                    // the ribbons have.
                    String typeDisplay = TypeDisplay.landscape;
                    double itemsPerPage = TypeDisplay.getNumberIte(typeDisplay);
                    int horizontalSpacing = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);

                    // Missing or empty progress items set homeModelRecent to null, so the next
                    // page answer drops the row.
                    if (mWatch.getItems() != null && mWatch.getItems().size() > 0) {
                        MainAdapter mMainAdapter = new MainAdapter(mWatch.getItems(), HomeFragment.this, mActivity, typeDisplay, itemsPerPage, horizontalSpacing, 0);

                        homeModelRecent = new HomeModel(mWatch, mMainAdapter);
                    } else {
                        homeModelRecent = null;
                    }

                    // The page is then fetched again, in addition to the request started below.
                    getPageByID(menuid);
                }
            }

            @Override
            public void onFailure(Call<WatchContinueResponse> call, Throwable t) {
                // On network failure the page still loads, and homeModelRecent keeps whatever
                // value it already had.
                getPageByID(menuid);
            }
        });

        // Enqueued right after the progress request without waiting for it, so the two answers can
        // arrive in either order.
        ServiceUtils.getCmService(mActivity).getPageByMenuID(menuID).enqueue(new Callback<PageResponse>() {
            @Override
            public void onResponse(Call<PageResponse> call, Response<PageResponse> response) {
                // Same handling as getPageByID: error status or null body shows the error view.
                if (response.isSuccessful() && response.body() != null) {
                    mListBanner.clear();
                    mListRibbon.clear();
                    mListHome.clear();
                    if (response.body().getBanners() != null) {
                        mListBanner.addAll(response.body().getBanners());
                    }
                    if (response.body().getRibbons() != null) {
                        mListRibbon.addAll(response.body().getRibbons());
                    }
                    // Banner setup matches getPageByID, including the 9/21 height and the styled
                    // indicator.
                    if (mListBanner.size() > 0) {
                        materialBanner.setVisibility(View.VISIBLE);
                        materialBanner.setPages(new ViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new BannerHolder();
                            }
                        }, mListBanner);
                        materialBanner.setIndicator(new CirclePageIndicator(mActivity));
                        int measuredWidth = ScreenUtils.getScreenWidth();
                        int h = 9;
                        int v = 21;

                        int height = measuredWidth * h / v;
                        materialBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                        materialBanner.setVisibility(View.VISIBLE);
                        materialBanner.requestFocus();
                        initIndicator();
                    } else {
                        materialBanner.setVisibility(View.GONE);
                    }
                    // The progress path may already have set the row, so a later answer here keeps it.
                    if (homeModelRecent != null) {
                        mListHome.add(homeModelRecent);
                    }
                    if (mListRibbon.size() > 0) {
                        for (int i = 0; i < mListRibbon.size(); i++) {
                            MainRibbon mainRibbon = mListRibbon.get(i);
                            // Ribbons with null or empty items get no row, as in getPageByID.
                            if (mainRibbon == null || mainRibbon.getItems() == null || mainRibbon.getItems().size() == 0) continue;
                            // Same mapping as getPageByID, but this MainAdapter gets no trailing 0
                            // argument.
                            String typeDisplay = TypeDisplay.getTypeDisplay(String.valueOf(mainRibbon.getType()));
                            double itemsPerPage = TypeDisplay.getNumberIte(typeDisplay);
                            int horizontalSpacing = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
                            MainAdapter mMainAdapter = new MainAdapter(mainRibbon.getItems(), HomeFragment.this, mActivity, typeDisplay, itemsPerPage, horizontalSpacing);

                            HomeModel mHomeModel = new HomeModel(mainRibbon, mMainAdapter);
                            mListHome.add(mHomeModel);
                        }
                    }
                    // Done after all rows are added, so the adapter redraws once for the whole
                    // page.
                    mHomeAdapter.notifyDataSetChanged();
                    // Empty only when there are no banners and no rows, including the progress
                    // row.
                    if (mListBanner != null && mListBanner.size() == 0 && mListHome != null && mListHome.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }
                } else {
                    loadFrameLayout.showErrorView();
                }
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
    public void OnItemClick(ItemsEntity mItemsEntity, View view) {
        // Clicks from banners and from every ribbon adapter end up here.
        if (mMainItemCallBack != null)
            mMainItemCallBack.OnItemClick(mItemsEntity, view);
    }

    /**
     * Builds Rx versions of the page and progress requests. Each one turns any error into an empty
     * PageResponse or an empty list, and each subscribes on a new thread.
     */
    private void getHomeRx(String id){
        Observable<PageResponse> mPageResponse =ServiceUtils.getCmService(mActivity).getPageByMenuIDRx(id)
                .onErrorReturn(new Func1<Throwable, PageResponse>() {
                    @Override
                    public PageResponse call(Throwable throwable) {
                        return new PageResponse();
                    }
                })
                .subscribeOn(Schedulers.newThread());

        Observable<List<ItemsEntity>> mWatchRibbon = ServiceUtils.getCmService(mActivity).getListProgressRx()
                .onErrorReturn(new Func1<Throwable, List<ItemsEntity>>() {
                    @Override
                    public List<ItemsEntity> call(Throwable throwable) {
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.newThread());
        // Both observables are subscribed with no subscriber, which starts the requests. The
        // CompositeSubscription is local, so nothing later can unsubscribe it.
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(mPageResponse.subscribe());
        compositeSubscription.add(mWatchRibbon.subscribe());
    }
}
