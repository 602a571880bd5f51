/*
 * Starts WXPayEntryActivity on its own, as WeChat would, and checks which pay result it stores
 * under payresult in the "setting" preferences. The WXAPIFactory stub's setPayErrCode sets the
 * code that the activity gets back; @After restores -2, the code that the first test relies on
 * without setting it. Codes 0 and -2 are stored as text, -3 leaves the key unwritten, and the
 * activity finishes in every case.
 */
package dravara.android.TempletShop;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import meldebex.android.TempletShop.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/** Started as WeChat starts it, with nothing else of the app running. */
	private static Activity payResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	private static String stored() {
		// Null is the default, so an unwritten key reads as null.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).getString("payresult", null);
	}

	@After
	public void unpaid() {
		WXAPIFactory.setPayErrCode(-2);
	}

	@Test
	public void unpaidResultIsStoredAndCloses() {
		assertTrue(payResult().isFinishing());
		assertEquals("-2", stored());
	}

	@Test
	public void paidResultIsStoredAndCloses() {
		WXAPIFactory.setPayErrCode(0);
		assertTrue(payResult().isFinishing());
		assertEquals("0", stored());
	}

	@Test
	public void unhandledCodeStoresNothingAndCloses() {
		WXAPIFactory.setPayErrCode(-3);
		assertTrue(payResult().isFinishing());
		assertEquals(null, stored());
	}
}
