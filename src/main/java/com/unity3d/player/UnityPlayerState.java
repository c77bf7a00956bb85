package com.unity3d.player;

/**
 * This class contains the state of the {@link com.unity3d.player.UnityPlayer}.
 * Any changes to this state can be controlled by calling {@code setters} of this class:
 * {@link #setFocus}, {@link #setPaused}, {@link #setIsRunning}, {@link #setLibrariesLoaded} and
 * {@link #setLibrariesUnloaded}.
 *
 *
 * <p/>Furthermore, state of the player can be inspected or gotten by calling appropriate {@code getters}:
 * {@link #isPaused}, {@link #canStart}, {@link #isRunning} and {@link #librariesHasBeenLoaded}.
 *
 */
class UnityPlayerState
{

    /**
     * Static, so shared by every instance, unlike the other flags.
     */
    private static boolean mLibrariesLoaded = false;
    private boolean mHasFocus = false;
    private boolean mIsRunning = false;
    /**
     * Starts paused, so canStart stays false until setPaused(false) is called.
     */
    private boolean mPaused = true;


    static void setLibrariesLoaded() {
        mLibrariesLoaded = true;
    }

    static void setLibrariesUnloaded() {
        mLibrariesLoaded = false;
    }

    static boolean librariesHasBeenLoaded() {
        return mLibrariesLoaded;
    }


    /**
     * Sets {@code true} when the player has input application focus, otherwise {@code false}.
     */
    void setFocus(boolean hasFocus) {
        mHasFocus = hasFocus;
    }


    /**
     * Sets if {@code UnityPlayer} is paused.
     */
    void setPaused (boolean paused) {
        mPaused = paused;
    }


    /**
     * @return {@code true} If {@code UnityPlayer} is paused, otherwise {@code false}.
     */
    boolean isPaused() {
        return mPaused;
    }


    /**
     * Sets {@code true} when an engine main thread is running, otherwise {@code false}.
     */
    void setIsRunning(boolean isRunning) {
        mIsRunning = isRunning;
    }


    /**
     * Returns {@code true} when state is ready for {@code UnityPlayer} engine initialisation, otherwise {@code false}.
     * Checks that the libraries are loaded, {@code app} has focus, is not paused and engine main thread is not running.
     */
    boolean canStart() {
        // All four must hold: losing focus alone gives false even when loaded and unpaused, and a
        // running thread blocks a second start.
        return mLibrariesLoaded && mHasFocus && !mPaused && !mIsRunning;
    }


    /**
     * Return {@code true} if {@code UnityPlayer} engine main thread is running, otherwise {@code false}.
     *
     * @return {@code true} if {@code UnityPlayer} engine main thread is running, otherwise {@code false}.
     */
    boolean isRunning(){
        return mIsRunning;
    }


    @Override
    public String toString() {
        return super.toString();
    }
}
