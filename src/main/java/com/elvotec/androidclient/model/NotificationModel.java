/*
 * A read-only message holding a title, body text and creation time as unparsed text. With no
 * setters, the values come only from deserialization.
 */
package com.elvotec.androidclient.model;

/**
 * One message for the signed-in user.
 */
public class NotificationModel {

    private String title;
    private String content;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
