/*
 * Holds one season's episode list. Each EpisodesBean is a read-only record with text fields, two
 * counters and an ImagesBean for its pictures, all filled by deserialization.
 */
package com.elvotec.androidclient.model;

import java.util.List;

/**
 * The episodes of one season.
 */
public class SeasonResponse {

    private List<EpisodesBean> episodes;

    public List<EpisodesBean> getEpisodes() {
        return episodes;
    }

    public static class EpisodesBean {

        private String id;
        private String title;
        private String short_description;
        private String share_urls;
        /**
         * These counts are ints, so a missing key gives 0 rather than null. An absent count
         * therefore cannot be told apart from a real zero.
         */
        private int favorites;
        private int views;
        private ImagesBean images;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getShort_description() {
            return short_description;
        }

        public String getShare_urls() {
            return share_urls;
        }

        public int getFavorites() {
            return favorites;
        }

        public int getViews() {
            return views;
        }

        public ImagesBean getImages() {
            return images;
        }
    }
}
