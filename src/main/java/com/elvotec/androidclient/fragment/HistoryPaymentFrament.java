/*
 * Shows the user's payment history in a vertical list. onViewCreated sets up the adapter over an
 * empty list, starts getHistory and then applies a background bitmap. getHistory's callback
 * refills that same list and switches the StateLayout to its content, empty or error view. The
 * activity is set both in newInstance and in onAttach.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.Utils;
import com.elvotec.androidclient.adapter.HistoryAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.model.History;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class HistoryPaymentFrament extends Fragment {

    private Activity mActivity;
    protected RecyclerView rvMain;
    protected StateLayout loadFrameLayout;
    protected ImageView ivBg;
    private View rootView;
    /**
     * Shared with mAdapter and only mutated in place, so the adapter sees each refill.
     */
    private List<History> mList;
    private HistoryAdapter mAdapter;

    public static HistoryPaymentFrament newInstance(Activity mActivity) {
        Bundle args = new Bundle();
        HistoryPaymentFrament fragment = new HistoryPaymentFrament();
        fragment.mActivity = mActivity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here too, so a fragment the system rebuilds through its no-argument constructor has it.
        mActivity = (Activity) context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_history_payment, null, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = new ArrayList<>();
        // Tells the RecyclerView that content changes do not alter its own size.
        rvMain.setHasFixedSize(true);
        rvMain.setLayoutManager(new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL ,false));
        mAdapter = new HistoryAdapter(mActivity,mList);
        rvMain.setAdapter(mAdapter);
        getHistory();
        // A failure to load the background is only logged; the history request has already started
        // and the list still shows.
        try {
            ivBg.setBackground(Utils.getBitmap(mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getHistory() {
        ServiceUtils.getBillingService(mActivity).getHisory().enqueue(new Callback<List<History>>() {
            @Override
            public void onResponse(Call<List<History>> call, Response<List<History>> response) {
                if (response.isSuccessful()) {
                    // Clearing before addAll keeps repeated responses from duplicating entries.
                    mList.clear();
                    mList.addAll(response.body());
                    // The adapter is notified only for a non-empty result; an empty one shows the
                    // empty view over the list.
                    if (mList.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        loadFrameLayout.showContentView();
                    }
                } else {
                    // Non-success HTTP codes show the generic error view without reading the error
                    // body.
                    loadFrameLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(Call<List<History>> call, Throwable t) {
                loadFrameLayout.showErrorView();
            }
        });
    }

    private void initView(View view) {
        rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
        loadFrameLayout = (StateLayout) view.findViewById(R.id.loadFrameLayout);
        ivBg = (ImageView) view.findViewById(R.id.iv_bg);
    }
}
