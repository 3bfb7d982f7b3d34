/*
 * Builds the signed-in user's profile page: a 16:9 header with avatar and full name, followed by a
 * vertical list of horizontal item ribbons. onCreate reports a screen view to Google Analytics,
 * sizes the header, fills in the name and avatar from the stored profile, and creates the outer
 * adapter over mListHome. The three request methods then run one after another. Each turns its
 * reply into a ribbon, appends it to mListHome when it has items, and refreshes the outer adapter.
 * Tapping any item hands it to Utilites.startActivity.
 */
package com.elvotec.androidclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lufficc.stateLayout.StateLayout;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.MyActivity;
import com.elvotec.androidclient.MyApplication;
import com.elvotec.androidclient.TypeDisplay;
import com.elvotec.androidclient.adapter.HomeAdapter;
import com.elvotec.androidclient.adapter.MainAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import vn.thvl.app.R;

public class ProfilePageActivity extends MyActivity implements MainItemCallBack {
	protected CircleImageView ivAvata;
	protected TextView tvName;
	protected RecyclerView rvMain;
	protected StateLayout loadFrameLayout;
	private List<MainRibbon> mListRibbon = new ArrayList<>();
	private List<HomeModel> mListHome = new ArrayList<>();
	private HomeAdapter mHomeAdapter;
	protected ImageView ivPoster;
	protected RelativeLayout rlTop;
	private Tracker mTracker;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		// GA
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Android - Profile - ");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Done GA

