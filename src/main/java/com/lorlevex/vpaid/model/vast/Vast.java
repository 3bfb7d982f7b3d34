package com.lorlevex.vpaid.model.vast;

/**
 * Root of a VAST document. Fields are filled by XmlParser: child elements by field name.
 */
public class Vast {
    /** Not a VAST element: the ad server sends {@code <Status>NO_AD</Status>} when it has no ad. */
    private TextElement status;
    /** The first {@code <Ad>} of the document. */
    private Ad ad;

    public TextElement getStatus() {
        return status;
    }

    public Ad getAd() {
        return ad;
    }
}
