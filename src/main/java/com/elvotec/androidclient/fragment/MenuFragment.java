/*
 * Builds the sliding menu: a vertical list of menu entries drawn by MenuAdapter, an account header
 * that shows either the stored profile or a login prompt, account actions, a profile page entry, a
 * terms link and a version line. Every choice goes to the host through the one OnMenuClick
 * callback. It carries either the tapped entry and its position, or a null entry and a fixed code:
 * 0 for close, 2 for the VIP upgrade, 3 for the account, 4 for the profile page. mCurrentMenu
 * records which entry is highlighted. updateData reruns initData so the header can be redrawn from
 * the current login state.
 */
package com.elvotec.androidclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.LoginActivity;
import com.elvotec.androidclient.adapter.MenuAdapter;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.model.Profile;
import com.elvotec.androidclient.model.menu.ItemsMenuEntity;

import java.util.ArrayList;
import java.util.List;

import vn.thvl.app.R;

public class MenuFragment extends Fragment implements MenuAdapter.OnMenuCalLBack,View.OnClickListener {
    protected ImageView userAvatar;
    protected LinearLayout llAccount;
    protected TextView tvMenuAccount;
    private MenuAdapter.OnMenuCalLBack menuCalLBack;
    private Context mActivity;
    private List<ItemsMenuEntity> mListMenu = new ArrayList<>();
    /**
     * Index of the highlighted list entry. It starts at 0 and is set to -1 while the profile page
     * entry is the marked one.
     */
    private int mCurrentMenu = 0;
    protected View rootView;
    protected TextView userName;
    protected TextView tvEmail;
    protected ImageView ivDes;
    protected LinearLayout llIsLogin;
    protected TextView tvMenuChangePass;
    protected TextView tvMenuUpdateVip;
    protected TextView tvMenuLogin;
    protected LinearLayout llNoLogin;

    protected RelativeLayout menuHeader;

    protected LinearLayout llPolicy;
    protected TextView tvMenuPageProfile;

    protected TextView tvVersion;

