// Stands in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. Sign-in and share are not
// rebuilt: the api answers as on a phone without WeChat, refusing to register or send (false), and keeps
// the app id and the last request it was given.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;
			private BaseReq lastReq;

			public boolean registerApp(String id) {
				registeredAppId = id;
				return false;
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}
		};
	}
}
