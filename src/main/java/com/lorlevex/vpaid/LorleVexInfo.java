package com.lorlevex.vpaid;

/**
 * Why an ad failed to load.
 */
public class LorleVexInfo {

    private final String mMessage;
    private boolean mNoAdsFound;

    public LorleVexInfo(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    /** Marks the failure as "the server had no ad", not as an error. */
    public void setNoAdsFound() {
        mNoAdsFound = true;
    }

    public boolean isNoAdsFound() {
        return mNoAdsFound;
    }
}
