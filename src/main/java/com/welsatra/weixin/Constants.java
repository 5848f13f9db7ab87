/*
 * Holds the WeChat app id, API key and merchant number used by the app.
 */
package com.welsatra.weixin;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
    /**商户号**/
    public static final String MCH_ID="YOUR_MCH_ID";

}
