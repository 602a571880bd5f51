/*
 * Robolectric tests of the launcher's home tab against a local shop server. They cover the site
 * config loading the home page and filling "appinfo", the failure panel and reload, the search,
 * scan and message buttons with the login state, the unread badge on resume, and home page links
 * opening the product, shop and search screens. The button tests check the intent that was
 * started, then open that screen themselves to check its back button.
 */
package dravara.android.TempletShop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import dravara.android.TempletShop.activity.MainActivity;
import dravara.android.TempletShop.activity.MessageActivity;
import dravara.android.TempletShop.activity.ReadyLoginActivity;
import dravara.android.TempletShop.activity.SearchActivity;
import dravara.android.TempletShop.activity.StockDetailActivity;
import dravara.android.TempletShop.activity.StoreIndexActivity;
import dravara.android.TempletShop.qrcode.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends ShopServerTestBase {

	/**
	 * Taps the view and returns the intent it started. getNextStartedActivity also removes that
	 * intent, so each call sees only the next launch, or null if there was none.
	 */
	private static Intent openedBy(MainActivity activity, String id) {
		view(activity, id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the screen that the intent names, as Android would, and taps its back button. */
	private static Activity opensAndGoesBack(Intent intent) throws Exception {
		// Robolectric does not launch started intents. The class named in the intent is therefore
		// built with that intent, so the screen can read its extras in onCreate.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs the lifecycle through resume, so every BaseActivity step, including
		// processLogic, has run before the back tap.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		view(activity, "back").performClick();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void startLoadsTheHomePageAndStoresTheSiteConfig() throws Exception {
		MainActivity activity = startMain();
		// Expects the config to name base + "/home" as the homeUrl. The tag asserts check that
		// array index 0 is stored under "1" and index 4 under "5".
		assertEquals(base + "/home", shadowOf((WebView) view(activity, "homeweb_fragment_webview")).getLastLoadedUrl());
		SharedPreferences appinfo = activity.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		assertEquals("1", appinfo.getString("supplierFlag", ""));
		assertEquals("T01", appinfo.getString("1", ""));
		assertEquals("T05", appinfo.getString("5", ""));
	}

	@Test
	public void failedConfigShowsTheFailurePanelAndReloadAsksAgain() throws Exception {
		// With the server stopped, the config request fails. await waits for the panel because the
		// reply arrives asynchronously.
		server.stop(0);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View failed = view(activity, "failed_content_homeweb_fragment");
		await(() -> failed.getVisibility() == View.VISIBLE);

		// The server is restarted before the reload tap so that the second request can succeed.
		// The panel is already hidden at the tap itself, before any reply arrives.
		startServer();
		view(activity, "reload_homeweb_fragment").performClick();
		assertEquals(View.GONE, failed.getVisibility());
		final WebView webView = view(activity, "homeweb_fragment_webview");
		await(() -> (base + "/home").equals(shadowOf(webView).getLastLoadedUrl()));
	}

	@Test
	public void searchBarAndScanOpenTheirScreens() throws Exception {
		MainActivity activity = startMain();
		Intent search = openedBy(activity, "searchbar_homeweb_fragment");
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search button must also start the push_left_in enter animation, read back through
		// the same resource lookup the app uses.
		assertEquals(AppResource.getIntValue("anim", "push_left_in"), shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		Intent scan = openedBy(activity, "scan_homeweb_fragment");
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		opensAndGoesBack(scan);
	}

	@Test
	public void messageButtonFollowsTheLoginState() throws Exception {
		MainActivity activity = startMain();
		Intent login = openedBy(activity, "message_homeweb_fragment");
		assertEquals(ReadyLoginActivity.class.getName(), login.getComponent().getClassName());
		// With no "loginstate" in "userinfo", the button opens the login screen, tagged with the
		// home tab as its origin.
		assertEquals("homefragment", login.getStringExtra("fromtag"));
		opensAndGoesBack(login);

		// commit() writes synchronously, so the next tap already sees the logged-in state.
		activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putBoolean("loginstate", true).commit();
		Intent messages = openedBy(activity, "message_homeweb_fragment");
		assertEquals(MessageActivity.class.getName(), messages.getComponent().getClassName());
		opensAndGoesBack(messages);
	}

	@Test
	public void unreadBadgeFollowsNewMessageCountOnResume() throws Exception {
		// The controller is kept so the activity can be paused and resumed, rerunning the badge
		// check done on resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View badge = view(controller.get(), "message_img_homeweb_fragment");
		assertEquals(View.GONE, badge.getVisibility());
		SharedPreferences userinfo = controller.get().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// A count of 2 must show the badge and a count of 0 must hide it again, so both directions
		// are checked across a resume.
		userinfo.edit().putInt("newMessageCount", 2).commit();
		controller.pause().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		userinfo.edit().putInt("newMessageCount", 0).commit();
		controller.pause().resume();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void homePageLinksOpenTheScreensTheyName() throws Exception {
		MainActivity activity = startMain();
		WebView webView = view(activity, "homeweb_fragment_webview");
		// Links are tested by calling the WebViewClient directly. A true result means a screen was
		// started and the WebView does not load the link.
		WebViewClient client = shadowOf(webView).getWebViewClient();
		ShadowActivity shadow = shadowOf(activity);

		assertTrue(client.shouldOverrideUrlLoading(webView, base + "/item?productID=P001"));
		Intent product = shadow.getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("P001", product.getStringExtra("productID"));
		opensAndGoesBack(product);

		// For a shop, the full link is passed on as supplierUrl alongside the ID, and the shop
		// screen loads exactly that link.
		assertTrue(client.shouldOverrideUrlLoading(webView, base + "/store?supplierID=S01"));
		Intent store = shadow.getNextStartedActivity();
		assertEquals(StoreIndexActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(base + "/store?supplierID=S01", store.getStringExtra("supplierUrl"));
		assertEquals("S01", store.getStringExtra("supplierID"));
		WebView storePage = view(opensAndGoesBack(store), "storeindex_webview");
		assertEquals(base + "/store?supplierID=S01", shadowOf(storePage).getLastLoadedUrl());

		// The query value is percent-decoded before it becomes the extra, as the assert on the
		// decoded key shows.
		assertTrue(client.shouldOverrideUrlLoading(webView, base + "/search?searchkey=%E8%8C%B6"));
		assertEquals("茶", shadow.getNextStartedActivity().getStringExtra("searchkey"));

		// A link with none of the three parameters is left to the WebView and starts nothing, so
		// the next started intent is null.
		assertFalse(client.shouldOverrideUrlLoading(webView, base + "/home"));
		assertEquals(null, shadow.getNextStartedActivity());
	}
}
