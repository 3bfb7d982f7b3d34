/*
 * Holds one item's comments. Each ItemsBean carries the author's display name and avatar, the
 * text, and the time as text. Nothing here sets or parses these values.
 */
package com.elvotec.androidclient.model;

import java.util.List;

/**
 * The comments of one item. created_at is UTC, as yyyy-MM-dd'T'HH:mm:ss'Z'.
 */
public class CommentReponse {

    /**
     * No constructor or setter fills this list. It holds only what deserialization put there, and
     * is null when the answer has no items key.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String display_name;
        private String comment;
        private String created_at;
        private String avatar;

        public String getDisplay_name() {
            return display_name;
        }

        public String getComment() {
            return comment;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
