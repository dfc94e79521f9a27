/*
 * Reads the app id from a system property once, at class load, with a fallback when the property
 * is unset.
 */
package wechat;

/** The app's WeChat Open Platform registration. */
public final class WxConfig {
    /** The app id registered with WeChat (a setting: -Dxunai.wx.appId). */
    public static final String APP_ID = System.getProperty("xunai.wx.appId", "wx0000000000000000");

    private WxConfig() {
    }
}
