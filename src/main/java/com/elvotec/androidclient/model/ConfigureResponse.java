package com.elvotec.androidclient.model;

/**
 * Application configuration. app_status 2 means an update is required, from update_link.
 */
public class ConfigureResponse {

    private int app_status;
    private String update_link;

    public int getApp_status() {
        return app_status;
    }

    public String getUpdate_link() {
        return update_link;
    }
}
