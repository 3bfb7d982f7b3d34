package com.elvotec.androidclient.model;

import java.util.List;

/**
 * Application configuration. app_status 2 means an update is required, from update_link;
 * list_ads holds the content that plays without ads.
 */
public class ConfigureResponse {

    private int app_status;
    private String update_link;
    private List<AdsDisiable> list_ads;

    public int getApp_status() {
        return app_status;
    }

    public String getUpdate_link() {
        return update_link;
    }

    public List<AdsDisiable> getList_ads() {
        return list_ads;
    }
}
