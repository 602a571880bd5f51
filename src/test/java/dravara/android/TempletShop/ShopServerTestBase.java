package dravara.android.TempletShop;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Function;

import dravara.android.TempletShop.activity.MainActivity;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against its own shop server stand-in, to which Constants.CommonURL points. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopServerTestBase {

	protected HttpServer server;
	protected String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash. The data path is relative
		// to the project root.
		server = ShopServer.start(0, "stubs/server/shop-data.tsv");
		base = "http://localhost:" + server.getAddress().getPort();
		// This is set per test, undoing tests that point the app at /home.
		Constants.CommonURL = base + "/api?format=json";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the main looper, its clock following, until done holds, as the server's answers arrive on other threads. */
	protected static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 tries at 10 ms, about 5 s. The sleep lets server threads answer, and idleFor
		// runs the looper's due and delayed tasks.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Checked again, so a timeout fails here.
		assertTrue(done.call());
	}

	/** Starts the app as Android does and waits for the home tab to load the page the site config names. */
	protected static MainActivity startMain() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final WebView webView = view(activity, "homeweb_fragment_webview");
		await(() -> shadowOf(webView).getLastLoadedUrl() != null);
		return activity;
	}

	/** The adapter's items in order, each as label gives it, joined by commas. */
	protected static <T> String joined(Adapter adapter, Function<T, String> label) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			@SuppressWarnings("unchecked")
			T item = (T) adapter.getItem(i);
			// An empty adapter gives "".
			joined.append(i == 0 ? "" : ",").append(label.apply(item));
		}
		return joined.toString();
	}

	/** Drags a list by a finger: scrolled to its end and up to load more, or down to reload. */
	protected static void pull(PullToRefreshBase<? extends AbsListView> list, boolean up) {
		AbsListView rows = list.getRefreshableView();
		// A pull up only starts from the list's end and a pull down from its top, so the end row
		// is selected first.
		rows.setSelection(up ? rows.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// Ten moves of 40 px drag 400 px, upward when step is negative.
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = up ? -40 : 40;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
		// One idle second lets the refresh start and its request go out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity activity, String id) {
		return (T) activity.findViewById(AppResource.getIntValue("id", id));
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(View parent, String id) {
		return (T) parent.findViewById(AppResource.getIntValue("id", id));
	}
}
