/*
 * Lets the user submit a code to the billing service. The background is the blurred saved image
 * from Utils.getBitmap, and the submit button is enabled only while the field has text. Pressing
 * it shows a modal spinner and posts the text as the form field "code". On an HTTP success a toast
 * appears and the screen closes; on an HTTP error or a network failure a toast appears and the
 * screen stays open. The spinner is dismissed in both callbacks.
 */
package com.elvotec.androidclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.model.BuyCodeResponse;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class UpdateVipActivity extends MyActivity implements View.OnClickListener {

    protected ImageView ivBg;
    protected TextView tvTitileDes;
    protected EditText etCode;
    protected Button btnSubmit;
    private String TAG = UpdateVipActivity.class.getSimpleName();
    /**
     * Spinner dialog built once at the end of onCreate, shown when submitting and dismissed in
     * both the response and the failure callbacks.
     */
    private ProgressDialog loadding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.update_vip_activity);
        // mActivity is set here because the callbacks build their Toasts from it.
        mActivity = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.menu_update_vip));
        }

        initView();

        // getBitmap returns null on any read or decode error, so the background may end up empty;
        // an exception thrown here is only printed.
        try {
            ivBg.setBackground(Utils.getBitmap(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button follows the text length: typing "A" enables it, and deleting back to
                // an empty field disables it again. Until the first edit, its state comes from the
                // layout.
                if (editable.length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });

        loadding = new ProgressDialog(this);
        loadding.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadding.setMessage("Please wait...");
        loadding.setIndeterminate(true);
        loadding.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        tvTitileDes = (TextView) findViewById(R.id.tv_titile_des);
        etCode = (EditText) findViewById(R.id.et_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                loadding.show();
                // The code is sent exactly as typed, with no trimming or other checks.
                String code = etCode.getText().toString();
                FormBody formBody = new FormBody.Builder()
                        .add("code", code)
                        .build();
                Call<BuyCodeResponse> call = ServiceUtils.getBillingService(this).actiCodeVip(formBody);
                call.enqueue(new Callback<BuyCodeResponse>() {
                    @Override
                    public void onResponse(Call<BuyCodeResponse> call, Response<BuyCodeResponse> response) {
                        // Success is judged only by the HTTP status; the body of the response is
                        // not read.
                        if (response.isSuccessful()) {
                            Toast.makeText(mActivity, "Kích hoạt thành công", Toast.LENGTH_SHORT).show();
                            // Closes the screen through the normal back action once the code has
                            // been accepted.
                            onBackPressed();
                        } else {
                            Toast.makeText(mActivity, "Kích hoạt thất bại", Toast.LENGTH_SHORT).show();
                        }
                        loadding.dismiss();
                    }

                    @Override
                    public void onFailure(Call<BuyCodeResponse> call, Throwable throwable) {
                        loadding.dismiss();
                        Toast.makeText(mActivity, "Có lỗi xảy ra", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }
    }
}
