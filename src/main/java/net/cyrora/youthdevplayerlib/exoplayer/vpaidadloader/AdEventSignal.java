/*
 * User interactions with a VPAID ad, each forwarded to ExoPlayer's ads listener.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

enum AdEventSignal {
    TAPPED,
    CLICKED
}
