/*
 * Mutable bean for one playable season entry. It carries identifiers, the season and episode
 * numbers, a play link, caption settings, descriptions, dates, runtime and resolution. Unlike
 * ItemsEntity it is not Parcelable, so it cannot be put into a Parcel as it stands. Every field
 * has its own getter and setter with no checks or conversions, so any value, including null, is
 * stored exactly as given.
 */
package com.elvotec.androidclient.model;

public class SeasonVO {

    private String id;
    private int type;
    private String title;
    private String caption_langs;
    private String caption_source;
    private String link_play;
    private String long_description;
    private int season;
    private String group_id;
    /**
     * Typed as Object rather than String, so the getter returns whatever was stored. Callers must
     * check the runtime type before using it as text or a number.
     */
    private Object release_year;
    private String season_nane;
    private String publish_date;
    private int runtime;
    private int resolution;
    private String known_as;
    private String slug;
    private boolean released;
    /**
     * season and episode are plain ints that default to zero when never set. Zero therefore cannot
     * be told apart from a missing value.
     */
    private int episode;
    /**
     * This flag is stored separately from caption_langs and caption_source. Nothing here keeps the
     * three consistent, so setting it true fills neither string.
     */
    private boolean caption;
    private String release_date;
    private String short_description;
    private String episode_name;
    /**
     * Holds a ShareUrlsEntity, which has no members. The object carries no data beyond whether it
     * is null. ItemsEntity keeps its share_urls as a String instead.
     */
    private ShareUrlsEntity share_urls;

    /**
     * Leaves every reference field null, every number zero and every flag false until the setters
     * run.
     */
    public SeasonVO() {
    }

    public String getEpisode_name() {
        return episode_name;
    }

    public void setEpisode_name(String episode_name) {
        this.episode_name = episode_name;
    }

    public String getCaption_source() {
        return caption_source;
    }

    public void setCaption_source(String caption_source) {
        this.caption_source = caption_source;
    }

    /**
     * Empty nested type with no fields or methods. Its instances only mark presence or absence in
     * share_urls.
     */
    public static class ShareUrlsEntity {

    }

    public String getLong_description() {
        return long_description;
    }

    public void setLong_description(String long_description) {
        this.long_description = long_description;
    }

    public String getLink_play() {
        return link_play;
    }

    public void setLink_play(String link_play) {
        this.link_play = link_play;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption_langs() {
        return caption_langs;
    }

    public void setCaption_langs(String caption_langs) {
        this.caption_langs = caption_langs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public ShareUrlsEntity getShare_urls() {
        return share_urls;
    }

    public void setShare_urls(ShareUrlsEntity share_urls) {
        this.share_urls = share_urls;
    }

    public String getKnown_as() {
        return known_as;
    }

    public void setKnown_as(String known_as) {
        this.known_as = known_as;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isCaption() {
        return caption;
    }

    public void setCaption(boolean caption) {
        this.caption = caption;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /**
     * Returns the stored Object unchanged, with no conversion to a year string or number.
     */
    public Object getRelease_year() {
        return release_year;
    }

    public void setRelease_year(Object release_year) {
        this.release_year = release_year;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getSeason_nane() {
        return season_nane;
    }

    public void setSeason_nane(String season_nane) {
        this.season_nane = season_nane;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }


    /**
     * runtime and resolution are plain ints, left at zero when never set.
     */
    public int getRuntime() {
        return runtime;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
