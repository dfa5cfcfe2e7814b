/*
 * Stand-in for SoundTouch's player (not served): what a player reports while it plays. Positions
 * are in microseconds.
 */
package com.smp.soundtouchandroid;

public interface OnProgressChangedListener {
    void onProgressChanged(int track, double currentPercentage, long position);

    void onTrackEnd(int track);

    void onExceptionThrown(String string);
}
