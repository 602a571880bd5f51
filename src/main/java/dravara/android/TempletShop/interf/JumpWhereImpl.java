package dravara.android.TempletShop.interf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dravara.android.TempletShop.activity.SearchActivity;
import dravara.android.TempletShop.activity.StockDetailActivity;
import dravara.android.TempletShop.activity.StoreIndexActivity;

/**
 * Opens the screen that a web page's link names: a product ("productID"), a shop ("supplierID",
 * the link itself as "supplierUrl") or a search ("searchkey").
 */
public class JumpWhereImpl {

	private static JumpWhereImpl instance;

	/**
	 * Not synchronized; a second instance would hold no state, so either one behaves the same.
	 */
	public static JumpWhereImpl getInstance() {
		if (instance == null) {
			instance = new JumpWhereImpl();
		}
		return instance;
	}

	/**
	 * Returns true when the link opened a screen, false when it is left to the WebView.
	 */
	public boolean newJump(Context context, String url, String title) {
		Uri uri = Uri.parse(url);
		Intent intent;
		if (!uri.isHierarchical()) {
			// mailto:, tel: and the like carry no query parameters
			return false;
		} else if (uri.getQueryParameter("productID") != null) {
			intent = new Intent(context, StockDetailActivity.class);
			intent.putExtra("productID", uri.getQueryParameter("productID"));
		} else if (uri.getQueryParameter("supplierID") != null) {
			intent = new Intent(context, StoreIndexActivity.class);
			// The full link goes along so the shop screen loads the same page.
			intent.putExtra("supplierUrl", url);
			intent.putExtra("supplierID", uri.getQueryParameter("supplierID"));
		} else if (uri.getQueryParameter("searchkey") != null) {
			intent = new Intent(context, SearchActivity.class);
			// getQueryParameter decodes percent-escapes, so the extra holds decoded text.
			intent.putExtra("searchkey", uri.getQueryParameter("searchkey"));
		} else {
			return false;
		}
		// No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity.
		context.startActivity(intent);
		return true;
	}
}
