/*
 * A wrapper ad; the field matches <VASTAdTagURI> because XmlParser ignores case.
 */
package com.lorlevex.vpaid.model.vast;

public class Wrapper {
    private TextElement vastAdTagUri;

    public TextElement getVastAdTagUri() {
        return vastAdTagUri;
    }
}
