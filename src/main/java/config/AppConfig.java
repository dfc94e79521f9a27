/*
 * Builds absolute addresses of fixed help resources by appending relative paths to the base url,
 * which is read again on every call, from one shared instance.
 */
package config;

import com.whodm.devkit.httplibrary.HttpConfig;

/**
 * The app's fixed pages and pictures on its server: the WeChat verification help page and its
 * sample screenshot.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A fixed page, unlike RemoteConfig.getHelpUrl, which comes from the server's answer.
     */
    public String getHelpUrl() {
        return HttpConfig.getBaseUrl() + "h5/wechat_auth_help.html";
    }

    public String getWechatAuthSampleImg() {
        return HttpConfig.getBaseUrl() + "files/wechat_auth_sample.png";
    }
}
