/*
 * Stand-in for the phone's media player where Robolectric's ShadowMediaPlayer parts from it: a
 * phone ignores start() on a player that has no song set yet (idle: no error reported, nothing
 * plays), while the shadow starts it anyway and fails on the missing media info. Listed in
 * src/test/resources/robolectric.properties.
 */
package com.gartalin.standin;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerShadow extends ShadowMediaPlayer {

    @Override
    @Implementation
    protected void start() {
        if (getState() == State.IDLE) return;
        super.start();
    }
}
