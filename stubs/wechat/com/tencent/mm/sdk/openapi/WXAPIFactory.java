/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only the members
 * that WXPayEntryActivity uses. WeChat and its pay service are not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the IWXAPI. Its handleIntent hands the handler a pay response (type 5) that is unpaid,
 * errCode -2 (cancelled), unless a test has called setPayErrCode for another code.
 */
public class WXAPIFactory {

	private static final int PAY_RESPONSE = 5;

	private static int payErrCode = -2;

	public static void setPayErrCode(int errCode) {
		payErrCode = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Ignores the intent, unlike the real SDK, which reads its contents.
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return PAY_RESPONSE;
					}
				};
				resp.errCode = payErrCode;
				handler.onResp(resp);
				return true;
			}
		};
	}
}
