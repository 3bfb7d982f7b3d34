/*
 * Actions taken once a postroll ad ends, each carrying a fixed integer returned by getValue.
 */
package com.elvotec.androidclient.player.ads.model;

public enum PostRollAdCompletionAction {
    NEXT_EPISODE(1),
    FINISH(2);

    private int value;

    PostRollAdCompletionAction(int value) {
        this.value = value;
    }

    public int getValue() { return this.value; }
}
