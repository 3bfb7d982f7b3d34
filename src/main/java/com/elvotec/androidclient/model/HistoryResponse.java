package com.elvotec.androidclient.model;

import java.util.List;

/**
 * A page of items; items is null when the answer has none.
 */
public class HistoryResponse {

    private List<ItemsEntity> items;

    public List<ItemsEntity> getItems() {
        return items;
    }
}
