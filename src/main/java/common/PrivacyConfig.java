/*
 * Holds the one shared extra-policy entry that the privacy hint reads through instance and
 * getPolicyInfo.
 */
package common;

/**
 * The extra policy shown by the privacy hint when asked to include it; none is set up, so its title is empty.
 */
public class PrivacyConfig {
    public static final PrivacyConfig instance = new PrivacyConfig();

    private final PrivacyPolicyInfo policyInfo = new PrivacyPolicyInfo("", "");

    public PrivacyPolicyInfo getPolicyInfo() {
        return policyInfo;
    }
}
