package com.elvotec.androidclient.model;

/**
 * Answer of a VIP code activation; only its success status is used.
 */
public class BuyCodeResponse {
}
