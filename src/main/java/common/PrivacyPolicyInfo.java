/*
 * Immutable title and page address of one extra policy; both are set once in the constructor and
 * only read afterwards.
 */
package common;

/**
 * An extra policy (title and page) that the privacy hint can link besides the agreement and the privacy policy.
 */
public class PrivacyPolicyInfo {
    private final String title;
    private final String url;

    public PrivacyPolicyInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
