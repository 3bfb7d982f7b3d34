package com.elvotec.androidclient.player.ads.impl;

/**
 * An ad tag for IMA: either the VAST XML already fetched or the tag URL, never both.
 */
class AdTag {
    private final String adTagXml;
    private final String adTagUrl;

    private AdTag(String adTagXml, String adTagUrl) {
        this.adTagXml = adTagXml;
        this.adTagUrl = adTagUrl;
    }

    static AdTag createWithXml(String vastXml) {
        return new AdTag(vastXml, null);
    }

    static AdTag createWithUrl(String url) {
        return new AdTag(null, url);
    }

    String getAdTagXml() {
        return adTagXml;
    }

    String getAdTagUrl() {
        return adTagUrl;
    }

    @Override
    public String toString() {
        return adTagXml != null ? "AdTag{xml of " + adTagXml.length() + " chars}" : "AdTag{url=" + adTagUrl + "}";
    }
}
