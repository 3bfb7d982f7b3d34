/*
 * Declares exactly two constants, SEARCH and MORE, compared by identity.
 */
package com.elvotec.androidclient;

public enum EnumCallBack {
    SEARCH,
    MORE;
}
