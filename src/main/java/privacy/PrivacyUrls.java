/*
 * Builds the two legal page addresses from the HTTP base URL.
 */
package privacy;

import com.whodm.devkit.httplibrary.HttpConfig;

/**
 * 用户协议、隐私政策页面地址（由服务器提供）
 */
public class PrivacyUrls {
    public static String userAgreementUrl() {
        // The base URL is read on every call and joined with no separator, so it must end in "/".
        return HttpConfig.getBaseUrl() + "h5/user_agreement.html";
    }

    public static String privacyPolicyUrl() {
        return HttpConfig.getBaseUrl() + "h5/privacy_policy.html";
    }
}
