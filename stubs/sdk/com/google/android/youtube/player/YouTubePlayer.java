// Stand-in for the YouTube Android Player API's YouTubePlayer (not on any registry). Only the
// member the app calls.
package com.google.android.youtube.player;

/**
 * A video player that can be put in and out of fullscreen.
 */
public interface YouTubePlayer {

    void setFullscreen(boolean fullscreen);
}
