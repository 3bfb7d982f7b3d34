/*
 * Shows a frameless confirmation dialog with a title and a description, and reports the login and
 * resend actions through CallBack. newInstance sets the style and stores the texts and callback in
 * fields. onCreateView then styles the dialog window, inflates and binds the layout, and fills in
 * the texts. onClick routes each click by view id: the menu area closes the dialog, register calls
 * OnLogin and then closes it, and the underlined resend link calls OnResend while the dialog stays
 * open.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotec.androidclient.api.Constants;

import vn.thvl.app.R;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {
    protected TextView tvDes;
    protected LinearLayout llTop;
    protected RelativeLayout rlMenu;
    protected TextView titleText;
    protected ImageButton btnSearch;
    protected ImageView imageView1;
    protected Button btnRegister;
    private View rootView;
    private Activity mActivity;
    private CallBack mCallBack;
    protected TextView tvSendRequest;
    private String title;
    private String des;
    protected PercentRelativeLayout main;

    /**
     * Title, description and callback live in fields, not in the empty args Bundle; setStyle is
     * called here, before the dialog is created, since DialogFragment applies the style when it
     * builds the dialog.
     */
    public static ConfirmDialog newInstance(Activity mActivity , String title , String des, CallBack callBack) {

        Bundle args = new Bundle();

        ConfirmDialog fragment = new ConfirmDialog();
        fragment.setArguments(args);
        fragment.mActivity = mActivity;
        fragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogSlideAnim);
        fragment.title = title;
        fragment.mCallBack = callBack;
        fragment.des = des;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizes the window when the soft keyboard appears instead of letting the keyboard cover
        // it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // ColorDrawable alpha runs from 0 to 255, so the black background is dimmed to
        // Constants.alpha_default.
        cd.setAlpha(Constants.alpha_default);
        getDialog().getWindow().setBackgroundDrawable(cd);
        // Taps outside do not dismiss the dialog; rl_menu and the register button are the ways
        // this class closes it.
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_confirm_register, container, false);
        initView(rootView);
        titleText.setText(title);
        // ORs the underline flag into the existing paint flags, so flags already set on the text
        // stay in place.
        tvSendRequest.setPaintFlags(tvSendRequest.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSendRequest.setText("GỬI LẠI LINK XÁC THỰC");
        tvDes.setText(des);
        return rootView;
    }

    private void initView(View view) {
        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        rlMenu = (RelativeLayout) view.findViewById(R.id.rl_menu);
        rlMenu.setOnClickListener(this);

        titleText = (TextView) view.findViewById(R.id.title_text);
        btnSearch = (ImageButton) view.findViewById(R.id.btn_search);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);
        tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvSendRequest = (TextView) view.findViewById(R.id.tv_send_request);
        tvSendRequest.setOnClickListener(this);
        btnRegister = (Button) view.findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        main = (PercentRelativeLayout) view.findViewById(R.id.main);
    }

    @Override
    public void onClick(View v) {
        // The rl_menu area works as the close control.
        if (v.getId() == R.id.rl_menu) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }

        } else if (v.getId() == R.id.btn_register) {
            // The callback may be null; register then only dismisses the dialog.
            if (mCallBack != null) {
                mCallBack.OnLogin();
            }
            if (getDialog() != null) {
                getDialog().dismiss();
            }

        } else if (v.getId() == R.id.tv_send_request) {
            // Unlike register, resend leaves the dialog open so the user can still log in or close
            // it afterwards.
            if (mCallBack != null) {
                mCallBack.OnResend();
            }
        }
    }

    /**
     * Implemented by the caller of newInstance to receive the register and resend actions.
     */
    public interface CallBack  {
        void OnLogin();

        void OnResend();
    }
}
