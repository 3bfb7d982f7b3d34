/*
 * Groups the two lists of one page, banner ItemsEntity objects and MainRibbon objects. Both stay
 * null until their setters run.
 */
package com.elvotec.androidclient.model;

import java.util.List;

public class PageResponse {

    private List<ItemsEntity> banners;
    private List<MainRibbon> ribbons;

    public List<ItemsEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<ItemsEntity> banners) {
        this.banners = banners;
    }

    public List<MainRibbon> getRibbons() {
        return ribbons;
    }

    public void setRibbons(List<MainRibbon> ribbons) {
        this.ribbons = ribbons;
    }
}
