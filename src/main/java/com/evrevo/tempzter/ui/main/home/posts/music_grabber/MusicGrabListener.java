/*
 * Callbacks through which DialogMusicGrabber reports a grab's start, failure, completion or
 * cancellation.
 */
package com.evrevo.tempzter.ui.main.home.posts.music_grabber;

public interface MusicGrabListener {
    void onGrabbingStarted();

    void onGrabbingFailed(String message);

    void onGrabbingCompleted();

    void onGrabbingCancelled();
}
