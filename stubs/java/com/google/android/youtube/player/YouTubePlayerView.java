// Plain stand-in for the YouTube Android Player API's YouTubePlayerView (the player and its renderer are
// not rebuilt here): initialising always succeeds, and the player shows the loaded video's id as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, videoId -> setText(videoId), false);
	}
}
