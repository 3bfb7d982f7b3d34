/*
 * Checks a VAST XML document for a VPAID creative. It parses the XML, takes the first creative
 * that has a linear element, and searches that linear's media files for one whose API framework is
 * VPAID, compared without regard to case. Any exception during parsing or the walk is logged, and
 * the check reports false.
 */
package net.cyrora.youthdevplayerlib.exoplayer.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lorlevex.vpaid.model.vast.Creative;
import com.lorlevex.vpaid.model.vast.Linear;
import com.lorlevex.vpaid.model.vast.MediaFile;
import com.lorlevex.vpaid.model.vast.Vast;
import com.lorlevex.vpaid.xml.XmlParser;

import java.util.List;

@Deprecated
public class VpaidUtils {
    private static final String TAG = VpaidUtils.class.getSimpleName();

    public static boolean containVpaid(String vastTag) throws Exception {
        try {
            Vast vast = XmlParser.parse(vastTag, Vast.class);
            List<Creative> creativeList = vast.getAd().getInLine().getCreatives().getCreativeList();

            Linear linear = null;
            for (Creative creative : creativeList) {
                if (creative.getLinear() != null) {
                    linear = creative.getLinear();
                    break;
                }
            }

            if (linear == null) {
                return false;
            } else {
                // Returns true only when that media file's text is still non-empty after trimming.
                // A linear with no VPAID media file yields null, so the result is false.
                return !TextUtils.isEmpty(getVpaidJsUrl(linear.getMediaFiles().getMediaFileList()));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while checking whether the vast contains vpaid", e);
            return false;
        }
    }

    private static String getVpaidJsUrl(List<MediaFile> mediaFiles) {
        for (MediaFile mediaFile : mediaFiles) {
            if (mediaFile.getApiFramework() != null
                    && mediaFile.getApiFramework().equalsIgnoreCase("VPAID")) {
                return mediaFile.getText().trim();
            }
        }

        return null;
    }
}
