/*
 * The two login states, logged in or logged out, with nothing between.
 */
package event

enum class LoginStatus {
    LoggedIn,
    LoggedOut,
}
