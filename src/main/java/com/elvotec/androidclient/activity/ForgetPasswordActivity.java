/*
 * Lets a user request a password reset by email. A click on the register button trims the address,
 * checks it against the platform email pattern, hides the keyboard, shows a progress dialog and
 * sends the request. Both the response and failure callbacks dismiss the progress dialog. A
 * successful reply opens a confirmation dialog that can go to the login screen or resend the
 * request. An error reply or a network failure is reported on the main layout instead.
 */
package com.elvotec.androidclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotec.androidclient.LoginActivity;
import com.elvotec.androidclient.MyActivity;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.fragment.ConfirmDialog;
import com.elvotec.androidclient.model.SuccessResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class ForgetPasswordActivity extends MyActivity implements View.OnClickListener {
	protected PercentRelativeLayout main;
	protected EditText etEmail;
	protected Button btnRegister;
	private ProgressDialog progress;
	private ConfirmDialog confirmDialog;
	protected ImageView imageView1;
	protected RelativeLayout rlMenu;
	protected TextView titleText;
	protected ImageButton btnSearch;
	protected LinearLayout llTop;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		mActivity = this;
		// The progress dialog is built once here and reused for every request this screen sends.
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage("Vui lòng đợi");
		super.setContentView(R.layout.forges_password);
		initView();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_menu) {
			finish();
		} else if (view.getId() == R.id.btn_register) {
			final String mail = etEmail.getText().toString().trim();
			// Trimming comes first, so an address typed with surrounding spaces still passes and
			// is sent without them. An empty field fails the pattern and only shows the toast.
			if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
				Toast.makeText(mActivity, "Email không đúng định dạng", Toast.LENGTH_SHORT).show();
				return;
			}

			Utilites.hideKeyboard(mActivity);
			progress.show();
			ServiceUtils.getCasService(mActivity).forgetPassword(mail).enqueue(new Callback<SuccessResponse>() {
				@Override
				public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
					if (response.isSuccessful()) {
						// The dialog is created and shown only on the first successful reply.
						// After a resend succeeds, confirmDialog is already set, so no new dialog
						// appears.
						if (confirmDialog == null) {
							confirmDialog = ConfirmDialog.newInstance(mActivity, "KHÔI PHỤC MẬT KHẨU","Chào bạn, vui lòng kiểm tra hộp thư để khôi phục mật khẩu.", new ConfirmDialog.CallBack() {
								@Override
								public void OnLogin() {
									Intent i = new Intent(mActivity, LoginActivity.class);
									// CLEAR_TOP finishes the activities above an existing login
									// screen in the task instead of stacking another login screen
									// on top.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}

								@Override
								public void OnResend() {
									// Resending replays the button click, so the current field
									// text is validated again and a fresh request is sent.
									btnRegister.performClick();

								}
							});
							confirmDialog.show(getSupportFragmentManager(), "");
						}
					} else {
						UtilsMessage.showApiMessage(main, response);
					}
					progress.dismiss();
				}

				@Override
				public void onFailure(Call<SuccessResponse> call, Throwable t) {
					Utilites.hideKeyboard(mActivity);
					UtilsMessage.showUnknowMessage(main, mActivity, t);
					progress.dismiss();
				}
			});
		}
	}

	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
		rlMenu.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		btnSearch = (ImageButton) findViewById(R.id.btn_search);
		llTop = (LinearLayout) findViewById(R.id.ll_top);
		etEmail = (EditText) findViewById(R.id.et_email);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		main = (PercentRelativeLayout) findViewById(R.id.main);
	}
}
