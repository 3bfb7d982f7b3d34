/*
 * A read-only record of one payment. Amount and currency are kept as separate strings, and
 * start_date as unparsed text, so any formatting is left to whoever shows them.
 */
package com.elvotec.androidclient.model;

/**
 * One payment of the user's payment history.
 */
public class History {

    private String id;
    private String start_date;
    private String message;
    private String amount;
    private String currency;

    public String getId() {
        return id;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getMessage() {
        return message;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
