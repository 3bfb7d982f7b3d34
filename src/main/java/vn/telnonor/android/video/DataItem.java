/*
 * One slot entry: type, token for the tag request, midroll time.
 */
package vn.telnonor.android.video;

class DataItem {
    public String token;
    public String type;
    public int time;
}
