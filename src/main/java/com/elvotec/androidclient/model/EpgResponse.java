package com.elvotec.androidclient.model;

import java.util.List;

/**
 * A channel's programme guide for one day.
 */
public class EpgResponse {

    private List<Epg> items;

    public List<Epg> getItems() {
        return items;
    }
}
