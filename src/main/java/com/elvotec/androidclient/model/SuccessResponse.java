package com.elvotec.androidclient.model;

/**
 * Answer of an account action; only its success status is used.
 */
public class SuccessResponse {
}
