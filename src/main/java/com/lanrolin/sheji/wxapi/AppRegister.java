package com.lanrolin.sheji.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Keeps no state, so each broadcast builds a new API instance and registers again.
 */
public class AppRegister extends BroadcastReceiver {

	// Registers the app with WeChat whenever this broadcast is received
	@Override
	public void onReceive(Context context, Intent intent) {
		// The app ID is left null here and given to registerApp below; false turns off the
		// signature check.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
