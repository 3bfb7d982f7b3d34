/*
 * One VAST creative; VastParserUtils uses its linear part first, else its non-linear ads.
 */
package com.lorlevex.vpaid.model.vast;

public class Creative {
    private Linear linear;
    private NonLinearAds nonLinearAds;

    public Linear getLinear() {
        return linear;
    }

    public NonLinearAds getNonLinearAds() {
        return nonLinearAds;
    }
}
