/*
 * A read-only account record whose values come only from deserialization, since there are no
 * setters. First and last names are kept apart, and any key missing from the answer leaves its
 * field null.
 */
package com.elvotec.androidclient.model;

/**
 * Account fields of a user, as the sign-in service answers them.
 */
public class ProfileMain {

    private String id;
    private String first_name;
    private String last_name;
    private String avatar;
    private String email;
    private String mobile;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
