// Plain stand-in for the YouTube Android Player API's YouTubeBaseActivity (the player app is not rebuilt here).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
