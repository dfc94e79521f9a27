/*
 * The outcome of a one-shot action such as login: success, or failure with the SDK's code and
 * description; toString serves logging.
 */
package imevent

sealed class ActionResult {
    object ActionSucceeded : ActionResult() {
        override fun toString() = "ActionSucceeded"
    }

    class ActionFailed(val code: Int, val msg: String?) : ActionResult() {
        override fun toString() = "ActionFailed(code=$code, msg=$msg)"
    }
}
