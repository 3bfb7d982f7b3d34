/*
 * Holds a single token string, set only through the constructor.
 */
package com.elvotec.androidclient.model;

public class LoginFaceBook {
 private String token;

    public LoginFaceBook(String token) {
        this.token = token;
    }
}
