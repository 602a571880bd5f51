/*
 * Drives the product search screen through Robolectric against the per-test shop server set up by
 * ShopServerTestBase, and checks what the grid, suggestion list, history list, popups, toasts and
 * started intents show. Each test opens a fresh SearchActivity with open, types with search, which
 * waits for this text's suggestions before pressing the keyboard's search key, and then calls
 * awaitNames, which waits for the loading dialog to close before comparing the grid's names joined
 * by commas. The server answers on other threads, so every check on a server result goes through
 * await, which advances the main looper in 10 ms steps. Some tests point Constants.CommonURL
 * elsewhere or stop the server partway to reach the failure paths, and the base class sets both up
 * again before each test.
 */
package dravara.android.TempletShop;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dravara.android.TempletShop.activity.SearchActivity;
import dravara.android.TempletShop.activity.StockDetailActivity;
import dravara.android.TempletShop.bean.SearchDyamic;
import dravara.android.TempletShop.bean.SeriesStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchProductsTest extends ShopServerTestBase {

	private SearchActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and first
		// requests exist once this returns.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static GridView grid(SearchActivity activity) {
		// The grid sits inside the pull-to-refresh wrapper with id search_keyword, and
		// getRefreshableView unwraps it so that its adapter and item clicks can be reached.
		return ((PullToRefreshGridView) view(activity, "search_keyword")).getRefreshableView();
	}

	/** The names in the product grid, in order. */
	private static String names(SearchActivity activity) {
		// joined casts each grid item to SeriesStock, so two hits give a string such as "桂花糕,绿豆糕".
		return joined(grid(activity).getAdapter(), SeriesStock::getName);
	}

	/** Waits for the search's answer (its loading dialog closes) and the grid showing expected. */
	private static void awaitNames(final SearchActivity activity, final String expected) throws Exception {
		// Waiting for the dialog rather than for the names lets a wrong list fail the assertEquals
		// below with both lists shown, instead of timing out in await.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(expected, names(activity));
		// The results panel must be showing as well as filled.
		assertEquals(View.VISIBLE, view(activity, "keywords_rl").getVisibility());
	}

	private static PopupWindow popup() {
		// Idling first runs any posted show of the popup, so the latest popup window is the one
		// that the last click opened.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types text, waits for its suggestions, then presses the keyboard's search key. */
	private static void search(SearchActivity activity, final String text) throws Exception {
		EditText box = view(activity, "search_et");
		box.setText(text);
		// the suggestions' answer hides the history panel and lists only names holding the text
		final View history = view(activity, "default_rl");
		final ListView suggestions = ((PullToRefreshListView) view(activity, "dynamic_lv")).getRefreshableView();
		// For zero suggestions the loop is empty and returns nothing false, so a text with no
		// suggestions, such as 咖啡 below, only waits for the history panel to hide.
		await(() -> {
			// The pull header and footer wrap the suggestion adapter in a HeaderViewListAdapter,
			// and only the wrapped adapter holds the SearchDyamic rows.
			Adapter names = ((HeaderViewListAdapter) suggestions.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < names.getCount(); i++) {
				if (!((SearchDyamic) names.getItem(i)).getName().contains(text)) {
					return false;
				}
			}
			return history.getVisibility() == View.GONE;
		});
		// IME_ACTION_SEARCH is the action that the keyboard's search key sends to the box.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void awaitToast(final String text) throws Exception {
		// Only the latest toast is compared, so each expected text must differ from the toast
		// before it, or the wait would end at once.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void typingListsSuggestionsAndATapSearchesIt() throws Exception {
		SearchActivity activity = open(null);
		((EditText) view(activity, "search_et")).setText("绿");
		final ListView suggestions = ((PullToRefreshListView) view(activity, "dynamic_lv")).getRefreshableView();
		// The count includes the pull header and footer, so 4 means that 绿 gave two suggestions.
		await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 4);
		assertTrue(suggestions.isShown());
		// rows are the pull header, 龙井绿茶, 绿豆糕 and the pull footer
		suggestions.performItemClick(null, 2, 0);
		// The tap copies the suggestion's name into the box and then searches for it.
		assertEquals("绿豆糕", ((EditText) view(activity, "search_et")).getText().toString());
		awaitNames(activity, "绿豆糕");
	}

	@Test
	public void keyboardSearchShowsMatchingProductsAndSavesHistory() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "龙井");
		awaitNames(activity, "龙井绿茶");
		// History keeps the typed word, not the name of the product found.
		assertEquals("龙井", history(activity));
	}

	private static String history(SearchActivity activity) {
		// Entries are read through String.valueOf, so two searches give for example "糕,龙井", newest
		// first.
		return joined(((ListView) view(activity, "search_lv")).getAdapter(), String::valueOf);
	}

	@Test
	public void emptyBoxNoHitsAndFailedRequestsEachGiveTheirToast() throws Exception {
		SearchActivity activity = open(null);
		view(activity, "searchpic").performClick();
		// This is checked without await, so the toast must be shown by the click itself.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		search(activity, "咖啡");
		// With this text the product search comes back empty, which brings the no-hits toast
		// rather than an empty grid alone.
		awaitToast("未查到相关商品");

		// an answer that is no JSON closes the loading dialog as well
		Constants.CommonURL = base + "/home?format=json";
		view(activity, "searchpic").performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// With the server stopped the request fails to connect, which reaches the failure path and
		// its own toast.
		server.stop(0);
		view(activity, "searchpic").performClick();
		awaitToast("无此类商品");
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "茶");
		// Page one holds eight names because the server pages products by the pageSize the app
		// sends.
		awaitNames(activity, "龙井绿茶,碧螺春茶,铁观音茶,大红袍茶,普洱茶饼,白毫银针茶,金骏眉红茶,茉莉花茶");
		pull((PullToRefreshGridView) view(activity, "search_keyword"), true);
		// Pulling up asks for page two, and its four remaining products are appended to make
		// twelve.
		awaitNames(activity, "龙井绿茶,碧螺春茶,铁观音茶,大红袍茶,普洱茶饼,白毫银针茶,金骏眉红茶,茉莉花茶,六安瓜片茶,黄山毛峰茶,紫砂茶壶,青瓷茶杯");
		pull((PullToRefreshGridView) view(activity, "search_keyword"), false);
		// Pulling down asks for page one again and replaces the list instead of appending to it.
		awaitNames(activity, "龙井绿茶,碧螺春茶,铁观音茶,大红袍茶,普洱茶饼,白毫银针茶,金骏眉红茶,茉莉花茶");
	}

	@Test
	public void sortRowsAndPriceButtonSendTheirSortType() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "糕");
		awaitNames(activity, "桂花糕,绿豆糕");
		view(activity, "sortbyalllayout").performClick();
		// The popup's content view is the ListView of sort rows.
		ListView rows = (ListView) popup().getContentView();
		// row 2 is 销量升序, sortType 5: sales up
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		awaitNames(activity, "绿豆糕,桂花糕");
		assertEquals("销量升序", ((TextView) view(activity, "sortbyall")).getText().toString());

		// Each click on the price button flips between the two price sorts, so two clicks in a row
		// give opposite orders.
		view(activity, "sortbypricelayout").performClick();
		awaitNames(activity, "绿豆糕,桂花糕");
		view(activity, "sortbypricelayout").performClick();
		awaitNames(activity, "桂花糕,绿豆糕");
	}

	@Test
	public void confirmedFilterSendsTheFirstSwitchedOnTagAndNoneClearsIt() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "茶");
		awaitNames(activity, "龙井绿茶,碧螺春茶,铁观音茶,大红袍茶,普洱茶饼,白毫银针茶,金骏眉红茶,茉莉花茶");
		// Seeds tag IDs under the keys 2 and 4, the numbers of the two switches tapped below;
		// commit writes at once, so the popup can read them.
		activity.getSharedPreferences("appinfo", Context.MODE_PRIVATE).edit().putString("2", "T02").putString("4", "T04").commit();
		view(activity, "filterlayout").performClick();
		View filters = popup().getContentView();
		// Both switches are turned on, 4 before 2, but the server matches a single tagID, so only
		// one tag's products come back.
		view(filters, "switch4").performClick();
		view(filters, "switch2").performClick();
		view(filters, "confirm_filter").performClick();
		// The filtered search starts again from page one: 青瓷茶杯, which in the unfiltered results
		// appears only on page two, is now listed.
		awaitNames(activity, "铁观音茶,大红袍茶,青瓷茶杯");

		view(activity, "filterlayout").performClick();
		// The content view taken at the first opening is tapped again, which relies on the popup
		// keeping the same view; turning both switches off leaves no tagID, so the full first page
		// returns.
		view(filters, "switch2").performClick();
		view(filters, "switch4").performClick();
		view(filters, "confirm_filter").performClick();
		awaitNames(activity, "龙井绿茶,碧螺春茶,铁观音茶,大红袍茶,普洱茶饼,白毫银针茶,金骏眉红茶,茉莉花茶");
	}

	@Test
	public void historyShowsOnReopeningATapMovesItToTheFrontAndClearEmptiesIt() throws Exception {
		SearchActivity first = open(null);
		search(first, "龙井");
		awaitNames(first, "龙井绿茶");
		search(first, "糕");
		awaitNames(first, "桂花糕,绿豆糕");

		// A new activity reads the stored history, so the two searches show newest first.
		SearchActivity activity = open(null);
		assertEquals("糕,龙井", history(activity));
		assertEquals(View.VISIBLE, view(activity, "search_rl").getVisibility());
		ListView entries = view(activity, "search_lv");
		// Entry 1 is 龙井; tapping it searches for it and moves it to the front of the history.
		entries.performItemClick(entries.getChildAt(1), 1, 1);
		awaitNames(activity, "龙井绿茶");
		assertEquals("龙井,糕", history(activity));

		view(activity, "clearhistory").performClick();
		assertEquals(View.GONE, view(activity, "search_rl").getVisibility());
		// Read with "" as the default, so either an empty or a removed entry passes.
		assertEquals("", open(null).getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", ""));
	}

	@Test
	public void tappedProductOpensItsDetail() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "糕");
		awaitNames(activity, "桂花糕,绿豆糕");
		// The grid has no header row, so position 1 is the second product, 绿豆糕, and its productID
		// goes into the detail intent.
		grid(activity).performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P014", detail.getStringExtra("productID"));
	}

	@Test
	public void openedWithSearchkeyItSearchesAtOnce() throws Exception {
		// The searchkey extra fills the box and runs the search with no typing or key press.
		SearchActivity activity = open(new Intent().putExtra("searchkey", "龙井绿茶"));
		assertEquals("龙井绿茶", ((EditText) view(activity, "search_et")).getText().toString());
		awaitNames(activity, "龙井绿茶");
	}

	@Test
	public void clearEmptiesTheBoxAndCancelAndBackClose() throws Exception {
		SearchActivity activity = open(null);
		search(activity, "糕");
		view(activity, "clearcontent").performClick();
		assertEquals("", ((EditText) view(activity, "search_et")).getText().toString());
		// Clearing the box brings back the default panel that search had hidden.
		assertEquals(View.VISIBLE, view(activity, "default_rl").getVisibility());

		view(activity, "cancel_title_search").performClick();
		assertTrue(activity.isFinishing());
		// Closing uses push_right_in as the entering animation.
		assertEquals(AppResource.getIntValue("anim", "push_right_in"), shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

		SearchActivity other = open(null);
		other.onBackPressed();
		assertTrue(other.isFinishing());
	}
}
