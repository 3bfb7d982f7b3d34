/*
 * Reasons a VPAID ad stopped; each maps to its own ad playback state update.
 */
package net.cyrora.youthdevplayerlib.exoplayer.vpaidadloader;

enum AdStopSignal {
    PLAYED,
    EXPIRED,
    LOAD_ERROR
}
