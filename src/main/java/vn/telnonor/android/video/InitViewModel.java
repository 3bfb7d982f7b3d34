/*
 * Top-level reply model: a status and a list of DataOut groups.
 */
package vn.telnonor.android.video;

import java.util.List;

public class InitViewModel {
    public String status;
    public List<DataOut> data;
}
