/*
 * Creates an account from an email address, a name and a password typed twice. A click on the
 * register button trims all four fields and checks them in order, stopping with a toast at the
 * first problem. Otherwise it shows a progress dialog and sends the registration. A successful
 * reply opens a confirmation dialog with login and resend actions. An error reply or a network
 * failure is reported on the main layout, and the progress dialog is dismissed in every case.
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

public class RegisterActivity extends MyActivity implements View.OnClickListener {
	protected PercentRelativeLayout main;
	protected EditText etEmail;
	protected EditText etName;
	protected EditText etPassword;
	protected EditText etPassword1;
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
		// The layout is set before initView so that its findViewById calls can find the fields.
		super.setContentView(R.layout.signup_fragment);
		mActivity = this;
		progress = new ProgressDialog(this);
		progress.setTitle("");
		progress.setMessage("Vui lòng đợi");
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		initView();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_register) {
			final String mail = etEmail.getText().toString().trim();
			String name = etName.getText().toString().trim();
			String pass = etPassword.getText().toString().trim();
			String passConfirm = etPassword1.getText().toString().trim();

			// Checks run in this order: email pattern, then non-empty password, then matching
			// confirmation. The name is never checked, so an empty name is sent as it is.
			if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
				Toast.makeText(mActivity, "Email không đúng định dạng", Toast.LENGTH_SHORT).show();
				return;
			} else if (pass.isEmpty()) {
				Toast.makeText(mActivity, "Mật khẩu không được để trống", Toast.LENGTH_SHORT).show();
				return;
			} else if (!pass.equals(passConfirm)) {
				Toast.makeText(mActivity, "Mật khẩu không giống nhau", Toast.LENGTH_SHORT).show();
				return;
			}
			progress.show();
			// The same trimmed name is passed as both the second and the third argument.
			ServiceUtils.getCasService(mActivity).registerEmail(mail, name, name, pass).enqueue(new Callback<SuccessResponse>() {
				@Override
				public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
					if (response.isSuccessful()) {
						// Only the first successful reply creates and shows the dialog. Later
						// successes, such as one after a resend, find the field already set and
						// show nothing new.
						if (confirmDialog == null) {
							confirmDialog = ConfirmDialog.newInstance(mActivity, "ĐĂNG KÝ TÀI KHOẢN","Chào bạn, vui lòng kiểm tra hộp thư để hoàn tất đăng ký.", new ConfirmDialog.CallBack() {
								@Override
								public void OnLogin() {
									Intent i = new Intent(mActivity, LoginActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}

								@Override
								public void OnResend() {
									// Resend replays the button click, so the current field
									// contents are validated again before a new request goes out.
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
		} else if (view.getId() == R.id.rl_menu) {
			// Tapping the menu area behaves like the back button.
			onBackPressed();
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
		etEmail = (EditText) findViewById(R.id.et_email);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword1 = (EditText) findViewById(R.id.et_password_1);
		btnRegister = (Button) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		main = (PercentRelativeLayout) findViewById(R.id.main);
	}
}
