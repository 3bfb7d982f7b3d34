/*
 * Passes a clicked ItemsEntity and the View it came from to the listener.
 */
package com.elvotec.androidclient.callback;

import android.view.View;

import com.elvotec.androidclient.model.ItemsEntity;

public interface MainItemCallBack {
    public void OnItemClick(ItemsEntity itemsEntity, View view);
}
