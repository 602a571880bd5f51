package dravara.android.TempletShop.activity;

import android.view.View;
import android.webkit.WebView;

import dravara.android.TempletShop.AppResource;
import dravara.android.TempletShop.activity.base.BaseActivity;

/**
 * A shop's own page: the "supplierUrl" it is opened with, shown in a WebView. Its back button
 * closes it.
 */
public class StoreIndexActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(AppResource.getIntValue("layout", "activity_storeindex"));
	}

	@Override
	protected void setListener() {
		findViewById(AppResource.getIntValue("id", "back")).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		WebView webView = (WebView) findViewById(AppResource.getIntValue("id", "storeindex_webview"));
		// Loads the whole link that opened the shop, query included; JumpWhereImpl puts it under
		// "supplierUrl".
		webView.loadUrl(getIntent().getStringExtra("supplierUrl"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click closes it.
		finish();
	}
}
