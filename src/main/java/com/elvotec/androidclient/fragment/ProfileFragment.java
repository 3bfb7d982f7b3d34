/*
 * Shows the signed-in user's profile and subscription, lets the last name be saved, and offers
 * logout. When the view is created it first fills the views from the profile cached in the
 * "elvotec" preferences. It then asks the CAS service for a fresh profile and the billing service
 * for the subscription, and both answers arrive asynchronously and update the views. Profile
 * answers are also written back to the cache as JSON. onResume reloads the shown name from that
 * cache, so a name saved elsewhere appears on return.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.activity.UpdateProfileActivity;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.customview.CircleImageView;
import com.elvotec.androidclient.model.Profile;
import com.elvotec.androidclient.model.ProfileMain;
import com.elvotec.androidclient.model.Subscription;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class ProfileFragment extends Fragment implements View.OnClickListener {
    protected CircleImageView ivAvata;
    protected RelativeLayout activityProfile;
    protected EditText inputName;
    protected EditText inputPhone;
    protected EditText inputEmail;
    protected EditText inputEnddate;
    protected EditText inputDateActi;
    protected EditText inputTypeAccount;
    protected EditText inputDateRegister;
    protected Button btnSave;
    protected Button btnUpdate;
    protected Button btnLogout;
    protected LinearLayout llEdit;
    protected TextView tvName;
    protected TextView tvEmail;
    protected TextView tvPhone;
    protected TextView tvDateRegister;
    protected TextView tvDateActi;
    protected TextView tvTypeAccount;
    protected TextView tvDateExpires;
    protected TableLayout tbViewData;
    protected View vDivide;
    private View rootView;
    private Activity mActivity;
    private boolean isEdit = false;

    /**
     * Keeps the given activity in mActivity and attaches an empty argument bundle.
     */
    public static ProfileFragment newInstance(Activity activity) {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.mActivity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here too, so a fragment the system rebuilds through its no-argument constructor has it.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept in a field because the updateProfile callbacks look up activity_profile
        // inside it to anchor their messages.
        rootView = inflater.inflate(R.layout.activity_profile, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so cached values appear at once. The two requests then overwrite
        // them when they answer, in whichever order they finish.
        initData();
        getProfile();
        getSubscription();
    }

    /**
     * Does nothing when no profile is cached. inputName gets the last name while tvName gets the
     * first name. Email takes priority: when it is non-empty it fills both email views and the
     * mobile number is not shown. The mobile goes to tvPhone only when the email is null or empty.
     */
    private void initData() {
        Profile profileGson = Utilites.getProfile();
        if (profileGson != null) {
            inputName.setText(profileGson.getProfile().getLast_name());
            tvName.setText(profileGson.getProfile().getFirst_name());
            if (profileGson.getProfile().getEmail() != null && !profileGson.getProfile().getEmail().isEmpty()) {
                inputEmail.setText(profileGson.getProfile().getEmail());
                tvEmail.setText(profileGson.getProfile().getEmail());
            } else if (profileGson.getProfile().getMobile() != null && !profileGson.getProfile().getMobile().isEmpty()) {
                tvPhone.setText(profileGson.getProfile().getMobile());
            }
            // Any exception thrown while building the Picasso request is printed instead of ending
            // the screen. The avatar is center-cropped to 50x50, and a failed URL load falls back
            // to ic_icon.
            try {
                if (profileGson.getProfile().getAvatar() != null && !profileGson.getProfile().getAvatar().isEmpty()) {
                    Picasso.with(mActivity).load(profileGson.getProfile().getAvatar())
                            .centerCrop()
                            .error(R.drawable.ic_icon)
                            .resize(50, 50)
                            .into(ivAvata);
                } else {
                    Picasso.with(mActivity)
                            .load(R.drawable.ic_icon)
                            .centerCrop()
                            .resize(50, 50)
                            .into(ivAvata);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * A null subscription changes nothing. Each date is copied only when non-empty, so a missing
     * expiry keeps whatever the views already show. Both the activation and the register views
     * take the start date. Any non-null subscription marks the account type VIP in both views.
     */
    private void initSubscriontionInfo(Subscription subscription) {
        if (subscription != null) {
            if (subscription.getExpiry_date() != null && !subscription.getExpiry_date().isEmpty()) {
                inputEnddate.setText(subscription.getExpiry_date());
                tvDateExpires.setText(subscription.getExpiry_date());
            }
            if (subscription.getStart_date() != null && !subscription.getStart_date().isEmpty()) {
                inputDateActi.setText(subscription.getStart_date());
                tvDateActi.setText(subscription.getStart_date());
            }
            if (subscription.getStart_date() != null && !subscription.getStart_date().isEmpty()) {
                inputDateRegister.setText(subscription.getStart_date());
                tvDateRegister.setText(subscription.getStart_date());
            }
            inputTypeAccount.setText("VIP");
            tvTypeAccount.setText("VIP");
        }
    }

    /**
     * A non-2xx answer makes the type input visible and shows FREE there, though tvTypeAccount is
     * not touched. A failure with no response changes nothing, so the type stays as inflated.
     */
    private void getSubscription() {
        ServiceUtils.getBillingService(mActivity).getSubscription().enqueue(new Callback<Subscription>() {
            @Override
            public void onResponse(Call<Subscription> call, Response<Subscription> response) {
                if (response.isSuccessful()) {
                    initSubscriontionInfo(response.body());
                } else {
                    inputTypeAccount.setVisibility(View.VISIBLE);
                    inputTypeAccount.setText("FREE");
                }
            }

            @Override
            public void onFailure(Call<Subscription> call, Throwable t) {

            }
        });
    }

    /**
     * Save, update and logout all use this fragment as their click listener, and onClick tells
     * them apart by view id.
     */
    private void initView(View view) {
        inputName = (EditText) view.findViewById(R.id.input_name);
        inputPhone = (EditText) view.findViewById(R.id.input_phone);
        inputEmail = (EditText) view.findViewById(R.id.input_email);
        inputDateActi = (EditText) view.findViewById(R.id.input_date_acti);
        inputDateRegister = (EditText) view.findViewById(R.id.input_date_register);
        inputTypeAccount = (EditText) view.findViewById(R.id.input_type_account);
        btnSave = (Button) view.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        activityProfile = (RelativeLayout) view.findViewById(R.id.activity_profile);
        inputEnddate = (EditText) view.findViewById(R.id.input_enddate);
        llEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvEmail = (TextView) view.findViewById(R.id.tv_email);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvDateRegister = (TextView) view.findViewById(R.id.tv_date_register);
        tvDateActi = (TextView) view.findViewById(R.id.tv_date_acti);
        tvTypeAccount = (TextView) view.findViewById(R.id.tv_type_account);
        tvDateExpires = (TextView) view.findViewById(R.id.tv_date_expires);
        tbViewData = (TableLayout) view.findViewById(R.id.tb_view_data);
        vDivide = view.findViewById(R.id.v_divide);
        btnUpdate = (Button) view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);
        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        ivAvata = (CircleImageView) view.findViewById(R.id.iv_avata);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            updateProfile();
        } else if (view.getId() == R.id.btn_update) {
            startActivity(new Intent(mActivity, UpdateProfileActivity.class));
        } else if (view.getId() == R.id.btn_logout) {
            // Asks for confirmation first. The negative button has no listener, so it only
            // dismisses the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(mActivity.getString(R.string.str_logout))
                    .setMessage(mActivity.getString(R.string.str_des_confirm_logout))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Logout clears every value in the "elvotec" preferences, including the
                            // cached profile, before the screen is refilled and the app restarted.
                            SPUtils sp = new SPUtils("elvotec");
                            sp.clear();
                            // Runs before restartApp, so it reads the preferences as they are
                            // after the clear.
                            initData();
                            Utilites.restartApp(mActivity);
                        }
                    })
                    .setNegativeButton(R.string.str_no, null).show();

        }
    }

    /**
     * Only the name field and the save button are enabled or disabled. Leaving edit mode also
     * clears focus from every input and the button. On API 11 and later the activity's options
     * menu is invalidated so that it is rebuilt.
     */
    private void edit(boolean edit) {
        isEdit = edit;
        inputName.setEnabled(edit);
        btnSave.setEnabled(edit);
        if (edit) {
            inputName.requestFocus();
            btnSave.requestFocus();
        } else {
            inputName.clearFocus();
            inputPhone.clearFocus();
            inputEmail.clearFocus();
            inputEnddate.clearFocus();
            inputDateActi.clearFocus();
            inputTypeAccount.clearFocus();
            inputDateRegister.clearFocus();
            btnSave.clearFocus();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mActivity.invalidateOptionsMenu();
        }
    }

    private void getProfile() {
        ServiceUtils.getCasService(mActivity).getprofile().enqueue(new Callback<ProfileMain>() {
            @Override
            public void onResponse(Call<ProfileMain> call, Response<ProfileMain> response) {
                if (response.isSuccessful()) {
                    // The fetched profile is merged into the stored Profile (a new one if none is
                    // stored) and saved back as JSON under "profile", so later Utilites.getProfile
                    // calls see it. tvName then switches from the first name set by initData to the
                    // last name.
                    SPUtils sp = new SPUtils("elvotec");
                    Profile profile = Utilites.getProfile();
                    if (profile == null) {
                        profile = new Profile();
                    }
                    profile.setProfile(response.body());
                    sp.putString("profile", new Gson().toJson(profile));
                    tvName.setText(response.body().getLast_name());
                }
            }

            @Override
            public void onFailure(Call<ProfileMain> call, Throwable t) {
            }
        });
    }

    /**
     * An empty name shows a toast and sends no request. Only isEmpty is checked, so a name of
     * spaces still goes through. Otherwise the name is sent as the single form field last_name.
     */
    private void updateProfile() {
        String name = inputName.getText().toString();
        if (name.isEmpty()) {
            Toast.makeText(mActivity, "Vui lòng nhập tên của bạn", Toast.LENGTH_SHORT).show();
            return;
        }
        FormBody formBody = new FormBody.Builder()
                .add("last_name", name)
                .build();
        ServiceUtils.getCasService(mActivity).updateProfile(formBody).enqueue(new Callback<ProfileMain>() {
            @Override
            public void onResponse(Call<ProfileMain> call, Response<ProfileMain> response) {
                if (response.isSuccessful()) {
                    // On success edit mode is left, and the returned profile replaces the cached
                    // inner profile in the same way getProfile does. tvName is not set here; the
                    // next onResume or getProfile shows the new name.
                    edit(false);
                    Toast.makeText(mActivity, "Cập nhật thành công", Toast.LENGTH_SHORT).show();
                    SPUtils sp = new SPUtils("elvotec");
                    Profile profile = Utilites.getProfile();
                    if (profile == null) {
                        profile = new Profile();
                    }
                    profile.setProfile(response.body());
                    sp.putString("profile", new Gson().toJson(profile));
                } else {
                    // API errors and failures are both shown against the activity_profile view
                    // found in rootView.
                    UtilsMessage.showApiMessage(rootView.findViewById(R.id.activity_profile), response);
                }
            }

            @Override
            public void onFailure(Call<ProfileMain> call, Throwable t) {
                UtilsMessage.showUnknowMessage(rootView.findViewById(R.id.activity_profile), mActivity, t);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // If no profile is cached, the resulting exception is caught and printed and the name
        // stays unchanged. Because onResume follows onViewCreated, on first display tvName
        // switches from initData's first name to the cached last name.
        try {
            Profile profile = Utilites.getProfile();
            tvName.setText(profile.getProfile().getLast_name());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
