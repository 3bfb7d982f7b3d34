package com.elvotec.androidclient.model.menu;

/**
 * One side menu entry. Its id is the menu id of the page it opens (getPageByMenuID).
 */
public class ItemsMenuEntity {

    private String id;
    private String name;
    private String icon;
    private String slug;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSlug() {
        return slug;
    }
}
