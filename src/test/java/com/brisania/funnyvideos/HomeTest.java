/*
 * Drives ActivitySplash, ActivityHome and the video list under Robolectric against a local HTTP
 * server from YouTubeDataServer, whose base url is written into Config.YOUTUBE_API_URL before each
 * test. The list fetch and thumbnail loads run on real background threads, so await alternates
 * sleeping and idling the main looper until a condition holds. home() builds the activity and the
 * preferences the tests read and write; list() waits for the fragment's adapter, which appears
 * once its fetch ends, successful or not. Tests cover channel navigation, list rows and taps,
 * failure toasts, retention across recreation, menu actions and the back-button prompts chosen by
 * stored preferences.
 */
package com.brisania.funnyvideos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brisania.funnyvideos.fragments.FragmentVideoList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import youtube.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Started before and stopped after each test; some tests also stop it early to make later
	 * requests fail.
	 */
	HttpServer server;
	ActivityController<ActivityHome> controller;
	SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		server = YouTubeDataServer.start(0);
		// Port 0 takes a free port; the url must end in "/youtube/v3/" because FragmentVideoList
		// appends "search?..." to it.
		Config.YOUTUBE_API_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Idles the main looper until done holds, while background tasks run. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each round, and at most 100 rounds of 100 ms, about ten
		// seconds, run before assertTrue fails the test instead of letting it hang.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 100);
			Thread.sleep(100);
			// Idling runs posted main-thread work, such as AsyncTask onPostExecute, which would
			// otherwise never run in the test.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static FragmentVideoList list(ActivityHome home) throws InterruptedException {
		// Idles first so pending fragment transactions commit and the fragment tagged
		// "fragment_video" can be found; the lambda then polls that one instance.
		shadowOf(Looper.getMainLooper()).idle();
		FragmentVideoList fragment = (FragmentVideoList) home.getSupportFragmentManager().findFragmentByTag("fragment_video");
		await(() -> fragment.getListAdapter() != null);
		return fragment;
	}

	ActivityHome home() {
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(ActivityHome.class).setup();
		prefs = PreferenceManager.getDefaultSharedPreferences(controller.get());
		return controller.get();
	}

	static Intent next(Activity activity) {
		// Each call takes the next started intent off the queue, so calls must follow the order
		// the activities were started in.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String title(FragmentVideoList fragment, int row) {
		// Column 1 of each row array is the title.
		return ((String[]) fragment.getListAdapter().getItem(row))[1];
	}

	@Test
	public void splashLoadsStatsThenOpensHome() throws Exception {
		// The splash loads the stats page, shows progress, then starts ActivityHome.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertEquals(Config.STATS_URL, shadowOf((WebView) splash.findViewById(R.id.webViewStats)).getLastLoadedUrl());
		await(() -> ((ProgressBar) splash.findViewById(R.id.prgLoading)).getProgress() > 0);
		Intent[] home = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since a second call
		// would return the next one.
		await(() -> (home[0] = next(splash)) != null);
		assertEquals(ActivityHome.class.getName(), home[0].getComponent().getClassName());
	}

	@Test
	public void dropDownPicksChannelAndInstallIsTracked() throws Exception {
		ActionBar bar = home().getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		// The drop-down holds three channels.
		assertEquals(3, bar.getNavigationItemCount());
		FragmentVideoList first = list(controller.get());
		assertEquals("Cat Knocks Every Cup Off the Table", title(first, 0));
		// Selecting item 2 replaces the list fragment, so list() is called again to find and wait
		// for the new one.
		bar.setSelectedNavigationItem(2);
		FragmentVideoList third = list(controller.get());
		assertNotSame(first, third);
		assertEquals("Banana Peel Classic", title(third, 0));
		// The first log entry under the AppEventsLogger tag must be the activation with the
		// configured app id.
		assertEquals("activateApp " + Config.FACEBOOK_APP_ID, ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
	}

	@Test
	public void listShowsVideosAndTapOpensPlayer() throws Exception {
		home().getSupportActionBar().setSelectedNavigationItem(1);
		FragmentVideoList fragment = list(controller.get());
		// Channel 1 is served three videos.
		assertEquals(3, fragment.getListAdapter().getCount());
		ListView rows = fragment.getListView();
		ImageView thumbnail = (ImageView) rows.getChildAt(0).findViewById(R.id.imgThumbnail);
		assertEquals(ActivityHome.wPix, thumbnail.getLayoutParams().width);
		assertEquals(ActivityHome.hPix, thumbnail.getLayoutParams().height);
		// Waits for LoadThumbnail to fetch from the server's /vi/ path and set the drawable.
		await(() -> thumbnail.getDrawable() != null);

		// Taps the second row, which must start ActivityPlayer with that video's id and title as
		// extras.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent play = next(controller.get());
		assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("prank0000b2", play.getStringExtra("id"));
		assertEquals("Talking Trash Can", play.getStringExtra("title"));
	}

	@Test
	public void badOrNoFeedShowsNoConnectionAndEmptyList() throws Exception {
		String base = Config.YOUTUBE_API_URL;
		// A 404, a 200 that isn't JSON (a thumbnail), then no server at all.
		for (String url : new String[] { base + "nothing/", base.replace("youtube/v3/", "vi/pets00000a1/hqdefault.jpg?"), base }) {
			// Identity compare on purpose: only the third element is the very base object, the
			// other two are new strings; stopping the server makes that case fail to connect.
			if (url == base) {
				server.stop(0);
			}
			// Each pass builds a new ActivityHome, whose new fragment reads this url; the second
			// url turns the appended "search?..." into a query on a thumbnail path, so a 200 image
			// comes back and JSON parsing fails.
			Config.YOUTUBE_API_URL = url;
			ShadowToast.reset();
			// Each case must end with zero rows and the no_connection toast.
			assertEquals(0, list(home()).getListAdapter().getCount());
			assertEquals(controller.get().getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void rotationKeepsListAndChannel() throws Exception {
		home().getSupportActionBar().setSelectedNavigationItem(1);
		FragmentVideoList held = list(controller.get());
		// With the server down, any refetch would fail and toast, so the null toast and the same
		// instance below show the list was kept, not fetched again.
		server.stop(0); // a new request would now fail
		// recreate destroys and rebuilds the activity while the retained fragment survives.
		controller.recreate();
		assertSame(held, list(controller.get()));
		assertEquals("Invisible Rope Across the Park", title(held, 0));
		assertNull(ShadowToast.getLatestToast());
		assertEquals(1, controller.get().getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void menuSharesPlusOnesAndRates() {
		ActivityHome home = home();
		shadowOf(home).clickMenuItem(R.id.menuShare);
		// The share goes through a chooser, whose EXTRA_INTENT carries the actual send intent.
		Intent send = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(home.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(home.getString(R.string.message) + " " + home.getString(R.string.gplay_web_url), send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(home).clickMenuItem(R.id.menuPlusOne);
		assertEquals(PlusOneActivity.class.getName(), next(home).getComponent().getClassName());
		// Opening +1 from the menu must also store the "plusone" flag.
		assertTrue(prefs.getBoolean("plusone", false));
		PlusOneActivity plusOne = Robolectric.buildActivity(PlusOneActivity.class).setup().get();
		plusOne.findViewById(R.id.plus_one_button).performClick();
		// The +1 button must have been given URL_TO_SHARE_PLUS and request code 0.
		IntentForResult open = shadowOf(plusOne).getNextStartedActivityForResult();
		assertEquals(Config.URL_TO_SHARE_PLUS, open.intent.getDataString());
		assertEquals(0, open.requestCode);

		shadowOf(home).clickMenuItem(R.id.menuRate);
		assertEquals(home.getString(R.string.gplay_url), next(home).getDataString());
	}

	/** Presses back, checks the prompt's message and answers it (AlertDialog.BUTTON_*), or dismisses it. */
	void back(int message, int answer) {
		// Each call opens a new prompt, read back as the latest dialog.
		controller.get().onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(message), shadowOf(dialog).getMessage().toString());
		// 0 means dismiss; the AlertDialog.BUTTON_* constants are negative, so they never clash
		// with it.
		if (answer == 0) {
			dialog.dismiss();
		} else {
			dialog.getButton(answer).performClick();
			// Runs work the click handler posted, such as finishing or starting an activity.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backGoesPlusOneThenRateThenExit() {
		// With no "plusone" stored, the first back opens PlusOneActivity; the next back shows the
		// rate prompt.
		home().onBackPressed();
		assertEquals(PlusOneActivity.class.getName(), next(controller.get()).getComponent().getClassName());
		back(R.string.rate_dialog_message, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(controller.get().isFinishing());
		// Saying no must store the time of that answer, checked here as within the last minute.
		assertTrue(System.currentTimeMillis() - prefs.getLong("lastUpdateTime", 0) < 60000);

		// Within 24 hours of that "no": the exit prompt, whose "no" stays and "yes" ends.
		home();
		back(R.string.exit_dialog_question, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(controller.get().isFinishing());
		back(R.string.exit_dialog_question, AlertDialog.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void rateAgainAfter24HoursAndYesOpensStoreOrWebPage() {
		ActivityHome home = home();
		long hour = 3600000;
		// Stored 23 hours ago gives the exit prompt; 25 hours ago, set next, gives the rate
		// prompt, so the switch lies between those ages.
		prefs.edit().putBoolean("plusone", true).putLong("lastUpdateTime", System.currentTimeMillis() - 23 * hour).commit();
		back(R.string.exit_dialog_question, 0);
		prefs.edit().putLong("lastUpdateTime", System.currentTimeMillis() - 25 * hour).commit();
		back(R.string.rate_dialog_message, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("reviewed", false));
		assertEquals("market://details?id=" + Config.PACKAGE_NAME, next(home).getDataString());

		// No store app answers market://, only a browser answers https://.
		prefs.edit().putBoolean("reviewed", false).commit();
		// With checking on, Robolectric's startActivity throws ActivityNotFoundException for
		// intents no registered activity resolves, so only the https browser below can answer.
		shadowOf(home.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("org.example.browser", "Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
		back(R.string.rate_dialog_message, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Config.URL_TO_SHARE, next(home).getDataString());
	}
}
