package com.elvotec.androidclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;
import com.elvotec.androidclient.activity.ForgetPasswordActivity;
import com.elvotec.androidclient.activity.RegisterActivity;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.LoginResponse;
import com.elvotec.androidclient.model.Profile;
import com.elvotec.androidclient.model.Subscription;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.thvl.app.R;

/**
 * Logs in by email and password and stores "cas_token", "profile" and "sf_is_vip". Opened from the
 * menu (int extra "type" 1) it returns RESULT_OK to the menu's activity; otherwise it opens the main
 * screen.
 */
public class LoginActivity extends MyActivity implements View.OnClickListener {
    protected RelativeLayout activityLogin;
    protected EditText edtEmail;
    protected EditText edtPassword;
    protected Button btnLogin;
    protected TextView tvRegister;
    protected TextView tvForgetPassword;
    protected ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);
        mActivity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        activityLogin = (RelativeLayout) findViewById(R.id.activity_login);
        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_register) {
            startActivity(new Intent(mActivity, RegisterActivity.class));
        } else if (view.getId() == R.id.tv_forget_password) {
            startActivity(new Intent(mActivity, ForgetPasswordActivity.class));
        } else if (view.getId() == R.id.btn_login) {
            // The same checks and messages as the register screen.
            String email = edtEmail.getText().toString().trim();
            String password = edtPassword.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(mActivity, "Email không đúng định dạng", Toast.LENGTH_SHORT).show();
                return;
            } else if (password.isEmpty()) {
                Toast.makeText(mActivity, "Mật khẩu không được để trống", Toast.LENGTH_SHORT).show();
                return;
            }
            Utilites.hideKeyboard(mActivity);
            progressBar.setVisibility(View.VISIBLE);
            btnLogin.setEnabled(false);
            ServiceUtils.getCasService(mActivity).login(email, password).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    if (response.isSuccessful() && response.body() != null) {
                        loginSuccess(response.body());
                    } else {
                        UtilsMessage.showApiMessage(activityLogin, response);
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    UtilsMessage.showUnknowMessage(activityLogin, mActivity, t);
                }
            });
        }
    }

    private void loginSuccess(LoginResponse body) {
        Profile profile = new Profile();
        profile.setProfile(body.getProfile());
        SPUtils spUtils = new SPUtils("elvotec");
        spUtils.putString("cas_token", body.getCas_token());
        spUtils.putString("profile", new Gson().toJson(profile));
        // A subscription means VIP, who gets no ads ("sf_is_vip"); the screen closes once it is known.
        ServiceUtils.getBillingService(mActivity).getSubscription().enqueue(new Callback<Subscription>() {
            @Override
            public void onResponse(Call<Subscription> call, Response<Subscription> response) {
                done(response.isSuccessful() && response.body() != null);
            }

            @Override
            public void onFailure(Call<Subscription> call, Throwable t) {
                done(false);
            }
        });
    }

    private void done(boolean vip) {
        new SPUtils("elvotec").putBoolean("sf_is_vip", vip);
        if (getIntent().getIntExtra("type", 0) == 1) {
            setResult(RESULT_OK);
        } else {
            // A main screen already below (login reached from register or forgot password) is
            // brought back instead of a second one opening.
            startActivity(new Intent(mActivity, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }
}
