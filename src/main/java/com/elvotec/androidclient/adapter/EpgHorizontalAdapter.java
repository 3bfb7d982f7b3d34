/*
 * Binds a horizontal list of Epg items, each row showing start time, title, short description and
 * thumbnail in one of three styles: live, currently playing or plain. The live state comes from
 * each item. The currently playing row is the index in mCurrentView, set through updatePost(),
 * which rebinds every row. A tap on an item whose start time is still ahead of now only shows a
 * toast. Otherwise, when a callback and an id are present, the callback gets the item. Start times
 * are Unix seconds and are shown as HH:mm in GMT+7.
 */
package com.elvotec.androidclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.elvotec.androidclient.model.Epg;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import vn.thvl.app.R;

public class EpgHorizontalAdapter extends RecyclerView.Adapter<EpgHorizontalAdapter.ViewHolder> {
    private List<Epg> mItems;
    private Context mActivity;
    /**
     * Only the second constructor sets these sizes. With that constructor mCallBack stays null and
     * mActivity is taken from the list's context when the first row is created.
     */
    int mWdith = 0;
    int mHeight = 0;
    private EpisodeCallBack mCallBack;
    /**
     * -1 marks no row as playing until updatePost() is called.
     */
    private int mCurrentView = -1;

    public EpgHorizontalAdapter(Activity activity, List<Epg> items, EpisodeCallBack callBack) {
        this.mItems = items;
        this.mCallBack = callBack;
        this.mActivity = activity;
    }

    public EpgHorizontalAdapter(List<Epg> mItems, int mWdith, int mHeight) {
        this.mItems = mItems;
        this.mWdith = mWdith;
        this.mHeight = mHeight;

    }

    public interface EpisodeCallBack {
        void OnItemClick(Epg epg, int position, boolean isLive);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding reads colors and drawables through mActivity, and taps use it for toasts, so it
        // must be set before the first bind. onCreateViewHolder runs before any holder it creates
        // is bound, so the context is in place in time.
        if (mActivity == null) mActivity = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_epg, parent, false);
        return new ViewHolder(view);
    }

    /**
     * getTimeInMillis() counts milliseconds since the epoch whatever zone the Calendar has, so
     * GMT+7 does not change the result. Dividing by 1000 gives Unix seconds to compare with
     * start_at.
     */
    public static long getCurrentUnixTimeStampUTC() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Epg item = mItems.get(position);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the item getters or the callback is caught and printed, so a
                // tap on a row with bad data does not crash.
                try {
                    // A start_at later than now means the item has not started yet; an equal or
                    // earlier value lets the tap through. This is the only call to the callback,
                    // and it passes isLive as false even for a live row.
                    if (item.getStart_at() > getCurrentUnixTimeStampUTC()) {
                        Toast.makeText(mActivity, "Chương trình chưa phát", Toast.LENGTH_SHORT).show();
                    } else if (mCallBack != null && item.getId() != null) {
                        mCallBack.OnItemClick(item, position, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.tvTitle.setText(item.getTitle());

        // Cleared explicitly, because otherwise a recycled row would keep the previous item's
        // description.
        if (item.getShort_description() != null) {
            holder.tvDes.setText(item.getShort_description());
        }else {
            holder.tvDes.setText("");
        }

        // The live check comes first, so a live item gets the live style even when its row is also
        // mCurrentView. Each branch sets the card color, text colors and status visibility again,
        // since a recycled row may still carry another style.
        if (item.isLive()) {
            holder.cvLive.setCardBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
            holder.tvDes.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvStatus.setTextColor(mActivity.getResources().getColor(R.color.red_main));
            holder.tvTime.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTime.setText(unixTimeToString(item.getStart_at()));
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.live), null, null, null);
            holder.tvStatus.setText("LIVE");
            holder.tvStatus.setVisibility(View.VISIBLE);

        } else if (position == mCurrentView && item.isLive() != true) {
            holder.cvLive.setCardBackgroundColor(mActivity.getResources().getColor(R.color.blue_main));
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.drawable.play), null, null, null);
            holder.tvDes.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTime.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTime.setText(unixTimeToString(item.getStart_at()));
            holder.tvStatus.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("Đang phát");
        } else {
            // Plain rows hide tvStatus, so any icon, text or color left over from an earlier style
            // is not seen.
            holder.cvLive.setCardBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
            holder.tvDes.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTime.setTextColor(mActivity.getResources().getColor(R.color.whilte));
            holder.tvTime.setText(unixTimeToString(item.getStart_at()));
            holder.tvStatus.setVisibility(View.GONE);
        }

        // A missing images object throws here. The exception is caught and printed, and the row
        // binds without a new image request.
        try {
            Picasso.with(mActivity).load(item.getImages().getThumbnail())
                    .error(R.drawable.ic_logo_horizontal)
                    .placeholder(R.drawable.ic_logo_horizontal)
                    .into(holder.ivDes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every row, not just the new one, because the row that had the playing style must
     * lose it too.
     */
    public void updatePost(int position) {
        mCurrentView = position;
        notifyDataSetChanged();
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvStatus;
        private TextView tvDes;
        private ImageView ivDes;
        private CardView cvLive;
        /**
         * The row's root view, kept so bind can attach the click listener.
         */
        private View view;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
            ivDes = (ImageView) itemView.findViewById(R.id.iv_des);
            cvLive = (CardView) itemView.findViewById(R.id.cv_live);
            view = itemView;
        }
    }

    /**
     * Unix seconds are multiplied by 1000 for Date and printed as hour and minute in GMT+7, with
     * the date dropped. For example, 0 gives 07:00 and 3600 gives 08:00.
     */
    public static String unixTimeToString(long unixTime) {
        Date date = new Date(unixTime * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); // the format of your date
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+7")); // give a timezone reference for formatting
        return sdf.format(date);
    }
}