		super.setContentView(R.layout.profile_page);
		int width = ScreenUtils.getScreenWidth();
		// The header height keeps a 16:9 ratio to the screen width using integer division. A 1080
		// px wide screen gives 1080 * 9 / 16 = 607 px (607.5 truncated).
		int height = width * 9 / 16;
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		initView();
		// initView must run first, since rlTop is null until it is looked up.
		rlTop.setLayoutParams(params);
		// The progress view stays until the favorites request answers or fails.
		loadFrameLayout.showProgressView();
		// Starts a chain: favorites, then history (getListHistory), then watch-later
		// (getListRecent). Each request is sent only after the previous one answers, so the
		// ribbons always appear in that order; a failure is shown as a message and the chain goes on.
		getListFavorites();
		// Each part of the name is added only when present. A profile with a last name but no
		// first name yields a leading space, and a missing profile yields an empty name.
		Profile profile = Utilites.getProfile();
		StringBuilder sb = new StringBuilder();
		if (profile != null && profile.getProfile() != null && profile.getProfile().getFirst_name() != null)
			sb.append(profile.getProfile().getFirst_name());
		if (profile != null && profile.getProfile() != null && profile.getProfile().getLast_name() != null) {
			sb.append(" ");
			sb.append(profile.getProfile().getLast_name());
		}
		// A null or empty avatar URL falls back to the app icon, and a URL that fails to load also
		// ends on the icon through error(). Both paths crop the image to the same 60 x 60 size.
		if (profile != null && profile.getProfile() != null
				&& profile.getProfile().getAvatar() != null && !profile.getProfile().getAvatar().isEmpty())
			Picasso.with(mActivity)
					.load(profile.getProfile().getAvatar())
					.centerCrop()
					.error(R.drawable.ic_icon)
					.resize(60, 60)
					.into(ivAvata);
		else Picasso.with(mActivity)
				.load(R.drawable.ic_icon)
				.centerCrop()
				.resize(60, 60)
				.into(ivAvata);
		tvName.setText(sb.toString());
		// The favorites request was already enqueued above, and its callback uses mHomeAdapter.
		// This relies on Retrofit posting callbacks to the main thread, where they cannot run
		// until onCreate returns and the adapter below exists.
		mListHome = new ArrayList<>();
		mHomeAdapter = new HomeAdapter(mListHome, ProfilePageActivity.this, mActivity, false, null);
		rvMain.setHasFixedSize(true);
		rvMain.setNestedScrollingEnabled(false);
		rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
		rvMain.setAdapter(mHomeAdapter);
	}

	private void initView() {
		ivPoster = (ImageView) findViewById(R.id.iv_poster);
		rvMain = (RecyclerView) findViewById(R.id.rv_main);
		loadFrameLayout = (StateLayout) findViewById(R.id.loadFrameLayout);
		ivAvata = (CircleImageView) findViewById(R.id.iv_avata);
		tvName = (TextView) findViewById(R.id.tv_name);
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
	}

	/**
	 * Requests favorites with the arguments 0 and 20 and shows them as the "Yêu thích" ribbon.
	 * Every outcome (success, error reply or failure) calls getListHistory and switches the state
	 * layout to its content view, so the page leaves the progress view after this step.
	 */
	public void getListFavorites() {
		ServiceUtils.getCmService(ProfilePageActivity.this).getFavorites(0, 20).enqueue(new Callback<HistoryResponse>() {
			@Override
			public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
				if (response.isSuccessful()) {
					MainRibbon mainRibbon = new MainRibbon();
					mainRibbon.setName("Yêu thích");
					HistoryResponse body = response.body();
					mainRibbon.setItems(body.getItems());
					mListRibbon.add(mainRibbon);
					// Every ribbon on this page uses the landscape display type. The item ratio
					// for that type and the item margin are passed to the inner adapter.
					String typeDisplay = TypeDisplay.landscape;
					double ratio = TypeDisplay.getNumberIte(typeDisplay);
					int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
					MainAdapter mainAdapter = new MainAdapter(mainRibbon.getItems(), ProfilePageActivity.this, mActivity, typeDisplay, ratio, margin);
					HomeModel homeModel = new HomeModel(mainRibbon, mainAdapter);
					// The ribbon is kept in mListRibbon either way, but only a non-empty ribbon
					// becomes a row. An empty favorites list therefore shows no heading at all.
					if (mainRibbon.getItems().size() > 0)
						mListHome.add(homeModel);
					mHomeAdapter.notifyDataSetChanged();
					getListHistory();
					loadFrameLayout.showContentView();
				} else {
					UtilsMessage.showApiMessage(loadFrameLayout, response);
					getListHistory();
					loadFrameLayout.showContentView();
				}
			}

			@Override
			public void onFailure(Call<HistoryResponse> call, Throwable t) {
				UtilsMessage.showUnknowMessage(loadFrameLayout, mActivity, t);
				getListHistory();
				loadFrameLayout.showContentView();
			}
		});
	}

	/**
	 * Second link of the chain. It builds the "Lịch sử" ribbon the same way as favorites, then
	 * moves on to getListRecent on success, error reply and failure alike. Its error and failure
	 * branches leave the state layout alone, since favorites has already switched it to content.
	 */
	public void getListHistory() {
		ServiceUtils.getCmService(ProfilePageActivity.this).getHistory().enqueue(new Callback<HistoryResponse>() {
			@Override
			public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
				if (response.isSuccessful()) {
					MainRibbon mainRibbon = new MainRibbon();
					mainRibbon.setName("Lịch sử");
					HistoryResponse body = response.body();
					mainRibbon.setItems(body.getItems());
					mListRibbon.add(mainRibbon);
					String typeDisplay = TypeDisplay.landscape;
					double ratio = TypeDisplay.getNumberIte(typeDisplay);
					int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
					MainAdapter mainAdapter = new MainAdapter(mainRibbon.getItems(), ProfilePageActivity.this, mActivity, typeDisplay, ratio, margin);
					HomeModel homeModel = new HomeModel(mainRibbon, mainAdapter);
					if (mainRibbon.getItems().size() > 0)
						mListHome.add(homeModel);
					mHomeAdapter.notifyDataSetChanged();
					getListRecent();
					loadFrameLayout.showContentView();
				} else {
					UtilsMessage.showApiMessage(loadFrameLayout, response);
					getListRecent();
				}
			}

			@Override
			public void onFailure(Call<HistoryResponse> call, Throwable t) {
				UtilsMessage.showUnknowMessage(loadFrameLayout, mActivity, t);
				getListRecent();
			}
		});
	}

	/**
	 * Last link of the chain. The reply body is itself the item list; it is wrapped into the "Danh
	 * sách xem sau" ribbon and appended like the others, and no further request follows.
	 */
	public void getListRecent() {
		ServiceUtils.getCmService(ProfilePageActivity.this).getListRecent().enqueue(new Callback<List<ItemsEntity>>() {
			@Override
			public void onResponse(Call<List<ItemsEntity>> call, Response<List<ItemsEntity>> response) {
				if (response.isSuccessful()) {
					MainRibbon mainRibbon = new MainRibbon();
					mainRibbon.setName("Danh sách xem sau");
					mainRibbon.setItems(response.body());
					mListRibbon.add(mainRibbon);
					String typeDisplay = TypeDisplay.landscape;
					double ratio = TypeDisplay.getNumberIte(typeDisplay);
					int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.item_margin_1);
					MainAdapter mainAdapter = new MainAdapter(mainRibbon.getItems(), ProfilePageActivity.this, mActivity, typeDisplay, ratio, margin);
					HomeModel homeModel = new HomeModel(mainRibbon, mainAdapter);
					if (mainRibbon.getItems().size() > 0)
						mListHome.add(homeModel);
					mHomeAdapter.notifyDataSetChanged();
					loadFrameLayout.showContentView();
				}
			}

			@Override
			public void onFailure(Call<List<ItemsEntity>> call, Throwable t) {

			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Calligraphy wraps the base context so the text on this screen uses its configured fonts.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void OnItemClick(ItemsEntity item, View sharedView) {
		// Deciding which screen opens is left to Utilites.startActivity, which receives only the
		// item.
		Utilites.startActivity(mActivity, item);
	}
}
