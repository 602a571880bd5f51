/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only the members
 * that WXPayEntryActivity uses. WeChat and its pay service are not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

/** A result that WeChat hands back to the app: its code and its type (5 for a payment). */
public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
