/*
 * Turns a VAST XML string into AdParams. parseResponse parses the tag into a Vast object and
 * reports a NO_AD status as a no-ads error. Otherwise it converts the Vast for the given spot size
 * and passes the params with the original tag to the Listener.
 */
package com.lorlevex.vpaid.ad.response;

import com.lorlevex.vpaid.LorleVexInfo;
import com.lorlevex.vpaid.enums.VastError;
import com.lorlevex.vpaid.helpers.ErrorLog;
import com.lorlevex.vpaid.helpers.debugging.ErrorTracker;
import com.lorlevex.vpaid.model.AdSpotDimensions;
import com.lorlevex.vpaid.model.vast.Vast;
import com.lorlevex.vpaid.utils.VastParserUtils;
import com.lorlevex.vpaid.xml.XmlParser;

public class ResponseParser {

    public static void parseResponse(String vastTag, AdSpotDimensions adSpotDimensions, Listener listener) {
        Vast vast = null;
        try {
            //parse VAST response to object
            vast = XmlParser.parse(vastTag, Vast.class);
            // The status match ignores case, so "no_ad" also counts, while a Vast with no status
            // element goes on to normal conversion.
            if (vast.getStatus() != null && vast.getStatus().getText().equalsIgnoreCase("NO_AD")) {
                //no ads
                LorleVexInfo info = new LorleVexInfo("No ads found");
                info.setNoAdsFound();
                listener.onParseError(info);
            } else {
                AdParams adParams = VastParserUtils.parseAdParamsFromVast(vast, adSpotDimensions);
                listener.onParseSuccess(adParams, vastTag);
            }

        } catch (Exception e) {
            // Any exception lands here and is reported with one generic message, including a null
            // Vast from the parser or an exception thrown by onParseSuccess.
            ErrorLog.postError(VastError.XML_PARSING);
            ErrorTracker.post("Parse VAST failed: " + e.getMessage());
            listener.onParseError(new LorleVexInfo("Parse VAST response failed"));
        }
    }

    public interface Listener {
        void onParseSuccess(AdParams adParams, String vastTag);
        void onParseError(LorleVexInfo info);
    }

}
