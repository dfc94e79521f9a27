/*
 * Static helpers that react to account states by sending the user back to login or by showing a
 * toast; onUserNotExist does both.
 */
package account;

import android.content.Context;
import android.content.Intent;

import com.bellenix.xunai.application.MyApplication;

import toast.ToastUtils;

/** App-wide answers to account states the server reports (code 10025 and VIP-only features). */
public class AppUiHelper {
    public static final AppUiHelper instance = new AppUiHelper();
    /**
     * The login screen is named by its class string and started with setClassName against the
     * application context.
     */
    private static final String LOGIN_ACTIVITY = "com.bellenix.xunai.function.account.activity.VcodeLoginActivity";

    /** Back to the SMS login screen, as the only screen left. */
    public static void relogin() {
        Context context = MyApplication.getContext();
        // The application context is not an activity, so NEW_TASK is needed to start from it;
        // CLEAR_TASK leaves the login screen alone in its task.
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void showVipTips() {
        ToastUtils.show("开通VIP后才能使用此功能");
    }

    /** The account no longer exists: says so (msg, or a default) and asks for a new login. */
    public void onUserNotExist(String msg) {
        ToastUtils.show(msg != null ? msg : "用户不存在，请重新登录");
        relogin();
    }
}