    private MenuAdapter mMenuAdapter;
    private Handler handler;
    protected RelativeLayout rlInfo;
    protected LinearLayout llIcon;
    protected LinearLayout rlBottom;
    /**
     * The menu list, callback and context are set straight on fields, and the arguments bundle
     * stays empty. The same list object is handed to the adapter made in onViewCreated.
     */
    public static MenuFragment newInstance(List<ItemsMenuEntity> mListMenu,  MenuAdapter.OnMenuCalLBack menuCalLBack, Context mActivity) {
        Bundle args = new Bundle();
        MenuFragment fragment = new MenuFragment();
        fragment.mListMenu = mListMenu;
        fragment.menuCalLBack = menuCalLBack;
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fargment_sliding_menu, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The adapter starts from mCurrentMenu, so a view made again keeps the entry last
        // highlighted in this instance.
        mMenuAdapter = new MenuAdapter(mActivity, mListMenu, this, mCurrentMenu);
        menuRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not dispatch its scrolls to an enclosing
        // nested-scrolling parent.
        menuRecyclerView.setNestedScrollingEnabled(false);
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        menuRecyclerView.setAdapter(mMenuAdapter);
        // initData runs last, after every view is bound and the list is set up, to fill the header
        // and the version text.
        initData();
    }
    protected RecyclerView menuRecyclerView;
    protected FrameLayout menuFrame;
    /**
     * Binds every menu view. The change-password, VIP, login, account and profile page rows go to
     * onClick, and the terms row has its own listener.
     */
    private void initView(View view) {
        userAvatar = (ImageView) view.findViewById(R.id.user_avatar);
        rlInfo = (RelativeLayout) view.findViewById(R.id.rl_info);
        userName = (TextView) view.findViewById(R.id.user_name);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        menuHeader = (RelativeLayout) view.findViewById(R.id.menu_header);
        divide = view.findViewById(R.id.divide);
        menuRecyclerView = (RecyclerView) view.findViewById(R.id.menu_recycler_view);
        menuFrame = (FrameLayout) view.findViewById(R.id.menu_frame);
        tvMenuAccount = (TextView) view.findViewById(R.id.tv_menu_account);
        tvMenuChangePass = (TextView) view.findViewById(R.id.tv_menu_change_pass);
        tvMenuChangePass.setOnClickListener(this);
        tvMenuUpdateVip = (TextView) view.findViewById(R.id.tv_menu_update_vip);
        tvMenuUpdateVip.setOnClickListener(this);
        llIsLogin = (LinearLayout) view.findViewById(R.id.ll_is_login);
        tvMenuLogin = (TextView) view.findViewById(R.id.tv_menu_login);
        tvMenuLogin.setOnClickListener(this);
        divide1 = view.findViewById(R.id.divide_1);
        llNoLogin = (LinearLayout) view.findViewById(R.id.ll_no_login);
        ivDes = (ImageView) view.findViewById(R.id.iv_des);
        llIcon = (LinearLayout) view.findViewById(R.id.ll_icon);
        llAccount = (LinearLayout) view.findViewById(R.id.ll_account);
        llAccount.setOnClickListener(this);
        tvMenuPageProfile = (TextView) view.findViewById(R.id.tv_menu_page_profile);
        llPageProfile = (LinearLayout) view.findViewById(R.id.ll_page_profile);
        llPageProfile.setOnClickListener(this);
        vFocus = view.findViewById(R.id.v_focus);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        rlBottom = (LinearLayout) view.findViewById(R.id.rl_bottom);
        llPolicy = (LinearLayout) view.findViewById(R.id.ll_policy);
        llPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms-of-use web page through an ACTION_VIEW intent, so whatever app
                // handles web addresses shows it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tv-portal.example/dieu-khoan-su-dung.html"));
                startActivity(browserIntent);

            }
        });
    }
    protected View vFocus;
    protected View divide;
    protected View divide1;
    protected LinearLayout llPageProfile;

    @Override
    public void OnMenuClick(ItemsMenuEntity mMenu, int position) {
        vFocus.setVisibility(View.GONE);
        if (menuCalLBack != null) {
            mCurrentMenu = position;
            // An entry whose slug equals SLUG_CHANEL_FIX still records its position in
            // mCurrentMenu but does not move the adapter's highlight.
            if (!mMenu.getSlug().equals(Constants.SLUG_CHANEL_FIX)) {
                mMenuAdapter.updatePost(mCurrentMenu);
            }
            menuCalLBack.OnMenuClick(mMenu, position);
            tvMenuPageProfile.setTextColor(mActivity.getResources().getColor(R.color.menu_normal));
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_menu_change_pass) {
            closeMenu();

        } else if (view.getId() == R.id.tv_menu_update_vip) {
            vFocus.setVisibility(View.GONE);
            if (menuCalLBack != null) {
                menuCalLBack.OnMenuClick(null, 2);
            }

        } else if (view.getId() == R.id.tv_menu_login) {
            vFocus.setVisibility(View.GONE);
            closeMenu();
            // The login screen starts 300 ms after the close request. It is started from the
            // hosting activity, so the result for ACTIVITY_RESULT_LOGIN reaches the activity's
            // onActivityResult, not this fragment's.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A fragment detached in the meantime opens nothing.
                    if (getActivity() == null) return;
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    intent.putExtra("type", 1);
                    getActivity().startActivityForResult(intent, Constants.ACTIVITY_RESULT_LOGIN);
                }
            }, 300);

        }else if (view.getId()==R.id.ll_account) {
            vFocus.setVisibility(View.GONE);
            if (menuCalLBack != null) {
                menuCalLBack.OnMenuClick(null, 3);
            }
        } else if (view.getId() == R.id.ll_page_profile) {
            if (menuCalLBack != null) {
                menuCalLBack.OnMenuClick(null, 4);
                vFocus.setVisibility(View.VISIBLE);
                // -1 matches no row index and is handed to the adapter as the current position,
                // while the visible vFocus and the white text mark the profile entry.
                mCurrentMenu = -1;
                mMenuAdapter.updatePost(mCurrentMenu);
                tvMenuPageProfile.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            }

        }
    }


    /**
     * Sends OnMenuClick with a null entry and code 0. Nothing is sent when there is no host
     * callback.
     */
    void closeMenu() {
        if (menuCalLBack != null) {
            menuCalLBack.OnMenuClick(null, 0);
        }
    }
    /**
     * Fills the header from the stored login state, then the version line. Each step sits in a
     * try, so a failure only prints a stack trace and the later steps still run.
     */
    void initData() {
        if (Utilites.isLogin()) {
            try {
                llIsLogin.setVisibility(View.VISIBLE);
                llNoLogin.setVisibility(View.GONE);
                Profile profile = Utilites.getProfile();
                // Header text and avatar are set only when the stored profile has a nested profile
                // with an id. Otherwise the logged-in block shows with whatever text it already
                // had.
                if (profile != null && profile.getProfile() != null && profile.getProfile().getId() != null) {
                    String name = "";
                    if (profile.getProfile().getFirst_name() != null) {
                        name = name + profile.getProfile().getFirst_name();
                    }
                    if (profile.getProfile().getLast_name() != null) {
                        name = name + " " + profile.getProfile().getLast_name();
                    }
                    // The profile image is cropped to 50 by 50 and falls back to the app icon on a
                    // load error. With no avatar URL, the icon itself is loaded at that size.
                    if (profile.getProfile().getAvatar() != null && !profile.getProfile().getAvatar().isEmpty()) {
                        Picasso.with(mActivity).load(profile.getProfile().getAvatar()).centerCrop().error(R.drawable.ic_icon).resize(50, 50).into(userAvatar);
                    } else {
                        Picasso.with(mActivity).load(R.drawable.ic_icon).centerCrop().resize(50, 50).into(userAvatar);
                    }
                    // The second line shows the email when it is present, else the mobile number,
                    // else the last name, else empty text. Example: with no email, no mobile and
                    // last name "L", it shows "L".
                    if (profile.getProfile().getEmail() != null && !profile.getProfile().getEmail().isEmpty()) {
                        try {
                            tvEmail.setText(profile.getProfile().getEmail());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (profile.getProfile().getMobile() != null) {
                                name = name + "|" + profile.getProfile().getMobile();
                                tvEmail.setText(profile.getProfile().getMobile());
                            } else {
                                if (profile.getProfile().getLast_name() != null) {
                                    tvEmail.setText(profile.getProfile().getLast_name());
                                } else {
                                    tvEmail.setText("");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    userName.setText(profile.getProfile().getLast_name());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Logged out: the login prompt block is shown, the header text is cleared and the
                // avatar is set back to the app icon.
                llIsLogin.setVisibility(View.GONE);
                llNoLogin.setVisibility(View.VISIBLE);
                tvEmail.setText("");
                userName.setText("");
                userAvatar.setImageResource(R.drawable.ic_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            String str = "&copy " + "TVApp - " + "Phiên bản " + "3.4.4";
            // Html.fromHtml turns "&copy " into the © sign, for example "© TVApp - Phiên bản
            // 3.4.4".
            tvVersion.setText(Html.fromHtml(str));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for the host to redraw the header and the version text. It only reruns
     * initData, so the views must already be bound.
     */
    public void updateData() {
        initData();
    }
}
