/*
 * Shows one item's title, its HTML long description and a credits block listing actors, directors,
 * year and runtime. When newInstance receives a DetailsResponse, onViewCreated renders it at once.
 * Otherwise it shows the progress view and getDetails fetches the details by mId. On success
 * getDetails stores the response body in the shared mDetailsResponse field, renders it through
 * initData and switches to the content view. initData needs the views bound by initView, so it
 * runs only from onViewCreated or from a response callback.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.model.DetailsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

/**
 * Details page.
 */
public class DetailsMovieFragment extends Fragment {

    protected View rootView;
    private String mId;
    private DetailsResponse mDetailsResponse;
    private Activity mActivity;
    protected StateLayout loadFrameLayout;
    protected ScrollView svMain;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvActor;
    private Gson gson;

    /**
     * mDetailsResponse may be null; the view then fetches the details by id instead of rendering
     * them at once.
     */
    public static DetailsMovieFragment newInstance(String id, DetailsResponse mDetailsResponse, Activity mActivity) {

        Bundle args = new Bundle();

        DetailsMovieFragment fragment = new DetailsMovieFragment();
        fragment.setArguments(args);
        fragment.mId = id;
        fragment.mActivity = mActivity;
        fragment.mDetailsResponse = mDetailsResponse;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.details_movie_fragment, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new Gson();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mDetailsResponse != null) {
            initData();
        } else {
            loadFrameLayout.showProgressView();
            getDetails();
        }

    }

    /**
     * Requires mDetailsResponse to be non-null with a non-null people list, and every person to
     * have a non-null role, because equals is called on it.
     */
    private void initData() {
        tvTitle.setText(mDetailsResponse.getTitle());
        tvContent.setText(Html.fromHtml(mDetailsResponse.getLong_description()));

        StringBuilder mActor = new StringBuilder();// diễn viên
        StringBuilder mDirector = new StringBuilder(); // đạo diễn
        StringBuilder mAll = new StringBuilder(); // tất cả
        // People whose role is neither "actor" nor "director" are skipped.
        for (int i = 0; i < mDetailsResponse.getPeople().size(); i++) {
            DetailsResponse.PeopleBean peopleBean = mDetailsResponse.getPeople().get(i);
            if (peopleBean.getRole().equals("actor")) {
                mActor.append(peopleBean.getName());
                // Actors are joined with ", ", but directors below use " , ", and the trimming
                // further down handles the two differently.
                mActor.append(", ");
            }
            if (peopleBean.getRole().equals("director")) {
                mDirector.append(peopleBean.getName());
                mDirector.append(" , ");
            }
        }

        if (mActor.length() > 0) {
            mAll.append("Diễn Viên : ");
            // Trim removes the trailing space and substring drops the last character, the comma:
            // "An, Binh, " trims to "An, Binh," and gives "An, Binh".
            String tmp = mActor.toString().trim();
            try {
                mAll.append(tmp.substring(0, tmp.length() - 1));
            } catch (Exception e) {
                mAll.append(tmp);
            }
        }

        if (mDirector.length() > 0) {
            // The text is later passed to Html.fromHtml, so "<br>" is what starts a new line.
            mAll.append("<br>");
            mAll.append("Đạo diễn : ");
            // For directors "Chi , Dung , " trims to "Chi , Dung ," and substring gives "Chi ,
            // Dung ", keeping the space before the removed comma.
            String tmp = mDirector.toString().trim();
            try {
                mAll.append(tmp.substring(0, tmp.length() - 1));
            } catch (Exception e) {
                mAll.append(tmp);
            }
        }

        // A non-empty release_year is preferred; a non-empty release_date is formatted only as the
        // fallback, and with neither value no year line is added.
        if (mDetailsResponse.getRelease_year() != null && !mDetailsResponse.getRelease_year().isEmpty()) {
            mAll.append("<br>");
            mAll.append("Năm sản xuất : ");
            mAll.append(mDetailsResponse.getRelease_year());
        } else if (mDetailsResponse.getRelease_date() != null && !mDetailsResponse.getRelease_date().isEmpty()) {
            mAll.append("<br>");
            mAll.append("Năm sản xuất : ");
            mAll.append(Utilites.fortmatDataString(mDetailsResponse.getRelease_date()));
        }

        // The runtime line is always appended, even when no other credits were added.
        try {
            mAll.append("<br>");
            mAll.append("Thời lượng : ");
            mAll.append(mDetailsResponse.getRuntime() + " phút");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Html.fromHtml also interprets any markup characters that appear inside names.
        tvActor.setText(Html.fromHtml(mAll.toString()));
    }

    /**
     * Fetches details for mId. A null body or an unsuccessful status shows the error view.
     */
    public void getDetails() {
        ServiceUtils.getCmService(mActivity).getDetails(mId).enqueue(new Callback<DetailsResponse>() {
            @Override
            public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                if (response.isSuccessful()) {
                    // The body is stored in the field so that initData renders it.
                    mDetailsResponse = response.body();
                    if (mDetailsResponse != null) {
                        // Populates the views before showing the content view, so the filled text
                        // is what appears.
                        initData();
                        loadFrameLayout.showContentView();

                    } else {
                        loadFrameLayout.showErrorView();
                    }

                } else {
                    loadFrameLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(Call<DetailsResponse> call, Throwable t) {
                // A network failure shows the same error view as an unsuccessful status.
                loadFrameLayout.showErrorView();
            }
        });
    }


    private void initView(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        tvActor = (TextView) v.findViewById(R.id.tv_actor);
        svMain = (ScrollView) v.findViewById(R.id.sv_main);
        loadFrameLayout = (StateLayout) v.findViewById(R.id.loadFrameLayout);

    }
}
