package com.elvotec.androidclient.model;

/**
 * Error body of a server answer.
 */
public class APIError {

    private String message;

    public String getMessage() {
        return message;
    }
}
