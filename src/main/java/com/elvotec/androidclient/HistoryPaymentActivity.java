/*
 * Shows the billing service's History records in a vertical RecyclerView, with a StateLayout
 * switching between empty, error and content views. onCreate binds the views, attaches an adapter
 * to the shared mList and then starts an asynchronous Retrofit fetch. The callback refills that
 * same list in place and notifies the adapter, so the activity and the adapter must keep sharing
 * one list instance.
 */
package com.elvotec.androidclient;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.adapter.HistoryAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.model.History;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import vn.thvl.app.R;

public class HistoryPaymentActivity extends MyActivity {

    private List<History>   mList;
    private HistoryAdapter  mAdapter;

    protected RecyclerView  rvMain;
    protected ImageView     ivBg;
    protected StateLayout   loadFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_history_payment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.menu_history_login));
        }
        // Must run before rvMain is touched below, or the view fields are still null.
        initView();
        mList = new ArrayList<>();
        rvMain.setHasFixedSize(true);
        rvMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps this list reference, which is why getHistory refills it in place
        // rather than assigning a new list.
        mAdapter = new HistoryAdapter(this, mList);
        rvMain.setAdapter(mAdapter);
        // Returns at once, and the result arrives later through the Retrofit callback.
        getHistory();
        // A failure while setting the background is only logged, so the screen still opens.
        try {
            ivBg.setBackground(Utils.getBitmap(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getHistory() {
        ServiceUtils.getBillingService(this).getHisory().enqueue(new retrofit2.Callback<List<History>>() {
            @Override
            public void onResponse(Call<List<History>> call, Response<List<History>> response) {
                if (response.isSuccessful()){
                    // Clearing first keeps a repeated load from appending duplicates.
                    mList.clear();
                    mList.addAll(response.body());
                    if (mList.size()==0){
                        loadFrameLayout.showEmptyView();
                    }else {
                        mAdapter.notifyDataSetChanged();
                        loadFrameLayout.showContentView();
                    }

                }else {
                    // A non-successful HTTP response is shown the same way as a network failure
                    // below.
                    loadFrameLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(Call<List<History>> call, Throwable t) {
                loadFrameLayout.showErrorView();
            }
        });
    }

    private void initView() {
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        loadFrameLayout = (StateLayout) findViewById(R.id.loadFrameLayout);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
    }
}
