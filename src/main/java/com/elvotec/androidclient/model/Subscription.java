package com.elvotec.androidclient.model;

/**
 * The user's paid subscription (billing service); absent for a free account.
 */
public class Subscription {

    private String start_date;
    private String expiry_date;

    public String getStart_date() {
        return start_date;
    }

    public String getExpiry_date() {
        return expiry_date;
    }
}
