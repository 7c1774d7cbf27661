/*
 * A stand-in for the part of the phone's media player that Robolectric's MediaPlayer shadow lacks,
 * for the host only: the playback parameters (speed, pitch) a player is given. It keeps what
 * setPlaybackParams receives and answers getPlaybackParams with it (normal speed until then).
 * Registered for every test in src/test/resources/robolectric.properties.
 */
package host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class MediaPlayerStandIn extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }
}
