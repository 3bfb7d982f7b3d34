package com.lorlevex.vpaid.model.vast;

/**
 * Holds either an inline ad or a wrapper pointing at another VAST document.
 */
public class Ad {
    private InLine inLine;
    private Wrapper wrapper;

    public InLine getInLine() {
        return inLine;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }
}
