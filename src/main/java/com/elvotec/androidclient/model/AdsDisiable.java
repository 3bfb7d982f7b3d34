package com.elvotec.androidclient.model;

/**
 * A content id that plays without ads (stored list "list_ads").
 */
public class AdsDisiable {

    private String id;

    public String getId() {
        return id;
    }
}
