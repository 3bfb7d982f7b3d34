package com.lorlevex.vpaid.model.vast;

import com.lorlevex.vpaid.xml.Text;

/**
 * An element read only for its text, e.g. {@code <Status>} or {@code <VASTAdTagURI>}.
 */
public class TextElement {
    @Text
    private String text;

    public String getText() {
        return text;
    }
}
