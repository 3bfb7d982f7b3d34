/*
 * Gson fills both fields from JSON, the private channelId included.
 */
package vn.telnonor.android.video;

class DataIn {
    public String id;
    private String channelId;
}
