/*
 * Names the two ad paths: the IMA SDK and VPAID playback.
 */
package com.elvotec.androidclient.player.ads.impl;

enum AdManagerType {
    IMA,
    CYRORA_VPAID
}
