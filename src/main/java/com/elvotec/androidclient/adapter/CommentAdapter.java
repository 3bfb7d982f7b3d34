/*
 * Binds comment rows with the author's name, the comment text, the posting time and an avatar.
 * Each bind parses created_at as a UTC timestamp and passes it in whole seconds to
 * Utilites.parseDate, whose result is shown in the time view.
 */
package com.elvotec.androidclient.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.api.Utilites;
import com.elvotec.androidclient.holder.RowCommentHolder;
import com.elvotec.androidclient.model.CommentReponse;
import com.elvotec.androidclient.model.Profile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import vn.thvl.app.R;

public class CommentAdapter extends RecyclerView.Adapter<RowCommentHolder> {
    private final Profile profile;
    private List<CommentReponse.ItemsBean> mList;
    private Activity mActivity;

    public CommentAdapter(List<CommentReponse.ItemsBean> mList, Activity mActivity) {
        this.mList = mList;
        this.mActivity = mActivity;
        profile = Utilites.getProfile();
    }

    @Override
    public RowCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowCommentHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(RowCommentHolder holder, int position) {
        final CommentReponse.ItemsBean itemsBean = mList.get(position);
        holder.getTvName().setText(itemsBean.getDisplay_name());
        holder.getTvDes().setText(itemsBean.getComment());
        // 'T' and 'Z' are literal characters in this pattern, so the trailing Z is matched as text
        // only. The zone comes from setTimeZone, and GMT+0 makes the parsed instant UTC.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            // On a ParseException the time view is emptied, so a recycled row does not keep the
            // previous comment's time.
            Date parse = dateFormat.parse(itemsBean.getCreated_at());
            Utilites.getTimeAgo(parse, mActivity);
            // getTime() is in milliseconds, and dividing by 1000 drops the fraction: for example,
            // 1500 ms becomes the string "1" passed to parseDate.
            holder.getTvTime().setText(Utilites.parseDate(String.valueOf(parse.getTime() / 1000)));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.getTvTime().setText("");
        }
        // With no avatar URL the default icon is loaded, so a recycled row does not keep the
        // previous author's picture. A URL that fails to load also falls back to ic_icon.
        if (itemsBean!=null && itemsBean.getAvatar()!=null) {
            Picasso.with(mActivity).load(itemsBean.getAvatar())
                    .error(R.drawable.ic_icon).into(holder.getIvAvata());
        }else {
            Picasso.with(mActivity).load(R.drawable.ic_icon).into(holder.getIvAvata());
        }


    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


}
