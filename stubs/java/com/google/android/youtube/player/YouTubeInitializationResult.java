// Plain stand-in for the YouTube Android Player API's YouTubeInitializationResult (the player app is not rebuilt here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	DEVELOPER_KEY_INVALID, NETWORK_ERROR, SERVICE_INVALID, SERVICE_MISSING
}
