package dravara.android.TempletShop;

import android.app.Application;

/**
 * Named in the manifest, so it is created before any screen, including WXPayEntryActivity when
 * WeChat starts the app.
 */
public class TempletShopApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// AppResource needs the context before any screen looks up its layout.
		AppResource.init(this);
	}
}
