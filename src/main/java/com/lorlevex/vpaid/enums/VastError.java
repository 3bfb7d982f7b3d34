package com.lorlevex.vpaid.enums;

/**
 * VAST error codes the SDK reports.
 */
public enum VastError {
    XML_PARSING(100);

    private final int code;

    VastError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
