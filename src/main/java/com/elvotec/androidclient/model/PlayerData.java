/*
 * A plain mutable holder: each flag and the title are set one by one and read back, with no checks
 * or side effects, so the order of setting does not matter. Until set, the booleans are false and
 * movieName is null.
 */
package com.elvotec.androidclient.model;

/**
 * What the player controls show for the current content. Episodes and subtitles are never offered,
 * so their buttons stay hidden.
 */
public class PlayerData {

    private boolean live;
    private boolean favorite;
    private boolean shareShow;
    private boolean addFav;
    /**
     * Neither this flag nor haveSub has a setter, so both keep their default of false.
     */
    private boolean haveEpisode;
    private boolean haveSub;
    private String movieName;

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isShareShow() {
        return shareShow;
    }

    public void setShareShow(boolean shareShow) {
        this.shareShow = shareShow;
    }

    public boolean isAddFav() {
        return addFav;
    }

    public void setAddFav(boolean addFav) {
        this.addFav = addFav;
    }

    public boolean isHaveEpisode() {
        return haveEpisode;
    }

    public boolean isHaveSub() {
        return haveSub;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }
}
