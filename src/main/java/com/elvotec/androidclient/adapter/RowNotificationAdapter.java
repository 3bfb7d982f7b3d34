package com.elvotec.androidclient.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvotec.androidclient.model.NotificationModel;

import java.util.List;

/**
 * Notification rows: the title over the content.
 */
public class RowNotificationAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<NotificationModel> mList;

    public RowNotificationAdapter(Activity activity, List<NotificationModel> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public NotificationModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        NotificationModel model = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(model.getTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(model.getContent());
        return convertView;
    }
}
