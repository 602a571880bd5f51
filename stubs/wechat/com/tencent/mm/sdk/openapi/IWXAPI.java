/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only the members
 * that WXPayEntryActivity uses. WeChat and its pay service are not rebuilt here.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/** The app's handle on WeChat. */
public interface IWXAPI {

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
