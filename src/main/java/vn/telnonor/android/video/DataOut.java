/*
 * A status and a list of DataIn items nested inside InitViewModel.
 */
package vn.telnonor.android.video;

import java.util.List;

class DataOut {
    public String status;
    public List<DataIn> data;
}
