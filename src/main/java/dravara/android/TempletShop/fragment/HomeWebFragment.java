/*
 * Hosts the shop home page in a WebView beneath a header of scan, search and message controls, and
 * swaps in a failure panel with a reload button. The base class calls the hooks: loadViewLayout
 * inflates the layout, findViewById binds the views and publishes this instance statically,
 * setListener wires clicks, and processLogic configures the WebView. setListener and processLogic
 * need the views bound first. onResume shows the message badge from a stored count. Link taps
 * inside the page pass through the shared JumpWhereImpl helper.
 */
package dravara.android.TempletShop.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.MainActivity;
import dravara.android.TempletShop.activity.MessageActivity;
import dravara.android.TempletShop.activity.ReadyLoginActivity;
import dravara.android.TempletShop.activity.SearchActivity;
import dravara.android.TempletShop.activity.base.BaseSubFragment;
import dravara.android.TempletShop.interf.JumpWhereImpl;
import dravara.android.TempletShop.qrcode.CaptureActivity;

public class HomeWebFragment extends BaseSubFragment {

	private Context context;
	public WebView webView;
	RelativeLayout cartlayout;
	private RelativeLayout searchbar;
	private ImageView adspic;
	/**
	 * Cart count read from the appinfo preferences when views are bound; 0 when the key is absent.
	 */
	private int cart_number;
	private int index;
	/**
	 * Static, so code outside this fragment can toggle the badge; it holds the view from the most
	 * recent binding.
	 */
	public static ImageView message_img;
	private RelativeLayout message;
	PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Set in findViewById, so it points at the most recently bound instance.
	 */
	public static HomeWebFragment homeWebFragment;
	LinearLayout contentLayout;
	public LinearLayout failedcontent;
	Button reload;
	ImageView scan;
	
	private MainActivity mainActivity;
	JumpWhereImpl jumpWhereImpl;
	
	@Override
	protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
		// Resource ids are looked up by name through AppResource; attachToRoot is false because
		// the fragment host attaches the view.
		return inflater.inflate(
				AppResource.getIntValue("layout", "fragment_homeweb"),
				container, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Missing key yields 0, which hides the badge.
		int messageCount = sharedPreferences.getInt("newMessageCount", 0);

		// A count of 3 makes the badge VISIBLE; 0 or any negative count sets it to GONE.
		if (messageCount > 0) {
			message_img.setVisibility(View.VISIBLE);
		} else {
			message_img.setVisibility(View.GONE);
		}

	}

	@Override
	protected void findViewById(View view) {
		homeWebFragment = this;
		webView = (WebView) view
				.findViewById(AppResource.getIntValue("id",
						"homeweb_fragment_webview"));
		scan = (ImageView) view.findViewById(AppResource.getIntValue("id", "scan_homeweb_fragment"));
		cartlayout = (RelativeLayout) view
				.findViewById(AppResource.getIntValue("id",
						"cartlayout_homeweb_fragment"));
		// The host activity is kept as the Context used to start the scanner.
		context = getActivity();
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		cart_number = sharedPreferences.getInt("cart_number", 0);
		message_img = (ImageView) view
				.findViewById(AppResource.getIntValue("id",
						"message_img_homeweb_fragment"));
		searchbar = (RelativeLayout) view
				.findViewById(AppResource.getIntValue("id",
						"searchbar_homeweb_fragment"));
		message = (RelativeLayout) view.findViewById(AppResource.getIntValue(
				"id", "message_homeweb_fragment"));
		failedcontent = (LinearLayout) view.findViewById(AppResource.getIntValue("id", "failed_content_homeweb_fragment"));
		reload = (Button) view.findViewById(AppResource.getIntValue("id", "reload_homeweb_fragment"));
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Ids are resolved by name at runtime rather than being constants, so an if chain is used
		// in place of a switch.
		int viewID = v.getId();
		if (viewID ==  AppResource.getIntValue("id", "scan_homeweb_fragment")) {
			Intent intent = new Intent(context, CaptureActivity.class);
			context.startActivity(intent);
		} else if (viewID ==  AppResource.getIntValue("id", "searchbar_homeweb_fragment")) {
			Intent searchIntent = new Intent(getActivity(),
					SearchActivity.class);
			startActivity(searchIntent);
			getActivity().overridePendingTransition(
					AppResource.getIntValue("anim", "push_left_in"),
					AppResource.getIntValue("anim", "push_left_out"));
		} else if (viewID == AppResource.getIntValue("id", "reload_homeweb_fragment")) {
			// Asks the main activity to fetch the site config again and hides the failure panel at
			// once, without waiting for the result.
			MainActivity.mainActivity.requestForSiteConfig();
			failedcontent.setVisibility(View.GONE);
		} else if (viewID == AppResource.getIntValue("id", "message_homeweb_fragment")) {
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			// A missing flag counts as logged out and sends the user to the login screen.
			boolean loginState = sharedPreferences.getBoolean("loginstate",
					false);
			if (loginState) {
				Intent messagesIntent = new Intent(getActivity(),
						MessageActivity.class);
				startActivity(messagesIntent);
				getActivity().overridePendingTransition(
						AppResource.getIntValue("anim", "push_left_in"),
						AppResource.getIntValue("anim", "push_left_out"));
			} else {
				Intent readylogin = new Intent(getActivity(),
						ReadyLoginActivity.class);
				Bundle bundleback = new Bundle();
				// Marks the caller as the home fragment in the login screen's extras.
				bundleback.putString("fromtag", "homefragment");
				readylogin.putExtras(bundleback);
				startActivity(readylogin);
				getActivity().overridePendingTransition(
						AppResource.getIntValue("anim", "push_left_in"),
						AppResource.getIntValue("anim", "push_left_out"));
			}
		}
	}

	@Override
	protected void setListener() {
		// Needs the views bound by findViewById; otherwise these calls throw a
		// NullPointerException.
		scan.setOnClickListener(this);
		searchbar.setOnClickListener(this);
		reload.setOnClickListener(this);
		message.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void processLogic() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		// The chrome client only forwards progress to the default behaviour.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});

		// MyWebViewClient reads this field on every link tap, so it must be set before a link is
		// tapped.
		jumpWhereImpl = JumpWhereImpl.getInstance();
	
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links handled by the jump helper are consumed; otherwise loading is stopped
			if (jumpWhereImpl.newJump(getActivity(), url, "")) {
				return true;
			} else {
				// Returning false after stopping the current load leaves the URL to the WebView's
				// own handling.
				webView.stopLoading();
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is enabled again after every finished page.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the WebView's resources, so webView must not be used after this point.
		webView.destroy();
	}

}
