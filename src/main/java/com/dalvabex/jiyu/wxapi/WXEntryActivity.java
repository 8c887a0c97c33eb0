/*
 * Adds no members, so all callback behavior comes from AbsWXCallbackActivity.
 */
package com.dalvabex.jiyu.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
   
}
