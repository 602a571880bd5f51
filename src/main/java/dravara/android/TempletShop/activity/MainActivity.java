package dravara.android.TempletShop.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.Constants;
import dravara.android.TempletShop.ConstantsAPI;
import dravara.android.TempletShop.activity.base.BaseActivity;
import dravara.android.TempletShop.fragment.HomeWebFragment;
import dravara.android.TempletShop.utils.MD5;

/**
 * The launcher. Its layout holds the home tab; the site config it asks for names the home page and
 * the settings that the search screen reads from "appinfo".
 */
public class MainActivity extends BaseActivity {

	/**
	 * Set in loadViewLayout, so it always holds the most recently created instance.
	 */
	public static MainActivity mainActivity;

	@Override
	protected void loadViewLayout() {
		mainActivity = this;
		setContentView(AppResource.getIntValue("layout", "activity_main"));
	}

	@Override
	protected void processLogic() {
		requestForSiteConfig();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Signed like the search screen's requests. On success the home page is loaded into the home
	 * tab and supplierFlag and the filter tag IDs "1" to "5" are stored; otherwise the tab's
	 * failure panel is shown.
	 */
	public void requestForSiteConfig() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = Constants.CommonURL + "&userID=" + Constants.userID;

		RequestParams params = new RequestParams();
		// Second-precision local time; the same string is both sent and signed, so the two cannot
		// differ.
		String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		params.put("timestamp", timestamp);

		// The signed string is "appKey" + appKey + "method" + method + "timestamp" + timestamp +
		// privateKey; changing the order or any part changes the sign.
		StringBuffer orgin = new StringBuffer("appKey");
		orgin.append(Constants.appKey).append("method").append(ConstantsAPI.requestForSiteConfig).append("timestamp").append(timestamp).append(Constants.privateKey);

		// Hex MD5, upper-cased, always 32 characters.
		String sign = MD5.getMessageDigest(orgin.toString().getBytes()).toUpperCase();
		params.put("sign", sign);
		params.put("method", ConstantsAPI.requestForSiteConfig);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// Decoded with the platform's default charset.
					JSONObject jsonObject = new JSONObject(new String(bytes));
					if ("200".equals(jsonObject.getString("status"))) {
						JSONObject response = jsonObject.getJSONObject("response");
						SharedPreferences.Editor editor = getSharedPreferences("appinfo", MODE_PRIVATE).edit();
						editor.putString("supplierFlag", response.getString("supplierFlag"));
						JSONArray tagIDs = response.getJSONArray("tagIDs");
						for (int t = 0; t < tagIDs.length(); t++) {
							// Keys start at "1": tagIDs[0] goes under "1", tagIDs[4] under "5"; a
							// longer array adds further keys.
							editor.putString("" + (t + 1), tagIDs.getString(t));
						}
						// commit writes before the home page starts loading, so the search screen
						// can read the values.
						editor.commit();
						// HomeWebFragment.homeWebFragment must already be set when the response
						// arrives.
						HomeWebFragment.homeWebFragment.webView.loadUrl(response.getString("homeUrl"));
						// Skips the failure panel; a status other than "200" or a JSONException
						// falls through to it.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HomeWebFragment.homeWebFragment.failedcontent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				// Network errors and non-2xx responses both end here.
				throwable.printStackTrace();
				HomeWebFragment.homeWebFragment.failedcontent.setVisibility(View.VISIBLE);
			}
		});
	}
}
