/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only the members
 * that WXPayEntryActivity uses. WeChat and its pay service are not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Receives what IWXAPI.handleIntent finds in WeChat's intent. */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
