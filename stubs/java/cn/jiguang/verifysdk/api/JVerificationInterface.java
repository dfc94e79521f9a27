// Stands in for cn.jiguang.verifysdk.api.JVerificationInterface (JiGuang one-tap phone verification): no carrier service here, so it never initialises.
package cn.jiguang.verifysdk.api;

public class JVerificationInterface {
    public static boolean isInitSuccess() {
        // Always false in this stub, whereas JVerification reports whether its initialisation
        // succeeded.
        return false;
    }

    public static void dismissLoginAuthActivity() {
    }
}
