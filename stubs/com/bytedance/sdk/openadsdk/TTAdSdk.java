// Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves; ad services are not
// rebuilt. Only the members the app calls. It has no ad to give: every load answers onError.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
