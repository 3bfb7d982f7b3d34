/*
 * Pairs a MainRibbon with a MainAdapter. Both are passed to the constructor and can be replaced
 * through setters, and the getters return the stored instances themselves, not copies.
 */
package com.elvotec.androidclient.model;

import com.elvotec.androidclient.adapter.MainAdapter;

public class HomeModel {

    private MainRibbon mTitle;
    private MainAdapter mChannelAdapter;


    public HomeModel(MainRibbon mTitle, MainAdapter mChannelAdapter) {
        this.mTitle = mTitle;
        this.mChannelAdapter = mChannelAdapter;
    }

    public MainRibbon getmTitle() {
        return mTitle;
    }

    public void setmTitle(MainRibbon mTitle) {
        this.mTitle = mTitle;
    }

    public MainAdapter getmChannelAdapter() {
        return mChannelAdapter;
    }

    public void setmChannelAdapter(MainAdapter mChannelAdapter) {
        this.mChannelAdapter = mChannelAdapter;
    }
}
