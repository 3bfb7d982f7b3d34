package com.elvotec.androidclient.callback;

/**
 * Interface definition for a callback to be invoked when the keyboard visibility is changed.
 */
public interface OnKeyboardVisibilityListener {

    /**
     * True when the keyboard has just been shown, false when it has been hidden.
     */
    public void onVisibilityChanged(boolean visible);
}
