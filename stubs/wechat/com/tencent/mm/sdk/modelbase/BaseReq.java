/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves: only the members
 * that WXPayEntryActivity uses. WeChat and its pay service are not rebuilt here.
 */
package com.tencent.mm.sdk.modelbase;

/** A request from WeChat to the app. */
public abstract class BaseReq {
}
