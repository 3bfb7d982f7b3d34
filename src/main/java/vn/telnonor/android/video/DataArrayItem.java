/*
 * One ad tag URL; getAdTag returns the last entry's url.
 */
package vn.telnonor.android.video;

class DataArrayItem {
    public String url;
}
