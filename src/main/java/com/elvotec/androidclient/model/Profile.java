package com.elvotec.androidclient.model;

/**
 * The signed-in user as stored under "profile".
 */
public class Profile {

    private ProfileMain profile;

    public ProfileMain getProfile() {
        return profile;
    }

    public void setProfile(ProfileMain profile) {
        this.profile = profile;
    }
}
