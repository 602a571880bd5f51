/*
 * Receives WeChat payment results and records the outcome for the rest of the app. On creation and
 * on each new intent, the WeChat SDK handle parses the intent and calls back onResp. onResp writes
 * the error code under key payresult in the private setting preferences, then closes the activity.
 * Requests from WeChat are ignored.
 */
package meldebex.android.TempletShop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import dravara.android.TempletShop.AppResource;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    /**
     * Created in onCreate; onNewIntent relies on it being set first.
     */
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResource.getIntValue("layout", "pay_result"));
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates getIntent so later reads see the newest payment callback rather than the one
		// that launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		
		SharedPreferences setting = this.getSharedPreferences("setting", MODE_PRIVATE);
		
		// 5 is the WeChat pay response type
		if(resp.getType()==5){
			String code = String.valueOf(resp.errCode);
			// Only codes 0, -1 and -2 are stored; any other code stores nothing.
			if("0".equals(code)){
				Log.e("WXPayEntryActivity", "resp.errCode=0");
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("payresult", "0");
				// commit writes synchronously, so the value is stored before the activity finishes
				// and another screen reads it.
				editor.commit();
				this.finish();
			}else if("-1".equals(code)){
				Log.e("WXPayEntryActivity", "resp.errCode=-1");
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("payresult", "-1");
				editor.commit();
				this.finish();
			}else if("-2".equals(code)){
				Log.e("WXPayEntryActivity", "resp.errCode=-2");
				SharedPreferences.Editor editor = setting.edit();
				editor.putString("payresult", "-2");
				editor.commit();
				this.finish();
			}
		}
		// Whatever the response, the screen closes.
		this.finish();
	}

}
