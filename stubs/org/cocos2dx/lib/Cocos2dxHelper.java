// Stand-in for the engine's background music (the engine is not rebuilt here): the music counts as
// playing until it is paused, and again once it is resumed.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static boolean sMusicPaused = false;

    /**
     * True before any music starts, unlike Cocos2d-x, which asks its player.
     */
    public static boolean isBackgroundMusicPlaying() {
        return !sMusicPaused;
    }

    public static void pauseBackgroundMusic() {
        sMusicPaused = true;
    }

    public static void resumeBackgroundMusic() {
        sMusicPaused = false;
    }
}
