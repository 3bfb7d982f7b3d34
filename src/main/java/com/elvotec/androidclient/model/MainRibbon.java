package com.elvotec.androidclient.model;

import java.util.List;

/**
 * A titled row of items on a page. type "portrait" shows three cards per screen width; any other
 * value shows two.
 */
public class MainRibbon {

    private String id;
    private String name;
    private String type;
    private List<ItemsEntity> items;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }
}
