/*
 * Shows the account screen as three swipeable tabs (profile, payment history and notifications)
 * under a fixed "TÀI KHOẢN" title. onCreate inflates the layout, binds the views and attaches an
 * adapter built over the two still-empty lists. Only after that does it fill those same lists with
 * titles and fragments and notify the adapter. The title at each index labels the fragment at the
 * same index, so index 0 "THÔNG TIN" goes with the profile fragment. Tapping the menu area acts as
 * the back button.
 */
package com.elvotec.androidclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotec.androidclient.MyActivity;
import com.elvotec.androidclient.adapter.TabPagerAdapter;
import com.elvotec.androidclient.fragment.HistoryPaymentFrament;
import com.elvotec.androidclient.fragment.NotificationFragment;
import com.elvotec.androidclient.fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import vn.thvl.app.R;

public class AccountActivity extends MyActivity implements View.OnClickListener{
	protected TabLayout tabs;
	protected ViewPager viewpager;
	private List<Fragment> mListFragment = new ArrayList<>();
	private List<String> mListTitle = new ArrayList<>();
	private TabPagerAdapter mAdapter;
	protected ImageView imageView1;
	protected RelativeLayout rlMenu;
	protected TextView titleText;
	protected LinearLayout llTop;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, whose findViewById calls would otherwise find
		// nothing.
		super.setContentView(R.layout.activity_account);
		mActivity = this;
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		mListFragment = new ArrayList<>();
		mListTitle = new ArrayList<>();
		initView();
		// setupViewPager needs the views from initView and must run before initData, which calls
		// notifyDataSetChanged on the adapter created here.
		setupViewPager();
		initData();
	}

	private void initData() {
		// Both lists are cleared and refilled in place rather than replaced, so the list objects
		// handed to the adapter in setupViewPager are the ones that change. Clearing first keeps a
		// repeated call from adding duplicate tabs.
		mListTitle.clear();
		mListTitle.add("THÔNG TIN");
		mListTitle.add("GIAO DỊCH");
		titleText.setText("TÀI KHOẢN");
		mListTitle.add("THÔNG BÁO");
		ProfileFragment profileFragment = ProfileFragment.newInstance(AccountActivity.this);
		mListFragment.clear();
		mListFragment.add(profileFragment);
		HistoryPaymentFrament historyPaymentFrament = HistoryPaymentFrament.newInstance(AccountActivity.this);
		mListFragment.add(historyPaymentFrament);
		NotificationFragment notificationFragment = NotificationFragment.newInstance(mActivity);
		mListFragment.add(notificationFragment);
		mAdapter.notifyDataSetChanged();

	}

	private void setupViewPager() {
		tabs.setupWithViewPager(viewpager);
		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mListFragment, mListTitle);
		viewpager.setAdapter(mAdapter);
	}

	private void initView() {
		tabs = (TabLayout) findViewById(R.id.tabs);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
		rlMenu.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		llTop = (LinearLayout) findViewById(R.id.ll_top);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so views inflated in this activity pick up its
		// configured fonts.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_menu) {
			onBackPressed();
		}
	}
}
