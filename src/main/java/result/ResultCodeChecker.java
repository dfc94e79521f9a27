/*
 * Tells from a failed request's ResultCode whether a user screen should close. Only code 10025
 * does; a null code never does.
 */
package result;

import com.whodm.devkit.httplibrary.error.ResultCode;

/** Which failures mean a screen about a user can't be shown at all. */
public final class ResultCodeChecker {
    /** The user no longer exists. */
    public static final int USER_NOT_EXIST = 10025;

    private ResultCodeChecker() {
    }

    public static boolean shouldFinish(ResultCode code) {
        return code != null && code.getCode() == USER_NOT_EXIST;
    }
}
