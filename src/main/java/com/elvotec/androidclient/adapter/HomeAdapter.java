/*
 * Renders the home screen as a vertical list of sections, each with a heading and its own
 * horizontal RecyclerView of items. Each section's item adapter comes inside its HomeModel, so a
 * bind only attaches that adapter with a fresh horizontal layout manager. The section's "more"
 * control calls the host through CallBack and shows only when the title has a non-empty id.
 */
package com.elvotec.androidclient.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotec.androidclient.callback.MainItemCallBack;
import com.elvotec.androidclient.holder.HomeHolder;
import com.elvotec.androidclient.model.HomeModel;

import java.util.List;

import vn.thvl.app.R;

public class HomeAdapter extends RecyclerView.Adapter<HomeHolder> {
    private List<HomeModel> mList;
    private MainItemCallBack mCallBack;
    private Context mContext;
    private boolean mIslandScape;
    private CallBack viewMoreCallBack;

    public HomeAdapter(List<HomeModel> mList, MainItemCallBack mCallBack, Context mContext, boolean isLandScape, CallBack viewMoreCallBack) {
        this.mList = mList;
        this.mCallBack = mCallBack;
        this.mContext = mContext;
        this.mIslandScape = isLandScape;
        this.viewMoreCallBack = viewMoreCallBack;
    }

    @Override
    public HomeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home, viewGroup, false);
        return new HomeHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeHolder h, int position) {
        final HomeModel object = mList.get(position);
        h.getTvTitle().setText(object.getmTitle().getName());
        h.getRvContent().setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        h.getRvContent().setHasFixedSize(true);
        // The nested list gets the model's own adapter, so rebinding a recycled row swaps in this
        // section's items.
        h.getRvContent().setAdapter(object.getmChannelAdapter());

        h.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // This listener replaces the one set just above, so a tap goes to viewMoreCallBack and is
        // ignored when that is null.
        h.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMoreCallBack != null) {
                    viewMoreCallBack.ViewMore(object);
                }
            }
        });
        if (object.getmTitle().getId() == null || object.getmTitle().getId().isEmpty()) {
            // INVISIBLE hides the control but keeps its space in the layout; a null or empty title
            // id takes this branch.
            h.llMore.setVisibility(View.INVISIBLE);

        } else {
            h.llMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Only stores the orientation flag; it does not notify the adapter, so rows already bound are
     * not redrawn.
     */
    public void update(boolean isLandScape) {
        this.mIslandScape = isLandScape;
    }

    public interface CallBack {
        void ViewMore(HomeModel object);
    }
}
