/*
 * Tests the shop mode of the search screen against the shop server. openShops starts MainActivity
 * first so that the site config has arrived, then picks entry 1 of the spinner popup to switch the
 * screen to shops. shops waits for the loading dialog and reads the supplier names under the
 * list's pull header, and tapLetter sends a down and up touch pair to the letter strip. The server
 * pages shops five at a time whatever page size the app asks for, which sets the counts asserted
 * below.
 */
package dravara.android.TempletShop;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dravara.android.TempletShop.activity.SearchActivity;
import dravara.android.TempletShop.activity.StoreIndexActivity;
import dravara.android.TempletShop.bean.Supplier;
import dravara.android.TempletShop.widget.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SearchShopsTest extends ShopServerTestBase {

	/** Starts the app, whose site config turns shop search on, and switches the search screen to 店铺. */
	private SearchActivity openShops() throws Exception {
		// startMain returns once the home tab has loaded the address that the site config answer
		// gives, so supplierFlag has arrived before the search screen is built.
		startMain();
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, view(activity, "change_title_search").getVisibility());
		view(activity, "spinner").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling before the tap lets the spinner's popup show, and idling after it runs the switch
		// to shops.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits for the shop list's answer (its loading dialog closes), then gives the shops' names. */
	private static String shops(SearchActivity activity) throws Exception {
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = ((PullToRefreshListView) view(activity, "dynamic_lv")).getRefreshableView();
		// The shop rows are Supplier items wrapped by the pull header's adapter.
		return joined(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), Supplier::getSupplierName);
	}

	/** Taps a letter of the strip with a finger. */
	private static void tapLetter(SearchActivity activity, int position) {
		HorizontalListView letters = view(activity, "horizontal_listview");
		shadowOf(Looper.getMainLooper()).idle();
		View letter = letters.getChildAt(position);
		// x is the letter's centre in the strip's own coordinates: left plus half its width, less
		// the scroll offset; a letter at left 200, 80 wide, with no scroll gives 240.
		float x = letter.getLeft() + letter.getWidth() / 2f - letters.getScrollX(), y = letter.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// An up 50 ms after the down, at the same point, makes a tap rather than a drag.
		letters.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void shopModeListsTheShopsAndPullsPageThem() throws Exception {
		SearchActivity activity = openShops();
		assertEquals("安溪茶庄,北山茶行,百草堂,重庆茶馆,东方茶苑", shops(activity));
		pull((PullToRefreshListView) view(activity, "dynamic_lv"), true);
		// Page two adds the two shops left after the first five.
		assertEquals("安溪茶庄,北山茶行,百草堂,重庆茶馆,东方茶苑,福建茶城,黄山茶社", shops(activity));
		pull((PullToRefreshListView) view(activity, "dynamic_lv"), false);
		// Pulling down reloads page one in place of the seven shops.
		assertEquals("安溪茶庄,北山茶行,百草堂,重庆茶馆,东方茶苑", shops(activity));

		// an answer that is no JSON ends the pull and closes the loading dialog as well
		Constants.CommonURL = base + "/home?format=json";
		// This pull gets HTML instead of JSON, so the list keeps its names and the refresh
		// indicator must still stop.
		pull((PullToRefreshListView) view(activity, "dynamic_lv"), false);
		assertEquals("安溪茶庄,北山茶行,百草堂,重庆茶馆,东方茶苑", shops(activity));
		assertFalse(((PullToRefreshListView) view(activity, "dynamic_lv")).isRefreshing());
	}

	@Test
	public void lettersFilterTheShopsAndATappedShopOpensItsStore() throws Exception {
		SearchActivity activity = openShops();
		shops(activity);
		// The server keeps only shops whose first-char field equals the letter sent.
		tapLetter(activity, 2);
		assertEquals("北山茶行,百草堂", shops(activity));
		// Letter 0 gives back the full first page, as when no first char is sent.
		tapLetter(activity, 0);
		assertEquals("安溪茶庄,北山茶行,百草堂,重庆茶馆,东方茶苑", shops(activity));

		ListView list = ((PullToRefreshListView) view(activity, "dynamic_lv")).getRefreshableView();
		// row 0 is the pull header
		list.performItemClick(null, 4, 4);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(StoreIndexActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("S04", store.getStringExtra("supplierID"));
		// The server builds supplierUrl from the Host header of the request, so it matches base
		// exactly.
		assertEquals(base + "/store?supplierID=S04", store.getStringExtra("supplierUrl"));
	}
}
