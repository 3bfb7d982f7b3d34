/*
 * Gson target for an ad tag reply: a status and URL entries.
 */
package vn.telnonor.android.video;

import java.util.List;

public class AdTagModel {
    public String status;
    public List<DataArrayItem> data;
}
