/*
 * Gson target for the ad config reply: a status and typed slot entries.
 */
package vn.telnonor.android.video;

import java.util.List;

public class AdConfigModel {
    public String status;
    public List<DataItem> data;
}
