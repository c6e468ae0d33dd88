package com.brisania.funnyvideos;

public class Config {
	//Gplay
	public static final String PACKAGE_NAME = "com.brisania.funnyvideos";
	//Googleplus
	public static final String URL_TO_SHARE_PLUS = "https://market.android.com/details?id=" + PACKAGE_NAME;
	public static final String URL_TO_SHARE = "https://play.google.com/store/apps/details?id=" + PACKAGE_NAME;
	
	// Facebook App ID
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    
    /**
     * Not final, unlike the rest, so it can be changed at runtime. The splash screen loads it
     * bare, and the player adds "?p=player".
     */
    public static String STATS_URL = "http://www.videoshare.example/stats/funnyvideos/stats.html";
    
    /** YouTube Data API v3 address; not final either, so a run can point it at another server. */
    public static String YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3/";
    
	public static final String URL_SHARE_VIDEO = "http://funnyvideos.videoshare.example/video.php";
}
