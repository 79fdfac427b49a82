/*
 * Passes each intent this activity receives to WeChatApi.handleIntent with itself as the handler.
 * Login and share responses go to their handlers by type, and the activity then closes with no
 * transition animation.
 */
package com.cyrano.socialsdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import d.r.g.util.Logger2;
import d.r.g.wechat.WeChatApi;
import d.r.g.wechat.WeChatLogin;
import d.r.g.wechat.WeChatShare;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void finish() {
		super.finish();
		// Zero for both animations means closing shows no transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the intent that first created the
		// activity.
		setIntent(intent);
		WeChatApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger2.debug("onReq was called");
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger2.debug("onResp was called");
		if (resp instanceof SendAuth.Resp) {
			WeChatLogin.onLoginResponse((SendAuth.Resp) resp);
		} else if (resp instanceof SendMessageToWX.Resp) {
			WeChatShare.onShareResponse((SendMessageToWX.Resp) resp);
		}
		// Reached for every response, including types matching neither branch.
		finish();
	}
}
