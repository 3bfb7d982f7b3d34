package com.elvotec.androidclient.model.menu;

import java.util.List;

/**
 * One menu of the content server. The one with slug "android-menu" (or "mobile") holds the side
 * menu entries in items.
 */
public class MenuLeft {

    private String id;
    private String slug;
    private List<ItemsMenuEntity> items;

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public List<ItemsMenuEntity> getItems() {
        return items;
    }
}
