/*
 * An inline VAST ad. The impression list stays null when no <Impression> appears; VastParserUtils
 * then uses an empty list.
 */
package com.lorlevex.vpaid.model.vast;

import java.util.List;

public class InLine {
    /** {@code <Impression>} URLs. */
    private List<String> impressionList;
    private Creatives creatives;

    public List<String> getImpressionList() {
        return impressionList;
    }

    public Creatives getCreatives() {
        return creatives;
    }
}
