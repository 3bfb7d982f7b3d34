/*
 * Shows the notification list from the CAS service in a ListView, inside a StateLayout that
 * switches between progress, empty, content and error views. onCreateView inflates the layout and
 * binds the views. onViewCreated then builds the list and adapter, shows the progress view and
 * starts the first request, and a swipe-to-refresh repeats that request. The adapter holds the
 * same modelList instance, so each response is written into that list in place and the adapter is
 * told to redraw.
 */
package com.elvotec.androidclient.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lufficc.stateLayout.StateLayout;
import com.elvotec.androidclient.adapter.RowNotificationAdapter;
import com.elvotec.androidclient.api.ServiceUtils;
import com.elvotec.androidclient.api.UtilsMessage;
import com.elvotec.androidclient.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.thvl.app.R;

public class NotificationFragment extends Fragment {
    protected ListView rvMain;
    protected SwipeRefreshLayout swiperefresh;
    protected View rootView;
    protected StateLayout loadFrameLayout;
    private Activity mActivity;
    private List<NotificationModel> modelList;
    private RowNotificationAdapter mAdapter;

    /**
     * Keeps the given activity in mActivity and attaches an empty argument bundle.
     */
    public static NotificationFragment newInstance(Activity activity) {
        Bundle args = new Bundle();

        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(args);
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here too, so a fragment the system rebuilds through its no-argument constructor has it.
        mActivity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list must exist before getLitNotification runs, because its callback clears and
        // refills it. The adapter keeps this same instance, so the field must not be reassigned
        // later or the adapter would stop seeing new data.
        modelList = new ArrayList<>();
        mAdapter = new RowNotificationAdapter(mActivity, modelList);
        rvMain.setAdapter(mAdapter);
        loadFrameLayout.showProgressView();
        getLitNotification();
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the StateLayout progress view stands
                // for the reload instead.
                swiperefresh.setRefreshing(false);
                loadFrameLayout.showProgressView();
                getLitNotification();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.notification_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        rvMain = (ListView) rootView.findViewById(R.id.rv_main);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        loadFrameLayout = (StateLayout) rootView.findViewById(R.id.loadFrameLayout);
    }

    /**
     * Enqueues an asynchronous call, so results arrive in the callbacks and nothing is returned.
     * Each successful answer replaces the whole list rather than appending, so repeated refreshes
     * never duplicate rows.
     */
    private void getLitNotification() {
        ServiceUtils.getCasService(mActivity).getListMessage().enqueue(new Callback<List<NotificationModel>>() {
            @Override
            public void onResponse(Call<List<NotificationModel>> call, Response<List<NotificationModel>> response) {
                if (response.isSuccessful()) {
                    modelList.clear();
                    modelList.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                    // A successful but empty answer shows the empty view. For example, a body of
                    // [] leaves modelList at size 0.
                    if (modelList.size() == 0) {
                        loadFrameLayout.showEmptyView();
                    } else {
                        loadFrameLayout.showContentView();
                    }
                } else {
                    // On a non-2xx response the error view shows text built from the response, and
                    // the list keeps its previous rows.
                    loadFrameLayout.showErrorView(UtilsMessage.getStringApiError(response));
                }
            }

            @Override
            public void onFailure(Call<List<NotificationModel>> call, Throwable t) {
                // Runs when no response was received or it could not be processed, and shows a
                // message derived from the throwable.
                loadFrameLayout.showErrorView(UtilsMessage.getMessageUnknow(t, mActivity));
            }
        });
    }
}
