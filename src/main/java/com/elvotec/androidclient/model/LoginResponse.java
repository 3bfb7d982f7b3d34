package com.elvotec.androidclient.model;

/**
 * Answer of a successful login: the token for later requests and the user's profile.
 */
public class LoginResponse {

    private String cas_token;
    private ProfileMain profile;

    public String getCas_token() {
        return cas_token;
    }

    public ProfileMain getProfile() {
        return profile;
    }
}
