/*
 * Lets the user change the name sent as last_name and, when switch1 is on, the password as well.
 * onCreate builds the view and one progress dialog and fills the name field from the stored
 * Profile. A tap on btn_register runs update(), which checks the fields and then always sends the
 * name first. When that succeeds, the returned profile is saved to preferences, and
 * updatePassword() may be called from inside that callback, so a password request is only made
 * after a successful name update. A successful password change opens LoginActivity with the task
 * cleared.
 */
package com.elvotec.androidclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.google.gson.Gson;
import com.elvotec.androidclient.LoginActivity;
import com.elvotec.androidclient.MyActivity;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.Profile;
import com.elvotec.androidclient.model.ProfileMain;
import com.elvotec.androidclient.model.SuccessResponse;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import vn.thvl.app.R;

public class UpdateProfileActivity extends MyActivity implements View.OnClickListener {

    protected ImageView imageView1;
    protected RelativeLayout rlMenu;
    protected TextView titleText;
    protected ImageButton btnSearch;
    protected LinearLayout llTop;
    protected EditText etName;
    protected EditText etPassword;
    protected EditText etPassword1;
    protected Button btnRegister;
    protected SwitchCompat switch1;
    protected TextView tvForgetpass;
    protected PercentRelativeLayout main;
    /**
     * One dialog serves the whole name-then-password chain. It is shown before the name request
     * and dismissed by whichever callback ends the chain, so updatePassword() does not show it
     * again.
     */
    private ProgressDialog progress;
    protected EditText etPasswordCurrent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.updateprofile_fragment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // mActivity is inherited. The toasts, keyboard hiding and service calls below all use it,
        // so it is set before any click can arrive.
        mActivity = this;
        progress = new ProgressDialog(this);
        progress.setTitle("");
        progress.setMessage("Vui lòng đợi");
        initView();
        // getProfile() can yield null (see the null check in the callbacks), and then the chained
        // getters throw. The exception is caught and printed, so the screen still opens with an
        // empty name field.
        try {
            Profile profile =
                    Utilites.getProfile();
            etName.setText(profile.getProfile().getLast_name());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initView() {
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
        rlMenu.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        btnSearch = (ImageButton) findViewById(R.id.btn_search);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword1 = (EditText) findViewById(R.id.et_password_1);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        switch1 = (SwitchCompat) findViewById(R.id.switch1);
        tvForgetpass = (TextView) findViewById(R.id.tv_forgetpass);
        main = (PercentRelativeLayout) findViewById(R.id.main);
        etPasswordCurrent = (EditText) findViewById(R.id.et_password_current);
    }

    /**
     * Only two views use this listener: btn_register starts the update, and rl_menu closes the
     * screen without sending anything.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            update();
        } else if (v.getId() == R.id.rl_menu) {
            finish();
        }
    }

    /**
     * All four fields are trimmed, so input of only spaces counts as empty. The checks run in the
     * order name, current password, new password, confirmation, and only the first one that fails
     * is reported by toast. Nothing is sent until every check the switch requires has passed.
     */
    private void update() {
        String name = etName.getText().toString().trim();
        String passwordcurrent = etPasswordCurrent.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String passwordConfirm = etPassword1.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(mActivity, "Tên không được để trống", Toast.LENGTH_SHORT).show();
        } else if (switch1.isChecked()) {
            if (StringUtils.isEmpty(passwordcurrent)) {
                Toast.makeText(mActivity, "Mật khẩu cũ không được để trống", Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                Toast.makeText(mActivity, "Mật khẩu mới không được để trống", Toast.LENGTH_SHORT).show();
            } else if (!password.equals(passwordConfirm)) {
                Toast.makeText(mActivity, "Mật khẩu mới không giống nhau", Toast.LENGTH_SHORT).show();
            } else {
                Utilites.hideKeyboard(mActivity);
                // Only the name goes in this request. The passwords stay in the captured locals
                // and are passed to updatePassword() once the name update succeeds.
                RequestBody formBody = new FormBody.Builder()
                        .add("last_name", name)
                        .build();
                // The dialog may already be up from an earlier tap whose request has not finished,
                // so it is only shown when hidden.
                if (!progress.isShowing()) {
                    progress.show();
                }
                ServiceUtils.getCasService(mActivity)
                        .updateProfile(formBody)
                        .enqueue(new retrofit2.Callback<ProfileMain>() {
                            @Override
                            public void onResponse(Call<ProfileMain>
                                                           call, Response<ProfileMain> response) {
                                // The response body replaces the nested profile in the stored
                                // Profile (a new one if none is stored), which is then written back
                                // as JSON under "profile" in the "elvotec" preferences.
                                if (response.isSuccessful()) {
                                    SPUtils util = new SPUtils("elvotec");
                                    Profile profile =
                                            Utilites.getProfile();
                                    if (profile == null) {
                                        profile = new Profile();
                                    }
                                    profile.setProfile(response.body());
                                    Gson gson = new Gson();
                                    String json = gson.toJson(profile);
                                    util.putString("profile", json);
                                    // switch1 is read again here, when the response arrives. If
                                    // the dialog is showing and the switch has been turned off in
                                    // the meantime, the flow ends after the name update. Otherwise
                                    // the password request is sent with the values checked at tap
                                    // time, and the dialog stays up until that request ends.
                                    if (progress.isShowing() && !switch1.isChecked()) {
                                        Toast.makeText(mActivity, "Cập nhật tên thành công", Toast.LENGTH_SHORT).show();
                                        progress.dismiss();
                                    } else {
                                        updatePassword(passwordcurrent, password);
                                    }
                                } else {
                                    // On an unsuccessful HTTP status nothing is stored and no
                                    // password request is made.
                                    UtilsMessage.showApiMessage(main, response);
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ProfileMain> call, Throwable
                                    t) {
                                // A network or conversion failure ends the chain here in the same
                                // way, before any password request.
                                UtilsMessage.showUnknowMessage(main, mActivity, t);
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        });

            }
        } else {
            // With switch1 off at tap time only the name is sent. The password fields are not
            // checked here, so no password request follows, whatever the switch shows when the
            // response arrives.
            Utilites.hideKeyboard(mActivity);
            RequestBody formBody = new FormBody.Builder()
                    .add("last_name", name)
                    .build();
            if (!progress.isShowing()) {
                progress.show();
            }
            ServiceUtils.getCasService(mActivity)
                    .updateProfile(formBody)
                    .enqueue(new retrofit2.Callback<ProfileMain>() {
                        @Override
                        public void onResponse(Call<ProfileMain>
                                                       call, Response<ProfileMain> response) {
                            if (response.isSuccessful()) {
                                SPUtils util = new SPUtils("elvotec");
                                Profile profile =
                                        Utilites.getProfile();
                                if (profile == null) {
                                    profile = new Profile();
                                }
                                profile.setProfile(response.body());
                                Gson gson = new Gson();
                                String json = gson.toJson(profile);
                                util.putString("profile", json);
                                // In this branch the success toast shows on every successful
                                // response. In the password branch it shows only when the flow
                                // stops after the name update.
                                Toast.makeText(mActivity, "Cập nhật tên thành công", Toast.LENGTH_SHORT).show();
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            } else {
                                UtilsMessage.showApiMessage(main, response);
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileMain> call, Throwable
                                t) {
                            UtilsMessage.showUnknowMessage(main, mActivity, t);
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });

        }
    }

    /**
     * Sends the old and new passwords that update() has checked. It is only called from the
     * name-update callback, while the progress dialog is already showing, and it is the step that
     * closes that dialog.
     */
    private void updatePassword(String passwordcurrent, String password) {
        RequestBody formBody = new FormBody.Builder()
                .add("old_password", passwordcurrent)
                .add("password", password)
                .build();
        ServiceUtils.getCasService(mActivity)
                .updatePassword(passwordcurrent, password)
                .enqueue(new retrofit2.Callback<SuccessResponse>() {
                    @Override
                    public void onResponse(Call<SuccessResponse>
                                                   call, Response<SuccessResponse> response) {
                        if (response.isSuccessful()) {
                            Toast.makeText(mActivity, "Cập nhật thành công", Toast.LENGTH_SHORT).show();
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back cannot return to this screen. NO_HISTORY keeps
                            // the login screen out of the back stack once the user leaves it.
                            Intent i = new Intent(mActivity, LoginActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(i);

                        } else {
                            UtilsMessage.showApiMessage(main, response);
                            if (progress.isShowing() && !switch1.isChecked()) {
                                progress.dismiss();
                            }
                        }
                        // This check runs after both outcomes, so the dialog is closed on success
                        // and on every error response, whatever the switch check above decided.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<SuccessResponse> call, Throwable
                            t) {
                        UtilsMessage.showUnknowMessage(main, mActivity, t);
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                });
    }
}
