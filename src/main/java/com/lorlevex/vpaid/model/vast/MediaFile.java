package com.lorlevex.vpaid.model.vast;

import com.lorlevex.vpaid.xml.Attribute;
import com.lorlevex.vpaid.xml.Text;

/**
 * A video file, or the VPAID script when apiFramework is VPAID. The text is the URL.
 */
public class MediaFile {
    @Attribute
    private String apiFramework;
    @Attribute
    private int width;
    @Attribute
    private int height;
    @Text
    private String text;

    public String getApiFramework() {
        return apiFramework;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }
}
