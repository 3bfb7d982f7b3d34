/*
 * Shows a pull-to-refresh list of comments for one id and lets a logged-in user post a new
 * comment. onCreateView inflates and binds the views, and onViewCreated builds the list and
 * adapter, wires the text watcher and the refresh listener, then starts the first load. getComment
 * refills the shared mList on success and switches the StateLayout between its empty, content and
 * error views. addComment posts the typed text, showing the progress bar in place of the Send
 * button until the callback returns, and reloads the list on success. The id and activity are set
 * only through newInstance.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.adapter.CommentAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.APIError;
import com.elvotec.androidclient.model.CommentReponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

/**
 * Comment details page.
 */
public class CommentFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    protected RecyclerView rvMain;
    protected EditText etComment;
    protected ImageButton btnSend;
    private String id;
    private List<CommentReponse.ItemsBean> mList;
    protected SwipeRefreshLayout swiperefresh;
    protected StateLayout loadFrameLayout;
    private CommentAdapter mAdapter;
    private Activity mActivity;
    protected ProgressBar pbLoadding;
    protected LinearLayout llComment;

    /**
     * Assigns id and mActivity directly to the fields; the arguments Bundle is left empty.
     */
    public static CommentFragment newInstance(String id , Activity mActivity) {
        Bundle args = new Bundle();
        CommentFragment fragment = new CommentFragment();
        fragment.id = id;
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_fragment, null);
        initView(rootView);
        return rootView;
    }

    /**
     * Switches to another comment target and reloads; a tab whose view is not made yet loads it
     * when the view is made. On success the list is replaced, so it is not cleared here.
     */
    public void updateCommet(String id)
    {
        this.id = id;
        if (getView() != null) getComment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getComment and the refresh listener clear and refill this list in place rather than
        // assigning a new one, then notify the adapter it was given to.
        mList = new ArrayList<>();
        mAdapter = new CommentAdapter(mList , mActivity);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvMain.setAdapter(mAdapter);
        // The progress view stays up until the first getComment callback switches the state.
        loadFrameLayout.showProgressView();
        // Send starts disabled and is enabled only by the watcher below.
        btnSend.setEnabled(false);

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is not trimmed, so spaces count: "abc" (3 characters) keeps Send
                // disabled, while "abcd" or "ab  " enables it.
                if(editable.toString().length()>3)
                {
                    btnSend.setEnabled(true);
                }else {
                    btnSend.setEnabled(false);
                }
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the visible list while the request runs; getComment clears the list
                // again before adding the new items.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                getComment();
            }
        });

        getComment();
    }

    @Override
    public void onClick(View v) {
        // Only btn_send registers this fragment as its click listener in initView.
        switch (v.getId()) {
            case R.id.btn_send:
                // When the user is not logged in, only a message is shown and nothing is sent.
                if (Utilites.isLogin()) {
                    addComment();
                } else {
                    UtilsMessage.showMessage(loadFrameLayout , getString(R.string.login_required));
                }
                break;
        }
    }

    private void addComment() {
        String content = etComment.getText().toString();
        // The button is hidden while the request is in flight, so it cannot be pressed again; both
        // callbacks restore it.
        btnSend.setVisibility(View.GONE);
        pbLoadding.setVisibility(View.VISIBLE);
        ServiceUtils.getCmService(mActivity).addComment(id , content).enqueue(new Callback<CommentReponse.ItemsBean>() {
            @Override
            public void onResponse(Call<CommentReponse.ItemsBean> call, Response<CommentReponse.ItemsBean> response) {
                if(response.isSuccessful())
                {
                    Utilites.hideKeyboard(mActivity);
                    UtilsMessage.showMessage(loadFrameLayout , "Bình luận của bạn đang chờ duyệt");
                    // Clearing the text fires afterTextChanged with length 0, which disables Send
                    // again.
                    etComment.setText("");
                    etComment.clearFocus();
                    // Reloads the whole list after a successful post.
                    getComment();
                }else {
                    APIError error = UtilsMessage.parseError(response);
                    Toast.makeText(mActivity , error.getMessage() , Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the button comes back whether the post succeeded or
                // was rejected.
                btnSend.setVisibility(View.VISIBLE);
                pbLoadding.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CommentReponse.ItemsBean> call, Throwable t) {
                Toast.makeText(mActivity , UtilsMessage.getMessageUnknow(t , mActivity) , Toast.LENGTH_SHORT).show();
                btnSend.setVisibility(View.VISIBLE);
                pbLoadding.setVisibility(View.GONE);
            }
        });
    }

    private void initView(View view) {
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        etComment = (EditText) view.findViewById(R.id.et_comment);
        btnSend = (ImageButton) view.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        pbLoadding = (ProgressBar) view.findViewById(R.id.pb_loadding);
        llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
    }

    private void getComment()
    {
        // Loads every comment for the current id and replaces the list contents with them.
        ServiceUtils.getCmService(mActivity).getComment(id).enqueue(new Callback<CommentReponse>() {
            @Override
            public void onResponse(Call<CommentReponse> call, Response<CommentReponse> response) {
                if(response.isSuccessful())
                {
                    if(mList == null )
                    {
                        mList = new ArrayList<>();
                    }
                    // Replacing instead of appending keeps repeated loads, such as a refresh
                    // followed by a post, from duplicating items.
                    mList.clear();
                    mList.addAll(response.body().getItems());
                    mAdapter.notifyDataSetChanged();
                    // A successful response with zero items shows the StateLayout's empty view
                    // rather than an empty list.
                    if(mList.size() == 0)
                    {
                        loadFrameLayout.showEmptyView();
                    }else {
                        loadFrameLayout.showContentView();
                    }
                    swiperefresh.setRefreshing(false);

                }else {
                    // The error message is parsed from the unsuccessful response and shown in the
                    // error view.
                    APIError error = UtilsMessage.parseError(response);
                    loadFrameLayout.showErrorView(error.getMessage());
                    swiperefresh.setRefreshing(false);

                }
            }

            @Override
            public void onFailure(Call<CommentReponse> call, Throwable t) {
                // On network failure the content view is shown with whatever mList already holds,
                // which is empty after a pull-to-refresh, and no message appears.
                loadFrameLayout.showContentView();
                swiperefresh.setRefreshing(false);
            }
        });
    }
}
