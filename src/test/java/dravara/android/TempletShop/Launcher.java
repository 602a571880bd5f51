package dravara.android.TempletShop;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dravara.android.TempletShop.activity.MainActivity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, left out of the test run: opens the launcher activity as Android does,
 * against the shop server stand-in already running at Constants.CommonURL, and prints the address
 * that the home tab loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(AppResource.getIntValue("id", "homeweb_fragment_webview"));
		// Polls up to 1000 times at 10 ms, about 10 s. The sleep lets the server thread answer.
		// Idling moves the looper's clock, so the home tab's posted work runs.
		for (int i = 0; i < 1000 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		System.out.println("Home tab loaded: " + shadowOf(webView).getLastLoadedUrl());
		assertNotNull(shadowOf(webView).getLastLoadedUrl());
	}
}
