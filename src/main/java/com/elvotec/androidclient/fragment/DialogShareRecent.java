/*
 * A dialog offering two actions for one movie: sending it to the addRecent service call and
 * sharing a link through the system chooser. newInstance stores the activity, share URL, movie id
 * and title directly on the instance. onCreateView styles the window, inflates the layout, wires
 * the clicks in initView and then requests the movie details. When the details arrive, initData
 * reveals the add/remove row and picks its label and icon from is_watchlater. The same details
 * later choose the toast wording after the add/remove call and supply a fallback share URL when
 * none was passed in.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.utils.StringUtils;
import com.elvotec.androidclient.api.Constants;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.DetailsResponse;
import com.elvotec.androidclient.model.SuccessResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class DialogShareRecent extends DialogFragment implements View.OnClickListener {
    protected ImageView ivAddRemoveRecent;
    protected TextView tvTitleAddRemoveRecent;
    protected LinearLayout llAddRemoveRecent;

    protected ImageView ivShare;
    protected TextView tvTitleShare;
    protected LinearLayout llShare;

    protected View vMain;
    protected View rootView;
    private Activity mActivity;
    private String movieid, urlShare, title;
    private DetailsResponse mDetailsResponse;

    /**
     * All values go onto fields rather than into the arguments Bundle, which stays empty, so they
     * exist only on this instance.
     */
    public static DialogShareRecent newInstance(Activity mActivity, String urlShare, String movieid, String title) {
        Bundle args = new Bundle();
        DialogShareRecent fragment = new DialogShareRecent();
        fragment.setArguments(args);
        fragment.mActivity = mActivity;
        fragment.urlShare = urlShare;
        fragment.movieid = movieid;
        fragment.title = title;

        return fragment;
    }

    /**
     * Builds a plain-text ACTION_SEND intent with the title as subject and the URL as body. It
     * wraps the intent in a chooser whose heading is the str_share_movie string followed by the
     * title.
     */
    private void shareTextUrl(String urlShare, String title) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, urlShare);

        startActivity(Intent.createChooser(share, mActivity.getString(R.string.str_share_movie) + title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A soft-input resize mode and a black background at Constants.alpha_default alpha dim the
        // screen behind. Outside touches do not cancel, so only the rows and v_main close the
        // dialog.
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(Constants.alpha_default);
        this.getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        getDialog().setCanceledOnTouchOutside(false);

        rootView = inflater.inflate(R.layout.dialog_share_addrecent, container, false);
        initView(rootView);
        // Runs after initView, since its callback writes into the views that initView looks up.
        getDetails();
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for STYLE_NO_FRAME and the slide
        // animation to take effect.
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_add_remove_recent) {
            // The dialog closes before the request is sent, and the callback shows its toasts on
            // mActivity rather than on this fragment.
            dismiss();
            ServiceUtils.getCasService(mActivity).addRecent(movieid).enqueue(new Callback<SuccessResponse>() {
                @Override
                public void onResponse(Call<SuccessResponse> call, Response<SuccessResponse> response) {
                    if (response.isSuccessful()) {
                        // The wording follows is_watchlater as fetched when the dialog opened:
                        // false picks the added message and true picks the removed message.
                        if (!mDetailsResponse.is_watchlater())
                            Toast.makeText(mActivity, "Thêm Thành công", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(mActivity, "Xóa Thành công", Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-2xx reply shows the text that UtilsMessage.getStringApiError
                        // extracts from the response.
                        Toast.makeText(mActivity, UtilsMessage.getStringApiError(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<SuccessResponse> call, Throwable t) {
                    Toast.makeText(mActivity, UtilsMessage.getMessageUnknow(t, mActivity), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.ll_share) {
            // A URL passed to newInstance takes priority. Only a null or empty one is replaced
            // from the fetched details, and if the details have not arrived yet, the empty value
            // is shared as it is.
            if (StringUtils.isEmpty(urlShare)) {
                if (mDetailsResponse != null) {
                    urlShare = mDetailsResponse.getShare_urls();
                }
            }
            shareTextUrl(urlShare, title);
            dismiss();
        } else if (v.getId() == R.id.v_main) {
            dismiss();
        }
    }


    /**
     * Looks up the views and registers this fragment for the two rows and the background view.
     */
    private void initView(View rootView) {
        ivAddRemoveRecent = (ImageView) rootView.findViewById(R.id.iv_add_remove_recent);
        tvTitleAddRemoveRecent = (TextView) rootView.findViewById(R.id.tv_title_add_remove_recent);
        llAddRemoveRecent = (LinearLayout) rootView.findViewById(R.id.ll_add_remove_recent);
        llAddRemoveRecent.setOnClickListener(this);

        ivShare = (ImageView) rootView.findViewById(R.id.iv_share);
        tvTitleShare = (TextView) rootView.findViewById(R.id.tv_title_share);
        llShare = (LinearLayout) rootView.findViewById(R.id.ll_share);
        llShare.setOnClickListener(this);

        vMain = rootView.findViewById(R.id.v_main);
        vMain.setOnClickListener(this);
        // Hidden until the details are loaded
        llAddRemoveRecent.setVisibility(View.INVISIBLE);

    }

    /**
     * Fetches the details for movieid. Only a successful reply stores the body and calls initData,
     * so an error or failure leaves the add/remove row invisible.
     */
    public void getDetails() {
        ServiceUtils.getCmService(mActivity).getDetails(movieid).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (response.isSuccessful()) {
                    mDetailsResponse = response.body();
                    initData();
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
            }
        });
    }

    private void initData() {
        // The row is shown even when the body is null, and in that case it keeps the label and
        // icon from the layout.
        llAddRemoveRecent.setVisibility(View.VISIBLE);
        if (mDetailsResponse != null) {
            if (mDetailsResponse.is_watchlater()) {
                tvTitleAddRemoveRecent.setText("Xóa khỏi danh sách xem sau");
                ivAddRemoveRecent.setImageResource(R.drawable.ic_delete_forever_grey_600_18dp);
            } else {
                tvTitleAddRemoveRecent.setText("Thêm vào danh sách xem sau");
                ivAddRemoveRecent.setImageResource(R.drawable.add);
            }
        }
    }
}
