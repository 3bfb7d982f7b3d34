/*
 * Shows a menu list in which the row at the current index is highlighted with a visible focus bar
 * and white text, while the other rows use the normal menu colour. Taps go to OnMenuCalLBack with
 * the row's item and index. updatePost moves the highlight by changing the current index and
 * rebinding every row.
 */
package com.elvotec.androidclient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.holder.MenuHolder;
import com.elvotec.androidclient.model.menu.ItemsMenuEntity;

import java.util.ArrayList;
import java.util.List;

import vn.thvl.app.R;

public class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {
    private List<ItemsMenuEntity> mList = new ArrayList<>();
    private OnMenuCalLBack menuCalLBack;
    /**
     * Index of the highlighted row; an index outside the list highlights nothing.
     */
    private int mCurrent = 0;
    private Context mContext;

    public MenuAdapter(Context context, List<ItemsMenuEntity> mList, OnMenuCalLBack menuCalLBack, int mCurrent) {
        this.mList = mList;
        this.menuCalLBack = menuCalLBack;
        this.mCurrent = mCurrent;
        this.mContext = context;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_menu, viewGroup, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuHolder h, final int i) {
        final ItemsMenuEntity menuEntity = mList.get(i);
        h.tvTitle.setText(menuEntity.getName());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuCalLBack != null) {
                    menuCalLBack.OnMenuClick(menuEntity, i);
                }
            }
        });

        if (i == mCurrent) {
            h.vFocus.setVisibility(View.VISIBLE);
            h.tvTitle.setTextColor(mContext.getResources().getColor(R.color.md_white_1000));
        } else {
            // Both branches set visibility and colour, so a recycled holder never keeps another
            // row's highlight.
            h.vFocus.setVisibility(View.INVISIBLE);
            h.tvTitle.setTextColor(mContext.getResources().getColor(R.color.menu_normal));
        }

        try {
            Picasso.with(mContext)
                    .load(menuEntity.getIcon())
                    .into(h.ivDes);
        } catch (Exception ex) {
            // A failure to start the icon load is only logged; the row still shows its title.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void updatePost(int current) {
        this.mCurrent = current;
        // A full rebind is used because both the old and the new highlighted rows must be redrawn.
        this.notifyDataSetChanged();
    }

    public interface OnMenuCalLBack {
        void OnMenuClick(ItemsMenuEntity menuEntity, int i);
    }
}
