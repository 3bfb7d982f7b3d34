package com.lorlevex.vpaid.model.vast;

import com.lorlevex.vpaid.xml.Attribute;

/**
 * An overlay shown over the content. Its static resource is an image URL, or the VPAID script
 * URL when apiFramework is VPAID.
 */
public class NonLinear {
    @Attribute
    private String apiFramework;
    /** HH:MM:SS */
    @Attribute
    private String minSuggestedDuration;
    private String staticResource;
    private String adParameters;
    private String nonLinearClickThrough;

    public String getApiFramework() {
        return apiFramework;
    }

    public String getMinSuggestedDuration() {
        return minSuggestedDuration;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public String getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }
}
